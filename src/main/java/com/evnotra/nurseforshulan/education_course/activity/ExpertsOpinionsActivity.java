/*
 * Lists expert reviews: setUpUI reads the record list passed by the caller, and initView hands it
 * to an ExpertOpinionAdapter on the ListView.
 */
package com.evnotra.nurseforshulan.education_course.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.education_course.adapter.ExpertOpinionAdapter;
import com.evnotra.nurseforshulan.vo.ExpertAssessRecordVO;

import java.util.List;


public class ExpertsOpinionsActivity extends BaseActivity {

	private View rootView;
	private ListView lv_expertOpinion;
	private ExpertOpinionAdapter adapter;
	List<ExpertAssessRecordVO> list2;
	@Override
	public void setUpUI(Bundle arg0) {
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_expert_opinion, null);
		setContentView(rootView);
	    setTitle("专家点评");
	    // The caller must put a List of ExpertAssessRecordVO under the "data" extra; its size is
	    // read on the next line, so a missing extra stops setup there.
	    list2= (List<ExpertAssessRecordVO>) getIntent().getSerializableExtra("data");
	    Log.e("===专家===", "=========="+"点评"+"========size==="+list2.size());
		initView();
	}

	private void initView() {
		lv_expertOpinion=(ListView) findViewById(R.id.lv_expertOpinion);
		adapter=new ExpertOpinionAdapter(this, list2);
		lv_expertOpinion.setAdapter(adapter);
	}
}
