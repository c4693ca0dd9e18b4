/*
 * Draws a black circle that grows from the point where a finger went down and fades as it grows.
 * Each ACTION_DOWN records the centre and starts a 400 ms animator. Every frame, the animator
 * updates the shared radius and alpha fields and invalidates the view, and onDraw paints the
 * circle from those fields.
 */
package com.evnotra.nurseforshulan.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A background view that shows a ripple: a translucent circle spreads from the touch point and
 * fades out.
 */
public class RippleView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float centerX;
	private float centerY;
	private float radius;
	private int alpha;
	private ValueAnimator animator;

	public RippleView(Context context) {
		super(context);
		init();
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startRipple(event.getX(), event.getY());
		}
		// The result is whatever View returns, so the ripple does not change how the touch is
		// handled.
		return super.onTouchEvent(event);
	}

	private void startRipple(float x, float y) {
		centerX = x;
		centerY = y;
		// Distance to the farthest corner, so that the circle covers the whole view at the end.
		// For example, in a 100×60 view a touch at (20, 10) gives hypot(80, 50) ≈ 94.3.
		final float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
		// Stops the previous ripple so that two animators do not write the same centre, radius and
		// alpha.
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(400);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				radius = maxRadius * f;
				// Alpha falls from 40 at the start to 0 at the end; halfway through it is 20.
				alpha = (int) (40 * (1 - f));
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn once the fade reaches 0 or before the first frame has grown the radius.
		if (alpha > 0 && radius > 0) {
			paint.setAlpha(alpha);
			canvas.drawCircle(centerX, centerY, radius, paint);
		}
	}
}
