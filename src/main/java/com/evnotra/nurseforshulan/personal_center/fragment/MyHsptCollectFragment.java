/*
 * Shows a paged, pull-to-refresh list of the nurse's collected courses whose collect class type is
 * "2", fetched by POST from the collection list endpoint. onCreateView inflates the layout once,
 * registers a reload receiver once, wires the list's refresh and load-more callbacks, and starts
 * the first fetch. Refresh, load-more and the receiver each adjust the shared pageNum and then
 * call getData. The response handler rebuilds the list for page 1 or appends later pages to
 * listData, the single list the adapter is built over. The receiver is unregistered in onDestroy.
 */
package com.evnotra.nurseforshulan.personal_center.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.personal_center.adapter.MyHsptCollectAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.CourseCollection;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ActionLog(currentId = "30602")
@NoData(drawable = R.drawable.empty_render_05, tips = R.string.empty_render_tips_09)
public class MyHsptCollectFragment extends MyCollectBaseFragment {
    /**
     * Replaced by a new adapter on every successful first-page response, so getAdapter returns
     * null until the first such response arrives.
     */
    private MyHsptCollectAdapter adapter;

    public MyHsptCollectAdapter getAdapter() {
        return adapter;
    }

    private ReloadMyHsptReceiver reloadMyHsptReceiver = new ReloadMyHsptReceiver();
    /**
     * Keeps the receiver from being registered a second time when onCreateView runs again for the
     * same fragment instance; onDestroy clears it.
     */
    private boolean reloadReceiverRegistered;
    private String GET_MY_HSPT_COLLECT_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseSelfCollectPraiseClass/list/forMyHospitalOrPublic";
    /**
     * Shared with the adapter: cleared and refilled for page 1, appended to for later pages, so
     * notifyDataSetChanged is enough after an append.
     */
    private List<CourseCollection> listData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so the layout is inflated only once and the same view
        // is returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collect_my_hspt, container, false);
        }
        IntentFilter reloadCollectFilter = new IntentFilter("RELOAD_MY_HSPT_COLLECTION");
        if (!reloadReceiverRegistered) {
            manager.registerReceiver(reloadMyHsptReceiver, reloadCollectFilter);
            reloadReceiverRegistered = true;
        }
        xListView = (XListView) rootView.findViewById(R.id.x_list_view);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1; load-more is re-enabled because an earlier
                // empty page may have switched it off.
                pageNum = 1;
                getData();
                xListView.setPullLoadEnable(true);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; onFailed steps it back, so a retry asks
                // for the same page again.
                pageNum++;
                getData();
            }
        });
        getData();
        return rootView;
    }

    /**
     * Sends the nurse id, class type and the current pageNum and pageSize; the reply is handled
     * asynchronously, so the callbacks read pageNum as it is when the response arrives.
     */
    public void getData() {
        activity.showLoadingDiag("正在加载");
        Map<String, String> params = ImmutableMap.of(
                "nurseId", CacheUtil.getUserId(),
                "collectClassType", "2",
                "pageNum", String.valueOf(pageNum),
                "pageSize", String.valueOf(pageSize));
        HttpUtil.sendPostRequest(activity, GET_MY_HSPT_COLLECT_URL, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                activity.dismissProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                // Example: a load-more from page 2 sets pageNum to 3; if that request fails it
                // returns to 2. Page 1 is never lowered.
                if (pageNum > 1) {
                    pageNum--;
                }

                activity.showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                activity.dismissProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();

                if (result.isSuccess()) {
                    ArrayList<CourseCollection> collect = result.toArray(CourseCollection.class, "result");
                    // Page 1 replaces the whole list and binds a fresh adapter; an empty first
                    // page hides the list and shows the no-data view from the @NoData annotation.
                    if (pageNum == 1) {
                        listData.clear();
                        listData.addAll(collect);
                        adapter = new MyHsptCollectAdapter(activity, MyHsptCollectFragment.this, listData);
                        xListView.setAdapter(adapter);
                        if (BaseUtil.isEmpty(collect)) {
                            AbstractNoDataHandler.ViewHelper.show(MyHsptCollectFragment.this);
                            xListView.setVisibility(View.GONE);
                        } else {
                            AbstractNoDataHandler.ViewHelper.hide(MyHsptCollectFragment.this);
                            xListView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // For later pages, an empty result is taken as the end of the data, so
                        // load-more stays off until a refresh or a reload broadcast turns it back
                        // on.
                        if (!BaseUtil.isEmpty(collect)) {
                            listData.addAll(collect);
                            adapter.notifyDataSetChanged();
                        } else {
                            xListView.setPullLoadEnable(false);
                        }
                    }

                } else {
                    activity.showToast(result.getErrMsg());
                }
            }
        });
    }

    /**
     * Reacts to the "RELOAD_MY_HSPT_COLLECTION" broadcast exactly like a pull-to-refresh: page 1
     * is fetched again and load-more is re-enabled.
     */
    class ReloadMyHsptReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            pageNum = 1;
            getData();
            xListView.setPullLoadEnable(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the one-time registration in onCreateView; resetting the flag lets a later
        // onCreateView register the receiver again.
        manager.unregisterReceiver(reloadMyHsptReceiver);
        reloadReceiverRegistered = false;
    }
}
