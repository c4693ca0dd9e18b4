/*
 * Registers the personal-centre handlers on the BackEnd, and each one reads and changes the JSON
 * rows of the shared Store in place. Every handler first resolves the signed-in nurse through
 * Routes.me or r.nurse. Helpers such as self, ownMessage and version reject rows that belong to
 * another nurse or hospital by throwing a Failure. Many lists are filtered from Store tables,
 * sorted newest first by comparing their time text, and cut to one page by Routes.page. Balances
 * are summed from signed gold and point records as BigDecimal, and a nurse's missing external or
 * content-mark row is inserted on first access.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;


import standin.BackEnd.Failure;

/**
 * Endpoints of the personal centre: profile, messages, gold and points, my courses, reviews, collections, ranking.
 *
 * Tables: nurseExternals (title, position, skill of a nurse); pushMessages (the messages a nurse
 * received: msgTo, systemMsgFlag 0 hospital, 1 system, 2 flowers, 3 comments, 5 training, 6 exams;
 * readStatus 0 unread); newContentReleases and newContentMarks (new articles, and when a nurse last
 * read or cleared them); goldRecords (signed goldCount by type) and pointRecords (signed pointCount);
 * classVersions (uploaded course versions with their hospital review, expert review and price);
 * classCollectPraises (collectOrPraise 1 = a collected course, collectClassType 1 public, 2 hospital).
 * Times are "yyyy-MM-dd HH:mm:ss" text.
 */
final class PersonalRoutes {

	private static final String CARE = "/care-nurse";
	private static final String MSG = CARE + "/businessRecevicePushMessage";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** The message centre's row title of each message type. */
	private static final Map<Integer, String> FLAG_TITLES = new HashMap<>();
	/** The label of each message type (BusinessPushMessageType). */
	private static final Map<String, String> TYPE_NAMES = new HashMap<>();
	/** goldRecords types as the app's transactionType. */
	private static final List<String> GOLD_TYPES = Arrays.asList("", "RECHARGE", "WITHDRAW", "BUY_CLASS", "COMMISSION", "SELL_CLASS");

	static {
		FLAG_TITLES.put(0, "院内消息");
		FLAG_TITLES.put(1, "系统消息");
		FLAG_TITLES.put(2, "鲜花消息");
		FLAG_TITLES.put(3, "评论通知");
		FLAG_TITLES.put(5, "培训通知");
		FLAG_TITLES.put(6, "考试通知");
		TYPE_NAMES.put("SYSTEM", "系统消息");
		TYPE_NAMES.put("ADD_V", "+V认证消息");
		TYPE_NAMES.put("EXPERT_CLASS_CHECK", "审核消息");
		TYPE_NAMES.put("HOSPITAL_ADMIN", "医院管理员");
		TYPE_NAMES.put("DEPT_ADMIN", "科室管理员");
		TYPE_NAMES.put("WARD_ADMIN", "病区管理员");
		TYPE_NAMES.put("CLASS_CHECK", "课程审核消息");
		TYPE_NAMES.put("COMMENT", "评论通知");
		TYPE_NAMES.put("FLOWER", "鲜花消息");
	}

	private PersonalRoutes() {
	}

