package com.evnotra.nurseforshulan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The bed-number badge: the bed number in the middle of a ring, with an arc on the ring showing
 * the stay's progress ({@link #setSweepAngle(int)}, degrees clockwise from the top) drawn with a
 * gradient picked by {@link #setmShader2(int)}.
 */
public class MyView2 extends TextView {

	/** Shader styles: 1 new patient or empty bed, 2 patient with a problem, 3 patient in hospital. */
	private static final int[][] STYLE_COLORS = {
			{Color.parseColor("#D6D6D6"), Color.parseColor("#9E9E9E")},
			{Color.parseColor("#FFD2A8"), Color.parseColor("#F5A623")},
			{Color.parseColor("#B9DBF7"), Color.parseColor("#55A3E6")},
	};
	private static final int TRACK_COLOR = Color.parseColor("#EEEEEE");

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int shaderStyle = 1;
	private int sweepAngle = 0;

	public MyView2(Context context) {
		super(context);
		init();
	}

	public MyView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER);
		float stroke = Math.max(2, 3 * getResources().getDisplayMetrics().density);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(TRACK_COLOR);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/** Picks the arc's colours: 1 new patient or empty bed, 2 problem, 3 in hospital. */
	public void setmShader2(int style) {
		shaderStyle = style;
		invalidate();
	}

	/** The arc length in degrees (0 draws no arc, 360 a full circle). */
	public void setSweepAngle(int angle) {
		sweepAngle = Math.max(0, Math.min(360, angle));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = trackPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - size) / 2f;
		float top = (getHeight() - size) / 2f;
		oval.set(left, top, left + size, top + size);
		canvas.drawArc(oval, 0, 360, false, trackPaint);
		if (sweepAngle > 0) {
			int[] colors = STYLE_COLORS[Math.max(1, Math.min(3, shaderStyle)) - 1];
			float cx = oval.centerX();
			float cy = oval.centerY();
			SweepGradient shader = new SweepGradient(cx, cy,
					new int[]{colors[0], colors[1], colors[1]},
					new float[]{0f, Math.max(0.01f, sweepAngle / 360f), 1f});
			Matrix m = new Matrix();
			m.setRotate(-90, cx, cy);
			shader.setLocalMatrix(m);
			arcPaint.setShader(shader);
			canvas.drawArc(oval, -90, sweepAngle, false, arcPaint);
		}
		super.onDraw(canvas);
	}
}
