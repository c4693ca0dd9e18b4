/*
 * Logs a nurse in with a mobile number and password. login checks both fields and sends the mobile
 * number and the MD5 of the password to the care-nurse login endpoint. On success it caches the
 * account, its token and the logged-in flag, and records whether the typed password was weak. It
 * then opens MainActivity and finishes. The other two links open LoginActivity for a forgotten
 * password and SealDealActivity.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.personal_center.activity.LoginActivity;
import com.evnotra.nurseforshulan.personal_center.activity.SealDealActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.MD5Util;
import com.evnotra.nurseforshulan.utils.RegexUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号+密码登录
 */
public class LoginPasswordActivity extends BaseActivity implements View.OnClickListener {

	private static final String LOGIN_REQUEST = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurse/account/login";

	private EditText etMobile;
	private EditText etPassword;
	private Button btnLogin;
	private TextView tvForgetPassword;
	private TextView tvSealDeal;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_password);
		setTitle("登录");
		setBackViewGone();
		disableSlideBack();

		etMobile = (EditText) findViewById(R.id.et_mobile);
		etPassword = (EditText) findViewById(R.id.et_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
		tvSealDeal = (TextView) findViewById(R.id.tv_seal_deal);
		btnLogin.setOnClickListener(this);
		tvForgetPassword.setOnClickListener(this);
		tvSealDeal.setOnClickListener(this);

		String account = CacheUtil.getUserAccount();
		// The value "0" is treated as no stored account and is not put into the field.
		if (!"0".equals(account)) {
			etMobile.setText(account);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				login();
				break;
			case R.id.tv_forget_password:
				TransitionUtil.startActivity(this, LoginActivity.class);
				break;
			case R.id.tv_seal_deal:
				TransitionUtil.startActivity(this, SealDealActivity.class);
				break;
			default:
				break;
		}
	}

	private void login() {
		String mobile = etMobile.getText().toString().trim();
		// The mobile number is trimmed before sending, but the password is used exactly as typed.
		final String password = etPassword.getText().toString();
		if (BaseUtil.isEmptyTrim(mobile)) {
			showToast("请输入手机号");
			return;
		}
		if (BaseUtil.isEmptyTrim(password)) {
			showToast("请输入密码");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		// Only the MD5 string from MD5Util is sent. The plain text stays in the final local only
		// for the strength check in the callback.
		params.put("password", MD5Util.getMD5Str(password));
		showLoadingDiag("正在登录中");
		HttpUtil.sendPostRequest(this, LOGIN_REQUEST, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException error, String msg) {
				dismissProgressDialog();
				showToast(msg);
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				if (!result.isSuccess()) {
					showToast(result.getErrMsg());
					return;
				}
				WebAccountVO account = result.toObject(WebAccountVO.class);
				// Everything is cached before MainActivity starts, because
				// MainActivity.checkPassWord later reads the weak-password flag from the cache.
				CacheUtil.saveUserInfo(account);
				CacheUtil.saveToken(account.getToken());
				CacheUtil.saveLoginState(true);
				// 弱密码(非字母+数字组合)登录后须先重置密码
				CacheUtil.saveSimplePassword(!RegexUtil.checkPasswd(password));
				TransitionUtil.startActivity(LoginPasswordActivity.this, MainActivity.class);
				// Finishing removes the login page from the back stack, so pressing back on the
				// main page does not return here.
				finish();
			}
		});
	}
}
