package com.evnotra.nurseforshulan.utils;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户行为统计：记录到本地日志(android.util.Log)，不发往远程日志服务
 */
public class AliyunLogUtil {

	private static final String TAG = "BrowseActionLog";

	/**
	 * Logs one user action. params carry browse_in_page_id and browse_in_page_type ("click",
	 * ...); project and logStore name where the record belongs.
	 */
	public static void sendBrowseActionLog(Context context, String project, String logStore, Map<String, String> params) {
		log(project + "/" + logStore, context == null ? "" : context.getClass().getSimpleName(), params);
	}

	/**
	 * Logs a click on a list row or another element that has no screen of its own.
	 */
	public static void sendBrowseActionInAdapter(String pageId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("browse_in_page_id", pageId);
		params.put("browse_in_page_type", "click");
		log("adapter", "", params);
	}

	private static void log(String store, String screen, Map<String, String> params) {
		StringBuilder record = new StringBuilder(store);
		record.append(" screen=").append(screen)
				.append(" userId=").append(CacheUtil.getUserId())
				.append(" time=").append(System.currentTimeMillis());
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				record.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		Log.i(TAG, record.toString());
	}
}
