package com.evnotra.nurseforshulan.ui;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Locks a "send verification code" button for a countdown.
 * <p>
 * {@link #start()} disables the button, gives it the inactive background and shows the seconds
 * left ("59秒后重新获取"); when the time is up the button gets its own text back, the active
 * background, and is enabled again.
 */
public class TimeCountButton extends CountDownTimer {

	private final Button button;
	private final int activeBackground;
	private final int inactiveBackground;
	private CharSequence originalText;

	/**
	 * @param button             the button to lock
	 * @param millisInFuture     countdown length in ms
	 * @param countDownInterval  tick interval in ms
	 * @param activeBackground   background resource while the button can be pressed
	 * @param inactiveBackground background resource while it counts down
	 */
	public TimeCountButton(Button button, long millisInFuture, long countDownInterval,
			int activeBackground, int inactiveBackground) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.activeBackground = activeBackground;
		this.inactiveBackground = inactiveBackground;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (originalText == null) {
			originalText = button.getText();
		}
		button.setEnabled(false);
		button.setBackgroundResource(inactiveBackground);
		button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		if (originalText != null) {
			button.setText(originalText);
			originalText = null;
		}
		button.setBackgroundResource(activeBackground);
		button.setEnabled(true);
	}
}
