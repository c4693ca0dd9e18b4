/*
 * Second step of changing the mobile number. The user types the new number and requests a code
 * sent to it, then submits the number and code together with the old number from the cache. On
 * success the cached user info is updated with the new number. Both input boxes switch background
 * when focus enters or leaves. Both network calls show a loading dialog and dismiss it in both
 * callbacks.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.ui.TimeCountButton;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

public class ChangeMobileStep2Activity extends BaseActivity implements View.OnFocusChangeListener,View.OnClickListener{
	
	private Button newVerifyCodeBtn,submitBtn;
	private EditText newMobileEdit,newVerifyCodeEdit;
	/**
	 * Shared between the click handler and the success callback, which reads the value held when
	 * the response arrives.
	 */
	private String newMobile;
	private TimeCountButton time;
	private String GET_VERIFY_CODE = Constants.HTTP_REQUEST_PREFIX+"/care-nurse/nurse/account/verifyCode/";
	private String CHANGE_MOBILE_URL = Constants.HTTP_REQUEST_PREFIX+"/care-nurse/nurse/account/update/mobile";

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		View view = getLayoutInflater().inflate(R.layout.activity_change_mobile_step2, null);
		setContentView(view);
		setTitle("更改手机号");
		newVerifyCodeBtn = (Button) findViewById(R.id.new_verify_code_btn);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		newMobileEdit = (EditText) findViewById(R.id.new_mobile_edit);
		newVerifyCodeEdit = (EditText) findViewById(R.id.new_verify_code_edit);
		
		newVerifyCodeBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		newMobileEdit.setOnFocusChangeListener(this);
		newVerifyCodeEdit.setOnFocusChangeListener(this);
		time = new TimeCountButton(newVerifyCodeBtn, 60000, 1000,R.drawable.bg_btn_active,R.drawable.bg_btn_inactive);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The listener is registered only on the two EditTexts, so every view passed in is an
		// EditText.
		EditText edit = (EditText) v;
		if(hasFocus){
			v.setBackgroundResource(R.drawable.bg_input_focus);
		}else{
			v.setBackgroundResource(R.drawable.bg_input_unfocus);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_verify_code_btn:
			newMobile = newMobileEdit.getText().toString();
			// The check is on length only: any 11-character text passes, and digits are not
			// enforced.
			if(BaseUtil.isEmpty(newMobile) || newMobile.length() != 11){
				showToast("请填写正确的11位手机号");
				return;
			}
			showLoading2("");
			Map<String,String> param = new HashMap<String,String>();
			param.put("appName", "ygy");
			param.put("type", "ANDROID");
			// The code is requested for the number just typed with type MOBILE_RESET_MOBILENO,
			// so ownership of the new number is verified.
			HttpUtil.sendPostRequest(this, GET_VERIFY_CODE+newMobile+"/MOBILE_RESET_MOBILENO", param, false, new HttpStringCallback<String>() {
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
			// Like step one, the button starts right after the request is sent, whatever its
			// result.
			time.start();
			break;
		case R.id.submit_btn:
			String verifyCode = newVerifyCodeEdit.getText().toString();
			// Read again so the submitted number is what is in the box now, even if it was edited
			// after the code was requested.
			newMobile = newMobileEdit.getText().toString();
			if(BaseUtil.isEmpty(newMobile) || newMobile.length() != 11){
				showToast("请填写正确的11位手机号");
				return;
			}
			if(BaseUtil.isEmpty(verifyCode)){
				showToast("验证码不能为空");
				return;
			}
			showLoading2("");
			Map<String,String> params = new HashMap<String,String>();
			// The old number is taken from the cached user info, not from the previous screen.
			params.put("oldMobile", CacheUtil.getUserInfo().getMobile());
			params.put("newMobile", newMobile);
			params.put("verifyCode", verifyCode);
			HttpUtil.sendPostRequest(this, CHANGE_MOBILE_URL, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String errMsg) {
				dismissProgressDialog();
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				if(result.isSuccess()){
					// Only the cache changes on success: there is no toast, and this screen stays
					// open.
					WebAccountVO vo = CacheUtil.getUserInfo();
					vo.setMobile(newMobile);
					CacheUtil.saveUserInfo(vo);
				}else{
					// Failures from the server show its message; onFailed only closes the dialog.
					showToast(result.getErrMsg());
				}
			}
			
			});
			break;

		default:
			break;
		}
	}
}
