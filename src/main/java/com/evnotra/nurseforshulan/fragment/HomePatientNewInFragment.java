/*
 * Lists the current ward's in-hospital patients, fetched with type "1", as a row list (XListView)
 * or a block grid (PullToRefreshGridView), chosen by the inherited LINE_OR_BLOCK flag. getData
 * posts the ward id, and its callback rebuilds the adapter for the current style from the
 * response. The same load runs on each onCreateView, on pull-to-refresh and on the local broadcast
 * "IN_PATIENT_RELOAD_NEW_IN", which is listened for between onCreate and onDestroy. The text of
 * the activity's left label ("选择" or "取消") holds selection-mode state. In that mode the shared
 * MainActivity.push_layout sends the selected patients' ids to TranslucentSearchCourseActivity.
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
 * 病人首页-新入院
 */
public class HomePatientNewInFragment extends HomePatientBaseFragment implements View.OnClickListener {

    /**
     * Built per instance from the shared prefix. The response is read as a list of
     * PatientInhospitalInfoVO.
     */
    private String GET_PATIENTS_IN_HOSPITAL_BY_WARD = Constants.HTTP_REQUEST_PREFIX
            + "/care-nurse/patient/inhospital/listByWard";//取病区的在院病人

    /**
     * Obtained in onCreate and kept so that onDestroy unregisters through the same manager.
     */
    private LocalBroadcastManager manager;//广播管理者
    /**
     * Created with the fragment, so the one instance registered in onCreate is the one
     * unregistered in onDestroy.
     */
    private ReloadNewInReceiver reloadNewIn = new ReloadNewInReceiver();//重新加载

    private PatientLineAdapter patientLineAdapter;//行样式
    private PatientBlockAdapter patientBlockAdapter;//块状样式
    private RightNavGridAdapter rightNavGridAdapter;//右侧导航Grid

    private LinearLayout llLoad;
    private RelativeLayout rlHomePatientFragmentCommonPart;//内容布局

