package com.evnotra.nurseforshulan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A countdown to a moment: {@link #setTimes(long, int)} with mode 1 counts down to a start
 * ("距开始 01:02:03"), mode 2 to an end ("距结束 01:02:03"). It ticks each second while attached
 * and stops at zero.
 */
public class TimeTextView extends TextView {

	private long targetTime;
	private int mode;
	private boolean counting = false;

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			if (showRemaining()) {
				postDelayed(this, 1000);
			} else {
				counting = false;
			}
		}
	};

	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param time the moment to count down to, in ms since the epoch
	 * @param mode 1 counts to a start, 2 to an end
	 */
	public void setTimes(long time, int mode) {
		this.targetTime = time;
		this.mode = mode;
		removeCallbacks(ticker);
		counting = showRemaining();
		if (counting && isAttachedToWindow()) {
			postDelayed(ticker, 1000);
		}
	}

	/** Writes the time left; returns whether there is time left. */
	private boolean showRemaining() {
		long left = Math.max(0, targetTime - System.currentTimeMillis());
		long seconds = left / 1000;
		long days = seconds / 86400;
		long hours = seconds % 86400 / 3600;
		long minutes = seconds % 3600 / 60;
		long secs = seconds % 60;
		String prefix = mode == 2 ? "距结束 " : "距开始 ";
		String clock = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
		setText(days > 0 ? prefix + days + "天 " + clock : prefix + clock);
		return left > 0;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (counting) {
			removeCallbacks(ticker);
			post(ticker);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}
}
