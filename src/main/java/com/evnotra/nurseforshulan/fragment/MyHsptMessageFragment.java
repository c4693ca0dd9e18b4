package com.evnotra.nurseforshulan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.SystemMsgAdapter;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.BusinessReceivePushMessage;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;
import java.util.Map;

/**
 * The placeholder declared here is what AbstractNoDataHandler shows when the first page is empty.
 */
@NoData(drawable = R.drawable.empty_render_05, tips = R.string.empty_render_tips_01)
public class MyHsptMessageFragment extends MyMessageBaseFragment {

    private ReloadHsptMsgNumberReceiver reloadHsptMsgNumber = new ReloadHsptMsgNumberReceiver();

    private String GET_NURSE_RECEIVING_MSGS_URL = Constants.HTTP_REQUEST_PREFIX
            + "/care-nurse/businessRecevicePushMessage/pageByNurseId";//分页显示护士接收的消息

    //变量--------------------------------------------
    private SystemMsgAdapter adapter;
    //变量--------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_msg_system, container, false);
        }

        // Both actions go to the same receiver, which restarts at page 1 and reloads.
        IntentFilter reloadMsgFilter = new IntentFilter("RELOAD_NEW_HSPT_MSG_COUNT");
        reloadMsgFilter.addAction("RELOAD_BADGE_NEW_MSG_BY_CONDITION");
        manager.registerReceiver(reloadHsptMsgNumber, reloadMsgFilter);

        xListView = (XListView) rootView.findViewById(R.id.x_list_view);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and re-enables load-more, which is turned off when
                // a later page comes back empty.
                pageNum = 1;
                getData();
                xListView.setPullLoadEnable(true);
            }

            @Override
            public void onLoadMore() {
                pageNum += 1;
                getData();
            }
        });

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
    public void getData() {
        activity.showLoadingDiag("正在加载");

        // ImmutableMap.of rejects null keys and values, so the cached user id must be non-null
        // before a load.
        Map<String, String> params = ImmutableMap.of("nurseId", CacheUtil.getUserId(),
                "systemMsgFlag", "0",
                "pageNum", String.valueOf(pageNum),
                "pageSize", String.valueOf(pageSize));

        HttpUtil.sendPostRequest(activity, GET_NURSE_RECEIVING_MSGS_URL, params, false,
                new HttpStringCallback<String>() {
                    @Override
                    public void onFailed(HttpException exception, String msg) {
                        activity.dismissProgressDialog();
                        xListView.stopRefresh();
                        xListView.stopLoadMore();

                        activity.showToast(msg);
                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        activity.dismissProgressDialog();
                        xListView.stopRefresh();
                        xListView.stopLoadMore();

                        if (result.isSuccess()) {
                            JSONObject obj = JSON.parseObject(result.getData());
                            // The badge is updated from every page response, not just the first.
                            // Counts over 99 show "99+" but still pass the real count, e.g. 150
                            // shows "99+".
                            if (obj.get("haveNoReadMessage").equals(true)) {
                                int noReadNum = Integer.parseInt(obj.get("noReadMessageNum").toString());
                                if (noReadNum > 99) {
                                    activity.getBadgeHsptMessage().setTextAndCount("99+", noReadNum, TextView.BufferType.NORMAL);
                                } else {
                                    activity.getBadgeHsptMessage().setBadgeCount(noReadNum);
                                }
                                activity.getBadgeHsptMessage().setVisibility(View.VISIBLE);
                            } else {
                                activity.getBadgeHsptMessage().setBadgeCount(0);
                                activity.getBadgeHsptMessage().setVisibility(View.GONE);
                            }
                            // The message list sits under the "result" field of the response data,
                            // next to the unread-count fields.
                            List<BusinessReceivePushMessage> msgs = result.toArray(BusinessReceivePushMessage.class, "result");
                            // Page 1 replaces the adapter and its list. Later pages append to that
                            // adapter's list, so page 1 must have loaded first.
                            if (pageNum == 1) {
                                adapter = new SystemMsgAdapter(activity, MyHsptMessageFragment.this, msgs);
                                xListView.setAdapter(adapter);

                                // An empty first page hides the list and shows the @NoData
                                // placeholder instead.
                                if (BaseUtil.isEmpty(msgs)) {
                                    AbstractNoDataHandler.ViewHelper.show(MyHsptMessageFragment.this);
                                    xListView.setVisibility(View.GONE);
                                } else {
                                    AbstractNoDataHandler.ViewHelper.hide(MyHsptMessageFragment.this);
                                    xListView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (!BaseUtil.isEmpty(msgs)) {
                                    adapter.getData().addAll(msgs);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // An empty later page is taken as the end of the list, so
                                    // load-more stays off until the next refresh.
                                    xListView.setPullLoadEnable(false);
                                }
                            }
                        } else {
                            activity.showToast(result.getErrMsg());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        manager.unregisterReceiver(reloadHsptMsgNumber);
    }

    public SystemMsgAdapter getAdapter() {
        return adapter;
    }

    /**
     * @desc 收到重新获取护士消息的广播后重新加载数据
     */
    class ReloadHsptMsgNumberReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any of the registered broadcasts discards loaded pages and starts again from page 1.
            pageNum = 1;

            getData();
        }
    }

}
