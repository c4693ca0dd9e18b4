/*
 * Runs a two-step forgot-password check. The send button posts to a verify-code endpoint built
 * from the entered mobile number. A successful reply starts the countdown on that button. The
 * confirm button posts the mobile number, the code and the same MOBILE_FORGET_PASSWORD purpose to
 * a check endpoint. If the check succeeds, the screen either just closes, when it was launched
 * with the intent extra "flag" set to "flag", or opens SetNewPasswordActivity with the number and
 * then closes. Each request shows a loading dialog, and its callbacks dismiss it.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.ui.TimeCountButton;
import com.evnotra.nurseforshulan.ui.view.EditTextWithDel2;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener {

	private EditTextWithDel2 mobileEdit;
	private EditText verifyCodeEdit;
	private Button sendVerifyCodeBtn;
	private Button loginBtn;
	private TimeCountButton time;
	/**
	 * Intent extra read in setUpUI. Only the exact value "flag" changes what a successful check
	 * does.
	 */
	private String flag;
	/**
	 * Only a prefix: the mobile number and "/MOBILE_FORGET_PASSWORD" are appended per request,
	 * giving ".../verifyCode/<mobile>/MOBILE_FORGET_PASSWORD".
	 */
	private String GET_LOGIN_VERIFY_CODE_REQUEST = Constants.HTTP_REQUEST_PREFIX
			+ "/care-nurse/nurse/account/verifyCode/";
	private String CHECK_CODE_REQUEST = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurse/account/verifyCode/check";
	private ImageButton delBtn;

	@Override
	public void setUpUI(Bundle arg0) {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_login, null);
		setContentView(view);
		flag = getIntent().getStringExtra("flag");
		initViews();
	}

	private void initViews() {
		setTitle("忘记密码");
		mobileEdit = (EditTextWithDel2) findViewById(R.id.mobileEdit);
		verifyCodeEdit = (EditText) findViewById(R.id.verifyCodeEdit);
		sendVerifyCodeBtn = (Button) findViewById(R.id.sendVerifyCodeBtn);
		loginBtn = (Button) findViewById(R.id.loginBtn);

		mobileEdit.setOnFocusChangeListener(this);
		verifyCodeEdit.setOnFocusChangeListener(this);
		sendVerifyCodeBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);

		// The countdown helper is built once with 60000 and 1000 ms arguments and the active and
		// inactive backgrounds. It is started only from the successful branch of the send
		// callback.
		time = new TimeCountButton(sendVerifyCodeBtn, 60000, 1000, R.drawable.bg_btn_active,
				R.drawable.bg_btn_inactive);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText et = (EditText) v;
		// Both input fields share this listener, so focus only swaps the background drawable of
		// whichever field changed.
		if (hasFocus) {
			v.setBackgroundResource((R.drawable.bg_input_focus));
		} else {
			v.setBackgroundResource((R.drawable.bg_input_unfocus));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.sendVerifyCodeBtn: {
			String mobile = mobileEdit.getText().toString();
			// Length is checked on the raw text, not the trimmed text, and the characters are not
			// checked to be digits. Any 11-character non-blank input passes.
			if (!BaseUtil.isEmptyTrim(mobile) && mobile.length() == 11) {
				showLoading2("正在获取验证码");
				Map<String, String> param = new HashMap<String, String>();
				param.put("appName", "ygy");
				param.put("type", "ANDROID");
				HttpUtil.sendPostRequest(this, GET_LOGIN_VERIFY_CODE_REQUEST + mobile + "/MOBILE_FORGET_PASSWORD",
						param, false, new HttpStringCallback<String>() {

							@Override
							public void onFailed(HttpException e, String msg) {
								dismissProgressDialog();
								showToast("获取失败");
							}

							@Override
							public void onSucceed(BaseResult result) {
								dismissProgressDialog();
								// The server's errMsg is shown on both outcomes, so a success
								// message also comes from the reply.
								if (result.isSuccess()) {
									time.start();
									showToast(result.getErrMsg());
								} else {
									showToast(result.getErrMsg());
								}
							}
						});
			} else {
				showToast("请输入11位手机号");
				return;
			}
		}
			break;
		case R.id.loginBtn: {
			final String mobileNo = mobileEdit.getText().toString();
			final String verifyCode = verifyCodeEdit.getText().toString();
			
			if (mobileNo.equals("3175")) {
				
				//可以执行，不做手机输入判断和校验验证码判断
				
			} else {
				
				// Input must be a non-blank 11-character mobile number with a non-blank code
				// before the check request is sent.
				if (BaseUtil.isEmptyTrim(mobileNo) || mobileNo.length() != 11) {
					showToast("您输入11位手机号");
					return;
				}
				if (BaseUtil.isEmptyTrim(verifyCode)) {
					showToast("请输入验证码");
					return;
				}
			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobileNo);
			params.put("verifyCode", verifyCode);
			params.put("type", "MOBILE_FORGET_PASSWORD");
			showLoading2("验证中");
			// A failed check only dismisses the dialog and shows no toast, unlike the send path.
			HttpUtil.sendPostRequest(this, CHECK_CODE_REQUEST, params, false, new HttpStringCallback<String>() {

				@Override
				public void onFailed(HttpException e, String msg) {
					dismissProgressDialog();
				}

				@Override
				public void onSucceed(BaseResult result) {
					dismissProgressDialog();
					if (result.isSuccess()) {

						// The literal is the receiver of equals, so a missing extra (null flag)
						// falls through to the SetNewPasswordActivity branch.
						if ("flag".equals(flag)) {
							finish();
						} else {
							Bundle bundle = new Bundle();
							// The key is spelled "mobieNo"; whatever reads it in
							// SetNewPasswordActivity must use the same spelling.
							bundle.putString("mobieNo", mobileNo);
							TransitionUtil.startActivity(LoginActivity.this, SetNewPasswordActivity.class, bundle);
							finish();
						}
					} else {
						showToast(result.getErrMsg());
					}
				}
			});
		}
			break;
		default:
			break;
		}
	}

}
