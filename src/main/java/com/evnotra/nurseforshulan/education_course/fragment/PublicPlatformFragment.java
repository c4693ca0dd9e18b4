/*
 * Shows a paged list of expert-reviewed classes under two list headers: an ad slideshow and a row
 * of up to five hot categories. The chain runs in a fixed order. initData calls getAdvertise, and
 * however the ad request ends, it rebuilds the category header through initSort and then requests
 * the list through getData. Pull-to-refresh resets to page 1 and replays the whole chain, while
 * load-more raises pageNum and calls only getData. The callbacks share pageNum, listData, category
 * and isFristLoad, which decide whether a page replaces or extends the list and when the slideshow
 * is fed.
 */
package com.evnotra.nurseforshulan.education_course.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.education_course.activity.EducationCourseActivity;
import com.evnotra.nurseforshulan.education_course.activity.PublicPlatformBySortActivity;
import com.evnotra.nurseforshulan.education_course.activity.PublicPlatformSortActivity;
import com.evnotra.nurseforshulan.education_course.adapter.PublicPlatformAdapter;
import com.evnotra.nurseforshulan.ui.view.SlideShowView;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.AdInfo;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ClassCategory;
import com.evnotra.nurseforshulan.vo.ExpertReviewClassVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  类功能说明：公共平台
 **/
