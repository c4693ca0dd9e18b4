/*
 * Searches elective courses by a typed keyword and shows paged results, with earlier keywords
 * offered as a tappable history list. setUpUI inflates the layout and calls inintView, which loads
 * the history from the ';'-separated cache string and wires the search bar, the history list and
 * the result list. A search bar click or a history tap sets searchContent, resets pageNum to 1 and
 * calls getData. Pull-to-refresh and load-more reuse that same searchContent and change pageNum.
 * The response handler replaces listData on page 1 and appends to it on later pages, so
 * searchContent, pageNum, listData and adapter are state shared by all these callbacks.
 */
package com.evnotra.nurseforshulan.training.elective.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.training.elective.adapter.SearchAdapter;
import com.evnotra.nurseforshulan.training.elective.adapter.SearchHistoryAdapter;
import com.evnotra.nurseforshulan.ui.standard.UISearchBarView;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ElectiveCouserRespVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The empty-state picture and tip named here belong with the AbstractNoDataHandler.ViewHelper show
 * and hide calls in getData, which run after AnnotationScanner.inject has processed this activity.
 */
@NoData(drawable = R.drawable.empty_render_07, tips = R.string.empty_render_tips_05)
public class SearchCourseByContentActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnCancel;
    private ListView lvSearchHistory;
    private XListView lvSearchResult;
    private UISearchBarView uiSearchBar;
    private View rootView;

    private TextView tvHistoryEmpty;

    /**
     * Raw cached history: keywords joined by ';'. It is read once, when the view is built.
     */
    private String trainHistoryContent;
    /**
     * Keyword of the current search; onRefresh and onLoadMore send it again, so it must be set by
     * a search or a history tap before they can return results.
     */
    private String searchContent;

    private List<String> historyList = new ArrayList<>();

    private String GET_ELECTIVE_COURSE = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/course/v1.0.1/searchForElectiveLearn";
    /**
     * Holds only the page just received; each successful response replaces it.
     */
    private ArrayList<ElectiveCouserRespVO> results = new ArrayList<ElectiveCouserRespVO>();

    /**
     * 1-based page index: reset to 1 for a new search or a refresh, raised by load-more, and
     * lowered again if that request fails.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    /**
     * Accumulated rows behind the result adapter; item clicks index into it.
     */
    private List<ElectiveCouserRespVO> listData = new ArrayList<>();
    private SearchAdapter adapter;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        // The root view is inflated only once and reused if setUpUI runs again.
        if (null == rootView) {
            rootView = LayoutInflater.from(this).inflate(R.layout.activity_serachcourse_bycontent, null);
        }
        setContentView(rootView);
        setTitleVisibility(View.GONE);
        AnnotationScanner.inject(this);

        inintView();
    }

    private void inintView() {
        btnCancel = (ImageButton) findViewById(R.id.btn_cancel);
        lvSearchHistory = (ListView) findViewById(R.id.lv_search_history);
        lvSearchResult = (XListView) findViewById(R.id.lv_search_result);
        tvHistoryEmpty = (TextView) findViewById(R.id.tv_history_empty);

        trainHistoryContent = CacheUtil.getTrainHistorySearchContentSp();

        // Empty pieces are dropped, so "a;;b" gives the history [a, b], and an empty cache string
        // yields [""] and then an empty list.
        String[] array = trainHistoryContent.split(";");

        for (String tempStr : array) {
            if (!"".equals(tempStr)) {
                historyList.add(tempStr);
            }
        }

        // With no history the placeholder text shows and the history list gets no adapter.
        if (historyList.size() == 0) {
            tvHistoryEmpty.setVisibility(View.VISIBLE);
        } else {
            tvHistoryEmpty.setVisibility(View.GONE);
            lvSearchHistory.setAdapter(new SearchHistoryAdapter(this, historyList));
        }

        btnCancel.setOnClickListener(this);

        uiSearchBar = (UISearchBarView) findViewById(R.id.ui_search_bar);
        uiSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchContent = uiSearchBar.getSearchContent();
                // Only a completely empty keyword is stopped here; getData also rejects
                // whitespace-only text. A non-empty keyword is saved to the history before page 1
                // is requested.
                if (searchContent.isEmpty()) {
                    showToast("搜索内容不能为空");
                } else {
                    saveHistoryData(searchContent);// 保存数据
                    pageNum = 1;
                    getData(searchContent);
                }
            }
        });

        initListView();
    }

    /**
     * 初始化ListView（历史记录和结果）
     */
    private void initListView() {
        // 历史记录
        lvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A history tap reruns that keyword from page 1 and also puts it in the search
                // bar, but does not write it to the history again.
                searchContent = historyList.get(position);
                uiSearchBar.setSearchContent(searchContent);
                pageNum = 1;
                getData(searchContent);
            }
        });

        // 检索结果
        lvSearchResult.setPullLoadEnable(true);
        lvSearchResult.setPullRefreshEnable(true);
        lvSearchResult.setFooterDividersEnabled(false);
        lvSearchResult.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh starts again at page 1 and turns load-more back on, because an earlier
                // empty page may have switched it off.
                pageNum = 1;
                lvSearchResult.setPullLoadEnable(true);
                lvSearchResult.setFooterDividersEnabled(false);
                getData(searchContent);
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request; onFailed takes it back so the same
                // page is asked for on retry.
                pageNum++;
                getData(searchContent);
            }
        });
        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Row 0 of this list is not data, so the data index is position - 1: the first
                // course, at position 1, reads listData[0].
                bundle.putLong("releaseId", listData.get(position - 1).getReleaseId());
                bundle.putInt("joinLearnFlag", listData.get(position - 1).getJoinLearnFlag());
                TransitionUtil.startActivity(SearchCourseByContentActivity.this, JoinInTrainActivity.class, bundle);
            }
        });
    }

    /**
     * 根据检索关键词，获取相应的选修课程
     */
    private void getData(String keyWord) {
        // Whitespace-only keywords are rejected here as well, so refresh or load-more with no
        // search yet only shows the toast.
        if (BaseUtil.isEmptyTrim(keyWord)) {
            showToast("搜索内容不能为空");
        } else {
            showLoading2("");
            Map<String, String> reqMap = new HashMap<>();
            reqMap.put("accountId", CacheUtil.getUserId());
            reqMap.put("type", "1");// 按培训内容检索
            reqMap.put("hospitalId", CacheUtil.getHospitalId());
            reqMap.put("courseName", keyWord);
            reqMap.put("pageNum", String.valueOf(pageNum));
            reqMap.put("pageSize", String.valueOf(pageSize));

            // Request a single page of up to pageSize (20) courses matching the keyword for this
            // user and hospital.
            HttpUtil.sendGetRequest(this, GET_ELECTIVE_COURSE, reqMap, false, new HttpStringCallback<String>() {

                @Override
                public void onSucceed(BaseResult result) {
                    // Both spinners are stopped whatever the outcome, so neither stays stuck.
                    lvSearchResult.stopLoadMore();
                    lvSearchResult.stopRefresh();
                    dismissProgressDialog();
                    if (result.isSuccess()) {
                        results.clear();
                        // results now points to the list parsed from "result". The clear above
                        // only empties the previous page's list.
                        results = result.toArray(ElectiveCouserRespVO.class, "result");
                        lvSearchHistory.setVisibility(View.GONE);// 隐藏历史记录
                        lvSearchResult.setVisibility(View.VISIBLE);// 显示结果列表

                        // 下拉刷新
                        if (pageNum == 1) {
                            // For page 1, an empty result hides both lists and shows the empty
                            // state; otherwise the history placeholder and the empty state are
                            // hidden.
                            if (BaseUtil.isEmpty(results)) {
                                lvSearchResult.setVisibility(View.GONE);
                                lvSearchHistory.setVisibility(View.GONE);
                                AbstractNoDataHandler.ViewHelper.show(SearchCourseByContentActivity.this);
                            } else {
                                tvHistoryEmpty.setVisibility(View.GONE);
                                lvSearchResult.setVisibility(View.VISIBLE);
                                AbstractNoDataHandler.ViewHelper.hide(SearchCourseByContentActivity.this);
                            }
                            // Page 1 replaces all rows and binds a fresh adapter built from the
                            // current search-bar text.
                            listData.clear();
                            listData.addAll(results);
                            adapter = new SearchAdapter(SearchCourseByContentActivity.this, listData, uiSearchBar.getSearchContent());
                            lvSearchResult.setAdapter(adapter);
                        } else {// 加载更多
                            // On later pages an empty result means no more data, so load-more is
                            // switched off; otherwise the rows are appended, and an adapter is
                            // created only if none exists yet.
                            AbstractNoDataHandler.ViewHelper.hide(SearchCourseByContentActivity.this);
                            if (BaseUtil.isEmpty(results)) {
                                lvSearchResult.setPullLoadEnable(false);
                            } else if (adapter == null) {
                                listData.addAll(results);
                                adapter = new SearchAdapter(SearchCourseByContentActivity.this, listData, uiSearchBar.getSearchContent());
                                lvSearchResult.setAdapter(adapter);
                            } else {
                                listData.addAll(results);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // On a server-side error the page number is left as it was, unlike the
                        // network-failure path below.
                        showToast(result.getErrMsg());
                    }
                }

                @Override
                public void onFailed(HttpException ex, String tips) {
                    lvSearchResult.stopLoadMore();
                    lvSearchResult.stopRefresh();
                    // A failed load-more is rolled back, for example from page 3 to page 2, so the
                    // next pull asks for page 3 again. Page 1 is never lowered.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    dismissProgressDialog();
                    showToast(tips);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:// 点击取消按钮
                // The soft keyboard is hidden before the screen closes.
                BaseUtil.hideSoftInput(this, rootView);
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * 保存搜索内容
     */
    private void saveHistoryData(String searchContent) {
        // The new keyword is compared only with the first stored entry. If stored is
        // "nurse;care;", the keyword "nurse" is not saved, while "care" is saved as "care;"
        // through CacheUtil.
        String val = CacheUtil.getTrainHistorySearchContentSp();
        String[] array = val.split(";");

        if (!array[0].equals(searchContent)) {
            CacheUtil.saveTrainHistorySearchContent(searchContent + ";");
        }
    }
}
