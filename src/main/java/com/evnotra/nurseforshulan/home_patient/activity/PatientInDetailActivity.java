/*
 * Shows one in-hospital patient's details, with a bed list for moving between the patients passed
 * in through the intent. setUpUI reads the serialized patient list and the selected id, and
 * setData keeps the non-empty entries in data and records the selected index in position. intiView
 * then binds the views, and initData fills the header and calls getData, which posts for the
 * detail records and binds them to two adapters, one per layout style. onResume refreshes the
 * follow state and starts the socket service when it is not running. Local broadcasts either
 * reload the details or update the push status of a record in both adapters, and setPosition keeps
 * position and patientInhospitalId in step.
 */
package com.evnotra.nurseforshulan.home_patient.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.PushCourseActivity;
import com.evnotra.nurseforshulan.annotation.AbstractGuideViewHandler;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.home_patient.adapter.BedListAdapter;
import com.evnotra.nurseforshulan.home_patient.adapter.PatientDetailAdapter;
import com.evnotra.nurseforshulan.home_patient.adapter.PatientDetailFunctionAdapter;
import com.evnotra.nurseforshulan.home_patient.adapter.PatientInDetailAdapter;
import com.evnotra.nurseforshulan.personal_center.activity.PatientMyAttentionActivity;
import com.evnotra.nurseforshulan.service.socket.SocketService;
import com.evnotra.nurseforshulan.service.socket.impl.PushClassStatusProcess;
import com.evnotra.nurseforshulan.ui.standard.UIWireFrameBtn;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.ui.view.MyView2;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.PatientDetailFunctionVO;
import com.evnotra.nurseforshulan.vo.PatientDetialInfoVO;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在院患者详情
 */
