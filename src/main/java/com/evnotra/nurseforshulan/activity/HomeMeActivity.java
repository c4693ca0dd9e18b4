package com.evnotra.nurseforshulan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.personal_center.activity.ChangeJoinExpertActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyAccountGoldDetailActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyAccountPointDetailActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyCollectionActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyCourseActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyGoldCoinActivity;
import com.evnotra.nurseforshulan.personal_center.activity.RankingListActivity;
import com.evnotra.nurseforshulan.personal_center.activity.SettingActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.WebAccountVO;

/**
 * 主页"我的"：个人信息与个人中心各功能入口
 */
public class HomeMeActivity extends BaseActivity implements View.OnClickListener {

	/** 入口视图与其打开的页面，一一对应；课程审核从院内消息中的审核消息进入 */
	private static final int[] ENTRY_IDS = {R.id.rl_me_info, R.id.tv_me_message, R.id.tv_me_gold, R.id.tv_me_gold_detail,
			R.id.tv_me_point, R.id.tv_me_course, R.id.tv_me_review, R.id.tv_me_collect, R.id.tv_me_ranking,
			R.id.tv_me_expert, R.id.tv_me_setting};
	private static final Class<?>[] ENTRY_CLASSES = {ModifyPersonalInfoActivity.class, MessageCenterActivity.class,
			MyGoldCoinActivity.class, MyAccountGoldDetailActivity.class, MyAccountPointDetailActivity.class,
			MyCourseActivity.class, com.evnotra.nurseforshulan.activity.MessageCenterActivity.class, MyCollectionActivity.class, RankingListActivity.class,
			ChangeJoinExpertActivity.class, SettingActivity.class};

	private TextView tvName;
	private TextView tvMobile;

	/** 修改个人信息后刷新 */
	private BroadcastReceiver reloadNurseInfo = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showNurseInfo();
		}
	};

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_me);
		setTitle("我的");
		setBackViewGone();
		disableSlideBack();
		tvName = (TextView) findViewById(R.id.tv_me_name);
		tvMobile = (TextView) findViewById(R.id.tv_me_mobile);
		for (int id : ENTRY_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		showNurseInfo();
		LocalBroadcastManager.getInstance(this).registerReceiver(reloadNurseInfo, new IntentFilter("RELOAD_NURSE_INFO"));
	}

	private void showNurseInfo() {
		WebAccountVO account = CacheUtil.getUserInfo();
		tvName.setText(account.getName());
		tvMobile.setText(account.getMobile());
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < ENTRY_IDS.length; i++) {
			if (v.getId() == ENTRY_IDS[i]) {
				TransitionUtil.startActivity(this, ENTRY_CLASSES[i]);
			}
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadNurseInfo);
		super.onDestroy();
	}
}
