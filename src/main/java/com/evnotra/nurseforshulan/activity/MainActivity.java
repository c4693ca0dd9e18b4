/*
 * Hosts the six main tabs in a TabHost, with each tab running its own activity, and keeps the tab
 * bar's text views in step with the current tab. onCreate publishes itself and several views
 * through static fields for the tab pages. It builds the tabs from three parallel arrays,
 * highlights the first tab and starts the version check. checkPassWord is a static entry point
 * that sends the user to the password check page when the cached account has a weak password that
 * has not been exempted.
 */
package com.evnotra.nurseforshulan.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.education_course.activity.EducationCourseActivity;
import com.evnotra.nurseforshulan.home_patient.activity.InpatientAreaActivity;
import com.evnotra.nurseforshulan.training.HomeTrainActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.UpDateVersionUtils;

/**
 * <p>Description:主页 tabactivity：首页、培训、病区、课程、发现、我的</p>
 */
public class MainActivity extends TabActivity implements View.OnClickListener {

	/** 最近创建的主页及其视图，供各 tab 页与引导层使用 */
	public static Activity MAIN_ACTIVITY;
	public static TabHost mTabHost;
	public static FrameLayout flTabContent;
	public static LinearLayout group_top;
	public static View push_layout;

	/** tab 顺序即下标：培训固定为 1 */
	private static final String[] TAGS = {"home", "train", "patient", "course", "find", "me"};
	/**
	 * TAGS, TAB_CLASSES and TAB_VIEW_IDS are read with the same index, so tab i uses the i-th
	 * entry of all three. Reordering one array alone links the bar to the wrong pages.
	 */
	private static final Class<?>[] TAB_CLASSES = {HomeMainActivityNew.class, HomeTrainActivity.class,
			InpatientAreaActivity.class, EducationCourseActivity.class, HomeFindActivity.class, HomeMeActivity.class};
	private static final int[] TAB_VIEW_IDS = {R.id.tab_home, R.id.tab_train, R.id.tab_patient,
			R.id.tab_course, R.id.tab_find, R.id.tab_me};

	private TextView[] tabViews = new TextView[TAB_VIEW_IDS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MAIN_ACTIVITY = this;
		// requestWindowFeature must come before setContentView, otherwise the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		mTabHost = getTabHost();
		for (int i = 0; i < TAGS.length; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(TAGS[i]).setIndicator(TAGS[i])
					.setContent(new Intent(this, TAB_CLASSES[i])));
			tabViews[i] = (TextView) findViewById(TAB_VIEW_IDS[i]);
			tabViews[i].setOnClickListener(this);
		}
		flTabContent = (FrameLayout) findViewById(android.R.id.tabcontent);
		group_top = (LinearLayout) findViewById(R.id.group_top);
		push_layout = findViewById(R.id.push_layout);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Every tab change, including setCurrentTab from onClick, passes through here to
				// refresh the highlighted text.
				selectTabView(mTabHost.getCurrentTab());
			}
		});
		// The first addTab made tab 0 current before the listener existed, so that tab is
		// highlighted directly here.
		selectTabView(0);

		UpDateVersionUtils.mainUpDateVersion(this, "", "", "");
	}

	private void selectTabView(int index) {
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(i == index);
			tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.main_bule : R.color.main_gray));
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
			if (v.getId() == TAB_VIEW_IDS[i]) {
				mTabHost.setCurrentTab(i);
			}
		}
	}

	/**
	 * 版本检查为最新后调用：弱密码且未免检时，强制进入重置密码页
	 */
	public static void checkPassWord() {
		// Does nothing before any MainActivity has been created. When it does act, the check page
		// opens on top of the most recently created MainActivity.
		if (MAIN_ACTIVITY != null && CacheUtil.getSimplePassword() && !CacheUtil.getFreeChrckPassword()) {
			Bundle bundle = new Bundle();
			bundle.putString("check", "check");
			TransitionUtil.startActivity(MAIN_ACTIVITY, CheckVerificationPwActivity.class, bundle);
		}
	}
}
