package com.evnotra.nurseforshulan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView whose left drawable stays next to the text, with the two centred together in the
 * view (plain gravity centre would push the drawable to the left edge).
 */
public class DrawableLeftCenterTextView extends TextView {

	public DrawableLeftCenterTextView(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
	}

	public DrawableLeftCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		float contentWidth = getPaint().measureText(getText().toString());
		if (left != null) {
			contentWidth += getCompoundDrawablePadding() + left.getBounds().width();
		}
		float free = getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth;
		canvas.save();
		canvas.translate(Math.max(0, free / 2f), 0);
		super.onDraw(canvas);
		canvas.restore();
	}
}
