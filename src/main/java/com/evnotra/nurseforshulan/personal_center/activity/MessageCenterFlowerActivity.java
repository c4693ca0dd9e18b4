/*
 * Shows a paged list of flower messages for the cached user, fetched by POST with the
 * systemMsgFlag taken from the launching bundle. setUpUI builds the view, wires pull-to-refresh
 * and load-more to the shared pageNum counter, then requests the first page. Each successful page
 * response also posts a mark-all-read request, and when that succeeds a local
 * "RELOAD_MESSAGE_CENTER" broadcast is sent. Page 1 replaces the adapter, later pages are appended
 * to it, and an empty later page turns load-more off.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.personal_center.adapter.MyFlowerListAdapter;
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
 * 鲜花消息列表
 */
@NoData(tips = R.string.empty_render_tips_17, drawable = R.drawable.empty_render_05)
public class MessageCenterFlowerActivity extends BaseActivity {
    private XListView lvMyBloom;
    private View rootView;
    private MyFlowerListAdapter adapter;
    private String SET_ALL_MSG_READ_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/businessRecevicePushMessage/makeAllMessageReadByAccountId";
    private String GET_MY_Bloom = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/businessRecevicePushMessage/pageByNurseId";
    private LocalBroadcastManager manager;
    private String systemMsgFlag;
    /**
     * Shared by the refresh and load-more listeners and by the response callback, which reads the
     * value current when the response arrives rather than the value that was sent.
     */
    protected int pageNum = 1;
    protected int pageSize = 10;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        rootView = getLayoutInflater().inflate(R.layout.activity_my_bloom, null);
        setContentView(rootView);
        manager = LocalBroadcastManager.getInstance(this);
        // Defaults to "0" when the bundle has no such key; the flag goes into both the list
        // request and the mark-read request.
        systemMsgFlag = getBundle().getString("systemMsgFlag", "0");
        setTitle("鲜花消息");
        initView();
        getData();
        AnnotationScanner.inject(this);
    }

    private void initView() {
        lvMyBloom = (XListView) rootView.findViewById(R.id.lv_my_upload_bloom);
        lvMyBloom.setPullRefreshEnable(true);
        lvMyBloom.setPullLoadEnable(true);
        lvMyBloom.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Back to page 1 so the response builds a new adapter, and load-more is turned on
                // again because an earlier empty page may have turned it off.
                pageNum = 1;
                getData();
                lvMyBloom.setPullLoadEnable(true);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request; onFailed or an unsuccessful result rolls it
                // back.
                pageNum++;
                getData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getData() {
        showLoading2("");
        Map<String, String> params = ImmutableMap.of("nurseId", CacheUtil.getUserId(), "systemMsgFlag", systemMsgFlag,
                "pageNum", String.valueOf(pageNum), "pageSize", String.valueOf(pageSize));
        HttpUtil.sendPostRequest(this, GET_MY_Bloom, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                // Rolls back a failed load-more: if page 3 fails, pageNum returns to 2, so the
                // next load-more asks for page 3 again, while page 1 is never lowered to 0.
                if (pageNum > 1) {
                    pageNum--;
                }
                lvMyBloom.stopRefresh();
                lvMyBloom.stopLoadMore();
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                lvMyBloom.stopLoadMore();
                lvMyBloom.stopRefresh();
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // Runs on every successful page, including load-more pages, so the mark-read
                    // request is repeated on each page.
                    updateAllSystemMsgStatus();
                    List<BusinessReceivePushMessage> msgs = result.toArray(BusinessReceivePushMessage.class, "result");
                    // Page 1 means a first load or a refresh, so the list is replaced rather than
                    // extended.
                    if (pageNum == 1) {
                        adapter = new MyFlowerListAdapter(MessageCenterFlowerActivity.this, msgs);
                        lvMyBloom.setAdapter(adapter);
                        if (BaseUtil.isEmpty(msgs)) {
                            // An empty first page shows the view set by the @NoData annotation and
                            // hides the list.
                            AbstractNoDataHandler.ViewHelper.show(MessageCenterFlowerActivity.this);
                            lvMyBloom.setVisibility(View.GONE);
                        }
                    } else {
                        if (!BaseUtil.isEmpty(msgs)) {
                            adapter.getData().addAll(msgs);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty later page is taken as the end of the data, so load-more
                            // stays off until the next refresh turns it back on.
                            lvMyBloom.setPullLoadEnable(false);
                        }
                    }
                } else {
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    /**
     * 调用接口将消息置为已读
     */
    private void updateAllSystemMsgStatus() {
        // Same cached user id as the list request, but sent under the key "accountId".
        Map<String, String> params = ImmutableMap.of("accountId", CacheUtil.getUserId(), "systemMsgFlag", systemMsgFlag);
        HttpUtil.sendPostRequest(this, SET_ALL_MSG_READ_URL, params, false, new HttpStringCallback<String>() {
            // A failure is ignored, so no reload broadcast is sent.
            @Override
            public void onFailed(HttpException exception, String msg) {
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    sendReloadMsgCenterBroadcast();
                }
            }
        });
    }

    /**
     * 发送刷新消息中心的广播
     */
    private void sendReloadMsgCenterBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers in this app that are registered
        // for this action get it.
        Intent intent = new Intent();
        intent.setAction("RELOAD_MESSAGE_CENTER");
        manager.sendBroadcast(intent);
    }

}
