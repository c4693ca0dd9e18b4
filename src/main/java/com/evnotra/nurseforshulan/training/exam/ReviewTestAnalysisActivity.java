/*
 * Shows the review of a quiz paper as a two-page ViewPager, one page for the full paper and one
 * for its wrong answers, with two header buttons acting as tabs. The papers, the start position
 * and the tab index sit in static fields shared with the two fragments, and setUpUI fills them
 * from the extras before the fragments are created. Page swipes and header taps both go through
 * showTab. An index sent back by an answer sheet reaches the fragment of the page shown through
 * onNewIntent.
 */
package com.evnotra.nurseforshulan.training.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.adapter.FragmentPagerBaseAdapter;
import com.evnotra.nurseforshulan.training.exam.fragment.ReviewAllTestFragment;
import com.evnotra.nurseforshulan.training.exam.fragment.ReviewErrorTestFragment;
import com.evnotra.nurseforshulan.vo.AccountPaperAnswerRespVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 测验错题分析: two tabs over a quiz paper, all questions (0) and wrong questions (1). It opens on
 * the wrong-question tab. The papers and positions are static because the tab fragments read them
 * from here.
 */
public class ReviewTestAnalysisActivity extends BaseActivity implements View.OnClickListener {

	/** Tab shown: 0 all questions, 1 wrong questions. */
	public static int currIndex = 1;
	/**
	 * Zero-based question index, set from the extras and from each index the answer sheet sends
	 * back.
	 */
	public static int currentPosition = 0;
	public static AccountPaperAnswerRespVO accountAllPaperAnswerRespVO = new AccountPaperAnswerRespVO();
	public static AccountPaperAnswerRespVO accountErrorPaperAnswerRespVO = new AccountPaperAnswerRespVO();

	private TextView tvAllReview;
	private TextView tvErrorReview;
	private ViewPager viewPage;
	private ReviewAllTestFragment reviewAllTestFragment;
	private ReviewErrorTestFragment reviewErrorTestFragment;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_review_test_analysis);
		disableSlideBack();
		setTitleVisibility(View.GONE);

		// Replaces the static papers on each start; a missing extra leaves null in place of the
		// empty defaults.
		accountErrorPaperAnswerRespVO = (AccountPaperAnswerRespVO) getBundle().getSerializable("examErrorPaperAnswerRespVO");
		accountAllPaperAnswerRespVO = (AccountPaperAnswerRespVO) getBundle().getSerializable("examAllPaperAnswerRespVO");
		currentPosition = getBundle().getInt("currentPosition", 0);
		// Reset on every start so that an earlier visit's tab does not carry over.
		currIndex = 1;

		tvAllReview = (TextView) findViewById(R.id.tv_all_review);
		tvErrorReview = (TextView) findViewById(R.id.tv_error_review);
		ImageView examTitleBackBtn = (ImageView) findViewById(R.id.exam_title_back_btn);
		tvAllReview.setOnClickListener(this);
		tvErrorReview.setOnClickListener(this);
		examTitleBackBtn.setOnClickListener(this);

		reviewAllTestFragment = new ReviewAllTestFragment();
		reviewErrorTestFragment = new ReviewErrorTestFragment();
		List<Fragment> listFragment = new ArrayList<Fragment>();
		listFragment.add(reviewAllTestFragment);
		listFragment.add(reviewErrorTestFragment);

		viewPage = (ViewPager) findViewById(R.id.viewPage);
		// Page 0 is the full paper and page 1 the wrong answers, in the order they were added to
		// the list.
		viewPage.setAdapter(new FragmentPagerBaseAdapter(getSupportFragmentManager(), listFragment));
		viewPage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTab(position);
			}
		});
		viewPage.setCurrentItem(currIndex);
		// Called directly as well, because no page-change callback comes when the pager is already
		// on that page.
		showTab(currIndex);
	}

	/**
	 * The answer sheet sends back the index chosen, which goes to the fragment of the tab shown.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int backViewIndex = intent.getIntExtra("backViewIndex", -1);
		// -1 means the intent carried no index, and then nothing changes.
		if (backViewIndex != -1) {
			currentPosition = backViewIndex;
			// currIndex follows the page shown, because showTab sets it on every page change.
			if (currIndex == 0) {
				reviewAllTestFragment.refreshUI(backViewIndex);
			} else {
				reviewErrorTestFragment.refreshUI(backViewIndex);
			}
		}
	}

	private void showTab(int position) {
		currIndex = position;
		if (position == 0) {
			tvAllReview.setTextColor(getResources().getColor(R.color.white));
			tvErrorReview.setTextColor(getResources().getColor(R.color.main_bule));
			tvAllReview.setBackgroundResource(R.drawable.left_corners_detail_click);
			tvErrorReview.setBackgroundResource(R.drawable.right_corners_detail_unclick);
		} else {
			tvAllReview.setTextColor(getResources().getColor(R.color.main_bule));
			tvErrorReview.setTextColor(getResources().getColor(R.color.white));
			tvAllReview.setBackgroundResource(R.drawable.left_corners_detail_unclick);
			tvErrorReview.setBackgroundResource(R.drawable.right_corners_detail_click);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.exam_title_back_btn:
				finish();
				break;
			case R.id.tv_all_review:
				viewPage.setCurrentItem(0);
				break;
			case R.id.tv_error_review:
				viewPage.setCurrentItem(1);
				break;
			default:
				break;
		}
	}
}
