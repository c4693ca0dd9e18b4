/*
 * Searches by name for discharged patients of the logged-in nurse's hospital and opens the chosen
 * patient's discharged-patient screen. A tap on the search label checks the trimmed text, hides
 * the keyboard and calls search. A successful response replaces results and builds text rows from
 * it in the same order, so a row's position is also its index in results, which the item click
 * handler uses to pick the patient.
 */
package com.evnotra.nurseforshulan.home_patient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.AlreadyOutPatientActivity;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoDetail;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按姓名搜索本院出院患者，点击进入出院患者详情
 */
public class PatientSearchActivity extends BaseActivity implements View.OnClickListener {

    private String SEARCH_DISCHARGED_PATIENT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/inhospital/outHospitalListByName";

    private EditText etSearch;
    private ListView lvResult;
    private TextView tvEmpty;
    /**
     * Replaced as a whole by each successful search and set in the same callback as the adapter,
     * so it always matches the rows on screen.
     */
    private List<PatientInhospitalInfoDetail> results = new ArrayList<>();

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patient_search);
        setTitle("搜索出院患者");
        etSearch = (EditText) findViewById(R.id.et_search);
        lvResult = (ListView) findViewById(R.id.lv_result);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        ((TextView) findViewById(R.id.tv_search)).setOnClickListener(this);
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id goes as a long and the name as shown. This screen is not finished, so
                // going back returns to the same search results.
                PatientInhospitalInfoDetail vo = results.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("patientName", vo.getName());
                bundle.putLong("patientInhospitalId", vo.getId());
                TransitionUtil.startActivity(PatientSearchActivity.this, AlreadyOutPatientActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_search) {
            return;
        }
        // Whitespace-only input trims to empty and is rejected before any request is sent.
        String name = etSearch.getText().toString().trim();
        if (BaseUtil.isEmpty(name)) {
            showToast("请输入患者姓名");
            return;
        }
        BaseUtil.hideSoftInput(this, etSearch);
        search(name);
    }

    private void search(String name) {
        showLoading2("正在搜索");
        Map<String, String> params = new HashMap<String, String>();
        params.put("hospitalId", CacheUtil.getHospitalId());
        params.put("nurseId", CacheUtil.getUserId());
        params.put("inorout", "0");
        params.put("name", name);
        HttpUtil.sendPostRequest(this, SEARCH_DISCHARGED_PATIENT, params, false, new HttpStringCallback<String>() {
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
                // A failed search returns earlier and leaves the previous results and rows on
                // screen. Only a successful one reaches this point and replaces both.
                results = result.toArray(PatientInhospitalInfoDetail.class);
                List<String> rows = new ArrayList<>();
                for (PatientInhospitalInfoDetail vo : results) {
                    // Each row is name, bed with the 床 suffix, and discharge date, separated by
                    // four spaces, e.g. bed 5 gives "…    5床    出院日期 …".
                    rows.add(vo.getName() + "    " + vo.getBedName() + "床    出院日期 " + vo.getOuthospitalDate());
                }
                lvResult.setAdapter(new ArrayAdapter<String>(PatientSearchActivity.this,
                        android.R.layout.simple_list_item_1, rows));
                // The empty hint shows when the search returns nobody and hides again on the next
                // non-empty result.
                tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
