/*
 * Closes the page on a rightward swipe by watching every touch in dispatchTouchEvent. The down
 * position is remembered, and on release a horizontal travel of more than a third of the window
 * width calls onBackPressed and consumes the event.
 */
package com.evnotra.nurseforshulan.activity;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

/**
 * 右滑返回的基类：从屏幕左边缘向右滑过三分之一屏宽时关闭当前页面。
 * 主页各 tab 调用 disableSlideBack() 关闭该手势。
 */
public abstract class BaseSlideBackActivity extends FragmentActivity {

	/** 左边缘触发区域宽度(dp) */
	private static final int EDGE_DP = 24;

	private boolean slideBackEnable = true;
	/** 页面含 ViewPager 时，只响应边缘内开始的滑动 */
	private boolean hasViewPager = false;
	private float downX = -1;

	/** 关闭右滑返回 */
	public void disableSlideBack() {
		slideBackEnable = false;
	}

	/** 页面包含 ViewPager，右滑只从左边缘开始 */
	public void includeViewPager() {
		hasViewPager = true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (slideBackEnable) {
			float edge = EDGE_DP * getResources().getDisplayMetrics().density;
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Without a ViewPager, any start point arms the gesture. With one, only a
					// press within 24 dp of the left edge arms it, for example 48 px at density 2.
					// A value of -1 means unarmed.
					downX = ev.getX() <= edge || !hasViewPager ? ev.getX() : -1;
					break;
				case MotionEvent.ACTION_UP:
					// On a 1080 px wide window the finger must end more than 360 px to the right
					// of where it went down.
					if (downX >= 0 && ev.getX() - downX > getWindow().getDecorView().getWidth() / 3f) {
						downX = -1;
						onBackPressed();
						return true;
					}
					downX = -1;
					break;
				default:
					break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
