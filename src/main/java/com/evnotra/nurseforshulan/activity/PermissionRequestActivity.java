/*
 * Gate screen that makes sure four runtime permissions, identified by the codes in
 * NEED_PERMISSION_CODES, are granted before SplashActivity starts. Below API 23, or when nothing
 * is left to grant, it forwards at once; otherwise it shows an explanation panel. Each tap on
 * confirm requests only the first code still not granted, and a grant re-clicks confirm, so the
 * requests run one by one until the list is empty and the splash screen opens. A denial sends the
 * user to the settings screen, and onResume checks again on return.
 */
package com.evnotra.nurseforshulan.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.NetworkConfigUtil;
import com.evnotra.nurseforshulan.utils.PermissionUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请权限界面
 *
 */
public class PermissionRequestActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Static, so the codes are added once per process by the initializer below; PermissionUtil
	 * reduces them to the subset not yet granted.
	 */
	private static List<Integer> NEED_PERMISSION_CODES = new ArrayList<Integer>();
	private TextView tvTitle;
	private TextView tvConfirm;
	private TextView tvContent;
	private ImageView ivMsgSplash;
	private RelativeLayout rlPermit;
	private ImageView ivDel;

	static {
		NEED_PERMISSION_CODES.add(2);
		NEED_PERMISSION_CODES.add(5);
		NEED_PERMISSION_CODES.add(8);
		NEED_PERMISSION_CODES.add(4);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission_request);
		// 初始化接口地址
		NetworkConfigUtil.getApiServerAddress(this);
		initViews();
		checkSelfPermissions();
	}

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		tvContent = (TextView) findViewById(R.id.tv_content);
		ivMsgSplash = (ImageView) findViewById(R.id.iv_msg_splash);
		rlPermit = (RelativeLayout) findViewById(R.id.rl_permit);
		ivDel = (ImageView) findViewById(R.id.iv_del);
		tvConfirm.setOnClickListener(this);
		ivDel.setOnClickListener(this);
		ivMsgSplash.setVisibility(View.VISIBLE);
		// The panel starts hidden and is shown only when some permission is still not granted.
		rlPermit.setVisibility(View.GONE);
	}

	private void checkSelfPermissions() {
		if (Build.VERSION.SDK_INT >= 23) {
			tvTitle.setText("权限申请");
			List<Integer> permissionCodes = PermissionUtil
					.getNoGrantedPermissions(this, NEED_PERMISSION_CODES);
			if (!BaseUtil.isEmpty(permissionCodes)) {
				SpannableString spannableString = new SpannableString(
						"医管苑需要申请（手机状态）（相机拍照）（存储空间）（地理位置）权限，以保证您的工作正常进行以及您的账号安全");
				// Colours the characters from index 7 up to, but not including, index 31 with
				// main_bule.
				spannableString.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.main_bule)), 7, 31,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				tvContent.setText(spannableString);
				rlPermit.setVisibility(View.VISIBLE);
			} else {
				TransitionUtil.startActivity(this, SplashActivity.class);
				finish();
			}
		} else {
			TransitionUtil.startActivity(this, SplashActivity.class);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_del:
			finish();
			break;

		case R.id.tv_confirm:
			List<Integer> permissionCodes = PermissionUtil
					.getNoGrantedPermissions(this, NEED_PERMISSION_CODES);
			if (!BaseUtil.isEmpty(permissionCodes)) {
				// Asks for one code at a time; both PermissionGrant and onRequestPermissionsResult
				// re-click confirm, which reads the list again and asks for the next code.
				PermissionUtil.requestPermission(this, permissionCodes.get(0),
						new PermissionUtil.PermissionGrant() {

							@Override
							public void onPermissionGranted(int requestCode) {
								tvConfirm.performClick();
							}

						});
			} else {
				TransitionUtil.startActivity(this, SplashActivity.class);
				finish();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		AndPermission.onRequestPermissionsResult(this, requestCode,
				permissions, grantResults, new PermissionListener() {
					@Override
					public void onSucceed(int requestCode) {
						// All four codes lead to the same re-click; a successful result for any
						// other code is ignored.
						if (requestCode == 2) {
							tvConfirm.performClick();
						} else if (requestCode == 5) {
							tvConfirm.performClick();
						} else if (requestCode == 8) {
							tvConfirm.performClick();
						} else if (requestCode == 4) {
							tvConfirm.performClick();
						}
					}

					@Override
					public void onFailed(int requestCode) {
						// On a denial the user is sent to the settings screen, where the
						// permission can be granted by hand.
						PermissionUtil.openSettingActivity(PermissionRequestActivity.this);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<Integer> permissionCodes = PermissionUtil
				.getNoGrantedPermissions(this, NEED_PERMISSION_CODES);
		// Handles the return from the settings screen: once nothing is left to grant, the screen
		// moves on without another tap.
		if (BaseUtil.isEmpty(permissionCodes)) {
			TransitionUtil.startActivity(this, SplashActivity.class);
			finish();
		}
	}
}
