/*
 * Counts three seconds down on the skip label, then opens the main activity and closes itself;
 * tapping skip stops the timer and does the same at once.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.TransitionUtil;

/**
 * 开屏广告页：倒计时结束或点击跳过后进入主页。
 */
public class OpenScreenAdvtiseActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvSkip;
	private CountDownTimer timer;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_open_screen_advtise);
		setTitleVisibility(View.GONE);
		disableSlideBack();
		tvSkip = (TextView) findViewById(R.id.tv_skip);
		tvSkip.setOnClickListener(this);
		timer = new CountDownTimer(3000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Adding 1 shows 3, 2, 1 instead of 2, 1, 0. A tick at about 2999 ms left gives 2
				// + 1 = 3.
				tvSkip.setText("跳过 " + (millisUntilFinished / 1000 + 1));
			}

			@Override
			public void onFinish() {
				goMain();
			}
		}.start();
	}

	private void goMain() {
		// After the first call has finished the activity, a second call does nothing, so the main
		// screen is never opened twice.
		if (!isFinishing()) {
			TransitionUtil.startActivity(this, MainActivity.class);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_skip) {
			timer.cancel();
			goMain();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops onFinish from opening the main screen after this activity is gone.
		timer.cancel();
		super.onDestroy();
	}
}
