package com.evnotra.nurseforshulan.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.evnotra.nurseforshulan.utils.http.HttpAsStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.lidroid.xutils.exception.HttpException;

import org.xutils.common.Callback;

import java.util.Date;

/**
 * 接口地址、服务器时间与七牛上传凭证
 */
public class NetworkConfigUtil {

	private static final String TAG = "NetworkConfigUtil";

	/** 服务器时间，data: {"serverTime": 毫秒} */
	private static final String GET_SERVER_TIME = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/app/serverTime";

	/** 七牛图片上传凭证，返回体: {"uptoken": "..."} */
	private static final String GET_QINIU_IMAGE_TOKEN = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/qiniu/image/uptoken";

	/**
	 * 初始化接口地址。The addresses are the build settings (BuildConfig, read by Constants); the
	 * server address in use is kept in the preferences.
	 */
	public static void getApiServerAddress(Context context) {
		CacheUtil.saveIpAddressUrl(Constants.HTTP_REQUEST_PREFIX);
		Log.i(TAG, "api server: " + Constants.HTTP_REQUEST_PREFIX);
	}

	/**
	 * Fetches the server clock into DateUtil.LATEST_SERVER_TIME. When the request cannot be sent
	 * or fails, the device clock is used instead.
	 */
	public static void getServerTime() {
		Context context = NurseApplicationContext.getContext();
		Callback.Cancelable cancelable = HttpUtil.sendGetRequest(context, GET_SERVER_TIME, null, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				DateUtil.LATEST_SERVER_TIME = new Date().getTime();
			}

			@Override
			public void onSucceed(BaseResult result) {
				if (result.isSuccess() && !BaseUtil.isEmpty(result.getData())) {
					JSONObject data = JSON.parseObject(result.getData());
					if (data != null && data.containsKey("serverTime")) {
						DateUtil.LATEST_SERVER_TIME = data.getLongValue("serverTime");
						return;
					}
				}
				DateUtil.LATEST_SERVER_TIME = new Date().getTime();
			}
		});
		if (cancelable == null) {
			DateUtil.LATEST_SERVER_TIME = new Date().getTime();
		}
	}

	/**
	 * Asks the back end for a Qiniu upload token. The callback gets the raw reply body, which
	 * holds the token under "uptoken".
	 */
	public static void getQiniuImageToken(Context context, HttpAsStringCallback callback) {
		callback.setCtx(context);
		HttpUtil.sendGetRequestAsStringResult(context, GET_QINIU_IMAGE_TOKEN, callback);
	}
}
