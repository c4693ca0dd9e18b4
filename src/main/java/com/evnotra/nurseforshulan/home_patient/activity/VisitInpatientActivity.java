/*
 * Sends follow-up missions for one inpatient to a phone number, with a chosen set of disease
 * rules. Rule selection is done in ChooseFollowUpActivity under request code 100; its JSON result
 * replaces dateList and rebuilds the list adapter. Each row's delete button routes back to onClick
 * with the rule id as its tag. The confirm button first checks the phone, then getData checks that
 * rules exist and posts them. On success it broadcasts a reload and finishes. The button colours
 * and the list header track whether any rule is selected.
 */
package com.evnotra.nurseforshulan.home_patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.home_patient.adapter.PatientLineAdapter;
import com.evnotra.nurseforshulan.ui.view.NoScrollListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.DiseaseRuleVO;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitInpatientActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Follow-up push endpoint under the nurse-project prefix, unlike the care-nurse URL below.
     */
    private static final String URL = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/followup/pushFollowupMissions";
    private String              GET_IM_ACCOUNT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/account/getAttributes";
    private String              name;
    private String              accountId;
    private NoScrollListView    mListView;
    private PatientLineAdapter  adapter;
    private EditText            etPhoneNumber;
    private ImageView           ivDelete;
    private RelativeLayout      rlAddInpatient;
    private Button              btnConfirmPush;
    private TextView               tvAddSickness;
    /**
     * Current rule selection; each return from the chooser replaces it, and row deletes shrink it.
     */
    public ArrayList<DiseaseRuleVO> dateList=new ArrayList<>();
    private String              wardName;
    private String              wardId;
    private String              patientInhospitalId;
    private View                rootView;
    private LocalBroadcastManager manager;

    private String pushType;


    @Override
    public void setUpUI(Bundle savedInstanceState)
    {
        // The layout is inflated only once per instance.
        if (rootView == null) {
            rootView = LayoutInflater.from(this).inflate(R.layout.activity_visit_inpatient, null);
        }
        manager=LocalBroadcastManager.getInstance(VisitInpatientActivity.this);

        setContentView(rootView);
        Bundle bundle=getIntent().getExtras();
        name = bundle.getString("name", "");
        // Read as a long and turned into text, so a missing extra becomes "0"; wardId instead
        // defaults to the string "0".
        patientInhospitalId = ""+getIntent().getExtras().getLong("patientInhospitalId",0);
        wardId = bundle.getString("wardId", "0");
        pushType = bundle.getString("pushType", "");
        setTitle("随访-" + name);


        initViews();
    }

    private void initViews()
    {
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        rlAddInpatient = (RelativeLayout) findViewById(R.id.rl_add_inpatient);
        mListView = (NoScrollListView) findViewById(R.id.list_view);
        btnConfirmPush = (Button) findViewById(R.id.btn_confirm_push);
        tvAddSickness=(TextView)findViewById(R.id.tv_add_sickness);

        ivDelete.setOnClickListener(this);
        rlAddInpatient.setOnClickListener(this);
        btnConfirmPush.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.iv_delete:
                etPhoneNumber.setText("");
                break;
            case R.id.rl_add_inpatient:
                // Passes the current selection as a JSON string under "datelist"; the answer comes
                // back in onActivityResult with code 100.
                String datelist = JSON.toJSONString(dateList);
                Bundle bundle=new Bundle();
                bundle.putSerializable("datelist",datelist);
                TransitionUtil.startActivityForResult(this, ChooseFollowUpActivity.class,bundle,100);
                break;
            case R.id.btn_confirm_push:
                // Loading starts before validation, so every exit path must dismiss it: bad phone,
                // no rules, and request failure or success.
                showLoading2("");
                // Only the trimmed length is checked, not the digits. Trim removes only outer
                // spaces, so "138 0000 0000" has length 13 and is rejected.
                if (!BaseUtil.isEmptyTrim(etPhoneNumber.getText().toString().trim()) && etPhoneNumber.getText().toString().trim().length() == 11) {
                    getData();
                } else {
                    dismissProgressDialog();
                    showToast("您输入11位手机号");
                }
                break;
            // Rows send their delete clicks here because the adapter is given this activity as its
            // click listener; the tag holds the rule id.
            case R.id.btn_delete_item:
                String id = (String) v.getTag();
                delItem(id);
                break;
            default:
                break;
        }
    }
    /**
     * Removes rules whose ruleId equals id and redraws the list. When none remain, it greys the
     * push button and hides the header.
     */
    private void delItem(String id){
        for(int i=0;i<dateList.size();i++){
            if(dateList.get(i).getRuleId().equals(id)){
                dateList.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
        if(dateList.size()<=0){
            btnConfirmPush.setBackgroundResource(R.color.status_gray_btn);
            btnConfirmPush.setTextColor(getResources().getColor(R.color.status_gray_fount));
            tvAddSickness.setVisibility(View.GONE);
        }

    }

    private void getData()
    {

        // With no rules, no request is sent; the button is greyed and a toast asks for a disease
        // to be chosen.
        if(dateList.size()<=0){
            btnConfirmPush.setBackgroundResource(R.color.status_gray_btn);
            btnConfirmPush.setTextColor(getResources().getColor(R.color.status_gray_fount));
            dismissProgressDialog();
            showToast("选择疾病推送");
        }else{
            WebAccountVO webAccountVO = CacheUtil.getUserInfo();
            String ruleIds ="";
            for(int i = 0;i<dateList.size();i++){
                // Rule ids 3 and 7 give "3,7," before the last comma is cut.
                ruleIds = ruleIds.concat(dateList.get(i).getRuleId()+",");
            }
            if(ruleIds.length()>0){
                // The trailing comma is cut, so ids 3 and 7 are sent as "3,7".
                ruleIds = ruleIds.substring(0,ruleIds.length()-1);
            }
            Map<String, String> params = new HashMap<>();
            params.put("hsptId", String.valueOf(webAccountVO.getHospital().getId()));
            params.put("nurseId", CacheUtil.getUserId());
            params.put("nurseName", String.valueOf(webAccountVO.getName()));
            params.put("patientInhospitalId", patientInhospitalId);
            params.put("patientName", name);
            params.put("role",String.valueOf(CacheUtil.getUserInfo().getLevel()));
            params.put("phone", etPhoneNumber.getText().toString().trim());
            params.put("ruleIds", ruleIds);
            // pushType is forwarded only when it is "1" or "2"; any other value leaves the
            // parameter out.
            if("1".equals(pushType)){
                params.put("pushType", "1");
            }else if("2".equals(pushType)){
                params.put("pushType", "2");
            }
            HttpUtil.sendPostRequest(this, URL, params, false, new HttpStringCallback<String>() {
                @Override
                public void onFailed(HttpException exception, String msg) {
                    LogUtils.e("network error! " + msg);
                    dismissProgressDialog();
                }
                @Override
                public void onSucceed(BaseResult result) {
                    LogUtils.e(result);
                    // The server's message is shown as a toast even on success; listeners for the
                    // action reload, and the screen closes.
                    if (result.isSuccess()) {
                        dismissProgressDialog();
                        showToast(result.getErrMsg());
                        Intent intent=new Intent();
                        intent.setAction("RELOAD_OUT_PATIENT_CLASSES");
                        manager.sendBroadcast(intent);
                        finish();
                    } else {
                        dismissProgressDialog();
                        showToast(result.getErrMsg());
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case 100:
                // Handled for any result code. data must carry "checkedVoJsonStr", which Gson
                // turns into a list of DiseaseRuleVO.
                String str=data.getExtras().getString("checkedVoJsonStr");
                dateList=(ArrayList)new Gson().fromJson(str,new TypeToken<List<DiseaseRuleVO>>(){}.getType());
                if(dateList.size()<=0){
                    btnConfirmPush.setBackgroundResource(R.color.status_gray_btn);
                    btnConfirmPush.setTextColor(getResources().getColor(R.color.status_gray_fount));
                    tvAddSickness.setVisibility(View.GONE);
                }else{
                    btnConfirmPush.setBackgroundResource(R.color.status_blue_btn);
                    btnConfirmPush.setTextColor(getResources().getColor(R.color.white));
                    tvAddSickness.setVisibility(View.VISIBLE);
                }
                // A new adapter is built on each return, and this activity is registered again as
                // its row click listener.
                adapter = new PatientLineAdapter(this,dateList);
                adapter.setClickListener(VisitInpatientActivity.this);
                mListView.setAdapter(adapter);
                LogUtils.d(dateList.size());
              break;
        }
    }

}
