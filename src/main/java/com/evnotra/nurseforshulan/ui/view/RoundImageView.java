/*
 * Paints the image as a circle whose diameter is the shorter side of the padded content box,
 * centred in that box. The drawable is turned into a bitmap: its own bitmap when it has one,
 * otherwise a fresh rendering. That bitmap fills a shader which is scaled to cover the circle and
 * shifted so both centres meet. onDraw never calls super, so ImageView's own drawing does not
 * happen.
 */
package com.evnotra.nurseforshulan.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image cropped to a circle (centre crop), e.g. for avatars.
 */
public class RoundImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no drawable or no room inside the padding, nothing is drawn at all.
		if (drawable == null || w <= 0 || h <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable, w, h);
		if (bitmap == null) {
			return;
		}
		float size = Math.min(w, h);
		// The larger ratio makes the bitmap cover the whole square, and the circle cuts off the
		// excess. For a 100 px circle and a 200×400 bitmap, max(0.5, 0.25) = 0.5 gives 100×200.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shaderMatrix.reset();
		shaderMatrix.setScale(scale, scale);
		// Moves the scaled bitmap's centre onto (cx, cy). In the example above this shifts it by
		// cx − 50 and cy − 100.
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(shaderMatrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, size / 2f, paint);
	}

	private static Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) drawable).getBitmap();
			if (b != null) {
				return b;
			}
		}
		// A drawable without an intrinsic size, such as a plain colour, is rendered at the content
		// size instead.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		// The bounds are saved and put back so that rendering here does not move the drawable
		// elsewhere.
		android.graphics.Rect old = new android.graphics.Rect(drawable.getBounds());
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(c);
		drawable.setBounds(old);
		return bitmap;
	}
}
