/*
 * Shows a paged list of guidance courses for the signed-in user's hospital, filtered either by
 * department or by course type depending on the TAG extra. setUpUI reads the id, title and TAG
 * extras and the cached hospital id, then initView wires pull-to-refresh, load-more and item
 * clicks and fetches the first page. Both fetch methods post pageNum and pageSize, step pageNum
 * back when a load-more request fails, replace the list on page 1 and append on later pages.
 * Tapping a row opens HomeCourseDetailActivity with the course id, title and a web URL built from
 * the course URL, its id and the user id.
 */
package com.evnotra.nurseforshulan.education_course.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.education_course.adapter.MoreCourseListAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.GuidanceClass;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreCourseActivity extends BaseActivity {

    private View rootView;
    private MoreCourseActivity activity;
    private XListView xListView;
    private MoreCourseListAdapter adapter;

    private String title;
    /**
     * Department id when TAG ends with "office", otherwise the course type id placed in the
     * by-type URL path.
     */
    private String id;
    private String TAG;
    private String hospitalId;
    /**
     * The by-dept endpoint takes deptId and hospitalId as form params; the by-type prefix ends in
     * a slash so getData can append id/hospitalId to the path.
     */
    private String GET_COURSE_BY_DEPT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/list/byDept";
    private String GET_COURSE_BY_TYPE = Constants.HTTP_REQUEST_PREFIX+"/care-nurse/guidance/class/list/byType/";
    /**
     * Holds only the most recently fetched page; listData accumulates every page and is the list
     * the adapter shows.
     */
    private List<GuidanceClass> results = new ArrayList<>();
    private List<GuidanceClass> listData = new ArrayList<>();

    /**
     * 1-based page index; it is advanced before a load-more request and stepped back if that
     * request fails, so the next attempt asks for the same page again.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    @Override
    public void setUpUI(Bundle arg0) {
        rootView = LayoutInflater.from(this).inflate(
                R.layout.activity_more_course, null);
        setContentView(rootView);
        id = getIntent().getExtras().getString("id", "");
        title = getIntent().getExtras().getString("title", "");
        TAG = getIntent().getExtras().getString("TAG", "");
        // Hospital id is read from cached user info at start-up and sent with every request in
        // both modes.
        hospitalId = String.valueOf(CacheUtil.getUserInfo().getHospital().getId());
        setTitle(title);
        activity = this;
        initView();
    }

    private void initView() {

        xListView = (XListView) rootView.findViewById(R.id.x_list_view);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and re-enables load-more, which an empty page may
                // have switched off.
                pageNum = 1;
                xListView.setPullLoadEnable(true);
                xListView.setPullRefreshEnable(true);
                if(TAG.endsWith("office")){
                    getData2();
                }else{
                    getData();
                }
            }

            @Override
            public void onLoadMore() {
                // pageNum only advances once an adapter exists, that is after a first page has
                // loaded; before that, load-more re-requests page 1.
                if (adapter != null) {
                    pageNum++;
                }
                if(TAG.endsWith("office")){
                    getData2();
                }else{
                    getData();
                }
            }
        });
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // The click position runs one ahead of listData, so position 1 reads listData[0].
                bundle.putString("id", String.valueOf((listData.get(i - 1)).getId()));
                bundle.putString("title", listData.get(i - 1).getTitle());
                // Web URL is the course url + course id + "/" + user id; a url ending in
                // "/detail/", id 42 and user 7 give ".../detail/42/7".
                bundle.putString("webUrl", (listData.get(i - 1)).getUrl()+(listData.get(i - 1)).getId()+"/"+ CacheUtil.getUserId());
                TransitionUtil.startActivity(activity, HomeCourseDetailActivity.class, bundle);
            }
        });

        // Load-more starts enabled, and the first fetch uses the same TAG test as refresh and
        // load-more.
        xListView.setPullLoadEnable(true);
        if(TAG.endsWith("office")){
            getData2();
        }else{
            getData();
        }
    }

    private void getData() {
        activity.showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        // By-type mode puts the type id and hospital id in the path and sends only the paging
        // values as params.
        HttpUtil.sendPostRequest(activity, GET_COURSE_BY_TYPE + id + "/" + hospitalId, params,false,new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                // On failure a load-more step is undone: requesting page 3 and failing leaves
                // pageNum at 2.
                if (pageNum > 1) {
                    pageNum--;
                }
                xListView.stopLoadMore();
                xListView.stopRefresh();
                activity.dismissProgressDialog();
            }

            @Override
            public void onSucceed(BaseResult result) {
                xListView.stopLoadMore();
                xListView.stopRefresh();
                activity.dismissProgressDialog();
                // A response that reports no success also undoes a load-more step, but leaves the
                // shown list untouched.
                if (!result.isSuccess() && pageNum > 1) {
                    pageNum--;
                }
                if(result.isSuccess()){
                    results = result.toArray(GuidanceClass.class, "result");
                    // An empty page turns off load-more until the next refresh turns it back on.
                    if(BaseUtil.isEmpty(results)){
                        xListView.setPullLoadEnable(false);
                    }
                    // Page 1 replaces listData and builds a fresh adapter over it; later pages
                    // append to the same list and notify the existing adapter.
                    if (pageNum == 1) {
                        listData.clear();
                        listData.addAll(results);
                        adapter = new MoreCourseListAdapter(activity, listData);
                        xListView.setAdapter(adapter);
                    } else {
                        listData.addAll(results);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void getData2(){
        activity.showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        // By-dept mode sends department and hospital ids as params to a fixed URL; its response
        // handling matches getData.
        params.put("deptId", id);
        params.put("hospitalId",hospitalId);
        HttpUtil.sendPostRequest(activity, GET_COURSE_BY_DEPT,params,false,new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                if (pageNum > 1) {
                    pageNum--;
                }
                xListView.stopLoadMore();
                xListView.stopRefresh();
                activity.dismissProgressDialog();
            }

            @Override
            public void onSucceed(BaseResult result) {
                xListView.stopLoadMore();
                xListView.stopRefresh();
                activity.dismissProgressDialog();
                if (!result.isSuccess() && pageNum > 1) {
                    pageNum--;
                }
                if(result.isSuccess()){
                    results = result.toArray(GuidanceClass.class, "result");
                    if(BaseUtil.isEmpty(results)){
                        xListView.setPullLoadEnable(false);
                    }
                    if (pageNum == 1) {
                        listData.clear();
                        listData.addAll(results);
                        adapter = new MoreCourseListAdapter(activity, listData);
                        xListView.setAdapter(adapter);
                    } else {
                        listData.addAll(results);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