    //变量--------------------------------------------
    private int pageNum = 1;//起始页
    /**
     * Reassigned on every successful response, including an empty one. Adapters receive it only
     * when they are rebuilt.
     */
    private List<PatientInhospitalInfoVO> infos;
    private List<PatientInhospitalInfoVO> data = new ArrayList<PatientInhospitalInfoVO>();
    //变量--------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited activity must already be set here, because the manager is looked up from
        // it.
        manager = LocalBroadcastManager.getInstance(activity);
        // Any sender of this action on the same manager triggers getData through
        // ReloadNewInReceiver.
        manager.registerReceiver(reloadNewIn, new IntentFilter("IN_PATIENT_RELOAD_NEW_IN"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so views are looked up and the loading
        // state is set only once. The data reload below still runs on every call.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_patient_new_in, container, false);

            initView();
        }

        //首页默认展示数据
        getData();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * @desc 1、获取数据
     */
    private void getData() {
        // With a ward id of 0 or less no request is sent, so the loading layout set in initView
        // stays visible.
        if(activity.getCurrentWardId() > 0) {
            Map<String, String> params = new HashMap<>();

            // The type value "1" is sent unchanged with every request from this fragment.
            params.put("type", "1");
            params.put("wardId", String.valueOf(activity.getCurrentWardId()));

            HttpUtil.sendPostRequest(activity, GET_PATIENTS_IN_HOSPITAL_BY_WARD, params, false,
                    new HttpStringCallback<String>() {

                        @Override
                        public void onFailed(HttpException exception, String msg) {
                            // Both refresh widgets are stopped whichever one triggered the load,
                            // so neither is left spinning after a failure.
                            xListView.stopRefresh();
                            gridView.onRefreshComplete();

                            llLoad.setVisibility(View.GONE);
                            rlHomePatientFragmentCommonPart.setVisibility(View.GONE);

                            activity.showToast("数据获取异常");
                        }

                        @Override
                        public void onSucceed(BaseResult result) {
                            xListView.stopRefresh();
                            gridView.onRefreshComplete();

                            if(result.isSuccess()) {
                                // Replaces the shared list that the two init methods hand to new
                                // adapters.
                                infos = result.toArray(PatientInhospitalInfoVO.class);

                                // An empty result hides both the loading and content layouts and
                                // shows no message.
                                if(BaseUtil.isEmpty(infos)) {
                                    llLoad.setVisibility(View.GONE);
                                    rlHomePatientFragmentCommonPart.setVisibility(View.GONE);
                                } else {
                                    llLoad.setVisibility(View.GONE);
                                    rlHomePatientFragmentCommonPart.setVisibility(View.VISIBLE);

                                    // Each successful non-empty load builds a fresh adapter for
                                    // the current style and does not update the old one.
                                    if(LINE_OR_BLOCK.equals("LINE")) {//行
                                        initPatientListView();
                                    } else {//块
                                        initPatientBlockView();
                                    }
                                }
                            } else {
                                llLoad.setVisibility(View.GONE);
                                rlHomePatientFragmentCommonPart.setVisibility(View.GONE);

                                activity.showToast(result.getErrMsg());
                            }
                        }

                    });
        }
    }

    /**
     * @desc 初始化控件
     */
    private void initView() {
        llLoad = (LinearLayout) rootView.findViewById(R.id.ll_load);
        rlHomePatientFragmentCommonPart = (RelativeLayout) rootView.findViewById(R.id.rl_home_patient_fragment_common_part1);

        xListView = (XListView) rootView.findViewById(R.id.x_list_view);
        gridView = (PullToRefreshGridView) rootView.findViewById(R.id.home_patient_grid);
        gvRightNav = (GridView) rootView.findViewById(R.id.gv_right_nav);

        selectBedsBg = (View) rootView.findViewById(R.id.select_beds_bg);

        // The loading layout shows until the first response hides it.
        llLoad.setVisibility(View.VISIBLE);
        rlHomePatientFragmentCommonPart.setVisibility(View.GONE);
    }

    /**
     * @desc 初始化适配器，初始Grid
     */
    private void initPatientBlockView() {
        // Block style hides the row list and the right-side navigation grid, so the navigation
        // adapter built below is attached to a hidden view.
        xListView.setVisibility(View.GONE);
        gvRightNav.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);

        //模拟选择导航数据
        List<RightNavVO> rights = new ArrayList<>();
        // Builds five placeholder navigation entries with bed numbers i*10+1, which gives 1, 11,
        // 21, 31 and 41. Only the first (i = 0) is marked selected.
        for(int i = 0; i < 5; i++) {
            RightNavVO vo = new RightNavVO();
            vo.setBedNo(String.valueOf(i * 10 + 1));

            if(i == 0) {
                vo.setSelect(true);
            } else {
                vo.setSelect(false);
            }

            rights.add(vo);
        }

        // The navigation adapter gets the patient grid as well as its entries.
        rightNavGridAdapter = new RightNavGridAdapter(activity, rights, gridView);
        gvRightNav.setAdapter(rightNavGridAdapter);

        patientBlockAdapter = new PatientBlockAdapter(activity, infos);
        gridView.setAdapter(patientBlockAdapter);

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Reloads only when the label reads "选择", meaning selection mode is off, so a pull
                // cannot discard the current selection. Otherwise the pull is ended at once.
                if(activity.getLeftTextAfterImg().getText().toString().equals("选择")) {
                    getData();
                    // The old adapter is notified here, but the data from getData reaches the
                    // screen only when the callback builds a new adapter.
                    patientBlockAdapter.notifyDataSetChanged();
                    gridView.onRefreshComplete();
                } else {
                    gridView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Like pull-down, pull-up reloads only when selection mode is off.
                onPullDownToRefresh(refreshView);
            }
        });
    }

    /**
     * @desc 初始化适配器，初始化ListView
     */
    private void initPatientListView() {
        // Row style shows only the XListView and hides the grid and the navigation grid.
        xListView.setVisibility(View.VISIBLE);
        gvRightNav.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        xListView.setPullRefreshEnable(true);//允许下拉刷新

        // A new adapter is made on each call, so switching styles or reloading drops any edit-mode
        // state held by the previous one.
        patientLineAdapter = new PatientLineAdapter(activity, infos);
        xListView.setAdapter(patientLineAdapter);

        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Same gate as the grid: refresh only outside selection mode, otherwise stop the
                // refresh indicator.
                if(activity.getLeftTextAfterImg().getText().toString().equals("选择")) {
                    getData();
                } else{
                    xListView.stopRefresh();
                }
            }

            // Paging is not done: load-more does nothing and pageNum is never sent.
            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * @desc 切换模块或行列
     */
    @Override
    public void switchBlockOrLine() {
        // Rebuilds the view for the current flag from the patients already loaded, without a new
        // request.
        if(LINE_OR_BLOCK.equals("LINE")) {//行
            initPatientListView();
        } else {//块
            initPatientBlockView();
        }
    }

    /**
     * @desc 选择or取消
     */
    @Override
    public void selectOrCancel() {
        // The label text is the only record of selection mode. "选择" means enter it, any other text
        // means leave it.
        if(activity.getLeftTextAfterImg().getText().toString().equals("选择")) {

            // Selection mode starts only if an adapter for the current style exists, i.e. data has
            // been shown in that style. If not, the label stays "选择".
            if(LINE_OR_BLOCK.equals("BLOCK") && null != patientBlockAdapter) {//块-显示并设置进入编辑状态
                activity.getLeftTextAfterImg().setText("取消");
                selectBedsBg.setVisibility(View.VISIBLE);
                patientBlockAdapter.setEditMode(true);
                MainActivity.push_layout.setVisibility(View.VISIBLE);//跳转UI提示可见
                // push_layout is static and shared, so its listener is replaced on each entry to
                // point at this fragment's current adapter.
                MainActivity.push_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //检查是否有选中的患者
                        if(BaseUtil.isEmpty(patientBlockAdapter.getSelectedPatients())) {
                            activity.showToast("您尚未选中任何床位");
                        } else {//有选中的则传递过去
                            List<PatientInhospitalInfoVO> selecteds = patientBlockAdapter.getSelectedPatients();
                            String patientInhospitalId = "";
                            for(PatientInhospitalInfoVO vo : selecteds) {
                                patientInhospitalId += vo.getPatientInhospitalId() + ";";
                            }

                            // Drops the trailing ";" that the loop leaves. For example, ids 7 and
                            // 9 give "7;9;" and then "7;9". The string cannot be empty here
                            // because the empty case is caught above.
                            patientInhospitalId = patientInhospitalId.substring(0, patientInhospitalId.length() - 1);
                            Bundle bundle = new Bundle();
                            bundle.putString("patientInhospitalId", patientInhospitalId);
                            // Passed with the ids under the key "from", together with
                            // "patientInhospitalId".
                            bundle.putString("from", "HomePatientActivity");
                            TransitionUtil.startActivity(activity, TranslucentSearchCourseActivity.class, bundle);
                        }
                    }
                });
            } else if(LINE_OR_BLOCK.equals("LINE") && null != patientLineAdapter) {//行-显示并设置进入编辑状态
                activity.getLeftTextAfterImg().setText("取消");
                selectBedsBg.setVisibility(View.VISIBLE);
                patientLineAdapter.setEditMode(true);
                MainActivity.push_layout.setVisibility(View.VISIBLE);//跳转UI提示可见
                MainActivity.push_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //检查是否有选中的患者
                        if(BaseUtil.isEmpty(patientLineAdapter.getSelectedPatients())) {
                            activity.showToast("您尚未选中任何床位");
                        } else {//有选中的则传递过去
                            List<PatientInhospitalInfoVO> selecteds = patientLineAdapter.getSelectedPatients();
                            String patientInhospitalId = "";
                            for(PatientInhospitalInfoVO vo : selecteds) {
                                patientInhospitalId += vo.getPatientInhospitalId() + ";";
                            }

                            patientInhospitalId = patientInhospitalId.substring(0, patientInhospitalId.length() - 1);
                            Bundle bundle = new Bundle();
                            bundle.putString("patientInhospitalId", patientInhospitalId);
                            bundle.putString("from", "HomePatientActivity");
                            TransitionUtil.startActivity(activity, TranslucentSearchCourseActivity.class, bundle);
                        }
                    }
                });
            }
        } else {
            // Leaving selection mode restores the label first, then turns off edit mode on the
            // adapter of the current style.
            activity.getLeftTextAfterImg().setText("选择");

            if(LINE_OR_BLOCK.equals("BLOCK")) {//选择取消床位图标
                selectBedsBg.setVisibility(View.GONE);
                patientBlockAdapter.setEditMode(false);
                MainActivity.push_layout.setVisibility(View.GONE);//跳转UI提示不可见
            } else if(LINE_OR_BLOCK.equals("LINE")) {
                selectBedsBg.setVisibility(View.GONE);
                patientLineAdapter.setEditMode(false);
                MainActivity.push_layout.setVisibility(View.GONE);//跳转UI提示不可见
            }
        }
    }

    /**
     * @desc 清空当前页面的状态
     */
    @Override
    public void clearPageStatus() {
        // Skipped when no activity is set, because the label belongs to the activity.
        if(activity != null) {
            activity.getLeftTextAfterImg().setText("选择");

            selectBedsBg.setVisibility(View.GONE);
            MainActivity.push_layout.setVisibility(View.GONE);

            // Both adapters are reset, since either one may have been left in edit mode after a
            // style switch.
            if(patientBlockAdapter != null) {
                patientBlockAdapter.setEditMode(false);
            }

            if(patientLineAdapter != null) {
                patientLineAdapter.setEditMode(false);
            }
        }
    }

    /**
     * @desc 重新加载新入院病人列表
     */
    class ReloadNewInReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads with the same request and rebuild path as a pull-to-refresh, but without the
            // selection-mode gate.
            getData();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        manager.unregisterReceiver(reloadNewIn);
    }

}
