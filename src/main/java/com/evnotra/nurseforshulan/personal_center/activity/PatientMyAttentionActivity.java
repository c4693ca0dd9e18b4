/*
 * Shows one inpatient's details and whether the nurse follows them. The patientinhospitalId from
 * the bundle and the nurse id make up the parameters of both requests. getData fills the text
 * views and the follow label. A tap on the label calls the toggle endpoint. Its reply's status
 * sets the new label, so the client never sends the state it wants.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * 患者主页：患者的基本信息和我对该患者的关注状态，可关注/取消关注
 */
public class PatientMyAttentionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Label for status 1. Any other status shows NOT_FOLLOW_STR.
     */
    private static final String ALREADY_FOLLOW_STR = "已关注";
    private static final String NOT_FOLLOW_STR = "+关注";

    private String GET_PATIENT_INFO = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/nurse/attention/patientInfo";
    private String FOLLOW_PATIENT_OR_NOT = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/nurse/attention/attentionPatient";

    private long patientinhospitalId;
    private TextView tvPatientName, tvPatientSex, tvPatientAge, tvBedName, tvMedicalNumber, tvInDate, tvFollowPatient;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patient_my_attention);
        setTitle("患者主页");
        // A missing id defaults to 0, and 0 is then sent to the server.
        patientinhospitalId = getBundle().getLong("patientinhospitalId", 0);

        tvPatientName = (TextView) findViewById(R.id.tv_patient_name);
        tvPatientSex = (TextView) findViewById(R.id.tv_patient_sex);
        tvPatientAge = (TextView) findViewById(R.id.tv_patient_age);
        tvBedName = (TextView) findViewById(R.id.tv_bed_name);
        tvMedicalNumber = (TextView) findViewById(R.id.tv_medical_number);
        tvInDate = (TextView) findViewById(R.id.tv_in_date);
        tvFollowPatient = (TextView) findViewById(R.id.tv_follow_patient);
        tvFollowPatient.setOnClickListener(this);
        // The load starts only after every view is bound, because its callback writes to all of
        // them.
        getData();
    }

    /**
     * One builder serves both requests, so they always name the same nurse and patient.
     */
    private Map<String, String> patientParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("nurseId", CacheUtil.getUserId());
        params.put("patientinhospitalId", String.valueOf(patientinhospitalId));
        return params;
    }

    private void getData() {
        showLoading2("正在加载中");
        HttpUtil.sendPostRequest(this, GET_PATIENT_INFO, patientParams(), false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    JSONObject info = result.getAsJsonObject();
                    tvPatientName.setText(info.getString("name"));
                    tvPatientSex.setText(info.getString("sex"));
                    // "岁" is appended only when the key exists. For example, age 65 shows "65岁",
                    // and a missing age leaves the field blank.
                    tvPatientAge.setText(info.containsKey("age") ? info.getString("age") + "岁" : "");
                    tvBedName.setText(info.getString("bedName"));
                    tvMedicalNumber.setText(info.getString("medicalRecordNumber"));
                    tvInDate.setText(info.getString("inhospitalDateStr"));
                    // fastjson's getIntValue gives 0 for a missing key, which shows as not
                    // followed.
                    showFollowStatus(info.getIntValue("status"));
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    private void showFollowStatus(int status) {
        // Only status 1 counts as followed.
        tvFollowPatient.setText(status == 1 ? ALREADY_FOLLOW_STR : NOT_FOLLOW_STR);
    }

    @Override
    public void onClick(View v) {
        // Only the follow label is handled.
        if (v.getId() != R.id.tv_follow_patient) {
            return;
        }
        showLoading2("");
        // The same request follows or unfollows. For example, a tap while 已关注 is shown that gets
        // status 0 back switches to "+关注" and toasts "取消关注成功".
        HttpUtil.sendPostRequest(this, FOLLOW_PATIENT_OR_NOT, patientParams(), false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    int status = result.getAsJsonObject().getIntValue("status");
                    showFollowStatus(status);
                    showToast(status == 1 ? "关注成功" : "取消关注成功");
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }
}
