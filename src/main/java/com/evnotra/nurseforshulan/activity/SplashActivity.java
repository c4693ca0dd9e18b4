/*
 * Waits SPLASH_DELAY ms and then routes once. It opens the guide on the first launch of this
 * version name, the open-screen ad when logged in, and the password login otherwise, then finishes
 * itself.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;

/**
 * 启动页：新版本第一次打开进入引导页，已登录进入开屏广告后到主页，否则进入登录页。
 */
public class SplashActivity extends BaseActivity {

	/** 启动页停留时间 */
	private static final long SPLASH_DELAY = 1500;

	/**
	 * Created with the activity, so the delayed goNext is posted to the thread that builds it.
	 */
	private Handler handler = new Handler();

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_splash);
		setTitleVisibility(View.GONE);
		disableSlideBack();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				goNext();
			}
		}, SPLASH_DELAY);
	}

	private void goNext() {
		// If the user left during the delay, nothing is opened.
		if (isFinishing()) {
			return;
		}
		// The version check comes first, so after an update the guide appears even for a user who
		// is logged in.
		if (!CacheUtil.hasFirstLoginInNewVersion(CommonUtil.getVersionName(this))) {
			TransitionUtil.startActivity(this, GuideActivity.class);
		} else if (CacheUtil.getLoginState()) {
			TransitionUtil.startActivity(this, OpenScreenAdvtiseActivity.class);
		} else {
			TransitionUtil.startActivity(this, LoginPasswordActivity.class);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Removing the pending callback stops goNext from running after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
