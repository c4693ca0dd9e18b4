/*
 * Shows the signed-in account's own courses as a paged, pull-to-refresh list that can be filtered
 * by hospital review status. setUpUI builds the list and a status popup, wires the listeners, then
 * requests page 1. The refresh, load-more and popup callbacks each adjust the shared pageNum and
 * hospitalReview fields before calling getData. getData posts those fields with the user id. When
 * pageNum is 1 its callback replaces listData and installs a fresh adapter, and otherwise it
 * appends to listData. An empty first page triggers the no-data helper.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.adapter.PopupRightAdapter;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.personal_center.adapter.MyCourseAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.MyCourseVO;
import com.evnotra.nurseforshulan.vo.RightPopupVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的课程
 */
@ActionLog(currentId = "304")
@NoData(drawable = R.drawable.empty_render_03, tips = R.string.empty_render_tips_08)
public class MyCourseActivity extends BaseActivity {

    private View rootView;
    private XListView lvMyUploadCourse;
    private MyCourseAdapter adapter;
    private PopupRightAdapter rightPopupAdapter;
    private PopupWindow rightPopupWindow;
    /**
     * Course-list endpoint, built from the shared request prefix; getData posts every page and
     * filter request here.
     */
    private String GET_MY_COURSE = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/list/myClass";

    /**
     * pageNum is 1-based and pageSize stays at 10. Refresh, load-more, filter selection and the
     * failure rollback in getData all read or change pageNum.
     */
    private int pageNum, pageSize;
    private ArrayList<MyCourseVO> results;
    /**
     * The same list instance is handed to every adapter, so pages appended later become visible
     * through notifyDataSetChanged.
     */
    private List<MyCourseVO> listData = new ArrayList<MyCourseVO>();
    /**
     * Null stands for the "全部" entry; the value is put into the request params as it is.
     */
    private String hospitalReview = null;
    private LinearLayout ll_empty;

    @Override
    public void setUpUI(Bundle arg0) {
        rootView = getLayoutInflater().inflate(R.layout.activity_my_upload_course, null);
        setContentView(rootView);
        setTitle("我的课程");
        pageNum = 1;
        pageSize = 10;
        initView();
        initRightPopup();
        setOnClick();
        getData();
        /**注解扫描*/
        AnnotationScanner.inject(this);
    }

    private void initView() {
        lvMyUploadCourse = (XListView) rootView.findViewById(R.id.lv_my_upload_course);
        getRightImageView().setVisibility(View.VISIBLE);
        getRightImageView().setImageResource(R.drawable.course_type);
    }

    private void initRightPopup() {
        // Guard so the popup and its five entries are built at most once per activity instance.
        if (rightPopupWindow == null) {
            final View popupView = getLayoutInflater().inflate(R.layout.popup_right_layout, null);
            final ListView listView = (ListView) popupView.findViewById(R.id.list_view);
            // Entry order fixes the position mapping used in onItemClick: 0 maps to null (all), 1
            // to PASSED, 2 to PENDING, 3 to FAILED and 4 to TEMP_STORE.
            final List<RightPopupVO> rights = new ArrayList<>();
            RightPopupVO rightPopupVO = new RightPopupVO();
            rightPopupVO.setContent("全部");
            rightPopupVO.setHospitalReview(null);
            rights.add(rightPopupVO);
            RightPopupVO rightPopupVO1 = new RightPopupVO();
            rightPopupVO1.setContent("已通过");
            rightPopupVO1.setHospitalReview("PASSED");
            rights.add(rightPopupVO1);
            RightPopupVO rightPopupVO2 = new RightPopupVO();
            rightPopupVO2.setContent("待审核");
            rightPopupVO2.setHospitalReview("PENDING");
            rights.add(rightPopupVO2);
            RightPopupVO rightPopupVO3 = new RightPopupVO();
            rightPopupVO3.setContent("未通过");
            rightPopupVO3.setHospitalReview("FAILED");
            rights.add(rightPopupVO3);
            RightPopupVO rightPopupVO4 = new RightPopupVO();
            rightPopupVO4.setContent("未提交");
            rightPopupVO4.setHospitalReview("TEMP_STORE");
            rights.add(rightPopupVO4);
            rightPopupAdapter = new PopupRightAdapter(this, rights);
            listView.setAdapter(rightPopupAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    rightPopupWindow.dismiss();
                    // A filter change restarts at page 1, so the success path replaces the list
                    // instead of appending. For example, tapping "待审核" (position 2) sets
                    // hospitalReview to "PENDING" and reloads the first page.
                    pageNum = 1;
                    hospitalReview = rights.get(position).getHospitalReview();
                    getData();
                }
            });

            rightPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup is focusable and has a transparent background drawable, so only the
            // inflated popup layout is visible around the list.
            rightPopupWindow.setFocusable(true);
            rightPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    /**
     * 设置点击事件
     */
    private void setOnClick() {
        setRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a click with page id 30401 before the status popup drops down under the
                // right-hand icon.
                Map<String, String> params = new HashMap<String, String>();
                params.put("browse_in_page_id", "30401");
                params.put("browse_in_page_type", "click");
                AliyunLogUtil.sendBrowseActionLog(MyCourseActivity.this, "317hu_android_browse_action", "bz_317hu_prod_app_browse_action",
                        params);
                rightPopupWindow.showAsDropDown(getRightImageView());

            }
        });
        lvMyUploadCourse.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 1 and turns pull loading back on, because an earlier
                // empty page may have disabled it.
                pageNum = 1;
                lvMyUploadCourse.setPullLoadEnable(true);
                lvMyUploadCourse.setPullRefreshEnable(true);
                getData();
            }

            @Override
            public void onLoadMore() {
                Log.e("=Public=", "==PlatformFragment=======onLoadMore===");
                // The page is advanced before the request; onFailed steps it back if the request
                // fails.
                pageNum++;
                getData();

            }
        });
        lvMyUploadCourse.setPullLoadEnable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables load-more each time the activity returns to the foreground, even if the last
        // page came back empty.
        lvMyUploadCourse.setPullLoadEnable(true);
    }

    /**
     * 获取网络数据
     */
    private void getData() {
        showLoading("");
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("hospitalReview", hospitalReview);
        params.put("accountId", CacheUtil.getUserId());
        HttpUtil.sendPostRequest(this, GET_MY_COURSE, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                // Rolls back the increment made by onLoadMore, so the next attempt asks for the
                // same page. For example, a failed load from page 2 to page 3 leaves pageNum at 2.
                // Page 1 never drops below 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                lvMyUploadCourse.stopLoadMore();
                lvMyUploadCourse.stopRefresh();
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                // Both spinners and the dialog are stopped before isSuccess is checked, so they
                // also close on a business-level error.
                lvMyUploadCourse.stopLoadMore();
                lvMyUploadCourse.stopRefresh();
                dismissProgressDialog();
                if (result.isSuccess()) {
                    Log.e("我的课程===", "数据为===" + result.getData());
                    // Course items are parsed from the "result" field of the response data.
                    results = result.toArray(MyCourseVO.class, "result");
                    // The no-data helper is hidden first, and shown again below only when a first
                    // page comes back empty.
                    AbstractNoDataHandler.ViewHelper.hide(MyCourseActivity.this);
                    // Any non-empty page keeps load-more on, and an empty page turns it off. A
                    // short last page therefore allows one more request, which returns empty and
                    // then disables loading.
                    if (BaseUtil.isEmpty(results)) {
                        lvMyUploadCourse.setPullLoadEnable(false);

                    } else {
                        lvMyUploadCourse.setPullLoadEnable(true);
                    }
                    // Page 1 covers the initial load, a refresh and a filter change. It clears and
                    // refills listData and creates a new adapter, while later pages append to the
                    // existing adapter's list.
                    if (pageNum == 1) {
                        listData.clear();
                        listData.addAll(results);
                        adapter = new MyCourseAdapter(MyCourseActivity.this, listData);
                        lvMyUploadCourse.setAdapter(adapter);
                        if (BaseUtil.isEmpty(results)) {
                            AbstractNoDataHandler.ViewHelper.show(MyCourseActivity.this);
                        }
                    } else {
                        listData.addAll(results);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


}
