/*
 * Lets a nurse move an inpatient to an empty bed, either in the current ward or in another ward
 * picked from a popup. setUpUI reads the patient from the intent extras and takes the starting
 * ward from InpatientAreaActivity's static fields. It then starts two independent requests:
 * getSortList builds the ward popup through initSortWadrPopup, and getData fills the bed grid for
 * currentWardId. Picking a ward in the popup changes currentWardId and futureWardName and reloads
 * the beds. The switch button confirms the chosen bed in a dialog, posts the change, broadcasts a
 * reload and finishes with RESULT_OK. The ward tap does nothing until the ward-list request has
 * succeeded, because only that request creates the popup.
 */
package com.evnotra.nurseforshulan.home_patient.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.annotation.AbstractGuideViewHandler;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.home_patient.adapter.BedsSwitchAdapter;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.CharacterParser;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.PinyinComparator;
import com.evnotra.nurseforshulan.utils.SideBar;
import com.evnotra.nurseforshulan.utils.SortAdapter;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.BedInfoVO;
import com.evnotra.nurseforshulan.vo.HospitalWard;
import com.evnotra.nurseforshulan.vo.HospitalWardVO;
import com.evnotra.nurseforshulan.vo.NurseChangeBedWardsVO;
import com.evnotra.nurseforshulan.vo.SortModelVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:换床
 */
