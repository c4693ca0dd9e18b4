/*
 * Shows a screen titled 专家组 built from activity_expert_opinion, the same layout
 * ExpertsOpinionsActivity inflates; setUpUI inflates it and initView binds nothing further.
 */
package com.evnotra.nurseforshulan.education_course.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;

public class EducationExpertGroupActivity extends BaseActivity {

	private View rootView;

	@Override
	public void setUpUI(Bundle arg0) {
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_expert_opinion, null);
		setContentView(rootView);
	    setTitle("专家组");
		initView();
	}

	private void initView() {

	}
}
