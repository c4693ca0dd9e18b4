/*
 * Shows two ranking pages in a ViewPager under two tab labels: tapping a tab jumps to its page,
 * and every page change recolors the tabs and their cursor bars. setUpUI inflates the layout into
 * rootView, sets it as content and calls initView. initView wires the tab clicks, builds the two
 * RankFragment pages and attaches the pager adapter and the page listener. onClick and
 * onPageSelected both depend on the order the fragments are added: index 0 is fragment1 and index
 * 1 is fragment2.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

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
import com.evnotra.nurseforshulan.personal_center.fragment.RankFragment;

import java.util.ArrayList;
import java.util.List;

public class RankingListActivity extends BaseActivity implements View.OnClickListener {
	private  FragmentPagerBaseAdapter fragmentPagerBaseAdapter;
	private ViewPager vp_rankList;
	private ImageView cursor1;
	private ImageView cursor2;
	private TextView tv_courseUpRank;
	private TextView tv_coursePushRank;
	private View rootView;
	private RankFragment fragment1;
	private RankFragment fragment2;

	@Override
	public void setUpUI(Bundle arg0) {
		// rootView is inflated only once, so a repeated setUpUI reuses the same view tree.
		// initView also looks up the pager through it.
		if (rootView == null) {
			rootView = LayoutInflater.from(this).inflate(R.layout.activity_ranklist, null);
		}
		setContentView(rootView);
		setTitle("本周排行榜");
		initView();
	}
	private void initView(){
		cursor1 = (ImageView) findViewById(R.id.cursor1);
		cursor2 = (ImageView) findViewById(R.id.cursor2);

		tv_courseUpRank = (TextView) findViewById(R.id.tv_courseUpRank);
		tv_courseUpRank.setOnClickListener(this);

		tv_coursePushRank = (TextView) findViewById(R.id.tv_coursePushRank);
		tv_coursePushRank.setOnClickListener(this);
		
		vp_rankList=(ViewPager) rootView.findViewById(R.id.vp_rankList);
		
		List<Fragment> allFragments = new ArrayList<Fragment>();
		// Each fragment is created only if absent, so running initView again reuses the same
		// instances. The argument strings passed to newInstance are opaque here.
		if(fragment1 == null) {
			fragment1 = RankFragment.newInstance("3");
		}
		if (fragment2 == null) {
			fragment2 = RankFragment.newInstance("1");
		}
		// The add order fixes the page indices: fragment1 is page 0, paired with tv_courseUpRank
		// and cursor1, and fragment2 is page 1.
		allFragments.add(fragment1);
		allFragments.add(fragment2);
		
		fragmentPagerBaseAdapter=new FragmentPagerBaseAdapter(getSupportFragmentManager(), allFragments);
		vp_rankList.setAdapter(fragmentPagerBaseAdapter);
		vp_rankList.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so it does not receive that initial
		// selection. The tab colors set in the layout apply until the first page change.
		vp_rankList.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicks only move the pager; the color update happens later in onPageSelected.
		case R.id.tv_courseUpRank:
			vp_rankList.setCurrentItem(0);
			break;	
		case R.id.tv_coursePushRank:
			vp_rankList.setCurrentItem(1);
			break;

		default:
			break;
		}
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				tv_courseUpRank.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
				tv_coursePushRank.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
				cursor1.setBackgroundColor(getResources().getColor(R.color.home_patient_selectcolor));
				cursor2.setBackgroundColor(getResources().getColor(R.color.white));
				break;
			case 1:
				tv_courseUpRank.setTextColor(getResources().getColor(R.color.home_patient_unselectcolor));
				tv_coursePushRank.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
				cursor2.setBackgroundColor(getResources().getColor(R.color.home_patient_selectcolor));
				cursor1.setBackgroundColor(getResources().getColor(R.color.white));
				break;
			default:
				break;
			}
		}
	}
	
}
