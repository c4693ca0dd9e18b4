/*
 * Shows the in-hospital patients of the host's current ward either as a pull-to-refresh list or as
 * a bed grid, and lets the nurse pick patients to send to the course search screen. getData posts
 * the ward id with type 0. On success it rebuilds whichever view LINE_OR_BLOCK selects, using
 * infos. It runs on every onCreateView, on pull-to-refresh and on the local broadcast
 * IN_PATIENT_RELOAD_NEW_IN. The host's left button text doubles as the selection flag: 选择 means
 * normal mode and 取消 means selection mode. selectOrCancel toggles that flag and clearPageStatus
 * resets it. MainActivity.push_layout is shown only during selection, and its click handler sends
 * the chosen ids.
 */
package com.evnotra.nurseforshulan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.activity.translucent.TranslucentSearchCourseActivity;
import com.evnotra.nurseforshulan.adapter.PatientBlockAdapter;
import com.evnotra.nurseforshulan.adapter.PatientLineAdapter;
import com.evnotra.nurseforshulan.adapter.RightNavGridAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoVO;
import com.evnotra.nurseforshulan.vo.RightNavVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 病人所有情况
 */
public class HomePatientAllFragment extends HomePatientBaseFragment {
    /**
     * The content area is hidden while loading, on error and on an empty result; it is shown only
     * when infos has entries.
     */
    private RelativeLayout homePatientFragmentCommonPartLayout;
    private String GET_PATIENTS_IN_HOSPITAL_BY_WARD = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/inhospital/listByWard";
    private ReloadAllReceiver reloadAll = new ReloadAllReceiver();
    private LocalBroadcastManager manager;
    private int pageNum = 1;

