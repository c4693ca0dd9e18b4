/*
 * Draws a thin rounded outline around a centred TextView, in the colour the text has for the
 * current drawable state, at half alpha while pressed. init sets gravity, default padding and
 * stroke width once, onDraw works out the colour and frame on every pass, and drawableStateChanged
 * forces that pass when the state changes.
 */
package com.evnotra.nurseforshulan.ui.standard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A wire-frame button: text inside a thin rounded outline drawn in the text colour.
 */
public class UIWireFrameBtn extends TextView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF frame = new RectF();

	public UIWireFrameBtn(Context context) {
		super(context);
		init();
	}

	public UIWireFrameBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float d = getResources().getDisplayMetrics().density;
		setGravity(Gravity.CENTER);
		setClickable(true);
		// Default padding goes in only when left and top padding are both zero, so padding given
		// in XML stays; at density 2 it becomes 20, 8, 20, 8 px.
		if (getPaddingLeft() == 0 && getPaddingTop() == 0) {
			setPadding((int) (10 * d), (int) (4 * d), (int) (10 * d), (int) (4 * d));
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Math.max(1, d));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ColorStateList colors = getTextColors();
		int color = colors.getColorForState(getDrawableState(), colors.getDefaultColor());
		// Keeps RGB and sets alpha to 0x80, so 0xFF336699 becomes 0x80336699.
		paint.setColor(isPressed() ? (color & 0x00FFFFFF) | 0x80000000 : color);
		// The stroke is centred on the path, so insetting by half of it keeps the outer edge
		// inside the view; a 2 px stroke gives a frame from 1 to width - 1.
		float half = paint.getStrokeWidth() / 2f;
		frame.set(half, half, getWidth() - half, getHeight() - half);
		float radius = 4 * getResources().getDisplayMetrics().density;
		canvas.drawRoundRect(frame, radius, radius, paint);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// The outline colour is picked in onDraw, so this redraw lets the frame follow press
		// changes even when the text colour itself does not change.
		invalidate();
	}
}
