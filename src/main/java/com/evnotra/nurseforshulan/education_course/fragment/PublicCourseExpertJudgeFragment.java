/*
 * Shows a public course's expert reviews inside the course detail screen, and lets a user with an
 * expert type open the review editor. newInstance stores the course bean as an argument. onCreate
 * reads the course id and edit flag from it, and initView binds the list and the review button.
 * Each onResume posts a request for the first page of reviews. The reply is flattened into one row
 * list in which a header row (layout type 2) comes before each non-empty group: current-version
 * reviews first, then history-version reviews. The host must be a PublicCourseDetailActivity,
 * because onAttach casts to it and failures are shown through its toast.
 */
package com.evnotra.nurseforshulan.education_course.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.education_course.activity.ExpertJudgeActivity;
import com.evnotra.nurseforshulan.education_course.activity.MoreExpertJudgeActivity;
import com.evnotra.nurseforshulan.education_course.activity.PublicCourseDetailActivity;
import com.evnotra.nurseforshulan.education_course.adapter.PublicCourseExpertJudgeAdapter;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExpertAssessRecordVO;
import com.evnotra.nurseforshulan.vo.ExpertReviewClassVO;
import com.evnotra.nurseforshulan.vo.PublicClassAssessVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicCourseExpertJudgeFragment extends BaseFragment implements View.OnClickListener{

    private View rootView;
    /**
     * Course being reviewed, read only from the "bean" argument; onCreate dereferences it
     * unchecked, so the fragment must be built through newInstance.
     */
    private ExpertReviewClassVO vo;
    private PublicCourseDetailActivity detailActivity;
    private Button btn_expertJudge;
    private ListView lv_expertJudge;

    private String id; //课程ID
    private LinearLayout ll_emptyJudge;

    /**
     * Last successful reply; the item listener reads its group lists to decide whether a header
     * opens the full list.
     */
    private PublicClassAssessVO bean;
    private ArrayList<ExpertAssessRecordVO> results;
    /**
     * Flattened rows shared by the adapter and the item listener, so a click position indexes
     * straight into this list.
     */
    private List<ExpertAssessRecordVO> listData = new ArrayList<>();
    private PublicCourseExpertJudgeAdapter dataAdapter;

    private String POST_EXPERT_JGDGE_LIST = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/expertAssessRecord/getByClassIdAndVersionId/index"; //查询专家点评(公开课详情用)
    /**
     * Starts from the course bean, is replaced by the editor's result, and selects both the button
     * text and what is passed to the editor.
     */
    private boolean editAssessFlag; //是否能编辑评审，true表示能，false表示不能

    /**
     * Stores the bean under the same "bean" key that onCreate reads back.
     */
    public static PublicCourseExpertJudgeFragment newInstance(ExpertReviewClassVO vo) {
        PublicCourseExpertJudgeFragment newFragment = new PublicCourseExpertJudgeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean",vo);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            vo = (ExpertReviewClassVO) bundle.getSerializable("bean");
        }
        // Without arguments vo stays null and this dereference throws.
        editAssessFlag = vo.getEditAssessFlag();
        id = String.valueOf(vo.getId());
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflates only once and then reuses the same tree, so the lookups below run again on the
        // cached views.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_public_course_exjudge,null);
        }
        this.lv_expertJudge = (ListView) rootView.findViewById(R.id.lv_expertJudge);
        // Must run after the list view is assigned, since it sets the listener on that field.
        setListClick();
        this.ll_emptyJudge = (LinearLayout)rootView.findViewById(R.id.ll_emptyJudge);
        this.btn_expertJudge = (Button)rootView.findViewById(R.id.btn_expertJudge);
        // Must follow the button lookup because it sets that button's visibility and text.
        initBtn();//按钮初始化
        btn_expertJudge.setOnClickListener(this); //专家点击事件
        return rootView;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Any other host activity causes a ClassCastException here.
        this.detailActivity = (PublicCourseDetailActivity)activity;
    }

    private void setListClick() {
        lv_expertJudge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Header rows also take positions, so i lines up with adapter rows only because
                // both use listData.
                ExpertAssessRecordVO data = listData.get(i);
                if(data.getLayoutType() == 2){ //如果是显示标题栏
                    // Headers are matched by their description text, and only a group holding
                    // three or more reviews navigates. For example, with two current reviews a tap
                    // on the current header does nothing.
                    if(data.getDescription().equals("当前版本") && bean.getRecentVersionAssess().size()>=3){//如果是当前版本
                        Bundle bundle = new Bundle();
                        bundle.putString("classId",String.valueOf(vo.getId()));
                        bundle.putString("classVersionId",String.valueOf(vo.getVersionId()));
                        // Passed as the string "true" or "false" to tell the more-reviews screen
                        // which group to load.
                        bundle.putString("recentVersion","true");
                        TransitionUtil.startActivity(getActivity(), MoreExpertJudgeActivity.class,bundle);
                    }else if(data.getDescription().equals("历史版本") && bean.getOldVersionAssess().size()>=3){
                        Bundle bundle = new Bundle();
                        bundle.putString("classId",String.valueOf(vo.getId()));
                        bundle.putString("classVersionId",String.valueOf(vo.getVersionId()));
                        bundle.putString("recentVersion","false");
                        TransitionUtil.startActivity(getActivity(), MoreExpertJudgeActivity.class,bundle);
                    }
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedState) {
        //数据在onResume()中获取，返回时刷新
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in initData rebuilds the list each time the fragment resumes,
        // including on return from the review editor.
        getData();
    }

    /**
     * 获取专家点评信息
     */
    private void getData() {
        Map<String,String> params = new HashMap<>();
        params.put("classId",id); //课程Id
        params.put("classVersionId",String.valueOf(vo.getVersionId())); //版本Id
        // Asks for the first page of three reviews as a preview; the full list is opened from a
        // header.
        params.put("pageNum","1"); //初始页
        params.put("pageSize","3"); //每页条数
        HttpUtil.sendPostRequest(getActivity(),POST_EXPERT_JGDGE_LIST, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String s) {
                detailActivity.showToast(s);
            }

            @Override
            public void onSucceed(BaseResult result) {
                if(result.isSuccess()){
                    bean = result.toObject(PublicClassAssessVO.class);
                    // Cleared before rebuilding so that repeated resumes do not append duplicate
                    // rows.
                    listData.clear();
                    // When both groups are empty, the placeholder is shown and an empty adapter
                    // replaces any rows from an earlier load.
                    if(bean.getOldVersionAssess().size() == 0 && bean.getRecentVersionAssess().size() == 0){ //判断新老版本数据都为0
                        ll_emptyJudge.setVisibility(View.VISIBLE);
                        dataAdapter = new PublicCourseExpertJudgeAdapter(context,listData);
                        lv_expertJudge.setAdapter(dataAdapter);
                    }else {
                        ll_emptyJudge.setVisibility(View.GONE);
                        // A header is added only for a non-empty group, and its total is that
                        // group's size.
                        if(bean.getRecentVersionAssess().size() != 0){ //现版本数据不为0
                            ExpertAssessRecordVO recentVo = new ExpertAssessRecordVO();
                            recentVo.setLayoutType(2); //显示标头
                            recentVo.setDescription("当前版本"); //当前版本
                            recentVo.setTotal((double)bean.getRecentVersionAssess().size()); //显示数据总数
                            listData.add(recentVo);
                        }
                        for(ExpertAssessRecordVO assess : bean.getRecentVersionAssess()){ //录入现在版本数据
                            // Rows are typed 0 when the flag is exactly "YES" and 1 for any other
                            // value. For example, two current and one old review give five rows:
                            // header (total 2), r1, r2, header (total 1), o1.
                            if(assess.getIsAnonymous().equals("YES")){ //匿名点评
                                assess.setLayoutType(0);
                                listData.add(assess);
                            }else {
                                assess.setLayoutType(1);
                                listData.add(assess);
                            }
                        }
                        if(bean.getOldVersionAssess().size() != 0){ //判断老版本数据不为0，录入数据
                            ExpertAssessRecordVO oldVo = new ExpertAssessRecordVO();
                            oldVo.setLayoutType(2); //显示标头
                            oldVo.setDescription("历史版本"); //历史版本
                            oldVo.setTotal((double)bean.getOldVersionAssess().size()); //显示数据总数
                            listData.add(oldVo);
                        }
                        for(ExpertAssessRecordVO assess : bean.getOldVersionAssess()){//录入老版本数据
                            if(assess.getIsAnonymous().equals("YES")){ //匿名点评
                                assess.setLayoutType(0);
                                listData.add(assess);
                            }else {
                                assess.setLayoutType(1);
                                listData.add(assess);
                            }
                        }

                        // A new adapter is set on each reply instead of notifying the old one.
                        dataAdapter = new PublicCourseExpertJudgeAdapter(context,listData);
                        lv_expertJudge.setAdapter(dataAdapter);
                    }
                }else {
                    // The server's error message is shown when the call returns but is not a
                    // success.
                    detailActivity.showToast(result.getErrMsg());
                }
            }
        });
    }

    /**
     * 按钮显示专家评审标头;
     */
    private void initBtn() {
        //专家类型Id为空或0表示不是专家
        LogUtils.e("是不是专家==","========="+CacheUtil.getUserInfo().getExpertTypeId());
        // A null or zero expert type id means the user is not an expert, and the button is hidden.
        if (CacheUtil.getUserInfo().getExpertTypeId() == null || CacheUtil.getUserInfo().getExpertTypeId() == 0) {//判断本人是不是专家
            btn_expertJudge.setVisibility(View.GONE); //按钮隐藏掉
        } else {
            btn_expertJudge.setVisibility(View.VISIBLE); //按钮显示
            // The editor flag picks the label "编辑评审" (edit) or "专家评审" (new review).
            if (editAssessFlag) { //能编辑评审则为true
                btn_expertJudge.setText("编辑评审");
            } else {
                btn_expertJudge.setText("专家评审");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_expertJudge: //专家评审
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                bundle.putBoolean("editAssessFlag",editAssessFlag); //True表示可编辑
                bundle.putLong("versionId",vo.getVersionId()); //课程版本Id
                Intent intent = new Intent();
                intent.setClass(detailActivity, ExpertJudgeActivity.class);
                intent.putExtras(bundle);
                // Started with request code 100; the result handler below tests the result code
                // against that same number.
                startActivityForResult(intent,100);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, and a missing extra defaults the flag to true.
        if(resultCode == 100){
            editAssessFlag = data.getBooleanExtra("editAssessFlag",true);
            // Re-applies visibility and label so that the button reflects the new flag.
            initBtn();
        }
    }
}
