/*
 * Runs a course search screen in one of three modes: showing saved search words, pushing courses
 * to an inpatient, or adding courses to a favorite. setUpUI reads the intent extras, binds the
 * views and wires the list and switch listeners, then initListView loads data for the current
 * mode. In push and add modes two requests fill a department-grouped tree (listDepartment) and a
 * category tree (list). In each tree the row picked on the left decides which courses the right
 * list shows, and the check flags stored on those course objects are what the getCheckAll*Ids
 * methods collect into the id string sent on push or add. The tab index (1 department, 2 category)
 * together with mode picks the visible layout, switch and action button.
 */
package com.evnotra.nurseforshulan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.SearchCourseHistoryAdapter;
import com.evnotra.nurseforshulan.adapter.SearchCourseResultAdapterNewLeft;
import com.evnotra.nurseforshulan.adapter.SearchCourseResultAdapterNewRight;
import com.evnotra.nurseforshulan.adapter.SearchCourseResultDepartmentAdapterLeft;
import com.evnotra.nurseforshulan.adapter.SearchCourseResultDepartmentAdapterRight;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.ui.standard.UISwitchButton;
import com.evnotra.nurseforshulan.ui.view.EditTextWithDel;
import com.evnotra.nurseforshulan.ui.view.ReboundListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.CustomToast;
import com.evnotra.nurseforshulan.utils.StringUtils;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.DeptGuidanceClassVO;
import com.evnotra.nurseforshulan.vo.GuidanceClass;
import com.evnotra.nurseforshulan.vo.SearchCourseVO;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Empty-state drawable and tip text for this screen; the class is handed to
 * AnnotationScanner.inject at the end of setUpUI, and the request callbacks toggle the empty state
 * through AbstractNoDataHandler.ViewHelper.
 */
