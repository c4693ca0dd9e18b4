/*
 * Lists in-hospital ("0") or system ("1") messages for the cached user, choosing the title from
 * systemMsgFlag in the launching intent's extras. setUpUI builds the list and posts one
 * mark-all-read request. The list itself is loaded in onResume, which restarts at page 1 each time
 * the screen comes to the foreground, so coming back to it reloads from the start. Pull-to-refresh
 * and load-more share pageNum with the response callback: page 1 replaces the adapter, later pages
 * are appended, and an empty later page turns load-more off.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.personal_center.adapter.MessageSystemInHospitalAdapter;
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
 * 消息中心 系统消息 + 院内消息
 */
@NoData(tips = R.string.empty_render_tips_01, drawable = R.drawable.empty_render_05)
public class MessageCenterSystemInHospitalActivity extends BaseActivity
{
    private View rootView;
    private XListView xListView;
    /**
     * Sent unchanged in both the list request and the mark-read request.
     */
    private String systemMsgFlag = "0"; // 0:院内消息 ， 1：系统消息
    private String GET_NURSE_RECEIVING_MSGS_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/businessRecevicePushMessage/pageByNurseId";
    private String SET_ALL_MSG_READ_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/businessRecevicePushMessage/makeAllMessageReadByAccountId";
    private MessageSystemInHospitalAdapter adapter;
    private LocalBroadcastManager manager;
    protected int pageNum = 1;
    protected int pageSize = 10;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        // getExtras() returns null when the intent has no extras, so callers must always put at
        // least one extra; a missing flag falls back to "0".
        systemMsgFlag = getIntent().getExtras().getString("systemMsgFlag", "0");
        manager = LocalBroadcastManager.getInstance(this);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_message_center, null);
        setContentView(rootView);
        // Any other flag value leaves the title unset here.
        if ("1".equals(systemMsgFlag)) {
            setTitle("系统消息");
        } else if ("0".equals(systemMsgFlag)) {
            setTitle("院内消息");
        }
        initViews();
        // 进入活动将所有消息置为已读
        setAllMsgRead();
        AnnotationScanner.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting at page 1 on every resume rebuilds the adapter from scratch and turns
        // load-more back on after an empty page turned it off.
        pageNum = 1;
        getData();
        xListView.setPullLoadEnable(true);
    }

    private void initViews() {
        xListView = (XListView) findViewById(R.id.x_list_view);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                pageNum = 1;
                getData();
                xListView.setPullLoadEnable(true);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request and not rolled back on failure, so after a failed
                // load-more of page 2 the next load-more asks for page 3.
                pageNum++;
                getData();
            }
        });
    }

    private void getData() {
        showLoadingDiag("正在加载");
        Map<String, String> map = ImmutableMap.of("nurseId", CacheUtil.getUserId(), "systemMsgFlag", systemMsgFlag,
                "pageNum", String.valueOf(pageNum), "pageSize", String.valueOf(pageSize));
        HttpUtil.sendPostRequest(this, GET_NURSE_RECEIVING_MSGS_URL, map, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                if (result.isSuccess()) {
                    List<BusinessReceivePushMessage> msgs = result.toArray(BusinessReceivePushMessage.class, "result");
                    // pageNum is read when the response arrives, so a refresh started while a
                    // load-more is pending makes that pending response replace the list.
                    if (pageNum == 1) {
                        adapter = new MessageSystemInHospitalAdapter(MessageCenterSystemInHospitalActivity.this, msgs);
                        xListView.setAdapter(adapter);
                        if (BaseUtil.isEmpty(msgs)) {
                            AbstractNoDataHandler.ViewHelper.show(MessageCenterSystemInHospitalActivity.this);
                            // Visibility is set in both branches, so a non-empty first page after
                            // an empty one makes the list visible again.
                            xListView.setVisibility(View.GONE);
                        } else {
                            AbstractNoDataHandler.ViewHelper.hide(MessageCenterSystemInHospitalActivity.this);
                            xListView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!BaseUtil.isEmpty(msgs)) {
                            adapter.getData().addAll(msgs);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty later page ends paging until a refresh or resume turns
                            // load-more back on.
                            xListView.setPullLoadEnable(false);
                        }
                    }
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    /**
     * 进入消息中心时将所有消息置为已读
     */
    private void setAllMsgRead() {
        // Sent once from setUpUI, before onResume starts the first page load, using the same
        // cached user id under "accountId".
        Map<String, String> params = ImmutableMap.of("accountId", CacheUtil.getUserId(), "systemMsgFlag", systemMsgFlag);
        HttpUtil.sendPostRequest(this, SET_ALL_MSG_READ_URL, params, false, new HttpStringCallback<String>() {
            // Failures are ignored; success is only logged.
            @Override
            public void onFailed(HttpException exception, String msg) {
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    LogUtils.e("已读");
                }
            }
        });
    }

    /**
     * 发送刷新消息中心的广播
     */
    private void sendReloadMsgCenterBroadcast() {
        // The action is sent only through the local broadcast manager, so only receivers in this
        // app that are registered for it are reached.
        Intent intent = new Intent();
        intent.setAction("RELOAD_MESSAGE_CENTER");
        manager.sendBroadcast(intent);
    }
}
