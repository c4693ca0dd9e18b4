/*
 * Shows an elective-course screen with two tabs in a ViewPager, a course-category page and a
 * training-category page, plus one dropdown popup shared by both tabs for picking a category.
 * setUpUI inflates the layout and wires the title-bar search and "在学" buttons to other screens. It
 * then calls initViews to build the pager and initSortPopup to build the popup and fire two GET
 * requests, whose success callbacks create the popup's list adapters, each led by an added "all"
 * entry. onClick and the pager listener share tabIndex: tapping the tab already in front opens its
 * dropdown, and tapping the other tab switches pages.
 */
package com.evnotra.nurseforshulan.training.elective.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.adapter.FragmentPagerBaseAdapter;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.training.elective.adapter.PopupCourseSortAdapter;
import com.evnotra.nurseforshulan.training.elective.adapter.PopupTrainSortAdapter;
import com.evnotra.nurseforshulan.training.elective.fragment.CourseSortFragment;
import com.evnotra.nurseforshulan.training.elective.fragment.TrainingSortFragment;
import com.evnotra.nurseforshulan.ui.view.PopupWindowNougat;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.DataDictionaryRespVO;
import com.evnotra.nurseforshulan.vo.TrainClassifyRespVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 选修课程
 */
@ActionLog(currentId = "403")
public class HomeElectiveActivity extends BaseActivity implements OnClickListener {
    /**
     * Tab header containers; clicks on both go to this activity's onClick.
     */
    private LinearLayout llGuide1;
    /**
     * Underline shown under the active tab; it is also the anchor the dropdown drops from.
     */
    private ImageView cursor1;
    private LinearLayout llGuide2;
    private ImageView cursor2;
    private ViewPager fragmentViewpager;
    private ImageView ivGuide1;
    private ImageView ivGuide2;
    private FragmentPagerBaseAdapter fragmentPagerAdapter;
    private View rootView;
    private CourseSortFragment courseSortFragment;
    private TrainingSortFragment trainingSortFragment;
    /**
     * Pager pages in fixed order, with the course fragment at 0 and the training fragment at 1,
     * matching the values tabIndex takes.
     */
    private List<Fragment> listChildFragment = new ArrayList<Fragment>();
    /**
     * Page shown when the pager is first set up; nothing in this class changes it.
     */
    private int outCurrIndex = 0;
    /**
     * Tab that onClick treats as current. Both onClick and onPageSelected write it, and it decides
     * whether a tab tap opens the dropdown or switches pages.
     */
    private int tabIndex = 0;
    private TextView tvGuide2;
    private TextView tvGuide1;
    /**
     * A single popup serves both tabs; onClick swaps its list adapter to the tapped tab's adapter
     * each time it is shown.
     */
    private PopupWindowNougat pwCourseTrainSort;//下拉的弹出框
    private ListView lvPopup;
    private String GET_COURSE_SORT = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/basic/v1.0.1/dataDictionaryList";
    /**
     * The hospital id is read once, when this activity object is constructed, and is baked into
     * the request path.
     */
    private String GET_TRAIN_SORT = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/basic/v1.0.1/trainClassifyList/" + CacheUtil.getHospitalId();


    /**
     * Stays null until the course request succeeds; afterwards element 0 is the locally added
     * "全部课程" entry.
     */
    private List<DataDictionaryRespVO> courseData;

    private List<TrainClassifyRespVO> trainData;
    private PopupCourseSortAdapter popupCourseSortAdapter;
    private PopupTrainSortAdapter popupTrainSortAdapter;
    /**
     * -1 means no row has been recorded; onClick calls setSelection only for values of 0 or more.
     */
    private int currentPopupCourseIndex = -1;
    private int currentPopupTrainIndex = -1;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        // Reuses an already inflated root view instead of inflating the layout again.
        if (rootView == null) {
            rootView = LayoutInflater.from(this).inflate(R.layout.activity_home_elective, null);
        }
        setContentView(rootView);
        setTitle("选修课程");
        setRightText("在学");
        getViewBackground().setVisibility(View.VISIBLE);

