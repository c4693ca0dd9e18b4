/*
 * Fetches the patients a nurse has in hospital when the fragment's data is set up. initView
 * inflates the layout and keeps the host activity, and initData then calls getData. getData posts
 * the cached user id as nurseId to the listByNurse endpoint. A failed request shows a toast
 * through the host activity.
 */
package com.evnotra.nurseforshulan.home_patient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.education_course.fragment.BaseFragment;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MarkerAddedBedFragment extends BaseFragment {

	private BaseActivity activity;

	private View rootView;

	private ArrayList<PatientInhospitalInfoVO> infos;

	private String GET_PATIENTS_IN_HOSPITAL_BY_NURSE_AND_WARD = Constants.HTTP_REQUEST_PREFIX
			+ "/care-nurse/patient/inhospital/listByNurse";

	@Override
	public View initView(LayoutInflater inflater) {

		rootView = inflater.inflate(R.layout.fragment_marker_added_bed, null);

		// The cast means the host must be a BaseActivity. The same reference is the request
		// context and shows the failure toast, so initView must run before initData.
		activity = (BaseActivity) getActivity();

		return rootView;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

		getData();
	}

	private void getData() {

		Map<String, String> params = new HashMap<String, String>();
		// The id is sent as text, so a numeric user id of 12 is posted as "12".
		params.put("nurseId", String.valueOf(CacheUtil.getUserId()));

		HttpUtil.sendPostRequest(activity,
				GET_PATIENTS_IN_HOSPITAL_BY_NURSE_AND_WARD, params, false,
				new HttpStringCallback<String>() {

					@Override
					public void onFailed(HttpException exception, String msg) {
						activity.showToast("数据获取异常");
					}

					@Override
					public void onSucceed(BaseResult result) {
					}
				});
	}

}
