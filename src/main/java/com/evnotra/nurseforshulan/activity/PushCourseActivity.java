/*
 * Lets a nurse choose guidance courses for a patient from three tabs (favorites, by department, by
 * category) and post the chosen class ids to the push endpoint. Each tab pairs a left list of
 * groups with a right list of courses; tapping a group rebuilds the right adapter from that
 * group's course list. The shared lists favorites, arrayDepts and arraySorts hold the check flags
 * that getCheckAllIds, getCheck2AllIds and getCheck3AllIds read back, and index decides which of
 * those three sets is pushed. Data loads in setUpUI, favorites reload on every onResume, and all
 * three reload when the favorites manager returns result 100.
 */
package com.evnotra.nurseforshulan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.CourseResultByDeptAdapterNew;
import com.evnotra.nurseforshulan.adapter.CourseResultByDeptAdapterNewTwo;
import com.evnotra.nurseforshulan.adapter.CourseResultByFavoriteAdapterNew;
import com.evnotra.nurseforshulan.adapter.CourseResultByFavoriteAdapterNewTwo;
import com.evnotra.nurseforshulan.adapter.CourseResultBySortAdapterNew;
import com.evnotra.nurseforshulan.adapter.CourseResultBySortAdapterNewTwo;
import com.evnotra.nurseforshulan.annotation.AbstractGuideViewHandler;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.home_patient.activity.ManageCourseFavoritesActivity;
import com.evnotra.nurseforshulan.ui.standard.UISwitchButton;
import com.evnotra.nurseforshulan.ui.view.ReboundListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.CustomToast;
import com.evnotra.nurseforshulan.utils.StringUtils;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.DeptGuidanceClassVO;
import com.evnotra.nurseforshulan.vo.GuidanceClass;
import com.evnotra.nurseforshulan.vo.NurseClassFavorite;
import com.evnotra.nurseforshulan.vo.NurseClassFavoriteMapper;
import com.google.common.base.Joiner;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送课程页面
 *
 */
public class PushCourseActivity extends BaseActivity implements View.OnClickListener {
    // 推送课程
    private String PUSH_COURSES = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurse/push/class";
    // 获取收藏夹
    private String GET_ALL_FAVORITES = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseClassFavrite/listFavrite";
    /**
     * Lists courses grouped by department; getData2 asks this endpoint for page 1 with a page size
     * of 10.
     */
    private String GET_ALL_COURSES_BY_DEPT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/list/byDept/main";
    // 获取所有课程，按类型
    private String GET_ALL_COURSES_BY_TYPE = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/list/byType/main";

    /**
     * Title row shown only while the favorites tab (index 1) is active; onClick toggles it.
     */
    private RelativeLayout list1TitleLayout;
    /**
     * adapter1, adapter2 and adapter3 back the left-hand group lists of the favorites, department
     * and category tabs. adapter4, adapter5 and adapter6 back the matching right-hand course
     * lists; each is rebuilt whenever a left item is tapped or data reloads, and is linked to its
     * left adapter through setLeftAdapter.
     */
    private CourseResultByFavoriteAdapterNew adapter1;
    private CourseResultByDeptAdapterNew adapter2;
    private CourseResultBySortAdapterNew adapter3;
    private CourseResultByFavoriteAdapterNewTwo adapter4;
    private CourseResultByDeptAdapterNewTwo adapter5;
    private CourseResultBySortAdapterNewTwo adapter6;

    /**
     * Left-hand group lists, one per tab; their item clicks swap the adapter of the matching
     * right-hand list.
     */
    private ReboundListView leftListView1;
    private ReboundListView leftListView2;
    private ReboundListView leftListView3;

    private TextView manageFavoritesBtn;
    /**
     * Select-all switches, one per tab; their change listeners are attached in getData, and each
     * does nothing until its tab's left adapter has items.
     */
    private UISwitchButton checkBtn;
    private UISwitchButton checkBtn2;
    private UISwitchButton checkBtn3;
    private TextView pushBtn;