        // The title bar's right image button is repurposed as a search button.
        getRightShareButton().setVisibility(View.VISIBLE);
        getRightShareButton().setImageResource(R.drawable.search_blue_icon);
        getRightShareButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TransitionUtil.startActivity(HomeElectiveActivity.this, SearchCourseByContentActivity.class);
            }
        });
        setRightTextClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TransitionUtil.startActivity(HomeElectiveActivity.this, BeLearningActivity.class);
            }
        });
        llGuide1 = (LinearLayout) findViewById(R.id.ll_guide1);
        llGuide2 = (LinearLayout) findViewById(R.id.ll_guide2);
        tvGuide1 = (TextView) findViewById(R.id.tv_guide1);
        tvGuide2 = (TextView) findViewById(R.id.tv_guide2);
        ivGuide1 = (ImageView) findViewById(R.id.iv_guide1);
        ivGuide2 = (ImageView) findViewById(R.id.iv_guide2);
        llGuide1.setOnClickListener(this);
        llGuide2.setOnClickListener(this);
        cursor1 = (ImageView) findViewById(R.id.cursor1);
        cursor2 = (ImageView) findViewById(R.id.cursor2);
        fragmentViewpager = (ViewPager) findViewById(R.id.fragment_viewpager);
        // initViews must run before initSortPopup, because the request callbacks pass the two
        // fragments into the adapters, and the fragments exist only after initViews.
        initViews();
        initSortPopup();
    }


    private void initViews() {
        if (courseSortFragment == null) {
            courseSortFragment = new CourseSortFragment();
        }
        if (trainingSortFragment == null) {
            trainingSortFragment = new TrainingSortFragment();
        }
        // The order of these two adds fixes the page positions that onClick and onPageSelected
        // rely on.
        listChildFragment.add(courseSortFragment);
        listChildFragment.add(trainingSortFragment);
        fragmentPagerAdapter = new FragmentPagerBaseAdapter(getSupportFragmentManager(), listChildFragment);
        fragmentViewpager.setAdapter(fragmentPagerAdapter);
        fragmentViewpager.setCurrentItem(outCurrIndex);
        // Keeps tab text colours, arrows, cursors and tabIndex in step when the user swipes rather
        // than taps.
        fragmentViewpager.setOnPageChangeListener(new PagerChangeListener());

    }


    /**
     * 课程分类和培训分类下拉数据
     */
    private void initSortPopup() {
        // Both requests are asynchronous, so the popup below is built at once and the adapters
        // arrive later; a tap before then shows a toast.
        getCourseSort();
        getTrainSort();
        View popupView = getLayoutInflater().inflate(R.layout.popup_course_train_sort, null);
        lvPopup = (ListView) popupView.findViewById(R.id.lv_course_train_sort);
        pwCourseTrainSort = new PopupWindowNougat(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pwCourseTrainSort.setFocusable(true);
        pwCourseTrainSort.setOutsideTouchable(true);
        // A transparent background (colour 0) is set so the popup itself draws nothing behind the
        // list.
        pwCourseTrainSort.setBackgroundDrawable(new ColorDrawable(0));
        pwCourseTrainSort.setAnimationStyle(R.style.popupWindowAnimationToDown);
        // Resets both arrows to point down however the popup closes, whether by an outside touch
        // or by other code dismissing it.
        pwCourseTrainSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivGuide1.setImageResource(R.drawable.arrow_down_gray);
                ivGuide2.setImageResource(R.drawable.arrow_down_gray);
            }
        });
    }

    /**
     * 获取课程分类的数据
     */
    private void getCourseSort() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", "3");
        params.put("type", "0");
        HttpUtil.sendGetRequest(this, GET_COURSE_SORT, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String s) {

            }

            @Override
            public void onSucceed(BaseResult responseInfo) {
                // Only a result that reports success builds the list and the adapter.
                if (responseInfo.isSuccess()) {
                    courseData = responseInfo.toArray(DataDictionaryRespVO.class);
                    DataDictionaryRespVO allVO = new DataDictionaryRespVO();
                    allVO.setCode("");
                    allVO.setId(-1L);
                    allVO.setName("全部课程");
                    // Inserting at the front shifts the server items by one. For example, three
                    // categories from the server become a four-row list whose first server item
                    // sits at index 1.
                    courseData.add(0, allVO);
                    // The adapter receives this activity, the course fragment and the list with
                    // the "all" row.
                    popupCourseSortAdapter = new PopupCourseSortAdapter(HomeElectiveActivity.this, courseSortFragment, courseData);
                }
            }
        });
    }

    /**
     * 获取培训分类的数据
     */
    private void getTrainSort() {
        // No query map is sent here; the hospital id is already part of the path built in
        // GET_TRAIN_SORT.
        HttpUtil.sendGetRequest(this, GET_TRAIN_SORT, 5000L, false, new HttpStringCallback<String>() {

            @Override
            public void onFailed(HttpException exception, String msg) {

            }

            @Override
            public void onSucceed(BaseResult t) {
                // Same handling as the course list: no adapter on failure, and the tap shows a
                // toast instead.
                if (t.isSuccess()) {
                    trainData = t.toArray(TrainClassifyRespVO.class);
                    TrainClassifyRespVO allVO = new TrainClassifyRespVO();
                    allVO.setName("全部培训");
                    allVO.setId(-1L);
                    allVO.setCode("");
                    trainData.add(0, allVO);
                    popupTrainSortAdapter = new PopupTrainSortAdapter(HomeElectiveActivity.this, trainingSortFragment, trainData);
                }
            }
        });
    }

    /**
     * Exposes the shared popup to code outside this activity.
     */
    public PopupWindowNougat getPwCourseTrainSort() {
        return pwCourseTrainSort;
    }

    /**
     * Records a row index in the course dropdown; the next time it opens, onClick scrolls the list
     * to that row.
     */
    public void setCurrentPopupCourseIndex(int currentPopupCourseIndex) {
        this.currentPopupCourseIndex = currentPopupCourseIndex;
    }

    public void setCurrentPopupTrainIndex(int currentPopupTrainIndex) {
        this.currentPopupTrainIndex = currentPopupTrainIndex;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_guide1:
                // When the course tab is already current, the tap opens its dropdown. Otherwise
                // the tap only switches the pager, so from page 1 the first tap shows page 0 and a
                // second tap opens the list.
                if (tabIndex == 0) {
                    if (popupCourseSortAdapter != null) {
                        lvPopup.setAdapter(popupCourseSortAdapter);
                        if (currentPopupCourseIndex >= 0) {
                            lvPopup.setSelection(currentPopupCourseIndex);
                        }
                        // The list hangs below the tab's cursor, and the arrows are flipped to
                        // show which tab's list is open.
                        pwCourseTrainSort.showAsDropDown(cursor1);
                        ivGuide1.setImageResource(R.drawable.arrow_up_gray);
                        ivGuide2.setImageResource(R.drawable.arrow_down_gray);
                    } else {
                        showToast("课程分类列表获取失败，无法展现下拉列表");

                    }
                } else {
                    fragmentViewpager.setCurrentItem(0);
                }
                // Set here as well as in onPageSelected, so tabIndex is already current before the
                // page-change callback runs.
                tabIndex = 0;
                break;
            case R.id.ll_guide2:
                // Mirrors the course-tab branch for the training tab, using its own adapter, saved
                // row and cursor2 anchor.
                if (tabIndex == 1) {
                    if (popupTrainSortAdapter != null) {
                        lvPopup.setAdapter(popupTrainSortAdapter);
                        if (currentPopupTrainIndex >= 0) {
                            lvPopup.setSelection(currentPopupTrainIndex);
                        }
                        pwCourseTrainSort.showAsDropDown(cursor2);
                        ivGuide1.setImageResource(R.drawable.arrow_down_gray);
                        ivGuide2.setImageResource(R.drawable.arrow_up_gray);
                    } else {
                        showToast("培训分类列表获取失败，无法展现下拉列表");
                    }
                } else {
                    fragmentViewpager.setCurrentItem(1);
                }
                tabIndex = 1;
                break;

            default:
                break;
        }
    }

    /**
     * Restyles the tab headers whenever the pager settles on a page, however the change was
     * started.
     */
    public class PagerChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    tvGuide1.setTextColor(getResources().getColor(R.color.main_bule));
                    tvGuide2.setTextColor(getResources().getColor(R.color.black));
                    // Both arrows point down after any page change, because switching pages
                    // implies no dropdown is open.
                    ivGuide1.setImageResource(R.drawable.arrow_down_gray);
                    ivGuide2.setImageResource(R.drawable.arrow_down_gray);
                    cursor1.setVisibility(View.VISIBLE);
                    cursor2.setVisibility(View.INVISIBLE);
                    // Keeps tabIndex matching the visible page after a swipe, so the next tap on
                    // this tab opens its dropdown.
                    tabIndex = 0;
                    break;
                case 1:
                    tvGuide2.setTextColor(getResources().getColor(R.color.main_bule));
                    tvGuide1.setTextColor(getResources().getColor(R.color.black));
                    ivGuide1.setImageResource(R.drawable.arrow_down_gray);
                    ivGuide2.setImageResource(R.drawable.arrow_down_gray);
                    cursor2.setVisibility(View.VISIBLE);
                    cursor1.setVisibility(View.INVISIBLE);
                    tabIndex = 1;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }


}
