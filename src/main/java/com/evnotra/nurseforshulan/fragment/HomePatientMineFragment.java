/*
 * Loads the in-hospital patients assigned to the logged-in nurse in the activity's current ward
 * and shows them as a list or a block grid, depending on the inherited LINE_OR_BLOCK mode. getData
 * posts the nurse and ward ids, and its callback switches between the loading, no-patient and
 * content panels, then builds a new adapter for the active mode. The bed popup is built in two
 * steps: initBedNoRangePopupWindow fetches the ward's beds into the shared BEDS list, then
 * makeUpBedNoPopup builds the three wheels. Its confirm button posts the chosen bed names and
 * reloads through getData. Selection mode is tracked only by the activity's left label text ("选择"
 * or "取消"), and a local broadcast registered in onCreate and unregistered in onDestroy triggers a
 * reload from elsewhere in the app.
 */
package com.evnotra.nurseforshulan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.activity.translucent.TranslucentSearchCourseActivity;
import com.evnotra.nurseforshulan.adapter.BedNoWheelAdapter;
import com.evnotra.nurseforshulan.adapter.PatientBlockAdapter;
import com.evnotra.nurseforshulan.adapter.PatientLineAdapter;
import com.evnotra.nurseforshulan.adapter.RightNavGridAdapter;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.ui.view.wheel.OnWheelChangedListener;
import com.evnotra.nurseforshulan.ui.view.wheel.OnWheelScrollListener;
import com.evnotra.nurseforshulan.ui.view.wheel.WheelView;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.BedInfoVO;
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
 * Description : 个人在院病人
 */
public class HomePatientMineFragment extends HomePatientBaseFragment implements View.OnClickListener {

    /**
     * All four endpoints are built from the shared HTTP prefix: one lists patients by nurse and
     * ward, one lists beds, one adds duty beds and one clears them, and every request posts
     * nurseId and wardId.
     */
    private String GET_PATIENTS_IN_HOSPITAL_BY_NURSE_AND_WARD = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/inhospital/listByNurse";
    private String GET_NURSE_WARD_BEDS = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/bedInfo/query/beds";
    private String ADD_NURSE_DUTY_BEDS = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseBedMapper/add/list";
    private String CLEAR_NURSE_DUTY_BEDS = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseBedMapper/delete/byNurseAndWardId";
    /**
     * Static, so every instance of this fragment shares the same bed names; it is cleared and
     * refilled on each successful bed fetch and also serves as the item list for both range
     * wheels.
     */
    private static List<String> BEDS = new ArrayList<>();
    /**
     * Holds the single separator entry added in the static block below; the middle wheel shows
     * only this one item.
     */
    private static List<String> FLAGS = new ArrayList<>();
    private LinearLayout llLoad, llBottom;
    /**
     * Replaced by each successful patient fetch, then handed to whichever adapter is rebuilt; it
     * stays null until the first response arrives.
     */
    private List<PatientInhospitalInfoVO> infos;
    private RelativeLayout rlHomePatientFragmentCommonPart;
    private LinearLayout llNoPatient;
    private TextView btnAddMyBeds, btnAddPatient, btnClearPatient;
    private RightNavGridAdapter rightNavGridAdapter;
    private PatientLineAdapter patientLineAdapter;
    private PatientBlockAdapter patientBlockAdapter;

    //筛选病人开始
    private WheelView startWheel, endWheel, flagWheel;
    /**
     * Font sizes for the wheel items: the centred item uses the max and items three or more steps
     * away use the min, with the step between them worked out in setStartTextViewSize.
     */
    private static int maxTextSize = 18;
    private static int minTextSize = 12;
    private CheckBox cbPlusBed;
    private TextView btnSure, btnCancel;
    private PopupWindow bedNoRangePopupWindow;
    private BedNoWheelAdapter rangeStartAdapter, rangeEndAdapter;
    /**
     * Bed objects from the last successful bed fetch; only their names are copied into BEDS.
     */
    private List<BedInfoVO> dutyBeds;
    /**
     * Last positions of the start and end wheels, kept in fields so that rebuilding the popup
     * restores them; the end wheel opens on index 10, the eleventh bed name.
     */
    private int currentNoStartIndex = 0, currentNoEndIndex = 10;
    //筛选病人结束

    private ReloadMineReceiver reloadMine = new ReloadMineReceiver();
    /**
     * Stored so that onDestroy can unregister the same receiver that onCreate registered.
     */
    private LocalBroadcastManager manager;