public class PublicPlatformFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept across initView calls, so the layout is inflated only once per fragment instance and
     * later calls reuse the same view tree.
     */
    private View rootView;
    private XListView lv_publicPlatform;
    private PublicPlatformAdapter adapter;
    /**
     * The ad header is replaced on every successful ad response, and the old instance is removed
     * from the list first.
     */
    @ActionLog(currentId = "20101")
    private LinearLayout hearderView;
    @ActionLog(currentId = "20102")
    private LinearLayout headerViewSort;
    /**
     * The 1-based page number sent to the server. initData and refresh set it to 1, load-more
     * raises it, and a failed request lowers it again.
     */
    private int pageNum;
    private int pageSize;

    private String GET_COURSE_PUBLIC_PLATFORM = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/list/expertReviewClass/haveEditAssessFlag";
    private String GET_ADVERTISE_PLATFORM = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/hospital/adInfo/";//获取公共平台广告位


    private String GET_HOT_SORT_LIST = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/category/getFiveHotChildCategoryList"; // 获取热门分类机构列表

    /**
     * The adapter is built over this same list, so appending to it and calling
     * notifyDataSetChanged is enough to show a later page.
     */
    private List<ExpertReviewClassVO> listData = new ArrayList<ExpertReviewClassVO>();
    private EducationCourseActivity activity;


    private SlideShowView ss_advertise;
    /**
     * Holds only the most recently parsed page, not the whole list.
     */
    private ArrayList<ExpertReviewClassVO> results;
    private String[] imageUrls;
    /**
     * These three lists run in parallel: index i in each refers to the same ad. For example, three
     * ads give three image URLs, three link URLs and three titles.
     */
    private List<String> urlList = new ArrayList<>();
    private List<String> loadUrlList = new ArrayList<>();
    private List<String> loadTitleList = new ArrayList<>();
    /**
     * Set by the ad success callback and cleared by the next successful list response, so the
     * slideshow is given its data once per ad response rather than once per page.
     */
    private boolean isFristLoad;//是否是第一次请求网络
    private List<AdInfo> adList = new ArrayList<>();

    @ActionLog(currentId = "20103")
    private RelativeLayout rlType1;
    @ActionLog(currentId = "20104")
    private RelativeLayout rlType2;
    @ActionLog(currentId = "20105")
    private RelativeLayout rlType3;
    @ActionLog(currentId = "20106")
    private RelativeLayout rlType4;
    @ActionLog(currentId = "20107")
    private RelativeLayout rlType5;
    private TextView tvTypeTitle1, tvTypeTitle2, tvTypeTitle3, tvTypeTitle4, tvTypeTitle5;
    /**
     * Holds the hot categories from the last successful response. Index 0 to 4 maps to rlType1 to
     * rlType5. It starts empty, so a tap that comes before any data arrives does nothing.
     */
    private List<ClassCategory> category = new ArrayList<>();


    @Override
    public View initView(LayoutInflater inflater) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_public_platform, null);
        }
        lv_publicPlatform = (XListView) rootView.findViewById(R.id.lv_publicPlatform);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to an EducationCourseActivity; any
        // other host throws ClassCastException here.
        activity = (EducationCourseActivity) context;
    }

    /**
     * 功能描述：初始化控件
     */
    private void initview() {

        lv_publicPlatform.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // An empty page may have turned off load-more, so it is turned back on here.
                // getAdvertise then drives the sort header and page 1 of the list in turn.
                pageNum = 1;
                lv_publicPlatform.setPullLoadEnable(true);
                lv_publicPlatform.setPullRefreshEnable(true);
                getAdvertise();
            }

            @Override
            public void onLoadMore() {
                // The page number goes up before the request is sent, so getData asks for the next
                // page. With no adapter yet, no page has loaded, so page 1 is asked for instead.
                pageNum = adapter == null ? 1 : pageNum + 1;
                getData();
            }
        });
        // Runs once from initData, before the first request is sent.
        lv_publicPlatform.setPullLoadEnable(true);
    }

    /**
     * 功能描述：获取广告位
     */
    private void getAdvertise() {

        // No query parameters are sent; the only input is the hospital id added to the path.
        Map<String, String> params = new HashMap<String, String>();
        // The hospital id is added to the ad path, so the cached user must have a hospital. On
        // failure the sort header and the list are still requested.
        HttpUtil.sendGetRequest(activity, GET_ADVERTISE_PLATFORM + CacheUtil.getUserInfo().getHospital().getId(), params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String s) {
                // Only refresh is stopped here, because getData, called just below, stops both
                // refresh and load-more when it finishes.
                lv_publicPlatform.stopRefresh();
                activity.showToast(s);
                initSort();
                getData();
            }

            @Override
            public void onSucceed(BaseResult result) {
                // Removing the previous header before adding the new one stops repeated refreshes
                // from stacking slideshow headers.
                lv_publicPlatform.removeHeaderView(hearderView);
                hearderView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.head_public_platform, null);
                ss_advertise = (SlideShowView) hearderView.findViewById(R.id.ss_advertise);
                lv_publicPlatform.addHeaderView(hearderView);
                // When the server reports failure, the header is still added, but the slideshow
                // keeps its layout visibility and the old URL arrays are kept.
                if (result.isSuccess()) {
                    adList = JSON.parseArray(result.getData(), AdInfo.class);
                    if (BaseUtil.isEmpty(adList)) {
                        ss_advertise.setVisibility(View.GONE);
                    } else {
                        ss_advertise.setVisibility(View.VISIBLE);
                        urlList.clear();
                        loadUrlList.clear();
                        loadTitleList.clear();
                        // Each image id gets the image prefix to form a full URL. The ad link and
                        // title go into the matching slots.
                        for (int i = 0; i < adList.size(); i++) {
                            urlList.add(Constants.GET_IMAGE_PREFIX + adList.get(i).getImageId());
                            loadUrlList.add(adList.get(i).getAdUrl());
                            loadTitleList.add(adList.get(i).getTitle());
                        }
                        // Turned into an array because setImageUrls takes a String array for the
                        // images.
                        imageUrls = urlList.toArray(new String[urlList.size()]);
                    }
                }
                // Set before getData runs, so the list response that follows hands these arrays to
                // the slideshow.
                isFristLoad = true;
                initSort();
                getData();
            }
        });
    }

    /**
     * 功能描述：初始化分类
     */
    private void initSort() {
        // Like the ad header, the old sort header is removed before a fresh one is inflated, so
        // each refresh leaves exactly one.
        lv_publicPlatform.removeHeaderView(headerViewSort);
        headerViewSort = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_head_sort, null);
        // 所有分类
        RelativeLayout rlAllOffice = (RelativeLayout) headerViewSort.findViewById(R.id.rl_all_office);
        // 分类
        rlType1 = (RelativeLayout) headerViewSort.findViewById(R.id.rl_type1);
        rlType2 = (RelativeLayout) headerViewSort.findViewById(R.id.rl_type2);
        rlType3 = (RelativeLayout) headerViewSort.findViewById(R.id.rl_type3);
        rlType4 = (RelativeLayout) headerViewSort.findViewById(R.id.rl_type4);
        rlType5 = (RelativeLayout) headerViewSort.findViewById(R.id.rl_type5);
        // 分类名字
        tvTypeTitle1 = (TextView) headerViewSort.findViewById(R.id.tv_type_title1);
        tvTypeTitle2 = (TextView) headerViewSort.findViewById(R.id.tv_type_title2);
        tvTypeTitle3 = (TextView) headerViewSort.findViewById(R.id.tv_type_title3);
        tvTypeTitle4 = (TextView) headerViewSort.findViewById(R.id.tv_type_title4);
        tvTypeTitle5 = (TextView) headerViewSort.findViewById(R.id.tv_type_title5);
        // 设置点击监听
        rlAllOffice.setOnClickListener(this);
        rlType1.setOnClickListener(this);
        rlType2.setOnClickListener(this);
        rlType3.setOnClickListener(this);
        rlType4.setOnClickListener(this);
        rlType5.setOnClickListener(this);

        // Asks the server for five categories, one for each of the five slots in the header.
        Map<String, String> params = ImmutableMap.of("num", "5");
        HttpUtil.sendPostRequest(activity, GET_HOT_SORT_LIST, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String s) {
                activity.showToast(s);
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    // The list is replaced as a whole. Titles are set only for the entries that
                    // came back: three categories fill titles 1 to 3 and leave 4 and 5 with their
                    // layout text.
                    category = result.toArray(ClassCategory.class);
                    // 服务器可能返回少于5个分类
                    if (category.size() > 0) {
                        tvTypeTitle1.setText(category.get(0).getName());
                    }
                    if (category.size() > 1) {
                        tvTypeTitle2.setText(category.get(1).getName());
                    }
                    if (category.size() > 2) {
                        tvTypeTitle3.setText(category.get(2).getName());
                    }
                    if (category.size() > 3) {
                        tvTypeTitle4.setText(category.get(3).getName());
                    }
                    if (category.size() > 4) {
                        tvTypeTitle5.setText(category.get(4).getName());
                    }
                } else {
                    activity.showToast(result.getErrMsg());
                }
            }
        });
        // The header is added at once, without waiting for the response, and the titles fill in
        // later. Because getAdvertise adds the ad header before it calls initSort, the ad header
        // sits above this one.
        lv_publicPlatform.addHeaderView(headerViewSort);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // initview must run first so the refresh and load-more listener is in place before any
        // data arrives.
        initview();
        pageNum = 1;
        // Each request asks for 10 classes.
        pageSize = 10;
        getAdvertise();
    }

    private void getData() {

        // A loading dialog is shown for every request, and both callbacks dismiss it.
        activity.showLoading("");
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("accountId", CacheUtil.getUserId());
        HttpUtil.sendPostRequest(activity, GET_COURSE_PUBLIC_PLATFORM, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String s) {
                // This undoes the increment made in onLoadMore, so the next load-more asks for the
                // same page again. For example, a failed page 3 sets pageNum back to 2, and the
                // next load-more asks for 3 again. Page 1 is never lowered.
                if (pageNum > 1) {
                    pageNum--;
                }
                lv_publicPlatform.stopLoadMore();
                lv_publicPlatform.stopRefresh();
                activity.dismissProgressDialog();
            }

            @Override
            public void onSucceed(BaseResult result) {
                activity.dismissProgressDialog();
                lv_publicPlatform.stopLoadMore();
                lv_publicPlatform.stopRefresh();
                if (result.isSuccess()) {
                    // The page's classes are read from the "result" field of the response data.
                    results = result.toArray(ExpertReviewClassVO.class, "result");
                    // An empty page turns off load-more until a refresh turns it on again.
                    if (BaseUtil.isEmpty(results)) {
                        lv_publicPlatform.setPullLoadEnable(false);
                    }
                    // Page 1 clears the list and builds a new adapter; later pages append and
                    // notify the existing adapter, which by then holds listData.
                    if (pageNum == 1) {
                        listData.clear();
                        listData.addAll(results);
                        adapter = new PublicPlatformAdapter(activity, listData);
                        lv_publicPlatform.setAdapter(adapter);
                    } else {
                        listData.addAll(results);
                        adapter.notifyDataSetChanged();
                    }
                    if (isFristLoad) {
                        // This runs after the list adapter is set, so the slideshow gets its
                        // images, links and titles only once the first page has loaded.
                        ss_advertise.setImageUrls(imageUrls, loadUrlList, loadTitleList);
                        ss_advertise.initData();
                        isFristLoad = false;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // rl_all_office opens the full category list. Each rl_typeN opens the by-category screen
        // with the id, as a string, and the name of the category at index N-1. The size check
        // means a slot with no data does nothing.
        switch (v.getId()) {
            case R.id.rl_all_office:// 分类机构列表
                TransitionUtil.startActivity(activity, PublicPlatformSortActivity.class);
                break;
            case R.id.rl_type1:
                if (category.size() > 0) {
                    Bundle bundle =new Bundle();
                    bundle.putString("id", String.valueOf(category.get(0).getId()));
                    bundle.putString("title", category.get(0).getName());
                    TransitionUtil.startActivity(activity, PublicPlatformBySortActivity.class, bundle);
                }
                break;
            case R.id.rl_type2:
                if (category.size() > 1) {
                    Bundle bundle =new Bundle();
                    bundle.putString("id", String.valueOf(category.get(1).getId()));
                    bundle.putString("title", category.get(1).getName());
                    TransitionUtil.startActivity(activity, PublicPlatformBySortActivity.class, bundle);
                }
                break;
            case R.id.rl_type3:
                if (category.size() > 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", String.valueOf(category.get(2).getId()));
                    bundle.putString("title", category.get(2).getName());
                    TransitionUtil.startActivity(activity, PublicPlatformBySortActivity.class, bundle);
                }
                break;
            case R.id.rl_type4:
                if (category.size() > 3) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", String.valueOf(category.get(3).getId()));
                    bundle.putString("title", category.get(3).getName());
                    TransitionUtil.startActivity(activity, PublicPlatformBySortActivity.class, bundle);
                }
                break;
            case R.id.rl_type5:
                if (category.size() > 4) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", String.valueOf(category.get(4).getId()));
                    bundle.putString("title", category.get(4).getName());
                    TransitionUtil.startActivity(activity, PublicPlatformBySortActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

}
