/*
 * Second step of a password reset: the screen shows the cached account's phone number, partly
 * masked, and asks the server to text a verification code. It then has the server check the
 * entered code, and on success opens ForciblySetNewPasswordActivity and finishes. A check extra in
 * the intent can hide the back button and block the back key.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.ui.TimeCountButton;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码中输入验证码的页面
 */
@ActionLog(currentId = "30802")
public class CheckVerificationPwActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener {
	/** 手机号码,验证码,确认按钮,获取验证码按钮 */
	private TextView tvPhone;
	private EditText etVerifyCode;
	private Button btnLogin;
	private Button btnSendVerifyCode;
	private TimeCountButton timeBtn;
	
	private WebAccountVO accountVO;
	
	private String checkPassword;
	

	/**
	 * The account's mobile number and the code type are appended to this prefix to form the send
	 * URL.
	 */
	private String GET_LOGIN_VERIFY_CODE_REQUEST = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurse/account/verifyCode/";

	private String CHECK_CODE_REQUEST = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurse/account/verifyCode/check";
	
	@Override
	public void setUpUI(Bundle savedInstanceState) {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_check_verification_pw, null);
		setContentView(view);
		setTitle("重置密码");
		
		initViews();
		
		AnnotationScanner.inject(this);
	}
	
	@Override
	public void onBackPressed() {
		// Back works only when no check extra was passed; any non-empty value blocks it, while
		// only the value check also hides the back button.
		if(BaseUtil.isEmpty(checkPassword)){
			super.onBackPressed();
		}
	}

	/** 初始化控件 */
	private void initViews() {
		
		accountVO = CacheUtil.getUserInfo();
		etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
		btnSendVerifyCode = (Button) findViewById(R.id.btn_send_verify_code);
		btnLogin = (Button) findViewById(R.id.btn_login);
		
		etVerifyCode.setOnFocusChangeListener(this);

		btnSendVerifyCode.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		
		// Counts down 60 seconds in one-second ticks, switching the button between the active and
		// inactive backgrounds; it starts only after the server accepts a send.
		timeBtn = new TimeCountButton(btnSendVerifyCode, 60 * 1000, 1000, R.drawable.bg_btn_active,
				R.drawable.bg_btn_inactive);
		
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		
		if(!BaseUtil.isEmpty(accountVO.getMobile())){
			// The number 3175 and numbers shorter than 11 characters are shown in full.
			if("3175".equals(accountVO.getMobile())){
				tvPhone.setText("当前手机号："+accountVO.getMobile());
			}else if(accountVO.getMobile().length() < 11){
				tvPhone.setText("当前手机号："+accountVO.getMobile());
			}else{
				// Keeps the first three characters and those at positions 7 to 10, so 13812345678
				// becomes 138****5678; anything after the eleventh character is dropped.
				tvPhone.setText("当前手机号："+accountVO.getMobile().substring(0, 3)+"****"+accountVO.getMobile().substring(7, 11));
			}
		}else{
			tvPhone.setText("当前手机号：");
			showToast("手机号为空，不能重置密码！");
		}
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			checkPassword = bundle.getString("check");
			if("check".equals(checkPassword)){
				setBackViewGone();
			}
		}
	}


	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		EditText text = ((EditText) view);
		if (hasFocus) {
			view.setBackgroundResource(R.drawable.bg_input_focus);
		} else {
			view.setBackgroundResource(R.drawable.bg_input_unfocus);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 发送验证码
		case R.id.btn_send_verify_code:
			// An accepted send shows the server's message and starts the countdown; a rejected one
			// shows the message only.
			showLoading2("正在获取验证码");
			Map<String, String> param = new HashMap<String, String>();
			param.put("appName", "ygy");
			param.put("type", "ANDROID");
			HttpUtil.sendPostRequest(CheckVerificationPwActivity.this, GET_LOGIN_VERIFY_CODE_REQUEST + accountVO.getMobile()+"/MOBILE_FORGET_PASSWORD", param, false, new HttpStringCallback<String>() {
				@Override
				public void onFailed(HttpException exception, String error) {
					dismissProgressDialog();
					showToast("获取失败");
				}

				@Override
				public void onSucceed(BaseResult result) {
					dismissProgressDialog();
					if (result.isSuccess()) {
						timeBtn.start();
						showToast(result.getErrMsg());
					} else {
						showToast(result.getErrMsg());
					}
				}
			});
			break;
		// 重置（下一步）	
	case R.id.btn_login:
			// 获取手机号码
			final String mobileNo = accountVO.getMobile();
			// 获取输入的验证码
			String verifyCode = etVerifyCode.getText().toString();
			// 号码 3175 跳过手机号和验证码校验
			if(!"3175".equals(mobileNo)){
				// 手机号未填写或不是11位
				if (BaseUtil.isEmptyTrim(mobileNo) || mobileNo.length() != 11) {
					showToast("您输入11位手机号");
					return;
				}
				// 验证码未填写
				if (BaseUtil.isEmptyTrim(verifyCode)) {
					showToast("请输入验证码");
					return;
				}
			}
			// 忘记密码验证
			Map<String, String> params = new HashMap<String, String>();
			// For 3175 the code may still be empty here, since the checks above are skipped for
			// it.
			params.put("mobile", mobileNo);
			params.put("verifyCode", verifyCode);
			params.put("type", "MOBILE_FORGET_PASSWORD");
			showLoading2("验证中");
			HttpUtil.sendPostRequest(CheckVerificationPwActivity.this, CHECK_CODE_REQUEST, params, false, new HttpStringCallback<String>() {
		        @Override
		        public void onFailed(HttpException exception, String error){
		          	// A network failure only closes the dialog and shows nothing to the user.
		          	dismissProgressDialog();
		        }
		        @Override
		        public void onSucceed(BaseResult result){
		          	dismissProgressDialog();
		          	if (result.isSuccess()) {
						
						Bundle bundle = new Bundle();
						// The key is spelled mobieNo, so the next screen must read it under
						// exactly that name.
						bundle.putString("mobieNo", mobileNo);
						TransitionUtil.startActivity(CheckVerificationPwActivity.this, ForciblySetNewPasswordActivity.class, bundle);
						// Finishing removes this step from the back stack, so going back from the
						// new-password screen does not return here.
						finish();
					} else {
						showToast(result.getErrMsg());
					}
		        }
		    });
			
			break;
		}
	}
}
