package com.evnotra.nurseforshulan.ui.view.wheel;

/**
 * Called when a {@link WheelView} starts moving under a finger and when it has come to rest on
 * an item.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