    public UISwitchButton getCheckBtn() {
        return checkBtn;
    }

    public UISwitchButton getCheckBtn2() {
        return checkBtn2;
    }

    public UISwitchButton getCheckBtn3() {
        return checkBtn3;
    }

    /**
     * onClick also goes through this accessor when it recolors the push button after a tab change.
     */
    public TextView getPushBtn() {
        return pushBtn;
    }


    private TextView headTitleTv;
    // 我的课程管理
    private LinearLayout laMySubjectManagement;
    // 按科室
    private LinearLayout laDepartment;
    // 按分类
    private LinearLayout laClassification;

    /**
     * Replaced as a whole by each favorites load; the check flags of its mapper entries are what
     * getCheckAllIds reads, and the list is handed to the favorites manager screen.
     */
    private List<NurseClassFavorite> favorites = new ArrayList<>();
    private List<DeptGuidanceClassVO> arrayDepts = new ArrayList<>();
    private List<GuidanceClass> arraySorts = new ArrayList<>();
    /**
     * Set from the intent in setUpUI. The three loads send it as a filter only when splitting it
     * on ';' gives a single part, and the push request sends it unchanged.
     */
    private String patientInhospitalId = "";
    private String patientName = "";

    private String from;
    /**
     * Local broadcast channel used to tell other screens to reload their class lists after a push.
     */
    private LocalBroadcastManager manager;
    private LinearLayout searchGuideLayout;
    // 控制用哪一个指引集合推送
    private int index = 2;
    private TextView tvGuide1;
    private TextView tvGuide2;
    private TextView tvGuide3;
    private ImageView cursor1;
    private ImageView cursor2;
    private ImageView cursor3;

    /**
     * Per-tab labels showing how many checked, not yet pushed courses each tab holds.
     */
    private TextView tvSelectSum1;
    private TextView tvSelectSum2;
    private TextView tvSelectSum3;

    private ReboundListView rightListView1;
    private ReboundListView rightListView2;
    private ReboundListView rightListView3;

    /**
     * Number of favorites in the last successful load; it is passed to the favorites manager as
     * "cutOffSort".
     */
    private int cutOffSort = 0;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        // Inflated with no parent and then set as the content view, so the findViewById calls
        // below search this tree.
        View view = getLayoutInflater().inflate(R.layout.activity_push_course, null);
        setContentView(view);
        // Seeds one false flag per tab so that the remove and add at index - 1 in the switch
        // listeners and the get(0) to get(2) in onClick stay within range.
        for (int i = 0; i < 3; i++) {
            allCheckList.add(false);
        }
        manager = LocalBroadcastManager.getInstance(this);
        patientInhospitalId = getIntent().getStringExtra("patientInhospitalId");
        from = getIntent().getExtras().getString("from", "");
        patientName = getIntent().getStringExtra("patientName");
        // An empty name gives the plain title; any other value is appended after " - ".
        if ("".equals(patientName)) {
            setTitle("课程推送");
        } else {
            setTitle("课程推送 - " + patientName);
        }
        searchGuideLayout = view.findViewById(R.id.search_guide_layout);
        list1TitleLayout = view.findViewById(R.id.list1_title_layout);
        leftListView1 = view.findViewById(R.id.list_view1);
        leftListView2 = view.findViewById(R.id.list_view2);
        leftListView3 = view.findViewById(R.id.list_view3);

        headTitleTv = view.findViewById(R.id.head_title_tv);
        manageFavoritesBtn = view.findViewById(R.id.manage_favorites_btn);
        checkBtn = view.findViewById(R.id.check_btn);
        checkBtn2 = view.findViewById(R.id.check_btn2);
        checkBtn3 = view.findViewById(R.id.check_btn3);
        pushBtn = view.findViewById(R.id.push_btn);

