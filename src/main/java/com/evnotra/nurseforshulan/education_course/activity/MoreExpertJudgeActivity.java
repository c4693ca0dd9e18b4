/*
 * Shows the paged expert review records of one course version, titled by the recentVersion extra.
 * setUpUI reads classId, classVersionId and recentVersion from the intent, then initView wires
 * refresh and load-more on the list and fetches page 1. getData posts those three values with
 * paging, parses the response data into ExpertAssessRecordVO objects, tags each with a layout type
 * by its anonymity flag, and either replaces or extends listData.
 */
package com.evnotra.nurseforshulan.education_course.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.education_course.adapter.PublicCourseExpertJudgeAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExpertAssessRecordVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreExpertJudgeActivity extends BaseActivity {

    private View rootView;
    private XListView lv_moreJudge;
    private PublicCourseExpertJudgeAdapter dataAdapter;

    /**
     * Last fetched page only; listData holds all pages shown by the adapter.
     */
    private ArrayList<ExpertAssessRecordVO> results;

    private String classId;
    private String classVersionId;
    /**
     * Kept as a string; exactly "true" picks the current-version title and any other value the
     * history title, and it is also sent as a request param.
     */
    private String recentVersion;

    //获取课程评审记录
    private String GET_BY_CLASSIDANDVERSIONID_EXPERTJUDGE = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/expertAssessRecord/getByClassIdAndVersionId/page";

    private int pageNum = 1;
    private int pageSize = 10;

    private List<ExpertAssessRecordVO> listData = new ArrayList<ExpertAssessRecordVO>();

    @Override
    public void setUpUI(Bundle arg0) {
        // The root view is inflated only once, so a repeated setUpUI reuses it.
        if(rootView == null) {
            rootView = LayoutInflater.from(this).inflate(
                    R.layout.activity_more_expertjudge, null);
        }
        setContentView(rootView);
        classId = getIntent().getExtras().getString("classId", "");
        classVersionId = getIntent().getExtras().getString("classVersionId", "");
        recentVersion = getIntent().getExtras().getString("recentVersion", "");
        if(recentVersion.equals("true")){
            setTitle("当前版本评审");
        }else{
            setTitle("历史版本评审");
        }
        initView();
    }

    private void initView() {

        lv_moreJudge = (XListView) rootView.findViewById(R.id.lv_moreJudge);
        lv_moreJudge.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to page 1 and re-enables load-more, which an empty page switches
                // off.
                pageNum = 1;
                lv_moreJudge.setPullLoadEnable(true);
                lv_moreJudge.setPullRefreshEnable(true);
                getData();
            }

            @Override
            public void onLoadMore() {
                // Load-more always advances the page; a failed request steps it back.
                pageNum++;
                getData();
            }
        });

        lv_moreJudge.setPullLoadEnable(true);
        getData();
    }

    private void getData(){
        showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("classId", classId);
        params.put("classVersionId", classVersionId);
        params.put("recentVersion", recentVersion);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageNum", String.valueOf(pageNum));
        HttpUtil.sendPostRequest(this, GET_BY_CLASSIDANDVERSIONID_EXPERTJUDGE,params,false,new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                // Undoing the increment keeps the next load-more on the same page, e.g. failing on
                // page 2 returns pageNum to 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                lv_moreJudge.stopLoadMore();
                lv_moreJudge.stopRefresh();
                dismissProgressDialog();
            }

            @Override
            public void onSucceed(BaseResult result) {
                lv_moreJudge.stopLoadMore();
                lv_moreJudge.stopRefresh();
                dismissProgressDialog();
                if(result.isSuccess()){
                    // Records are parsed from the string form of the whole data field with
                    // fastjson, not from a named key inside it.
                    results = (ArrayList<ExpertAssessRecordVO>) JSON.parseArray(result.getData().toString(), ExpertAssessRecordVO.class);
                    if(BaseUtil.isEmpty(results)){
                        lv_moreJudge.setPullLoadEnable(false);
                    }
                    // Page 1 clears listData and binds a new adapter; later pages append and
                    // notify the current adapter.
                    if (pageNum == 1) {
                        listData.clear();
                        for(ExpertAssessRecordVO clazz : results){
                            // Records whose isAnonymous equals "YES" get layout type 0 and all
                            // others type 1; the flag is read directly, so every record is
                            // expected to carry it.
                            if(clazz.getIsAnonymous().equals("YES")){
                                clazz.setLayoutType(0);
                                listData.add(clazz);
                            }else{
                                clazz.setLayoutType(1);
                                listData.add(clazz);
                            }
                        }
                        dataAdapter = new PublicCourseExpertJudgeAdapter(MoreExpertJudgeActivity.this, listData);
                        lv_moreJudge.setAdapter(dataAdapter);
                    } else {
                        for(ExpertAssessRecordVO clazz : results){
                            if(clazz.getIsAnonymous().equals("YES")){
                                clazz.setLayoutType(0);
                                listData.add(clazz);
                            }else{
                                clazz.setLayoutType(1);
                                listData.add(clazz);
                            }
                        }
                        dataAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }
}
