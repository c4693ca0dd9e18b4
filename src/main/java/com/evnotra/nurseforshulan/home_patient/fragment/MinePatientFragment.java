/*
 * Shows the nurse's in-hospital patients for the current ward and lets the nurse add or clear the
 * beds they are responsible for. getData posts nurse, ward and sort flag to the server, stores the
 * result in the static infos list, and either rebuilds a line list or a block grid, or shows an
 * empty state. initBedNoRangePopupWindow loads the ward's bed names into the static BEDS list,
 * then makeUpBedNoPopup builds a wheel popup whose confirm button posts the chosen bed names and
 * reloads patients. Three local broadcast receivers, registered in onCreate and unregistered in
 * onDestroy, trigger reloads or patch one patient's reading progress in place.
 */
package com.evnotra.nurseforshulan.home_patient.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.activity.translucent.TranslucentSearchCourseActivity;
import com.evnotra.nurseforshulan.adapter.BedNoWheelAdapter;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler.ViewHelper;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.home_patient.activity.ManageBedsActivity;
import com.evnotra.nurseforshulan.home_patient.adapter.MinePatientBlockAdapter;
import com.evnotra.nurseforshulan.home_patient.adapter.MinePatientLineAdapter;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.ui.view.wheel.OnWheelChangedListener;
import com.evnotra.nurseforshulan.ui.view.wheel.OnWheelScrollListener;
import com.evnotra.nurseforshulan.ui.view.wheel.WheelView;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.ui.xlistview.XListView.IXListViewListener;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.BedInfoVO;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoVO;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActionLog(currentId="101")
@NoData(drawable = R.drawable.empty_render_04, tips = R.string.empty_render_tips_11)
public class MinePatientFragment extends PatientBaseFragment implements OnClickListener {

	/**
	 * Loading placeholder; visible from initView until the first patient response, then hidden on
	 * every outcome.
	 */
	private LinearLayout llLoad;
	/**
	 * Shown only when the patient list comes back empty and the user's level is 4.
	 */
	private LinearLayout llNoPatient;
	/**
	 * Shared area that holds the list or grid; visible only when at least one patient was
	 * returned.
	 */
	private RelativeLayout rlHomePatientFragmentCommonPart;
	private TextView tvAddMyBeds;
	private TextView tvAddPatient;
	private TextView tvClearPatient;
	/**
	 * Grid adapter, rebuilt with the current infos on every successful block-mode load; null until
	 * the first one.
	 */
	private MinePatientBlockAdapter patientBlockAdapter;
	/**
	 * Line adapter, rebuilt with the current infos on every successful line-mode load; null until
	 * the first one.
	 */
	private MinePatientLineAdapter patientLineAdapter;
	/**
	 * Static, so one list is shared by every instance of this fragment; getData replaces it on
	 * each success and the progress receiver edits its entries in place.
	 */
	public static List<PatientInhospitalInfoVO> infos = new ArrayList<PatientInhospitalInfoVO>();
	/**
	 * Beds returned by the last successful bed query; BEDS is built from their names in the same
	 * order.
	 */
	private List<BedInfoVO> dutyBeds;