	static void register(BackEnd app) {
		profile(app);
		messages(app);
		newContent(app);
		wallet(app);
		courses(app);
		collections(app);
		ranking(app);
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** The signed-in nurse, who must be the one the request names under key. */
	private static JSONObject self(BackEnd.Request r, String key) {
		JSONObject nurse = Routes.me(r);
		if (!r.get(key).equals(nurse.getString("id"))) {
			throw new Failure("403", "无权修改其他护士的数据");
		}
		return nurse;
	}

	// ---------------------------------------------------------------- profile and avatar

	private static void profile(BackEnd app) {
		final Store store = app.store;

		// 职称 title (code 1-7)、职务 position (code 1-9 or its text)、擅长 skill -> PostVO
		app.route(CARE + "/nurse/account/find/external", r -> {
			JSONObject external = external(store, self(r, "webAccountId"));
			JSONObject reply = new JSONObject(true);
			reply.put("title", external.getString("title"));
			reply.put("position", external.getString("position"));
			reply.put("skill", external.getString("skill"));
			return reply;
		});

		// 修改职称、职务、擅长：only the fields the request carries change
		app.route(CARE + "/nurse/account/update/external", r -> {
			JSONObject external = external(store, self(r, "webAccountId"));
			for (String key : new String[] {"title", "position", "skill"}) {
				if (r.params.containsKey(key)) {
					external.put(key, r.params.get(key));
				}
			}
			return new BackEnd.Message(null, "修改成功");
		});

		// 头像：the file must have reached the upload host under fileId first
		app.route(CARE + "/nurse/account/avatar/upload", r -> {
			JSONObject nurse = self(r, "id");
			String fileId = r.get("fileId");
			if (!store.files.containsKey(fileId)) {
				throw new Failure("404", "头像文件不存在，请重新上传");
			}
			nurse.put("avatarFileId", fileId);
			return new BackEnd.Message(null, "头像已更新");
		});
	}

	private static JSONObject external(Store store, JSONObject nurse) {
		for (JSONObject row : store.where("nurseExternals", "webAccountId", nurse.getLongValue("id"))) {
			return row;
		}
		JSONObject row = new JSONObject(true);
		row.put("webAccountId", nurse.getLongValue("id"));
		return store.insert("nurseExternals", row);
	}

	// ---------------------------------------------------------------- messages

	private static void messages(BackEnd app) {
		final Store store = app.store;

		// 消息中心：每类消息一行 [ReceivePushMessageVO {systemMsgFlag, msgType, bigtitle, title, date,
		// noReadNum}]，有消息的类才列；0-3 always, plus the flags asked for ("5,6")
		app.route(MSG + "/getNoReadNumAndLatestNews", r -> {
			JSONObject nurse = Routes.me(r);
			Set<Integer> flags = new LinkedHashSet<>(Arrays.asList(0, 1, 2, 3));
			for (String flag : r.opt("systemMsgFlag", "").split(",")) {
				if (!flag.trim().isEmpty()) {
					flags.add(Integer.parseInt(flag.trim()));
				}
			}
			JSONArray reply = new JSONArray();
			for (int flag : flags) {
				List<JSONObject> messages = messagesOf(store, nurse, String.valueOf(flag));
				if (messages.isEmpty()) {
					continue;
				}
				JSONObject row = new JSONObject(true);
				row.put("systemMsgFlag", flag);
				row.put("msgType", 0);
				row.put("bigtitle", FLAG_TITLES.get(flag));
				row.put("title", brief(messages.get(0)));
				row.put("date", messages.get(0).getString("createTime"));
				row.put("noReadNum", unread(messages));
				reply.add(row);
			}
			return reply;
		});

		// 一类消息，新的在前：{result: [BusinessReceivePushMessage], haveNoReadMessage, noReadMessageNum}
		app.route(MSG + "/pageByNurseId", r -> {
			List<JSONObject> messages = messagesOf(store, Routes.me(r), r.get("systemMsgFlag"));
			JSONArray rows = new JSONArray();
			for (JSONObject message : messages) {
				rows.add(message(store, message));
			}
			JSONObject reply = new JSONObject(true);
			reply.put("result", Routes.page(rows, r));
			reply.put("haveNoReadMessage", unread(messages) > 0);
			reply.put("noReadMessageNum", unread(messages));
			return reply;
		});

		// 培训、考试通知：{result: [ReceivePushTrainMessagesVO {releaseId, bigtitle, title, content, date, bookImage}]}
		app.route(MSG + "/getTarinCourseList", r -> {
			JSONArray rows = new JSONArray();
			for (JSONObject message : messagesOf(store, Routes.me(r), r.get("systemMsgFlag"))) {
				JSONObject row = new JSONObject(true);
				row.put("releaseId", message.getLongValue("releaseId"));
				row.put("bigtitle", FLAG_TITLES.get(message.getIntValue("systemMsgFlag")));
				row.put("title", message.getString("title"));
				row.put("content", message.getString("content"));
				row.put("date", message.getString("createTime"));
				row.put("bookImage", message.getString("bookImage"));
				rows.add(row);
			}
			JSONObject reply = new JSONObject(true);
			reply.put("result", Routes.page(rows, r));
			return reply;
		});

		app.route(MSG + "/makeAllMessageReadByAccountId", r -> {
			for (JSONObject message : messagesOf(store, Routes.me(r), r.get("systemMsgFlag"))) {
				message.put("readStatus", 1);
			}
			return null;
		});

		app.route(MSG + "/deleteAllMessageByAccountId", r -> {
			store.table("pushMessages").removeAll(messagesOf(store, Routes.me(r), r.get("systemMsgFlag")));
			return null;
		});

		app.route(MSG + "/find/byId", r -> message(store, ownMessage(store, Routes.me(r), r.get("id"))));

		// 选中的消息标为已读 {messgeIds="1,2", readStatus}
		app.route(MSG + "/updateReadStatus", r -> {
			JSONObject nurse = Routes.me(r);
			int readStatus = Integer.parseInt(r.get("readStatus"));
			for (String id : r.get("messgeIds").split(",")) {
				ownMessage(store, nurse, id).put("readStatus", readStatus);
			}
			return null;
		});

		app.route(MSG + "/deleteByIds", r -> {
			JSONObject nurse = Routes.me(r);
			List<JSONObject> messages = new ArrayList<>();
			for (String id : r.get("messgeIds").split(",")) {
				messages.add(ownMessage(store, nurse, id));
			}
			store.table("pushMessages").removeAll(messages);
			return null;
		});
	}

	/** A nurse's messages of one type, newest first. */
	private static List<JSONObject> messagesOf(Store store, JSONObject nurse, String flag) {
		List<JSONObject> messages = new ArrayList<>();
		for (JSONObject message : store.where("pushMessages", "msgTo", nurse.getLongValue("id"))) {
			if (message.getString("systemMsgFlag").equals(flag)) {
				messages.add(message);
			}
		}
		messages.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
		return messages;
	}

	private static JSONObject ownMessage(Store store, JSONObject nurse, String id) {
		JSONObject message = store.find("pushMessages", Long.parseLong(id.trim()));
		if (message == null || message.getLongValue("msgTo") != nurse.getLongValue("id")) {
			throw new Failure("404", "消息不存在");
		}
		return message;
	}

	private static int unread(List<JSONObject> messages) {
		int count = 0;
		for (JSONObject message : messages) {
			count += message.getIntValue("readStatus") == 0 ? 1 : 0;
		}
		return count;
	}

	/** A message as BusinessReceivePushMessage; hospital and system messages open their detail. */
	private static JSONObject message(Store store, JSONObject row) {
		JSONObject message = (JSONObject) row.clone();
		message.put("typeName", TYPE_NAMES.get(row.getString("type")));
		message.put("validFlag", "VALID");
		int flag = row.getIntValue("systemMsgFlag");
		message.put("clickable", flag == 0 || flag == 1);
		JSONObject version = "CLASS_CHECK".equals(row.getString("type")) ? store.find("classVersions", row.getLongValue("resource")) : null;
		message.put("uploadTime", version == null ? row.getString("createTime") : version.getString("createTime"));
		return message;
	}

	/** The message centre's line for a message: who commented, how many flowers, or its title. */
	private static String brief(JSONObject message) {
		String[] title = message.getString("title").split("/");
		String[] content = message.getString("content").split("_");
		switch (message.getIntValue("systemMsgFlag")) {
			case 2:
				return content.length == 5 ? "收到" + content[1] + "朵鲜花" : message.getString("content");
			case 3:
				return title.length == 4 ? title[1] + title[3] : message.getString("content");
			case 5:
			case 6:
				return message.getString("content");
			default:
				return message.getString("title");
		}
	}

	// ---------------------------------------------------------------- new content (api= gateway)

	private static void newContent(BackEnd app) {
		final Store store = app.store;

		// 新内容发布：one message-centre row while there are new articles not cleared
		app.api("app.pushMessInfo", r -> {
			JSONObject mark = contentMark(store, r.nurse());
			List<JSONObject> releases = releases(store, mark, null);
			JSONArray reply = new JSONArray();
			if (releases.isEmpty()) {
				return reply;
			}
			int unread = 0;
			for (JSONObject release : releases) {
				unread += release.getString("date_update").compareTo(mark.getString("readAt")) > 0 ? 1 : 0;
			}
			JSONObject row = new JSONObject(true);
			row.put("systemMsgFlag", 101);
			row.put("msgType", 0);
			row.put("bigtitle", "新内容发布");
			row.put("title", releases.get(0).getString("title"));
			row.put("date", releases.get(0).getString("date_update"));
			row.put("dt", releases.get(0).getString("date_update"));
			row.put("noReadNum", unread);
			reply.add(row);
			return reply;
		});

		// 新文章，截至 date，新的在前：{list: [NewContentVO {id (the article), title, summary, date_update}]}
		app.api("app.pushMessList", r -> {
			JSONArray rows = new JSONArray();
			for (JSONObject release : releases(store, contentMark(store, r.nurse()), r.get("date"))) {
				JSONObject row = new JSONObject(true);
				row.put("id", release.getLongValue("articleId"));
				row.put("title", release.getString("title"));
				row.put("summary", release.getString("summary"));
				row.put("date_update", release.getString("date_update"));
				rows.add(row);
			}
			JSONObject reply = new JSONObject(true);
			reply.put("list", Routes.page(rows, r));
			return reply;
		});

		app.api("app.readPushMess", r -> {
			contentMark(store, r.nurse()).put("readAt", now());
			return null;
		});

		app.api("app.delPushMess", r -> {
			JSONObject mark = contentMark(store, r.nurse());
			mark.put("readAt", now());
			mark.put("deletedAt", now());
			return null;
		});
	}

	private static JSONObject contentMark(Store store, JSONObject nurse) {
		for (JSONObject mark : store.where("newContentMarks", "nurseId", nurse.getLongValue("id"))) {
			return mark;
		}
		JSONObject mark = new JSONObject(true);
		mark.put("nurseId", nurse.getLongValue("id"));
		mark.put("readAt", "");
		mark.put("deletedAt", "");
		return store.insert("newContentMarks", mark);
	}

	/** New articles after the nurse last cleared them (and up to until, if given), newest first. */
	private static List<JSONObject> releases(Store store, JSONObject mark, String until) {
		List<JSONObject> releases = new ArrayList<>();
		for (Object row : store.table("newContentReleases")) {
			String date = ((JSONObject) row).getString("date_update");
			if (date.compareTo(mark.getString("deletedAt")) > 0 && (until == null || date.compareTo(until) <= 0)) {
				releases.add((JSONObject) row);
			}
		}
		releases.sort((a, b) -> b.getString("date_update").compareTo(a.getString("date_update")));
		return releases;
	}

	// ---------------------------------------------------------------- gold, points, points mall

	private static void wallet(BackEnd app) {
		final Store store = app.store;

		// 天使钻余额 (plain number text)
		// 某月的支出、收入，以及余额 {costGold, incomeGold, totalGold}
		app.route(CARE + "/account/gold/result/byMonth", r -> {
			JSONObject nurse = Routes.me(r);
			BigDecimal[] month = costAndIncome(store, "goldRecords", nurse, month(r));
			JSONObject reply = new JSONObject(true);
			reply.put("costGold", month[0].toPlainString());
			reply.put("incomeGold", month[1].toPlainString());
			reply.put("totalGold", total(store, "goldRecords", nurse, null).toPlainString());
			return reply;
		});

		// 某月明细按天：[{dayTime, accountGoldDetailList: [GoldDetail {transactionType, transactionAmount}]}]
		app.route(CARE + "/account/gold/detail/byMonth", r -> {
			JSONArray rows = new JSONArray();
			for (JSONObject record : records(store, "goldRecords", Routes.me(r), month(r))) {
				JSONObject row = new JSONObject(true);
				row.put("transactionType", GOLD_TYPES.indexOf(record.getString("type")));
				row.put("transactionAmount", record.getBigDecimal("goldCount").abs());
				row.put("remark", record.getString("remark"));
				row.put("createTime", record.getString("createTime"));
				rows.add(row);
			}
			return byDay(Routes.page(rows, r), "accountGoldDetailList");
		});

		app.route(CARE + "/account/point/result/byMonth", r -> {
			JSONObject nurse = Routes.me(r);
			BigDecimal[] month = costAndIncome(store, "pointRecords", nurse, month(r));
			JSONObject reply = new JSONObject(true);
			reply.put("costPoint", month[0].toPlainString());
			reply.put("incomePoint", month[1].toPlainString());
			reply.put("totalPoint", total(store, "pointRecords", nurse, null).toPlainString());
			return reply;
		});

		app.route(CARE + "/account/point/detail/byMonth", r -> {
			JSONArray rows = new JSONArray();
			for (JSONObject record : records(store, "pointRecords", Routes.me(r), month(r))) {
				JSONObject row = new JSONObject(true);
				row.put("pointSort", record.getString("pointSort"));
				row.put("pointType", record.getIntValue("pointCount") < 0 ? 2 : 1);
				row.put("point", Math.abs(record.getIntValue("pointCount")));
				row.put("createTime", record.getString("createTime"));
				rows.add(row);
			}
			return byDay(Routes.page(rows, r), "accountPointDetailList");
		});

		// 积分商城：the mall's auto-login address for this nurse with her points, signed as the mall
		// checks it (md5 of the values sorted by name, the app secret among them)
		app.route(CARE + "/duiba/buildUrlWithSign", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject duiba = store.record("duiba");
			Map<String, String> fields = new TreeMap<>();
			fields.put("uid", nurse.getString("id"));
			fields.put("credits", total(store, "pointRecords", nurse, null).toPlainString());
			fields.put("redirect", r.get("redirect"));
			fields.put("appKey", duiba.getString("appKey"));
			fields.put("timestamp", String.valueOf(System.currentTimeMillis()));
			fields.put("appSecret", duiba.getString("appSecret"));
			StringBuilder values = new StringBuilder();
			for (String value : fields.values()) {
				values.append(value);
			}
			fields.remove("appSecret");
			fields.put("sign", md5(values.toString()));
			StringBuilder url = new StringBuilder(duiba.getString("host") + "/autoLogin/autologin?");
			for (Map.Entry<String, String> field : fields.entrySet()) {
				url.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8")).append('&');
			}
			JSONObject reply = new JSONObject(true);
			reply.put("duibaUrl", url.substring(0, url.length() - 1));
			return reply;
		});
	}

