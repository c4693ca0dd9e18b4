/*
 * Loads the signed-in user's learned courses of type "2" for the current year and shows them in a
 * pull-to-refresh, load-more list. getData builds the query from cached user and hospital ids and
 * the current page, then flattens each month in the response into one header row followed by its
 * course rows. The first page replaces the adapter and later pages are appended. Failures and
 * server errors roll the page back and show the empty view declared by the NoData annotation.
 */
package com.evnotra.nurseforshulan.training.learned.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.education_course.fragment.BaseFragment;
import com.evnotra.nurseforshulan.training.learned.activity.HomeLearnedActivity;
import com.evnotra.nurseforshulan.training.learned.adapter.ElectiveAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.LearnCouserRespForAppVO;
import com.evnotra.nurseforshulan.vo.LearnCouserRespVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The annotation names getData as a string, so renaming that method means updating refreshMethod
 * as well.
 */
@NoData(tips = R.string.empty_render_tips_18, drawable = R.drawable.empty_render_07,
        refreshMethod = "getData")
public class ElectiveFragment extends BaseFragment {
    private HomeLearnedActivity activity;
    private View rootView;
    private XListView lvElective;
    private ElectiveAdapter adapter;

    /**
     * Same endpoint as ObligateFragment; only the "type" parameter in getData tells the two lists
     * apart.
     */
    private String GET_OBLIGATE = Constants.NURSE_TRAIN_REQUEST_PREFIX
            + "/nursetrain/app/course/v1.0.1/searchForLearned";
    /**
     * Flattened month-header and course rows, cleared and refilled on every successful response.
     */
    private List<LearnCouserRespVO> listData = new ArrayList<>();
    private ArrayList<LearnCouserRespForAppVO> results;
    /**
     * One-based page index; onLoadMore raises it before the request reads it, and the callbacks
     * lower it again on failure.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    //声明控件
    @Override
    public View initView(LayoutInflater inflater) {
        // The inflated root survives view recreation, but the list lookup and listener setup below
        // still run on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_elective, null);
        }
        lvElective = (XListView) rootView.findViewById(R.id.lv_elective);
        initList();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if hosted by any other activity; getData dereferences this
        // field, so it can only run after attach.
        activity = (HomeLearnedActivity) context;
    }

    //初始化数据
    @Override
    public void initData(Bundle savedInstanceState) {
        getData();

    }

    //初始化列表
    private void initList() {
        lvElective.setPullRefreshEnable(true);//设置下拉刷新
        lvElective.setPullLoadEnable(true);//设置上拉加载
        lvElective.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes onSucceed build a fresh adapter instead of appending,
                // and load-more is re-enabled because an empty later page turns it off.
                pageNum = 1;
                getData();
                lvElective.setPullLoadEnable(true);
                lvElective.setFooterDividersEnabled(false);

            }

            @Override
            public void onLoadMore() {
                pageNum++;
                getData();
            }
        });
    }

    //获取数据
    private void getData() {
        // The dialog is dismissed in both onFailed and onSucceed.
        activity.showLoading2("");

        Map<String, String> params = new HashMap<>();
        params.put("accountId", CacheUtil.getUserId());
        params.put("year", DateUtil.getCurrentTime(DateUtil.Y_PATTERN));
        // "2" selects this fragment's course list; ObligateFragment sends "1" to the same
        // endpoint.
        params.put("type", "2");
        params.put("hospitalId", CacheUtil.getHospitalId());
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));

        HttpUtil.sendGetRequest(activity, GET_OBLIGATE, params, false, new HttpStringCallback<String>() {

            @Override
            public void onFailed(HttpException exception, String msg) {
                // Roll back so a retry asks for the same page: if page 3 fails, pageNum returns to
                // 2 and the next load-more requests 3 again; page 1 never drops below 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                activity.dismissProgressDialog();
                lvElective.stopRefresh();
                lvElective.stopLoadMore();
                lvElective.setVisibility(View.GONE);
                AbstractNoDataHandler.ViewHelper.show(ElectiveFragment.this);
            }

            @Override
            public void onSucceed(BaseResult result) {
                activity.dismissProgressDialog();

                lvElective.stopRefresh();
                lvElective.stopLoadMore();
                if (result.isSuccess()) {
                    // Replaced on each response; only the flattened listData reaches the adapter.
                    results = result.toArray(LearnCouserRespForAppVO.class, "result");
                    listData.clear();
                    for (LearnCouserRespForAppVO monthData : results) {
                        // Months with no courses add no rows. For example, month A with 2 courses
                        // and month B with none give 3 rows: A's header (layout type 0) and two
                        // courses (layout type 1).
                        if (monthData.getLearnCouserRespDTOList().size() > 0) {
                            LearnCouserRespVO detail = new LearnCouserRespVO();
                            detail.setLayoutType(0);
                            detail.setMonth(monthData.getMonth());
                            detail.setCourseNum(monthData.getCourseNum());
                            listData.add(detail);
                            for (LearnCouserRespVO course : monthData.getLearnCouserRespDTOList()) {
                                course.setLayoutType(1);
                                listData.add(course);
                            }
                        }
                    }

                    // On page 1 the adapter is rebuilt from scratch; on later pages the rows are
                    // appended to the existing adapter.
                    if (pageNum == 1) {
                        if (!BaseUtil.isEmpty(listData)) {
                            lvElective.setVisibility(View.VISIBLE);
                            AbstractNoDataHandler.ViewHelper.hide(ElectiveFragment.this);
                            adapter = new ElectiveAdapter(activity, listData);
                            lvElective.setAdapter(adapter);
                        } else {
                            lvElective.setVisibility(View.GONE);
                            AbstractNoDataHandler.ViewHelper.show(ElectiveFragment.this);
                        }
                    } else {
                        if (!BaseUtil.isEmpty(listData)) {
                            adapter.addData(listData);
                            adapter.notifyDataSetChanged();
                        } else {
                            activity.showToast("没有更多课程");
                            lvElective.setPullLoadEnable(false);
                        }
                    }
                } else {
                    // Server-reported errors roll back the page like network failures, toast the
                    // server message and hide the list.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    activity.showToast(result.getErrMsg());
                    lvElective.setVisibility(View.GONE);
                    AbstractNoDataHandler.ViewHelper.show(ElectiveFragment.this);
                }
            }

        });


    }

}
