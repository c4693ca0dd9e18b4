package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.BackEnd.Failure;

/**
 * The endpoints the app calls, each doing its work on the store. Paths are those after
 * BuildConfig.SERVER_URL; "/ygy/api" operations are chosen by their api field.
 */
final class Routes {

	private static final String ACCOUNT = "/care-nurse/nurse/account";
	private static final Random RANDOM = new Random();

	private Routes() {
	}

	static void register(BackEnd app) {
		account(app);
		home(app);
		HomeRoutes.register(app);
		WardRoutes.register(app);
		PushRoutes.register(app);
		CourseRoutes.register(app);
		PersonalRoutes.register(app);
		TrainingRoutes.register(app);
		ExamRoutes.register(app);
	}

	/**
	 * A nurse as the app sees her (WebAccountVO): no password; hospital, department, the
	 * departments of her wards and her wards as {id, name} objects from their tables.
	 */
	static JSONObject publicNurse(Store store, JSONObject nurse) {
		JSONObject copy = (JSONObject) nurse.clone();
		copy.remove("password");
		copy.put("hospital", idName(store.find("hospitals", nurse.getLongValue("hospitalId"))));
		copy.put("dept", idName(store.find("departments", nurse.getLongValue("deptId"))));
		JSONArray wards = new JSONArray();
		JSONArray depts = new JSONArray();
		for (JSONObject ward : wardsOf(store, nurse)) {
			wards.add(idName(ward));
			JSONObject dept = idName(store.find("departments", ward.getLongValue("deptId")));
			if (dept != null && !depts.contains(dept)) {
				depts.add(dept);
			}
		}
		copy.put("wardList", wards);
		copy.put("deptList", depts);
		return copy;
	}

	/** The wards a nurse works in (her wardIds), in that order. */
	static List<JSONObject> wardsOf(Store store, JSONObject nurse) {
		List<JSONObject> wards = new ArrayList<>();
		JSONArray ids = nurse.getJSONArray("wardIds");
		for (int i = 0; ids != null && i < ids.size(); i++) {
			JSONObject ward = store.find("wards", ids.getLongValue(i));
			if (ward != null) {
				wards.add(ward);
			}
		}
		return wards;
	}

	/** {id, name} of a row, as the app's Hospital, Department, HospitalWard and ClassCategory. */
	static JSONObject idName(JSONObject row) {
		if (row == null) {
			return null;
		}
		JSONObject o = new JSONObject(true);
		o.put("id", row.getLongValue("id"));
		o.put("name", row.getString("name"));
		return o;
	}

	/**
	 * The signed-in nurse; when the request also names a nurse (nurseId or accountId, which the
	 * app sends for itself), it must be her.
	 */
	static JSONObject me(BackEnd.Request r) {
		JSONObject nurse = r.nurse();
		for (String key : new String[] {"nurseId", "accountId"}) {
			String id = r.params.get(key);
			if (id != null && !id.isEmpty() && !id.equals(nurse.getString("id"))) {
				throw new Failure("403", "无权查看其他护士的数据");
			}
		}
		return nurse;
	}

	/** This server's address as the app reached it, e.g. http://127.0.0.1:18080. */
	static String base(BackEnd.Request r) {
		return "http://" + r.headers.get("Host");
	}

	/** The address of a stored image or file key, as the app's GET_IMAGE_PREFIX + key. */
	static String imageUrl(BackEnd.Request r, String key) {
		return key == null || key.isEmpty() ? "" : base(r) + "/image/" + key;
	}

	static JSONObject nurseByMobile(Store store, String mobile) {
		for (JSONObject nurse : store.where("nurses", "mobile", mobile)) {
			return nurse;
		}
		return null;
	}

	// ---------------------------------------------------------------- sign-in and account