        tvGuide1 = view.findViewById(R.id.tv_guide1);
        tvGuide2 = view.findViewById(R.id.tv_guide2);
        tvGuide3 = view.findViewById(R.id.tv_guide3);
        cursor1 = view.findViewById(R.id.cursor1);
        cursor2 = view.findViewById(R.id.cursor2);
        cursor3 = view.findViewById(R.id.cursor3);

        laMySubjectManagement = view.findViewById(R.id.ll_my_subject_management);
        laDepartment = view.findViewById(R.id.la_department);
        laClassification = view.findViewById(R.id.la_classification);

        rightListView1 = view.findViewById(R.id.subListView1);
        rightListView2 = view.findViewById(R.id.subListView2);
        rightListView3 = view.findViewById(R.id.subListView3);

        tvSelectSum1 = view.findViewById(R.id.tv_select_sum1);
        tvSelectSum2 = view.findViewById(R.id.tv_select_sum2);
        tvSelectSum3 = view.findViewById(R.id.tv_select_sum3);

        // All three counters start at zero before any data arrives.
        tvSelectSum1.setText(StringUtils.getSpannableString(PushCourseActivity.this, R.string.str_select_sum, "0"));
        tvSelectSum2.setText(StringUtils.getSpannableString(PushCourseActivity.this, R.string.str_select_sum, "0"));
        tvSelectSum3.setText(StringUtils.getSpannableString(PushCourseActivity.this, R.string.str_select_sum, "0"));

