/*
 * Checks what HttpUtil.sendPostRequest sends and how it reports replies. Each test registers a
 * route on the back end, often one that echoes the received fields and headers, and posts to it
 * from a fresh activity. It then compares the echoed common fields (nurse and hospital ids,
 * platform, format, version) and the sign header against the cached sign-in state and the salt. It
 * also checks how BaseResult exposes data as objects and arrays and how failures become error
 * texts, some of which open the sign-in screen.
 */
package com.evnotra.nurseforshulan.utils;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.evnotra.nurseforshulan.AppTestBase;
import com.evnotra.nurseforshulan.BuildConfig;
import com.evnotra.nurseforshulan.activity.LoginPasswordActivity;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.Hospital;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.lidroid.xutils.exception.HttpException;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** HttpUtil's common fields and sign header, and how a reply becomes a BaseResult. */
public class HttpUtilTest extends AppTestBase {

	/** Posts through HttpUtil from a screen to a stand-in endpoint and returns the parsed reply. */
	private BaseResult post(String path, Map<String, String> params) {
		// Filled by the callback; waitFor pumps the app until one reply is there.
		final List<BaseResult> replies = new ArrayList<>();
		HttpUtil.sendPostRequest(Robolectric.setupActivity(Activity.class), Constants.HTTP_REQUEST_PREFIX + path, params, false,
				new HttpStringCallback<String>() {
					@Override
					public void onFailed(HttpException error, String msg) {
						// Any failure callback fails the test; server errors still arrive through
						// onSucceed with isSuccess false, as the failure tests show.
						throw new AssertionError(msg);
					}

					@Override
					public void onSucceed(BaseResult response) {
						replies.add(response);
					}
				});
		waitFor("reply", () -> !replies.isEmpty());
		return replies.get(0);
	}

	@Test
	public void signsTheCommonFieldsWithTheSalt() {
		WebAccountVO account = new WebAccountVO();
		account.setId(1001);
		Hospital hospital = new Hospital();
		hospital.setId(1);
		account.setHospital(hospital);
		CacheUtil.saveUserInfo(account);
		CacheUtil.saveToken("tok-1");

		// Echoes the fields and copies the headers under keys prefixed with h., so a single JSON
		// body carries both.
		backEnd.route("/echo", r -> {
			JSONObject echo = new JSONObject(new java.util.HashMap<String, Object>(r.params));
			echo.put("h.sign", r.headers.get("sign"));
			echo.put("h.guid", r.headers.get("guid"));
			echo.put("h.deviceNumber", r.headers.get("deviceNumber"));
			echo.put("h.token", r.headers.get("token"));
			return echo;
		});
		Map<String, String> params = new HashMap<>();
		params.put("keyword", "护理");
		JSONObject sent = JSONObject.parseObject(post("/echo", params).getData());

		assertEquals("护理", sent.getString("keyword"));
		assertEquals("1001", sent.getString("nurseId"));
		assertEquals("1", sent.getString("hospitalId"));
		assertEquals("Aph", sent.getString("platform"));
		assertEquals("json", sent.getString("format"));
		assertEquals("tok-1", sent.getString("h.token"));
		// The signed string is the common fields only, with lowercase keys in alphabetical order
		// joined by &, and the salt is appended last; the request's own keyword is not part of it.
		String signed = "devicenumber=" + sent.getString("h.deviceNumber") + "&guid=" + sent.getString("h.guid")
				+ "&hospitalid=1&nurseid=1001&platform=Aph&token=tok-1&version=" + sent.getString("version")
				+ "&salt=" + BuildConfig.SIGN_SALT;
		assertEquals(MD5Util.getMD5Str(signed), sent.getString("h.sign"));
	}

	@Test
	public void beforeSignInTheIdsDefaultToZero() {
		// No user info is saved in this test, so the ids come from the defaults.
		backEnd.route("/echo", r -> new JSONObject(new java.util.HashMap<String, Object>(r.params)));
		JSONObject sent = JSONObject.parseObject(post("/echo", null).getData());
		assertEquals("0", sent.getString("nurseId"));
		assertEquals("0", sent.getString("hospitalId"));
	}

	@Test
	public void readsDataAsObjectOrArrayAndNode() {
		backEnd.route("/obj", r -> JSONObject.parseObject("{\"id\":7,\"name\":\"王小护\",\"hospital\":{\"id\":3,\"name\":\"一院\"}}"));
		backEnd.route("/arr", r -> JSONObject.parseObject("{\"list\":[{\"id\":1,\"name\":\"A\"},{\"id\":2,\"name\":\"B\"}]}"));
		BaseResult obj = post("/obj", null);
		assertTrue(obj.isSuccess());
		WebAccountVO account = obj.toObject(WebAccountVO.class);
		assertEquals("王小护", account.getName());
		assertEquals(3, account.getHospital().getId());
		BaseResult arr = post("/arr", null);
		// toArray reads the named array from the data; a missing key gives an empty list, not
		// null.
		List<Hospital> list = arr.toArray(Hospital.class, "list");
		assertEquals(2, list.size());
		assertEquals("B", list.get(1).getName());
		assertTrue(arr.toArray(Hospital.class, "missing").isEmpty());
	}

	@Test
	public void failureWithoutMessageGetsTheDefaultText() {
		backEnd.route("/fail", r -> {
			// Code 500 with an empty message.
			throw new standin.BackEnd.Failure("500", "");
		});
		BaseResult result = post("/fail", null);
		assertFalse(result.isSuccess());
		// An empty message is replaced by the default text, and no screen is started.
		assertEquals("服务器开小差了", result.getErrMsg());
		assertNull(nextStarted());
	}

	@Test
	public void signInLostCodesOpenTheSignInScreen() {
		backEnd.route("/lost", r -> {
			// The route fails with whatever code the request sent.
			throw new standin.BackEnd.Failure(r.get("code"), "");
		});
		Map<String, String> params = new HashMap<>();
		params.put("code", "-10086");
		assertEquals("对不起，您无权限查看相关页面！", post("/lost", params).getErrMsg());
		// Both -10086 and -1 open the sign-in screen, each with its own message.
		assertNotNull(waitForStart(LoginPasswordActivity.class));
		params.put("code", "-1");
		assertEquals("请重新登录！", post("/lost", params).getErrMsg());
		assertNotNull(waitForStart(LoginPasswordActivity.class));
	}
}
