/*
 * Lists pushed training notices one page at a time for the cached user id and a message category,
 * and tells the server that category is read. setUpUI inflates the layout only once, takes
 * systemMsgFlag from the launching bundle, sets the title and calls initView. initView binds the
 * XListView's refresh and load-more callbacks and issues the first getData. Each successful page 1
 * installs a fresh MessageTrainAdapter and toggles the @NoData view. Later pages are appended, or
 * load-more is disabled when one comes back empty. The request page lives in pageNum, which the
 * listener and both callbacks adjust.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.personal_center.adapter.MessageTrainAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ReceivePushTrainMessagesVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;
import java.util.Map;

/**
 * 培训通知
 */
@NoData(drawable = R.drawable.empty_render_07, tips = R.string.empty_render_tips_19)
public class MessageCenterTrainActivity extends BaseActivity {
    private View rootView;
    private XListView xListView;

    private String SET_ALL_MSG_READ_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/businessRecevicePushMessage/makeAllMessageReadByAccountId";
    private String GET_NURSE_RECEIVING_MSGS_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/businessRecevicePushMessage/getTarinCourseList";
    /**
     * setUpUI overwrites this with the bundle's "systemMsgFlag", defaulting to "0", before any
     * request is made.
     */
    private String systemMsgFlag = "4";
    protected int pageNum = 1;
    /**
     * Ten rows per request; the server is asked for rows by page number and this size.
     */
    protected int pageSize = 10;

    private MessageTrainAdapter adapter;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        // A root inflated earlier is kept and reused rather than inflated again.
        if (rootView == null) {
            rootView = LayoutInflater.from(this).inflate(R.layout.activity_message_center_train, null);
        }
        setContentView(rootView);

        Bundle bundle = getBundle();
        systemMsgFlag = bundle.getString("systemMsgFlag", "0");
        setTitle("培训通知");

        initView();
    }

    private void initView() {
        xListView = (XListView) findViewById(R.id.xlv_train_message);

        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                getData();
                // Re-enables load-more, which an empty later page switches off.
                xListView.setPullLoadEnable(true);
            }

            @Override
            public void onLoadMore() {
                // Without an adapter no first page has been loaded yet, so load-more restarts at
                // page 1 instead of skipping ahead. With an adapter, pageNum 2 becomes 3.
                pageNum = adapter == null ? 1 : pageNum + 1;
                getData();
            }
        });

        getData();
    }

    private void getData() {
        showLoadingDiag("正在加载");

        // The ImmutableMap holds the user id, the category flag and the paging values as strings.
        Map<String, String> params = ImmutableMap.of(
                "nurseId", CacheUtil.getUserId(),
                "systemMsgFlag", systemMsgFlag,
                "pageNum", String.valueOf(pageNum),
                "pageSize", String.valueOf(pageSize));
        HttpUtil.sendPostRequest(this, GET_NURSE_RECEIVING_MSGS_URL, params, false, new HttpStringCallback<String>() {

            @Override
            public void onFailed(HttpException error, String msg) {
                dismissProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                // Rolls back the load-more step, never going below 1, so a retry asks for the page
                // that failed.
                if (pageNum > 1) {
                    pageNum--;
                }

                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();

                if (result.isSuccess()) {
                    // The mark-read call follows every successful fetch, not only the first page.
                    setAllMsgRead();
                    List<ReceivePushTrainMessagesVO> list = result.toArray(ReceivePushTrainMessagesVO.class, "result");

                    // Page 1 replaces the adapter with one built on this list. The @NoData view is
                    // shown only when that list is empty.
                    if (pageNum == 1) {
                        adapter = new MessageTrainAdapter(MessageCenterTrainActivity.this, list);
                        xListView.setAdapter(adapter);

                        if (BaseUtil.isEmpty(list)) {
                            AbstractNoDataHandler.ViewHelper.show(MessageCenterTrainActivity.this);
                        } else {
                            AbstractNoDataHandler.ViewHelper.hide(MessageCenterTrainActivity.this);
                        }
                    } else {
                        // Appends into the adapter's list and redraws. An empty page stops further
                        // load-more until a refresh.
                        if (!BaseUtil.isEmpty(list)) {
                            adapter.getData().addAll(list);
                            adapter.notifyDataSetChanged();

                        } else {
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
     * Posts the account id and flag to the mark-read endpoint. Failure is silent and success is
     * only logged.
     */
    private void setAllMsgRead() {
        Map<String, String> params = ImmutableMap.of(
                "accountId", CacheUtil.getUserId(),
                "systemMsgFlag", systemMsgFlag);

        HttpUtil.sendPostRequest(this, SET_ALL_MSG_READ_URL, params, false, new HttpStringCallback<String>() {

            @Override
            public void onFailed(HttpException error, String msg) {
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    LogUtils.e("已读");
                }
            }
        });
    }

}
