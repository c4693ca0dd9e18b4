/*
 * Shows a ward's patients who are waiting for admission to be confirmed, and lets the nurse admit
 * all of them at once. Loading starts only when the intent carries extras, and pull-to-refresh
 * repeats it. When a load returns an empty list, or after admit-all succeeds, a delayed handler
 * message sends the IN_PATIENT_RELOAD_MINE local broadcast and closes the screen. Admit-all also
 * schedules a second broadcast.
 */
package com.evnotra.nurseforshulan.home_patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.home_patient.adapter.PatientApplyAdapterNew;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的病人-患者申请列表
 * 
 */
public class PatientApplyActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btnBack;
	private LocalBroadcastManager manager;
	private TextView tvPatientApplyNumber;// 我的病人-申请的数量
	private TextView tvAllInHospital;
	private XListView lvPatientApply;// 显示未确认入院病人-列表
	private PatientApplyAdapterNew patientApplyAdapterNew;// 适配器
	/**
	 * Endpoint that getData posts nurseId and wardId to; its result fills infoList.
	 */
	private String GET_PATIENTS_IN_HOSPITAL_LISTTOVERIFY = Constants.HTTP_REQUEST_PREFIX
			+ "/care-nurse/patient/inhospital/listToVerify";
	private String MAKE_ALL_PATIENT_IN_HOSPITAL = Constants.HTTP_REQUEST_PREFIX
			+ "/care-nurse/patient/inhospital/allInHospital";// 将全部病人入院
	/**
	 * Sent as wardId on every load; it is empty when the extra is missing.
	 */
	private String currentWardId = "";// 当前的病区ID
	private List<PatientInhospitalInfoVO> infoList = new ArrayList<PatientInhospitalInfoVO>();

	@Override
	public void setUpUI(Bundle arg0) {
		View view = getLayoutInflater().inflate(R.layout.activity_patient_apply,
				null);
		setContentView(view);
		this.setTitleVisibility(View.GONE);
		manager = LocalBroadcastManager.getInstance(this);
		initViews();
		Bundle bd = this.getIntent().getExtras();
		if (bd != null) {
			currentWardId = bd.getString("currentWardId", "");
			getData();
		}
	}

	/**
	 * 初始化UI控件
	 * 
	 */
	private void initViews() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		tvPatientApplyNumber = (TextView) findViewById(R.id.tv_patient_apply_number);
		tvAllInHospital = (TextView) findViewById(R.id.tv_all_in_hospital);
		tvAllInHospital.setOnClickListener(this);
		lvPatientApply = (XListView) findViewById(R.id.lv_patient_apply);
		// Only pull-to-refresh is wired; onLoadMore is empty, so load-more does nothing.
		lvPatientApply.setPullRefreshEnable(true);
		lvPatientApply.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getData();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	/**
	 * 100：通知刷新我的病人并关闭页面；200：仅通知刷新我的病人
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Intent intent = new Intent();
				intent.setAction("IN_PATIENT_RELOAD_MINE");
				manager.sendBroadcast(intent);
				PatientApplyActivity.this.finish();
				break;
			case 200:
				Intent inOntentWorkbenchCase = new Intent();
				inOntentWorkbenchCase
						.setAction("IN_PATIENT_RELOAD_MINE");
				manager.sendBroadcast(inOntentWorkbenchCase);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取数据
	 */
	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("nurseId", CacheUtil.getUserId() + "");
		params.put("wardId", currentWardId);
		HttpUtil.sendPostRequest(this, GET_PATIENTS_IN_HOSPITAL_LISTTOVERIFY,
				params, false, new HttpStringCallback<String>() {

					@Override
					public void onFailed(HttpException exception, String msg) {
						// A failure only stops the refresh indicator; the list and the count stay
						// as they were.
						lvPatientApply.stopRefresh();
					}

					@Override
					public void onSucceed(BaseResult result) {
						lvPatientApply.stopRefresh();
						if (result.isSuccess()) {
							infoList = result
									.toArray(PatientInhospitalInfoVO.class);
							if (BaseUtil.isEmpty(infoList)) {
								tvPatientApplyNumber.setVisibility(View.GONE);
								// An empty list ends the screen. The count is hidden, and one
								// second later message 100 broadcasts the reload and finishes. The
								// return leaves the adapter and the count text untouched.
								handler.sendEmptyMessageDelayed(100, 1000);
								return;
							} else {
								tvPatientApplyNumber.setVisibility(View.VISIBLE);
							}
							// The label shows the number of pending patients; for example, three
							// entries show "3".
							tvPatientApplyNumber
									.setText(infoList.size() + "");
							patientApplyAdapterNew = new PatientApplyAdapterNew(
									PatientApplyActivity.this, infoList);
							lvPatientApply.setAdapter(patientApplyAdapterNew);
						} else {
							showToast(result.getErrMsg());
						}
					}
				});
	}

	/**
	 * 全部入院
	 */
	private void confirmInAll() {
		// Needs patientApplyAdapterNew to be set. onClick calls this only when the adapter exists
		// and holds data.
		String patientInhospitalIds = patientApplyAdapterNew
				.getPatientInHospitalIds();
		Map<String, String> params = new HashMap<String, String>();
		params.put("patientInhospitalIds", patientInhospitalIds);
		params.put("nurseId", CacheUtil.getUserId());
		HttpUtil.sendPostRequest(this, MAKE_ALL_PATIENT_IN_HOSPITAL, params,
				false, new HttpStringCallback<String>() {

					@Override
					public void onFailed(HttpException exception, String msg) {
						showToast(msg);
					}

					@Override
					public void onSucceed(BaseResult result) {
						if (result.isSuccess()) {
							showToast("成功入院");
							// The adapter's data list is cleared in place and redrawn, so the list
							// is empty before the screen closes.
							patientApplyAdapterNew.getData().clear();
							tvPatientApplyNumber.setVisibility(View.GONE);
							patientApplyAdapterNew.notifyDataSetChanged();

							// Message 100 broadcasts and finishes after one second. Message 200
							// repeats the broadcast three seconds after that and does not finish
							// again.
							handler.sendEmptyMessageDelayed(100, 1000);
							handler.sendEmptyMessageDelayed(200, 4000);

						} else {
							showToast(result.getErrMsg());
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: // 返回
			PatientApplyActivity.this.finish();
			break;
		case R.id.tv_all_in_hospital:
			// With no adapter or no rows the click is ignored, so confirmInAll never runs on an
			// empty list.
			if (patientApplyAdapterNew == null
					|| BaseUtil.isEmpty(patientApplyAdapterNew.getData())) {

			} else {
				confirmInAll();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @return the tvPatientApplyNumber
	 */
	public TextView getTvPatientApplyNumber() {
		return tvPatientApplyNumber;
	}

}
