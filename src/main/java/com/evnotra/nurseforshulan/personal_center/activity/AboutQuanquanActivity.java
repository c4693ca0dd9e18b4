/*
 * About page: inflates its layout, shows the app version as "V" plus the version name, and routes
 * clicks from four registered views through one onClick. One row opens the disclaimer screen and
 * another opens a web page in WebViewActivity. Tapping the service text opens the phone dialer
 * with that text as the number. AnnotationScanner.inject runs last, after every view has been
 * found and wired.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.WebViewActivity;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;

/**
 * 关于医管苑页面
 */
@ActionLog(currentId = "30801")
public class AboutQuanquanActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_1;
	private RelativeLayout ll_2;
	private RelativeLayout ll_3;
	private TextView callService;
	private TextView tv_versionName;
	private String versionName;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		// The layout is inflated with no parent and passed to setContentView, so findViewById
		// below searches this view tree.
		View view = getLayoutInflater().inflate(R.layout.activity_about_quanquan, null);
		setContentView(view);
		setTitle("关于医管苑");
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		ll_2 = (RelativeLayout) findViewById(R.id.ll_2);
		ll_3 = (RelativeLayout) findViewById(R.id.ll_3);
		callService = (TextView) findViewById(R.id.call_service);
		tv_versionName = (TextView) findViewById(R.id.tv_versionName);
		ll_1.setOnClickListener(this);
		ll_2.setOnClickListener(this);
		ll_3.setOnClickListener(this);
		callService.setOnClickListener(this);
		initView();
		// Runs after initView, so all fields are already assigned when it is called.
		AnnotationScanner.inject(this);
	}

	private void initView() {
		// For a version name of 1.4.2 the label reads "V1.4.2".
		tv_versionName.setText("V"
				+ CommonUtil.getVersionName(NurseApplicationContext
						.getContext()));
	}

	@Override
	public void onClick(View v) {
		// ll_1 is registered as well but has no case, so its clicks fall to default.
		switch (v.getId()) {
		case R.id.ll_2:
			TransitionUtil.startActivity(this, DisclaimerActivity.class);
			break;
		case R.id.ll_3:
			// The page address and title travel in the bundle under the keys webUrl and title.
			Bundle bundle = new Bundle();
			bundle.putString("webUrl", "http://www.nurse-portal.example/");
			bundle.putString("title", "317护官网");
			TransitionUtil.startActivity(this, WebViewActivity.class, bundle);
			break;
		case R.id.call_service:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call. The number is whatever text call_service shows.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + callService.getText()));
			startActivity(intent);
			break;
		default:
			break;
		}

	}

}