	private String GET_PATIENTS_IN_HOSPITAL_BY_NURSE_AND_WARD = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/inhospital/listByNurse";
	private String GET_NURSE_WARD_BEDS = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/bedInfo/query/beds";
	private String ADD_NURSE_DUTY_BEDS = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseBedMapper/add/list";
	private String CLEAR_NURSE_DUTY_BEDS = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseBedMapper/delete/byNurseAndWardId";
	private LocalBroadcastManager manager;
	private ReloadMine reloadMine = new ReloadMine();
	private ReloadWardDutyBeds reloadWardDutyBeds = new ReloadWardDutyBeds();
	private ReloadInPatinetReadProgressBroadcastReceiver reloadInPatinetReadProgress = new ReloadInPatinetReadProgressBroadcastReceiver();
	private TextView btnCancel;
	private TextView btnSure;
	private CheckBox cbPlusBed;
	private WheelView startWheel;
	private WheelView endWheel;
	private WheelView flagWheel;
	private PopupWindow bedNoRangePopupWindow;
	private BedNoWheelAdapter rangeStartAdapter;
	private BedNoWheelAdapter rangeEndAdapter;
	/**
	 * Wheel positions remembered across popup rebuilds, so a fresh popup reopens on the last
	 * chosen start and end items; the end wheel starts at item 10.
	 */
	private int currentNoStartIndex = 0;
	private int currentNoEndIndex = 10;
	/**
	 * Static bed-name list, replaced with a new list on each successful bed query; an empty list
	 * means beds have not been loaded, which onClick checks.
	 */
	private static List<String> BEDS = new ArrayList<String>();
	/**
	 * Single fixed item shown in the middle wheel between the start and end wheels.
	 */
	private static List<String> FLAGS = new ArrayList<String>();
	static {
		FLAGS.add("至");
	}
	/**
	 * Text sizes for the wheel items: the centred item uses the max and items three or more steps
	 * away use the min.
	 */
	private static int maxTextSize = 18;
	private static int minTextSize = 12;
	private LinearLayout llBottom;
	/**
	 * Sent as the sortByBedNum request parameter; switchBlockOrLine sets it to "true" in line mode
	 * and "false" in block mode.
	 */
	private String questionInTop = "true";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Receivers are registered here and unregistered in onDestroy, so they stay live for the
		// fragment's whole lifetime, not just while its view exists.
		manager = LocalBroadcastManager.getInstance(activity);
		manager.registerReceiver(reloadMine, new IntentFilter("IN_PATIENT_RELOAD_MINE"));
		manager.registerReceiver(reloadWardDutyBeds, new IntentFilter("RELOAD_NURSE_DUTY_BEDS"));
		manager.registerReceiver(reloadInPatinetReadProgress, new IntentFilter("IN_PATIENT_PUSH_CLASS_PROGRESS_CHANGED"));
	}

	@Override
	public void refreshImmediately() {
		getData();
	}
	
	@Override
	public void switchBlockOrLine() {
		// Changes the sort flag to match the display mode and reloads, so line mode asks the
		// server to sort by bed number and block mode does not.
		if (LINE_OR_BLOCK.equals("LINE")) {
			questionInTop="true";
			getData();
		}else{
			questionInTop="false";
			getData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached, so the view lookups and initial visibility in initView run
		// once; the bed query and patient load below run every time the view is recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_minepatient, null);
			initView();
		}
		// Passing false only refreshes BEDS and the popup, without opening the bed management
		// screen.
		initBedNoRangePopupWindow(false); // 重新获取床位列表，不跳转到床位管理
		getData();
		return rootView;
	}

	private void getData() {
		// With no ward selected (id 0 or less) nothing is requested and the current views stay as
		// they are.
		if (activity.getCurrentWardId() > 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("nurseId", String.valueOf(CacheUtil.getUserId()));
			params.put("wardId", String.valueOf(activity.getCurrentWardId()));
			params.put("sortByBedNum",questionInTop);
			HttpUtil.sendPostRequest(activity, GET_PATIENTS_IN_HOSPITAL_BY_NURSE_AND_WARD, params, false, new HttpStringCallback<String>() {

				// Every failure path stops both pull-to-refresh widgets and hides the loading,
				// empty and list areas before showing a toast.
				public void onFailed(HttpException e, String msg) {
					xListView.stopRefresh();
					gridView.onRefreshComplete();
					llLoad.setVisibility(View.GONE);
					llNoPatient.setVisibility(View.GONE);
					rlHomePatientFragmentCommonPart.setVisibility(View.GONE);
					ViewHelper.hide(MinePatientFragment.this);
					activity.showToast("数据获取异常");
				}

				public void onSucceed(BaseResult result) {
					xListView.stopRefresh();
					gridView.onRefreshComplete();
					if (result.isSuccess()) {
						// Replaces the shared list rather than editing it; adapters holding the
						// old list are discarded when the views are rebuilt below.
						infos = result.toArray(PatientInhospitalInfoVO.class);
						LogUtils.e("====首页========" + result.getData().toString());
						if (BaseUtil.isEmpty(infos)) {
							llLoad.setVisibility(View.GONE);
							WebAccountVO webAccountVO = CacheUtil.getUserInfo();
							Long deptId = Long.valueOf(webAccountVO.getDept().getId());
							int level = webAccountVO.getLevel();
							LogUtils.e("Level======================:"+level);
							// For level 4 the layout's own empty view is shown; any other level
							// gets the empty state declared by the @NoData annotation through
							// ViewHelper instead.
							if (level==4) {
								llNoPatient.setVisibility(View.VISIBLE);
								ViewHelper.hide(MinePatientFragment.this);
							}else{
								llNoPatient.setVisibility(View.GONE);
								ViewHelper.show(MinePatientFragment.this);
							}
							rlHomePatientFragmentCommonPart.setVisibility(View.GONE);
						} else {
							llLoad.setVisibility(View.GONE);
							llNoPatient.setVisibility(View.GONE);
							rlHomePatientFragmentCommonPart.setVisibility(View.VISIBLE);
							ViewHelper.hide(MinePatientFragment.this);
							// The current display mode picks which of the two views is rebuilt;
							// the other one is hidden inside the init method.
							if (LINE_OR_BLOCK.equals("LINE")) {
								initPatientListView();
							} else {
								initPatientBlockView();
							}
						}
					} else {
						llLoad.setVisibility(View.GONE);
						llNoPatient.setVisibility(View.GONE);
						rlHomePatientFragmentCommonPart.setVisibility(View.GONE);
						ViewHelper.hide(MinePatientFragment.this);
						activity.showToast(result.getErrMsg());
					}
				}

			});
		}
	}

	private void initView() {
		llLoad = (LinearLayout) rootView.findViewById(R.id.ll_load);
		rlHomePatientFragmentCommonPart = (RelativeLayout) rootView.findViewById(R.id.rl_home_patient_fragment_common_part);
		llNoPatient = (LinearLayout) rootView.findViewById(R.id.ll_no_patient);
		tvAddMyBeds = (TextView) rootView.findViewById(R.id.btn_add_my_beds);
		tvAddPatient = (TextView) rootView.findViewById(R.id.btn_add_patient);
		tvClearPatient = (TextView) rootView.findViewById(R.id.btn_clear_patient);
		xListView = (XListView) rootView.findViewById(R.id.x_list_view);
		gridView = (PullToRefreshGridView) rootView.findViewById(R.id.home_patient_grid);
		selectBedsBg = rootView.findViewById(R.id.select_beds_bg);
		llBottom = (LinearLayout) rootView.findViewById(R.id.ll_bottom);

		tvAddMyBeds.setOnClickListener(this);
		tvAddPatient.setOnClickListener(this);
		tvClearPatient.setOnClickListener(this);

		llLoad.setVisibility(View.VISIBLE);
		llBottom.setVisibility(View.GONE);
		llNoPatient.setVisibility(View.GONE);
		rlHomePatientFragmentCommonPart.setVisibility(View.GONE);
	}

	/**
	 * Hides the line list, shows the grid and gives it a new adapter over infos, replacing any
	 * earlier refresh listener.
	 */
	private void initPatientBlockView() {
		xListView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		patientBlockAdapter = new MinePatientBlockAdapter(activity, infos);
		gridView.setAdapter(patientBlockAdapter);
		gridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pulling down reloads only while the left title label reads the select text,
				// meaning selection mode is off; in selection mode the pull is just ended.
				if (activity.getLeftTextAfterImg().getText().toString().equals("选择")) {
					// getData returns before the response arrives, so the grid is actually
					// refreshed when its success callback rebuilds this view.
					getData();
					patientBlockAdapter.notifyDataSetChanged();
					gridView.onRefreshComplete();
				} else {
					gridView.onRefreshComplete();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				getData();
				patientBlockAdapter.notifyDataSetChanged();
				gridView.onRefreshComplete();
			}
		});
	}

	/**
	 * Mirrors initPatientBlockView for the list view, with pull-to-refresh enabled and load-more
	 * left empty.
	 */
	private void initPatientListView() {
		xListView.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		xListView.setPullRefreshEnable(true);
		patientLineAdapter = new MinePatientLineAdapter(activity, infos);
		xListView.setAdapter(patientLineAdapter);
		xListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
			// In selection mode the pull is stopped without reloading, so checked items are not
			// lost by rebuilding the adapter.
			if (activity.getLeftTextAfterImg().getText().toString().equals("选择")) {
					getData();
				} else {
					xListView.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	/**
	 * 根据床位号给病人排序
	 */
	private List<PatientInhospitalInfoVO> sortPatientByBedNum(List<PatientInhospitalInfoVO> list) {
		// Sorts in place and returns the same list. Names ending in "+" are extra beds and sort
		// after normal beds; a hyphen is removed before parsing, so "3-1" compares as 31. Example:
		// "12+" against "5" gives flagA 1 and flagB 0, so ret is 1 and "12+" goes after "5".
		Collections.sort(list, new Comparator<PatientInhospitalInfoVO>() {

			@Override
			public int compare(PatientInhospitalInfoVO a, PatientInhospitalInfoVO b) {
				int ret = 0;
				// A null b puts a after it; only b is checked for null.
				if (b == null) {
					ret = 1;
				} else {
					int resultA;
					int resultB;
					int flagA = 0;
					int flagB = 0;
					if (a.getBedName().endsWith("+")) { // 加床排在普通床位之后
						String substring = a.getBedName().substring(0, a.getBedName().length() - 1);
						// An extra-bed name whose number part does not parse keeps -1, placing it
						// first among extra beds.
						resultA = -1;
						try {
							resultA = Integer.valueOf(substring);
						} catch (NumberFormatException e) {
						}
						flagA = 1;
					} else if (!a.getBedName().contains("-")) {
						resultA = Integer.valueOf(a.getBedName());
					} else {
						int index_a = a.getBedName().indexOf("-");
						resultA = Integer.valueOf(a.getBedName().substring(0, index_a) + a.getBedName().substring(index_a + 1));
					}

					if (b.getBedName().endsWith("+")) {
						String substring = b.getBedName().substring(0, b.getBedName().length() - 1);
						resultB = -1;
						try {
							resultB = Integer.valueOf(substring);
						} catch (NumberFormatException e) {
						}
						flagB = 1;
					} else if (!b.getBedName().contains("-")) {
						resultB = Integer.valueOf(b.getBedName());
					} else {
						int index_b = b.getBedName().indexOf("-");
						resultB = Integer.valueOf(b.getBedName().substring(0, index_b) + b.getBedName().substring(index_b + 1));
					}
					// Within the same group (both extra beds or both normal), numbers decide and
					// equal numbers fall back to comparing the full names as strings.
					if (flagA == flagB && flagA == 1) {
						ret = resultA - resultB;
						if (ret == 0) {
							ret = a.getBedName().compareTo(b.getBedName());
						}
					} else if (flagA == flagB && flagA == 0) {
						ret = resultA - resultB;
						if (ret == 0) {
							ret = a.getBedName().compareTo(b.getBedName());
						}
					} else {
						// Across groups the flags decide: normal (0) before extra (1).
						ret = flagA - flagB;
					}
				}
				return ret;
			}
		});

		return list;
	}

	@Override
	public void clearPageStatus() {

	}

	@Override
	public void selectOrCancel() {
		// The left title label text holds the mode: the select text means selection is off, so
		// this branch turns it on; the cancel text means it is on.
		if (activity.getLeftTextAfterImg().getText().toString().equals("选择")) {
			// Selection starts only when the adapter for the current mode exists, i.e. after at
			// least one non-empty load in that mode.
			if (LINE_OR_BLOCK.equals("BLOCK") && patientBlockAdapter != null) {
				activity.getLeftTextAfterImg().setText("取消");
				selectBedsBg.setVisibility(View.VISIBLE);
				patientBlockAdapter.setEditMode(true);
				MainActivity.push_layout.setVisibility(View.VISIBLE);
				// The shared push layout in MainActivity becomes the action button; its click
				// listener is replaced each time selection starts.
				MainActivity.push_layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (BaseUtil.isEmpty(patientBlockAdapter.getSelectedPatients())) {
							activity.showToast("您尚未选中任何床位");
						} else {
							List<PatientInhospitalInfoVO> selecteds = patientBlockAdapter.getSelectedPatients();
							String patintInhospitalId = "";
							for (PatientInhospitalInfoVO patientInhospitalInfoVO : selecteds) {
								// Joins the selected patients' in-hospital ids with ";" and then
								// drops the last separator, so ids 7 and 9 give "7;9". The empty
								// check above means there is always at least one character to
								// drop.
								patintInhospitalId += patientInhospitalInfoVO.getPatientInhospitalId() + ";";
							}
							patintInhospitalId = patintInhospitalId.substring(0, patintInhospitalId.length() - 1);
							Bundle bundle = new Bundle();
							bundle.putString("patientInhospitalId", patintInhospitalId);
							bundle.putString("from", "HomePatientActivity");
							// The joined ids and a fixed origin tag are handed to the course
							// search screen.
							TransitionUtil.startActivity(activity, TranslucentSearchCourseActivity.class, bundle);
						}
					}
				});
			} else if (LINE_OR_BLOCK.equals("LINE") && patientLineAdapter != null) {
				activity.getLeftTextAfterImg().setText("取消");
				selectBedsBg.setVisibility(View.VISIBLE);
				patientLineAdapter.setEditMode(true);
				MainActivity.push_layout.setVisibility(View.VISIBLE);
				MainActivity.push_layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (BaseUtil.isEmpty(patientLineAdapter.getSelectedPatients())) {
							activity.showToast("您尚未选中任何床位");
						} else {
							List<PatientInhospitalInfoVO> selecteds = patientLineAdapter.getSelectedPatients();
							String patintInhospitalId = "";
							for (PatientInhospitalInfoVO patientInhospitalInfoVO : selecteds) {
								patintInhospitalId += patientInhospitalInfoVO.getPatientInhospitalId() + ";";
							}
							patintInhospitalId = patintInhospitalId.substring(0, patintInhospitalId.length() - 1);
							Bundle bundle = new Bundle();
							bundle.putString("patientInhospitalId", patintInhospitalId);
							bundle.putString("from", "HomePatientActivity");
							TransitionUtil.startActivity(activity, TranslucentSearchCourseActivity.class, bundle);
						}
					}
				});
			}
		} else {
			// Leaving selection mode restores the select label, hides the dim background and the
			// push layout, and turns off edit mode on the adapter for the current display mode.
			activity.getLeftTextAfterImg().setText("选择");
			if (LINE_OR_BLOCK.equals("BLOCK")) {
				selectBedsBg.setVisibility(View.GONE);
				patientBlockAdapter.setEditMode(false);
				MainActivity.push_layout.setVisibility(View.GONE);
			} else if (LINE_OR_BLOCK.equals("LINE")) {
				selectBedsBg.setVisibility(View.GONE);
				patientLineAdapter.setEditMode(false);
				MainActivity.push_layout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// If bed names are already loaded the bed management screen opens at once; otherwise the
		// beds are queried first and it opens only after that query succeeds.
		case R.id.btn_add_my_beds:
			if (!BaseUtil.isEmpty(BEDS)) {
				TransitionUtil.startActivity(activity, ManageBedsActivity.class);
			} else {
				initBedNoRangePopupWindow(true);
			}
			break;

		case R.id.btn_add_patient:
			// Adding and clearing beds are blocked while selection mode is on, which the label
			// reading the cancel text indicates.
			if (activity.getLeftTextAfterImg().getText().toString().equals("取消")) {
				activity.showToast("您当前处于选择模式，无法新增床位");
			} else {
				// The popup exists only after a successful bed query, so both checks are needed
				// before showing it under the title bar.
				if (!BaseUtil.isEmpty(BEDS) && bedNoRangePopupWindow != null) {
					bedNoRangePopupWindow.showAsDropDown(activity.getTitleView());
				} else {
					// When beds are not loaded, this queries them and, on success, opens the bed
					// management screen instead of the popup.
					initBedNoRangePopupWindow(true);
				}
			}
			break;

		case R.id.btn_clear_patient:
			if (activity.getLeftTextAfterImg().getText().toString().equals("取消")) {
				activity.showToast("您当前处于选择模式，无法清空床位");
			} else {
				final AlertDialog alertDialog = new AlertDialog(activity).setDisplayMsg("温馨提示", "清空我的责任床位，将导致病人信息丢失，您确定要清空所有床位？", false);
				alertDialog.setNegative("取消", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						alertDialog.dismiss();
					}
				});
				alertDialog.setPositive("确认", new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clears every duty bed of this nurse in the current ward; a success
						// reloads the patient list, while a non-success response only closes the
						// dialog.
						Map<String, String> params = new HashMap<String, String>();// 清空当前区域的个人责任床位
						params.put("nurseId", CacheUtil.getUserId());
						params.put("wardId", String.valueOf(activity.getCurrentWardId()));
						HttpUtil.sendPostRequest(activity, CLEAR_NURSE_DUTY_BEDS, params, false, new HttpStringCallback<String>() {
							@Override
							public void onFailed(HttpException e, String msg) {
								alertDialog.dismiss();
								activity.showToast(msg);
							}

							@Override
							public void onSucceed(BaseResult result) {
								alertDialog.dismiss();
								if (result.isSuccess()) {
									activity.showToast("床位清空成功");
									getData();
								}
							}
						});
					}
				});
				alertDialog.show();
			}
			break;
		}
	}

	/**
	 * Queries the ward's beds, rebuilds BEDS and the range popup on success, and opens the bed
	 * management screen only when show is true. Failure toasts appear only when show is true, so
	 * the background refreshes from onCreateView and the broadcast stay silent.
	 */
	private void initBedNoRangePopupWindow(final boolean show) {
		Map<String, String> params = new HashMap<String, String>();// 查询当前病区的床位
		params.put("wardId", String.valueOf(activity.getCurrentWardId()));
		params.put("nurseId", String.valueOf(CacheUtil.getUserId()));
		HttpUtil.sendPostRequest(activity, GET_NURSE_WARD_BEDS, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException e, String msg) {
				if (show) {
					activity.showToast(msg);
				}
			}

			@Override
			public void onSucceed(BaseResult result) {
				if (result.isSuccess()) {
					dutyBeds = result.toArray(BedInfoVO.class);
					BEDS = new ArrayList<String>();
					// Bed names are kept in server order; the wheel indices used by the confirm
					// button index straight into this list.
					for (BedInfoVO nurseBedMapperVO : dutyBeds) {
						BEDS.add(nurseBedMapperVO.getBedName());
					}
					// A new popup is built on every successful query, so the wheels always reflect
					// the latest BEDS.
					makeUpBedNoPopup();
					if (show) {
						TransitionUtil.startActivity(activity, ManageBedsActivity.class);
					}
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void makeUpBedNoPopup() {
		View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_select_bed_range, null);
		startWheel = (WheelView) popupView.findViewById(R.id.start_wheel);
		endWheel = (WheelView) popupView.findViewById(R.id.end_wheel);
		flagWheel = (WheelView) popupView.findViewById(R.id.flag_wheel);
		cbPlusBed = (CheckBox) popupView.findViewById(R.id.cb_plus_bed);
		btnSure = (TextView) popupView.findViewById(R.id.btn_sure);
		btnCancel = (TextView) popupView.findViewById(R.id.btn_cancel);

		bedNoRangePopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bedNoRangePopupWindow.setFocusable(true);
		// Together with the transparent background drawable below, this lets a touch outside the
		// popup dismiss it.
		bedNoRangePopupWindow.setOutsideTouchable(true);
		bedNoRangePopupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		bedNoRangePopupWindow.setAnimationStyle(R.style.popupWindowAnimationToDown);

		// The adapter gets the remembered start index so that item can be drawn at the largest
		// size.
		rangeStartAdapter = new BedNoWheelAdapter(activity, BEDS, currentNoStartIndex, maxTextSize, minTextSize);
		startWheel.setViewAdapter(rangeStartAdapter);
		startWheel.setCurrentItem(currentNoStartIndex);
		startWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Each change and each scroll end rebuilds the adapter around the new centre item
				// and resizes the text views.
				setStartTextViewSize(wheel, rangeStartAdapter);
			}
		});
		startWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				setStartTextViewSize(wheel, rangeStartAdapter);
			}
		});

		rangeEndAdapter = new BedNoWheelAdapter(activity, BEDS, currentNoEndIndex, maxTextSize, minTextSize);
		endWheel.setViewAdapter(rangeEndAdapter);
		endWheel.setCurrentItem(currentNoEndIndex);
		endWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setEndTextViewSize(wheel, rangeEndAdapter);
			}
		});
		endWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				setEndTextViewSize(wheel, rangeEndAdapter);
			}
		});

		// The middle wheel always shows its single fixed item at index 0.
		flagWheel.setViewAdapter(new BedNoWheelAdapter(activity, FLAGS, 0, maxTextSize, minTextSize));
		flagWheel.setCurrentItem(0);

		cbPlusBed.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cbPlusBed.setTextColor(getResources().getColor(R.color.blue_text));
				} else {
					cbPlusBed.setTextColor(getResources().getColor(R.color.gray_text));
				}
			}
		});

		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int startIndex = startWheel.getCurrentItem();
				int endIndex = endWheel.getCurrentItem();
				boolean plusChecked = cbPlusBed.isChecked();
				// For an extra bed, start and end must be the same item, and a single name with
				// "+" appended is sent; for example start item "3" sends "3+".
				if (plusChecked) {
					if (startIndex != endIndex) {
						activity.showToast("标记为加床，则起始床位号必须与结束床位号一致");
					} else {
						Map<String, String> params = new HashMap<String, String>();// 床位号，如1+,2+,3+,4+
						params.put("nurseId", String.valueOf(CacheUtil.getUserId()));
						params.put("wardId", String.valueOf(activity.getCurrentWardId()));
						params.put("bedNames", rangeStartAdapter.getItemText(startIndex) + "+");
						activity.showLoadingDiag("正在提交加床数据");
						HttpUtil.sendPostRequest(activity, ADD_NURSE_DUTY_BEDS, params, false, new HttpStringCallback<String>() {
							@Override
							public void onFailed(HttpException e, String msg) {
								activity.dismissProgressDialog();
								activity.showToast(msg);
								bedNoRangePopupWindow.dismiss();
							}

							@Override
							public void onSucceed(BaseResult result) {
								activity.dismissProgressDialog();
								if (result.isSuccess()) {
									getData();
									bedNoRangePopupWindow.dismiss();
								} else {
									activity.showToast(result.getErrMsg());
									bedNoRangePopupWindow.dismiss();
								}
							}
						});
					}
				} else {
					// For a normal range every name from start to end inclusive is joined with ";"
					// and the last separator dropped; with BEDS ["1","2","3","4","5"], start 2 and
					// end 4 send "3;4;5". Equal indices send one name.
					if (startIndex > endIndex) {
						activity.showToast("起始床号不能大于结束床号");
					} else {
						Map<String, String> params = new HashMap<String, String>();
						params.put("nurseId", String.valueOf(CacheUtil.getUserId()));
						params.put("wardId", String.valueOf(activity.getCurrentWardId()));
						String bedNames = "";
						for (int i = startIndex; i <= endIndex; i++) {
							bedNames += BEDS.get(i) + ";";
						}
						bedNames = bedNames.substring(0, bedNames.length() - 1);
						params.put("bedNames", bedNames);
						activity.showLoadingDiag("正在提交加床数据");
						HttpUtil.sendPostRequest(activity, ADD_NURSE_DUTY_BEDS, params, false, new HttpStringCallback<String>() {
							@Override
							public void onFailed(HttpException e, String msg) {
								activity.dismissProgressDialog();
								activity.showToast(msg);
								bedNoRangePopupWindow.dismiss();
							}

							@Override
							public void onSucceed(BaseResult result) {
								activity.dismissProgressDialog();
								// A success reloads the patient list; every outcome, success or
								// not, dismisses the popup.
								if (result.isSuccess()) {
									getData();
									bedNoRangePopupWindow.dismiss();
								} else {
									activity.showToast(result.getErrMsg());
									bedNoRangePopupWindow.dismiss();
								}
							}
						});
					}
				}
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bedNoRangePopupWindow.dismiss();
			}
		});
		// Dismissing the popup, by either button, an outside touch or a request callback, always
		// unchecks the extra-bed box so the next opening starts with a normal range.
		bedNoRangePopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				cbPlusBed.setChecked(false);
			}
		});
	}

	/**
	 * Called from the start wheel's listeners. Stores the new centre index, installs a fresh
	 * adapter built around it, then resizes the text views of the adapter passed in.
	 */
	public void setStartTextViewSize(WheelView wheel, BedNoWheelAdapter adapter) {
		currentNoStartIndex = wheel.getCurrentItem();
		rangeStartAdapter = new BedNoWheelAdapter(activity, BEDS, currentNoStartIndex, maxTextSize, minTextSize);
		startWheel.setViewAdapter(rangeStartAdapter);
		startWheel.setCurrentItem(currentNoStartIndex);
		ArrayList<View> testViews = adapter.getTestViews();
		for (int i = 0; i < testViews.size(); i++) {
			TextView textView = (TextView) testViews.get(i);
			int tag = -1;
			// Views without a tag use -1, which never matches a current item, so they get a
			// distance-based or minimum size.
			if (textView.getTag() == null) {
				tag = -1;
			} else {
				tag = Integer.parseInt(String.valueOf(textView.getTag()));
			}
			if (tag == wheel.getCurrentItem()) {
				textView.setTextSize(maxTextSize);
			} else {
				if (Math.abs(tag - wheel.getCurrentItem()) <= 3) {
					// Size falls by (18 - 12) / 3 = 2 per step: distance 1 gives 16, 2 gives 14, 3
					// gives 12, and anything farther gets the minimum 12.
					textView.setTextSize(maxTextSize - (maxTextSize - minTextSize) / 3 * Math.abs(tag - wheel.getCurrentItem()));
				} else {
					textView.setTextSize(minTextSize);
				}
			}
		}
	}

	/**
	 * Same steps as setStartTextViewSize, applied to the end wheel and its remembered index.
	 */
	public void setEndTextViewSize(WheelView wheel, BedNoWheelAdapter adapter) {
		currentNoEndIndex = wheel.getCurrentItem();
		rangeEndAdapter = new BedNoWheelAdapter(activity, BEDS, currentNoEndIndex, maxTextSize, minTextSize);
		endWheel.setViewAdapter(rangeEndAdapter);
		endWheel.setCurrentItem(currentNoEndIndex);
		ArrayList<View> testViews = adapter.getTestViews();
		for (int i = 0; i < testViews.size(); i++) {
			TextView textView = (TextView) testViews.get(i);
			int tag = -1;
			if (textView.getTag() == null) {
				tag = -1;
			} else {
				tag = Integer.parseInt(String.valueOf(textView.getTag()));
			}
			if (tag == wheel.getCurrentItem()) {
				textView.setTextSize(maxTextSize);
			} else {
				if (Math.abs(tag - wheel.getCurrentItem()) <= 3) {
					textView.setTextSize(maxTextSize - (maxTextSize - minTextSize) / 3 * Math.abs(tag - wheel.getCurrentItem()));
				} else {
					textView.setTextSize(minTextSize);
				}
			}
		}
	}

	/**
	 * Reloads the patient list on the IN_PATIENT_RELOAD_MINE broadcast.
	 */
	class ReloadMine extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			getData();
		}
	}

	/**
	 * On RELOAD_NURSE_DUTY_BEDS, re-queries the ward's beds silently and rebuilds the popup
	 * without opening the bed management screen.
	 */
	class ReloadWardDutyBeds extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			initBedNoRangePopupWindow(false);
		}
	}

	/**
	 * Updates one patient's progress from a broadcast instead of reloading everything.
	 */
	class ReloadInPatinetReadProgressBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			try {
				if (intent.getExtras() != null) {
					// A missing json extra falls back to "{}", which parses to an object with
					// default fields.
					String json = intent.getExtras().getString("json", "{}");
					PatientInhospitalInfoVO newVO = JSON.parseObject(json, PatientInhospitalInfoVO.class);
					if (!BaseUtil.isEmpty(infos)) {
						for (PatientInhospitalInfoVO patientInhospitalInfoVO : infos) {
							// Only the first entry with a matching in-hospital id is changed:
							// status, question, read and total class counts are copied, both
							// existing adapters are notified, and the loop stops.
							if (patientInhospitalInfoVO.getPatientInhospitalId() == newVO.getPatientInhospitalId()) {
								patientInhospitalInfoVO.setInpatientStatus(newVO.getInpatientStatus());
								patientInhospitalInfoVO.setQuestionCount(newVO.getQuestionCount());
								patientInhospitalInfoVO.setReadCount(newVO.getReadCount());
								patientInhospitalInfoVO.setTotalClassCount(newVO.getTotalClassCount());
								if (patientBlockAdapter != null) {
									patientBlockAdapter.notifyDataSetChanged();
								}
								if (patientLineAdapter != null) {
									patientLineAdapter.notifyDataSetChanged();
								}
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the same three receivers that onCreate registered.
		manager.unregisterReceiver(reloadMine);
		manager.unregisterReceiver(reloadWardDutyBeds);
		manager.unregisterReceiver(reloadInPatinetReadProgress);
	}

}
