/*
 * Reads the picture URLs from the "picsList" extra and the start index from "position", then hands
 * them to a ViewPager whose adapter builds one ImageView per page and loads it with Universal
 * Image Loader. The page-change listener and showPageTitle keep the title in step with the pager,
 * and picsList is the one list that the adapter, the title and the start page all read.
 */
package com.evnotra.nurseforshulan.education_course.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The pictures of a course page, one per page, opened on the picture tapped. The title shows
 * "current/total".
 */
public class CourseImageGalleryActivity extends BaseActivity {

	private ViewPager vpGallery;
	/**
	 * Starts empty so that getCount and the title still work when the extra is missing; the pager
	 * then has no pages and the title reads "1/0".
	 */
	private ArrayList<String> picsList = new ArrayList<String>();

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_course_image_gallery);
		ArrayList<String> pics = getBundle().getStringArrayList("picsList");
		if (pics != null) {
			picsList = pics;
		}
		// With no extra, the gallery opens on the first picture.
		int position = getBundle().getInt("position", 0);

		vpGallery = (ViewPager) findViewById(R.id.vp_gallery);
		vpGallery.setAdapter(new GalleryAdapter());
		vpGallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPageTitle(position);
			}
		});
		// setCurrentItem reports no selection when the pager is already on that page (as for
		// position 0), so the title is also set directly on the next line.
		vpGallery.setCurrentItem(position);
		showPageTitle(position);
	}

	private void showPageTitle(int position) {
		// Positions are 0-based, hence the +1: position 2 of 5 pictures shows "3/5".
		setTitle((position + 1) + "/" + picsList.size());
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return picsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page's view itself as the key, so identity is the whole
			// test.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView for every page and no recycling; destroyItem removes it again when
			// the pager drops the page.
			ImageView imageView = new ImageView(CourseImageGalleryActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(picsList.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