        checkBtn.setOnClickListener(this);
        checkBtn2.setOnClickListener(this);
        checkBtn3.setOnClickListener(this);
        manageFavoritesBtn.setOnClickListener(this);
        pushBtn.setOnClickListener(this);
        tvGuide1.setOnClickListener(this);
        tvGuide2.setOnClickListener(this);
        tvGuide3.setOnClickListener(this);
        // Moves the highlight to the tapped favorite and rebuilds the right list from that
        // favorite's mapper entries. Position i indexes favorites directly, which works because
        // adapter1 is built from that same list in getData1.
        leftListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int j = 0; j < adapter1.getCount(); j++) {
                    adapter1.getItem(j).setSelected(false);
                }
                adapter1.getItem(i).setSelected(true);
                adapter1.notifyDataSetChanged();

                // getCheckAllIds reads check flags from favorites, not from adapter4, so the count
                // label and the push request do not depend on which favorite is open.
                adapter4 = new CourseResultByFavoriteAdapterNewTwo(PushCourseActivity.this, favorites.get(i).getNurseClassFavoriteMapper());
                adapter4.setLeftAdapter(adapter1);
                rightListView1.setAdapter(adapter4);


            }
        });
        // Same highlight-and-rebuild step for the department tab, reading the tapped department's
        // class list from arrayDepts.
        leftListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int j = 0; j < adapter2.getCount(); j++) {
                    adapter2.getItem(j).setSelected(false);
                }
                adapter2.getItem(i).setSelected(true);
                adapter2.notifyDataSetChanged();
                adapter5 = new CourseResultByDeptAdapterNewTwo(PushCourseActivity.this, arrayDepts.get(i).getDeptClassList());
                adapter5.setLeftAdapter(adapter2);
                rightListView2.setAdapter(adapter5);
            }
        });
        // Same step for the category tab; the right adapter also gets the category's url.
        leftListView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int j = 0; j < adapter3.getCount(); j++) {
                    adapter3.getItem(j).setSelected(false);
                }
                adapter3.getItem(i).setSelected(true);
                adapter3.notifyDataSetChanged();
                adapter6 = new CourseResultBySortAdapterNewTwo(PushCourseActivity.this, arraySorts.get(i).getChildGuidances(), arraySorts.get(i).getUrl());
                adapter6.setLeftAdapter(adapter3);
                rightListView3.setAdapter(adapter6);

            }
        });

        // Starts all three loads and attaches the select-all listeners; the lists stay empty until
        // the responses arrive.
        getData();

        initRight();

        AnnotationScanner.inject(this);
        AbstractGuideViewHandler.ViewHelper.show(this);
    }

    /**
     * Handles one delayed message: what 100, sent one second after a successful push, broadcasts
     * IN_PATIENT_RELOAD_MINE.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Intent intent1 = new Intent();
                    intent1.setAction("IN_PATIENT_RELOAD_MINE");
                    manager.sendBroadcast(intent1);
                    break;
            }
        }
    };

    /**
     * Shows a search icon in the title bar that opens SearchCourseActivity in history mode for the
     * same patient id.
     */
    private void initRight() {
        getRightImageView().setVisibility(View.VISIBLE);
        getRightImageView().setImageResource(R.drawable.search_blue_icon);
        getRightImageView().setOnClickListener(new View.OnClickListener() {//查询
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("patientInhospitalId", patientInhospitalId);
                bundle.putSerializable("mode", SearchCourseActivity.SearchCourseMode.SEARCH_HISTORY);
                TransitionUtil.startActivity(PushCourseActivity.this, SearchCourseActivity.class, bundle);
            }
        });
    }

    /**
     * Fires the three requests one after another without waiting, so their responses may arrive in
     * any order. Because it also re-attaches the switch listeners, calling it again from
     * onActivityResult replaces the old listeners rather than adding more.
     */
    private void getData() {
        getData1();
        getData2();
        getData3();
        checkBtn.setOnChangedListener(new UISwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                // Returns early when favorites have not loaded or came back empty. Whenever
                // adapter1 has items, adapter4 exists too, since getData1 creates and clears them
                // together.
                if (adapter1 == null || adapter1.getCount() <= 0) {
                    return;
                }
                // Nothing is checked or unchecked unless adapter4.getAllNoSelection() returns
                // true; the count label below is refreshed either way.
                if (adapter4.getAllNoSelection()) {
                    if (!checkState) {

                        // The right list is only changed when the favorites tab is the active one,
                        // but the allCheckList slot written below is chosen by index. For example,
                        // if this listener fires while index is 2, slot 1 is updated and adapter4
                        // is left as it was.
                        if (index == 1) {
                            adapter4.checkAllItems(false);
                            // Pushes the right list's current checked count back into the left
                            // adapter's entry for the group id, so the left row can show it.
                            adapter1.setRightSumNumber(adapter4.getDeptId(), adapter4.getCheckIds().size());
                        }
                        // Removing and then adding at the same position replaces the flag in place
                        // and keeps the list size at three.
                        allCheckList.remove(index - 1);
                        allCheckList.add(index - 1, false);
                    } else {

                        if (index == 1) {
                            adapter4.checkAllItems(true);
                            adapter1.setRightSumNumber(adapter4.getDeptId(), adapter4.getCheckIds().size());

                        }
                        allCheckList.remove(index - 1);
                        allCheckList.add(index - 1, true);
                    }
                }
                // Recounted from favorites on each toggle, so courses already pushed (isPushed 1)
                // never add to the number.
                setTvSelectSum1(String.valueOf(getCheckAllIds().size()));
            }
        });
        checkBtn2.setOnChangedListener(new UISwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                // Department-tab twin of the favorites listener; it acts on adapter5 and adapter2
                // only while index is 2.
                if (adapter2 == null || adapter2.getCount() <= 0) {
                    return;
                }
                if (adapter5.getAllNoSelection()) {
                    if (!checkState) {

                        if (index == 2) {
                            adapter5.checkAllItems(false);
                            adapter2.setRightSumNumber(adapter5.getDeptId(), adapter5.getCheckIds().size());
                        }
                        allCheckList.remove(index - 1);
                        allCheckList.add(index - 1, false);
                    } else {

                        if (index == 2) {
                            adapter5.checkAllItems(true);
                            adapter2.setRightSumNumber(adapter5.getDeptId(), adapter5.getCheckIds().size());

                        }
                        allCheckList.remove(index - 1);
                        allCheckList.add(index - 1, true);
                    }
                }
                // The count comes from arrayDepts through getCheck2AllIds.
                setTvSelectSum2(String.valueOf(getCheck2AllIds().size()));
            }
        });
        checkBtn3.setOnChangedListener(new UISwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                // Category-tab twin; it acts on adapter6 and adapter3 only while index is 3.
                if (adapter3 == null || adapter3.getCount() <= 0) {
                    return;
                }
                if (adapter6.getAllNoSelection()) {
                    if (!checkState) {
                        if (index == 3) {
                            adapter6.checkAllItems(false);
                            adapter3.setRightSumNumber(adapter6.getDeptId(), adapter6.getCheckIds().size());
                        }
                        allCheckList.remove(index - 1);
                        allCheckList.add(index - 1, false);
                    } else {
                        if (index == 3) {
                            adapter6.checkAllItems(true);
                            adapter3.setRightSumNumber(adapter6.getDeptId(), adapter6.getCheckIds().size());
                        }
                        allCheckList.remove(index - 1);
                        allCheckList.add(index - 1, true);
                    }
                }

                // The count comes from arraySorts through getCheck3AllIds.
                setTvSelectSum3(String.valueOf(getCheck3AllIds().size()));
            }
        });
    }

    // 收藏夹
    private void getData1() {
        // Loads the nurse's course favorites; it runs from getData and again on every onResume.
        showLoading2("");
        Map<String, String> params0 = new HashMap<String, String>();
        params0.put("nurseId", CacheUtil.getUserId());
        // A multi-patient id such as "a;b" splits into two parts and is left out, while a single
        // id such as "a" is sent as patientInHospitalId.
        if (patientInhospitalId.split(";").length <= 1)
            params0.put("patientInHospitalId", patientInhospitalId);
        HttpUtil.sendPostRequest(this, GET_ALL_FAVORITES, params0,
                false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String message) {
                // On a network failure only the dialog is closed; the lists and adapters from the
                // previous load stay on screen.
                dismissProgressDialog();
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // Replaces the list in full, so check flags set on earlier favorites objects
                    // are no longer read by getCheckAllIds.
                    favorites = result.toArray(NurseClassFavorite.class);
                    cutOffSort = favorites.size();
                    if (!BaseUtil.isEmpty(favorites)) {
                        // The right list opens on the first favorite, matching the default
                        // highlight.
                        adapter1 = new CourseResultByFavoriteAdapterNew(PushCourseActivity.this, favorites);
                        leftListView1.setAdapter(adapter1);
                        if (!BaseUtil.isEmpty(favorites)) {
                            adapter4 = new CourseResultByFavoriteAdapterNewTwo(PushCourseActivity.this, favorites.get(0).getNurseClassFavoriteMapper());
                            adapter4.setLeftAdapter(adapter1);
                            rightListView1.setAdapter(adapter4);
                        }
                    } else {
                        // With no favorites both adapters are cleared, which makes the favorites
                        // switch listener return early and empties both lists.
                        adapter1 = null;
                        adapter4 = null;
                        leftListView1.setAdapter(null);
                        rightListView1.setAdapter(null);
                    }

                } else {
                    // A server-side failure keeps the old data and shows the server's message.
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    // 所有指引，按科室
    private void getData2() {
        showLoading2("");
        Map<String, String> params = new HashMap<String, String>();
        // Asks for page 1 with 10 rows, unlike the category load, which asks for Integer.MAX_VALUE
        // rows.
        params.put("pageNum", "1");
        params.put("pageSize", "10");
        params.put("hospitalId", CacheUtil.getHospitalId());
        if (patientInhospitalId.split(";").length <= 1)
            params.put("patientInHospitalId", patientInhospitalId);
        HttpUtil.sendPostRequest(this, GET_ALL_COURSES_BY_DEPT, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String message) {
                dismissProgressDialog();
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    arrayDepts = result.toArray(DeptGuidanceClassVO.class);
                    // pos stays 0, so both branches below build the right list from the first
                    // department.
                    int pos = 0;
                    if (!BaseUtil.isEmpty(arrayDepts)) {
                        adapter2 = new CourseResultByDeptAdapterNew(PushCourseActivity.this, arrayDepts);
                        leftListView2.setAdapter(adapter2);
                    }

                    LogUtils.e(pos + "====");
                    // Compares the cached user's department id with 0; either branch uses
                    // arrayDepts.get(pos), which is the first department here.
                    if (CacheUtil.getUserInfo().getDept().getId() == 0) {
                        if (!BaseUtil.isEmpty(arrayDepts)) {
                            adapter5 = new CourseResultByDeptAdapterNewTwo(PushCourseActivity.this, arrayDepts.get(0).getDeptClassList());
                        }
                    } else {
                        if (!BaseUtil.isEmpty(arrayDepts)) {
                            adapter5 = new CourseResultByDeptAdapterNewTwo(PushCourseActivity.this, arrayDepts.get(pos).getDeptClassList());
                        }
                    }
                    // 列表为空时右侧适配器可能尚未创建
                    if (adapter5 != null) {
                        adapter5.setLeftAdapter(adapter2);
                        rightListView2.setAdapter(adapter5);
                    }
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    // 所有指引，按分类
    private void getData3() {
        // Loads all courses grouped by category; each category's children become the rows of the
        // right list.
        showLoading2("");
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNum", "1");
        // One page with Integer.MAX_VALUE as its size is requested, so the reply is not cut down
        // to a small page.
        params.put("pageSize", String.valueOf(Integer.MAX_VALUE));
        params.put("hospitalId", CacheUtil.getHospitalId());
        if (patientInhospitalId.split(";").length <= 1)
            params.put("patientInHospitalId", patientInhospitalId);
        HttpUtil.sendPostRequest(this, GET_ALL_COURSES_BY_TYPE, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String message) {
                dismissProgressDialog();
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    arraySorts = result.toArray(GuidanceClass.class);
                    // With an empty reply, adapter3 and adapter6 keep whatever they held before,
                    // so the category switch listener still sees the previous data.
                    if (!BaseUtil.isEmpty(arraySorts)) {
                        adapter3 = new CourseResultBySortAdapterNew(PushCourseActivity.this, arraySorts);
                        leftListView3.setAdapter(adapter3);
                        // The right list opens on the first category's children and url.
                        adapter6 = new CourseResultBySortAdapterNewTwo(PushCourseActivity.this, arraySorts.get(0).getChildGuidances(), arraySorts.get(0).getUrl());
                        adapter6.setLeftAdapter(adapter3);
                        rightListView3.setAdapter(adapter6);

                    }
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    /**
     * One flag per tab, written by the select-all listeners at index - 1 and read when a tab
     * button is clicked.
     */
    private List<Boolean> allCheckList = new ArrayList<Boolean>();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_guide1:
                // Makes favorites the active tab: sets index, highlights its label and cursor,
                // shows the favorites layout and title row, and hides the other two layouts.
                index = 1;
                tvGuide1.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
                tvGuide2.setTextColor(getResources().getColor(R.color.black_font3));
                tvGuide3.setTextColor(getResources().getColor(R.color.black_font3));
                cursor1.setVisibility(View.VISIBLE);
                cursor2.setVisibility(View.INVISIBLE);
                cursor3.setVisibility(View.INVISIBLE);
                list1TitleLayout.setVisibility(View.VISIBLE);
                laMySubjectManagement.setVisibility(View.VISIBLE);
                laDepartment.setVisibility(View.GONE);
                laClassification.setVisibility(View.GONE);
                if (allCheckList.get(0).equals(true)) {
                }
                // The push button takes the highlight colour only when this tab holds at least one
                // checked course not yet pushed.
                if (getCheckAllIds().size() > 0) {
                    getPushBtn().setBackgroundColor(getResources().getColor(R.color.main_bule));
                } else {
                    getPushBtn().setBackgroundColor(getResources().getColor(R.color.modify_text_color));
                }
                break;
            case R.id.tv_guide2:
                // Makes the department tab active; the title row is hidden because only the
                // favorites tab uses it.
                index = 2;
                tvGuide1.setTextColor(getResources().getColor(R.color.black_font3));
                tvGuide2.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
                tvGuide3.setTextColor(getResources().getColor(R.color.black_font3));
                cursor1.setVisibility(View.INVISIBLE);
                cursor2.setVisibility(View.VISIBLE);
                cursor3.setVisibility(View.INVISIBLE);
                list1TitleLayout.setVisibility(View.GONE);
                laMySubjectManagement.setVisibility(View.GONE);
                laDepartment.setVisibility(View.VISIBLE);
                laClassification.setVisibility(View.GONE);
                if (allCheckList.get(1).equals(true)) {
                }
                // Colour rule for the department tab, based on getCheck2AllIds.
                if (getCheck2AllIds().size() > 0) {
                    getPushBtn().setBackgroundColor(getResources().getColor(R.color.main_bule));
                } else {
                    getPushBtn().setBackgroundColor(getResources().getColor(R.color.modify_text_color));
                }
                break;
            case R.id.tv_guide3:
                // Makes the category tab active, with the same layout toggling as the other tabs.
                index = 3;
                tvGuide1.setTextColor(getResources().getColor(R.color.black_font3));
                tvGuide2.setTextColor(getResources().getColor(R.color.black_font3));
                tvGuide3.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
                cursor1.setVisibility(View.INVISIBLE);
                cursor2.setVisibility(View.INVISIBLE);
                cursor3.setVisibility(View.VISIBLE);
                list1TitleLayout.setVisibility(View.GONE);
                laMySubjectManagement.setVisibility(View.GONE);
                laDepartment.setVisibility(View.GONE);
                laClassification.setVisibility(View.VISIBLE);
                if (allCheckList.get(2).equals(true)) {
                }
                // Colour rule for the category tab, based on getCheck3AllIds.
                if (getCheck3AllIds().size() > 0) {
                    getPushBtn().setBackgroundColor(getResources().getColor(R.color.main_bule));
                } else {
                    getPushBtn().setBackgroundColor(getResources().getColor(R.color.modify_text_color));
                }
                break;
            case R.id.manage_favorites_btn:
                // 管理课程收藏夹
                Bundle bundle = new Bundle();
                // The manager screen gets the favorites count, the patient id and the current
                // favorites list; request code 100 is what onActivityResult checks before
                // reloading.
                bundle.putInt("cutOffSort", cutOffSort);
                bundle.putString("patientInhospitalId", patientInhospitalId);
                bundle.putSerializable("favorites", (Serializable) favorites);
                TransitionUtil.startActivityForResult(this, ManageCourseFavoritesActivity.class, bundle, 100);
                break;
            case R.id.push_btn:// 推送
                // Builds the id string from the active tab only. For example, checked ids [12, 7]
                // join to "12;7", while an empty list gives "" and ends in the "please select"
                // toast.
                String classId = "";
                StringBuilder sb = new StringBuilder();
                if (index == 1) {
                    classId = Joiner.on(";").appendTo(sb, getCheckAllIds()).toString();
                } else if (index == 2) {
                    classId = Joiner.on(";").appendTo(sb, getCheck2AllIds()).toString();
                } else if (index == 3) {
                    classId = Joiner.on(";").appendTo(sb, getCheck3AllIds()).toString();
                }
                // An empty string means nothing pushable is checked on the active tab, so no
                // request is made.
                if (classId.length() > 0) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("patientInhospitalId", String.valueOf(patientInhospitalId));
                    params.put("classId", classId);
                    params.put("nurseId", CacheUtil.getUserId());
                    showLoading2("正在推送课程");
                    HttpUtil.sendPostRequest(this, PUSH_COURSES, params, false, new HttpStringCallback<String>() {
                        @Override
                        public void onFailed(HttpException exception, String message) {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onSucceed(BaseResult result) {
                            dismissProgressDialog();
                            if (result.isSuccess()) {
                                // The extra toast is shown only while the application-wide flag
                                // HAS_CLASS_PATIENT_PUSHED is false.
                                if (!NurseApplicationContext.HAS_CLASS_PATIENT_PUSHED)
                                    CustomToast.showUpToast(PushCourseActivity.this, 5);
                                // Two reload broadcasts go out at once and the third is sent by
                                // handler one second later. The activity then finishes, and the
                                // delayed message is still delivered through the main looper.
                                Intent intent = new Intent();
                                intent.setAction("RELOAD_OUT_PATIENT_CLASSES");
                                manager.sendBroadcast(intent);
                                Intent intent1 = new Intent();
                                intent1.setAction("RELOAD_IN_PATIENT_CLASSES");
                                manager.sendBroadcast(intent1);
                                handler.sendEmptyMessageDelayed(100, 1000);
                                showToast("推送成功");
                                finish();
                            } else {
                                // On a server-side failure the screen stays open with its
                                // selections, so the nurse can try again.
                                showToast(result.getErrMsg());
                            }
                        }
                    });
                } else {
                    showToast("请选择推送课程");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData1();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            if (requestCode == 100) {
                getData();
            }
        }

    }

    /**
     * Walks every favorite's mapper entries and collects the class ids that are checked and whose
     * isPushed is not 1, in list order. A class checked under two favorites is collected twice,
     * since nothing removes duplicates.
     */
    public List<Long> getCheckAllIds() {
        List<Long> checkids = new ArrayList<Long>();
        for (NurseClassFavorite vo : favorites) {
            if (!BaseUtil.isEmpty(vo.getNurseClassFavoriteMapper())) {
                for (NurseClassFavoriteMapper vo1 : vo.getNurseClassFavoriteMapper()) {
                    if (vo1.getCheck() && vo1.getIsPushed() != 1) {
                        checkids.add(Long.valueOf(vo1.getClassId()));
                    }
                }
            }
        }
        return checkids;
    }

    /**
     * Same walk over each department's class list, collecting the GuidanceClass id of entries that
     * are checked and not yet pushed.
     */
    public List<Long> getCheck2AllIds() {
        List<Long> checkids = new ArrayList<Long>();

        for (DeptGuidanceClassVO vo : arrayDepts) {
            if (!BaseUtil.isEmpty(vo.getDeptClassList())) {
                for (GuidanceClass vo1 : vo.getDeptClassList()) {
                    if (vo1.getCheck() && vo1.getIsPushed() != 1) {
                        checkids.add(vo1.getId());
                    }
                }
            }
        }
        return checkids;
    }

    /**
     * Same walk over each category's child guidances; categories with no children are skipped.
     */
    public List<Long> getCheck3AllIds() {
        List<Long> checkids = new ArrayList<Long>();

        for (GuidanceClass vo : arraySorts) {
            if (!BaseUtil.isEmpty(vo.getChildGuidances())) {
                for (GuidanceClass vo1 : vo.getChildGuidances()) {
                    if (vo1.getCheck() && vo1.getIsPushed() != 1) {
                        checkids.add(vo1.getId());
                    }
                }
            }
        }
        return checkids;

    }

    /**
     * The count is inserted into the str_select_sum resource through StringUtils, the same format
     * used for the starting zero.
     */
    public void setTvSelectSum1(String s) {
        tvSelectSum1.setText(StringUtils.getSpannableString(PushCourseActivity.this, R.string.str_select_sum, s));
    }

    /**
     * Department-tab counterpart; the checkBtn2 listener calls it after each toggle.
     */
    public void setTvSelectSum2(String s) {
        tvSelectSum2.setText(StringUtils.getSpannableString(PushCourseActivity.this, R.string.str_select_sum, s));
    }

    /**
     * Category-tab counterpart; the checkBtn3 listener calls it after each toggle.
     */
    public void setTvSelectSum3(String s) {
        tvSelectSum3.setText(StringUtils.getSpannableString(PushCourseActivity.this, R.string.str_select_sum, s));
    }
}