	private static void account(BackEnd app) {
		final Store store = app.store;

		app.route(ACCOUNT + "/login", r -> {
			JSONObject nurse = nurseByMobile(store, r.get("mobile"));
			if (nurse == null || !nurse.getString("password").equalsIgnoreCase(r.get("password"))) {
				throw new Failure("1001", "手机号或密码错误");
			}
			JSONObject reply = publicNurse(store, nurse);
			reply.put("token", store.issueToken(nurse));
			return reply;
		});

		// 最新版本；安装包由 /download/{file} 提供
		app.route("/care-nurse/app/version/mostRecent", r -> {
			JSONObject version = store.record("appVersion");
			if (!r.get("type").equals(version.getString("type")) || !r.get("appName").equals(version.getString("appName"))) {
				throw new Failure("404", "没有该应用的版本");
			}
			JSONObject reply = (JSONObject) version.clone();
			reply.put("url", base(r) + "/download/" + version.getString("file"));
			reply.remove("file");
			return reply;
		});

		// 发送验证码：/verifyCode/{mobile}/{type}; the SMS gateway is outside, so the code is logged.
		// 校验验证码：/verifyCode/check {mobile, verifyCode, type}; a checked code may then be used once.
		app.routePrefix(ACCOUNT + "/verifyCode/", r -> {
			if (r.path.endsWith("/check")) {
				String key = r.get("mobile") + "/" + r.get("type");
				if (!r.get("verifyCode").equals(store.verifyCodes.get(key))) {
					throw new Failure("1002", "验证码错误");
				}
				store.verifyCodes.remove(key);
				store.verified.add(key);
				return null;
			}
			String mobile = r.tail(1);
			String type = r.tail(0);
			// MOBILE_RESET_MOBILENO goes to the number a nurse moves to, which no one may hold yet.
			if ("MOBILE_RESET_MOBILENO".equals(type)) {
				if (nurseByMobile(store, mobile) != null) {
					throw new Failure("1006", "该手机号已被使用");
				}
			} else if (nurseByMobile(store, mobile) == null) {
				throw new Failure("1003", "该手机号未注册");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			store.verifyCodes.put(mobile + "/" + type, code);
			System.out.println("[stand-in] SMS to " + mobile + " (" + type + "): " + code);
			return new BackEnd.Message(null, "验证码已发送");
		});

		// 忘记密码后设置新密码 {mobile, newPassword (MD5)}: only after that mobile's code was checked.
		app.route(ACCOUNT + "/forgetPassword", r -> {
			String mobile = r.get("mobile");
			JSONObject nurse = nurseByMobile(store, mobile);
			if (nurse == null || !store.verified.remove(mobile + "/MOBILE_FORGET_PASSWORD")) {
				throw new Failure("1004", "请先验证手机号");
			}
			nurse.put("password", r.get("newPassword").toLowerCase());
			return new BackEnd.Message(null, "密码设置成功，请重新登录");
		});

		// 更换手机号 {oldMobile, newMobile, verifyCode}: the code sent to the new mobile.
		app.route(ACCOUNT + "/update/mobile", r -> {
			JSONObject nurse = r.nurse();
			String oldMobile = r.get("oldMobile");
			String newMobile = r.get("newMobile");
			if (!oldMobile.equals(nurse.getString("mobile"))) {
				throw new Failure("403", "原手机号不符");
			}
			if (!r.get("verifyCode").equals(store.verifyCodes.get(newMobile + "/MOBILE_RESET_MOBILENO"))) {
				throw new Failure("1002", "验证码错误");
			}
			if (!newMobile.matches("1\\d{10}")) {
				throw new Failure("1005", "请填写正确的11位手机号");
			}
			if (nurseByMobile(store, newMobile) != null) {
				throw new Failure("1006", "该手机号已被使用");
			}
			store.verifyCodes.remove(newMobile + "/MOBILE_RESET_MOBILENO");
			nurse.put("mobile", newMobile);
			nurse.put("account", newMobile);
			return new BackEnd.Message(null, "手机号修改成功");
		});

		// 免责声明、注册协议等说明 {hospitalId, type} -> {content}
		BackEnd.Handler note = r -> {
			for (JSONObject row : store.where("hospitalNotes", "type", r.get("type"))) {
				if (row.getString("hospitalId").equals(r.opt("hospitalId", "0"))) {
					return row;
				}
			}
			throw new Failure("404", "暂无内容");
		};
		app.route("/care-nurse/hospitalNote/getInfo", note);
		app.route("/care-nurse//hospitalNote/getInfo", note);
	}

	// ---------------------------------------------------------------- home (api= gateway)

	private static void home(BackEnd app) {
		final Store store = app.store;

		// 首页基本信息: title and logo, the news categories (news_cate), the banners of the home,
		// news and training screens (ads) and the web pages' address (domain).
		app.api("app.info", r -> {
			r.nurse();
			JSONObject info = store.record("appInfo");
			JSONObject reply = new JSONObject(true);
			reply.put("title", info.getString("title"));
			reply.put("logo", imageUrl(r, info.getString("logo")));
			reply.put("news_cate", store.table("newsCategories"));
			JSONObject ads = new JSONObject(true);
			JSONObject banner = store.record("ads");
			for (String key : banner.keySet()) {
				ads.put(key, key.endsWith("_pic") ? imageUrl(r, banner.getString(key)) : banner.get(key));
			}
			reply.put("ads", ads);
			JSONObject domain = new JSONObject(true);
			domain.put("web", base(r));
			reply.put("domain", domain);
			return reply;
		});

		app.api("category.list", r -> {
			r.nurse();
			return store.table("menuCategories");
		});

		// 发现：某一新闻分类下的新闻，新的在前；{list: [{id, title, date_update, publisher}]}
		app.api("news.list", r -> {
			r.nurse();
			List<JSONObject> rows = store.where("news", "cid", r.getLong("cid"));
			rows.sort((a, b) -> b.getString("date_update").compareTo(a.getString("date_update")));
			JSONArray list = new JSONArray();
			for (JSONObject news : rows) {
				JSONObject row = new JSONObject(true);
				row.put("id", news.getLongValue("id"));
				row.put("title", news.getString("title"));
				row.put("date_update", news.getString("date_update"));
				row.put("publisher", news.getString("publisher"));
				list.add(row);
			}
			JSONObject reply = new JSONObject(true);
			reply.put("list", page(list, Integer.parseInt(r.opt("page", "1")), Integer.parseInt(r.opt("pagesize", "20"))));
			return reply;
		});
	}

	static JSONArray page(JSONArray rows, BackEnd.Request r) {
		return page(rows, Integer.parseInt(r.opt("pageNum", "1")), Integer.parseInt(r.opt("pageSize", "10")));
	}

	static JSONArray page(JSONArray rows, int pageNum, int pageSize) {
		JSONArray page = new JSONArray();
		for (int i = (pageNum - 1) * pageSize; i < rows.size() && i < pageNum * pageSize; i++) {
			page.add(rows.get(i));
		}
		return page;
	}
}
