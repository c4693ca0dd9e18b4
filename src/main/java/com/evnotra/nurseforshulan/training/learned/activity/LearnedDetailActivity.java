/*
 * Shows the detail of one learned course. It reads releaseId, courseId and overdueflag from the
 * launch extras and posts them, with the user id, to the course-detail endpoint. A successful
 * reply builds a SubjectDetailAdapter for the list, sets the title to the course name and fills in
 * the exercise-record and error counts. The list header holds a collapsible introduction whose
 * toggle keys off its own label text. Results from screens started here either store a video pause
 * time (code 100) or reload the detail (code 200).
 */
package com.evnotra.nurseforshulan.training.learned.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.training.TrainMainActivity;
import com.evnotra.nurseforshulan.training.obligate.adapter.SubjectDetailAdapter;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.CouserDetailRespForAppVO;
import com.evnotra.nurseforshulan.vo.KeyValueVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.Map;

@ActionLog(currentId = "40401")
public class LearnedDetailActivity extends BaseActivity implements View.OnClickListener {
	private ListView lvBottom;

	private TextView tvLearnedSum, tvLearnedErrorSum;
	private TextView tvSubjectIntro, tvOpenClose;//课程详情
	private ImageView ivOpenClose;//课程详情

	private View view;
	private SubjectDetailAdapter subjectDetailAdapter;//课程相关信息及问题
	private CouserDetailRespForAppVO appVO;//课程详情

	private long courseId,releaseId;//课程Id
	private int overdueflag;//是否过期
	private String GET_SUBJECT_DETAIL = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/course/read/getCourseDetail";
	private LinearLayout llTop;


	@Override
	public void setUpUI(Bundle arg0) {
		view = LayoutInflater.from(this).inflate(R.layout.activity_learned_detail, null);
		setContentView(view);
		// The launch intent must carry an extras bundle, since getExtras() is dereferenced
		// directly. Missing ids fall back to 0.
		releaseId = getIntent().getExtras().getLong("releaseId", 0);
		overdueflag = getIntent().getExtras().getInt("overdueflag");
		courseId = getIntent().getExtras().getLong("courseId", 0);
		initViews();
		// getData runs after initViews because its callback writes into the header views looked up
		// there.
		getData();

	}

	private void initViews() {
		setTitle("已学课程详情");
		lvBottom = (ListView) findViewById(R.id.lv_bottom);
		tvLearnedErrorSum = (TextView) findViewById(R.id.tv_learned_error_sum);
		tvLearnedSum = (TextView) findViewById(R.id.tv_learned_sum);
		lvBottom = (ListView) findViewById(R.id.lv_bottom);
		View headerView = LayoutInflater.from(this).inflate(R.layout.layout_train_header_learned, null);
		// The header is added here, before the adapter is set in the request callback, which older
		// ListView versions require.
		lvBottom.addHeaderView(headerView);
		llTop = (LinearLayout) headerView.findViewById(R.id.ll_top);
		tvSubjectIntro = (TextView) headerView.findViewById(R.id.tv_subject_intro);
		tvOpenClose = (TextView) headerView.findViewById(R.id.tv_open_close);
		ivOpenClose = (ImageView) headerView.findViewById(R.id.iv_open_close);

		tvOpenClose.setOnClickListener(this);
		ivOpenClose.setOnClickListener(this);
	}

	private void getData() {
		showLoading2("");
		Map<String, String> params = ImmutableMap.of(
				"releaseId", String.valueOf(releaseId),
				"accountId", CacheUtil.getUserId(),
				"courseId", String.valueOf(courseId));
		// Both callbacks close the loading dialog opened by showLoading2; a failure shows nothing
		// else.
		HttpUtil.sendPostRequest(this, GET_SUBJECT_DETAIL, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				dismissProgressDialog();
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				if (result.isSuccess()) {
					// Each successful load, including a reload after result code 200, builds a new
					// adapter rather than updating the old one.
					appVO = result.toObject(CouserDetailRespForAppVO.class);
					appVO.setReleaseId(releaseId);
					subjectDetailAdapter = new SubjectDetailAdapter(LearnedDetailActivity.this, appVO);
					subjectDetailAdapter.setOverdueflag(overdueflag);
					lvBottom.setAdapter(subjectDetailAdapter);
					setTitle(appVO.getCourseName());
					tvSubjectIntro.setText(appVO.getIntroduction());
					// The line count is only known after the TextView is laid out, so the check is
					// posted to run after layout. An introduction of more than two lines is
					// clamped to two with the toggle kept. Two lines or fewer hides both the
					// toggle text and the arrow.
					tvSubjectIntro.post(new Runnable() {
						@Override
						public void run() {
							int count = tvSubjectIntro.getLineCount();
							if (count > 2) {
								tvSubjectIntro.setMaxLines(2);
							} else {
								tvOpenClose.setVisibility(View.GONE);
								ivOpenClose.setVisibility(View.GONE);
							}
						}
					});

					// The learned count is the size of the exercise-record list, e.g. three
					// records show "3". The error count is shown as getErrNum returns it.
					tvLearnedSum.setText(String.valueOf(appVO.getExerciseRecordRespDTOList().size()));
					tvLearnedErrorSum.setText(String.valueOf(appVO.getErrNum()));

				} else {
					showToast(result.getErrMsg());
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 stores the returned pauseTime under the key "userId:RESOURCE_ID", e.g. user 42
		// gives "42:" followed by the resource id. A missing extra stores 0. Code 200 simply
		// reloads the whole detail.
		if (resultCode == 100) { //保存视频播放进度
			int pauseTime = data.getIntExtra("pauseTime", 0);
			KeyValueVO keyValueVO = new KeyValueVO();
			keyValueVO.setKey(CacheUtil.getUserId() + ":" + TrainMainActivity.RESOURCE_ID);
			keyValueVO.setValue(String.valueOf(pauseTime));
			CacheUtil.saveUserTrainVideoProgress(keyValueVO);
		} else if (resultCode == 200) { //刷新数据
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_open_close:
				openAndClose();
				break;
			case R.id.iv_open_close:
				openAndClose();
				break;
		}
	}
	
	private void openAndClose() {
		// The label text is the toggle state. "全部简介" means collapsed, so the intro expands to 100
		// lines and shows the up arrow. Any other label collapses it back to two lines with the
		// down arrow.
		if ("全部简介".equals(tvOpenClose.getText().toString())) {
			tvSubjectIntro.setMaxLines(100);
			tvOpenClose.setText("收起");
			ivOpenClose.setImageResource(R.drawable.arrow_up_blue);
		} else {
			tvSubjectIntro.setMaxLines(2);
			tvOpenClose.setText("全部简介");
			ivOpenClose.setImageResource(R.drawable.arrow_down_blue);
		}
	}
}
