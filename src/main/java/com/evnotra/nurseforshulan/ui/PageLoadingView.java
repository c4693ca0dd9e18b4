/*
 * Draws a spinning loading indicator at a default size of 40dp square. onDraw paints a grey full
 * ring, then a 90-degree blue arc from startAngle. While the view is shown, it advances the angle
 * and schedules its own next frame. No animator or timer is kept, so the loop stops once the view
 * is hidden and resumes on the next draw.
 */
package com.evnotra.nurseforshulan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A page loading indicator: an arc that turns round a light ring while the view is shown.
 */
public class PageLoadingView extends View {

	private static final int RING_COLOR = Color.parseColor("#E5E5E5");
	private static final int ARC_COLOR = Color.parseColor("#55A3E6");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float startAngle = 0;

	public PageLoadingView(Context context) {
		super(context);
		init();
	}

	public PageLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 40dp in pixels. resolveSize keeps it unless the parent's spec is exact or caps it lower.
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twelfth of the shorter side, and at least 2px. The oval is shrunk by one
		// stroke so half a stroke on each side stays inside the view: a 120px view gives stroke
		// 10, oval size 110 and inset 5.
		float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 12f);
		float size = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - size) / 2f;
		float top = (getHeight() - size) / 2f;
		oval.set(left, top, left + size, top + size);
		paint.setStrokeWidth(stroke);
		paint.setColor(RING_COLOR);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(ARC_COLOR);
		canvas.drawArc(oval, startAngle, 90, false, paint);
		// 8 degrees about every 16ms is a full turn in 45 frames, roughly 0.75s.
		if (getVisibility() == VISIBLE && isShown()) {
			startAngle = (startAngle + 8) % 360;
			postInvalidateDelayed(16);
		}
	}
}
