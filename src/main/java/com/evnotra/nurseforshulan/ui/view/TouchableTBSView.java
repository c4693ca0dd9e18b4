package com.evnotra.nurseforshulan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.tencent.smtt.sdk.WebView;

/**
 * A web view for course pages that sit inside scrolling or paging parents: while a finger is on
 * it, the parents do not take the touch away, so the page itself scrolls.
 */
public class TouchableTBSView extends WebView {

	public TouchableTBSView(Context context) {
		super(context);
	}

	public TouchableTBSView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		ViewParent parent = getParent();
		if (parent != null) {
			int action = event.getActionMasked();
			parent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}
}
