/*
 * Draws a book whose right page turns over to the left. start builds an endless 900ms linear
 * ValueAnimator from 0 to 1; each update stores progress and redraws. onDraw paints the cover, the
 * two resting pages with their text lines, and then the turning page at the width that progress
 * gives. stop cancels the animator and resets progress so the book is drawn at rest. Detaching
 * from the window also cancels it but leaves progress as it was.
 */
package com.evnotra.nurseforshulan.ui.bookloading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The inline "loading" animation: an open book whose right page keeps turning over to the left.
 * {@link #start()} runs it and {@link #stop()} halts it.
 */
public class BookLoading extends View {

	private static final int COVER_COLOR = Color.parseColor("#55A3E6");
	private static final int PAGE_COLOR = Color.WHITE;
	private static final int LINE_COLOR = Color.parseColor("#C7C7CC");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	/** 0..1: how far the turning page has gone from the right side to the left. */
	private float progress = 0;

	public BookLoading(Context context) {
		super(context);
	}

	public BookLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start() {
		// A second start while running does nothing, so animators never stack.
		if (animator != null && animator.isRunning()) {
			return;
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(900);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void stop() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		progress = 0;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// After reattaching, nothing moves until start is called again.
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Default size 80dp by 50dp.
		setMeasuredDimension(resolveSize((int) (80 * d), widthMeasureSpec),
				resolveSize((int) (50 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// pad is a tenth of the shorter side: a 200 by 125px view gives pad 12.5, pages from 12.5
		// to 187.5, and the spine at 100.
		float pad = Math.min(w, h) / 10f;
		float left = pad;
		float right = w - pad;
		float top = pad;
		float bottom = h - pad;
		float spine = w / 2f;

		// cover
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(COVER_COLOR);
		// The cover sticks out half a pad left, right and below the pages, but sits half a pad
		// lower at the top, so it reads as an edge and shadow.
		canvas.drawRect(left - pad / 2, top + pad / 2, right + pad / 2, bottom + pad / 2, paint);
		// the two resting pages
		paint.setColor(PAGE_COLOR);
		canvas.drawRect(left, top, spine, bottom, paint);
		canvas.drawRect(spine, top, right, bottom, paint);
		// text lines
		paint.setColor(LINE_COLOR);
		paint.setStrokeWidth(Math.max(1, h / 40f));
		// Five lines at sixths of the page height, each inset by pad from the page's outer edge
		// and from the spine.
		float gap = (bottom - top) / 6f;
		for (int i = 1; i < 6; i++) {
			float y = top + gap * i;
			canvas.drawLine(left + pad, y, spine - pad, y, paint);
			canvas.drawLine(spine + pad, y, right - pad, y, paint);
		}
		// the turning page: its free edge moves from the right edge over the spine to the left
		float half = spine - left;
		// half equals right minus spine, so progress 0 puts the edge on the right edge. Progress
		// 0.5 puts it on the spine, at zero width, and progress 1 on the left edge. min and max
		// keep the rectangle ordered once the edge crosses the spine.
		float edge = spine + (float) Math.cos(Math.PI * progress) * half;
		paint.setColor(PAGE_COLOR);
		canvas.drawRect(Math.min(spine, edge), top, Math.max(spine, edge), bottom, paint);
		// The outline reuses the stroke width set for the text lines. The spine is drawn last so
		// it stays on top of the turning page.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(LINE_COLOR);
		canvas.drawRect(Math.min(spine, edge), top, Math.max(spine, edge), bottom, paint);
		canvas.drawLine(spine, top, spine, bottom, paint);
	}
}
