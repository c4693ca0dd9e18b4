package com.evnotra.nurseforshulan.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.evnotra.nurseforshulan.utils.http.HttpUtil;

import java.util.List;
import java.util.UUID;

/**
 * 设备、网络、版本等公共方法
 */
public class CommonUtil {

	/**
	 * The device number sent with every request: the Android id, or else a random id made once
	 * and kept in the preferences (CacheUtil fake uuid).
	 */
	public static String getDeviceId(Context context) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (BaseUtil.isEmpty(deviceId)) {
			deviceId = CacheUtil.getFakeUuid();
			if (BaseUtil.isEmpty(deviceId)) {
				deviceId = UUID.randomUUID().toString().replaceAll("-", "");
				CacheUtil.saveFakeUuid(deviceId);
			}
		}
		return deviceId;
	}

	/**
	 * versionName of the installed package, or "" when it cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Same check as HttpUtil.isNetworkOpened, toast included.
	 */
	public static boolean isNetworkOpened() {
		return HttpUtil.isNetworkOpened();
	}

	/**
	 * Type name of the active network ("WIFI", "MOBILE", ...), or "" when offline.
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		return info.getTypeName();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Whether a service of this app with the given class name is running.
	 */
	public static boolean isServiceWork(Context context, String serviceName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : services) {
			if (info.service.getClassName().equals(serviceName)) {
				return true;
			}
		}
		return false;
	}
}
