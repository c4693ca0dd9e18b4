/*
 * Lets the user choose whether to join the expert group using two images that act as a radio pair:
 * the chosen one shows the checked background and the other the unchecked one. The starting choice
 * comes from the "join" intent extra. Tapping the right-hand "完成" text opens
 * ModifyPersonalInfoActivity with the current choice under the same key and closes this screen.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.ModifyPersonalInfoActivity;
import com.evnotra.nurseforshulan.utils.TransitionUtil;

public class ChangeJoinExpertActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_join_Group;
	private ImageView iv_join_Group_no;
	/**
	 * Boxed Boolean, auto-unboxed in every if below; it is assigned in setUpUI before initView
	 * reads it.
	 */
	private Boolean isJoin;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		View view = getLayoutInflater().inflate(
				R.layout.activity_join_expert_group, null);
		setContentView(view);
		// The intent must carry an extras bundle, or getExtras returns null here; if the bundle
		// lacks "join", getBoolean yields false.
		isJoin = getIntent().getExtras().getBoolean("join");
		setTitle("完善信息");
		setRightText("完成");
		initView();
	}

	private void initView() {
		iv_join_Group = (ImageView) findViewById(R.id.iv_join);
		iv_join_Group.setOnClickListener(this);
		iv_join_Group_no = (ImageView) findViewById(R.id.iv_join_no);
		iv_join_Group_no.setOnClickListener(this);

		// Draws the initial state before any tap, so the images match the value that was passed
		// in.
		if (isJoin) {
			iv_join_Group.setBackgroundResource(R.drawable.rectangle_check_icon1);
			iv_join_Group_no.setBackgroundResource(R.drawable.rectangle_uncheck_icon1);
		} else {
			iv_join_Group.setBackgroundResource(R.drawable.rectangle_uncheck_icon1);
			iv_join_Group_no.setBackgroundResource(R.drawable.rectangle_check_icon1);
		}
		setRightTextClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putBoolean("join", isJoin);
				TransitionUtil.startActivity(ChangeJoinExpertActivity.this,
						ModifyPersonalInfoActivity.class, b);
				// Finishing means pressing back from the info screen does not return to this
				// picker.
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_join:
			// Repaints only when the state actually changes; tapping the option that is already
			// selected does nothing.
			if (!isJoin) {
				isJoin = true;
				iv_join_Group.setBackgroundResource(R.drawable.rectangle_check_icon1);
				iv_join_Group_no.setBackgroundResource(R.drawable.rectangle_uncheck_icon1);
			}
			break;
		case R.id.iv_join_no:
			if (isJoin) {
				isJoin = false;
				iv_join_Group.setBackgroundResource(R.drawable.rectangle_uncheck_icon1);
				iv_join_Group_no.setBackgroundResource(R.drawable.rectangle_check_icon1);
			}
			break;

		default:
			break;
		}
	}
}
