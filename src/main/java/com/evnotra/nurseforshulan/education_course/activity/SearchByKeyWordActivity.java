/*
 * Runs a keyword course search against one of two server lists, picked by the "currIndex" extra: 1
 * searches the user's hospital and 0 searches the public platform. Saved search history is read
 * from a ';'-separated cached string and shown as a tappable list until the first successful
 * response, which swaps that list for the paged result list. The search button, history taps,
 * pull-to-refresh and load-more all call getMyHsptData or getPublicPlatformData, which share
 * pageNum and the result views. Page 1 replaces the data and adapter, later pages append, and a
 * failed request rolls pageNum back.
 */
package com.evnotra.nurseforshulan.education_course.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.education_course.adapter.HistoryTextAdapter;
import com.evnotra.nurseforshulan.education_course.adapter.PublicPlatformAdapter;
import com.evnotra.nurseforshulan.education_course.adapter.SearchByKeyAdapter;
import com.evnotra.nurseforshulan.ui.view.EditTextWithDel;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExpertReviewClassVO;
import com.evnotra.nurseforshulan.vo.GuidanceClassSearchVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Empty-state drawable and tip for this screen; setUpUI calls AnnotationScanner.inject, and both
 * search callbacks toggle the no-data view through AbstractNoDataHandler.ViewHelper show and hide.
 */
@NoData(drawable = R.drawable.empty_render_02, tips = R.string.empty_render_tips_05)
public class SearchByKeyWordActivity extends BaseActivity implements View.OnClickListener {


    //我的医院;专家评审
    private String SEARCH_MY_HSPT_COURSE_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/list/bySearchContent";
    /**
     * Public platform endpoint, used when currIndex is 0; its request sends the account ID where
     * the hospital request sends the hospital ID.
     */
    private String SEARCH_PUBLIC_PLATFORM_COURSE_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/list/expertReviewClass/haveEditAssessFlag";

    private EditTextWithDel edt_serchContent;
    private Button btnSearch;//搜索按钮
    private XListView lv_searchResult;//搜索结果列表
    private ListView lv_data;//保存搜索内容的历史记录
    private TextView tv_result,//搜索结果提示
            tv_historyEmpty;//历史搜索为空提示
    private View rootView;
    private ImageButton btn_cancel;//取消
    private String searchContent;//搜索内容

    /**
     * 1 selects the hospital search and 0 the public platform; every dispatch in this class checks
     * only these two values, so any other value sends no request.
     */
    private int currIndex;//从哪个地方跳转过来的

    /**
     * Raw ';'-joined history string as read from the cache, split into historyList in initView.
     */
    private String historyContent;//历史搜索记录

    /**
     * Non-empty pieces of historyContent in stored order; row positions in lv_data index straight
     * into this list.
     */
    private List<String> historyList = new ArrayList<String>();//历史搜索记录list
    /**
     * pageNum is shared by both searches: a new search or refresh sets it to 1, load-more adds
     * one, and a failed request takes one back.
     */
    private int pageNum = 1, pageSize = 10;
    /**
     * myHsptResults holds only the latest page; myHsptListData accumulates all pages and backs the
     * hospital adapter, so item clicks read from it.
     */
    private List<GuidanceClassSearchVO> myHsptResults = new ArrayList<GuidanceClassSearchVO>();//我的医院搜索结果返回列表中数据
    private List<GuidanceClassSearchVO> myHsptListData = new ArrayList<GuidanceClassSearchVO>();//我的医院列表数据
    /**
     * Stays null until the first successful public platform response; expertListData is the
     * accumulated list behind the adapter.
     */
    private List<ExpertReviewClassVO> expertsResults;//专家评审搜索结果返回列表中数据
    private List<ExpertReviewClassVO> expertListData = new ArrayList<ExpertReviewClassVO>(); // 专家评审列表数据

    private SearchByKeyAdapter myHsptAdapter;//我的医院adapter
    private PublicPlatformAdapter expertAdapter;//专家评审adapter

