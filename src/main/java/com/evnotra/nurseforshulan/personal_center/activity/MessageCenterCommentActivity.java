/*
 * Shows a paged list of pushed messages with systemMsgFlag "3" for the cached user id. getData
 * requests a page. Each successful reply first triggers updateAllSystemMsgStatus, which marks all
 * messages with that flag read for the account. When the server accepts that, it broadcasts
 * "RELOAD_MESSAGE_CENTER" so MessageCenterActivity refreshes its merged list and unread counts. A
 * reply for page 1 replaces the adapter, and later pages append to the adapter's data.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.personal_center.adapter.MessageCommentAdapter;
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

    @NoData(drawable = R.drawable.empty_render_05, tips = R.string.empty_render_tips_01)
    public class MessageCenterCommentActivity extends BaseActivity {

        private XListView xListView;
        private View rootView;
        private MessageCommentAdapter adapter;

        /**
         * Marks every message of one systemMsgFlag as read for an account id.
         */
        private String SET_ALL_MSG_READ_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/businessRecevicePushMessage/makeAllMessageReadByAccountId";
        private String GET_NURSE_RECEIVING_MSGS_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/businessRecevicePushMessage/pageByNurseId";

        private LocalBroadcastManager manager;

        /**
         * The same flag value goes to both the page request and the mark-read request, so both
         * cover the same set of messages.
         */
        private String systemMsgFlag = "3";

        @Override
        public void setUpUI(Bundle arg0) {
            // The manager is obtained before any request, because the mark-read callback uses it
            // to broadcast.
            manager = LocalBroadcastManager.getInstance(this);
            rootView = LayoutInflater.from(this).inflate(R.layout.activity_message_center, null);
            setContentView(rootView);
            setTitle("评论通知");
            initViews();
            getData();
            AnnotationScanner.inject(this);
        }

        private void initViews() {
            xListView = (XListView) findViewById(R.id.x_list_view);
            xListView.setPullRefreshEnable(true);
            xListView.setPullLoadEnable(false);
            xListView.setXListViewListener(new XListView.IXListViewListener() {

                @Override
                public void onRefresh() {
                    getData();
                }

                @Override
                public void onLoadMore() {
                }
            });
        }

        private void getData() {
            showLoadingDiag("正在加载");

            // Page parameters are sent as strings, "1" and "10" by default. As with any
            // ImmutableMap, a null user id throws here.
            Map<String, String> params = ImmutableMap.of("nurseId", CacheUtil.getUserId(), "systemMsgFlag", systemMsgFlag,
                    "pageNum", String.valueOf(pageNum), "pageSize", String.valueOf(pageSize));
            HttpUtil.sendPostRequest(this, GET_NURSE_RECEIVING_MSGS_URL, params, false, new HttpStringCallback<String>() {

                // Both the refresh and load-more indicators are stopped, whichever one started the
                // request.
                @Override
                public void onFailed(HttpException e, String msg) {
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
                        // Mark-read fires on every successful page reply, even an empty one, and
                        // runs independently of the list update below.
                        updateAllSystemMsgStatus();// 根据type批量次设置已读状态
                        List<BusinessReceivePushMessage> msgs = result.toArray(BusinessReceivePushMessage.class, "result");
                        // Page 1 builds a new adapter, so a pull refresh discards previously
                        // appended items.
                        if (pageNum == 1) { // 加载第一页数据
                            adapter = new MessageCommentAdapter(MessageCenterCommentActivity.this, msgs);
                            xListView.setAdapter(adapter);
                            // An empty first page hides the list and shows the no-data view
                            // declared by the class annotation.
                            if (BaseUtil.isEmpty(msgs)) {
                                AbstractNoDataHandler.ViewHelper.show(MessageCenterCommentActivity.this);
                                xListView.setVisibility(View.GONE);
                            }
                        } else { //加载更多
                            // An empty later page turns load-more off; a non-empty one is appended
                            // to the adapter's own list.
                            if (BaseUtil.isEmpty(msgs)) {
                                xListView.setPullLoadEnable(false);
                            } else {
                                adapter.getData().addAll(msgs);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        showToast(result.getErrMsg());
                    }
                }
            });
        }

        private void updateAllSystemMsgStatus() {
            Map<String, String> params = ImmutableMap.of("accountId", CacheUtil.getUserId(),
                    "systemMsgFlag", systemMsgFlag);
            HttpUtil.sendPostRequest(this, SET_ALL_MSG_READ_URL, params, false, new HttpStringCallback<String>() {

                @Override
                public void onFailed(HttpException e, String msg) {
                }

                @Override
                public void onSucceed(BaseResult result) {
                    if (result.isSuccess()) {
                        // The broadcast goes out only after the server confirms the messages were
                        // marked read.
                        sendReloadMsgCenterBroadcast(); // 刷新消息中心
                    }
                }
            });
        }

        protected int pageSize = 10;

        protected int pageNum = 1;

        /**
         * The action must equal the IntentFilter string registered by MessageCenterActivity, or no
         * reload happens.
         */
        private void sendReloadMsgCenterBroadcast() {
            Intent intent = new Intent();
            intent.setAction("RELOAD_MESSAGE_CENTER");
            manager.sendBroadcast(intent);
        }

    }
