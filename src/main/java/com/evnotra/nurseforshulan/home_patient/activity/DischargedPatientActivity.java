/*
 * Lists patients discharged in one month for the current user's hospital. It starts with the
 * current month and fetches again whenever another year and month is picked. getData posts the
 * month range, then shows either the no-data view declared by the NoData annotation or a count
 * plus the patients grouped by discharge date through sortData. year and month are the shared
 * state: initView and the picker callback write them, and the request and the picker read them.
 * The title-bar search icon opens PatientSearchActivity, and a successful result for request code
 * 101 reloads the list.
 */
package com.evnotra.nurseforshulan.home_patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.home_patient.adapter.DischargedPatientAdapter;
import com.evnotra.nurseforshulan.ui.view.timewheel.Util;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoDetail;
import com.google.common.collect.ArrayListMultimap;
import com.lidroid.xutils.exception.HttpException;
import com.lvfq.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * <p>出院患者</p>
 */

@ActionLog(currentId = "10404")
@NoData(drawable = R.drawable.empty_render_05,
        tips = R.string.empty_render_tips_13,
        topViewId = R.id.ll_outEmpty)
public class DischargedPatientActivity extends BaseActivity implements View.OnClickListener {
    private View rootView;
    /**
     * Endpoint taking hospitalId, nurseId, inorout and a startDate/endDate month range.
     */
    private String GET_DISCHARGED_PATIENT =
            Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/inhospital/outHospitalListByMonthAndHospitalId";
    private List<PatientInhospitalInfoDetail> results;
    private DischargedPatientAdapter adapter;
    private ListView lv_outPatient;
    private TextView tv_patientOutNumber;
    /**
     * Two-digit month as produced by the "yyyy-MM" formatter or the picker, e.g. "03"; year holds
     * four digits.
     */
    private String month;
    private String year;
    private RelativeLayout rlSelectTime;
    private TextView tvTime;

