/*
 * Adds a drawn clear icon as the right compound drawable of an EditText. updateDeleteIcon toggles
 * it whenever the text or the focus changes. The rule for showing it lives in showDelete so
 * subclasses can change it, and DeleteDrawable paints the icon from its bounds. onTouchEvent
 * treats a finger lifted over the icon's area as a clear action and consumes it.
 */
package com.evnotra.nurseforshulan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button: while it has focus and holds text, a grey round cross shows at its right end; tapping it empties the box.
 */
public class EditTextWithDel extends EditText {

	/**
	 * A single instance, reused, so updateDeleteIcon and onTouchEvent can tell by identity whether
	 * the icon is currently set.
	 */
	private Drawable deleteDrawable;

	public EditTextWithDel(Context context) {
		super(context);
		init();
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		int size = (int) (18 * getResources().getDisplayMetrics().density);
		deleteDrawable = new DeleteDrawable();
		// setCompoundDrawables uses the bounds a drawable already has, so they must be set here;
		// 18 dp is 54 px at density 3.
		deleteDrawable.setBounds(0, 0, size, size);
		// Default spacing goes in only when none came from attributes.
		if (getCompoundDrawablePadding() == 0) {
			setCompoundDrawablePadding((int) (6 * getResources().getDisplayMetrics().density));
		}
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateDeleteIcon();
			}
		});
		// Matches the icon to whatever text exists when construction finishes.
		updateDeleteIcon();
	}

	/** Whether the clear cross shows: while focused and holding text. */
	protected boolean showDelete() {
		return length() > 0 && isFocused();
	}

	private void updateDeleteIcon() {
		boolean show = showDelete();
		Drawable[] d = getCompoundDrawables();
		Drawable right = show ? deleteDrawable : null;
		// Swaps only on a change, which avoids a relayout on every keystroke; the left, top and
		// bottom drawables are passed through.
		if (d[2] != right) {
			setCompoundDrawables(d[0], d[1], right, d[3]);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Runs after super so isFocused reports the new focus.
		updateDeleteIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only on a finger lift while the icon is shown; down and move events still reach
		// super.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == deleteDrawable) {
			int iconLeft = getWidth() - getPaddingRight() - deleteDrawable.getBounds().width();
			// The hit area starts the drawable padding to the left of the icon. With width 600,
			// right padding 20, a 54 px icon and 18 px padding, any lift at x of 508 or more
			// clears.
			if (event.getX() >= iconLeft - getCompoundDrawablePadding()) {
				// Clearing fires afterTextChanged, which hides the icon again; returning true
				// keeps super from handling this lift.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/** A grey disc with a white cross. */
	private static class DeleteDrawable extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			// The radius comes from the smaller side, so 54 px bounds give a radius of 27.
			float r = Math.min(b.width(), b.height()) / 2f;
			float cx = b.exactCenterX();
			float cy = b.exactCenterY();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#C7C7CC"));
			canvas.drawCircle(cx, cy, r, paint);
			paint.setColor(Color.WHITE);
			// The cross is scaled from the radius: r = 27 gives a 5.4 px stroke and arms reaching
			// 10.8 px from the centre along each axis.
			paint.setStrokeWidth(r / 5f);
			paint.setStrokeCap(Paint.Cap.ROUND);
			float a = r * 0.4f;
			canvas.drawLine(cx - a, cy - a, cx + a, cy + a, paint);
			canvas.drawLine(cx - a, cy + a, cx + a, cy - a, paint);
		}

		@Override
		public int getIntrinsicWidth() {
			// Reports the bounds set in init as the intrinsic size.
			return getBounds().width();
		}

		@Override
		public int getIntrinsicHeight() {
			return getBounds().height();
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
			// Translucent, because the corners outside the disc are left transparent.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
