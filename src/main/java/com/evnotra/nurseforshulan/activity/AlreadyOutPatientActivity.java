/*
 * Shows the timeline of one discharged patient's pushed courses, follow-ups and satisfaction
 * records. setUpUI reads the patient name and in-hospital id from the launch bundle, registers a
 * local broadcast receiver and calls getData. getData posts the id to the push-detail endpoint and
 * hands the returned list to PatientInDetailAdapter. Each RELOAD_OUT_PATIENT_CLASSES broadcast
 * runs the same request again, and a fresh adapter replaces the old one. The receiver is
 * unregistered in onDestroy.
 */
package com.evnotra.nurseforshulan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.home_patient.adapter.PatientInDetailAdapter;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.PatientDetialInfoVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出院患者详情：课程推送、随访与满意度的时间线
 */
public class AlreadyOutPatientActivity extends BaseActivity {

    private String GET_PATIENT_DATE_DETAIL = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/nurse/push/detail";

    private ListView lvPatientOutDetail;
    private TextView tvEmpty;
    private String patientName;
    private long patientInhospitalId;
    private LocalBroadcastManager manager;

    /**
     * 推送课程或随访后重新加载时间线
     */
    private BroadcastReceiver reloadOutPatientClasses = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    };

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_already_out_patient);
        patientName = getBundle().getString("patientName", "");
        // A missing id falls back to 0, and the request is still sent with "0".
        patientInhospitalId = getBundle().getLong("patientInhospitalId", 0);
        setTitle(patientName);

        lvPatientOutDetail = (ListView) findViewById(R.id.lv_patient_out_detail);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);

        manager = LocalBroadcastManager.getInstance(this);
        // The receiver is registered only with the local manager, so only broadcasts sent through
        // LocalBroadcastManager in this process reach it. onDestroy unregisters it through the
        // same field.
        manager.registerReceiver(reloadOutPatientClasses, new IntentFilter("RELOAD_OUT_PATIENT_CLASSES"));
        getData();
    }

    private void getData() {
        showLoading2("正在加载中");
        Map<String, String> params = new HashMap<String, String>();
        params.put("patientInhospitalId", String.valueOf(patientInhospitalId));
        // Sent as the fixed value "0" on every call from this screen.
        params.put("inOrOut", "0");
        HttpUtil.sendPostRequest(this, GET_PATIENT_DATE_DETAIL, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                // Both callbacks close the loading dialog from showLoading2 before showing
                // anything else.
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    List<PatientDetialInfoVO> results = result.toArray(PatientDetialInfoVO.class);
                    // An empty list shows tv_empty, but the list view still gets a new adapter.
                    // Each reload therefore replaces the previous timeline instead of leaving it
                    // on screen.
                    tvEmpty.setVisibility(BaseUtil.isEmpty(results) ? View.VISIBLE : View.GONE);
                    lvPatientOutDetail.setAdapter(new PatientInDetailAdapter(AlreadyOutPatientActivity.this,
                            results, patientInhospitalId, patientName));
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        manager.unregisterReceiver(reloadOutPatientClasses);
        super.onDestroy();
    }
}
