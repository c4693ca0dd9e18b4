/*
 * Hosts two pages in a ViewPager for reviewing a finished exam: page 0 reviews all questions and
 * page 1 reviews only the wrong ones. Both papers, the return index and the start position come
 * from the launch bundle and are stored in public static fields, so they outlive this instance and
 * are reachable from other classes. Tapping a tab text or swiping changes the page, and
 * onPageSelected records the page in currIndex and restyles both tabs. onNewIntent uses currIndex
 * to choose which fragment jumps to the returned question index.
 */
package com.evnotra.nurseforshulan.training.exam;

import android.content.Intent;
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
import com.evnotra.nurseforshulan.training.exam.fragment.ReviewAllExaminationFragment;
import com.evnotra.nurseforshulan.training.exam.fragment.ReviewErrorExaminationFragment;
import com.evnotra.nurseforshulan.vo.ExamPaperAnswerRespVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试结束后试题解析
 *
 */
public class ReviewExaminationAnalysisActivity extends BaseActivity implements View.OnClickListener {

	private View rootView;
	private ImageView examTitleBackBtn;
	private TextView tvErrorReview;//错题回顾
	private TextView tvAllReview;//全部题目回顾

	private List<Fragment> listFragment = new ArrayList<Fragment>();
	private FragmentPagerBaseAdapter fragmentPagerOutBaseAdapter;
	/**
	 * Static index of the selected page; it persists across instances until onDestroy resets it.
	 */
	public static int currIndex = 0;
	private ViewPager viewPage;
	private ReviewAllExaminationFragment reviewAllExaminationFragment;
	private ReviewErrorExaminationFragment reviewErrorExaminationFragment;
	/**
	 * Static holders are overwritten on every setUpUI, and become null if the bundle lacks the
	 * key.
	 */
	public static ExamPaperAnswerRespVO examErrorPaperAnswerRespVO = new ExamPaperAnswerRespVO();
	public static ExamPaperAnswerRespVO examAllPaperAnswerRespVO = new ExamPaperAnswerRespVO();
	public static int backViewIndex;
	public static int currentPosition = 0;//当前题目列表中的位置（默认第一题）
	
	@Override
	public void setUpUI(Bundle savedInstanceState) {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_review_examination_analysis, null);
		setContentView(rootView);
		disableSlideBack();//禁用手势侧滑返回
		setTitleVisibility(View.GONE);//隐藏标题
		
		examErrorPaperAnswerRespVO = (ExamPaperAnswerRespVO) getBundle().getSerializable("examErrorPaperAnswerRespVO");
		examAllPaperAnswerRespVO = (ExamPaperAnswerRespVO) getBundle().getSerializable("examAllPaperAnswerRespVO");
		backViewIndex = getBundle().getInt("backViewIndex", -1);
	    currentPosition = getBundle().getInt("currentPosition", 0);
	    
		initView();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		backViewIndex = intent.getIntExtra("backViewIndex",-1);
		currentPosition = backViewIndex;
		// -1 means no index came back; otherwise only the fragment on the visible page is moved to
		// the given position.
		if(backViewIndex != -1){
			if(currIndex ==0){
				reviewAllExaminationFragment.refreshUI(currentPosition);
			}else{
				reviewErrorExaminationFragment.refreshUI(currentPosition);
			}
		}
	}

	private void initView() {
		tvErrorReview = (TextView)findViewById(R.id.tv_error_review);
		tvAllReview = (TextView)findViewById(R.id.tv_all_review);
		examTitleBackBtn = (ImageView)findViewById(R.id.exam_title_back_btn);

		tvErrorReview.setOnClickListener(this);
		tvAllReview.setOnClickListener(this);
		examTitleBackBtn.setOnClickListener(this);

		viewPage = (ViewPager) findViewById(R.id.viewPage);
		initViewPager();
	}

	private void initViewPager() {
		
		// The null checks create each fragment only once for this instance before it is added to
		// the pager list.
		if(reviewAllExaminationFragment == null){
			reviewAllExaminationFragment = new ReviewAllExaminationFragment();
		}
		if(reviewErrorExaminationFragment == null){
			reviewErrorExaminationFragment = new ReviewErrorExaminationFragment();
		}
		
		// The list order fixes the page indices: all questions at 0 and wrong questions at 1,
		// matching onPageSelected and the tab clicks.
		listFragment.add(reviewAllExaminationFragment);//全部回顾
		listFragment.add(reviewErrorExaminationFragment);//错题回顾

		fragmentPagerOutBaseAdapter = new FragmentPagerBaseAdapter(getSupportFragmentManager(), listFragment);
		viewPage.setAdapter(fragmentPagerOutBaseAdapter);
		//默认到第一页
		viewPage.setCurrentItem(currIndex);

		// The listener is attached after the initial setCurrentItem, so that first selection does
		// not run onPageSelected.
		viewPage.setOnPageChangeListener(new PagerChangeListener());
	}

	/**
	 * page切换监听
	 *
	 */
	public class PagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Each case swaps the text colours and the left and right corner backgrounds so that
			// only the selected tab appears highlighted.
			switch (position) {
			case 0:
				currIndex = 0;
				tvAllReview.setTextColor(getResources().getColor(R.color.white));
				tvErrorReview.setTextColor(getResources().getColor(R.color.main_bule));
				tvAllReview.setBackgroundResource(R.drawable.left_corners_detail_click);
				tvErrorReview.setBackgroundResource(R.drawable.right_corners_detail_unclick);
				break;
			case 1:
				currIndex = 1;
				tvAllReview.setTextColor(getResources().getColor(R.color.main_bule));
				tvErrorReview.setTextColor(getResources().getColor(R.color.white));
				tvAllReview.setBackgroundResource(R.drawable.left_corners_detail_unclick);
				tvErrorReview.setBackgroundResource(R.drawable.right_corners_detail_click);
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exam_title_back_btn:
			this.finish();
			break;
		case R.id.tv_all_review:
			// Tab clicks only move the pager; the styling follows through onPageSelected.
			viewPage.setCurrentItem(0);
			break;
		case R.id.tv_error_review:
			viewPage.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Resetting the static page index makes the next launch open on the all-questions page.
		currIndex = 0;
		super.onDestroy();
	}
}
