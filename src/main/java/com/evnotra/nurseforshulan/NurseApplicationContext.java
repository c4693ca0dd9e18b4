/*
 * Sets up the process-wide libraries when the app starts and keeps a static handle to the
 * Application, which other code reaches through getContext(). onCreate initialises xUtils and the
 * image loader, setSalt hands the request-signing key from BuildConfig to HttpUtil, and
 * getUploadManager builds the upload client the first time it is asked for.
 */
package com.evnotra.nurseforshulan;

import android.app.Application;

import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import org.xutils.x;

/**
 * 应用入口：初始化网络库、图片加载与七牛上传。
 */
public class NurseApplicationContext extends Application {

	private static NurseApplicationContext context;

	/** 是否有课程推送给了患者(推送后患者详情需刷新) */
	public static boolean HAS_CLASS_PATIENT_PUSHED = false;
	/** app 进入前台/后台的时间(毫秒字符串) */
	public static String APP_START_TIME = "";
	public static String APP_END_TIME = "";

	private UploadManager uploadManager;

	/**
	 * Returns null until onCreate has run, because only onCreate assigns the static field.
	 */
	public static NurseApplicationContext getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		x.Ext.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** 设置请求签名的密钥 */
	public void setSalt() {
		HttpUtil.SALT = BuildConfig.SIGN_SALT;
	}

	/** 七牛上传，上传地址见 BuildConfig.UPLOAD_HOST */
	public UploadManager getUploadManager() {
		// The manager is built once and then reused, since the field is never reset; it points at
		// the single host in BuildConfig.UPLOAD_HOST over plain http.
		if (uploadManager == null) {
			Configuration config = new Configuration.Builder()
					.zone(new FixedZone(new String[]{BuildConfig.UPLOAD_HOST}))
					.useHttps(false)
					.build();
			uploadManager = new UploadManager(config);
		}
		return uploadManager;
	}
}
