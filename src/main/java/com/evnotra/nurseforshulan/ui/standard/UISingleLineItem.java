/*
 * Builds a one-line row in code: a 32dp left icon, a title, a 40dp right icon showing a drawn sync
 * arrow, and a bottom split line. The pieces are placed by RelativeLayout rules against generated
 * ids. Getters hand the three views to callers for content and clicks. SyncDrawable measures
 * itself from its bounds each time it draws, so the arrow scales to whatever area the ImageView
 * gives it.
 */
package com.evnotra.nurseforshulan.ui.standard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A one-line list row: an icon on the left, a title, and an action icon (a sync arrow) on the
 * right, with a split line at the bottom.
 */
public class UISingleLineItem extends RelativeLayout {

	private ImageView leftImageView;
	private TextView tvTitle;
	private ImageView rightIcon;

	public UISingleLineItem(Context context) {
		super(context);
		init(context);
	}

	public UISingleLineItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int pad = dp(12);
		// 52dp is the 32dp icon plus 10dp above and below.
		setMinimumHeight(dp(52));

		leftImageView = new ImageView(context);
		leftImageView.setId(View.generateViewId());
		leftImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LayoutParams leftLp = new LayoutParams(dp(32), dp(32));
		leftLp.addRule(CENTER_VERTICAL);
		leftLp.leftMargin = pad;
		leftLp.topMargin = dp(10);
		leftLp.bottomMargin = dp(10);
		addView(leftImageView, leftLp);

		rightIcon = new ImageView(context);
		rightIcon.setId(View.generateViewId());
		// The drawable reports no intrinsic size, so the ImageView spreads it over its content
		// area: 40dp less 8dp padding each side leaves 24dp.
		rightIcon.setImageDrawable(new SyncDrawable(Color.parseColor("#55A3E6")));
		rightIcon.setPadding(dp(8), dp(8), dp(8), dp(8));
		LayoutParams rightLp = new LayoutParams(dp(40), dp(40));
		rightLp.addRule(ALIGN_PARENT_RIGHT);
		rightLp.addRule(CENTER_VERTICAL);
		rightLp.rightMargin = dp(4);
		addView(rightIcon, rightLp);

		tvTitle = new TextView(context);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvTitle.setTextColor(Color.parseColor("#333333"));
		tvTitle.setSingleLine();
		// Cutting in the middle keeps both the start and the end of a long title visible.
		tvTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RIGHT_OF, leftImageView.getId());
		// LEFT_OF the right icon stops the title from running under the icon.
		titleLp.addRule(LEFT_OF, rightIcon.getId());
		titleLp.addRule(CENTER_VERTICAL);
		titleLp.leftMargin = pad;
		addView(tvTitle, titleLp);

		View split = new View(context);
		split.setBackgroundColor(Color.parseColor("#E5E5E5"));
		LayoutParams splitLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		splitLp.addRule(ALIGN_PARENT_BOTTOM);
		// The line starts at the row's left padding, under the icon rather than under the title.
		splitLp.leftMargin = pad;
		addView(split, splitLp);
	}

	public ImageView getLeftImageView() {
		return leftImageView;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}

	public ImageView getRightIcon() {
		return rightIcon;
	}

	private int dp(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A circular arrow (sync) drawn in one colour. */
	private static class SyncDrawable extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF oval = new RectF();
		private final Path head = new Path();

		SyncDrawable(int color) {
			paint.setColor(color);
			paint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		public void draw(Canvas canvas) {
			android.graphics.Rect b = getBounds();
			// The stroke is a tenth of the side, and the radius leaves two strokes of margin for
			// the arrow head. 24px bounds give stroke 2.4 and r = 12 - 4.8 = 7.2.
			float size = Math.min(b.width(), b.height());
			float stroke = size / 10f;
			float r = size / 2f - stroke * 2;
			float cx = b.exactCenterX();
			float cy = b.exactCenterY();
			oval.set(cx - r, cy - r, cx + r, cy + r);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(stroke);
			// Sweeps clockwise from -60 to 240 degrees, leaving a 60-degree gap at the top.
			canvas.drawArc(oval, -60, 300, false, paint);
			// arrow head at the arc's start (angle -60), pointing along the turn
			double a = Math.toRadians(-60);
			// The point on the circle at -60 degrees. The triangle's corners are offsets from it
			// scaled by h, 2.2 strokes.
			float hx = cx + (float) (r * Math.cos(a));
			float hy = cy + (float) (r * Math.sin(a));
			float h = stroke * 2.2f;
			head.reset();
			head.moveTo(hx - h, hy - h * 0.2f);
			head.lineTo(hx + h * 0.6f, hy - h * 0.9f);
			head.lineTo(hx + h * 0.5f, hy + h * 0.9f);
			head.close();
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(head, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// Only the stroked arc and the filled head are painted; the rest of the bounds stays
			// transparent.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