    @Override
    public void setUpUI(Bundle arg0) {
        // The view is inflated only once, so a repeat call reuses it.
        if (rootView == null) {
            rootView = LayoutInflater.from(this).inflate(R.layout.activity_discharged_patient, null);
        }
        setContentView(rootView);
        getRightImageView().setVisibility(View.VISIBLE);
        getRightImageView().setImageResource(R.drawable.search_blue_icon);
        setRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransitionUtil.startActivity(DischargedPatientActivity.this, PatientSearchActivity.class);
            }
        });
        setTitle("出院患者");
        initView();
        AnnotationScanner.inject(this);
    }

    private void initView() {
        rlSelectTime = (RelativeLayout) findViewById(R.id.rl_select_time);
        rlSelectTime.setOnClickListener(this);

        tvTime = (TextView) findViewById(R.id.tv_time);
        tv_patientOutNumber = (TextView) findViewById(R.id.tv_patientOutNumber);
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        String time = format.format(date);

        // Split "yyyy-MM" on the hyphen: index 0 is the year, index 1 the zero-padded month.
        String[] a = new String(time).split("-");
        year = a[0];
        month = a[1];

        tvTime.setText(year + "." + month);

        lv_outPatient = (ListView) findViewById(R.id.lv_outPatient);
        getData();
    }

    private void getData() {
        // Without a positive hospital id no request is made and the list keeps its current
        // contents.
        if (CacheUtil.getUserInfo().getHospital().getId() > 0) {
            showLoading2("");
            Map<String, String> params = new HashMap<String, String>();
            params.put("hospitalId", String.valueOf(CacheUtil.getUserInfo().getHospital().getId()));
            params.put("nurseId", CacheUtil.getUserId());
            params.put("inorout", "0");
            params.put("startDate", year + "-" + month);
            // endDate is the month after startDate: month "12" gives endMonth 13, which rolls over
            // to month 1 of the next year. The end month is an unpadded int, so start month "03"
            // yields end month "4" while startDate keeps "03".
            int endYear = Integer.parseInt(year);
            int endMonth = Integer.parseInt(month) + 1;
            if (endMonth > 12) {
                endMonth = 1;
                endYear++;
            }
            params.put("endDate", endYear + "-" + endMonth);

            HttpUtil.sendPostRequest(this, GET_DISCHARGED_PATIENT, params, false,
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
                                results = result.toArray(PatientInhospitalInfoDetail.class);

                                // An empty result also removes the adapter so the previous month's
                                // rows disappear.
                                if (BaseUtil.isEmpty(results)) {
                                    AbstractNoDataHandler.ViewHelper.show(DischargedPatientActivity.this);
                                    tv_patientOutNumber.setText("本月暂无出院患者");
                                    lv_outPatient.setAdapter(null);

                                } else {
                                    AbstractNoDataHandler.ViewHelper.hide(DischargedPatientActivity.this);

                                    // Count shown in a grey label with the number in blue, padded
                                    // by non-breaking spaces.
                                    tv_patientOutNumber.setText(Html.fromHtml("<font color=#B3B3B3>出院患者共</font><font color=#55A3E6>&nbsp;"
                                            + results.size() + "&nbsp;</font>人"));

                                    adapter = new DischargedPatientAdapter(DischargedPatientActivity.this,
                                            sortData(results));
                                    lv_outPatient.setAdapter(adapter);
                                }
                            } else {
                                showToast(result.getErrMsg());
                            }
                        }
                    });
        }

    }

    @Override
    public void onClick(View v) {
        // Only rlSelectTime registers this activity as its click listener, so the picker opens in
        // year-month mode with the current year and month preselected.
        TimePickerView.Type type = null;
        String format = "";

        switch (v.getId()) {
            case R.id.rl_select_time:
                type = TimePickerView.Type.YEAR_MONTH;
                format = "yyyy-MM";
                break;
            default:
                break;
        }

        Util.alertTimerPicker(this, year, month, type, format,
                new Util.TimerPickerCallBack() {
                    @Override
                    public void onTimeSelect(String date) {
                        // The picker returns "yyyy-MM"; the chosen period becomes the new state
                        // before reloading.
                        String[] a = new String(date).split("-");
                        year = a[0];
                        month = a[1];

                        tvTime.setText(year + "." + month);
                        getData();
                    }
                });
    }


    /**
     * Returns the records grouped by outhospitalDate, with groups in descending string order of
     * that date. Each group keeps arrival order, and its first record is marked with
     * setShowDate(true). Example: records dated X-10, X-09, X-10 come out as both X-10 records,
     * the first flagged, then the X-09 record, also flagged.
     */
    private List<PatientInhospitalInfoDetail> sortData(List<PatientInhospitalInfoDetail> results) {
        if (BaseUtil.isEmpty(results)) {
            // An empty result is returned as it is.
            return results;
        }

        List<PatientInhospitalInfoDetail> list = new ArrayList<PatientInhospitalInfoDetail>();

        ArrayListMultimap<String, PatientInhospitalInfoDetail> map = ArrayListMultimap
                .create();

        for (PatientInhospitalInfoDetail vo : results) {
            map.put(vo.getOuthospitalDate(), vo);
        }

        Set<String> keySet0 = map.keySet();

        TreeMap<String, String> mapTreeOne = new TreeMap<String, String>();
        // mapTreeTwo is a descending view backed by mapTreeOne, so keys put into it land in the
        // tree and iterate from greatest to least; for date strings of one fixed format that means
        // newest first.
        SortedMap<String, String> mapTreeTwo = mapTreeOne.descendingMap();// 逆置排列

        for (String key : keySet0) {
            mapTreeTwo.put(key, key);
        }

        Set<String> keySet = mapTreeTwo.keySet();

        for (String key : keySet) {
            // Each key came from the multimap, so its list has at least one record and get(0)
            // cannot fail.
            List<PatientInhospitalInfoDetail> subList = map.get(key);
            subList.get(0).setShowDate(true);
            list.addAll(subList);
        }

        return list;

    }

    /**
     * 请求码为101且返回成功时，重新加载本页面的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101 && resultCode == RESULT_OK) {
            getData();
        }

    }

}
