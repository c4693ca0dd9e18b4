/*
 * Shows the patients waiting for admission verification in the host InpatientAreaActivity's
 * current ward, as a list or as a grid. The inherited LINE_OR_BLOCK field picks the form. getData
 * posts nurseId and wardId. Each reply ends both refresh widgets, hides the loading panel and
 * switches between the patient area and the empty state. It also updates the activity's
 * apply-count badge and, when there are patients, builds a fresh adapter for the current form.
 * Data is reloaded when the view is created, on refreshImmediately, on pull-to-refresh and on a
 * local "IN_PATIENT_RELOAD_NEW_IN" broadcast.
 */
package com.evnotra.nurseforshulan.home_patient.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.home_patient.activity.InpatientAreaActivity;
import com.evnotra.nurseforshulan.home_patient.adapter.PatientApplyBlockAdapter;
import com.evnotra.nurseforshulan.home_patient.adapter.PatientApplyLineAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NoData names the empty-state image and tip. getData shows or hides that empty state through
 * AbstractNoDataHandler.ViewHelper.
 */
@ActionLog(currentId = "102")
@NoData(drawable = R.drawable.empty_render_04, tips = R.string.empty_render_tips_03)
public class PatientApplyFragment extends PatientBaseFragment implements
		View.OnClickListener {

	private PatientApplyLineAdapter patientLineAdapter;
	private PatientApplyBlockAdapter patientBlockAdapter;

	/**
	 * Replaced on every successful reply and passed to each new adapter, so it stays null until
	 * the first successful reply.
	 */
	private List<PatientInhospitalInfoVO> infos;

	private LinearLayout llLoad;
	private RelativeLayout rlHomePatientFragmentCommonPart;

	private String GET_PATIENTS_IN_HOSPITAL_LISTTOVERIFY = Constants.HTTP_REQUEST_PREFIX
			+ "/care-nurse/patient/inhospital/listToVerify";

	private LocalBroadcastManager manager;

	/**
	 * Built together with the fragment so that onCreate registers, and onDestroy unregisters, the
	 * same instance.
	 */
	private ReloadNewApplyBroadcastReceiver reloadReceiver = new ReloadNewApplyBroadcastReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// activity is already set, because the base class assigns it in onAttach, which runs
		// before onCreate.
		manager = LocalBroadcastManager.getInstance(activity);
		manager.registerReceiver(reloadReceiver, new IntentFilter("IN_PATIENT_RELOAD_NEW_IN"));

	}

	@Override
	public void refreshImmediately() {
		getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// rootView survives view recreation, so inflating and view lookup happen only once, but
		// getData still runs every time the view is created.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.fragment_patient_apply,
					container, false);
			initView();
		}

		getData();
		return rootView;
	}

	private void getData() {

		// Sends nothing while the fragment is detached or the ward id is not positive, for example
		// 0, so the loading panel stays as it is.
		if (activity != null && activity.getCurrentWardId() > 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("nurseId", String.valueOf(CacheUtil.getUserId()));
			params.put("wardId", String.valueOf(activity.getCurrentWardId()));

			LogUtils.e("=======nurseId===="+CacheUtil.getUserId()+"======wardId===="+activity.getCurrentWardId());

			HttpUtil.sendPostRequest(activity,
					GET_PATIENTS_IN_HOSPITAL_LISTTOVERIFY, params, false,
					new HttpStringCallback<String>() {

						@Override
						public void onFailed(HttpException exception, String msg) {
							// Both widgets are stopped whichever one is visible, so a pull on
							// either one ends.
							xListView.stopRefresh();
							gridView.onRefreshComplete();
							llLoad.setVisibility(View.GONE);
							rlHomePatientFragmentCommonPart.setVisibility(View.GONE);
							// The badge is reached through a static getter on the activity, so
							// failure hides it even if an earlier reply showed a count.
							InpatientAreaActivity.getTextViewApplyNumber().setVisibility(View.GONE);
							activity.showToast("数据获取异常");
						}

						@Override
						public void onSucceed(BaseResult result) {
							xListView.stopRefresh();
							gridView.onRefreshComplete();
							// The server can reply without error yet report a failure; that case
							// shows the empty state and the server's message instead of patients.
							if (result.isSuccess()) {
								infos = result
										.toArray(PatientInhospitalInfoVO.class);
								LogUtils.e("====首页申请入院========"
										+ result.getData().toString());

								if (BaseUtil.isEmpty(infos)) {

									llLoad.setVisibility(View.GONE);
									rlHomePatientFragmentCommonPart.setVisibility(View.GONE);
									AbstractNoDataHandler.ViewHelper.show(PatientApplyFragment.this);
									InpatientAreaActivity.getTextViewApplyNumber().setVisibility(View.GONE);

								} else {

									llLoad.setVisibility(View.GONE);
									AbstractNoDataHandler.ViewHelper
											.hide(PatientApplyFragment.this);
									
									rlHomePatientFragmentCommonPart.setVisibility(View.VISIBLE);
									InpatientAreaActivity.getTextViewApplyNumber().setVisibility(View.VISIBLE);
									// The badge shows the count, so three waiting patients display
									// "3".
									InpatientAreaActivity.getTextViewApplyNumber().setText(""+infos.size());

									if (LINE_OR_BLOCK.equals(LINE)) {
										initPatientListView();
									} else {
										initPatientBlockView();
									}
								}
							} else {
								llLoad.setVisibility(View.GONE);
								AbstractNoDataHandler.ViewHelper
										.show(PatientApplyFragment.this);
								rlHomePatientFragmentCommonPart.setVisibility(View.GONE);
								InpatientAreaActivity.getTextViewApplyNumber().setVisibility(View.GONE);

								activity.showToast(result.getErrMsg());
							}
						}
					});
		}
	}

	/**
	 * Until the first reply arrives, the loading panel is shown and the patient area is hidden.
	 */
	private void initView() {

		llLoad = (LinearLayout) rootView.findViewById(R.id.ll_load);
		rlHomePatientFragmentCommonPart = (RelativeLayout) rootView.findViewById(R.id.rl_patient_apply_fragment_common);
				 
		xListView = (XListView) rootView.findViewById(R.id.x_list_view);
		gridView = (PullToRefreshGridView) rootView
				.findViewById(R.id.home_patient_grid);

		llLoad.setVisibility(View.VISIBLE);
		rlHomePatientFragmentCommonPart.setVisibility(View.GONE);
	}

	/**
	 * Called by the base class after it flips LINE_OR_BLOCK, so the view is rebuilt from the
	 * current infos without a new request.
	 */
	@Override
	public void switchBlockOrLine() {

		if (LINE_OR_BLOCK.equals(LINE)) {
			initPatientListView();
		} else {
			initPatientBlockView();
		}

	}

	/**
	 * Each call builds a new adapter from the current infos and sets the refresh listener again,
	 * so it is safe to call after every reply.
	 */
	private void initPatientListView() {

		xListView.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		xListView.setPullRefreshEnable(true);
		patientLineAdapter = new PatientApplyLineAdapter(activity, this, infos);
		xListView.setAdapter(patientLineAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A pull reloads only while the activity's left header text reads "选择"; otherwise
				// the pull is ended at once with no request.
				if (activity.getLeftTextAfterImg().getText().toString()
						.equals("选择")) {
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

	private void initPatientBlockView() {

		xListView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		patientBlockAdapter = new PatientApplyBlockAdapter(activity, this,
				infos);
		gridView.setAdapter(patientBlockAdapter);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				if (activity.getLeftTextAfterImg().getText().toString()
						.equals("选择")) {
					getData();
					// These two run right after the request is sent, before the reply arrives; the
					// grid gets its new adapter when onSucceed runs.
					patientBlockAdapter.notifyDataSetChanged();
					gridView.onRefreshComplete();
				} else {
					gridView.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// A pull-up reloads without the header-text check that the pull-down applies.
				getData();
				patientBlockAdapter.notifyDataSetChanged();
				gridView.onRefreshComplete();
			}

		});
	}

	@Override
	public void selectOrCancel() {
	}

	@Override
	public void clearPageStatus() {
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Matches the registration in onCreate, so no broadcast reaches the fragment after it is
		// destroyed.
		manager.unregisterReceiver(reloadReceiver);
	}
	
	public RelativeLayout getHomePatientFragmentCommonPartLayout(){
		return rlHomePatientFragmentCommonPart;
	}
	
	class ReloadNewApplyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			LogUtils.e("我接收到了需要刷新入院申请的通知");
			// Any sender of the reload broadcast starts the same request as a manual refresh.
			getData();
		}
	}
}
