/*
 * Keeps at most one toast on screen through a single static reference that both methods read and
 * replace. Each call cancels the previous toast before building and showing the new one.
 */
package com.evnotra.nurseforshulan.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示框：同一时间只显示一条，新的提示替换正在显示的提示
 */
public class CustomToast {

	/**
	 * Last toast shown. It lives as long as the process, so it is built from the application
	 * context, not from the caller's Activity.
	 */
	private static Toast toast;

	public static void showToast(Context context, String msg, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), msg, duration);
		toast.show();
	}

	/**
	 * 积分增加提示，如 "积分 +5"
	 */
	public static void showUpToast(Activity activity, int points) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(activity.getApplicationContext(), "积分 +" + points, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
