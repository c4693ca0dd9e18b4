/*
 * Draws the given letters in a vertical strip and maps a touch's y position to a letter. The
 * listener is called only when the touched letter changes, and the touched letter is highlighted
 * until the finger lifts. The view measures itself from the text width and a fixed row height, but
 * it draws and hit-tests against the height it actually gets.
 */
package com.evnotra.nurseforshulan.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.evnotra.nurseforshulan.R;

import java.util.List;

/**
 * 右侧字母索引条：从上到下画出各分组字母，手指按到或滑到哪个字母就回调哪个
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private final List<String> letters;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Used only to ask for a height in onMeasure.
	 */
	private final int itemHeight;
	private final int horizontalPadding;
	/**
	 * Index of the highlighted letter; -1 means no letter is touched.
	 */
	private int choose = -1;
	private OnTouchingLetterChangedListener listener;

	public SideBar(Context context, List<String> letters) {
		super(context);
		this.letters = letters;
		paint.setTextSize(CommonUtil.sp2px(context, 12));
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = CommonUtil.dip2px(context, 20);
		horizontalPadding = CommonUtil.dip2px(context, 6);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxWidth = 0;
		for (String letter : letters) {
			maxWidth = Math.max(maxWidth, paint.measureText(letter));
		}
		int width = (int) Math.ceil(maxWidth) + horizontalPadding * 2;
		int height = itemHeight * letters.size();
		// resolveSize lets the parent's exact or maximum size override the wanted size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.isEmpty()) {
			return;
		}
		// Rows split the real height evenly, so they can differ from itemHeight.
		float singleHeight = (float) getHeight() / letters.size();
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// top is negative and bottom is positive, so this baseline centres the text in its row.
		// For a row of 40 with top -30 and bottom 8, it gives 31, and the text spans 1 to 39.
		float baselineOffset = (singleHeight - metrics.bottom - metrics.top) / 2;
		for (int i = 0; i < letters.size(); i++) {
			paint.setColor(i == choose ? getResources().getColor(R.color.main_bule) : Color.GRAY);
			paint.setFakeBoldText(i == choose);
			canvas.drawText(letters.get(i), getWidth() / 2f, singleHeight * i + baselineOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (letters.isEmpty()) {
			return false;
		}
		// Example: height 520 with 26 letters and y 100 gives 100/520*26 = 5, the sixth letter.
		// Casting truncates toward zero, so a slightly negative y still gives 0.
		int index = (int) (event.getY() / getHeight() * letters.size());
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				choose = -1;
				invalidate();
				break;
			default:
				// The range check drops touches below the last row. Comparing with choose stops
				// repeat callbacks while the finger stays in one row.
				if (index != choose && index >= 0 && index < letters.size()) {
					choose = index;
					if (listener != null) {
						listener.onTouchingLetterChanged(letters.get(index));
					}
					invalidate();
				}
				break;
		}
		// Returning true keeps the move events coming to this view.
		return true;
	}
}
