/*
 * Lets a user set a new password for the phone number passed in the "mobieNo" intent extra, after
 * checking two typed entries locally. onClick either clears a field through its delete button or,
 * on finish, runs the checks in order and stops at the first failure with a toast. Only when all
 * checks pass does setPassword post the number and the hashed password to the forgetPassword
 * endpoint. On success it opens LoginPasswordActivity and finishes this screen.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.LoginPasswordActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.MD5Util;
import com.evnotra.nurseforshulan.utils.RegexUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

public class SetNewPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText edt_newPassword1,edt_newPassword2;
	private ImageButton delBtn1,delBtn2;
	private Button btn_finish;
	private String mobieNo;

	private String SET_PASSWORD_REQUEST = Constants.HTTP_REQUEST_PREFIX+"/care-nurse/nurse/account/forgetPassword";

	@Override
	public void setUpUI(Bundle arg0) {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_set_new_password, null);
		setContentView(view);
		setTitle("设置新密码");
		// The number is read once here and forwarded unchanged as the "mobile" parameter; this
		// screen does not validate it.
		mobieNo = getIntent().getStringExtra("mobieNo");
		Log.e("手机号","====================="+mobieNo);
		initViews();
	}
	/**
	 * @Description: 初始化控件
	 * @return void
	 */
	private void initViews() {
		edt_newPassword1 = (EditText) findViewById(R.id.edt_newPassword1);
		delBtn1 = (ImageButton) findViewById(R.id.delBtn1);
		delBtn1.setOnClickListener(this);
		edt_newPassword2 = (EditText) findViewById(R.id.edt_newPassword2);
		delBtn2 = (ImageButton) findViewById(R.id.delBtn2);
		delBtn2.setOnClickListener(this);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delBtn1:
			edt_newPassword1.setText("");
			break;
		case R.id.delBtn2:
			edt_newPassword2.setText("");
			break;
		case R.id.btn_finish:
			String newPassword1 = edt_newPassword1.getText().toString();
			String newPassword2 = edt_newPassword2.getText().toString();

			// The order is: blank after trimming, then length, then the RegexUtil pattern, then
			// equality. The length test rejects 5 and 17 characters but accepts 6 through 16. Only
			// the first entry is checked for form; the second must merely equal it exactly, so a
			// trailing space in one field makes them differ.
			if (BaseUtil.isEmptyTrim(newPassword1)) {
					showToast("请您输入新密码");
					return;
				}else if(newPassword1.length()<6||newPassword1.length()>16){
					showToast("密码长度6到20位，必须是字母+数字组合");
					return;
				}
			else if (!RegexUtil.checkPasswd(newPassword1)) {
			            showToast("您的密码必须包含字母和数字！");
			            return;
			        }
			if (!newPassword1.equals(newPassword2)) {
					showToast("两次密码输入不一致，请重新输入!");
					return;
				}

			setPassword(mobieNo,newPassword1);
			break;
		default:
			break;
		}
	}

	private void setPassword(String mobieNo, String newPassword1) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("mobile",mobieNo);
		// Only the MD5Util digest of the password is sent, never the typed text itself.
		params.put("newPassword", MD5Util.getMD5Str(newPassword1));
		showLoading2("正在登录中");
		HttpUtil.sendPostRequest(SetNewPasswordActivity.this, SET_PASSWORD_REQUEST, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException error, String error_msg) {
				dismissProgressDialog();
				showToast( error_msg);
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				// On success the server message is shown even though it comes from getErrMsg, then
				// the login screen opens and this activity finishes. On failure the user stays
				// here to retry.
				if (result.isSuccess()) {
					showToast(result.getErrMsg());
					TransitionUtil.startActivity(SetNewPasswordActivity.this, LoginPasswordActivity.class);
					finish();
				} else {
					showToast(result.getErrMsg());
				}
			}

		});
	}

}
