/*
 * Lists the current user's exams in two tabs and keeps the list in step with the tab chosen. A tab
 * tap or a resume calls getData. getData asks the list endpoint for the account, hospital and
 * type, marks each entry that has an unsubmitted paper cached on the device, and fills the list
 * with the adapter for that tab.
 */
package com.evnotra.nurseforshulan.training.exam;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.exam.adapter.FinishedExamnationAdapter;
import com.evnotra.nurseforshulan.training.exam.adapter.NotExamnationAdapter;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ReleaseStudentRespVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的考试: two tabs, exams not yet taken (type 1) and exams taken (type 2). The tab shown is
 * reloaded on every resume, so a finished or continued exam shows its new state on return.
 */
public class HomeExamnationActivity extends BaseActivity implements View.OnClickListener {

	private static final int TYPE_NOT_EXAM = 1;
	private static final int TYPE_FINISHED_EXAM = 2;

	private String GET_EXAM_LIST = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/exam/v2.1.2/list";

	private TextView tvNotExam;
	private TextView tvFinishedExam;
	private ListView lvExamination;
	private TextView tvNoData;
	/**
	 * The tab shown, also sent as the type parameter; it starts on the not-taken tab.
	 */
	private int type = TYPE_NOT_EXAM;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_examnation);
		setTitle("我的考试");
		tvNotExam = (TextView) findViewById(R.id.tv_not_exam);
		tvFinishedExam = (TextView) findViewById(R.id.tv_finished_exam);
		lvExamination = (ListView) findViewById(R.id.lv_examination);
		tvNoData = (TextView) findViewById(R.id.tv_no_data);
		tvNotExam.setOnClickListener(this);
		tvFinishedExam.setOnClickListener(this);
		// Only the tab colours are set here; the list itself is loaded in onResume.
		showTab();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_not_exam:
				type = TYPE_NOT_EXAM;
				break;
			case R.id.tv_finished_exam:
				type = TYPE_FINISHED_EXAM;
				break;
			default:
				// Taps on other views change nothing and send no request.
				return;
		}
		showTab();
		getData();
	}

	private void showTab() {
		boolean notExam = type == TYPE_NOT_EXAM;
		tvNotExam.setTextColor(getResources().getColor(notExam ? R.color.main_bule : R.color.grayd));
		tvFinishedExam.setTextColor(getResources().getColor(notExam ? R.color.grayd : R.color.main_bule));
	}

	private void getData() {
		showLoading2("");
		// The tab is captured at send time so the reply can be matched to it, and so the adapter
		// chosen follows the request rather than a later tab switch.
		final int requestType = type;
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountId", CacheUtil.getUserId());
		params.put("hospitalId", CacheUtil.getHospitalId());
		params.put("type", String.valueOf(requestType));
		HttpUtil.sendGetRequest(this, GET_EXAM_LIST, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				dismissProgressDialog();
				showToast(msg);
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				// A reply for a tab that is no longer shown is dropped.
				if (requestType != type) {
					return;
				}
				if (result.isSuccess()) {
					// Entries are read from the result field of the reply.
					ArrayList<ReleaseStudentRespVO> list = result.toArray(ReleaseStudentRespVO.class, "result");
					// A paper cached on this phone and not yet submitted can be continued.
					for (ReleaseStudentRespVO vo : list) {
						if (CacheUtil.existUnfinishedPaper(HomeExamnationActivity.this, vo.getReleasePaperId())) {
							vo.setGoOn(true);
						}
					}
					if (requestType == TYPE_NOT_EXAM) {
						lvExamination.setAdapter(new NotExamnationAdapter(HomeExamnationActivity.this, list));
					} else {
						lvExamination.setAdapter(new FinishedExamnationAdapter(HomeExamnationActivity.this, list));
					}
					// An empty reply still replaces the adapter, so the old tab's rows go away and
					// the no-data text shows.
					tvNoData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					showToast(result.getErrMsg());
				}
			}
		});
	}
}