    @Override
    public void setUpUI(Bundle savedInstanceState) {

        // Root view is kept so the cancel button can hide the soft keyboard against it.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_search_by_keyword, null);
        setContentView(rootView);
        setTitleVisibility(View.GONE);
        // Falls back to 0, the public platform search, when the extra is absent.
        currIndex = getIntent().getExtras().getInt("currIndex", 0);

        initView();

        // Called once the content view is set and every view is bound.
        AnnotationScanner.inject(this);

    }

    private void initView() {

        tv_result = (TextView) findViewById(R.id.tv_result);

        btn_cancel = (ImageButton) findViewById(R.id.btn_cancel);
        edt_serchContent = (EditTextWithDel) findViewById(R.id.edt_serchContent);
        btn_cancel.setOnClickListener(this);

        lv_data = (ListView) findViewById(R.id.lv_data);
        lv_searchResult = (XListView) findViewById(R.id.lv_searchResult);
        tv_historyEmpty = (TextView) findViewById(R.id.tv_historyEmpty);

        btnSearch = (Button) findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);

        historyContent = CacheUtil.getHistorySearchContentSp();

        // Java's split drops trailing empty pieces but keeps inner ones, so "a;;b;" gives ["a",
        // "", "b"] and the filter leaves [a, b]; an empty cache gives [""], which leaves the list
        // empty.
        String[] array = historyContent.split(";");
        for (String item : array) {
            if (!item.isEmpty()) {
                historyList.add(item);
            }
        }

        // With no history no adapter is set on lv_data, and only the empty-history tip shows.
        if (historyList.size() == 0) {
            tv_historyEmpty.setVisibility(View.VISIBLE);
        } else {
            tv_historyEmpty.setVisibility(View.GONE);
            lv_data.setAdapter(new HistoryTextAdapter(this, historyList));
        }

