/*
 * Lists the discharged patients of the logged-in nurse. onCreate registers a local broadcast
 * receiver whose action is built from type(). initView sets up the list, row clicks and refresh,
 * then loads. getData posts the nurse id, plus any range that putRange adds, to listUrl(), and on
 * success builds a new adapter over the reply. Subclasses change only type(), listUrl() and
 * putRange(), as the week list does. onDestroy unregisters the receiver.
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
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfo;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoListVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 已出院病人（全部）
 */
public class HomeOutPatientAllFragment extends HomeOutPatientBaseFragment {
    /**
     * This list's own endpoint; subclasses keep theirs and return it from listUrl().
     */
    private String GET_OUT_PATIENTS_ALL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/inhospital/outHospitalListAll";

    private LocalBroadcastManager manager;

    /**
     * One instance, so the same object can be unregistered in onDestroy.
     */
    private ReloadReceiver reload = new ReloadReceiver();

    class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Any reload broadcast fetches the whole list again.
            getData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = LocalBroadcastManager.getInstance(activity);
        paramType = type();
        // The action is "OUT_PATIENT_RELOAD_ALL" here and "OUT_PATIENT_RELOAD_WEEK" in the week
        // list; Locale.ROOT keeps the upper-casing the same on every device locale.
        manager.registerReceiver(reload, new IntentFilter("OUT_PATIENT_RELOAD_" + type().toUpperCase(Locale.ROOT)));
    }

    /** 列表类型，也决定刷新广播 OUT_PATIENT_RELOAD_{TYPE} */
    protected String type() {
        return "all";
    }

    protected String listUrl() {
        return GET_OUT_PATIENTS_ALL;
    }

    /** 按时间范围取的列表在此加上范围参数 */
    protected void putRange(Map<String, String> params) {
    }

    @Override
    public void initView() {
        super.initView();
        // The whole list comes in one reply, so there is no paging.
        xListView.setPullLoadEnable(false);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Subtracts the list's header views, and ignores taps made before the first load
                // (no adapter yet) or outside the list.
                int index = i - xListView.getHeaderViewsCount();
                if (patientLineAdapter == null || index < 0 || index >= patientLineAdapter.getList().size()) {
                    return;
                }
                PatientInhospitalInfo info = patientLineAdapter.getList().get(index);
                Bundle b = new Bundle();
                b.putString("patientName", info.getName());
                b.putLong("patientInhospitalId", info.getId());
                TransitionUtil.startActivity(activity, AlreadyOutPatientActivity.class, b);
            }
        });
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh and load more both fetch the full list again.
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
        getData();
    }

    @Override
    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("nurseId", CacheUtil.getUserId());
        // Adds nothing here; range lists put their date parameters in.
        putRange(params);
        HttpUtil.sendPostRequest(activity, listUrl(), params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String s) {
                // A failed request only stops the indicators; the list shown stays as it was.
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }

            @Override
            public void onSucceed(BaseResult result) {
                xListView.stopRefresh();
                xListView.stopLoadMore();
                if (result.isSuccess()) {
                    // The reply is an array whose first element holds the patient list; an empty
                    // array leaves the screen unchanged.
                    List<PatientInhospitalInfoListVO> vo = result.toArray(PatientInhospitalInfoListVO.class);
                    if (!BaseUtil.isEmpty(vo)) {
                        data = vo.get(0).getList();
                        if (!BaseUtil.isEmpty(data)) {
                            for (PatientInhospitalInfo info : data) {
                                info.setLayoutType(1);
                            }
                        }
                        // Each success builds a new adapter and replaces the old one rather than
                        // updating it.
                        patientLineAdapter = new OutPatientLineAdapter(activity, data);
                        xListView.setAdapter(patientLineAdapter);
                    }
                } else {
                    activity.showToast(result.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this no reload broadcast reaches the fragment, so getData is not called on a
        // destroyed screen.
        manager.unregisterReceiver(reload);
    }
}