    class ReloadAllReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    }

    private PatientLineAdapter patientLineAdapter;
    private PatientBlockAdapter patientBlockAdapter;
    private List<PatientInhospitalInfoVO> data = new ArrayList<>();
    /**
     * Holds the latest server result. Both adapters are built over this list, and each successful
     * getData replaces it before the view is rebuilt.
     */
    private List<PatientInhospitalInfoVO> infos;
    private LinearLayout llLoad;
    private RightNavGridAdapter rightNavGridAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager=LocalBroadcastManager.getInstance(activity);
        manager.registerReceiver(reloadAll,new IntentFilter("IN_PATIENT_RELOAD_NEW_IN"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_patient_new_in, container, false);
            initView();
        }
        // Unlike the cached inflation above, the fetch runs on every onCreateView, so returning to
        // this fragment always reloads the ward.
        getData();
        return rootView;
    }

    private void getData(){
        // With no ward chosen (id 0 or less) nothing is requested, and the loading panel set in
        // initView stays visible.
        if (activity.getCurrentWardId() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("type","0");
            params.put("wardId", String.valueOf(activity.getCurrentWardId()));
            HttpUtil.sendPostRequest(activity, GET_PATIENTS_IN_HOSPITAL_BY_WARD, params, false, new HttpStringCallback<String>() {
                @Override
                public void onFailed(HttpException error, String msg) {
                    xListView.stopRefresh();
                    // Both refresh widgets are stopped whichever one started the request; only one
                    // of them is visible at a time.
                    gridView.onRefreshComplete();
                    llLoad.setVisibility(View.GONE);
                    homePatientFragmentCommonPartLayout.setVisibility(View.GONE);
                    activity.showToast("数据获取异常");
                }

                @Override
                public void onSucceed(BaseResult baseResult) {
                    xListView.stopRefresh();
                    gridView.onRefreshComplete();
                    if (baseResult.isSuccess()) {
                        infos=baseResult.toArray(PatientInhospitalInfoVO.class);
                        if (BaseUtil.isEmpty(infos)) {
                            llLoad.setVisibility(View.GONE);
                            homePatientFragmentCommonPartLayout.setVisibility(View.GONE);
                        } else {
                            llLoad.setVisibility(View.GONE);
                            homePatientFragmentCommonPartLayout.setVisibility(View.VISIBLE);
                            // The result is shown in the current mode. A later mode switch goes
                            // through switchBlockOrLine, which rebuilds from the same infos
                            // without a new request.
                            if (LINE_OR_BLOCK.equals(LINE)) {
                                initPatientListView();
                            } else {
                                initPatientBlockView();
                            }
                        }
                    } else {
                        llLoad.setVisibility(View.GONE);
                        homePatientFragmentCommonPartLayout.setVisibility(View.GONE);
                        activity.showToast(baseResult.getErrMsg());
                    }

                }
            });
        }
    }

    private void initView() {
        llLoad= (LinearLayout) rootView.findViewById(R.id.ll_load);
        homePatientFragmentCommonPartLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_patient_fragment_common_part1);
        xListView = (XListView) rootView.findViewById(R.id.x_list_view);
        gridView = (PullToRefreshGridView) rootView.findViewById(R.id.home_patient_grid);
        gvRightNav = (GridView) rootView.findViewById(R.id.gv_right_nav);
        selectBedsBg = rootView.findViewById(R.id.select_beds_bg);

        // Start state: the loading panel is visible and the content stays hidden until getData's
        // callback decides which to show.
        llLoad.setVisibility(View.VISIBLE);
        homePatientFragmentCommonPartLayout.setVisibility(View.GONE);
    }

    private void initPatientBlockView() {
        xListView.setVisibility(View.GONE);
        gvRightNav.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);

        //右边导航条数据，默认选中第一项
        List<RightNavVO> rightNavBlockVOs = new ArrayList<>();
        // Builds five fixed nav entries with bed numbers i*10+1, that is 1, 11, 21, 31 and 41,
        // with the first one selected. They are not derived from infos.
        for (int i = 0; i < 5; i++) {
            RightNavVO vo = new RightNavVO();
            vo.setBedNo(String.valueOf(i * 10 + 1));
            if (i == 0) {
                vo.setSelect(true);
            } else {
                vo.setSelect(false);
            }
            rightNavBlockVOs.add(vo);
        }
        rightNavGridAdapter = new RightNavGridAdapter(activity, rightNavBlockVOs, gridView);
        gvRightNav.setAdapter(rightNavGridAdapter);
        //给分区设置数据
        patientBlockAdapter = new PatientBlockAdapter(activity, infos);
        gridView.setAdapter(patientBlockAdapter);
        //网格视图上拉、下拉刷新
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Reloads only in normal mode, because a successful getData builds a new adapter
                // and drops the one put into edit mode. getData is asynchronous, so the notify and
                // completion below run before the reply arrives; on success initPatientBlockView
                // installs a fresh adapter over the new infos.
                if (activity.getLeftTextAfterImg().getText().toString().equals("选择")) {
                    getData();
                    patientBlockAdapter.notifyDataSetChanged();
                    gridView.onRefreshComplete();
                } else {
                    gridView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Same rule as pull-down: reload only outside selection mode.
                onPullDownToRefresh(refreshView);
            }
        });
    }

    private void initPatientListView() {
        xListView.setVisibility(View.VISIBLE);
        gvRightNav.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);

        xListView.setPullRefreshEnable(true);
        // A new adapter is built on every successful load or mode switch, so the previous adapter,
        // and any edit mode set on it, is dropped.
        patientLineAdapter = new PatientLineAdapter(activity, infos);

        xListView.setAdapter(patientLineAdapter);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Same rule as the grid: refresh only outside selection mode; otherwise just stop
                // the spinner.
                if (activity.getLeftTextAfterImg().getText().toString().equals("选择")) {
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

    @Override
    public void switchBlockOrLine() {
        if (LINE_OR_BLOCK.equals(LINE)) {
            initPatientListView();
        } else {
            initPatientBlockView();
        }
    }

    @Override
    public void selectOrCancel() {
        // Selection mode starts only when the adapter for the current mode exists, that is after a
        // successful load in that mode; otherwise the tap changes nothing.
        if (activity.getLeftTextAfterImg().getText().toString().equals("选择")) {
            if (LINE_OR_BLOCK.equals(BLOCK)) {
                if (patientBlockAdapter != null) {
                    activity.getLeftTextAfterImg().setText("取消");
                    selectBedsBg.setVisibility(View.VISIBLE);
                    //设置可以选择床位
                    patientBlockAdapter.setEditMode(true);
                    MainActivity.push_layout.setVisibility(View.VISIBLE);
                    //推送点击
                    MainActivity.push_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty selection shows a toast instead of opening the search
                            // screen.
                            if (BaseUtil.isEmpty(patientBlockAdapter.getSelectedPatients())) {
                                activity.showToast("您尚未选中任何床位");
                            } else {
                                List<PatientInhospitalInfoVO> selects = patientBlockAdapter.getSelectedPatients();
                                String patientInhospitalId = "";
                                for (PatientInhospitalInfoVO vo : selects) {
                                    // Ids are joined with ';' and the trailing separator is then
                                    // trimmed: ids 12 and 34 give "12;34;" and then "12;34". The
                                    // empty check above guarantees at least one id, so the trim
                                    // never runs on an empty string.
                                    patientInhospitalId += vo.getPatientInhospitalId() + ";";
                                }
                                patientInhospitalId = patientInhospitalId.substring(0, patientInhospitalId.length() - 1);
                                Bundle b = new Bundle();
                                b.putString("patientInhospitalId", patientInhospitalId);
                                b.putString("from","HomePatientActivity");
                                TransitionUtil.startActivity(activity, TranslucentSearchCourseActivity.class, b);
                            }

                        }
                    });
                }
            } else if (LINE_OR_BLOCK.equals(LINE)) {
                if (patientLineAdapter != null) {
                    activity.getLeftTextAfterImg().setText("取消");
                    selectBedsBg.setVisibility(View.VISIBLE);
                    //设置可以选择床位
                    patientLineAdapter.setEditMode(true);
                    MainActivity.push_layout.setVisibility(View.VISIBLE);
                    //推送点击
                    MainActivity.push_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same flow as the block branch, but the selection is read from the
                            // list adapter.
                            if (BaseUtil.isEmpty(patientLineAdapter.getSelectedPatients())) {
                                activity.showToast("您尚未选中任何床位");
                            } else {
                                List<PatientInhospitalInfoVO> selects = patientLineAdapter.getSelectedPatients();
                                String patientInhospitalId = "";
                                for (PatientInhospitalInfoVO vo : selects) {
                                    patientInhospitalId += vo.getPatientInhospitalId() + ";";
                                }
                                patientInhospitalId = patientInhospitalId.substring(0, patientInhospitalId.length() - 1);
                                Bundle b = new Bundle();
                                b.putString("patientInhospitalId", patientInhospitalId);
                                b.putString("from","HomePatientActivity");
                                TransitionUtil.startActivity(activity, TranslucentSearchCourseActivity.class, b);
                            }

                        }
                    });
                }
            }
        } else {
            // Leaving selection: the label goes back to 选择, the overlay and push bar are hidden,
            // and edit mode is turned off only on the adapter of the current mode.
            activity.getLeftTextAfterImg().setText("选择");
            if (LINE_OR_BLOCK.equals(BLOCK)) {
                selectBedsBg.setVisibility(View.GONE);
                patientBlockAdapter.setEditMode(false);
                MainActivity.push_layout.setVisibility(View.GONE);
            } else if (LINE_OR_BLOCK.equals(LINE)) {
                selectBedsBg.setVisibility(View.GONE);
                patientLineAdapter.setEditMode(false);
                MainActivity.push_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void clearPageStatus() {
        // activity is null until onCreate, so an earlier call does nothing. The adapters are
        // null-checked because either view may never have been built.
        if (activity != null) {
            activity.getLeftTextAfterImg().setText("选择");
            selectBedsBg.setVisibility(View.GONE);
            MainActivity.push_layout.setVisibility(View.GONE);
            if (patientBlockAdapter != null)
                patientBlockAdapter.setEditMode(false);
            if (patientLineAdapter != null)
                patientLineAdapter.setEditMode(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the reload broadcast no longer reaches a
        // destroyed fragment.
        manager.unregisterReceiver(reloadAll);
    }


}
