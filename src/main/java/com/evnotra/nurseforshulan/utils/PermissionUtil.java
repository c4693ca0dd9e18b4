package com.evnotra.nurseforshulan.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限。权限以编号表示，编号同时用作 requestCode，结果回到 Activity.onRequestPermissionsResult：
 * 2 手机状态，4 地理位置，5 相机拍照，8 存储空间
 */
public class PermissionUtil {

	private static final int CODE_READ_PHONE_STATE = 2;
	private static final int CODE_LOCATION = 4;
	private static final int CODE_CAMERA = 5;
	private static final int CODE_STORAGE = 8;

	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);
	}

	/**
	 * The codes, in the given order, whose permissions are not all granted yet.
	 */
	public static List<Integer> getNoGrantedPermissions(Activity activity, List<Integer> permissionCodes) {
		List<Integer> noGranted = new ArrayList<Integer>();
		for (Integer code : permissionCodes) {
			if (!isGranted(activity, code)) {
				noGranted.add(code);
			}
		}
		return noGranted;
	}

	/**
	 * Calls grant at once when the permission is already held; otherwise asks for it with the
	 * code as requestCode.
	 */
	public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant) {
		if (isGranted(activity, requestCode)) {
			grant.onPermissionGranted(requestCode);
			return;
		}
		ActivityCompat.requestPermissions(activity, getPermissions(requestCode), requestCode);
	}

	/**
	 * 打开本应用的系统设置页
	 */
	public static void openSettingActivity(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * For location, approximate location is enough (Android 12 lets the user grant only that).
	 */
	private static boolean isGranted(Activity activity, int code) {
		String[] permissions = getPermissions(code);
		if (code == CODE_LOCATION) {
			permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
		}
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The Android permissions behind a code. Storage needs none from Android 13 on: the app keeps
	 * its files in its own folder, and the platform no longer grants the storage permissions.
	 */
	private static String[] getPermissions(int code) {
		switch (code) {
			case CODE_READ_PHONE_STATE:
				return new String[]{Manifest.permission.READ_PHONE_STATE};
			case CODE_LOCATION:
				return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
			case CODE_CAMERA:
				return new String[]{Manifest.permission.CAMERA};
			case CODE_STORAGE:
				if (Build.VERSION.SDK_INT >= 33) {
					return new String[0];
				}
				return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
			default:
				throw new IllegalArgumentException("unknown permission code " + code);
		}
	}
}