        initListView();

    }

    private void initListView() {
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A history tap searches the stored text directly and updates the heading; it
                // neither saves to history again nor changes pageNum.
                searchContent = historyList.get(position);
                tv_result.setText("搜索“" + searchContent + "”相关课程如下");
                if (currIndex == 1) {
                    getMyHsptData(searchContent);
                } else if (currIndex == 0) {
                    getPublicPlatformData(searchContent);
                }
            }
        });

        lv_searchResult.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and turns pull-loading back on, because an empty page
                // turns it off.
                pageNum = 1;
                lv_searchResult.setPullLoadEnable(true);
                lv_searchResult.setPullRefreshEnable(true);
                if (currIndex == 1) {
                    getMyHsptData(searchContent);
                } else if (currIndex == 0) {
                    getPublicPlatformData(searchContent);
                }
            }

            @Override
            public void onLoadMore() {
                // Asks for the next page with the same searchContent; both failure callbacks undo
                // this increment, so after page 2 fails pageNum is 1 again and the next load-more
                // asks for page 2 again.
                pageNum++;
                if (currIndex == 1) {
                    getMyHsptData(searchContent);
                } else if (currIndex == 0) {
                    getPublicPlatformData(searchContent);
                }
            }
        });

        lv_searchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The result list reports positions one higher than the data index, so position 1
                // maps to element 0. A public platform row opens its course as the row's own
                // click does; a hospital row is read from myHsptListData.
                if (currIndex == 0) {
                    bundle.putSerializable("expertReviewClassVO", expertListData.get(position - 1));
                    TransitionUtil.startActivity(SearchByKeyWordActivity.this, PublicCourseDetailActivity.class, bundle);
                    return;
                }
                // The hospital detail URL is the row's url, then its id, then "/" and the user ID:
                // url "U", id 42 and user "7" give "U427"... precisely "U42/7".
                bundle.putString("id", String.valueOf(myHsptListData.get(position - 1).getId()));
                bundle.putString("title", myHsptListData.get(position - 1).getName());
                bundle.putString("webUrl", myHsptListData.get(position - 1).getUrl() + myHsptListData.get(position - 1).getId() + "/" + CacheUtil.getUserId());
                TransitionUtil.startActivity(SearchByKeyWordActivity.this,
                        HomeCourseDetailActivity.class, bundle);
            }
        });
        // Pull-to-load starts enabled; an empty result page turns it off until the next refresh.
        lv_searchResult.setPullLoadEnable(true);
    }

    /**
     * 我的医院数据
     *
     * @param content
     */
    private void getMyHsptData(String content) {
        // Blank or whitespace-only text shows a toast and sends no request, so the list stays as
        // it was.
        if (BaseUtil.isEmptyTrim(content)) {
            Toast.makeText(SearchByKeyWordActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("searchContent", content);
            params.put("hospitalId", CacheUtil.getHospitalId());
            params.put("pageNum", String.valueOf(pageNum));
            params.put("pageSize", String.valueOf(pageSize));
            // The loading dialog is shown before the request, and both callbacks dismiss it.
            showLoading2("");
            HttpUtil.sendPostRequest(this, SEARCH_MY_HSPT_COURSE_URL, params,
                    false, new HttpStringCallback<String>() {

                        @Override
                        public void onFailed(HttpException exception, String msg) {
                            // The page is only rolled back above 1, so a failed first page leaves
                            // pageNum at 1 rather than 0.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            lv_searchResult.stopLoadMore();
                            lv_searchResult.stopRefresh();
                            dismissProgressDialog();
                        }

                        @Override
                        public void onSucceed(BaseResult result) {
                            // Refresh and load-more indicators are stopped before the success
                            // check, so they end even when the server reports an error.
                            lv_searchResult.stopLoadMore();
                            lv_searchResult.stopRefresh();
                            dismissProgressDialog();
                            if (result.isSuccess()) {

                                // The page of rows is parsed from the response's "result" field.
                                myHsptResults = result.toArray(
                                        GuidanceClassSearchVO.class, "result");

                                // The first successful response hides the history list; nothing in
                                // this class shows it again.
                                lv_data.setVisibility(View.GONE);
                                lv_searchResult.setVisibility(View.VISIBLE);

                                // An empty page turns off load-more, hides the heading and shows
                                // the no-data view.
                                if (BaseUtil.isEmpty(myHsptResults)) {
                                    lv_searchResult.setPullLoadEnable(false);
                                    tv_result.setVisibility(View.GONE);
                                    tv_historyEmpty.setVisibility(View.GONE);
                                    AbstractNoDataHandler.ViewHelper
                                            .show(SearchByKeyWordActivity.this);
                                } else {
                                    tv_historyEmpty.setVisibility(View.GONE);
                                    tv_result.setVisibility(View.VISIBLE);
                                    AbstractNoDataHandler.ViewHelper
                                            .hide(SearchByKeyWordActivity.this);
                                }

                                // Page 1 clears the accumulated rows and sets a new adapter; later
                                // pages append and notify the existing adapter.
                                if (pageNum == 1) {
                                    //数据更新
                                    myHsptListData.clear();
                                    myHsptListData.addAll(myHsptResults);
                                    myHsptAdapter = new SearchByKeyAdapter(
                                            SearchByKeyWordActivity.this, myHsptListData);
                                    lv_searchResult.setAdapter(myHsptAdapter);
                                } else {
                                    // On later pages this hides the no-data view that an empty
                                    // page just showed. For example, an empty page 3 only turns
                                    // off load-more, and pages 1 and 2 stay visible.
                                    AbstractNoDataHandler.ViewHelper
                                            .hide(SearchByKeyWordActivity.this);

                                    myHsptListData.addAll(myHsptResults);
                                    myHsptAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A server-side failure shows its message, and the lists and
                                // pageNum are left as they were.
                                showToast(result.getErrMsg());
                            }

                        }
                    });
        }

    }


    /**
     * 公共平台
     *
     * @param content
     */
    private void getPublicPlatformData(String content) {
        // Same blank-text rule as the hospital search: a toast and no request.
        if (BaseUtil.isEmptyTrim(content)) {
            Toast.makeText(SearchByKeyWordActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
        } else {

            Map<String, String> params = new HashMap<String, String>();
            params.put("searchContent", content);
            params.put("pageNum", String.valueOf(pageNum));
            params.put("pageSize", String.valueOf(pageSize));
            // The public list is keyed by account rather than hospital; no loading dialog is shown
            // before this request.
            params.put("accountId", CacheUtil.getUserId());

            HttpUtil.sendPostRequest(this,
                    SEARCH_PUBLIC_PLATFORM_COURSE_URL, params, false,
                    new HttpStringCallback<String>() {

                        @Override
                        public void onFailed(HttpException exception, String msg) {
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            lv_searchResult.stopLoadMore();
                            lv_searchResult.stopRefresh();
                            dismissProgressDialog();
                        }

                        @Override
                        public void onSucceed(BaseResult result) {

                            lv_searchResult.stopLoadMore();
                            lv_searchResult.stopRefresh();
                            dismissProgressDialog();
                            if (result.isSuccess()) {
                                // Same flow as the hospital callback, using the public platform
                                // lists and adapter.
                                expertsResults = result.toArray(
                                        ExpertReviewClassVO.class, "result");

                                lv_data.setVisibility(View.GONE);
                                lv_searchResult.setVisibility(View.VISIBLE);

                                // An empty page turns off load-more and shows the no-data view; on
                                // later pages the else branch below hides it again.
                                if (BaseUtil.isEmpty(expertsResults)) {
                                    lv_searchResult.setPullLoadEnable(false);
                                    tv_result.setVisibility(View.GONE);
                                    tv_historyEmpty.setVisibility(View.GONE);
                                    AbstractNoDataHandler.ViewHelper
                                            .show(SearchByKeyWordActivity.this);
                                } else {
                                    tv_historyEmpty.setVisibility(View.GONE);
                                    tv_result.setVisibility(View.VISIBLE);
                                    AbstractNoDataHandler.ViewHelper
                                            .hide(SearchByKeyWordActivity.this);
                                }

                                // Page 1 replaces expertListData and sets a new adapter; later
                                // pages append to it.
                                if (pageNum == 1) {
                                    //数据更新
                                    expertListData.clear();
                                    expertListData.addAll(expertsResults);
                                    expertAdapter = new PublicPlatformAdapter(
                                            SearchByKeyWordActivity.this, expertListData);
                                    lv_searchResult.setAdapter(expertAdapter);
                                } else {
                                    AbstractNoDataHandler.ViewHelper
                                            .hide(SearchByKeyWordActivity.this);

                                    expertListData.addAll(expertsResults);
                                    expertAdapter.notifyDataSetChanged();
                                }
                            } else {
                                showToast(result.getErrMsg());
                            }

                        }
                    });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // The keyboard is hidden before finish so it doesn't stay open over the previous
                // screen.
                BaseUtil.hideSoftInput(SearchByKeyWordActivity.this, rootView);
                finish();
                break;
            case R.id.btn_search:
                // This check isn't trimmed, so whitespace-only text passes here and is saved to
                // history, and is then rejected by isEmptyTrim in the fetch method.
                searchContent = edt_serchContent.getText().toString();
                if (searchContent.isEmpty()) {
                    showToast("搜索内容不能为空");
                } else {
                    // A new search restarts at page 1 so the callback replaces the old results
                    // instead of appending to them.
                    pageNum = 1;
                    tv_result.setText("搜索“" + searchContent + "”相关课程如下");
                    //保存搜索内容到sp
                    saveHistoryData(searchContent);
                    if (currIndex == 1) {
                        getMyHsptData(searchContent);
                    } else if (currIndex == 0) {
                        getPublicPlatformData(searchContent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the first ';'-separated entry of the cached history is compared, so a repeat of any
     * other entry is saved again. With history "b;a;", searching "a" compares against "b" and
     * saves; with an empty cache the first piece is "", so any text is saved.
     */
    private void saveHistoryData(String searchContent) {

        //如果当前搜索的不等于最近一条搜索的
        if (!CacheUtil.getHistorySearchContentSp().split(";")[0].equals(searchContent)) {
            //保存到sp
            CacheUtil.saveHistorySearchContent(searchContent + ";");
        }
    }

}
