/*
 * Loads the signed-in user's learned courses of type "1" for the current year into a
 * pull-to-refresh, load-more list, mirroring ElectiveFragment step for step. Each request sends
 * user, hospital, year, type and paging parameters. Each successful page is flattened into month
 * headers and course rows, then either replaces the adapter (page 1) or is appended. Errors
 * decrement the page and reveal the NoData empty view, whose refresh hook is getData.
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
import com.evnotra.nurseforshulan.training.learned.adapter.ObligateAdapter;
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
 * refreshMethod refers to getData by name, so the two must stay in step.
 */
@NoData(tips = R.string.empty_render_tips_18, drawable = R.drawable.empty_render_07,
        refreshMethod = "getData")
public class ObligateFragment extends BaseFragment {
    private HomeLearnedActivity activity;
    private View rootView;
    /**
     * Re-resolved from rootView each time initView runs.
     */
    private XListView lvObligate;
    private ObligateAdapter adapter;

    /**
     * The name is shared with ElectiveFragment; the value of "type" decides which courses come
     * back.
     */
    private String GET_OBLIGATE = Constants.NURSE_TRAIN_REQUEST_PREFIX
            + "/nursetrain/app/course/v1.0.1/searchForLearned";
    private List<LearnCouserRespVO> listData = new ArrayList<>();
    private List<LearnCouserRespForAppVO> data;
    /**
     * Current page sent as pageNum; pageSize stays at 10, so each request asks for up to 10
     * entries.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    //声明控件
    @Override
    public View initView(LayoutInflater inflater) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_obligate, null);
        }
        lvObligate = (XListView) rootView.findViewById(R.id.lv_obligate);
        initList();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getData uses this activity for dialogs, toasts and the request, so the host must be a
        // HomeLearnedActivity.
        activity = (HomeLearnedActivity) context;
    }

    //初始化数据
    @Override
    public void initData(Bundle savedInstanceState) {
        getData();

    }

    //初始化列表
    private void initList() {
        lvObligate.setPullRefreshEnable(true);//设置下拉刷新
        lvObligate.setPullLoadEnable(true);//设置上拉加载
        lvObligate.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging and undoes the load-more lockout set when a later page
                // came back empty.
                pageNum = 1;
                getData();
                lvObligate.setPullLoadEnable(true);
                lvObligate.setFooterDividersEnabled(false);

            }

            @Override
            public void onLoadMore() {
                // No guard against a load-more starting while another request is in flight.
                pageNum++;
                getData();
            }
        });
    }

    //获取数据
    private void getData() {
        activity.showLoading2("");

        Map<String, String> params = new HashMap<>();
        params.put("accountId", CacheUtil.getUserId());
        params.put("year", DateUtil.getCurrentTime(DateUtil.Y_PATTERN));
        // "1" picks this list; the other fragment sends "2".
        params.put("type", "1");
        params.put("hospitalId", CacheUtil.getHospitalId());
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));

        HttpUtil.sendGetRequest(activity, GET_OBLIGATE, params, false, new HttpStringCallback<String>() {

            @Override
            public void onFailed(HttpException exception, String msg) {
                // Keeps pageNum pointing at the last page that loaded; for example, a failure at
                // page 2 returns it to 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                activity.dismissProgressDialog();
                lvObligate.stopRefresh();
                lvObligate.stopLoadMore();
                lvObligate.setVisibility(View.GONE);
                // Any network failure, even on a later page, hides the whole list in favour of the
                // empty view.
                AbstractNoDataHandler.ViewHelper.show(ObligateFragment.this);
            }

            @Override
            public void onSucceed(BaseResult result) {
                activity.dismissProgressDialog();

                lvObligate.stopRefresh();
                lvObligate.stopLoadMore();
                if (result.isSuccess()) {
                    data = result.toArray(LearnCouserRespForAppVO.class, "result");
                    listData.clear();
                    // Month groups with empty course lists are skipped, so no header row appears
                    // without courses beneath it.
                    for (LearnCouserRespForAppVO monthData : data) {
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

                    // Page 1 decides between showing the list and the empty view; later pages
                    // never show the empty view on success.
                    if (pageNum == 1) {
                        if (!BaseUtil.isEmpty(listData)) {
                            lvObligate.setVisibility(View.VISIBLE);
                            AbstractNoDataHandler.ViewHelper.hide(ObligateFragment.this);
                            adapter = new ObligateAdapter(activity, listData);
                            lvObligate.setAdapter(adapter);
                        } else {
                            lvObligate.setVisibility(View.GONE);
                            AbstractNoDataHandler.ViewHelper.show(ObligateFragment.this);
                        }
                    } else {
                        // An empty non-first page stops pull-load instead of clearing what is
                        // already shown.
                        if (!BaseUtil.isEmpty(listData)) {
                            adapter.addData(listData);
                            adapter.notifyDataSetChanged();
                        } else {
                            activity.showToast("没有更多课程");
                            lvObligate.setPullLoadEnable(false);
                        }
                    }
                } else {
                    // Same rollback as onFailed, plus a toast of the server's error message.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    activity.showToast(result.getErrMsg());
                    lvObligate.setVisibility(View.GONE);
                    AbstractNoDataHandler.ViewHelper.show(ObligateFragment.this);
                }
            }

        });


    }

}