@NoData(drawable = R.drawable.empty_render_02, tips = R.string.empty_render_tips_05)
public class SearchCourseActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnTitleBack;
    private Button btnSearch;
    private EditTextWithDel etSearchContent;
    private RelativeLayout historyLayout;
    private RelativeLayout pushLayout;
    private RelativeLayout addLayout;
    private ListView historyListView;
    private SearchCourseHistoryAdapter adapterHistory;
    private View rootView;
    /**
     * Starts as the intent's "mode" extra; the search button and every load callback overwrite it,
     * and onClick, getCheckBtn and getActionBtn read it to choose between the push and add
     * widgets.
     */
    private SearchCourseMode mode;
    /**
     * Category-tab select-all switches: pushCheckBtn in push mode, addCheckBtn in add mode.
     */
    private UISwitchButton pushCheckBtn, addCheckBtn;
    /**
     * Department-tab select-all switches, in the same push/add order as the pair above.
     */
    private UISwitchButton pushCheckDepartmentBtn, addCheckDepartmentBtn;
    private TextView pushBtn, tvAddToFavorite,pushBtnDepartment,tvAddToFavoriteDepartment;
    private LinearLayout pushBottomLayout,pushBottomLayoutDepartment, llAddBottom,llAddBottomDepartment;
    private ReboundListView lvLeftPush, lvRightPush, lvLeftAdd, lvRightAdd,lvLeftDepartmentAdd,lvRightDepartmentAdd,lvLeftDepartmentPush,lvRightDepartmentPush;
    private TextView tvSelectSum1, tvSelectSum2, tvSelectSum3,tvSelectSum4,tvGuide1,tvGuide2;
    private ImageView cursor1, cursor2;
    private LinearLayout laCourseDepartment, laCourseSort,laPushDepartment,laPushSort;  //添加与推送课程布局
    /**
     * Category adapters shared by the push and add list views; a left-row click or a load callback
     * replaces them, so they always describe the tree last loaded into list.
     */
    private SearchCourseResultAdapterNewLeft leftAdapter;
    private SearchCourseResultAdapterNewRight rightAdapter;
    /**
     * Department adapters, shared the same way and tied to listDepartment.
     */
    private SearchCourseResultDepartmentAdapterLeft leftDepartmentAdapter;
    private SearchCourseResultDepartmentAdapterRight rightDepartmentAdapter;
    /**
     * Local broadcaster used after a successful push so in-app screens reload their class lists.
     */
    private LocalBroadcastManager manager;

    /**
     * Endpoint for the add buttons; takes favoriteId, comma-joined classIds and nurseId.
     */
    private String ADD_COURSE_TO_FAVORITE = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseClassFavrite/addFavriteMapper";
    /**
     * Endpoint for both push buttons; takes semicolon-joined class ids.
     */
    private String PUSH_COURSES = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurse/push/class";
    /**
     * Category tree endpoint, parsed into GuidanceClass parents with child courses.
     */
    private String GET_COURSE_TREE_BY_WORD = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/list/byType/main";
    /**
     * Department tree endpoint, parsed into DeptGuidanceClassVO groups with their class lists.
     */
    private String GET_ALL_COURSES_BY_DEPT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/list/byDept/main";
    private String patientInhospitalId;
    /**
     * Sent as "name" on every load; stays empty until the search button stores the typed text.
     */
    private String searchContent = "";
    /**
     * Falls back to 0 when the intent has no "favoriteId"; sent with the add-mode loads and with
     * the add requests.
     */
    private long favoriteId;
    /**
     * Current tab: 1 is the department tab (tv_guide1), 2 the category tab (tv_guide2); starts on
     * 1.
     */
    private int index = 1;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        // Set up before any request so the push callbacks can broadcast.
        manager = LocalBroadcastManager.getInstance(this);
        patientInhospitalId = getIntent().getStringExtra("patientInhospitalId");
        // Callers must pass a SearchCourseMode under "mode"; initListView switches on it, and
        // switching on a null enum throws NullPointerException.
        mode = (SearchCourseMode) getIntent().getSerializableExtra("mode");
        favoriteId = getIntent().getLongExtra("favoriteId", 0);
        // The inflated root is kept so hideSoftInput can be given a view from this window.
        rootView = getLayoutInflater().inflate(R.layout.activity_search_course, null);
        setContentView(rootView);
        setTitleVisibility(View.GONE);

        btnTitleBack = (ImageButton) findViewById(R.id.btn_title_back);
        btnSearch = (Button) findViewById(R.id.btn_search);
        etSearchContent = (EditTextWithDel) findViewById(R.id.et_search_content);
        historyLayout = (RelativeLayout) findViewById(R.id.history_layout);
        pushLayout = (RelativeLayout) findViewById(R.id.push_layout);
        addLayout = (RelativeLayout) findViewById(R.id.add_layout);
        historyListView = (ListView) findViewById(R.id.history_list_view);

        pushCheckBtn = (UISwitchButton) findViewById(R.id.push_check_btn);//推送全选
        pushCheckDepartmentBtn = (UISwitchButton) findViewById(R.id.push_check_btn4);
        addCheckBtn = (UISwitchButton) findViewById(R.id.add_check_btn);  //添加全选
        addCheckDepartmentBtn = (UISwitchButton) findViewById(R.id.add_check_btn3);
        pushBtn = (TextView) findViewById(R.id.push_btn);
        pushBtnDepartment = (TextView) findViewById(R.id.push_btn_department);
        tvAddToFavorite = (TextView) findViewById(R.id.tv_add_to_favorite);
        tvAddToFavoriteDepartment = (TextView) findViewById(R.id.tv_add_to_favorite_department);
        llAddBottom = (LinearLayout) findViewById(R.id.ll_add_bottom);
        llAddBottomDepartment = (LinearLayout) findViewById(R.id.ll_add_bottom_department);

        pushBottomLayout = (LinearLayout) findViewById(R.id.push_bottom_layout);
        pushBottomLayoutDepartment = (LinearLayout) findViewById(R.id.push_bottom_layout_department);
        lvLeftPush = (ReboundListView) findViewById(R.id.lv_left_push); //推送为分类课程
        lvRightPush = (ReboundListView) findViewById(R.id.lv_right_push);

        lvLeftAdd = (ReboundListView) findViewById(R.id.lv_left_add);   //添加为分类课程
        lvRightAdd = (ReboundListView) findViewById(R.id.lv_right_add);
        lvLeftDepartmentAdd = (ReboundListView) findViewById(R.id.lv_left_add3);   //添加为科室课程
        lvRightDepartmentAdd = (ReboundListView) findViewById(R.id.lv_right_add3);
        lvLeftDepartmentPush= (ReboundListView) findViewById(R.id.lv_left_push4);   //推送为科室课程
        lvRightDepartmentPush = (ReboundListView) findViewById(R.id.lv_right_push4);

        tvSelectSum1 = (TextView) findViewById(R.id.tv_select_sum1);
        tvSelectSum2 = (TextView) findViewById(R.id.tv_select_sum2);
        tvSelectSum3 = (TextView) findViewById(R.id.tv_select_sum3);
        tvSelectSum4 = (TextView) findViewById(R.id.tv_select_sum4);

        laCourseDepartment = (LinearLayout) findViewById(R.id.la_course_department);
        laCourseSort = (LinearLayout) findViewById(R.id.la_course_sort);

        laPushDepartment = (LinearLayout) findViewById(R.id.la_push_department);
        laPushSort = (LinearLayout) findViewById(R.id.la_push_sort);

        pushCheckBtn.setOnClickListener(this);
        pushBtn.setOnClickListener(this);
        pushBtnDepartment.setOnClickListener(this);
        addCheckBtn.setOnClickListener(this);
        addCheckDepartmentBtn.setOnClickListener(this);
        pushCheckDepartmentBtn.setOnClickListener(this);
        tvAddToFavorite.setOnClickListener(this);
        tvAddToFavoriteDepartment.setOnClickListener(this);

        btnTitleBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        etSearchContent.setOnClickListener(this);

        tvGuide1 = (TextView) findViewById(R.id.tv_guide1);
        tvGuide2 = (TextView) findViewById(R.id.tv_guide2);
        cursor1= (ImageView) findViewById(R.id.cursor1);
        cursor2 = (ImageView) findViewById(R.id.cursor2);

        tvGuide1.setOnClickListener(this);
        tvGuide2.setOnClickListener(this);
        // Left click in the push category view: clears every selected flag, marks the clicked row,
        // and rebuilds the right adapter from list.get(position), which lines up with leftAdapter
        // because both were built from list.
        lvLeftPush.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //推送为分类选择左边
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < leftAdapter.getCount(); i++) {
                    leftAdapter.getItem(i).setSelected(false);
                }
                leftAdapter.getItem(position).setSelected(true);
                leftAdapter.notifyDataSetChanged();
                // The right adapter gets the current mode and a link back to leftAdapter so
                // per-row counts on the left can follow its checks.
                rightAdapter = new SearchCourseResultAdapterNewRight(SearchCourseActivity.this, list
                        .get(position).getChildGuidances(), mode);
                rightAdapter.setLeftAdapter(leftAdapter);
                lvRightPush.setAdapter(rightAdapter);
            }
        });

        // Same selection flow as the push category view, but the new right adapter goes to the add
        // view's right list.
        lvLeftAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {   //添加为分类选择左边
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < leftAdapter.getCount(); i++) {
                    leftAdapter.getItem(i).setSelected(false);
                }
                leftAdapter.getItem(position).setSelected(true);
                leftAdapter.notifyDataSetChanged();
                rightAdapter = new SearchCourseResultAdapterNewRight(SearchCourseActivity.this, list
                        .get(position).getChildGuidances(), mode);
                rightAdapter.setLeftAdapter(leftAdapter);
                lvRightAdd.setAdapter(rightAdapter);
            }
        });

        // Add department view: the clicked position indexes listDepartment, which backs
        // leftDepartmentAdapter, and its getDeptClassList fills the right side.
        lvLeftDepartmentAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() { //添加为科室选择左边
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < leftDepartmentAdapter.getCount(); i++) {
                    leftDepartmentAdapter.getItem(i).setSelected(false);
                }
                leftDepartmentAdapter.getItem(position).setSelected(true);
                leftDepartmentAdapter.notifyDataSetChanged();
                rightDepartmentAdapter = new SearchCourseResultDepartmentAdapterRight(SearchCourseActivity.this, listDepartment
                        .get(position).getDeptClassList(), mode);
                rightDepartmentAdapter.setLeftAdapter(leftDepartmentAdapter);
                lvRightDepartmentAdd.setAdapter(rightDepartmentAdapter);

            }
        });
        // Push department view; same steps as the add department listener above.
        lvLeftDepartmentPush.setOnItemClickListener(new AdapterView.OnItemClickListener() { //推送为科室选择左边
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < leftDepartmentAdapter.getCount(); i++) {
                    leftDepartmentAdapter.getItem(i).setSelected(false);
                }
                leftDepartmentAdapter.getItem(position).setSelected(true);
                leftDepartmentAdapter.notifyDataSetChanged();
                rightDepartmentAdapter = new SearchCourseResultDepartmentAdapterRight(SearchCourseActivity.this, listDepartment
                        .get(position).getDeptClassList(), mode);
                rightDepartmentAdapter.setLeftAdapter(leftDepartmentAdapter);
                lvRightDepartmentPush.setAdapter(rightDepartmentAdapter);

            }
        });
        // Select-all in the add category tab only checks or clears the courses of the category
        // shown on the right; the total still counts checked courses in every category. With 5
        // shown and 2 checked elsewhere, turning it on sets the left row from getCheckIdsSort and
        // the label to 7.
        addCheckBtn.setOnChangedListener(new UISwitchButton.OnChangedListener() {  //添加为分类全选
            @Override
            public void OnChanged(View v, boolean checkState) {
                if (!checkState) {
                    rightAdapter.checkAllItems(false);
                } else {
                    rightAdapter.checkAllItems(true);
                }
                leftAdapter.setRightSumNumber(rightAdapter.getDeptId(),rightAdapter.getCheckIdsSort().size());
                setTvSelectSum1(String.valueOf(getCheckAllIds().size()));
            }
        });
        // Department version for add: the left row count follows rightDepartmentAdapter, and the
        // label total comes from getCheckAll3Ids over all departments.
        addCheckDepartmentBtn.setOnChangedListener(new UISwitchButton.OnChangedListener() {  //添加为科室全选
            @Override
            public void OnChanged(View v, boolean checkState) {
                if (!checkState) {
                    rightDepartmentAdapter.checkAllItems(false);
                } else {
                    rightDepartmentAdapter.checkAllItems(true);
                }
                leftDepartmentAdapter.setRightSumNumber(rightDepartmentAdapter.getDeptId(),rightDepartmentAdapter.getCheckIdsSort().size());
                setTvSelectSum3(String.valueOf(getCheckAll3Ids().size()));
            }
        });
        // Push version: the label uses getCheckAll2Ids, which skips courses whose isPushed is 1.
        // With 5 checked on the right and 2 of them already pushed, this category adds 3 to the
        // label.
        pushCheckBtn.setOnChangedListener(new UISwitchButton.OnChangedListener() {  //推送为分类全选
            @Override
            public void OnChanged(View v, boolean checkState) {
                if (!checkState) {
                    rightAdapter.checkAllItems(false);
                } else {
                    rightAdapter.checkAllItems(true);
                }
                leftAdapter.setRightSumNumber(rightAdapter.getDeptId(),rightAdapter.getCheckIdsSort().size());
                setTvSelectSum2(String.valueOf(getCheckAll2Ids().size()));

            }
        });

        // Department push version; the label total comes from getCheckAll4Ids, which also skips
        // courses already pushed.
        pushCheckDepartmentBtn.setOnChangedListener(new UISwitchButton.OnChangedListener() {  //推送为科室全选
            @Override
            public void OnChanged(View v, boolean checkState) {
                if (!checkState) {
                    rightDepartmentAdapter.checkAllItems(false);
                } else {
                    rightDepartmentAdapter.checkAllItems(true);
                }
                leftDepartmentAdapter.setRightSumNumber(rightDepartmentAdapter.getDeptId(),rightDepartmentAdapter.getCheckIdsSort().size());
                setTvSelectSum4(String.valueOf(getCheckAll4Ids().size()));

            }
        });

        // Runs after all listeners are attached, so rows loaded by the callbacks can be clicked at
        // once.
        initListView();  //初始化列表

        AnnotationScanner.inject(this);
    }

    private void initListView(){
        // Push and add each start two requests whose callbacks may finish in either order; both
        // show the same loading dialog, and each callback builds its own list views.
        switch (mode) {
            case SEARCH_HISTORY:   //历史
                initHistoryData();
                break;
            case ADD_COURSE:   //添加
                initAddCourseDepartmentData();
                initAddCourseSortData();
                break;
            case PUSH_COURSE:  //推送
                initPushCourseDepartmentData();
                initPushCourseData();
                break;
        }
    }

    /**
     * Shows the history layout and flattens both cached lists into one adapter: a header row (type
     * 0 for recent, type 1 for common) followed by at most four entries. With 6 recent and 2
     * common words the list is header, 4 words, header, 2 words: 8 rows.
     */
    private void initHistoryData() {
        historyLayout.setVisibility(View.VISIBLE);
        pushLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);

        List<SearchCourseVO> histories = CacheUtil.getSearchCourseHistories();
        List<SearchCourseVO> common = CacheUtil.getSearchCourseCommon();
        List<SearchCourseVO> totalList = new ArrayList<>();
        // A section and its header are added only when its cached list has entries, so with no
        // saved words the adapter is empty.
        if (!BaseUtil.isEmpty(histories)) {
            SearchCourseVO vo = new SearchCourseVO();
            vo.setType(0);
            vo.setLayoutType(0);
            totalList.add(vo);
            // Only the first four cached entries are shown; addSearchWord keeps each cached list
            // sorted before saving, so these are the top four.
            if(histories.size()>=4){
                for(int i=0;i<4;i++){
                    totalList.add(histories.get(i));
                }
            }else{
                for(int i=0;i<histories.size();i++){
                    totalList.add(histories.get(i));
                }
            }
        }
        if (!BaseUtil.isEmpty(common)) {
            SearchCourseVO vo = new SearchCourseVO();
            vo.setType(1);
            vo.setLayoutType(0);
            totalList.add(vo);
            if(common.size()>=4){
                for(int i=0;i<4;i++){
                    totalList.add(common.get(i));
                }
            }else{
                for(int i=0;i<common.size();i++){
                    totalList.add(common.get(i));
                }
            }
        }

        adapterHistory = new SearchCourseHistoryAdapter(this, totalList);
        historyListView.setAdapter(adapterHistory);
        // Only saved words (type 2, as addSearchWord creates them) copy their text into the search
        // box; header rows do nothing on click.
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SearchCourseVO vo = adapterHistory.getItem(i);
                if (vo.getType() == 2)
                    etSearchContent.setText(vo.getContent());
            }
        });
    }

    /**
     * Loads the department tree for pushing, up to 100 groups on page 1, filtered by
     * searchContent; the hospital id comes from the cached user's hospital.
     */
    private void initPushCourseDepartmentData(){
        historyLayout.setVisibility(View.GONE);
        pushLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);

        showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("hospitalId", String.valueOf(CacheUtil.getUserInfo().getHospital().getId()));
        params.put("name", searchContent);
        params.put("patientInHospitalId", patientInhospitalId);
        params.put("pageNum", "1");
        params.put("pageSize", "100");

        HttpUtil.sendPostRequest(this, GET_ALL_COURSES_BY_DEPT, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    AbstractNoDataHandler.ViewHelper.hide(SearchCourseActivity.this);
                    // Replacing listDepartment drops every check made on the previous tree, since
                    // the check flags live on its items.
                    listDepartment = result.toArray(DeptGuidanceClassVO.class);

                    leftDepartmentAdapter = new SearchCourseResultDepartmentAdapterLeft(SearchCourseActivity.this, listDepartment);
                    lvLeftDepartmentPush.setAdapter(leftDepartmentAdapter);

                    // An empty result shows the empty view and hides the whole push layout, which
                    // also hides the category tab's results.
                    if (leftDepartmentAdapter.getCount() == 0) {  //没有课程时显示空视图
                        AbstractNoDataHandler.ViewHelper.show(SearchCourseActivity.this);
                        pushLayout.setVisibility(View.GONE);
                        mode = SearchCourseMode.PUSH_COURSE;
                    } else {
                        // With at least one department, the right list starts with the first
                        // department's classes.
                        rightDepartmentAdapter = new SearchCourseResultDepartmentAdapterRight(SearchCourseActivity.this, listDepartment.get(0).getDeptClassList(), mode);
                        rightDepartmentAdapter.setLeftAdapter(leftDepartmentAdapter);
                        lvRightDepartmentPush.setAdapter(rightDepartmentAdapter);
                    }
                    // Every success and error branch sets mode to PUSH_COURSE, so tab clicks and
                    // getCheckBtn treat the screen as push afterwards.
                    mode = SearchCourseMode.PUSH_COURSE;
                } else {
                    showToast(result.getErrMsg());
                    AbstractNoDataHandler.ViewHelper.show(SearchCourseActivity.this);
                    pushLayout.setVisibility(View.GONE);
                    mode = SearchCourseMode.PUSH_COURSE;
                }
            }
        });
    }

    /**
     * Loads the category tree for pushing, using CacheUtil.getHospitalId rather than the user's
     * hospital object, with the same page of 100.
     */
    private void initPushCourseData() {
        historyLayout.setVisibility(View.GONE);
        pushLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);

        showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("hospitalId", CacheUtil.getHospitalId());
        params.put("name", searchContent);
        params.put("patientInHospitalId", patientInhospitalId);
        params.put("pageNum", "1");
        params.put("pageSize", "100");

        HttpUtil.sendPostRequest(this, GET_COURSE_TREE_BY_WORD, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    AbstractNoDataHandler.ViewHelper.hide(SearchCourseActivity.this);
                    // list is replaced here, so checks from an earlier search are gone and
                    // getCheckAll2Ids sees only the new tree.
                    list = result.toArray(GuidanceClass.class);

                    leftAdapter = new SearchCourseResultAdapterNewLeft(SearchCourseActivity.this, list);
                    lvLeftPush.setAdapter(leftAdapter);

                    if (leftAdapter.getCount() == 0) {  //没有课程时显示空视图
                        AbstractNoDataHandler.ViewHelper.show(SearchCourseActivity.this);
                        pushLayout.setVisibility(View.GONE);
                        mode = SearchCourseMode.PUSH_COURSE;
                    } else {
                        // The right list starts with the first category's child courses.
                        rightAdapter = new SearchCourseResultAdapterNewRight(SearchCourseActivity.this, list.get(0)
                                .getChildGuidances(), mode);
                        rightAdapter.setLeftAdapter(leftAdapter);
                        lvRightPush.setAdapter(rightAdapter);
                    }
                    mode = SearchCourseMode.PUSH_COURSE;
                } else {
                    showToast(result.getErrMsg());
                    AbstractNoDataHandler.ViewHelper.show(SearchCourseActivity.this);
                    pushLayout.setVisibility(View.GONE);
                    mode = SearchCourseMode.PUSH_COURSE;
                }
            }
        });
    }

    /**
     * Loads the category tree for adding to a favorite; favoriteId is also sent, and pageSize is
     * Integer.MAX_VALUE as text, "2147483647", so page 1 holds every match.
     */
    private void initAddCourseSortData() {
        historyLayout.setVisibility(View.GONE);
        pushLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);

        showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("favoriteId", String.valueOf(favoriteId));
        params.put("hospitalId", CacheUtil.getHospitalId());
        params.put("name", searchContent);
        params.put("patientInHospitalId", patientInhospitalId);
        params.put("pageNum", "1");
        params.put("pageSize", String.valueOf(Integer.MAX_VALUE));

        HttpUtil.sendPostRequest(this, GET_COURSE_TREE_BY_WORD, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    list = result.toArray(GuidanceClass.class);
                    // With no categories both add lists are detached from their adapters, leaving
                    // no rows to click; the layout itself stays visible.
                    if (BaseUtil.isEmpty(list)) {  //没有课程时显示空视图
                        AbstractNoDataHandler.ViewHelper.show(SearchCourseActivity.this);
                        lvLeftAdd.setAdapter(null);
                        lvRightAdd.setAdapter(null);
                    } else {
                        AbstractNoDataHandler.ViewHelper.hide(SearchCourseActivity.this);
                        leftAdapter = new SearchCourseResultAdapterNewLeft(SearchCourseActivity.this, list);
                        lvLeftAdd.setAdapter(leftAdapter);

                        rightAdapter = new SearchCourseResultAdapterNewRight(SearchCourseActivity.this, list.get(0)
                                .getChildGuidances(), mode);
                        rightAdapter.setLeftAdapter(leftAdapter);
                        lvRightAdd.setAdapter(rightAdapter);
                    }
                    // mode becomes ADD_COURSE in every branch of this callback.
                    mode = SearchCourseMode.ADD_COURSE;
                } else {
                    showToast(result.getErrMsg());
                    AbstractNoDataHandler.ViewHelper.show(SearchCourseActivity.this);
                    // Unlike the empty case above, a server error hides the whole add layout after
                    // the toast.
                    addLayout.setVisibility(View.GONE);
                    mode = SearchCourseMode.ADD_COURSE;
                }
            }
        });
    }

    /**
     * Department tree for adding: the same parameters as the category add load, except the
     * hospital id comes from the cached user's hospital.
     */
    private void initAddCourseDepartmentData(){
        historyLayout.setVisibility(View.GONE);
        pushLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);

        showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("favoriteId", String.valueOf(favoriteId));
        params.put("hospitalId", String.valueOf(CacheUtil.getUserInfo().getHospital().getId()));
        params.put("name", searchContent);
        params.put("patientInHospitalId", patientInhospitalId);
        params.put("pageNum", "1");
        params.put("pageSize", String.valueOf(Integer.MAX_VALUE));

        HttpUtil.sendPostRequest(this, GET_ALL_COURSES_BY_DEPT, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    listDepartment = result.toArray(DeptGuidanceClassVO.class);
                    // An empty result only shows the empty view; the department lists keep their
                    // previous adapters.
                    if (BaseUtil.isEmpty(listDepartment)) {  //没有课程时显示空视图
                        AbstractNoDataHandler.ViewHelper.show(SearchCourseActivity.this);
                    } else {
                        AbstractNoDataHandler.ViewHelper.hide(SearchCourseActivity.this);
                        leftDepartmentAdapter = new SearchCourseResultDepartmentAdapterLeft(SearchCourseActivity.this, listDepartment);
                        lvLeftDepartmentAdd.setAdapter(leftDepartmentAdapter);

                        // The right list starts with the first department's class list.
                        rightDepartmentAdapter = new SearchCourseResultDepartmentAdapterRight(SearchCourseActivity.this, listDepartment.get(0)
                                .getDeptClassList(), mode);
                        rightDepartmentAdapter.setLeftAdapter(leftDepartmentAdapter);
                        lvRightDepartmentAdd.setAdapter(rightDepartmentAdapter);
                    }
                    mode = SearchCourseMode.ADD_COURSE;
                } else {
                    showToast(result.getErrMsg());
                    AbstractNoDataHandler.ViewHelper.show(SearchCourseActivity.this);
                    addLayout.setVisibility(View.GONE);
                    mode = SearchCourseMode.ADD_COURSE;
                }
            }
        });
    }

    /**
     * Dispatches every registered click: the two tabs, the two push buttons, the two add buttons,
     * back, and search.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The department tab swaps in the department layout and bottom bar for the current
            // mode; in SEARCH_HISTORY mode only the tab colors and cursors change.
            case R.id.tv_guide1:   //tab导航1
                index = 1;
                tvGuide1.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
                tvGuide2.setTextColor(getResources().getColor(R.color.black_font3));
                cursor1.setVisibility(View.VISIBLE);
                cursor2.setVisibility(View.INVISIBLE);
                if (SearchCourseMode.PUSH_COURSE.equals(mode)) {
                    laPushDepartment.setVisibility(View.VISIBLE);
                    laPushSort.setVisibility(View.GONE);
                    pushBottomLayout.setVisibility(View.GONE);
                    pushBottomLayoutDepartment.setVisibility(View.VISIBLE);
                } else if (SearchCourseMode.ADD_COURSE.equals(mode)) {
                    laCourseDepartment.setVisibility(View.VISIBLE);
                    laCourseSort.setVisibility(View.GONE);
                    llAddBottom.setVisibility(View.GONE);
                    llAddBottomDepartment.setVisibility(View.VISIBLE);
                }
                break;
            // The category tab mirrors tab 1, showing the category layout and bottom bar.
            case R.id.tv_guide2:  //tab导航2
                index = 2;
                tvGuide1.setTextColor(getResources().getColor(R.color.black_font3));
                tvGuide2.setTextColor(getResources().getColor(R.color.home_patient_selectcolor));
                cursor1.setVisibility(View.INVISIBLE);
                cursor2.setVisibility(View.VISIBLE);
                if (SearchCourseMode.PUSH_COURSE.equals(mode)) {
                    laPushDepartment.setVisibility(View.GONE);
                    laPushSort.setVisibility(View.VISIBLE);
                    pushBottomLayout.setVisibility(View.VISIBLE);
                    pushBottomLayoutDepartment.setVisibility(View.GONE);
                } else if (SearchCourseMode.ADD_COURSE.equals(mode)) {
                    laCourseDepartment.setVisibility(View.GONE);
                    laCourseSort.setVisibility(View.VISIBLE);
                    llAddBottom.setVisibility(View.VISIBLE);
                    llAddBottomDepartment.setVisibility(View.GONE);
                }
                break;

            // Sends checked category courses not yet pushed, joined with ";": ids 12 and 15 become
            // "12;15". No selection joins to "" and only shows a toast.
            case R.id.push_btn:  //推送
                StringBuilder sb = new StringBuilder();
                String classId = Joiner.on(";").appendTo(sb, getCheckAll2Ids()).toString();
                if (classId.length() > 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("patientInhospitalId", patientInhospitalId);
                    params.put("classId", classId);
                    params.put("nurseId", CacheUtil.getUserId());
                    showLoading2("正在推送课程");
                    HttpUtil.sendPostRequest(this, PUSH_COURSES, params, false, new HttpStringCallback<String>() {
                        @Override
                        public void onFailed(HttpException exception, String msg) {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onSucceed(BaseResult result) {
                            dismissProgressDialog();
                            if (result.isSuccess()) {
                                // The extra CustomToast is shown only while the application-wide
                                // HAS_CLASS_PATIENT_PUSHED flag is false.
                                if (!NurseApplicationContext.HAS_CLASS_PATIENT_PUSHED) {
                                    CustomToast.showUpToast(SearchCourseActivity.this, 3);
                                }
                                // Both reload actions go out on the local broadcaster before
                                // finish, so only receivers inside the app hear them.
                                Intent intent0 = new Intent();
                                intent0.setAction("RELOAD_OUT_PATIENT_CLASSES");
                                manager.sendBroadcast(intent0);
                                Intent intent1 = new Intent();
                                intent1.setAction("RELOAD_IN_PATIENT_CLASSES");
                                manager.sendBroadcast(intent1);
                                showToast("推送成功");
                                finish();
                            } else {
                                showToast(result.getErrMsg());
                            }
                        }
                    });
                } else {
                    showToast("请选择推送课程");
                }
                break;
            // Hides the keyboard through rootView before closing the screen.
            case R.id.btn_title_back:
                BaseUtil.hideSoftInput(this, rootView);
                finish();
                break;
            // Blank or whitespace-only input is rejected. From history mode the word is saved,
            // mode switches to PUSH_COURSE and both push trees reload; in add mode both add trees
            // reload with the new name. In push mode the text is stored, but no reload starts.
            case R.id.btn_search:
                searchContent = etSearchContent.getText().toString();
                if (BaseUtil.isEmptyTrim(searchContent)) {
                    Toast.makeText(SearchCourseActivity.this, "请输入正确的内容进行搜索", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(mode.equals(SearchCourseMode.SEARCH_HISTORY)) {
                    BaseUtil.hideSoftInput(this, rootView);
                    addSearchWord(searchContent);
                    mode = SearchCourseMode.PUSH_COURSE;
                    initListView();
                }else if(mode.equals(SearchCourseMode.ADD_COURSE)){
                    BaseUtil.hideSoftInput(this, rootView);
                    initListView();
                }
                break;

            // Department-tab push: the same request as push_btn, with ids from getCheckAll4Ids.
            case  R.id.push_btn_department:  //推送科室为主
                StringBuilder sb2 = new StringBuilder();
                String classId2 = Joiner.on(";").appendTo(sb2, getCheckAll4Ids()).toString();
                if (classId2.length() > 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("patientInhospitalId", patientInhospitalId);
                    params.put("classId", classId2);
                    params.put("nurseId", CacheUtil.getUserId());
                    showLoading2("正在推送课程");
                    HttpUtil.sendPostRequest(this, PUSH_COURSES, params, false, new HttpStringCallback<String>() {
                        @Override
                        public void onFailed(HttpException exception, String msg) {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onSucceed(BaseResult result) {
                            dismissProgressDialog();
                            if (result.isSuccess()) {
                                if (!NurseApplicationContext.HAS_CLASS_PATIENT_PUSHED) {
                                    CustomToast.showUpToast(SearchCourseActivity.this, 3);
                                }
                                Intent intent0 = new Intent();
                                intent0.setAction("RELOAD_OUT_PATIENT_CLASSES");
                                manager.sendBroadcast(intent0);
                                Intent intent1 = new Intent();
                                intent1.setAction("RELOAD_IN_PATIENT_CLASSES");
                                manager.sendBroadcast(intent1);
                                showToast("推送成功");
                                finish();
                            } else {
                                showToast(result.getErrMsg());
                            }
                        }
                    });
                } else {
                    showToast("请选择推送课程");
                }
                break;

            // Adds every checked category course, including ones already pushed, joined with ",".
            // Ids 12 and 15 become "12,15".
            case R.id.tv_add_to_favorite:  //添加
                StringBuilder sbs = new StringBuilder();
                String classIds = Joiner.on(",").appendTo(sbs, getCheckAllIds()).toString();
                if (classIds.length() > 0) {
                    showLoading2("");
                    // ImmutableMap.of rejects null keys and values, so favoriteId, the joined ids
                    // and CacheUtil.getUserId must all be non-null here.
                    Map<String, String> params = ImmutableMap.of(
                            "favoriteId", String.valueOf(favoriteId),
                            "classIds", classIds,
                            "nurseId", CacheUtil.getUserId()
                    );
                    HttpUtil.sendPostRequest(this, ADD_COURSE_TO_FAVORITE, params, false, new HttpStringCallback<String>() {
                        @Override
                        public void onFailed(HttpException exception, String msg) {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onSucceed(BaseResult result) {
                            dismissProgressDialog();
                            if (result.isSuccess()) {
                                // Result code 200 tells the caller that courses were added; the
                                // screen closes only after the server confirms success.
                                setResult(200);
                                finish();
                            } else {
                                showToast(result.getErrMsg());
                            }
                        }
                    });
                } else {
                    showToast("请选择宣教课程");
                }
                break;

            // Department-tab add: same request and result code as tv_add_to_favorite, with ids
            // from getCheckAll3Ids.
            case R.id.tv_add_to_favorite_department:  //添加科室为主
                StringBuilder sbs1 = new StringBuilder();
                String classIds1 = Joiner.on(",").appendTo(sbs1, getCheckAll3Ids()).toString();
                if (classIds1.length() > 0) {
                    showLoading2("");
                    Map<String, String> params = ImmutableMap.of(
                            "favoriteId", String.valueOf(favoriteId),
                            "classIds", classIds1,
                            "nurseId", CacheUtil.getUserId()
                    );
                    HttpUtil.sendPostRequest(this, ADD_COURSE_TO_FAVORITE, params, false, new HttpStringCallback<String>() {
                        @Override
                        public void onFailed(HttpException exception, String msg) {
                            dismissProgressDialog();
                        }

                        @Override
                        public void onSucceed(BaseResult result) {
                            dismissProgressDialog();
                            if (result.isSuccess()) {
                                setResult(200);
                                finish();
                            } else {
                                showToast(result.getErrMsg());
                            }
                        }
                    });
                } else {
                    showToast("请选择宣教课程");
                }
                break;
        }
    }

    /**
     * Records a search word in two cached lists, recent and common. A word already present gets
     * its frequency raised by one and its time reset; a new word gets frequency 1 and type 2. Each
     * list is sorted before it is saved.
     */
    private void addSearchWord(String content) {
        List<SearchCourseVO> histories = CacheUtil.getSearchCourseHistories();
        List<SearchCourseVO> common = CacheUtil.getSearchCourseCommon();
        if (!BaseUtil.isEmpty(histories)) {  //最近历史
            boolean hasFind = false;
            for (SearchCourseVO bean : histories) {
                // Matching uses exact, case-sensitive String.equals on the stored content.
                if (bean.getContent().equals(content)) {
                    hasFind = true;
                    bean.setFrequency(bean.getFrequency() + 1);
                    bean.setCreateTime(new Date());
                    break;
                }
            }
            if (!hasFind) {
                SearchCourseVO vo = new SearchCourseVO();
                vo.setLayoutType(1);
                vo.setContent(content);
                vo.setFrequency(1);
                vo.setType(2);
                vo.setCreateTime(new Date());
                histories.add(0, vo);
                // The new word was just put at index 0, so a list that reaches 31 entries drops
                // the last (oldest) one and goes back to 30.
                if (histories.size() > 30) {
                    histories.remove(histories.size() - 1);
                }
            }
        } else {
            SearchCourseVO vo = new SearchCourseVO();
            vo.setLayoutType(1);
            vo.setContent(content);
            vo.setFrequency(1);
            vo.setType(2);
            vo.setCreateTime(new Date());
            histories.add(vo);
        }
        // Sorts newest first: an entry created before the other compares as 1 and moves after it.
        Collections.sort(histories, new Comparator<SearchCourseVO>() {
            public int compare(SearchCourseVO t0, SearchCourseVO t1) {
                return t0.getCreateTime().before(t1.getCreateTime()) ? 1 : -1;
            }
        });
        CacheUtil.saveSearchCourseHistories(histories);

        // The common list counts how often each word was searched.
        if (!BaseUtil.isEmpty(common)) {  //常用历史
            boolean hasFind = false;
            for (SearchCourseVO bean : common) {
                if (bean.getContent().equals(content)) {
                    hasFind = true;
                    bean.setFrequency(bean.getFrequency() + 1);
                    bean.setCreateTime(new Date());
                    break;
                }
            }
            if (!hasFind) {
                SearchCourseVO vo = new SearchCourseVO();
                vo.setLayoutType(1);
                vo.setContent(content);
                vo.setFrequency(1);
                vo.setType(2);
                vo.setCreateTime(new Date());
                // A new common word is appended after the entry at index 29 is removed from a list
                // larger than 30. Starting from 31 entries, one is removed and one added, leaving
                // 31.
                if (common.size() > 30) {
                    common.remove(29);
                }
                common.add(vo);
            }
        } else {
            SearchCourseVO vo = new SearchCourseVO();
            vo.setLayoutType(1);
            vo.setContent(content);
            vo.setFrequency(1);
            vo.setType(2);
            vo.setCreateTime(new Date());
            common.add(vo);
        }
        // Sorts by frequency, highest first, and newer first when frequencies tie. With a:3, b:3
        // (newer) and c:5 the order is c, b, a.
        Collections.sort(common, new Comparator<SearchCourseVO>() {
            public int compare(SearchCourseVO t0, SearchCourseVO t1) {
                return t0.getFrequency() >= t1.getFrequency() ? t0.getFrequency() == t1.getFrequency() ? t0
                        .getCreateTime().before(t1.getCreateTime()) ? 1 : -1 : -1 : 1;
            }
        });
        CacheUtil.saveSearchCourseCommon(common);
    }

    /**
     * Hold the last loaded trees; the check flags on their course objects are the only selection
     * state, and the getCheckAll*Ids methods read them.
     */
    private List<GuidanceClass> list = new ArrayList<>();
    private List<DeptGuidanceClassVO> listDepartment = new ArrayList<>();

    /**
     * Collects every checked course in the category tree, already pushed or not; used for adding
     * to a favorite and for the add category count.
     */
    public List<Long> getCheckAllIds() {  //选择的所有
        List<Long> checkIds = new ArrayList<>();
        for (GuidanceClass vo : list) {
            if (!BaseUtil.isEmpty(vo.getChildGuidances()))
                for (GuidanceClass vo1 : vo.getChildGuidances()) {
                    if (vo1.getCheck()) {
                        checkIds.add(vo1.getId());
                    }
                }
        }
        return checkIds;
    }

    /**
     * Like getCheckAllIds, but skips courses whose isPushed is 1, so only courses not yet pushed
     * go to the push request and count.
     */
    public List<Long> getCheckAll2Ids() {  //最终选择推送的
        List<Long> checkIds = new ArrayList<>();
        for (GuidanceClass vo : list) {
            if (!BaseUtil.isEmpty(vo.getChildGuidances()))
                for (GuidanceClass vo1 : vo.getChildGuidances()) {
                    if (vo1.getCheck() && vo1.getIsPushed() != 1) {
                        checkIds.add(vo1.getId());
                    }
                }
        }
        return checkIds;
    }

    /**
     * Every checked class across all departments, for the add department tab.
     */
    public List<Long> getCheckAll3Ids() {  //添加科室选择的
        List<Long> checkIds = new ArrayList<>();
        for(DeptGuidanceClassVO vo:listDepartment){
            if(!BaseUtil.isEmpty(vo.getDeptClassList()))
                for (GuidanceClass vo1 : vo.getDeptClassList()) {
                    if (vo1.getCheck()) {
                        checkIds.add(vo1.getId());
                    }
                }
        }
        return checkIds;
    }

    /**
     * Checked department classes whose isPushed is not 1, for the department push request and
     * count.
     */
    public List<Long> getCheckAll4Ids() {  //推送科室选择的最终
        List<Long> checkIds = new ArrayList<>();
        for(DeptGuidanceClassVO vo:listDepartment){
            if(!BaseUtil.isEmpty(vo.getDeptClassList()))
                for (GuidanceClass vo1 : vo.getDeptClassList()) {
                    if (vo1.getCheck()&& vo1.getIsPushed() != 1) {
                        checkIds.add(vo1.getId());
                    }
                }
        }
        return checkIds;
    }

    /**
     * Set from the intent and rewritten by search and the load callbacks.
     */
    public enum SearchCourseMode {
        SEARCH_HISTORY,    //历史
        PUSH_COURSE,       //推送
        ADD_COURSE         //添加
    }

    /**
     * Picks the select-all switch for the current mode and tab: the department switch on tab 1 and
     * the category switch on tab 2. Any other combination, such as SEARCH_HISTORY mode, returns
     * pushCheckBtn.
     */
    public UISwitchButton getCheckBtn() {
        if (SearchCourseMode.PUSH_COURSE.equals(mode)) {
            if(index==1){
                return pushCheckDepartmentBtn;
            }else if(index==2){
                return pushCheckBtn;
            }
        } else if (SearchCourseMode.ADD_COURSE.equals(mode)) {
            if(index==1){
                return addCheckDepartmentBtn;
            }else if(index==2){
                return addCheckBtn;
            }
        }
        return pushCheckBtn;
    }

    /**
     * Same choice as getCheckBtn for the action button: department push or add on tab 1, category
     * push or add on tab 2, and pushBtn otherwise.
     */
    public TextView getActionBtn() {
        if (SearchCourseMode.PUSH_COURSE.equals(mode)) {
            if(index==1){
                return pushBtnDepartment;
            }else if(index==2){
                return pushBtn;
            }
        } else if (SearchCourseMode.ADD_COURSE.equals(mode)) {
            if(index==1){
                return tvAddToFavoriteDepartment;
            }else if(index==2){
                return tvAddToFavorite;
            }
        }
        return pushBtn;
    }

    /**
     * Writes the count into the str_select_sum template; Sum1 shows the add category total, set
     * from the addCheckBtn listener.
     */
    public void setTvSelectSum1(String s) {
        tvSelectSum1.setText(StringUtils.getSpannableString(this, R.string.str_select_sum, s));
    }

    /**
     * Push category total, which excludes already pushed courses.
     */
    public void setTvSelectSum2(String s) {
        tvSelectSum2.setText(StringUtils.getSpannableString(this, R.string.str_select_sum, s));
    }

    /**
     * Add department total.
     */
    public void setTvSelectSum3(String s) {
        tvSelectSum3.setText(StringUtils.getSpannableString(this, R.string.str_select_sum, s));
    }

    /**
     * Push department total, which excludes already pushed classes.
     */
    public void setTvSelectSum4(String s) {
        tvSelectSum4.setText(StringUtils.getSpannableString(this, R.string.str_select_sum, s));
    }
}
