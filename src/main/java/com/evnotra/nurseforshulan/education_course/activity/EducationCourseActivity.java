/*
 * Hosts a two-tab course browser, where a ViewPager pages between a public-platform fragment and a
 * my-hospital fragment, and two header TextViews act as the tab switch. setUpUI inflates the
 * layout and calls initView, which binds the views and only then builds the pager, so viewPage_1
 * exists before the adapter is set. Tapping a header moves the pager, and the page listener in
 * turn restyles both headers and records currIndex. The search icon opens SearchByKeyWordActivity
 * with currIndex, so the search screen receives the tab that was showing.
 */
package com.evnotra.nurseforshulan.education_course.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.adapter.FragmentPagerBaseAdapter;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.education_course.fragment.HotVideoFragment;
import com.evnotra.nurseforshulan.education_course.fragment.MyHospitalFragment;
import com.evnotra.nurseforshulan.education_course.fragment.PublicPlatformFragment;
import com.evnotra.nurseforshulan.utils.TransitionUtil;

import java.util.ArrayList;
import java.util.List;


@ActionLog(currentId="2")
public class EducationCourseActivity extends BaseActivity implements View.OnClickListener{
	private View rootView;
	private FrameLayout course_search_layout;
	private TextView tv_public_platform;
	private TextView tv_my_hospitol;
	@ActionLog(currentId="203")
	private ImageView iv_serach_course;
	private ViewPager viewPage_1;
	private PublicPlatformFragment publicPlatformFragment;
	private MyHospitalFragment myHospitalFragment;
	private HotVideoFragment hotVideoFrgment;
	/**
	 * Pager pages in list order: index 0 is the public-platform fragment and index 1 is the
	 * my-hospital fragment, and both onPageSelected and onClick hard-code these two positions.
	 */
	private List<Fragment> listFragment=new ArrayList<Fragment>();
	private FragmentPagerBaseAdapter fragmentPagerOutBaseAdapter;
	/**
	 * Selected page index, changed only in onPageSelected and read when the search screen is
	 * launched.
	 */
	private int currIndex = 0;


	@Override
	public void setUpUI(Bundle arg0) {
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_education_course, null);
		setContentView(rootView);
		disableSlideBack();
		setTitleVisibility(View.GONE);
		initView();
	}

	private void initView() {
		tv_public_platform = (TextView) findViewById(R.id.tv_public_platform);
		tv_my_hospitol = (TextView) findViewById(R.id.tv_my_hospitol);
		iv_serach_course = (ImageView) findViewById(R.id.iv_serach_course);
		tv_public_platform.setOnClickListener(this);
		tv_my_hospitol.setOnClickListener(this);
		iv_serach_course.setOnClickListener(this);
		course_search_layout = (FrameLayout) findViewById(R.id.course_search_layout);
		viewPage_1 = (ViewPager) findViewById(R.id.viewPage_1);
		initViewPager();
	}

	private void initViewPager() {
		// The null checks keep one instance of each fragment per activity, and they are added in
		// tab order so list position matches the header they belong to.
		if (publicPlatformFragment == null) {
			publicPlatformFragment = new PublicPlatformFragment();
		}
		if (myHospitalFragment == null) {
			myHospitalFragment = new MyHospitalFragment();
		}
		listFragment.add(publicPlatformFragment);
		listFragment.add(myHospitalFragment);
		fragmentPagerOutBaseAdapter = new FragmentPagerBaseAdapter(
				getSupportFragmentManager(), listFragment);
		viewPage_1.setAdapter(fragmentPagerOutBaseAdapter);
		viewPage_1.setCurrentItem(currIndex);
		// The listener is attached after setCurrentItem, so the initial selection of page 0 never
		// passes through onPageSelected and the starting header colours come from the layout.
		viewPage_1.setOnPageChangeListener(new PagerChangeListener());
	}

	public class PagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Styling is mirrored: the selected tab gets white text on its 'click' drawable, the
			// other gets main_bule text on its 'unclick' drawable. Any position other than 0 or 1
			// changes nothing.
			switch (position) {
			case 0:
				currIndex=0;
				tv_public_platform.setTextColor(getResources().getColor(
						R.color.white));
				tv_my_hospitol.setTextColor(getResources().getColor(
						R.color.main_bule));
				tv_public_platform
						.setBackgroundResource(R.drawable.left_corners_detail_click);
				tv_my_hospitol
						.setBackgroundResource(R.drawable.right_corners_detail_unclick);
				break;

			case 1:
				currIndex=1;
				tv_public_platform.setTextColor(getResources().getColor(
						R.color.main_bule));
				tv_my_hospitol.setTextColor(getResources().getColor(
						R.color.white));
				tv_public_platform
						.setBackgroundResource(R.drawable.left_corners_detail_unclick);
				tv_my_hospitol
						.setBackgroundResource(R.drawable.right_corners_detail_click);
				break;
			
			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_public_platform:
			// Header taps only move the pager, and colours and currIndex follow from
			// onPageSelected when the page actually changes.
			viewPage_1.setCurrentItem(0);
			break;

		case R.id.tv_my_hospitol:
			viewPage_1.setCurrentItem(1);
			break;

		case R.id.iv_serach_course:
			Bundle bundle=new Bundle();
			// Key "currIndex" carries 0 or 1 to the search screen, matching the pager position.
			bundle.putInt("currIndex", currIndex);
			TransitionUtil.startActivity(EducationCourseActivity.this, SearchByKeyWordActivity.class, bundle	);
			break;

		default:
			break;
		}
	}

}
