/*
 * Shows the learned-courses screen as two swipeable pages in one ViewPager, with obligate courses
 * on page 0 and elective courses on page 1. Tapping a tab label only moves the pager. The pager's
 * page-change listener then recolours the labels and switches the cursors, so taps and swipes both
 * reach the same highlight code.
 */
package com.evnotra.nurseforshulan.training.learned.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.adapter.FragmentPagerBaseAdapter;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.training.learned.fragment.ElectiveFragment;
import com.evnotra.nurseforshulan.training.learned.fragment.ObligateFragment;

import java.util.ArrayList;
import java.util.List;

@ActionLog(currentId = "404")
public class HomeLearnedActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_guid1,tv_guid2;
	private ImageView cursor1,cursor2;
	private ViewPager fragment_viewpager;
	private View view;
	private FragmentPagerBaseAdapter fragmentPagerAdapter;
	private ObligateFragment obligateFragment;
	private ElectiveFragment electiveFragment;
	
	//存放Framgent对象的链表,该链表用于向ViewPager提供数据
	private List<Fragment> listChildFragment = new ArrayList<Fragment>();
	/**
	 * Index passed to setCurrentItem once during setup; 0 opens the obligate page.
	 */
	private int outCurrIndex = 0;	//初始默认加载的页面
	
	@Override
	public void setUpUI(Bundle arg0) {
		view = LayoutInflater.from(this).inflate(R.layout.activity_home_learned,null);
		setContentView(view);
		initViews();
		
	}
	

	private void initViews() {
		setTitle("已学课程");
		tv_guid1 = (TextView) findViewById(R.id.tv_guid1);
		tv_guid2 = (TextView) findViewById(R.id.tv_guid2);
		
		tv_guid1.setOnClickListener(this);
		tv_guid2.setOnClickListener(this);
		
		cursor1 = (ImageView) findViewById(R.id.cursor1);
		cursor2 = (ImageView) findViewById(R.id.cursor2);
		
		fragment_viewpager = (ViewPager) findViewById(R.id.fragment_viewpager);
		
		// Each fragment is created at most once per activity instance, before it is placed in the
		// page list.
		if (obligateFragment == null) {
			obligateFragment = new ObligateFragment();
		}
	
		if (electiveFragment == null) {
			electiveFragment = new ElectiveFragment();
		}
		
		//初始化ListFragment 
		listChildFragment.add(obligateFragment);
		listChildFragment.add(electiveFragment);
		
		//初始化内容访配器,通过listChildFragment链表向ViewPager提供内容
		fragmentPagerAdapter = new FragmentPagerBaseAdapter(getSupportFragmentManager(),listChildFragment);
		fragment_viewpager.setAdapter(fragmentPagerAdapter);
		fragment_viewpager.setCurrentItem(outCurrIndex);	//显示第几个界面
		fragment_viewpager.setOnPageChangeListener(new PagerChangeListener());

		
	}

	/**
	 * Keeps tab styling in step with the pager; only onPageSelected does work. The selected tab
	 * gets the main colour and a VISIBLE cursor, while the other tab turns black with an INVISIBLE
	 * cursor, so its space stays reserved. Positions other than 0 and 1 change nothing.
	 */
	public class PagerChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				tv_guid1.setTextColor(getResources().getColor(R.color.main_bule));
				tv_guid2.setTextColor(getResources().getColor(R.color.black));
				cursor1.setVisibility(View.VISIBLE);
				cursor2.setVisibility(View.INVISIBLE);
				break;
			case 1:
				tv_guid2.setTextColor(getResources().getColor(R.color.main_bule));
				tv_guid1.setTextColor(getResources().getColor(R.color.black));
				cursor2.setVisibility(View.VISIBLE);
				cursor1.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// The tap only changes the pager item; the highlight change follows through
		// PagerChangeListener.onPageSelected.
		switch (v.getId()) {
		case R.id.tv_guid1:
			fragment_viewpager.setCurrentItem(0);
			break;
		case R.id.tv_guid2:
			fragment_viewpager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	
	
}
