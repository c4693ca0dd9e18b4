/*
 * Shows a weekly ranking list of guidance classes for the user's hospital, filtered by a
 * searchType that newInstance puts in the arguments bundle and onCreate reads back. onAttach casts
 * the host context to RankingListActivity, whose loading, dialog and toast methods the request
 * callbacks use. initView inflates the layout once and enables pull-to-refresh only; initData and
 * each refresh call getData, which refetches the whole list with no paging. An empty or missing
 * result switches to the no-data view from the @NoData annotation.
 */
package com.evnotra.nurseforshulan.personal_center.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.education_course.fragment.BaseFragment;
import com.evnotra.nurseforshulan.personal_center.activity.RankingListActivity;
import com.evnotra.nurseforshulan.personal_center.adapter.RankListAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExpertReviewClassVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@NoData(drawable = R.drawable.empty_render_03, tips = R.string.empty_render_tips_02)
public class RankFragment extends BaseFragment {

    private RankingListActivity activity;
    private XListView rank_list;
    private View rootView;
    private RankListAdapter adapter;
    private String searchType;
    private ArrayList<ExpertReviewClassVO> results;

    private String GUIDENCE_CLASS_GET_RANKLIST = Constants.HTTP_REQUEST_PREFIX
            + "/care-nurse/guidance/class/rankList";

    /**
     * Factory that stores the ranking type in the arguments bundle, where onCreate reads it back
     * even after the fragment is recreated.
     */
    public static RankFragment newInstance(String type) {
        RankFragment newFragment = new RankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("searchType", type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            searchType = arguments.getString("searchType");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a RankingListActivity; any other activity makes this cast throw a
        // ClassCastException.
        activity = (RankingListActivity) context;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflates only once and reuses the same root view when the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rank, null);
        }
        rank_list = (XListView) rootView.findViewById(R.id.rank_list);
        initListView();
        return rootView;
    }

    private void initListView() {
        rank_list.setPullRefreshEnable(true);
        // No paging parameters are ever sent, so load-more is off and its callback does nothing.
        rank_list.setPullLoadEnable(false);
        rank_list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getData();
    }

    /**
     * Posts the search type, a fixed weekly flag and the hospital id, then replaces the displayed
     * list with the response.
     */
    private void getData() {
        activity.showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("searchType", searchType);

        params.put("isWeek", "true");

        //医院ID
        params.put("hospitalId", String.valueOf(CacheUtil.getUserInfo().getHospital().getId()));

        HttpUtil.sendPostRequest(activity, GUIDENCE_CLASS_GET_RANKLIST, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                rank_list.stopRefresh();
                activity.dismissProgressDialog();
                activity.showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                rank_list.stopRefresh();
                activity.dismissProgressDialog();

                if (result.isSuccess()) {
                    // The data field is parsed as a JSON array of ExpertReviewClassVO.
                    results = (ArrayList<ExpertReviewClassVO>) JSON.parseArray(result.getData().toString(), ExpertReviewClassVO.class);
                    Log.e("排行榜", "==searchType==========results======" + (results == null ? 0 : results.size()));

                    // No items (null or size 0) hides the list and shows the no-data view.
                    if (results == null || results.size() == 0) {
                        rank_list.setVisibility(View.GONE);
                        AbstractNoDataHandler.ViewHelper.show(RankFragment.this);
                    } else {
                        rank_list.setVisibility(View.VISIBLE);
                        AbstractNoDataHandler.ViewHelper.hide(RankFragment.this);
                        // A new adapter is built on each successful load, replacing the previous
                        // list contents entirely.
                        adapter = new RankListAdapter(activity, results, searchType);
                        rank_list.setAdapter(adapter);
                    }
                } else {
                    activity.dismissProgressDialog();
                    activity.showToast(result.getErrMsg());
                }
            }
        });
    }
}