public class SwitchBedsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Endpoints for the empty beds of one ward, the bed change itself and the ward list offered
	 * for a bed change.
	 */
	private String					GET_EMPTY_BEDS_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/bedInfo/query/emptyBeds";
	private String					SWITCH_BED_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/inhospital/changeBed";
	private String					GET_WARDS_SORT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/hospital/ward/list/forChangeBed";
	private RelativeLayout			llWards;
	private TextView				tvWards;
	private RelativeLayout			rlSuspensionMsg;
	private TextView				tvSwitch;
	private GridView				gvBeds;
	private PopupWindow				wardsPopup;
	private List<HospitalWard>		wards		= new ArrayList<>();
	/**
	 * Replaced as a whole on each successful empty-bed load, and a new adapter is built around it.
	 */
	private List<BedInfoVO>			beds		= new ArrayList<>();
	private BedsSwitchAdapter		bedsSwitchAdapter;
	/**
	 * Bed number shown in the title and dialog, with the trailing bed character removed in
	 * setUpUI.
	 */
	private String					currentBedName;
	private long					patientInhospitalId;
	/**
	 * Starts as the ward open in InpatientAreaActivity and is overwritten by the popup choice;
	 * getData always asks for empty beds of this id, so it is the target ward.
	 */
	private long					currentWardId;
	/**
	 * Origin ward; only setUpUI assigns it, so the confirm dialog can show where the patient comes
	 * from after another ward is picked.
	 */
	private String					currentWardName;
	private String					futureWardName;
	private String					patientName;
	private LocalBroadcastManager	manager;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		View view = getLayoutInflater().inflate(R.layout.activity_switch_beds, null);
		setContentView(view);
		manager = LocalBroadcastManager.getInstance(SwitchBedsActivity.this);
		llWards = (RelativeLayout) findViewById(R.id.ll_wards);
		tvWards = (TextView) findViewById(R.id.tv_wards);
		gvBeds = (GridView) findViewById(R.id.gv_beds);
		tvSwitch = (TextView) findViewById(R.id.tv_switch);
		rlSuspensionMsg = (RelativeLayout) findViewById(R.id.rl_suspension_msg);

		rlSuspensionMsg.setOnClickListener(this);
		tvWards.setOnClickListener(this);
		tvSwitch.setOnClickListener(this);

		// getExtras() must not be null. Missing keys fall back to 0 or an empty string.
		patientInhospitalId = getIntent().getExtras().getLong("patientInhospitalId", 0);
		currentBedName = getIntent().getExtras().getString("currentBedName", "");
		patientName = getIntent().getExtras().getString("patientName", "");
		// Cuts the last character whenever the name contains the bed character anywhere, e.g.
		// "12床" becomes "12", and the title then adds "床" back.
		if (currentBedName.contains("床")) {
			currentBedName = currentBedName.substring(0, currentBedName.length() - 1);
		}
		setTitle("换床-" + currentBedName + "床 " + patientName);

		currentWardId = InpatientAreaActivity.currentWardId;
		// Only wards that are not self-defined are copied. The ward name fields are filled only
		// when one of them matches currentWardId; otherwise they stay null.
		if (!BaseUtil.isEmpty(InpatientAreaActivity.wards)) {
			for (HospitalWard ward : InpatientAreaActivity.wards) {
				if (!ward.isSelfDef()) {
					HospitalWard wardCopy = new HospitalWard();
					wardCopy.setId(ward.getId());
					// A trailing space is appended to each copied name, matching the text later
					// set on tvWards.
					wardCopy.setName(ward.getName() + " ");
					wards.add(wardCopy);
					if (currentWardId == wardCopy.getId()) {
						tvWards.setText(ward.getName() + " ");
						currentWardName = ward.getName();
						futureWardName = ward.getName();
					}
				}
			}
		}
		// The two requests are independent, and their responses can arrive in either order.
		getSortList();
		getData();
		AnnotationScanner.inject(this);
		AbstractGuideViewHandler.ViewHelper.show(this);
		// The hint stays visible until the saved flag is true; onClick sets that flag on the first
		// tap of any listened view.
		if (CacheUtil.getSwitchBedFirst()) {
			rlSuspensionMsg.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts the hospital id and nurse id; on success the response is split into all wards and
	 * frequently used wards for the popup, otherwise the server message is shown.
	 */
	private void getSortList() {
		Map<String, String> params = new HashMap<>();
		params.put("hospitalId", String.valueOf(CacheUtil.getUserInfo().getHospital().getId()));
		params.put("nurseId", CacheUtil.getUserId());
		HttpUtil.sendPostRequest(SwitchBedsActivity.this, GET_WARDS_SORT, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				dismissProgressDialog();
			}

			@Override
			public void onSucceed(BaseResult result) {
				if (result.isSuccess()) {
					NurseChangeBedWardsVO nurseChangeBedWardsVO = result.toObject(NurseChangeBedWardsVO.class);
					initSortWadrPopup(nurseChangeBedWardsVO.getHospitalWards(), nurseChangeBedWardsVO.getTopicUseWards());
				} else {
					showToast(result.getErrMsg());
				}

			}
		});
	}

	/**
	 * Shows a loading dialog and posts currentWardId. On success a new adapter replaces the old
	 * one, so any bed selected in the previous ward is dropped.
	 */
	private void getData() {
		showLoading("");
		Map<String, String> params = new HashMap<>();
		params.put("wardId", String.valueOf(currentWardId));
		HttpUtil.sendPostRequest(SwitchBedsActivity.this, GET_EMPTY_BEDS_URL, params, false, new HttpStringCallback<String>() {

			@Override
			public void onFailed(HttpException exception, String msg) {
				dismissProgressDialog();
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				if (result.isSuccess()) {
					beds = result.toArray(BedInfoVO.class);
					bedsSwitchAdapter = new BedsSwitchAdapter(SwitchBedsActivity.this, beds);
					gvBeds.setAdapter(bedsSwitchAdapter);
				} else {
					showToast(result.getErrMsg());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Any click, not only on the hint itself, hides the hint and persists the flag so it is
		// not shown again.
		if (!CacheUtil.getSwitchBedFirst()) {
			rlSuspensionMsg.setVisibility(View.GONE);
			CacheUtil.saveSwitchBedFirst(true);
		}
		switch (v.getId()) {
			case R.id.tv_wards:
				int w = BaseUtil.getScreenWidth(SwitchBedsActivity.this);
				// Horizontal offset that centres a 120dp-wide anchor point. For example, a 1080 px
				// screen at 3x density gives (1080 − 360) / 2 = 360 px.
				int s = (w - BaseUtil.dip2px(this, 120)) / 2;
				if (wardsPopup != null) {
					wardsPopup.showAsDropDown(llWards, s, 0);
				}
				break;
			case R.id.tv_switch:
				// Before the first bed list arrives the adapter is null and the tap is ignored.
				if (bedsSwitchAdapter != null) {
					final BedInfoVO vo = bedsSwitchAdapter.getSelectBed();
					if (vo == null) {
						showToast("您尚未选中要更换的床位");
					} else {
						final AlertDialog confirm = new AlertDialog(this);
						confirm.setDisplayMsg("确认换床", currentWardName + " " + currentBedName + "床——>" + futureWardName + " "
								+ vo.getBedName() + "床", false);
						confirm.setNegative("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								confirm.dismiss();
							}
						});
						confirm.setPositive("确认换床", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								confirm.dismiss();
								showLoading2("");
								// Only the patient stay, the chosen bed id and the nurse id are
								// sent; the ward is implied by the bed.
								Map<String, String> params = new HashMap<>();
								params.put("patientInhospitalId", String.valueOf(patientInhospitalId));
								params.put("bedId", String.valueOf(vo.getId()));
								params.put("nurseId", String.valueOf(CacheUtil.getUserId()));
								HttpUtil.sendPostRequest(SwitchBedsActivity.this, SWITCH_BED_URL, params, false,
										new HttpStringCallback<String>() {
											@Override
											public void onFailed(HttpException exception, String msg) {
												dismissProgressDialog();
											}

											@Override
											public void onSucceed(BaseResult result) {
												dismissProgressDialog();
												if (result.isSuccess()) {
													// Listeners for this action refresh their patient
													// lists; the caller receives RESULT_OK and this
													// screen closes.
													Intent intent = new Intent();
													intent.setAction("IN_PATIENT_RELOAD_MINE");
													manager.sendBroadcast(intent);
													SwitchBedsActivity.this.setResult(RESULT_OK);
													SwitchBedsActivity.this.finish();
												} else {
													showToast(result.getErrMsg());
												}
											}
										});
							}
						});
						confirm.getBtnPositive().setTextColor(Color.WHITE);
						confirm.getBtnPositive().setBackgroundResource(R.drawable.bg_dialog_button_dark);
						confirm.show();
					}
				}
				break;
			default:
				break;
		}
	}

	private SortAdapter		adapter;
	private SideBar			sideBar;
	/** 悬浮首字母栏 **/
	private LinearLayout	ll_sideBar;
	private CharacterParser	characterParser;
	/** 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator pinyinComparator;
	private List<SortModelVO>	SourceDateList;

	/**
	 * Converts all wards through filledData and sorts them with the pinyin comparator. Frequently
	 * used wards are then inserted at the front under the label "常用", after sorting, so the
	 * comparator cannot move them. topic_use_wards must not be null, since its size is read
	 * directly.
	 */
	private void initSortWadrPopup(List<HospitalWardVO> dateList, final List<HospitalWardVO> topic_use_wards) {
		View v = getLayoutInflater().inflate(R.layout.popup_patient_ward_sort, null);
		final ListView sortListView = (ListView) v.findViewById(R.id.lv_sortWards);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		ll_sideBar = (LinearLayout) v.findViewById(R.id.sideBar_alphabet);
		SourceDateList = filledData(dateList);
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		List<SortModelVO> listName = new ArrayList<SortModelVO>();
		if(topic_use_wards.size()>0){
			for(int i=0;i<topic_use_wards.size();i++){
				SortModelVO vo = new SortModelVO();
				vo.setId(topic_use_wards.get(i).getId());
				vo.setSortLetters("常用");
				vo.setName(topic_use_wards.get(i).getName());
				vo.setHospitalId(topic_use_wards.get(i).getHospitalId());
				listName.add(vo);
			}
			SourceDateList.addAll(0,listName);
		}
		adapter = new SortAdapter(this, SourceDateList);
		// Distinct section labels in list order build the side bar. For example, labels [常用, 常用,
		// A, B, B] give [常用, A, B], so the frequent group comes first.
		List<String> listChar = new ArrayList<>();
		for (int i = 0; i < SourceDateList.size(); i++) {
			if (!listChar.contains(SourceDateList.get(i).getSortLetters())) {
				listChar.add(SourceDateList.get(i).getSortLetters());
			}
		}
		sideBar = new SideBar(this, listChar);
		ll_sideBar.addView(sideBar);
		sortListView.setAdapter(adapter);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				wardsPopup.dismiss();
				tvWards.setText(((SortModelVO) adapter.getItem(i)).getName() + " ");
				currentWardId = ((SortModelVO) adapter.getItem(i)).getId();
				futureWardName = ((SortModelVO) adapter.getItem(i)).getName();
				getData();
				LogUtils.e("===name:"+((SortModelVO) adapter.getItem(i)).getName()+"===wardId:"+((SortModelVO) adapter.getItem(i)).getId()+"===HospitalId:"+((SortModelVO) adapter.getItem(i)).getHospitalId());
			}
		});
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		// Full-screen and focusable so the popup takes input, over a translucent dark backdrop.
		wardsPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		wardsPopup.setFocusable(true);
		wardsPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModelVO> filledData(List<HospitalWardVO> date) {
		List<SortModelVO> mSortList = new ArrayList<SortModelVO>();
		for (int i = 0; i < date.size(); i++) {
			SortModelVO sortModel = new SortModelVO();
			sortModel.setName(date.get(i).getName());
			sortModel.setId(date.get(i).getId());
			sortModel.setHospitalId(date.get(i).getHospitalId());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).getName());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}
}
