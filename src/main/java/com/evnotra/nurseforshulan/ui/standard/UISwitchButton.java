/*
 * Draws an on/off switch itself, 48 by 28dp by default. onDraw fills a pill-shaped track in the on
 * or off colour and puts a white knob at the right or left end, chosen by checked. checked is the
 * only state. performClick flips it, redraws and tells the listener before running View's own
 * click handling.
 */
package com.evnotra.nurseforshulan.ui.standard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap flips it and tells the {@link OnChangedListener}; {@link #setCheck}
 * only sets the state (it does not call the listener), so adapters can keep it in step with
 * their rows.
 */
public class UISwitchButton extends View {

	public interface OnChangedListener {
		void OnChanged(View v, boolean checkState);
	}

	private static final int ON_COLOR = Color.parseColor("#55A3E6");
	private static final int OFF_COLOR = Color.parseColor("#E5E5E5");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private boolean checked = false;
	private OnChangedListener onChangedListener;

	public UISwitchButton(Context context) {
		super(context);
		// Clickable, so a tap reaches performClick.
		setClickable(true);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		onChangedListener = listener;
	}

	public void setCheck(boolean check) {
		if (checked != check) {
			checked = check;
			invalidate();
		}
	}

	@Override
	public boolean performClick() {
		// The listener hears the new state before any plain OnClickListener that
		// super.performClick calls.
		checked = !checked;
		invalidate();
		if (onChangedListener != null) {
			onChangedListener.OnChanged(this, checked);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec),
				resolveSize((int) (28 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The track keeps a 1.7 to 1 shape, centred in the padded area. A 96 by 56px area gives th
		// 56 and tw 95.2, leaving 0.4px on each side.
		float th = Math.min(h, w / 1.7f);
		float tw = th * 1.7f;
		float left = getPaddingLeft() + (w - tw) / 2f;
		float top = getPaddingTop() + (h - th) / 2f;
		track.set(left, top, left + tw, top + th);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(checked ? ON_COLOR : OFF_COLOR);
		canvas.drawRoundRect(track, th / 2f, th / 2f, paint);
		// The knob is inset th/12 from the track edge, so a rim of track colour shows round it.
		// Its centre is th/2 from the chosen end.
		float r = th / 2f - th / 12f;
		float cx = checked ? track.right - th / 2f : track.left + th / 2f;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, track.centerY(), r, paint);
	}
}
