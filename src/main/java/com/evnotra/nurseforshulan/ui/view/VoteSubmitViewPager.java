package com.evnotra.nurseforshulan.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager that pages through the questions of a quiz, one question per page.
 */
public class VoteSubmitViewPager extends ViewPager {

	public VoteSubmitViewPager(Context context) {
		super(context);
	}

	public VoteSubmitViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
