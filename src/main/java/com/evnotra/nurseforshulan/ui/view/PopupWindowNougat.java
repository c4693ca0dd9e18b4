package com.evnotra.nurseforshulan.ui.view;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow whose showAsDropDown keeps a MATCH_PARENT-high popup below its anchor on
 * Android 7.0 and later, where such a popup would otherwise cover the whole screen: the height
 * is cut to the space left under the anchor.
 */
public class PopupWindowNougat extends PopupWindow {

	/** Whether the popup was asked to fill the height (MATCH_PARENT). */
	private final boolean fillHeight;

	public PopupWindowNougat(View contentView, int width, int height) {
		super(contentView, width, height);
		fillHeight = height == ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public void showAsDropDown(View anchor) {
		fitBelow(anchor);
		super.showAsDropDown(anchor);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		fitBelow(anchor);
		super.showAsDropDown(anchor, xoff, yoff);
	}

	private void fitBelow(View anchor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && fillHeight) {
			Rect visible = new Rect();
			anchor.getGlobalVisibleRect(visible);
			int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
			setHeight(screenHeight - visible.bottom);
		}
	}
}
