/*
 * Hosts a two-tab pager for one public course: a detail fragment and an expert review fragment,
 * both created from the ExpertReviewClassVO passed in the intent. The standard title bar is hidden
 * and replaced by a back image and two tab labels; clicking a label moves the pager, and
 * PagerChangeListener restyles the labels whenever a page is selected. getListFragment exposes the
 * fragment list the pager adapter was built from.
 */
package com.evnotra.nurseforshulan.education_course.activity;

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
import com.evnotra.nurseforshulan.education_course.fragment.PublicCourseDetailFragment;
import com.evnotra.nurseforshulan.education_course.fragment.PublicCourseExpertJudgeFragment;
import com.evnotra.nurseforshulan.vo.ExpertReviewClassVO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>功能描述: 护理继续教育——内类：》公开课课程详情</p>
 */
public class PublicCourseDetailActivity extends BaseActivity implements View.OnClickListener{

    private View rootView;
    private ImageView iv_left;
    private TextView tv_course_detail,tv_expert_comment;
    private ViewPager vp_courseDetail;
    private FragmentPagerBaseAdapter fragmentPagerAdapter;
    /**
     * Passed under the "expertReviewClassVO" key, read once in setUpUI and handed to both
     * fragments' newInstance before the pager is built.
     */
    private ExpertReviewClassVO bean;
    // Tab选中项，默认是 课程详情 选项卡
    private int currIndex = 0;

    private PublicCourseDetailFragment publicCourseDetailFragment;
    private PublicCourseExpertJudgeFragment publicCourseExpertJudgeFragment;

    private List<Fragment> listFragment = new ArrayList<Fragment>();

    @Override
    public void setUpUI(Bundle arg0) {
        rootView = LayoutInflater.from(this).inflate(
                R.layout.activity_public_coursedetail, null);
        setContentView(rootView);
        setTitleVisibility(View.GONE);
        bean = (ExpertReviewClassVO) getIntent().getExtras().getSerializable("expertReviewClassVO");
        initView();
    }

    private void initView(){
        tv_course_detail = (TextView) findViewById(R.id.tv_course_detail);
        tv_expert_comment =(TextView) findViewById(R.id.tv_expert_comment);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        tv_course_detail.setOnClickListener(this);
        tv_expert_comment.setOnClickListener(this);

        vp_courseDetail = (ViewPager) findViewById(R.id.vp_courseDetail);

        initViewPager();
    }

    private void initViewPager(){
        // Fragments are created only when still null, then added in detail-then-review order, so
        // pager indexes 0 and 1 match the two tab labels.
        if (publicCourseDetailFragment == null) {
            publicCourseDetailFragment = PublicCourseDetailFragment.newInstance(bean);
        }
        if (publicCourseExpertJudgeFragment == null) {
            publicCourseExpertJudgeFragment = PublicCourseExpertJudgeFragment.newInstance(bean);
        }
        listFragment.add(publicCourseDetailFragment);
        listFragment.add(publicCourseExpertJudgeFragment);
        fragmentPagerAdapter = new FragmentPagerBaseAdapter(getSupportFragmentManager(), listFragment);
        vp_courseDetail.setAdapter(fragmentPagerAdapter);
        // Starting page comes from currIndex, which is 0 at launch.
        vp_courseDetail.setCurrentItem(currIndex);
        // The listener is attached after the initial setCurrentItem, so that first selection does
        // not run the restyling in onPageSelected.
        vp_courseDetail.setOnPageChangeListener(new PagerChangeListener());
    }

    @Override
    public void onClick(View v) {
        // Tab labels map to pager pages 0 and 1 and the back image closes the activity; tab
        // colours change through onPageSelected, not here.
        switch (v.getId()){
            case R.id.tv_course_detail:
                vp_courseDetail.setCurrentItem(0);
                break;
            case R.id.tv_expert_comment:
                vp_courseDetail.setCurrentItem(1);
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }

    /**
     * Returns the live list in pager order, not a copy.
     */
    public List<Fragment> getListFragment(){
        return listFragment;
    }

    public class PagerChangeListener implements ViewPager.OnPageChangeListener  {

        @Override
        public void onPageScrollStateChanged(int index) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            // The selected page is recorded, then the selected tab gets white text and a clicked
            // corner background while the other gets main_bule text and the unclicked background.
            currIndex = index;
            switch (index){
                case 0:
                    //Fragment1为课程详情页面，挂在选项卡course_detail下面
                    tv_course_detail.setTextColor(getResources().getColor(R.color.white));
                    tv_expert_comment.setTextColor(getResources().getColor(R.color.main_bule));
                    tv_course_detail.setBackgroundResource(R.drawable.left_corners_detail_click);
                    tv_expert_comment.setBackgroundResource(R.drawable.right_corners_detail_unclick);
                    break;
                case 1:
                    tv_expert_comment.setTextColor(getResources().getColor(R.color.white));
                    tv_course_detail.setTextColor(getResources().getColor(R.color.main_bule));
                    tv_course_detail.setBackgroundResource(R.drawable.left_corners_detail_unclick);
                    tv_expert_comment.setBackgroundResource(R.drawable.right_corners_detail_click);
                    break;
            }
        }
    }
}
