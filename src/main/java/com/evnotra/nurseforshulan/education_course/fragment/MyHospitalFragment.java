/*
 * Hosts two child tabs in a ViewPager: the department view on page 0 and the course view on page
 * 1. Tapping either title label moves the pager. The page-change listener then updates which title
 * is highlighted and which cursor is shown. The children are created once and attached through the
 * child fragment manager, so they belong to this fragment.
 */
package com.evnotra.nurseforshulan.education_course.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.FragmentPagerBaseAdapter;
import com.evnotra.nurseforshulan.annotation.ActionLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我院
 */
public class MyHospitalFragment extends BaseFragment implements
        View.OnClickListener {
    private View rootView;
    /**
     * The child fragments are created only when null, so a second initView keeps the same
     * instances.
     */
    private AccordingCourseFragment accordingCourseFragment;//按课程
    private AccordingOfficeFragment accordingOfficeFragment;//按科室
    /**
     * The order of this list sets the page index: entry 0 is the office fragment and entry 1 is
     * the course fragment, matching the tv_guid1 and tv_guid2 clicks.
     */
    private List<Fragment> listChildFragment = new ArrayList<>();
    /**
     * This index is never changed, so the pager always opens on the office page.
     */
    private int outCurrIndex = 0;
    private FragmentPagerBaseAdapter fragmentPagerAdapter;

    //2级tab
    private ViewPager fragment2_viewpager;
    /**
     * Both title labels carry an ActionLog identifier with a different id each.
     */
    @ActionLog(currentId = "20201")
    private TextView tv_guid1;
    @ActionLog(currentId = "20202")
    private TextView tv_guid2;
    private ImageView cursor1, cursor2;

    public View initView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_my_hospital, null);
        tv_guid1 = (TextView) rootView.findViewById(R.id.tv_guid1);
        tv_guid2 = (TextView) rootView.findViewById(R.id.tv_guid2);
        tv_guid1.setOnClickListener(this);
        tv_guid2.setOnClickListener(this);

        cursor1 = (ImageView) rootView.findViewById(R.id.cursor1);
        cursor2 = (ImageView) rootView.findViewById(R.id.cursor2);
        fragment2_viewpager = (ViewPager) rootView.findViewById(R.id.fragment2_viewpager);
        // The private no-argument initView must run after the pager has been looked up above,
        // because it sets the adapter on it.
        initView();
        return rootView;
    }

    public void initData(Bundle savedInstanceState) {
    }

    private void initView() {
        if (accordingCourseFragment == null) {
            accordingCourseFragment = new AccordingCourseFragment();
        }
        if (accordingOfficeFragment == null) {
            accordingOfficeFragment = new AccordingOfficeFragment();
        }
        // Clearing first stops repeated initView calls from adding the same two fragments again.
        listChildFragment.clear();
        listChildFragment.add(accordingOfficeFragment);
        listChildFragment.add(accordingCourseFragment);
        // The child fragment manager is used because the tabs are nested inside this fragment
        // rather than in the activity.
        fragmentPagerAdapter = new FragmentPagerBaseAdapter(getChildFragmentManager(), listChildFragment);

        fragment2_viewpager.setAdapter(fragmentPagerAdapter);
        fragment2_viewpager.setCurrentItem(outCurrIndex);
        // The listener is set after setCurrentItem, so opening on page 0 does not call
        // onPageSelected. The first highlight therefore comes from the layout, not from this code.
        fragment2_viewpager.setOnPageChangeListener(new Pager2ChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_guid1:
                // Only the pager is moved here. The highlight change follows through
                // Pager2ChangeListener.onPageSelected.
                fragment2_viewpager.setCurrentItem(0);
                break;
            case R.id.tv_guid2:
                fragment2_viewpager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    public class Pager2ChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int pages) {
            // Each case highlights one title in main_bule and shows its cursor, and resets the
            // other title to black with its cursor hidden. Any page index other than 0 or 1 leaves
            // both unchanged.
            switch (pages) {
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
}
