/*
 * Settings screen with cache clearing, an about page, password reset, a version update check and
 * logout. setUpUI inflates the layout and binds the five rows to onClick. It then shows the
 * combined size of the image cache and PDF download directories through initData. Last, it hands
 * the activity to AnnotationScanner.inject after all fields are assigned, so the @ActionLog-marked
 * ll1 and ll3 already hold their views. Both clearing the cache and logging out change stored
 * state.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.CheckVerificationPwActivity;
import com.evnotra.nurseforshulan.activity.LoginPasswordActivity;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.FileSizeUtil;
import com.evnotra.nurseforshulan.utils.FileUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.UpDateVersionUtils;

import java.io.File;

@ActionLog(currentId = "308")
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout restorationPassword,rl_2;
	@ActionLog(currentId = "30803")
	private RelativeLayout ll1;
	@ActionLog(currentId = "30804")
	private RelativeLayout ll3;
	private TextView tv_cacheSize;
	private String pdfFile;
	private String carchFile;
	private double carLong;
	private double pdfLong;
	private RelativeLayout rl_versionUpDate;
	/**
	 * Holds this activity and is used as the context in the password reset and version update
	 * branches.
	 */
	private SettingActivity activity;
	@Override
	public void setUpUI(Bundle arg0) {

		//动态加入自己的布局
		View view=getLayoutInflater().inflate(R.layout.activity_settings, null);
		//添加完布局之后 需要设置
		setContentView(view);
		activity=this;
		//中间标题
		setTitle("设置");
		ll1 = (RelativeLayout) findViewById(R.id.ll1);
		ll3 = (RelativeLayout) findViewById(R.id.ll3);
		rl_versionUpDate = (RelativeLayout)findViewById(R.id.rl_versionUpDate);
		tv_cacheSize = (TextView) findViewById(R.id.tv_cacheSize);
		restorationPassword=(RelativeLayout) findViewById(R.id.restoration_password);
		//关于
		rl_2 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_2.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll3.setOnClickListener(this);
		rl_versionUpDate.setOnClickListener(this);
		restorationPassword.setOnClickListener(this);

		//获取缓存大小
		initData();
		//检测当前类的点击事件是否已经被注解
		AnnotationScanner.inject(this);
	}

	/**
	 * @Description: 获取缓存大小
	 * @return void
	 */
	private void initData() {
		//获取内存卡路径
		File dir = Environment.getExternalStorageDirectory();
		//图片缓存目录 evnotra_com_images
		File cacheFilefile = new File(dir,"evnotra_com_images");
		//pdf下载目录
		File pdfFilefile=new File(Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME,"pdf");
		//获取文件路径 evnotra_com_images
		carchFile = cacheFilefile.toString();
		//获取pdf目录路径
		pdfFile = pdfFilefile.toString();
		//获取文件的大小
		carLong = FileSizeUtil.getFileOrFilesSize(carchFile,3);
		//获取文件的大小
		pdfLong = FileSizeUtil.getFileOrFilesSize(pdfFile,3);
		Log.e("获取缓存大小：："+carLong, "==========");
		// The two doubles are added before string concatenation because + evaluates left to right.
		// For example, carLong 1.5 and pdfLong 2.0 display as 3.5M. The M suffix is fixed text.
		tv_cacheSize.setText(carLong+pdfLong+"M");
	}

	@Override
	public  void onClick(View view) {

		switch (view.getId()) {
		case R.id.ll1:
			 // Clearing is deferred to the dialog's positive button; the negative button only
			 // dismisses the dialog.
			 final AlertDialog alertDialog = new AlertDialog(this)
					.setDisplayMsg(" ", "您确定要清除缓存吗？",false);
			alertDialog.setNegative("取消", new View.OnClickListener() {
				public void onClick(View view) {
					alertDialog.dismiss();
				}
			});
			alertDialog.setPositive("确定", new View.OnClickListener() {
				public void onClick(View view) {
					alertDialog.dismiss();
					// 清除图片缓存
					FileUtil.deleteDir(new File(carchFile));
					// 清除pdf缓存
					FileUtil.deleteDir(new File(pdfFile));
					// After both directories are deleted, CacheUtil.delAllPdf also runs. The label
					// is then set to 0.0M directly rather than being measured again.
					CacheUtil.delAllPdf();
					tv_cacheSize.setText("0.0M");
				}
			});
			alertDialog.show();
			break;
		case R.id.rl_1:
			TransitionUtil.startActivity(this, AboutQuanquanActivity.class);
			break;
		//重置密码
		case R.id.restoration_password:
			 // Password reset starts CheckVerificationPwActivity and leaves this screen open
			 // underneath.
			 Intent intent=new Intent(activity,CheckVerificationPwActivity.class);
			 startActivity(intent);
			break;
		case R.id.rl_versionUpDate:
			UpDateVersionUtils.updateVersion(activity);
			break;
		case R.id.ll3:
			// Logout stops the push service, clears the stored user info and saves the login flag
			// as false. It then starts the login screen and finishes both this activity and
			// MainActivity.MAIN_ACTIVITY, which must hold a live instance at that point.
			PushManager. stopWork(getApplicationContext());
			CacheUtil.clearUserInfo();
			CacheUtil.saveLoginState(false);
			TransitionUtil.startActivity(this, LoginPasswordActivity.class);
			finish();	
			MainActivity.MAIN_ACTIVITY.finish();
			break;
		default:
			break;
		}
	}
}
