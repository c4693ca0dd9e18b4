/*
 * Lists the satisfaction questionnaires for the logged-in nurse's hospital and department and
 * pushes the one picked to a single patient. setUpUI reads the patient's name and in-hospital id
 * from the launch bundle and starts getData. The response fills papers with the raw JSON objects
 * and the list with their names at the same indexes. onClick maps the single checked row back to
 * papers and posts the push with the nurse's and patient's details. On success it broadcasts and
 * closes.
 */
package com.evnotra.nurseforshulan.home_patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 满意度：从本科室的满意度问卷中选一份推送给患者，推送后出现在患者详情的时间线中
 */
public class SatisfactionSurveyChooseActivity extends BaseActivity implements View.OnClickListener {

    private String GET_SRV_PAPERS = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/srvpaper/listSrvPapers";
    private String PUSH_SRV_PAPER = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/srvpaper/pushSrvPaper";

    private ListView lvPapers;
    private TextView tvEmpty;
    private Button btnConfirmPush;
    private String patientName;
    private long patientInhospitalId;
    /**
     * Raw questionnaire objects that run parallel to the list rows. Index i holds row i's paper,
     * and its "id" becomes srvPaperId on push.
     */
    private List<JSONObject> papers = new ArrayList<>();

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_satisfaction_survey_choose);
        patientName = getBundle().getString("patientName", "");
        // If the launcher left these out, the name defaults to empty and the id to 0, and both are
        // sent as they are.
        patientInhospitalId = getBundle().getLong("patientInhospitalId", 0);
        setTitle("满意度-" + patientName);

        lvPapers = (ListView) findViewById(R.id.lv_papers);
        // Single-choice mode lets getCheckedItemPosition return the one row that was picked.
        lvPapers.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        btnConfirmPush = (Button) findViewById(R.id.btn_confirm_push);
        btnConfirmPush.setOnClickListener(this);
        getData();
    }

    private void getData() {
        // The list is limited to the cached account's hospital and department.
        WebAccountVO account = CacheUtil.getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("hsptId", String.valueOf(account.getHospital().getId()));
        params.put("deptId", String.valueOf(account.getDept().getId()));
        showLoading2("");
        HttpUtil.sendPostRequest(this, GET_SRV_PAPERS, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (!result.isSuccess()) {
                    showToast(result.getErrMsg());
                    return;
                }
                papers.clear();
                List<String> names = new ArrayList<>();
                // When parsing yields null, both lists stay empty and the empty hint shows.
                JSONArray array = JSONArray.parseArray(result.getData());
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        // Each object and its name are added in the same step, so papers and names
                        // stay index-aligned.
                        papers.add(array.getJSONObject(i));
                        names.add(array.getJSONObject(i).getString("name"));
                    }
                }
                lvPapers.setAdapter(new ArrayAdapter<String>(SatisfactionSurveyChooseActivity.this,
                        android.R.layout.simple_list_item_single_choice, names));
                tvEmpty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_confirm_push) {
            return;
        }
        int position = lvPapers.getCheckedItemPosition();
        // INVALID_POSITION means no row is checked. The size check keeps position inside papers
        // before it is read.
        if (position == ListView.INVALID_POSITION || position >= papers.size()) {
            showToast("请选择满意度问卷");
            return;
        }
        WebAccountVO account = CacheUtil.getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("hsptId", String.valueOf(account.getHospital().getId()));
        params.put("nurseId", CacheUtil.getUserId());
        params.put("nurseName", String.valueOf(account.getName()));
        params.put("patientInhospitalId", String.valueOf(patientInhospitalId));
        params.put("patientName", patientName);
        params.put("srvPaperId", papers.get(position).getString("id"));
        showLoading2("正在推送");
        HttpUtil.sendPostRequest(this, PUSH_SRV_PAPER, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    showToast("推送成功");
                    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(SatisfactionSurveyChooseActivity.this);
                    // One broadcast goes out for each patient-list action, so receivers registered
                    // for either action are told a paper was pushed before this screen closes.
                    manager.sendBroadcast(new Intent("RELOAD_IN_PATIENT_CLASSES"));
                    manager.sendBroadcast(new Intent("RELOAD_OUT_PATIENT_CLASSES"));
                    finish();
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }
}
