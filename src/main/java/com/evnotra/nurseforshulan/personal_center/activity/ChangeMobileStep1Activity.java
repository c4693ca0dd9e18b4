/*
 * First step of changing the account's mobile number. It shows the current number from the cached
 * user info in masked form and requests a verification code for that number. It then sends the
 * typed code to the server to check it. When the check succeeds it opens step two with the code in
 * the bundle. The screen stays open underneath, so back from step two returns here.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.ui.TimeCountButton;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

public class ChangeMobileStep1Activity extends BaseActivity implements View.OnClickListener {
	
	private EditText oldVerifyCodeEdit;
	private Button oldVerifyCodeBtn, nextStepBtn;
	private TextView oldMobile;
	/**
	 * mobile is read once in setUpUI and reused in the code-request URL.
	 */
	private String verifyCode,mobile;
	private TimeCountButton time;
	/**
	 * The phone number and the code type are appended to this prefix as path segments.
	 */
	private String GET_VERIFY_CODE_URL = Constants.HTTP_REQUEST_PREFIX+"/care-nurse/nurse/account/verifyCode/";
	private String VERIFY_OLD_MOBILE_URL = Constants.HTTP_REQUEST_PREFIX+"/care-nurse/nurse/account/verifyCode/check";

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		View view = getLayoutInflater().inflate(R.layout.activity_change_mobile_step1, null);
		setContentView(view);
		setTitle("更改手机号");
		oldVerifyCodeEdit  = (EditText) findViewById(R.id.old_verify_code_edit);
		oldVerifyCodeBtn = (Button) findViewById(R.id.old_verify_code_btn);
		nextStepBtn = (Button) findViewById(R.id.next_step_btn);
		oldMobile = (TextView) findViewById(R.id.old_mobile);
		
		oldVerifyCodeBtn.setOnClickListener(this);
		nextStepBtn.setOnClickListener(this);
		mobile = CacheUtil.getUserInfo().getMobile();
		if(BaseUtil.isEmpty(mobile)){
			oldMobile.setText("");
		}else{
			// Needs a number of at least 11 characters, or substring throws; for 13812345678 the
			// label becomes 138****5678.
			String preMobile = mobile.substring(0, 3);
			String endMobile = mobile.substring(7,11);
			oldMobile.setText(preMobile+"****"+endMobile);
		}
		
		// The button is handed to TimeCountButton together with its active and inactive
		// backgrounds; time.start below drives it.
		time = new TimeCountButton(oldVerifyCodeBtn, 60000, 1000,R.drawable.bg_btn_active,R.drawable.bg_btn_inactive);
		
	}

	@Override
	public void onClick(View v) {
		// Declared outside the switch because the two cases build their maps separately.
		Map<String, String> params = null;
		switch (v.getId()) {
		case R.id.old_verify_code_btn:
			showLoading2("");
			Map<String,String> param = new HashMap<String,String>();
			// appName and type go in the POST body, while the target number and the purpose
			// MOBILE_RESET_MOBILENO_SELF are in the path.
			param.put("appName", "ygy");
			param.put("type", "ANDROID");
			HttpUtil.sendPostRequest(this, GET_VERIFY_CODE_URL+mobile+"/MOBILE_RESET_MOBILENO_SELF", param, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String errMsg) {
				dismissProgressDialog();
			}
			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				showToast(result.getErrMsg());
			}
		});
			// Starts as soon as the request is sent, not when it answers, so it runs even if the
			// request fails.
			time.start();
			break;
		case R.id.next_step_btn:
			verifyCode = oldVerifyCodeEdit.getText().toString();
			// Only emptiness is checked on the client; the server decides whether the code is
			// correct.
			if(BaseUtil.isEmpty(verifyCode)){
				showToast("请填写验证码");
				return;
			}
			params = new HashMap<String, String>();
			params.put("verifyCode", verifyCode);
			// The number is read from the cache again here rather than from the mobile field.
			params.put("mobile", CacheUtil.getUserInfo().getMobile());
			params.put("type", "MOBILE_RESET_MOBILENO_SELF");
			HttpUtil.sendPostRequest(this, VERIFY_OLD_MOBILE_URL, params, false, new HttpStringCallback<String>() {

				// No loading dialog is shown for this request, so there is nothing to dismiss on
				// failure.
				@Override
				public void onFailed(HttpException exception, String errMsg) {

				}

				@Override
				public void onSucceed(BaseResult result) {
					// Step two opens only when the server accepts the code; otherwise its error
					// message is shown.
					if (result.isSuccess()) {
						Bundle bundle = new Bundle();
						bundle.putString("verifyCode", verifyCode);
						TransitionUtil.startActivity(ChangeMobileStep1Activity.this, ChangeMobileStep2Activity.class,bundle);
					} else {
						showToast(result.getErrMsg());
					}
				}

			});
			break;
		}
		
	}
	
}
