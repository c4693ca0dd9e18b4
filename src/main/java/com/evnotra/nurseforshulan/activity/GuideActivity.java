/*
 * Shows the guide pictures in a swipeable pager, with the title bar and the swipe-back gesture
 * turned off. Tapping the start button records that the guide has been seen for this version. It
 * then opens the main page if a login is stored, otherwise the password login page. Finally it
 * finishes, so pressing back does not return here.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;

/**
 * 新版本第一次打开时的引导页，看完后记录并进入登录页。
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private static final int[] GUIDE_IMAGES = {R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3};

	private ViewPager vpGuide;
	private TextView tvStart;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guide);
		setTitleVisibility(View.GONE);
		// Swipe-back is turned off so that a right swipe pages through the pictures instead of
		// closing the guide.
		disableSlideBack();
		vpGuide = (ViewPager) findViewById(R.id.vp_guide);
		tvStart = (TextView) findViewById(R.id.tv_start);
		tvStart.setOnClickListener(this);
		// Each page is a fresh ImageView added in instantiateItem and removed in destroyItem. The
		// view itself serves as the page key, which is why isViewFromObject compares by identity.
		vpGuide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return GUIDE_IMAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(GuideActivity.this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageResource(GUIDE_IMAGES[position]);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_start) {
			// The flag is saved before navigating, so the next launch of this version can skip the
			// guide.
			CacheUtil.saveFirstLoginInNewVersion();
			TransitionUtil.startActivity(this, CacheUtil.getLoginState() ? MainActivity.class : LoginPasswordActivity.class);
			finish();
		}
	}
}
