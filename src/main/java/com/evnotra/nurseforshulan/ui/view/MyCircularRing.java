/*
 * Draws a stroked circle behind the centred text of a TextView, which starts grey. onMeasure makes
 * the view square where the parent allows it. onDraw fits the ring inside the smaller side, then
 * draws the text over it. setCircularRingColor changes the ring paint and redraws.
 */
package com.evnotra.nurseforshulan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A short text (e.g. "合格") centred in a circular ring whose colour is set by the caller.
 */
public class MyCircularRing extends TextView {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyCircularRing(Context context) {
		super(context);
		init();
	}

	public MyCircularRing(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER);
		ringPaint.setStyle(Paint.Style.STROKE);
		// A 1.5 dp stroke, never below 1 px.
		ringPaint.setStrokeWidth(Math.max(1, 1.5f * getResources().getDisplayMetrics().density));
		ringPaint.setColor(Color.GRAY);
	}

	public void setCircularRingColor(int color) {
		ringPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// keep it round: the larger side wins where the parent allows
		int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
		// resolveSize still honours each parent limit, so the view may end up not square. Measured
		// 80 by 40 with no limits gives 80 by 80.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = ringPaint.getStrokeWidth();
		// The full stroke width is subtracted from the half side: 80 px with a 3 px stroke gives r
		// = 37, so the outer edge sits at 38.5 px.
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, ringPaint);
		// Drawn after the circle so the text sits on top of the ring.
		super.onDraw(canvas);
	}
}