@ActionLog(currentId = "10101")
public class PatientInDetailActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * The follow label's text doubles as the follow state: onClick and hasFollowedPatient compare
	 * the TextView's text with this constant, so changing either string changes behaviour.
	 */
	private static final String ALREADY_FOLLOW_STR = "已关注";
	private static final String NOT_FOLLOW_STR = "+关注";

	private ImageView ivBackArrow, ivPatientMain;
	private ListView lv_bedList;
	private MyView2 tvPatientBedNumber;
	private TextView tvPatientName, tvMedicalNo, tvInDate,
			tvMedicalNumber, tvInTime ;
	private Button btnDoSatisfy;
	private ListView lvPatientInDataDetail;
	private ListView lvPatientInDetail;
	private LinearLayout llDetailWithBed;
	private BedListAdapter adapter;
	private PatientDetailAdapter adapter2;
	private PatientInDetailAdapter adapter3;

	/**
	 * getData posts patientInhospitalId and an inOrOut value of "1" here.
	 */
	private String GET_PATIENT_DATE_DETAIL = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/nurse/push/detail";
	/**
	 * This endpoint and the one below both take nurseId and patientinhospitalId, and reply with a
	 * body whose "status" is read as 0 for not followed and 1 for followed.
	 */
	private String GET_FOLLOW_STATUS = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/nurse/attention/attentionStatus";
	private String FOLLOW_PATIENT_OR_NOT = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/nurse/attention/attentionPatient";

	private String GET_IM_ACCOUNT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/account/getAttributes";
	private View rootView;
	/**
	 * Raw list from the intent extras; data below holds only its non-empty entries, and position
	 * indexes data, not this list.
	 */
	private List<PatientInhospitalInfoVO> datafrom;
	private List<PatientInhospitalInfoVO> data = new ArrayList<PatientInhospitalInfoVO>();
	/**
	 * Starts as the id from the extras and is replaced by setPosition; the follow requests and the
	 * patient-main link read this field rather than data.get(position).
	 */
	private long patientInhospitalId;
	private ArrayList<PatientDetialInfoVO> results;
	/**
	 * 1 shows llDetailWithBed, 2 shows lvPatientInDetail; btn_changeLayout flips between them.
	 */
	private int layoutType = 1;// 列表或是病床住所详情样式
	/**
	 * Index into data used by every data.get(position) call, so data must hold at least one entry
	 * once setData has run.
	 */
	private int position;
	/**
	 * AnnotationScanner.inject runs after intiView, so fields with an ActionLog id already hold
	 * their views by then.
	 */
	@ActionLog(currentId = "1010101")
	private ImageView ivPatientSwitch;
	private ImageButton btnChangeLayout ;
	@ActionLog(currentId = "1010102")
	private Button btnAddPushCourse;
	@ActionLog(currentId = "1010104")
	private TextView tvFollowPatient;
	private LinearLayout llInvisibleBottom ;
	private GridView gvBottom ;
	private PatientDetailFunctionAdapter functionAdapter ;

	private String yxAccountId ;
	/**
	 * 在院患者重新获取数据的广播接收类
	 */
	private ReloadInPatientClasses reloadInPatientClasses = new ReloadInPatientClasses();

	/**
	 * 推送课程状态广播接受类
	 */
	private PushClassStatusReceiver pushClassStatusReceiver = new PushClassStatusReceiver();

	/**
	 * Both receivers are registered on this manager in setUpUI and removed from it in onDestroy.
	 */
	private LocalBroadcastManager manager;

	@Override
	public void setUpUI(Bundle arg0) {
		// An already inflated root view is reused instead of being inflated again.
		if (rootView == null) {
			rootView = getLayoutInflater().inflate(
					R.layout.activity_patient_in_detail, null);
		}
		setContentView(rootView);
		Bundle bundle = getIntent().getExtras();
		// A missing or empty "data" extra is replaced by an empty list, so the size logged below
		// and the loops in setData never see null.
		datafrom = (List<PatientInhospitalInfoVO>) bundle
				.getSerializable("data");
		if (BaseUtil.isEmpty(datafrom)) {
			datafrom = new ArrayList<PatientInhospitalInfoVO>();
		}
		// Bundle.getLong returns 0 when the key is absent; then no patient matches in setData and
		// position stays 0.
		patientInhospitalId = bundle.getLong("patientInhospitalId");
		LogUtils.e("==在院患者详情=data=size="+datafrom.size()+"====patientInhospitalId===="+patientInhospitalId);

		manager = LocalBroadcastManager.getInstance(this);
		manager.registerReceiver(reloadInPatientClasses,
				new IntentFilter("RELOAD_IN_PATIENT_CLASSES"));
		manager.registerReceiver(
				pushClassStatusReceiver,
				new IntentFilter("IN_PATIENT_PUSH_CLASS_STATUS_CHANGED"));

		// 过滤空数据，标记并定位当前患者
		setData();
		intiView();// 初始化组件
		// 绑定好 底部，更多按钮中的功能模块 列表adapter
		setBottomFunctionAdapter();

		AnnotationScanner.inject(this);
		//初始化引导页
		AbstractGuideViewHandler.ViewHelper.show(this);
	}

	/**
	 * 绑定底部功能模块 gridView adapter
	 * */
	private void setBottomFunctionAdapter() {
		functionAdapter = new PatientDetailFunctionAdapter(this, prepareMoreFunctionData());
		gvBottom.setAdapter(functionAdapter);
	}

	/**
	 * 过滤空数据，标记并定位当前患者
	 */
	private void setData() {
		// Example: datafrom [A (empty), B with id 7, C with id 9] and patientInhospitalId 9 gives
		// data [B, C], with only C checked.
		for (int i = 0; i < datafrom.size(); i++) {
			if (!datafrom.get(i).isEmpty()) {
				if (datafrom.get(i).getPatientInhospitalId() == patientInhospitalId) {
					// 告诉 床位 adapter 高亮显示当前患者
					datafrom.get(i).setCheck(true);
				} else {
					datafrom.get(i).setCheck(false);
				}
				data.add(datafrom.get(i));
			}
		}
		// Continuing the example, C sits at index 1, so position becomes 1; with duplicate ids the
		// last match wins, and with no match position keeps its old value.
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getPatientInhospitalId() == patientInhospitalId) {
				position = i;
			}
		}
	}

  /**
   * 准备 底部，更多按钮中的功能模块的数据
   * **/
	private List<PatientDetailFunctionVO> prepareMoreFunctionData(){
		// The list holds a single satisfaction item.
		List<PatientDetailFunctionVO> functionData = new ArrayList<>() ;
		PatientDetailFunctionVO vo1 = new PatientDetailFunctionVO() ;
		// The satisfaction item captures the patient at the current position; setPosition rebuilds
		// it for the patient switched to.
		final PatientInhospitalInfoVO innerData = data.get(position) ;
		vo1.setLabel("满意度") ;
		vo1.setClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
             // 用户行为统计
				Map<String, String> params = new HashMap<>();
				// Sent as a browse-action log record: a click on page id 1010105.
				params.put("browse_in_page_id", "1010105");
				params.put("browse_in_page_type", "click");
				AliyunLogUtil.sendBrowseActionLog(PatientInDetailActivity.this, "317hu_android_browse_action", "bz_317hu_prod_app_browse_action", params);

				Bundle bundle = new Bundle();
				bundle.putString("patientName", innerData.getName());
				bundle.putLong("patientInhospitalId",
						innerData.getPatientInhospitalId());
				TransitionUtil.startActivity(PatientInDetailActivity.this,
						SatisfactionSurveyChooseActivity.class, bundle);
			}
		});
		vo1.setDrawableId(R.drawable.func_satisfy) ;
		functionData.add(vo1) ;
		return functionData ;
	}

	@Override
	protected void onResume() {
		// Each resume fetches the follow status again, so a change made on another screen shows
		// here when the user returns.
		super.onResume();
		getFollowStatus();
		connectSocket();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The "more" panel is hidden on pause, so it is closed again when the screen comes back.
		llInvisibleBottom.setVisibility(View.GONE) ;
	}

	/**
	 * 初始化组件
	 */
	private void intiView() {
		tvMedicalNumber = (TextView) findViewById(R.id.tv_medical_number);
		tvInTime = (TextView) findViewById(R.id.tv_in_time);
		// btnSwitchBed and btnSatisfaction are declared further down, beside connectSocket.
		btnSwitchBed = (UIWireFrameBtn) findViewById(R.id.btn_switch_bed);
		btnSwitchBed.setOnClickListener(this);
		btnChangeLayout = (ImageButton) findViewById(R.id.btn_changeLayout) ;
		btnChangeLayout.setOnClickListener(this);
		btnAddPushCourse = (Button) findViewById(R.id.btn_addPushCourse) ;
		btnAddPushCourse.setOnClickListener(this);
		btnSatisfaction = (Button) findViewById(R.id.btn_satisfaction) ;
		btnSatisfaction.setOnClickListener(this);

		ivBackArrow = (ImageView) findViewById(R.id.iv_back_arrow);
		ivPatientSwitch = (ImageView) findViewById(R.id.iv_patient_switch);
		ivPatientMain = (ImageView) findViewById(R.id.iv_patient_main);
		tvPatientBedNumber = (MyView2) findViewById(R.id.tv_patient_bed_number);
		tvFollowPatient = (TextView) findViewById(R.id.tv_follow_patient);
		tvPatientName = (TextView) findViewById(R.id.tv_patient_name);
		tvMedicalNo = (TextView) findViewById(R.id.tv_medical_no);
		tvInDate = (TextView) findViewById(R.id.tv_in_date);
		btnDoSatisfy = (Button) findViewById(R.id.btn_do_satisfy);
		llInvisibleBottom = (LinearLayout) findViewById(R.id.ll_invisible_bottom) ;
		gvBottom = (GridView) findViewById(R.id.gv_bottom) ;

		ivPatientMain.setOnClickListener(this);
		ivPatientSwitch.setOnClickListener(this);
		tvFollowPatient.setOnClickListener(this);
		ivBackArrow.setOnClickListener(this);
		btnDoSatisfy.setOnClickListener(this);
		lv_bedList = (ListView) findViewById(R.id.lv_bedList);
		adapter = new BedListAdapter(this, data);
		lv_bedList.setAdapter(adapter);
		lvPatientInDataDetail = (ListView) findViewById(R.id.lv_patientInDataDetail);
		llDetailWithBed = (LinearLayout) findViewById(R.id.ll_detailWithBed);
		lvPatientInDetail = (ListView) findViewById(R.id.lv_patientInDetail);
		// The initial layoutType is 1, so the bed-detail style is visible before any details load.
		setLayoutType(layoutType);
		initData(position);
	}

	/**
	 * 设置界面样式和绑定数据
	 */
	private void initData(int position) {

		// Scrolls the bed list so the selected patient sits 50 pixels below its top edge.
		lv_bedList.setSelectionFromTop(position, 50);
		// The title gets a "床" suffix only when the bed name lacks one: "12" becomes "12床 name",
		// while "12床" stays as it is.
		if (!BaseUtil.isEmpty(data.get(position).getBedName())
				&& data.get(position).getBedName().contains("床")) {
			setTitle(data.get(position).getBedName() + " "
					+ data.get(position).getName() + "");
		} else {
			setTitle(data.get(position).getBedName() + "床 "
					+ data.get(position).getName() + "");
		}

		tvPatientName.setText(data.get(position).getName());
		tvInTime.setText(data.get(position).getInhospitalDateStr());
		tvPatientBedNumber.setText(data.get(position).getBedName());
		tvMedicalNumber.setText(data.get(position).getMedicalRecordNumber());
		// Progress is a fraction turned into degrees: 0.5 gives a sweep of 180.
		tvPatientBedNumber.setSweepAngle((int) (data.get(position)
				.getProgress() * 360.0F));
		// Status 2 takes precedence over the day count; otherwise more than one day in hospital
		// picks shader 3, and anything else picks shader 1 with newPatient_bed_color.
		if (data.get(position).getInpatientStatus() == 2) {
			tvPatientBedNumber.setmShader2(2);
			tvPatientBedNumber.setTextColor(getResources().getColor(
					R.color.haveProblem_bed_color));
		} else if (data.get(position).getInhospitalDay() > 1) {
			tvPatientBedNumber.setmShader2(3);
			tvPatientBedNumber.setTextColor(getResources().getColor(
					R.color.job_manage_unpress_text));
		} else {
			tvPatientBedNumber.setmShader2(1);
			tvPatientBedNumber.setTextColor(getResources().getColor(
					R.color.newPatient_bed_color));
		}
		// Each rebind fetches the detail records again for the same index.
		getData(position);
	}

	/**
	 * 获取患者详情数据
	 */
	private void getData(final int position) {
		// The loading dialog is dismissed in both the failure and the success callback.
		showLoading2("正在加载中");
		Map<String, String> params = new HashMap<String, String>();
		// The id is taken from data at the given index, not from the patientInhospitalId field.
		params.put("patientInhospitalId", String.valueOf(data.get(position)
				.getPatientInhospitalId()));
		params.put("inOrOut", "1");
		HttpUtil.sendPostRequest(this, GET_PATIENT_DATE_DETAIL, params, false,
				new HttpStringCallback<String>() {

					@Override
					public void onFailed(HttpException exception, String msg) {
						dismissProgressDialog();
						showToast(msg);
					}

					@Override
					public void onSucceed(BaseResult result) {
						dismissProgressDialog();
						if (result.isSuccess()) {
							// The result replaces any earlier list, and both adapters are rebuilt
							// over it; an empty result is still bound, after a toast.
							results = (ArrayList<PatientDetialInfoVO>) result
									.toArray(PatientDetialInfoVO.class);

							// This can only set the global flag to true; nothing here resets it.
							whetherHasClassPushed(results);

							if (BaseUtil.isEmpty(results)) {
								showToast("该住院患者暂无详情!");
							}
							// position is the final parameter, so a reply that arrives after
							// setPosition has moved on still labels the records with the bed and
							// id of the index that was requested.
							adapter3 = new PatientInDetailAdapter(
									PatientInDetailActivity.this, results,
									data.get(position).getPatientInhospitalId(),
									data.get(position).getBedName());
							lvPatientInDataDetail.setAdapter(adapter3);

							adapter2 = new PatientDetailAdapter(
									PatientInDetailActivity.this, results,
									data.get(position).getPatientInhospitalId(),
									data.get(position).getBedName(),
									"PatientInDetailActivity");
							lvPatientInDetail.setAdapter(adapter2);
						} else {
							showToast(result.getErrMsg());
						}
					}
				});
	}

	/**
	 * 判断患者是否被关注
	 */
	private void getFollowStatus(){
		showLoading2("");
		// The key here is spelled patientinhospitalId, unlike the patientInhospitalId key sent by
		// getData.
		Map<String, String> params = ImmutableMap.of("nurseId", CacheUtil.getUserId(),
				"patientinhospitalId", String.valueOf(patientInhospitalId));
		HttpUtil.sendPostRequest(this, GET_FOLLOW_STATUS, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				dismissProgressDialog();
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				if (result.isSuccess()) {
					JSONObject body = result.getAsJsonObject();
					// fastjson's getIntValue returns 0 for a missing key, which shows "+关注"; any
					// status other than 0 or 1 leaves the label unchanged.
					int status = body.getIntValue("status");
					if(status==0){//未关注
						tvFollowPatient.setText(NOT_FOLLOW_STR);
					}else if(status==1){
						tvFollowPatient.setText(ALREADY_FOLLOW_STR);
					}
				} else {
					showToast(result.getErrMsg());
				}
			}
		});
	}

	/**
	 * 关注/取消关注
	 */
	private void followUpPatient(){
		showLoading2("");
		Map<String, String> params = ImmutableMap.of("nurseId", CacheUtil.getUserId(),
				"patientinhospitalId", String.valueOf(patientInhospitalId));
		// The same request serves both following and unfollowing; the label is set from the status
		// in the reply, not from what was shown before.
		HttpUtil.sendPostRequest(this, FOLLOW_PATIENT_OR_NOT, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				dismissProgressDialog();
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				if (result.isSuccess()) {
					JSONObject body = result.getAsJsonObject();
					int status = body.getIntValue("status");
					if(status==0){//未关注
						tvFollowPatient.setText(NOT_FOLLOW_STR);
						showToast("取消关注成功");
					}else if(status==1){
						tvFollowPatient.setText(ALREADY_FOLLOW_STR);
						showToast("关注成功");
					}
				} else {
					showToast(result.getErrMsg());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_arrow:
			onBackPressed();
			break;
		case R.id.tv_follow_patient:
			// The current label decides which confirmation is shown; in both branches only the
			// positive button sends the request.
			if(ALREADY_FOLLOW_STR.equals(tvFollowPatient.getText())) {
				final AlertDialog alertDialog = new AlertDialog(this);
				alertDialog.setDisplayMsg("是否取消关注？", "", false);
				alertDialog.setNegative("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				alertDialog.setPositive("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						followUpPatient();
					}
				});
				alertDialog.show();
			}else{
				final AlertDialog alertDialog = new AlertDialog(this);
				alertDialog.setDisplayMsg("温馨提示","关注患者后，您与该患者可以相互发送通讯消息哦！", false);
				alertDialog.setNegative("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				alertDialog.setPositive("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						followUpPatient();
					}
				});
				alertDialog.show();
			}
			break;
		case R.id.iv_patient_main:
			Bundle bundle2 = new Bundle();
			// The target screen gets the id under the lowercase key patientinhospitalId, with
			// source 1.
			bundle2.putLong("patientinhospitalId", patientInhospitalId);
			bundle2.putInt("source", 1);
			TransitionUtil.startActivity(this, PatientMyAttentionActivity.class, bundle2);
			break;
		case R.id.btn_switch_bed://点击 转床接口
			Bundle bundle1 = new Bundle();
			bundle1.putLong("patientInhospitalId",
					data.get(position).getPatientInhospitalId());
			bundle1.putString("currentBedName", data.get(position)
					.getBedName());
			bundle1.putString("patientName", data.get(position).getName());
			// Request code 100 is the one onActivityResult checks.
			TransitionUtil.startActivityForResult(this, SwitchBedsActivity.class,
					bundle1, 100);
			break;
		case R.id.btn_changeLayout:// 切换列表样式或是病床详情
			// Flips between 1 and 2 and applies the new style at once.
			if (layoutType == 1) {
				layoutType = 2;
				setLayoutType(layoutType);
			} else {
				layoutType = 1;
				setLayoutType(layoutType);
			}

			break;
		case R.id.btn_addPushCourse:
			Bundle bundle = new Bundle() ;
			// Here the id goes into the bundle as a String, while the other screens get it as a
			// long.
			bundle.putString("patientInhospitalId", String.valueOf(data.get(position).getPatientInhospitalId()));
			bundle.putString("from", "PatientInActivity") ;
			bundle.putString("patientName", data.get(position).getName());
			TransitionUtil.startActivity(PatientInDetailActivity.this, PushCourseActivity.class,bundle);
			break;
		case R.id.btn_do_satisfy:
			//传患者名字和patientInhospitalId
			 Bundle bundle3 = new Bundle();
	         bundle3.putString("patientName", data.get(position).getName());
	         bundle3.putLong("patientInhospitalId",
	                 data.get(position).getPatientInhospitalId());
	         TransitionUtil.startActivity(PatientInDetailActivity.this,
	                 SatisfactionSurveyChooseActivity.class, bundle3);
			break;
		case R.id.btn_satisfaction:
			// Toggles the "more" panel; onPause always resets it to GONE.
			llInvisibleBottom.setVisibility(llInvisibleBottom.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 *
	 * @param layoutType
	 *            1--表示列表样式，2--表示病床详情样式
	 */
	private void setLayoutType(int layoutType) {
		if (layoutType == 1) {
			lvPatientInDetail.setVisibility(View.GONE);
			llDetailWithBed.setVisibility(View.VISIBLE);
			btnChangeLayout.setImageResource(R.drawable.bg_patient_detail2) ;
		} else {
			lvPatientInDetail.setVisibility(View.VISIBLE);
			llDetailWithBed.setVisibility(View.GONE);
			btnChangeLayout.setImageResource(R.drawable.bg_patient_detail1) ;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful bed switch closes this screen; any other request code or result is ignored.
		if (requestCode == 100 && resultCode == RESULT_OK) {// 转床成功，关闭界面
			finish();
		}
	}

	/**
	 * Rebinds the header, the follow state and the satisfaction item, and reloads details for the
	 * new index.
	 */
	public void setPosition(int position) {
		// position and patientInhospitalId change first, because initData and getFollowStatus read
		// them; the function adapter is rebuilt last so the satisfaction item captures the new
		// patient.
		this.position = position;
		patientInhospitalId = data.get(position).getPatientInhospitalId();
		initData(position);
		getFollowStatus();
		setBottomFunctionAdapter();
	}

	@Override
	protected void onDestroy() {
		// Both receivers are unregistered before super.onDestroy.
		manager.unregisterReceiver(reloadInPatientClasses);
		manager.unregisterReceiver(pushClassStatusReceiver);
		super.onDestroy();
	}

	class ReloadInPatientClasses extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the details for whatever position is current when the broadcast arrives.
			getData(position);// 收到广播后，刷新数据
		}

	}

	class PushClassStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "json" extra falls back to "{}", which parses to an object with no type,
			// so nothing changes.
			String json = intent.getExtras().getString("json", "{}");
			com.alibaba.fastjson.JSONObject jsonObject = JSON
					.parseObject(json);
			// Example: {"type":"PUSH_CLASS","data":{"recordId":15,"result":"fail"}} calls
			// updatePushStatus(15, 2) on each adapter that exists.
			if (!BaseUtil.isEmpty(jsonObject.getString("type"))
					&& "PUSH_CLASS".equals(jsonObject.getString("type"))) {
				com.alibaba.fastjson.JSONObject data = jsonObject
						.getJSONObject("data");
				if (data != null) {
					// fastjson's getLongValue returns 0 when recordId is absent.
					long recordId = data.getLongValue("recordId");
					if ("success".equals(data
							.getString("result"))) {
                    /** 根据 recordId 和 result（成功，失败）更新界面中的推送状态
                     * */
						if (adapter2 != null) {
							// "success" maps to status 0 and "fail" to status 2; any other result
							// is ignored, and adapters that are still null because no details have
							// loaded are skipped.
							adapter2.updatePushStatus(recordId, 0);
						}

						if (adapter3 != null) {
							adapter3.updatePushStatus(recordId, 0);
						}

					} else if ("fail".equals(data
							.getString("result"))) {
						if (adapter2 != null) {
							adapter2.updatePushStatus(recordId, 2);
						}
						if (adapter3 != null) {
							adapter3.updatePushStatus(recordId, 2);
						}

					}

				}

			}

		}

	}

	private Button btnSatisfaction;
	private UIWireFrameBtn btnSwitchBed;

	private void connectSocket() {
		// The service is started only when it is not already running, and the extra tells it which
		// process class to use.
		if (!CommonUtil.isServiceWork(this,
				SocketService.class.getCanonicalName())) {
			Intent intent = new Intent(this, SocketService.class);
			intent.putExtra("concreteProcess",
					PushClassStatusProcess.class.getCanonicalName());
			startService(intent);
			LogUtils.e("其服务");
		}
	}

	/**
	 * 是否推送过课程
	 *
	 * @param list
	 */
	private void whetherHasClassPushed(List<PatientDetialInfoVO> list) {
		// Stops at the first record of type 1; an empty or null list leaves the flag untouched.
		if (!BaseUtil.isEmpty(list)) {
			for (PatientDetialInfoVO vo : list) {
				if (vo.getType() == 1) {
					NurseApplicationContext.HAS_CLASS_PATIENT_PUSHED = true;
					break;
				}
			}
		}
	}

	/**
	 * 是否关注该患者
	 * */
	public boolean hasFollowedPatient(){
		boolean flag = false ;
		// The follow state is read back from the label text, so it reflects the last reply from
		// getFollowStatus or followUpPatient.
		if(ALREADY_FOLLOW_STR.equals(tvFollowPatient.getText().toString())){
			flag = true ;
		}
		return flag ;
	}
}
