package com.evnotra.nurseforshulan.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.evnotra.nurseforshulan.activity.WebViewActivity;
import com.evnotra.nurseforshulan.utils.TransitionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The advertising banner: images that page by themselves every few seconds, with dots showing
 * the current one. Tapping an image whose link is not empty opens the link in WebViewActivity
 * under that ad's title.
 * <p>
 * {@link #setImageUrls(String[], List, List)} takes the image addresses with their links and
 * titles (parallel by index); {@link #initData()} then builds the pages.
 */
public class SlideShowView extends FrameLayout {

	private static final long INTERVAL_MS = 4000;

	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private final List<ImageView> imageViews = new ArrayList<>();
	private final List<View> dots = new ArrayList<>();

	private String[] imageUrls;
	private List<String> loadUrls;
	private List<String> titles;
	private boolean attached = false;

	private final Runnable autoPlay = new Runnable() {
		@Override
		public void run() {
			if (imageViews.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size(), true);
				postDelayed(this, INTERVAL_MS);
			}
		}
	};

	public SlideShowView(Context context) {
		super(context);
		init(context);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dotLayout = new LinearLayout(context);
		dotLayout.setOrientation(LinearLayout.HORIZONTAL);
		dotLayout.setGravity(Gravity.CENTER);
		LayoutParams dotLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM);
		dotLp.bottomMargin = dp(8);
		addView(dotLayout, dotLp);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// a finger on the banner holds the auto play; letting go starts it again
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					removeCallbacks(autoPlay);
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					startPlay();
				}
			}
		});
	}

	/**
	 * @param imageUrls the images, in order
	 * @param loadUrls  the link opened by a tap on each image ("" for none)
	 * @param titles    the title of each link's page
	 */
	public void setImageUrls(String[] imageUrls, List<String> loadUrls, List<String> titles) {
		this.imageUrls = imageUrls;
		this.loadUrls = loadUrls;
		this.titles = titles;
	}

	/** Builds the pages and dots from the addresses given to setImageUrls and starts playing. */
	public void initData() {
		removeCallbacks(autoPlay);
		imageViews.clear();
		dots.clear();
		dotLayout.removeAllViews();
		int count = imageUrls == null ? 0 : imageUrls.length;
		for (int i = 0; i < count; i++) {
			final int index = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
			Glide.with(getContext()).load(imageUrls[i]).into(imageView);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openLink(index);
				}
			});
			imageViews.add(imageView);

			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
			lp.leftMargin = dp(3);
			lp.rightMargin = dp(3);
			dotLayout.addView(dot, lp);
			dots.add(dot);
		}
		dotLayout.setVisibility(count > 1 ? VISIBLE : GONE);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = imageViews.get(position);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		selectDot(0);
		startPlay();
	}

	private void openLink(int index) {
		String url = loadUrls != null && index < loadUrls.size() ? loadUrls.get(index) : null;
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("webUrl", url);
		bundle.putString("title", titles != null && index < titles.size() ? titles.get(index) : "");
		TransitionUtil.startActivity(getContext(), WebViewActivity.class, bundle);
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
			dots.get(i).setBackground(dot);
		}
	}

	private void startPlay() {
		removeCallbacks(autoPlay);
		if (attached && imageViews.size() > 1) {
			postDelayed(autoPlay, INTERVAL_MS);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		startPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		removeCallbacks(autoPlay);
		super.onDetachedFromWindow();
	}

	private int dp(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