    static {
        FLAGS.add("至");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here, not in onCreateView, so it lives from fragment creation
        // to onDestroy, even while the view is torn down and recreated.
        manager = LocalBroadcastManager.getInstance(activity);
        manager.registerReceiver(reloadMine, new IntentFilter("IN_PATIENT_RELOAD_MINE"));
    }

    /**
     * Called when the display mode changes; it rebuilds the view for the current mode from the
     * already loaded infos and makes no new request.
     */
    @Override
    public void switchBlockOrLine() {
        if (LINE_OR_BLOCK.equals("LINE")) {
            //列表形式
            initPatientListView();
        } else {
            //块状形式
            initPatientBlockView();
        }
    }

    /**
     * Toggles selection mode, using the left label text as the only record of the state. In
     * selection mode, the activity's push layout sends the selected patients on to the
     * search-course screen.
     */
    @Override
    public void selectOrCancel() {
        if (activity.getLeftTextAfterImg().getText().toString().equals("选择")) {
            //选择
            if (LINE_OR_BLOCK.equals("BLOCK") && patientBlockAdapter != null) {
                //块状
                activity.getLeftTextAfterImg().setText("取消");
                // Selection mode is entered only if the adapter for the current mode exists; if
                // the first load has not finished, the label stays "选择" and nothing changes.
                selectBedsBg.setVisibility(View.VISIBLE);
                patientBlockAdapter.setEditMode(true);
                MainActivity.push_layout.setVisibility(View.VISIBLE);
                MainActivity.push_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ids are read when the push layout is tapped, not when selection
                        // starts, so they reflect the user's latest choices.
                        if (BaseUtil.isEmpty(patientBlockAdapter.getSelectedPatients())) {
                            activity.showToast("您尚未选中任何床位");
                        } else {
                            List<PatientInhospitalInfoVO> selecteds = patientBlockAdapter.getSelectedPatients();
                            String patientInhospitalId = "";
                            for (PatientInhospitalInfoVO vo : selecteds) {
                                patientInhospitalId += vo.getPatientInhospitalId() + ";";
                            }
                            // Drops the trailing separator; for patients with ids 12 and 15 the
                            // loop builds "12;15;", and this line turns it into "12;15". The
                            // emptiness check above guarantees at least one id.
                            patientInhospitalId = patientInhospitalId.substring(0, patientInhospitalId.length() - 1);
                            Bundle bundle = new Bundle();
                            bundle.putString("patientInhospitalId", patientInhospitalId);
                            bundle.putString("from", "HomePatientActivity");
                            TransitionUtil.startActivity(HomePatientMineFragment.this.activity, TranslucentSearchCourseActivity.class, bundle);
                        }
                    }
                });
            } else if (LINE_OR_BLOCK.equals("LINE") && patientLineAdapter != null) {
                //列表
                activity.getLeftTextAfterImg().setText("取消");
                // Mirrors the block branch but works on the line adapter, so the push layout sends
                // whatever the list has selected.
                selectBedsBg.setVisibility(View.VISIBLE);
                patientLineAdapter.setEditMode(true);
                MainActivity.push_layout.setVisibility(View.VISIBLE);
                MainActivity.push_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseUtil.isEmpty(patientLineAdapter.getSelectedPatients())) {
                            activity.showToast("您尚未选中任何床位");
                        } else {
                            List<PatientInhospitalInfoVO> selecteds = patientLineAdapter.getSelectedPatients();
                            String patientInhospitalId = "";
                            for (PatientInhospitalInfoVO vo : selecteds) {
                                patientInhospitalId += vo.getPatientInhospitalId() + ";";
                            }
                            patientInhospitalId = patientInhospitalId.substring(0, patientInhospitalId.length() - 1);
                            Bundle bundle = new Bundle();
                            bundle.putString("patientInhospitalId", patientInhospitalId);
                            bundle.putString("from", "HomePatientActivity");
                            TransitionUtil.startActivity(HomePatientMineFragment.this.activity, TranslucentSearchCourseActivity.class, bundle);
                        }
                    }
                });
            }
        } else {
            //取消
            activity.getLeftTextAfterImg().setText("选择");
            // Leaving selection mode hides the overlay and the push layout and turns off edit mode
            // on the adapter for the current mode only.
            if (LINE_OR_BLOCK.equals("BLOCK")) {
                //块状
                selectBedsBg.setVisibility(View.GONE);
                patientBlockAdapter.setEditMode(false);
                MainActivity.push_layout.setVisibility(View.GONE);
            } else if (LINE_OR_BLOCK.equals("LINE")) {
                //列表
                selectBedsBg.setVisibility(View.GONE);
                patientLineAdapter.setEditMode(false);
                MainActivity.push_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets selection mode from outside this fragment; unlike the cancel branch, it checks both
     * adapters for null and turns edit mode off on both, whatever the current mode.
     */
    @Override
    public void clearPageStatus() {
        if (activity != null) {
            activity.getLeftTextAfterImg().setText("选择");
            selectBedsBg.setVisibility(View.GONE);
            MainActivity.push_layout.setVisibility(View.GONE);
            if (patientBlockAdapter != null) {
                patientBlockAdapter.setEditMode(false);
            }
            if (patientLineAdapter != null) {
                patientLineAdapter.setEditMode(false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in rootView, so initView and its listeners run once. The
        // quiet bed fetch and the patient load below run on every view creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_patient_mine, container, false);
            initView();
        }
        // Passing false prepares the popup in the background: its failure is not shown and it does
        // not open.
        initBedNoRangePopupWindow(false);
        getData();
        return rootView;
    }

    private void initView() {
        llLoad = (LinearLayout) rootView.findViewById(R.id.ll_load);
        rlHomePatientFragmentCommonPart = (RelativeLayout) rootView.findViewById(R.id.rl_home_patient_fragment_common_part);
        llNoPatient = (LinearLayout) rootView.findViewById(R.id.ll_no_patient);
        btnAddMyBeds = (TextView) rootView.findViewById(R.id.btn_add_my_beds);
        btnAddPatient = (TextView) rootView.findViewById(R.id.btn_add_patient);
        btnClearPatient = (TextView) rootView.findViewById(R.id.btn_clear_patient);
        xListView = (XListView) rootView.findViewById(R.id.x_list_view);
        gridView = (PullToRefreshGridView) rootView.findViewById(R.id.home_patient_grid);
        gvRightNav = (GridView) rootView.findViewById(R.id.gv_right_nav);
        selectBedsBg = rootView.findViewById(R.id.select_beds_bg);
        llBottom = (LinearLayout) rootView.findViewById(R.id.ll_bottom);

        btnAddMyBeds.setOnClickListener(this);
        btnAddPatient.setOnClickListener(this);
        btnClearPatient.setOnClickListener(this);

        //启动加载动画
        llLoad.setVisibility(View.VISIBLE);
        llNoPatient.setVisibility(View.GONE);
        rlHomePatientFragmentCommonPart.setVisibility(View.GONE);
    }

    /**
     * Shows the grid, hides the list and builds a new block adapter over the current infos on
     * every call, so earlier selections in the old adapter are dropped.
     */
    private void initPatientBlockView() {
        xListView.setVisibility(View.GONE);
        gvRightNav.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        List<RightNavVO> rights = new ArrayList<>();
        // Builds five fixed shortcut entries with bed numbers 1, 11, 21, 31 and 41 (for i = 2,
        // 2*10+1 gives 21); only the first starts selected. The nav grid itself is hidden just
        // above.
        for (int i = 0; i < 5; i++) {
            RightNavVO vo = new RightNavVO();
            vo.setBedNo(i * 10 + 1 + "");
            if (i == 0)
                vo.setSelect(true);
            else
                vo.setSelect(false);
            rights.add(vo);
        }
        rightNavGridAdapter = new RightNavGridAdapter(activity, rights, gridView);
        gvRightNav.setAdapter(rightNavGridAdapter);
        patientBlockAdapter = new PatientBlockAdapter(activity, infos);
        gridView.setAdapter(patientBlockAdapter);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down reloads only outside selection mode, so a refresh cannot replace the
                // adapter while the user is selecting. In selection mode the spinner is just
                // stopped.
                if (activity.getLeftTextAfterImg().getText().toString().equals("选择")) {
                    // getData only starts the request, so the notify and refresh-complete calls
                    // run before new data arrives; the callback later builds a fresh adapter.
                    getData();
                    patientBlockAdapter.notifyDataSetChanged();
                    gridView.onRefreshComplete();
                } else {
                    gridView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-up reloads with no check on selection mode, unlike pull-down.
                getData();
                patientBlockAdapter.notifyDataSetChanged();
                gridView.onRefreshComplete();
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtils.e(firstVisibleItem + "@@@");
                // The bottom panel shows when the last item is visible. For example, first 20 +
                // visible 5 = total 25 shows it, and an empty grid (0 + 0 = 0) shows it as well.
                if ((visibleItemCount + firstVisibleItem == totalItemCount)) {
                    LogUtils.e("滑到底部");
                    llBottom.setVisibility(View.VISIBLE);
                } else {
                    llBottom.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the list, hides the grid and the nav grid, and builds a new line adapter over infos on
     * every call, in the same way as the block view.
     */
    private void initPatientListView() {
        xListView.setVisibility(View.VISIBLE);
        gvRightNav.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        xListView.setPullRefreshEnable(true);
        patientLineAdapter = new PatientLineAdapter(activity, infos);
        xListView.setAdapter(patientLineAdapter);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Same guard as the grid's pull-down: in selection mode the refresh is only
                // stopped, so the adapter is not rebuilt under the user. Otherwise getData's
                // callback stops it.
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
        xListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same last-item test as the grid, driving the same shared bottom panel.
                if ((visibleItemCount + firstVisibleItem == totalItemCount)) {
                    LogUtils.e("log", "滑到底部");
                    llBottom.setVisibility(View.VISIBLE);
                } else {
                    llBottom.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A ward id of zero or below sends no request and leaves every panel as it is. Both refresh
     * widgets are stopped in both callbacks, so whichever view is showing ends its spinner.
     */
    private void getData() {
        if (activity.getCurrentWardId() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("nurseId", String.valueOf(CacheUtil.getUserId()));
            params.put("wardId", String.valueOf(activity.getCurrentWardId()));
            HttpUtil.sendPostRequest(activity, GET_PATIENTS_IN_HOSPITAL_BY_NURSE_AND_WARD, params, false, new HttpStringCallback<String>() {
                @Override
                public void onFailed(HttpException exception, String msg) {
                    // A failed request hides all three panels, so only the toast remains; no retry
                    // is made.
                    xListView.stopRefresh();
                    gridView.onRefreshComplete();
                    llLoad.setVisibility(View.GONE);
                    llNoPatient.setVisibility(View.GONE);
                    rlHomePatientFragmentCommonPart.setVisibility(View.GONE);
                    activity.showToast("数据获取异常");
                }

                @Override
                public void onSucceed(BaseResult result) {
                    xListView.stopRefresh();
                    gridView.onRefreshComplete();
                    if (result.isSuccess()) {
                        //数据获取成功
                        infos = result.toArray(PatientInhospitalInfoVO.class);
                        if (BaseUtil.isEmpty(infos)) {
                            //没有负责任何病人
                            llLoad.setVisibility(View.GONE);
                            llNoPatient.setVisibility(View.VISIBLE);
                            rlHomePatientFragmentCommonPart.setVisibility(View.GONE);
                        } else {
                            llLoad.setVisibility(View.GONE);
                            llNoPatient.setVisibility(View.GONE);
                            rlHomePatientFragmentCommonPart.setVisibility(View.VISIBLE);
                            //填充病人数据
                            if (LINE_OR_BLOCK.equals("LINE")) {
                                //填充ListView
                                initPatientListView();
                            } else {
                                //填充病人gridView
                                initPatientBlockView();
                            }
                        }
                    } else {
                        //数据获取失败
                        llLoad.setVisibility(View.GONE);
                        // The server returned a non-success result: all panels are hidden and the
                        // server's message is shown.
                        llNoPatient.setVisibility(View.GONE);
                        rlHomePatientFragmentCommonPart.setVisibility(View.GONE);
                        activity.showToast(result.getErrMsg());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Both add buttons open the same bed popup, but only btn_add_patient is blocked in
        // selection mode.
        switch (v.getId()) {
            case R.id.btn_add_my_beds:
                // The cached popup is reused only when bed names are loaded and a popup exists;
                // otherwise the beds are fetched and the popup opens once they arrive.
                if (!BaseUtil.isEmpty(BEDS) && bedNoRangePopupWindow != null) {
                    bedNoRangePopupWindow.showAsDropDown(activity.getTitleView());
                } else {
                    initBedNoRangePopupWindow(true);
                }
                break;
            case R.id.btn_add_patient:
                if (activity.getLeftTextAfterImg().getText().toString().equals("取消")) {
                    activity.showToast("您当前处于选择模式，无法新增床位");
                    return;
                }
                if (!BaseUtil.isEmpty(BEDS) && bedNoRangePopupWindow != null) {
                    bedNoRangePopupWindow.showAsDropDown(activity.getTitleView());
                } else {
                    initBedNoRangePopupWindow(true);
                }
                break;
            case R.id.btn_clear_patient:
                if (activity.getLeftTextAfterImg().getText().toString().equals("取消")) {
                    activity.showToast("您当前处于选择模式，无法清空床位");
                    return;
                }
                //弹出提示窗口
                final AlertDialog alertDialog = new AlertDialog(activity).setDisplayMsg("温馨提示", "清空我的责任床位，将导致病人信息丢失，您确定要清空所有床位？", false);
                alertDialog.setNegative("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                //执行清空护士床位的http请求
                alertDialog.setPositive("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        // Unlike the other requests, the user id is put in as is, without
                        // String.valueOf.
                        params.put("nurseId", CacheUtil.getUserId());
                        params.put("wardId", String.valueOf(activity.getCurrentWardId()));
                        HttpUtil.sendPostRequest(activity, CLEAR_NURSE_DUTY_BEDS, params, false, new HttpStringCallback<String>() {
                            @Override
                            public void onFailed(HttpException exception, String msg) {
                                alertDialog.dismiss();
                                activity.showToast(msg);
                            }

                            @Override
                            public void onSucceed(BaseResult result) {
                                alertDialog.dismiss();
                                // The dialog is dismissed on every outcome; the patient list is
                                // reloaded only when the server reports success.
                                if (result.isSuccess()) {
                                    activity.showToast("床位清空成功");
                                    getData();
                                } else {
                                    activity.showToast(result.getErrMsg());
                                }
                            }
                        });
                    }
                });
                alertDialog.show();
                break;
        }
    }

    /**
     * Fetches the ward's beds for this nurse and rebuilds the popup from them. When show is false,
     * failures stay silent and the popup stays closed, which is how onCreateView preloads it.
     */
    private void initBedNoRangePopupWindow(final boolean show) {
        Map<String, String> params = new HashMap<>();
        params.put("wardId", String.valueOf(activity.getCurrentWardId()));
        params.put("nurseId", String.valueOf(CacheUtil.getUserId()));
        HttpUtil.sendPostRequest(activity, GET_NURSE_WARD_BEDS, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                if (show)
                    activity.showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                // A non-success result does nothing, so the earlier BEDS and popup, if any, stay
                // in use.
                if (result.isSuccess()) {
                    dutyBeds = result.toArray(BedInfoVO.class);
                    //重新加载时避免床位重复
                    BEDS.clear();
                    for (BedInfoVO vo : dutyBeds) {
                        BEDS.add(vo.getBedName());
                    }
                    // A new popup is built on every successful fetch; the wheel positions carry
                    // over through the index fields.
                    makeUpBedNoPopup();
                    if (show)
                        bedNoRangePopupWindow.showAsDropDown(activity.getTitleView());
                }
            }
        });
    }

    /**
     * Inflates a fresh popup and wires three wheels, the extra-bed checkbox and the confirm and
     * cancel buttons. The start and end wheels both read from BEDS.
     */
    private void makeUpBedNoPopup() {
        //初始化
        View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_select_bed_range, null);
        startWheel = (WheelView) popupView.findViewById(R.id.start_wheel);
        endWheel = (WheelView) popupView.findViewById(R.id.end_wheel);
        flagWheel = (WheelView) popupView.findViewById(R.id.flag_wheel);
        cbPlusBed = (CheckBox) popupView.findViewById(R.id.cb_plus_bed);
        btnSure = (TextView) popupView.findViewById(R.id.btn_sure);
        btnCancel = (TextView) popupView.findViewById(R.id.btn_cancel);

        bedNoRangePopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bedNoRangePopupWindow.setFocusable(true);
        bedNoRangePopupWindow.setOutsideTouchable(true);
        // Touching outside closes the popup; on older Android versions a PopupWindow needs a
        // background drawable for that, so a transparent one is set.
        bedNoRangePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        bedNoRangePopupWindow.setAnimationStyle(R.style.popupWindowAnimationToDown);

        //起始床位适配器
        rangeStartAdapter = new BedNoWheelAdapter(activity, BEDS, currentNoStartIndex, maxTextSize, minTextSize);
        startWheel.setViewAdapter(rangeStartAdapter);
        startWheel.setCurrentItem(currentNoStartIndex);
        // 添加change事件
        startWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                setStartTextViewSize(wheel, rangeStartAdapter);
            }
        });
        // 添加scroll事件
        startWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                setStartTextViewSize(wheel, rangeStartAdapter);
            }
        });

        //结束床位适配器
        rangeEndAdapter = new BedNoWheelAdapter(activity, BEDS, currentNoEndIndex, maxTextSize, minTextSize);
        endWheel.setViewAdapter(rangeEndAdapter);
        endWheel.setCurrentItem(currentNoEndIndex);
        // 添加change事件
        endWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                setEndTextViewSize(wheel, rangeEndAdapter);
            }
        });
        // 添加scroll事件
        endWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                setEndTextViewSize(wheel, rangeEndAdapter);
            }
        });

        //标记适配器
        flagWheel.setViewAdapter(new BedNoWheelAdapter(activity, FLAGS, 0, maxTextSize, minTextSize));
        flagWheel.setCurrentItem(0);

        //标记加床功能
        cbPlusBed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The checkbox only changes its own colour here; its state is read when the
                // confirm button is tapped.
                if (isChecked) {
                    //变色
                    cbPlusBed.setTextColor(getResources().getColor(R.color.blue_text));
                } else {
                    //恢复颜色
                    cbPlusBed.setTextColor(getResources().getColor(R.color.gray_text));
                }
            }
        });

        //确定、取消
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int startIndex = startWheel.getCurrentItem();
                int endIndex = endWheel.getCurrentItem();
                boolean plusChecked = cbPlusBed.isChecked();
                // An extra bed must be a single bed, so the start and end positions have to match;
                // otherwise only a toast is shown and the popup stays open.
                if (plusChecked) {//选中了加床
                    if (startIndex != endIndex) {
                        activity.showToast("标记为加床，则起始床位号必须与结束床位号一致");
                    } else {
                        //选择的床号对应的病人，直接进行加床请求
                        //加床请求参数：bedNames：101+（床位后面加+号）
                        Map<String, String> params = new HashMap<>();
                        params.put("nurseId", String.valueOf(CacheUtil.getUserId()));
                        params.put("wardId", String.valueOf(activity.getCurrentWardId()));
                        // The extra bed is sent as the start wheel item's text with "+" appended,
                        // as in "101+".
                        params.put("bedNames", rangeStartAdapter.getItemText(startIndex) + "+");
                        activity.showLoadingDiag("正在提交加床数据");
                        HttpUtil.sendPostRequest(activity, ADD_NURSE_DUTY_BEDS, params, false, new HttpStringCallback<String>() {
                            @Override
                            public void onFailed(HttpException exception, String msg) {
                                activity.dismissProgressDialog();
                                activity.showToast(msg);
                                // Every outcome of the request closes the popup, and only success
                                // reloads the patient list.
                                bedNoRangePopupWindow.dismiss();
                            }

                            @Override
                            public void onSucceed(BaseResult result) {
                                activity.dismissProgressDialog();
                                if (result.isSuccess()) {
                                    getData();
                                    bedNoRangePopupWindow.dismiss();
                                } else {
                                    activity.showToast(result.getErrMsg());
                                    bedNoRangePopupWindow.dismiss();
                                }
                            }
                        });
                    }
                } else {//不用加床，但存在开始床位号大于结束床位号的问题
                    // Range mode accepts only start <= end, so the loop below always adds at least
                    // one name and the trailing-separator trim is safe.
                    if (startIndex > endIndex) {
                        activity.showToast("起始床号不能大于结束床号");
                    } else {
                        //提交所选范围内的床位
                        Map<String, String> params = new HashMap<>();
                        params.put("nurseId", String.valueOf(CacheUtil.getUserId()));
                        params.put("wardId", String.valueOf(activity.getCurrentWardId()));
                        String bedNames = "";
                        // Joins the inclusive range from BEDS. For BEDS
                        // ["101","102","103","104","105"] with start 2 and end 4, this gives
                        // "103;104;105;", trimmed to "103;104;105".
                        for (int i = startIndex; i <= endIndex; i++) {
                            bedNames += BEDS.get(i) + ";";
                        }
                        bedNames = bedNames.substring(0, bedNames.length() - 1);
                        params.put("bedNames", bedNames);
                        activity.showLoadingDiag("正在提交加床数据");
                        HttpUtil.sendPostRequest(activity, ADD_NURSE_DUTY_BEDS, params, false, new HttpStringCallback<String>() {
                            @Override
                            public void onFailed(HttpException exception, String msg) {
                                activity.dismissProgressDialog();
                                activity.showToast(msg);
                                bedNoRangePopupWindow.dismiss();
                            }

                            @Override
                            public void onSucceed(BaseResult result) {
                                activity.dismissProgressDialog();
                                if (result.isSuccess()) {
                                    getData();
                                    bedNoRangePopupWindow.dismiss();
                                } else {
                                    activity.showToast(result.getErrMsg());
                                    bedNoRangePopupWindow.dismiss();
                                }
                            }
                        });
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bedNoRangePopupWindow.dismiss();
            }
        });

        // Dismissing the popup by any route unchecks the extra-bed box, so the next opening starts
        // in range mode.
        bedNoRangePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复加床 cb 到未选中状态
                cbPlusBed.setChecked(false);
            }
        });
    }

    /**
     * The field read by the listener at call time is the adapter in use before this method
     * replaces it. The index is saved and a new adapter is centred on it, then the item views
     * collected by that earlier adapter are resized by their distance from the current position.
     */
    public void setStartTextViewSize(WheelView wheel, BedNoWheelAdapter adapter) {
        currentNoStartIndex = wheel.getCurrentItem();
        rangeStartAdapter = new BedNoWheelAdapter(activity, BEDS, currentNoStartIndex, maxTextSize, minTextSize);
        startWheel.setViewAdapter(rangeStartAdapter);
        startWheel.setCurrentItem(currentNoStartIndex);
        ArrayList<View> arrayList = adapter.getTestViews();
        for (int i = 0; i < arrayList.size(); i++) {
            TextView textView = (TextView) arrayList.get(i);
            // Each item view's tag holds its position as text; an untagged view counts as position
            // -1 and is sized by its distance from the current item like any other.
            int index = (textView.getTag() == null ? -1 : Integer.parseInt(String.valueOf((textView.getTag()))));
            if (index == wheel.getCurrentItem()) {
                textView.setTextSize(maxTextSize);
            } else if (Math.abs(index - wheel.getCurrentItem()) <= 3) {
                // The step is (18 - 12) / 3 = 2 in integer arithmetic, so items one, two and three
                // away get 16, 14 and 12; anything farther gets the minimum.
                textView.setTextSize(maxTextSize - (maxTextSize - minTextSize) / 3 * Math.abs(index - wheel.getCurrentItem()));
            } else {
                textView.setTextSize(minTextSize);
            }
        }
    }

    /**
     * Same process as the start wheel, but it stores the end position, replaces the end adapter
     * and resizes the views of the end adapter passed in.
     */
    public void setEndTextViewSize(WheelView wheel, BedNoWheelAdapter adapter) {
        currentNoEndIndex = wheel.getCurrentItem();
        rangeEndAdapter = new BedNoWheelAdapter(activity, BEDS, currentNoEndIndex, maxTextSize, minTextSize);
        endWheel.setViewAdapter(rangeEndAdapter);
        endWheel.setCurrentItem(currentNoEndIndex);
        ArrayList<View> arrayList = adapter.getTestViews();
        for (int i = 0; i < arrayList.size(); i++) {
            TextView textView = (TextView) arrayList.get(i);
            int index = (textView.getTag() == null ? -1 : Integer.parseInt(String.valueOf((textView.getTag()))));
            if (index == wheel.getCurrentItem()) {
                textView.setTextSize(maxTextSize);
            } else if (Math.abs(index - wheel.getCurrentItem()) <= 3) {
                // Uses the same sizes: 18 for the centre, then 16, 14 and 12 for distances one to
                // three.
                textView.setTextSize(maxTextSize - (maxTextSize - minTextSize) / 3 * Math.abs(index - wheel.getCurrentItem()));
            } else {
                textView.setTextSize(minTextSize);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; after this, reload broadcasts no longer reach
        // the fragment.
        manager.unregisterReceiver(reloadMine);
    }

    /**
     * Any local "IN_PATIENT_RELOAD_MINE" broadcast reloads the patient list, with the same ward-id
     * check as every other call to getData.
     */
    class ReloadMineReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            getData();
        }
    }
}
