/*
 * Shows paged "new content release" push messages, requested from Constants.HTTP_YGY_PREFIX with
 * an "api" parameter that names the operation. setUpUI reads systemMsgFlag and date from the
 * bundle, and initView wires the list listeners and loads the first page. Each successful page
 * response also posts a read-all request, whose success is only logged. The response callback
 * works from the page number captured when the request was sent, not from the live counter.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.personal_center.adapter.MessageCenterNewContentReleaseAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.NewContentVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;
import java.util.Map;

/**
 * 新内容发布
 */

public class MessageCenterNewContentRelease extends BaseActivity {
    private View rootView;
    private XListView xListView;
    /**
     * The "4" never reaches a request, because setUpUI always overwrites it with the bundle value
     * or "0".
     */
    private String systemMsgFlag = "4";
    private MessageCenterNewContentReleaseAdapter adapter;
    /**
     * Sent as-is in the list request, so the bundle must carry "date": ImmutableMap.of throws
     * NullPointerException on a null value.
     */
    private String date;

    protected int pageNum = 1;
    protected int pageSize = 10;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        // On a freshly created activity rootView is always null, so inflation happens here.
        if (rootView == null) {
            rootView = LayoutInflater.from(this).inflate(R.layout.activity_message_new_content_release, null);
        }
        setContentView(rootView);
        systemMsgFlag = getBundle().getString("systemMsgFlag", "0");
        date = getBundle().getString("date");
        setTitle("新内容发布");
        initView();
    }

    private void initView() {
        xListView = (XListView) findViewById(R.id.xlv_new_content_release_message);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and turns load-more back on after an empty page
                // turned it off.
                pageNum = 1;
                getData();
                xListView.setPullLoadEnable(true);
            }

            @Override
            public void onLoadMore() {
                pageNum++;
                getData();
            }
        });
        // The first load runs once the listeners are in place.
        getData();
    }

    private void getData() {
        showLoadingDiag("正在加载");
        // Captured so each response is matched to the page it asked for: if load-more sends page 3
        // and a refresh then sets pageNum to 1, the page 3 response still appends rather than
        // replacing the list.
        final int requestPage = pageNum;
        Map<String, String> map = ImmutableMap.of(
                "api", "app.pushMessList",
                "date", date,
                "systemMsgFlag", systemMsgFlag,
                "pageNum", String.valueOf(pageNum),
                "pageSize", String.valueOf(pageSize));
        HttpUtil.sendPostRequest(this, Constants.HTTP_YGY_PREFIX, map, false, new HttpStringCallback<String>() {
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
                // An unsuccessful result only shows its error message; pageNum and the list stay
                // as they are.
                if (result.isSuccess()) {
                    setAllMsgRead();
                    // Items are read from the "list" key of this API's result.
                    List<NewContentVO> msgs = result.toArray(NewContentVO.class, "list");
                    if (requestPage == 1) {
                        adapter = new MessageCenterNewContentReleaseAdapter(MessageCenterNewContentRelease.this, msgs);
                        xListView.setAdapter(adapter);
                        if (BaseUtil.isEmpty(msgs)) {
                            AbstractNoDataHandler.ViewHelper.show(MessageCenterNewContentRelease.this);
                        } else {
                            // A non-empty first page hides any no-data view left over from an
                            // earlier empty refresh.
                            AbstractNoDataHandler.ViewHelper.hide(MessageCenterNewContentRelease.this);
                        }
                    } else {
                        if (!BaseUtil.isEmpty(msgs)) {
                            adapter.getData().addAll(msgs);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty later page ends paging until a refresh turns load-more back
                            // on.
                            xListView.setPullLoadEnable(false);
                        }
                    }
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    private void setAllMsgRead() {
        // Only the API name and the flag are sent; no user id goes with this request.
        Map<String, String> params = ImmutableMap.of("api", "app.readPushMess", "systemMsgFlag", systemMsgFlag);
        HttpUtil.sendPostRequest(this, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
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

}
