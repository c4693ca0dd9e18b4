/*
 * Lets the list be pulled past its first or last row by up to a fixed distance. The limit is
 * turned into pixels once, when the view is built, and over-scroll is switched on for every case.
 * Each over-scroll request then has its vertical limit replaced by that distance.
 */
package com.evnotra.nurseforshulan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that can be dragged a little past its ends and springs back when let go.
 */
public class ReboundListView extends ListView {

	private static final int MAX_OVERSCROLL_DP = 60;
	private int maxOverScroll;

	public ReboundListView(Context context) {
		super(context);
		init();
	}

	public ReboundListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 60 dp in pixels, truncated; at density 3.0 this is 180 px.
		maxOverScroll = (int) (MAX_OVERSCROLL_DP * getResources().getDisplayMetrics().density);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only the vertical limit is swapped. The horizontal limit and every other argument pass
		// through as the list gave them.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScroll, isTouchEvent);
	}
}
