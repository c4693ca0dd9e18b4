/*
 * Full-screen zoomable viewer that pages through a list of images, given either as local file
 * paths (imgUris) or as web addresses (imgUrls), starting at the passed currentPosition. setUpUI
 * shows the first image. The prev and next buttons keep currentPosition within 0 to imageCount() -
 * 1 and redisplay the image. Local files are decoded to a Bitmap; addresses are loaded by Glide at
 * start and by ImageLoader when paging.
 */
package com.evnotra.nurseforshulan.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.ui.view.PinchImageView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PinchImageActivity extends BaseActivity implements
		View.OnClickListener {

	private PinchImageView pinchImg;
	private String title;
	private ArrayList<String> imageUris = new ArrayList<String>();
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private Bitmap bitmap;
	private TextView tvPrev;
	private TextView tvNext;
	private int currentPosition = 0;
	private View view;

	@Override
	public void setUpUI(Bundle arg0) {
		view = getLayoutInflater().inflate(R.layout.activity_pinch_image, null);
		setContentView(view);
		// getBundle() supplies the title, both lists and the start index; a start index that is
		// not set defaults to 0.
		title = getBundle().getString("title", "");
		setTitle(title);
		imageUris = getBundle().getStringArrayList("imgUris");
		imageUrls = getBundle().getStringArrayList("imgUrls");
		currentPosition = getBundle().getInt("currentPosition", 0);
		pinchImg = (PinchImageView) findViewById(R.id.pinch_img);
		tvPrev = (TextView) findViewById(R.id.tv_prev);
		tvNext = (TextView) findViewById(R.id.tv_next);
		tvPrev.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		// The page buttons are hidden when there are no images or only one.
		if (imageCount() <= 1) {
			tvPrev.setVisibility(View.GONE);
			tvNext.setVisibility(View.GONE);
		}
		if (!BaseUtil.isEmpty(imageUris)) {
			bitmap = BitmapFactory.decodeFile(imageUris.get(currentPosition));
			pinchImg.setImageBitmap(bitmap);
		}
		// If both lists have entries, both branches run and the address is loaded after the local
		// bitmap.
		if (!BaseUtil.isEmpty(imageUrls)) {
			Glide.with(this)
			.load(imageUrls.get(currentPosition))
			.placeholder(R.drawable.default_train_banner)
			.error(R.drawable.default_train_banner).into(pinchImg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_prev:
			// At index 0 a toast is shown instead of moving.
			if (currentPosition > 0) {
				currentPosition--;
				if (!BaseUtil.isEmpty(imageUris)) {
					bitmap = BitmapFactory.decodeFile(imageUris
							.get(currentPosition));
					// reset() is called on the view before each new image is set.
					pinchImg.reset();
					pinchImg.setImageBitmap(bitmap);
				}
				if (!BaseUtil.isEmpty(imageUrls)) {
					pinchImg.reset();
					ImageLoader.getInstance().displayImage(
							imageUrls.get(currentPosition), pinchImg);
				}
			} else {
				showToast("没有上一页了");
			}
			break;

		case R.id.tv_next:
			// Paging forward is limited by the number of images. At the last image a toast is
			// shown instead.
			if (currentPosition < imageCount() - 1) {
				currentPosition++;
				if (!BaseUtil.isEmpty(imageUris)) {
					bitmap = BitmapFactory.decodeFile(imageUris
							.get(currentPosition));
					pinchImg.reset();
					pinchImg.setImageBitmap(bitmap);
				}
				if (!BaseUtil.isEmpty(imageUrls)) {
					pinchImg.reset();
					ImageLoader.getInstance().displayImage(
							imageUrls.get(currentPosition), pinchImg);
				}
			} else {
				showToast("没有下一页了");
			}

			break;
		}
	}

	/**
	 * Counts imageUris when it has entries, otherwise imageUrls, and returns 0 when both are
	 * empty; with 3 local paths, next stops at index 2 whatever imageUrls holds.
	 */
	private int imageCount() {
		if (!BaseUtil.isEmpty(imageUris)) {
			return imageUris.size();
		}
		return BaseUtil.isEmpty(imageUrls) ? 0 : imageUrls.size();
	}
}
