/*
 * Loads the in-hospital patients of the ward chosen on the inpatient-area screen, read from the
 * static InpatientAreaActivity.currentWardId, and shows them in a selectable list. setUpUI builds
 * the views and calls getData at once, so the request starts when the screen opens. The list
 * adapter exists only after a successful response, and onClick checks for it before reading the
 * selection. Pressing push passes the chosen patients' ids to PushCourseActivity as one string and
 * closes this screen.
 */
package com.evnotra.nurseforshulan.home_patient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.PushCourseActivity;
import com.evnotra.nurseforshulan.home_patient.adapter.MinePatientLineAdapter;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量推送：从当前病区的全部在院患者中选出多位，一起推送课程
 */
public class BatchPushActivityNew extends BaseActivity implements View.OnClickListener {

    private String GET_PATIENTS_IN_HOSPITAL_BY_WARD = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/inhospital/listByWard";

    private ListView lvPatients;
    private TextView tvEmpty;
    private Button btnPush;
    private MinePatientLineAdapter adapter;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_batch_push_new);
        setTitle("批量推送");
        lvPatients = (ListView) findViewById(R.id.lv_patients);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        btnPush = (Button) findViewById(R.id.btn_push);
        btnPush.setOnClickListener(this);
        getData();
    }

    private void getData() {
        // A ward id of zero or below means no ward has been chosen yet. No request is sent, the
        // empty hint stays visible and adapter stays null, so a later push tap only shows the
        // nothing-selected toast.
        if (InpatientAreaActivity.currentWardId <= 0) {
            showToast("请先选择病区");
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        showLoading2("正在加载中");
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "0");
        params.put("wardId", String.valueOf(InpatientAreaActivity.currentWardId));
        HttpUtil.sendPostRequest(this, GET_PATIENTS_IN_HOSPITAL_BY_WARD, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast("数据获取异常");
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    List<PatientInhospitalInfoVO> patients = result.toArray(PatientInhospitalInfoVO.class);
                    // An empty list shows the hint, but the adapter is still built, so a push tap
                    // then gives the nothing-selected toast.
                    tvEmpty.setVisibility(BaseUtil.isEmpty(patients) ? View.VISIBLE : View.GONE);
                    adapter = new MinePatientLineAdapter(BatchPushActivityNew.this, patients);
                    lvPatients.setAdapter(adapter);
                    adapter.setEditMode(true);
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_push) {
            return;
        }
        if (adapter == null || BaseUtil.isEmpty(adapter.getSelectedPatients())) {
            showToast("您尚未选中任何床位");
            return;
        }
        // Ids are joined with ";" in the order getSelectedPatients returns them, e.g. 12 and 15
        // give "12;15". The string is passed under patientInhospitalId with an empty patientName,
        // and the from value names this screen as the sender.
        StringBuilder ids = new StringBuilder();
        for (PatientInhospitalInfoVO vo : adapter.getSelectedPatients()) {
            if (ids.length() > 0) {
                ids.append(";");
            }
            ids.append(vo.getPatientInhospitalId());
        }
        Bundle bundle = new Bundle();
        bundle.putString("patientInhospitalId", ids.toString());
        bundle.putString("from", "BatchPushActivityNew");
        bundle.putString("patientName", "");
        TransitionUtil.startActivity(this, PushCourseActivity.class, bundle);
        // Closing here means going back from the push screen does not return to this list.
        finish();
    }
}
