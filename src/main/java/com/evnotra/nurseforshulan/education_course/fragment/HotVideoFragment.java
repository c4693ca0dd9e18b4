/*
 * Shows a hospital's teaching videos in a pull-to-refresh grid and opens the video player for a
 * tapped cell. initView must run before initData, because getData uses the activity reference that
 * initView stores. Pull-down resets to page 1 and pull-up moves to the next page, and both go
 * through getData. getData's success path either replaces dataList or adds to it, then rebuilds
 * the adapter. The click handler indexes the same dataList, so the grid and the clicks always read
 * one list.
 */
package com.evnotra.nurseforshulan.education_course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.neplayer.NEVideoPlayerActivity;
import com.evnotra.nurseforshulan.education_course.activity.EducationCourseActivity;
import com.evnotra.nurseforshulan.education_course.adapter.HotVideoGridAdapter;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.GuidanceClassVideo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热门视频
 */
public class HotVideoFragment extends BaseFragment {
    private View rootView;
    /**
     * Host activity taken from getActivity in initView. It serves both as the HTTP context and for
     * loading, toast and navigation calls.
     */
    private EducationCourseActivity context;
    private PullToRefreshGridView hot_video_grid;
    private HotVideoGridAdapter adapter;
    /**
     * The request below sends type NEW_UPLOAD, together with a fixed deptId and the cached
     * hospital id.
     */
    private String GET_HOT_VIDEO = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/video/list/byType";//依据类型（most hot, new upload）获取同院教学视频
    private int pageNum = 1;
    /**
     * With 1000 items per page, a single request normally returns the whole list before any
     * pull-up is needed.
     */
    private int pageSize = 1000;
    private List<GuidanceClassVideo> dataList = new ArrayList<>();

    public View initView(LayoutInflater inflater) {
        context = (EducationCourseActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_hotvideo, null);
        hot_video_grid = (PullToRefreshGridView) rootView.findViewById(R.id.hot_video_grid);
        initVideoGrid();
        return rootView;
    }

    private void initVideoGrid() {
        hot_video_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resetting to 1 makes the success path replace dataList rather than append to it.
                pageNum = 1;
                getData();
                hot_video_grid.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // A pull-up asks for the next page. The success path appends that page to
                // dataList, so the grid shows it after the pages before it.
                pageNum++;
                getData();
            }
        });
        hot_video_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Unlike the department list, grid positions map straight onto dataList indexes,
                // so there is no offset here.
                bundle.putString("videoPath", dataList.get(position).getVideoUrlItem());
                TransitionUtil.startActivity(context, NEVideoPlayerActivity.class, bundle);
            }
        });
    }

    public void initData(Bundle savedInstanceState) {
        getData();
    }

    /**
     * 获取热门视频接口数据
     */
    private void getData() {
        context.showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        // These five parameters form the whole request. Only pageNum changes between calls.
        params.put("type", "NEW_UPLOAD");
        params.put("deptId", "1");
        params.put("hospitalId", CacheUtil.getHospitalId());
        HttpUtil.sendPostRequest(context, GET_HOT_VIDEO,
                params, false, new HttpStringCallback<String>() {

                    @Override
                    public void onFailed(HttpException exception,
                                         String msg) {
                        context.dismissProgressDialog();
                        hot_video_grid.onRefreshComplete();
                        context.showToast(msg);
                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        // The refresh indicator is stopped on both callback paths so the grid does
                        // not stay in its refreshing state.
                        hot_video_grid.onRefreshComplete();
                        if (result.isSuccess()) {
                            context.dismissProgressDialog();
                            // Only the "result" entry of the reply is read as the array of videos.
                            List<GuidanceClassVideo> page = result.toArray(GuidanceClassVideo.class, "result");
                            if (pageNum == 1) {
                                // Page 1 swaps in a new list, so a pull-down drops everything
                                // loaded before. Example: pages 1 and 2 give 1000 + n items, and a
                                // pull-down then leaves only page 1's items.
                                dataList = new ArrayList<>(page);
                            } else {
                                dataList.addAll(page);
                            }
                            // Rebuilding the adapter over dataList keeps the grid cells and the
                            // click handler's indexes in step.
                            adapter = new HotVideoGridAdapter(context, dataList);
                            hot_video_grid.setAdapter(adapter);
                        } else {
                            context.dismissProgressDialog();
                            context.showToast(result.getErrMsg());
                        }
                    }

                });
    }
}
