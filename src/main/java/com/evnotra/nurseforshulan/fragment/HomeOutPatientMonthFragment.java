/*
 * Loads one month of discharged patients for the logged-in nurse and shows them in the
 * pull-to-refresh list inherited from the base fragment. getData runs once from initView on first
 * inflation, again on pull-down or pull-up, and whenever the local broadcast
 * OUT_PATIENT_RELOAD_MONTH arrives. The receiver registered in onCreate is removed in onDestroy. A
 * successful response replaces data, sets layout type 1 on every row, installs a new adapter, and
 * installs a click listener that opens AlreadyOutPatientActivity for the tapped patient.
 */
package com.evnotra.nurseforshulan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import com.evnotra.nurseforshulan.activity.AlreadyOutPatientActivity;
import com.evnotra.nurseforshulan.adapter.OutPatientLineAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfo;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoListVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已出院病人按月
 */

public class HomeOutPatientMonthFragment extends HomeOutPatientBaseFragment {
    private String GET_OUT_PATIENTS_BY_MONTH= Constants.HTTP_REQUEST_PREFIX+"/care-nurse/patient/inhospital/outHospitalListByMonth";

    private LocalBroadcastManager manager;

    /**
     * Created together with the fragment so that the same instance can be unregistered in
     * onDestroy.
     */
    private ReloadMonthReceiver reloadMonth=new ReloadMonthReceiver();
    class ReloadMonthReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            getData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager=LocalBroadcastManager.getInstance(activity);
        paramType="month";
        DateUtil.getCurrentDateStr();
        // The registration lasts from onCreate to onDestroy, so reload broadcasts reach the
        // fragment even while its view is not on screen.
        manager.registerReceiver(reloadMonth, new IntentFilter("OUT_PATIENT_RELOAD_MONTH"));
    }

    @Override
    public void initView() {
        super.initView();
        // The pull-up footer is switched off, and onLoadMore would reload the same month rather
        // than fetch a further page.
        xListView.setPullLoadEnable(false);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int headViewCount = xListView.getHeaderViewsCount();
                // Adapter positions exclude list headers, so the header count is subtracted: with
                // one header, tapped position 1 maps to item 0. This listener is replaced by the
                // one set in onSucceed once data arrives.
                int dataType = patientLineAdapter.getItem(i-headViewCount).getLayoutType();

                if (dataType == 1) {
                    TransitionUtil.startActivity(activity, AlreadyOutPatientActivity.class);
                }
            }
        });

        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
        // The first request is issued only after xListView is bound, because both callbacks call
        // stopRefresh and stopLoadMore on it.
        getData();
    }

    @Override
    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("nurseId", CacheUtil.getUserId());
        params.put("yearMonth", DateUtil.getNextMonth());
        HttpUtil.sendPostRequest(activity, GET_OUT_PATIENTS_BY_MONTH, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String s) {
                // A transport failure only stops the refresh indicators; the list shown stays as
                // it was and no message appears.
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }

            @Override
            public void onSucceed(BaseResult result) {
                xListView.stopRefresh();
                xListView.stopLoadMore();
                if (result.isSuccess()) {
                    // Only the first element of the result array is used; an empty array leaves
                    // data and the adapter unchanged.
                    List<PatientInhospitalInfoListVO> vo = result.toArray(PatientInhospitalInfoListVO.class);
                    if (!BaseUtil.isEmpty(vo)) {
                        PatientInhospitalInfoListVO vLO = vo.get(0);
                        // data is replaced by the server list, not appended to, so each reload
                        // shows only the latest response.
                        data = vLO.getList();
                        patientLineAdapter = new OutPatientLineAdapter(activity, parseData(data));
                        xListView.setAdapter(patientLineAdapter);

                        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                int headViewCount = xListView.getHeaderViewsCount();
                                Bundle b = new Bundle();
                                // Uses the same header offset as the earlier listener; the patient
                                // name and id travel to AlreadyOutPatientActivity under these two
                                // keys.
                                b.putString("patientName", patientLineAdapter.getList().get(i - headViewCount).getName());
                                b.putLong("patientInhospitalId", patientLineAdapter.getList().get(i - headViewCount).getId());
                                TransitionUtil.startActivity(activity, AlreadyOutPatientActivity.class, b);
                            }
                        });
                    }
                } else {
                    activity.showToast(result.getErrMsg());
                }
            }
        });
    }

    /**
     * Sets layout type 1 on every entry in place and returns the same list. Type 1 is the value
     * the first click listener treats as clickable. Null or empty input is returned untouched.
     */
    private List<PatientInhospitalInfo> parseData(List<PatientInhospitalInfo> inData){
        if (!BaseUtil.isEmpty(inData)) {
            for (PatientInhospitalInfo i: inData) {
                i.setLayoutType(1);
            }
        }
        return inData;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the broadcast no longer reaches this
        // fragment after destruction.
        manager.unregisterReceiver(reloadMonth);
    }

}