	/** "yyyy-MM" of the request's year and month. */
	private static String month(BackEnd.Request r) {
		return String.format("%s-%02d", r.get("year"), Integer.parseInt(r.get("month")));
	}

	/** A nurse's gold or point records (of a month, if given), newest first. */
	private static List<JSONObject> records(Store store, String table, JSONObject nurse, String month) {
		List<JSONObject> records = new ArrayList<>();
		for (JSONObject record : store.where(table, "accountId", nurse.getLongValue("id"))) {
			if (month == null || record.getString("createTime").startsWith(month)) {
				records.add(record);
			}
		}
		records.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
		return records;
	}

	/** A record's signed amount: goldCount or pointCount. */
	private static BigDecimal amount(JSONObject record) {
		return record.getBigDecimal(record.containsKey("goldCount") ? "goldCount" : "pointCount");
	}

	private static BigDecimal total(Store store, String table, JSONObject nurse, String month) {
		BigDecimal total = BigDecimal.ZERO;
		for (JSONObject record : records(store, table, nurse, month)) {
			total = total.add(amount(record));
		}
		return total;
	}

	private static BigDecimal[] costAndIncome(Store store, String table, JSONObject nurse, String month) {
		BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO};
		for (JSONObject record : records(store, table, nurse, month)) {
			BigDecimal amount = amount(record);
			sums[amount.signum() < 0 ? 0 : 1] = sums[amount.signum() < 0 ? 0 : 1].add(amount.abs());
		}
		return sums;
	}

	/** Rows grouped by their day: [{dayTime, listName: [rows]}], in the rows' order. */
	private static JSONArray byDay(JSONArray rows, String listName) {
		Map<String, JSONArray> days = new LinkedHashMap<>();
		for (Object row : rows) {
			String day = ((JSONObject) row).getString("createTime").substring(0, 10);
			((JSONObject) row).put("dayTime", day);
			days.computeIfAbsent(day, d -> new JSONArray()).add(row);
		}
		JSONArray reply = new JSONArray();
		for (Map.Entry<String, JSONArray> day : days.entrySet()) {
			JSONObject row = new JSONObject(true);
			row.put("dayTime", day.getKey());
			row.put(listName, day.getValue());
			reply.add(row);
		}
		return reply;
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	// ---------------------------------------------------------------- my courses and hospital review

	private static void courses(BackEnd app) {
		final Store store = app.store;
		final String CLASS = CARE + "/guidance/class";

		// 我上传的课程，可按医院审核状态筛选，新的在前：{result: [MyCourseVO]}
		app.route(CLASS + "/list/myClass", r -> {
			JSONObject nurse = Routes.me(r);
			String state = r.opt("hospitalReview", null);
			List<JSONObject> versions = new ArrayList<>();
			for (JSONObject version : store.where("classVersions", "accountId", nurse.getLongValue("id"))) {
				if (state == null || state.equals(version.getString("hospitalReview"))) {
					versions.add(version);
				}
			}
			versions.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
			JSONArray rows = new JSONArray();
			for (JSONObject version : versions) {
				JSONObject row = new JSONObject(true);
				row.put("id", version.getLongValue("id"));
				row.put("classId", version.getLongValue("classId"));
				row.put("name", version.getString("name"));
				row.put("url", CourseRoutes.detailPageUrl(r));
				row.put("imageId", version.getString("imageId"));
				row.put("createTime", version.getString("createTime"));
				row.put("hospitalReview", version.getString("hospitalReview"));
				row.put("dept", Routes.idName(store.find("departments", version.getLongValue("deptId"))));
				row.put("hospital", Routes.idName(store.find("hospitals", version.getLongValue("hospitalId"))));
				rows.add(row);
			}
			JSONObject reply = new JSONObject(true);
			reply.put("result", Routes.page(rows, r));
			return reply;
		});

		// 一个课程版本的内容和审核状态 -> GuidanceItemVersionHaveCheckFlagVO; only original courses
		// may go to the public platform (showSubmitPublic)
		app.route(CARE + "/guidance/itemVersion/haveClassInfo/list", r -> {
			JSONObject version = version(store, r.nurse(), r.get("id"));
			JSONObject hospital = store.find("hospitals", version.getLongValue("hospitalId"));
			boolean original = version.getBooleanValue("original");
			JSONObject item = new JSONObject(true);
			item.put("content", version.getString("content"));
			JSONObject reply = new JSONObject(true);
			reply.put("classId", version.getLongValue("classId"));
			reply.put("title", version.getString("name"));
			reply.put("className", version.getString("name"));
			reply.put("hosname", original ? hospital.getString("name") : version.getString("originHospital"));
			reply.put("showSubmitPublic", original);
			reply.put("hospitalReview", version.getString("hospitalReview"));
			reply.put("expertReview", version.getString("expertReview"));
			reply.put("itemDateList", new JSONArray(Arrays.<Object>asList(item)));
			return reply;
		});

		// 医院审核：通过或不通过（附理由）；a passed course joins the hospital's courses
		app.route(CLASS + "/updateHospitalReviewFlag", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject version = version(store, nurse, r.get("id"));
			if (!version.getString("classId").equals(r.get("classId"))) {
				throw new Failure("400", "课程与版本不符");
			}
			if (!"PENDING".equals(version.getString("hospitalReview"))) {
				throw new Failure("1101", "该课程已审核");
			}
			String review = r.get("hospitalReview");
			if ("FAILED".equals(review)) {
				version.put("refuseReason", r.get("refuseReason"));
			} else if (!"PASSED".equals(review)) {
				throw new Failure("400", "审核结果不正确");
			}
			version.put("hospitalReview", review);
			version.put("reviewerId", nurse.getLongValue("id"));
			if ("PASSED".equals(review) && store.find("guidanceClasses", version.getLongValue("classId")) == null) {
				JSONObject uploader = store.find("nurses", version.getLongValue("accountId"));
				JSONObject clazz = new JSONObject(true);
				clazz.put("id", version.getLongValue("classId"));
				for (String key : new String[] {"name", "hospitalId", "deptId", "wardId", "categoryId", "imageId", "content"}) {
					clazz.put(key, version.get(key));
				}
				clazz.put("createName", uploader == null ? "" : uploader.getString("name"));
				clazz.put("createDate", version.getString("createTime"));
				clazz.put("publicFlag", 0);
				store.insert("guidanceClasses", clazz);
			}
			return new BackEnd.Message(null, "审核完成");
		});

		// 课程价格：a version's own, or its public course's
		BackEnd.Handler findPrice = r -> {
			BigDecimal price = price(store, version(store, r.nurse(), r.get("classVersionId")));
			if (price == null) {
				throw new Failure("1102", "尚未设置课程价格");
			}
			return price;
		};
		app.route(CARE + "//guidanceClassPrice/findGuidanceClassPrice", findPrice);
		app.route(CARE + "/guidanceClassPrice/findGuidanceClassPrice", findPrice);

		BackEnd.Handler setPrice = r -> {
			JSONObject version = version(store, r.nurse(), r.get("classVersionId"));
			BigDecimal price;
			try {
				price = new BigDecimal(r.get("price").trim());
			} catch (NumberFormatException e) {
				throw new Failure("1103", "课程价格须为数字");
			}
			if (price.signum() < 0) {
				throw new Failure("1103", "课程价格不能为负数");
			}
			version.put("price", price);
			return null;
		};
		app.route(CARE + "//guidanceClassPrice/setGuidanceClassPrice", setPrice);
		app.route(CARE + "/guidanceClassPrice/setGuidanceClassPrice", setPrice);

		// 提交公共平台专家评审：a passed original course with a price, once
		app.route(CLASS + "/updateExpertReviewFlag", r -> {
			JSONObject version = version(store, Routes.me(r), r.get("id"));
			if (!"PASSED".equals(version.getString("hospitalReview")) || !version.getBooleanValue("original")) {
				throw new Failure("1104", "只有本院审核通过的原创课程可以提交");
			}
			if (!"NO_SUBMIT".equals(version.getString("expertReview"))) {
				throw new Failure("1105", "该课程已提交评审");
			}
			if (price(store, version) == null) {
				throw new Failure("1102", "尚未设置课程价格");
			}
			version.put("expertReview", r.get("expertReview"));
			version.put("submitTime", now());
			return new BackEnd.Message(null, "提交成功");
		});
	}

	/** A course version of the nurse's hospital. */
	private static JSONObject version(Store store, JSONObject nurse, String id) {
		JSONObject version = store.find("classVersions", Long.parseLong(id));
		if (version == null || version.getLongValue("hospitalId") != nurse.getLongValue("hospitalId")) {
			throw new Failure("404", "课程不存在");
		}
		return version;
	}

	private static BigDecimal price(Store store, JSONObject version) {
		if (version.get("price") != null) {
			return version.getBigDecimal("price");
		}
		JSONObject clazz = store.find("guidanceClasses", version.getLongValue("classId"));
		return clazz != null && clazz.getLongValue("versionId") == version.getLongValue("id") ? clazz.getBigDecimal("price") : null;
	}

	// ---------------------------------------------------------------- collections

	private static void collections(BackEnd app) {
		final Store store = app.store;
		final String COLLECT = CARE + "/nurseSelfCollectPraiseClass";

		// 我收藏的公共平台 (1) 或本院 (2) 课程，新收藏的在前：{result: [CourseCollection]}
		app.route(COLLECT + "/list/forMyHospitalOrPublic", r -> {
			JSONObject nurse = Routes.me(r);
			List<JSONObject> collected = collected(store, nurse, r.get("collectClassType"));
			collected.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
			JSONArray rows = new JSONArray();
			for (JSONObject collect : collected) {
				JSONObject clazz = store.find("guidanceClasses", collect.getLongValue("classId"));
				if (clazz == null) {
					continue;
				}
				JSONObject review = CourseRoutes.expertReviewClass(store, clazz, nurse.getLongValue("id"));
				JSONArray experts = new JSONArray();
				for (Object record : review.getJSONArray("expertAssessRecords")) {
					experts.add(((JSONObject) record).getString("expertImageId"));
				}
				JSONObject dept = store.find("departments", clazz.getLongValue("deptId"));
				JSONObject ward = store.find("wards", clazz.getLongValue("wardId"));
				JSONObject hospital = store.find("hospitals", clazz.getLongValue("hospitalId"));
				JSONObject row = new JSONObject(true);
				row.put("id", clazz.getLongValue("id"));
				row.put("versionId", collect.getLongValue("classVersionId"));
				row.put("className", clazz.getString("name"));
				row.put("deptName", dept == null ? "" : dept.getString("name"));
				row.put("wardName", ward == null ? "" : ward.getString("name"));
				row.put("hospitalName", hospital == null ? "" : hospital.getString("name"));
				row.put("bookImage", clazz.getString("imageId"));
				row.put("url", CourseRoutes.detailPageUrl(r));
				row.put("createName", clazz.getString("createName"));
				row.put("price", clazz.getInteger("price"));
				row.put("expertAverageScore", review.getDoubleValue("expertAverageScore"));
				row.put("description", review.getString("description"));
				row.put("expertImageIds", experts);
				rows.add(row);
			}
			JSONObject reply = new JSONObject(true);
			reply.put("result", Routes.page(rows, r));
			return reply;
		});

		// 取消收藏：deleteType 1 the courses in classIds, 2 all of that kind
		app.route(COLLECT + "/mySelfCollectClass/delete", r -> {
			List<JSONObject> collected = collected(store, Routes.me(r), r.get("collectClassType"));
			String deleteType = r.get("deleteType");
			if ("1".equals(deleteType)) {
				List<String> classIds = Arrays.asList(r.get("classIds").split(","));
				collected.removeIf(collect -> !classIds.contains(collect.getString("classId")));
			} else if (!"2".equals(deleteType)) {
				throw new Failure("400", "删除类型不正确");
			}
			store.table("classCollectPraises").removeAll(collected);
			return new BackEnd.Message(null, "删除成功");
		});
	}

	private static List<JSONObject> collected(Store store, JSONObject nurse, String collectClassType) {
		List<JSONObject> collected = new ArrayList<>();
		for (JSONObject row : store.where("classCollectPraises", "nurseId", nurse.getLongValue("id"))) {
			if (row.getIntValue("collectOrPraise") == 1 && row.getString("collectClassType").equals(collectClassType)) {
				collected.add(row);
			}
		}
		return collected;
	}

	// ---------------------------------------------------------------- ranking

	private static void ranking(BackEnd app) {
		final Store store = app.store;

		// 排行榜：the hospital's nurses by courses uploaded (searchType 3: versions sent for review)
		// or pushed to patients (1), over the past seven days (today included) when isWeek -> [ExpertReviewClassVO
		// {id, name, deptName, rankCount}], most first
		app.route(CARE + "/guidance/class/rankList", r -> {
			r.nurse();
			long hospitalId = r.getLong("hospitalId");
			String since = Boolean.parseBoolean(r.opt("isWeek", "false")) ? LocalDate.now().minusDays(6).toString() : "";
			boolean pushes = "1".equals(r.get("searchType"));
			Map<Long, Integer> counts = new HashMap<>();
			for (Object item : store.table(pushes ? "pushedClasses" : "classVersions")) {
				JSONObject row = (JSONObject) item;
				String time = row.getString(pushes ? "pushTime" : "createTime");
				if (time.compareTo(since) < 0 || !pushes && "TEMP_STORE".equals(row.getString("hospitalReview"))) {
					continue;
				}
				counts.merge(row.getLongValue(pushes ? "nurseId" : "accountId"), 1, Integer::sum);
			}
			List<JSONObject> nurses = new ArrayList<>();
			for (JSONObject nurse : store.where("nurses", "hospitalId", hospitalId)) {
				if (counts.containsKey(nurse.getLongValue("id"))) {
					nurses.add(nurse);
				}
			}
			nurses.sort((a, b) -> counts.get(b.getLongValue("id")) - counts.get(a.getLongValue("id")));
			JSONArray reply = new JSONArray();
			for (JSONObject nurse : nurses) {
				JSONObject dept = store.find("departments", nurse.getLongValue("deptId"));
				JSONObject row = new JSONObject(true);
				row.put("id", nurse.getLongValue("id"));
				row.put("name", nurse.getString("name"));
				row.put("deptName", dept == null ? "" : dept.getString("name"));
				row.put("rankCount", counts.get(nurse.getLongValue("id")));
				reply.add(row);
			}
			return reply;
		});
	}
}
