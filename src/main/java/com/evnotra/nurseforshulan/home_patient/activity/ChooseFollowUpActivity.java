/*
 * Lets the user pick disease follow-up rules. Rules chosen on the previous screen arrive as a JSON
 * string and are loaded into the adapter's static checkedVo list. The full rule list for the
 * user's department, hospital and level is then fetched and grouped by department. The static
 * checkedVo list is the state shared with ChooseFollowUpAdapter: it is filled before the request,
 * read when the screen closes, and cleared in finish so the next opening starts empty. Any call to
 * finish, including the confirm button's, returns the checked rules as JSON under
 * "checkedVoJsonStr" with RESULT_OK.
 */
package com.evnotra.nurseforshulan.home_patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.home_patient.adapter.ChooseFollowUpAdapter;
import com.evnotra.nurseforshulan.ui.view.ReboundListView;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.DiseaseRuleVO;
import com.evnotra.nurseforshulan.vo.WebAccount;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * [添加疾病随访]
 */
public class ChooseFollowUpActivity extends BaseActivity implements View.OnClickListener {
    private View rootView;
    private ReboundListView mListView;
    private ChooseFollowUpAdapter adapter;
    /**
     * Rules returned by the server; they replace this list on success and sortDataByDepart
     * reorders them in place.
     */
    private ArrayList<DiseaseRuleVO> data = new ArrayList<DiseaseRuleVO>();
    private TextView tvSureChooseFollowup;
    private static final String URL =
            Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/followup/getRuleAndDiseases";
    private String lastListStr;
    /**
     * Rules passed in by the caller; their isCheck flags are carried onto the server rules that
     * have the same ruleId.
     */
    private ArrayList<DiseaseRuleVO> lastList = new ArrayList<DiseaseRuleVO>();
    private WebAccount webAccount;

    @Override
    public void setUpUI(Bundle arg0) {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_choose_follow_up, null);
        setContentView(rootView);
        setTitle("添加疾病随访");
        findViews();
        // getData must run before the request so checkedVo already holds the earlier selection
        // when the adapter is built.
        getData();
        getNetWorkData();
    }

    private void findViews() {
        mListView = (ReboundListView) findViewById(R.id.lv_choose_followup);
        tvSureChooseFollowup = (TextView) findViewById(R.id.tv_sure_choose_followup);
        tvSureChooseFollowup.setOnClickListener(this);
    }

    /**
     * 获取上一界面所传过来的数据 并跟当前数据对比
     * （将上一界面具有的数据在此界面勾选）
     */
    private void getData() {
        // The extra is a JSON array string of DiseaseRuleVO; without an extras bundle or this key,
        // the toString call below throws.
        lastListStr = (String) getIntent().getExtras().getSerializable("datelist");// 获取数据
        LogUtils.e(lastListStr.toString());
        lastList = (ArrayList<DiseaseRuleVO>) JSON.parseArray(lastListStr, DiseaseRuleVO.class);
        // checkedVo is static, so anything left from an earlier screen is removed before the
        // caller's selection is copied in.
        ChooseFollowUpAdapter.checkedVo.clear();// 先将适配器中的集合清空
        ChooseFollowUpAdapter.checkedVo.addAll(lastList);
    }

    private void getNetWorkData() {
        Map<String, String> params = new HashMap<String, String>();
        WebAccountVO webAccountVO = CacheUtil.getUserInfo();
        Long deptId = webAccountVO.getDept().getId();
        LogUtils.e(deptId + "");
        Long hsptId = webAccountVO.getHospital().getId();
        LogUtils.e(hsptId + "");
        int level = webAccountVO.getLevel();
        LogUtils.e(level + "");
        params.put("deptId", deptId + "");
        params.put("hsptId", hsptId + "");
        // The user's level is sent as the role parameter.
        params.put("role", level + "");
        showLoading2("");
        HttpUtil.sendPostRequest(this, URL, params, false, new HttpStringCallback<String>() {

            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                LogUtils.e("network error! " + msg);
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();

                LogUtils.e(result);// 打印服务器返回结果
                if (result.isSuccess()) {

                    data = (ArrayList<DiseaseRuleVO>) result.toArray(DiseaseRuleVO.class);
                    sortDataByDepart();// 给adapter对象赋值前，将data按照科室归类，并在每类中的第一个实体对象上设设置标志位为真
                    adapter = new ChooseFollowUpAdapter(ChooseFollowUpActivity.this, data);
                    mListView.setAdapter(adapter);
                    LogUtils.e(data.size() + "");
                    // Every server rule whose ruleId equals one in the caller's list takes that
                    // entry's isCheck; when ids repeat, each match receives the flag.
                    for (DiseaseRuleVO v0 : lastList) {

                        for (DiseaseRuleVO v1 : data) {
                            if (v0.getRuleId().equals(v1.getRuleId())) {
                                v1.isCheck = v0.isCheck;
                            }
                        }
                    }
                } else {
                    LogUtils.e("success is false");
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    /**
     * 将获取到的数据逐条加进多值映射中，根据键值科室ID进行归类，并在相同科室中的第一个设置标志位为真
     */
    private void sortDataByDepart() {
        // ArrayListMultimap keeps rules in arrival order within each department, but its key order
        // need not follow the input, so departments may come out in a different sequence. Example:
        // A(d1), B(d2), C(d1) becomes groups d1:[A, C] and d2:[B], with A and B flagged.
        Multimap<String, DiseaseRuleVO> map = ArrayListMultimap.create();
        for (DiseaseRuleVO diseaseRuleVO : data) {
            map.put(diseaseRuleVO.getDeptId(), diseaseRuleVO);
        }
        data.clear();
        Set<String> keys = map.keySet();
        for (String str : keys) {
            Collection<DiseaseRuleVO> cl = map.get(str);
            // The copy holds the same rule objects, so flagging its first element flags the rule
            // that is added back to data; every key has at least one value, so get(0) cannot fail.
            ArrayList<DiseaseRuleVO> al = new ArrayList<DiseaseRuleVO>(cl);
            al.get(0).isShowDeptName = true;
            data.addAll(cl);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure_choose_followup:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        List<DiseaseRuleVO> checkedVo = ChooseFollowUpAdapter.checkedVo;

        String checkedVoJsonStr = JSON.toJSONString(checkedVo);
        LogUtils.e(checkedVoJsonStr);

        intent.putExtra("checkedVoJsonStr", checkedVoJsonStr);
        setResult(RESULT_OK, intent);

        // Cleared after serialising so the static list does not carry this selection into another
        // screen.
        ChooseFollowUpAdapter.checkedVo.clear();
        super.finish();
    }

}
