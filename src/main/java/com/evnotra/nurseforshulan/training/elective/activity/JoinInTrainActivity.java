/*
 * Shows an elective course's detail and resources and lets the user join or leave it. setUpUI
 * reads the release id, course id and join flag from the intent, builds the header views, then
 * checks for a newer course version and loads the detail at the same time. The detail response
 * fills the title and intro and builds two adapters. The join flag then decides the button's look
 * and which adapter the list shows. A button click posts a join or leave request, and
 * onActivityResult records video progress returned by the player.
 */
package com.evnotra.nurseforshulan.training.elective.activity;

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
import com.evnotra.nurseforshulan.training.elective.adapter.BeLearningAdapter;
import com.evnotra.nurseforshulan.training.elective.adapter.JoinTrainAdapter;
import com.evnotra.nurseforshulan.training.obligate.adapter.SubjectDetailAdapter;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.StringUtils;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.CourseFileAndExerciseItemVO;
import com.evnotra.nurseforshulan.vo.CouserDetailRespForAppVO;
import com.evnotra.nurseforshulan.vo.KeyValueVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * 选修课课程详情页;也是课程资源页
 *
 */
@ActionLog(currentId="40301")
public class JoinInTrainActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvJoinTrain;
	private ListView lvBottom;
	private TextView tvSubjectTitle;
	private TextView tvSubjectIntro;
	private TextView tvOpenClose;
	private ImageView ivOpenClose;
	private long releaseId;
	private long courseId;
	/**
	 * Shared by getData and getDetail; only getDetail adds courseId to the parameters.
	 */
	private String GET_SUBJECT_DETAIL = Constants.NURSE_TRAIN_REQUEST_PREFIX+"/nursetrain/course/read/getCourseDetail";
	private String JOIN_THE_TRAIN = Constants.NURSE_TRAIN_REQUEST_PREFIX+"/nursetrain/course/write/joinMyCourse";
	private String GET_UPDATE_FLAG = Constants.NURSE_TRAIN_REQUEST_PREFIX+"/nursetrain/app/course/v1.0.1/updateCourseJudge";
	/**
	 * Drives the button and the list: 0 not joined, 1 joined, 100 button hidden. It starts from
	 * the intent extra, getData replaces it with the server value, and a successful join or leave
	 * flips it between 0 and 1.
	 */
	private int joinLearnFlag;
	private JoinTrainAdapter joinTrainAdapter;
	private SubjectDetailAdapter subjectDetailAdapter;
	private LinearLayout llTop;
	private CouserDetailRespForAppVO appVO;
	
	/**
	 * Handle of the getData request, kept so the update dialog's cancel button can abort it before
	 * closing the page.
	 */
	private org.xutils.common.Callback.Cancelable cancelableGetSubjectDetail = null;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_join_train, null);
		setContentView(view);
		setTitleVisibility(View.GONE);
		
		// Missing extras give ids of 0 and a flag of 0, the not-joined state.
		releaseId = getIntent().getExtras().getLong("releaseId", 0);
		courseId = getIntent().getExtras().getLong("courseId", 0);
		joinLearnFlag = getIntent().getExtras().getInt("joinLearnFlag", 0);


		// Views must exist before either request starts, because both callbacks write into them;
		// the update check and the detail load do not wait for each other.
		initViews();
		getUpdateFlag();
		getData();
		
	}

	private void initViews() {
		lvBottom = (ListView) findViewById(R.id.lv_bottom);
		View headerView = LayoutInflater.from(this).inflate(R.layout.layout_train_header, null);
		lvBottom.addHeaderView(headerView);
		llTop = (LinearLayout) headerView.findViewById(R.id.ll_top);
		tvJoinTrain = (TextView) findViewById(R.id.tv_join_train);
		tvSubjectTitle = (TextView) headerView.findViewById(R.id.tv_subject_title);
		tvSubjectIntro = (TextView) headerView.findViewById(R.id.tv_subject_intro);
		tvOpenClose = (TextView) headerView.findViewById(R.id.tv_open_close);
		ivOpenClose = (ImageView) headerView.findViewById(R.id.iv_open_close);
		
		tvOpenClose.setOnClickListener(this);
		ivOpenClose.setOnClickListener(this);
		tvJoinTrain.setOnClickListener(this);
		
		// No detail has arrived yet, so both adapters are null and only the button changes; a flag
		// of 1 here already starts getDetail.
		setTvJoinTrainState(joinLearnFlag);
	}

	/**
	 * 设置加入学习和取消加入学习的状态
	 * @param joinLearnFlag 加入学习的状态（int）
	 */
	
	private void setTvJoinTrainState(int joinLearnFlag) {
		if (joinLearnFlag == 0) {
			tvJoinTrain.setText("加入学习");
			tvJoinTrain.setTextColor(getResources().getColor(R.color.white));
			tvJoinTrain.setBackgroundColor(getResources().getColor(R.color.main_bule));
			if (joinTrainAdapter != null) {
				lvBottom.setAdapter(joinTrainAdapter);
			}
		}
		else if (joinLearnFlag == 1) {
			// Every switch to the joined state refreshes the detail, including after a successful
			// join; its callback puts subjectDetailAdapter on the list.
			getDetail();
			tvJoinTrain.setText("取消加入");
			tvJoinTrain.setTextColor(getResources().getColor(R.color.gray6));
			tvJoinTrain.setBackgroundColor(getResources().getColor(R.color.white));
			if (subjectDetailAdapter != null) {
				lvBottom.setAdapter(subjectDetailAdapter);
			}
		}
		else if (joinLearnFlag == 100) {
			// With the button gone, onClick can never reach a join or leave request from this
			// state.
			tvJoinTrain.setVisibility(View.GONE);
			if (joinTrainAdapter != null) {
				lvBottom.setAdapter(joinTrainAdapter);
			}
		}
	}
	
	/**
	 * 选修课详情接口
	 */
	private void getDetail() {
		// Guava's ImmutableMap.of rejects null values, so a null user id throws before any request
		// is sent.
		Map<String, String> params = ImmutableMap.of(
				"releaseId", (releaseId+""),
				"accountId", CacheUtil.getUserId(),
				"courseId", (courseId+""));
		HttpUtil.sendPostRequest(this, GET_SUBJECT_DETAIL, params, false, new HttpStringCallback<String>(){

			@Override
			public void onFailed(HttpException exception, String msg) {
				dismissProgressDialog();
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				if (result.isSuccess()) {
					// Both adapters are rebuilt from the fresh response; unlike getData, the list
					// switches straight to the resource adapter without looking at the flag.
					appVO = (CouserDetailRespForAppVO) result.toObject(CouserDetailRespForAppVO.class);
					appVO.setReleaseId(releaseId);
					
					tvSubjectTitle.setText(appVO.getCourseName());
					tvSubjectIntro.setText(appVO.getIntroduction());
					
					joinTrainAdapter = new JoinTrainAdapter(JoinInTrainActivity.this, appVO.getCouserDetailRespDTOList(), appVO.getJoinLearnFlag(), releaseId);
					
					subjectDetailAdapter = new SubjectDetailAdapter(JoinInTrainActivity.this, appVO);
					if (subjectDetailAdapter != null) {
						lvBottom.setAdapter(subjectDetailAdapter);
					}
				}
				else {
					showToast(result.getErrMsg());
				}
			}
			
		});
	}
	
	private void getData() {
		// The loading dialog opened here is closed in both the failure and the success callback.
		showLoading2("");
		Map<String, String> params = ImmutableMap.of(
				"releaseId", (releaseId+""),
				"accountId", CacheUtil.getUserId());
		cancelableGetSubjectDetail = HttpUtil.sendPostRequest(this, GET_SUBJECT_DETAIL, params, false, new HttpStringCallback<String>(){

			@Override
			public void onFailed(HttpException exception, String msg) {
				dismissProgressDialog();
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				if (result.isSuccess()) {
					appVO = (CouserDetailRespForAppVO) result.toObject(CouserDetailRespForAppVO.class);
					appVO.setReleaseId(releaseId);
					
					tvSubjectTitle.setText(appVO.getCourseName());
					tvSubjectIntro.setText(appVO.getIntroduction());
					//控制tvOpenClose和ivOpenClose的显示与隐藏
					tvSubjectIntro.post(new Runnable() {
						@Override
						public void run() {
							int count = tvSubjectIntro.getLineCount();
							if (count > 2) {
								tvSubjectIntro.setMaxLines(2);
								tvOpenClose.setVisibility(View.VISIBLE);
								ivOpenClose.setVisibility(View.VISIBLE);
							}
							else {
								tvOpenClose.setVisibility(View.GONE);
								ivOpenClose.setVisibility(View.GONE);
							}
						}
					});
					
					
					// A caller-supplied 100 overrides the server flag, so the button stays hidden
					// after the server value is copied into the field below.
					if (joinLearnFlag == 100) {
						appVO.setJoinLearnFlag(100);
					}
					joinTrainAdapter = new JoinTrainAdapter(JoinInTrainActivity.this, appVO.getCouserDetailRespDTOList(), appVO.getJoinLearnFlag(), releaseId);
					
					subjectDetailAdapter = new SubjectDetailAdapter(JoinInTrainActivity.this, appVO);
					
					// The field, button and list follow the server flag here, so onClick and
					// postJoinTrainData act on the same state.
					joinLearnFlag = appVO.getJoinLearnFlag();
					setTvJoinTrainState(appVO.getJoinLearnFlag());
				}
				else {
					showToast(result.getErrMsg());
				}
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_join_train: //加入学习
			// Joining posts at once; leaving first asks for confirmation in a dialog that cannot
			// be dismissed by tapping outside it.
			if (joinLearnFlag == 0) {//表示想要加入学习
				//阿里云接入
				Map<String, String> params = new HashMap<String, String>();
				params.put("browse_in_page_id", "4030103");
				params.put("browse_in_page_type", "click");
				AliyunLogUtil.sendBrowseActionLog(this, "317hu_android_browse_action", "bz_317hu_prod_app_browse_action", params);
				postJoinTrainData();
			}
			else if (joinLearnFlag == 1) {//表示想要取消加入学习
				AlertDialog alertDialog = new AlertDialog(JoinInTrainActivity.this)
					.setDisplayMsg("温馨提示", "您确定要取消加入学习？", false);
				alertDialog.setCancelable(false);
				alertDialog.setPositive("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						Map<String, String> params = new HashMap<String, String>();
						// The logged page id depends on whether the screen was opened from
						// BeLearningAdapter.
						if (BeLearningAdapter.class.getCanonicalName().equals(getFromClass())) {
							params.put("browse_in_page_id", "403020103");
						}
						else {
							params.put("browse_in_page_id", "4030104");
						}
						params.put("browse_in_page_type", "click");
						AliyunLogUtil.sendBrowseActionLog(JoinInTrainActivity.this, "317hu_android_browse_action", "bz_317hu_prod_app_browse_action", params);
						postJoinTrainData();
					}
				});
				alertDialog.setNegative("取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				alertDialog.show();
			}
			
			break;
		case R.id.tv_open_close://全部简介
			openAndClose();
			break;
		case R.id.iv_open_close://全部简介
			openAndClose();
			break;

		default:
			break;
		}
	}

	/**
	 * 加入或取消加入学习
	 */
	private void postJoinTrainData() {
		showLoading2("");
		// Type 1 joins and -1 leaves; the flag held before the response arrives decides which is
		// sent.
		String type = "1";
		if (joinLearnFlag == 0) {
			type = "1";
		}
		else if (joinLearnFlag == 1) {
			type = "-1";
		}
		Map<String, String> params = ImmutableMap.of(
				"type", type,
				"releaseId", (releaseId+""),
				"accountId", CacheUtil.getUserId(),
				"accountName", CacheUtil.getUserInfo().getName());
		HttpUtil.sendPostRequest(this, JOIN_THE_TRAIN, params, false, new HttpStringCallback<String>(){

			@Override
			public void onFailed(HttpException exception, String msg) {
				dismissProgressDialog();
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				if (result.isSuccess()) {
					// 改变该页面的按钮状态
					if (joinLearnFlag == 0) {//点击的是加入学习
						joinLearnFlag = 1;
					}
					else if (joinLearnFlag == 1) {//点击的是取消加入学习
						joinLearnFlag = 0;
					}
					
					// The adapter is still null if no detail has loaded yet; it then picks up the
					// new flag when the detail is rebuilt.
					if (joinTrainAdapter != null) {
						joinTrainAdapter.setJoinLearnFlag(joinLearnFlag);
					}
					
					setTvJoinTrainState(joinLearnFlag);
				}
				else {
					showToast(result.getErrMsg());
				}
			}
			
		});
	}

	private void openAndClose() {
		// The current label decides the direction; 100 lines serves as the expanded limit.
		if ("全部简介".equals(tvOpenClose.getText().toString())) {
			tvSubjectIntro.setMaxLines(100);
			tvOpenClose.setText("收起");
			ivOpenClose.setImageResource(R.drawable.arrow_up_blue);
		}
		else {
			tvSubjectIntro.setMaxLines(2);
			tvOpenClose.setText("全部简介");
			ivOpenClose.setImageResource(R.drawable.arrow_down_blue);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 100 carries a pause position for the resource whose id is held in
		// TrainMainActivity.RESOURCE_ID; result 200 reloads the whole detail.
		if (resultCode == 100) {
			int pauseTime = data.getIntExtra("pauseTime", 0);
			
			CourseFileAndExerciseItemVO studyItem = subjectDetailAdapter.getItemVOByResourceId(TrainMainActivity.RESOURCE_ID);
			studyItem.setResourceId(TrainMainActivity.RESOURCE_ID);//RESOURCE_ID是静态变量，可直接使用
			//剩余时长不足1000时视为播放完成
			if (StringUtils.isNumber(studyItem.getVideoTime())) {
				// With videoTime "60000" and pauseTime 59500, 500 remains and the item is marked
				// finished (2). With pauseTime 30000, 30000 remains and the next branch applies.
				if ((Integer.valueOf(studyItem.getVideoTime())-pauseTime) < 1000) {
					studyItem.setStatus(2);
				}
				else {
					// Status 0 or 1 becomes 1, learning; an item already at 2 keeps its finished
					// status.
					if (studyItem.getStatus() == 0 || studyItem.getStatus()==1) {
						studyItem.setStatus(1);//学习中
					}
				}
			}
			else {
				// A video length that is not a number cannot be compared, so the item is treated
				// as finished.
				studyItem.setStatus(2);
			}
			subjectDetailAdapter.studySubjectItem(studyItem);
			//缓存视频观看的进度
			KeyValueVO keyValueVO = new KeyValueVO();
			// The key joins the user id and the resource id, so progress is kept per user and per
			// resource.
			keyValueVO.setKey(CacheUtil.getUserId()+":"+TrainMainActivity.RESOURCE_ID);
			keyValueVO.setValue(String.valueOf(pauseTime));
			CacheUtil.saveUserTrainVideoProgress(keyValueVO);
		}
		else if (resultCode == 200) {
			//重新请求列表
			getData();
		}
	}
	
	/**
	 * 查询课程是否有新版本
	 */
	private void getUpdateFlag() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountId", CacheUtil.getUserId());
		params.put("releaseId", String.valueOf(releaseId));
		params.put("courseId", String.valueOf(courseId));
		HttpUtil.sendGetRequest(this, GET_UPDATE_FLAG, params, false, new HttpStringCallback<String>(){

			@Override
			public void onFailed(HttpException exception, String msg) {
				
			}

			@Override
			public void onSucceed(BaseResult result) {
				if (result.isSuccess()) {
					// Data "1" means a newer version exists; any other value, an error result or a
					// failed request shows nothing.
					if ("1".equals(result.getData())) {
						AlertDialog alertDialog = new AlertDialog(JoinInTrainActivity.this)
							.setDisplayMsg("温馨提示", "您的课程有最新版本请更新~", false);
						alertDialog.setNegative("取消", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Cancelling the pending detail load keeps its callback from
								// updating the page while it closes.
								if (cancelableGetSubjectDetail != null) {
									cancelableGetSubjectDetail.cancel();
								}
								alertDialog.dismiss();
								finish();
							}
						});
						alertDialog.setPositive("去更新", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The update button only closes the dialog; the page stays open
								// with the current detail.
								alertDialog.dismiss();
							}
						});
						alertDialog.setCancel(false);
						alertDialog.show();
					}
				}
			}
			
		});
	}
	
}
