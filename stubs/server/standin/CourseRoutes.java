/*
 * Registers the course screens' endpoints on a BackEnd and answers them from the Store's in-memory
 * tables: public-platform ads, categories and course lists, hospital course lists and pages,
 * public course detail with reads, likes and collections, expert reviews, coin balance, buying and
 * recharge, and the newest training releases. register must run before the server starts serving,
 * because BackEnd looks its handlers up by exact path, by path prefix or by gateway api name. Each
 * handler runs inside BackEnd's lock on the store. Most handlers first resolve the signed-in nurse
 * from the token header, then filter tables with store.where or store.find and build ordered
 * JSONObject replies. Lists are cut to the requested page by Routes.page, and a refusal is thrown
 * as a BackEnd.Failure.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The course screens' endpoints. guidanceClasses are the hospitals' courses (hospitalId, deptId,
 * wardId, categoryId of classCategories); those with publicFlag 1 are on the public platform
 * with their current versionId and price, reviewed by experts in expertAssessRecords (scores out
 * of 10). A nurse's reads, likes and collections of a course are classReadRecords and
 * classCollectPraises (collectOrPraise 1 collect, 2 like); her coins (天使钻) are the sum of her
 * goldRecords, lowered by the guidanceTrades she buys; WeChat recharge orders (goldRecharges)
 * stay NOTPAY, as nothing here can pay them. Training: trainReleases put a trainCourse before a
 * hospital (level 1 one department, 2 the whole hospital) from planStartTime to planEndTime.
 */
final class CourseRoutes {

	private static final String CLASS = "/care-nurse/guidance/class";
	private static final String HTML = "text/html;charset=utf-8";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private CourseRoutes() {
	}

	static void register(BackEnd app) {
		education(app);
		hospitalCourses(app);
		publicDetail(app);
		expertReviews(app);
		coins(app);
		training(app);
	}

	// ---------------------------------------------------------------- education: public platform

	private static void education(BackEnd app) {
		final Store store = app.store;

		// 公共平台广告位：/hospital/adInfo/{hospitalId} -> [AdInfo {imageId, adUrl, title}]，
		// 本院的和全平台的（hospitalId 0）
		app.routePrefix("/care-nurse/hospital/adInfo/", r -> {
			r.nurse();
			String hospitalId = r.tail(0);
			JSONArray ads = new JSONArray();
			for (Object row : store.table("adInfos")) {
				JSONObject ad = (JSONObject) row;
				if (ad.getLongValue("hospitalId") == 0 || hospitalId.equals(ad.getString("hospitalId"))) {
					JSONObject reply = new JSONObject(true);
					reply.put("imageId", ad.getString("imageId"));
					reply.put("adUrl", ad.getString("adUrl"));
					reply.put("title", ad.getString("title"));
					ads.add(reply);
				}
			}
			return ads;
		});

		// 热门子分类：公共课程最多的 num 个子分类 -> [ClassCategory {id, name}]
		app.route(CLASS + "/category/getFiveHotChildCategoryList", r -> {
			r.nurse();
			int num = Integer.parseInt(r.opt("num", "5"));
			List<JSONObject> children = new ArrayList<>();
			for (Object row : store.table("classCategories")) {
				if (((JSONObject) row).getLongValue("parentId") != 0) {
					children.add((JSONObject) row);
				}
			}
			children.sort((a, b) -> publicCount(store, b) - publicCount(store, a));
			JSONArray reply = new JSONArray();
			for (int i = 0; i < children.size() && i < num; i++) {
				reply.add(Routes.idName(children.get(i)));
			}
			return reply;
		});

		// 公共平台课程（带专家评审），新发布的在前；可按子分类 classSort、按名称 searchContent 筛选。
		// {result: [ExpertReviewClassVO]}；editAssessFlag：本人已评审过该课程。
		app.route(CLASS + "/list/expertReviewClass/haveEditAssessFlag", r -> {
			JSONObject nurse = Routes.me(r);
			String classSort = r.opt("classSort", null);
			String searchContent = r.opt("searchContent", null);
			List<JSONObject> classes = new ArrayList<>();
			for (JSONObject clazz : store.where("guidanceClasses", "publicFlag", 1)) {
				if (classSort != null && !classSort.equals(clazz.getString("categoryId"))) {
					continue;
				}
				if (searchContent != null && !clazz.getString("name").contains(searchContent.trim())) {
					continue;
				}
				classes.add(clazz);
			}
			classes.sort((a, b) -> b.getString("publishDate").compareTo(a.getString("publishDate")));
			JSONArray rows = new JSONArray();
			for (JSONObject clazz : classes) {
				rows.add(expertReviewClass(store, clazz, nurse.getLongValue("id")));
			}
			JSONObject reply = new JSONObject(true);
			reply.put("result", Routes.page(rows, r));
			return reply;
		});

		// ---------------------------------------------------------------- education: my hospital

		// 本院课程按科室：[DeptGuidanceClassVO {deptId, deptName, hospitalId, deptClassList}]，
		// 每科室给第 pageNum 页的 pageSize 门课（新的在前），没有课程的科室不列。可按名称 name 搜索；
		// 课程标出是否已推送给 patientInHospitalId、是否已在课程夹 favoriteId 中（PushRoutes.mark）
		app.route(CLASS + "/list/byDept/main", r -> {
			r.nurse();
			long hospitalId = r.getLong("hospitalId");
			JSONArray reply = new JSONArray();
			for (JSONObject dept : store.where("departments", "hospitalId", hospitalId)) {
				JSONArray courses = new JSONArray();
				for (JSONObject clazz : hospitalClasses(store, hospitalId)) {
					if (clazz.getLongValue("deptId") == dept.getLongValue("id") && PushRoutes.named(clazz, r)) {
						courses.add(guidanceClass(store, clazz, r));
					}
				}
				if (courses.isEmpty()) {
					continue;
				}
				JSONObject row = new JSONObject(true);
				row.put("deptId", dept.getLongValue("id"));
				row.put("deptName", dept.getString("name"));
				row.put("hospitalId", hospitalId);
				row.put("deptClassList", Routes.page(courses, r));
				reply.add(row);
			}
			return reply;
		});

		// 本院课程按分类：[GuidanceClass {id, name, url, childGuidances}]，父项是课程所属的分类，
		// 子项给第 pageNum 页的 pageSize 门课（新的在前）；name 搜索与标记同上
		app.route(CLASS + "/list/byType/main", r -> {
			r.nurse();
			long hospitalId = r.getLong("hospitalId");
			Map<Long, JSONArray> byCategory = new LinkedHashMap<>();
			for (JSONObject clazz : hospitalClasses(store, hospitalId)) {
				if (PushRoutes.named(clazz, r)) {
					byCategory.computeIfAbsent(clazz.getLong("categoryId"), id -> new JSONArray()).add(guidanceClass(store, clazz, r));
				}
			}
			List<Long> categoryIds = new ArrayList<>(byCategory.keySet());
			categoryIds.sort(Long::compare);
			JSONArray reply = new JSONArray();
			for (Long categoryId : categoryIds) {
				JSONObject category = store.find("classCategories", categoryId);
				JSONObject row = new JSONObject(true);
				row.put("id", categoryId);
				row.put("name", category == null ? "" : category.getString("name"));
				row.put("title", category == null ? "" : category.getString("name"));
				row.put("url", detailPageUrl(r));
				row.put("childGuidances", Routes.page(byCategory.get(categoryId), r));
				reply.add(row);
			}
			return reply;
		});
	}

	/** The hospital's courses, newest first. */
	static List<JSONObject> hospitalClasses(Store store, long hospitalId) {
		List<JSONObject> classes = store.where("guidanceClasses", "hospitalId", hospitalId);
		classes.sort((a, b) -> b.getString("createDate").compareTo(a.getString("createDate")));
		return classes;
	}

	/** Where a hospital course's page is served; the app appends id + "/" + userId. */
	static String detailPageUrl(BackEnd.Request r) {
		return Routes.base(r) + CLASS + "/detailPage/";
	}

	/** A hospital course as GuidanceClass. */
	static JSONObject guidanceClass(Store store, JSONObject clazz, BackEnd.Request r) {
		JSONObject row = new JSONObject(true);
		row.put("id", clazz.getLongValue("id"));
		row.put("name", clazz.getString("name"));
		row.put("title", clazz.getString("name"));
		row.put("url", detailPageUrl(r));
		row.put("imageId", clazz.getString("imageId"));
		row.put("dept", Routes.idName(store.find("departments", clazz.getLongValue("deptId"))));
		row.put("ward", Routes.idName(store.find("wards", clazz.getLongValue("wardId"))));
		row.put("hospital", Routes.idName(store.find("hospitals", clazz.getLongValue("hospitalId"))));
		row.put("parentClass", Routes.idName(store.find("classCategories", clazz.getLongValue("categoryId"))));
		PushRoutes.mark(store, row, r);
		return row;
	}

	/** A public course as ExpertReviewClassVO, with the reviews of its current version. */
	static JSONObject expertReviewClass(Store store, JSONObject clazz, long accountId) {
		long classId = clazz.getLongValue("id");
		long versionId = clazz.getLongValue("versionId");
		JSONArray records = new JSONArray();
		double sum = 0;
		boolean reviewedByMe = false;
		JSONObject latest = null;
		for (JSONObject record : store.where("expertAssessRecords", "classId", classId)) {
			reviewedByMe |= record.getLongValue("webAccountId") == accountId;
			if (record.getLongValue("classVersionId") != versionId) {
				continue;
			}
			records.add(assessRecord(record));
			sum += record.getDoubleValue("total");
			if (latest == null || record.getString("createTime").compareTo(latest.getString("createTime")) > 0) {
				latest = record;
			}
		}
		JSONObject dept = store.find("departments", clazz.getLongValue("deptId"));
		JSONObject row = new JSONObject(true);
		row.put("id", classId);
		row.put("versionId", versionId);
		row.put("name", clazz.getString("name"));
		row.put("uploadName", clazz.getString("createName"));
		row.put("deptName", dept == null ? "" : dept.getString("name"));
		row.put("hospital", Routes.idName(store.find("hospitals", clazz.getLongValue("hospitalId"))));
		row.put("imageId", clazz.getString("imageId"));
		row.put("price", clazz.getInteger("price"));
		row.put("expertAverageScore", records.isEmpty() ? 0.0 : Math.round(sum / records.size() * 10) / 10.0);
		row.put("description", latest == null ? null : latest.getString("description"));
		row.put("editAssessFlag", reviewedByMe);
		row.put("expertAssessRecords", records);
		return row;
	}

	static int publicCount(Store store, JSONObject category) {
		int count = 0;
		for (JSONObject clazz : store.where("guidanceClasses", "categoryId", category.getLongValue("id"))) {
			count += clazz.getIntValue("publicFlag");
		}
		return count;
	}

	// ---------------------------------------------------------------- education: lists by category, department, type, search

	private static void hospitalCourses(BackEnd app) {
		final Store store = app.store;

		// 全部子分类 {pageNum, pageSize} -> {result: [ClassCategory {id, name}]}
		app.route(CLASS + "/category/getAllChildCategoryList", r -> {
			r.nurse();
			JSONArray children = new JSONArray();
			for (Object row : store.table("classCategories")) {
				if (((JSONObject) row).getLongValue("parentId") != 0) {
					children.add(Routes.idName((JSONObject) row));
				}
			}
			JSONObject reply = new JSONObject(true);
			reply.put("result", Routes.page(children, r));
			return reply;
		});

		// 本院某科室的课程 {deptId, hospitalId, pageNum, pageSize} -> {result: [GuidanceClass]}，新的在前
		app.route(CLASS + "/list/byDept", r -> {
			r.nurse();
			long deptId = r.getLong("deptId");
			JSONArray rows = new JSONArray();
			for (JSONObject clazz : hospitalClasses(store, r.getLong("hospitalId"))) {
				if (clazz.getLongValue("deptId") == deptId) {
					rows.add(guidanceClass(store, clazz, r));
				}
			}
			JSONObject reply = new JSONObject(true);
			reply.put("result", Routes.page(rows, r));
			return reply;
		});

		// 本院某分类的课程：/list/byType/{categoryId}/{hospitalId} {pageNum, pageSize} -> {result: [GuidanceClass]}
		app.routePrefix(CLASS + "/list/byType/", r -> {
			r.nurse();
			long categoryId = Long.parseLong(r.tail(1));
			JSONArray rows = new JSONArray();
			for (JSONObject clazz : hospitalClasses(store, Long.parseLong(r.tail(0)))) {
				if (clazz.getLongValue("categoryId") == categoryId) {
					rows.add(guidanceClass(store, clazz, r));
				}
			}
			JSONObject reply = new JSONObject(true);
			reply.put("result", Routes.page(rows, r));
			return reply;
		});

		// 按名称搜索本院课程 {searchContent, hospitalId, pageNum, pageSize} -> {result: [GuidanceClassSearchVO]}
		app.route(CLASS + "/list/bySearchContent", r -> {
			r.nurse();
			String searchContent = r.get("searchContent").trim();
			JSONArray rows = new JSONArray();
			for (JSONObject clazz : hospitalClasses(store, r.getLong("hospitalId"))) {
				if (clazz.getString("name").contains(searchContent)) {
					rows.add(guidanceClass(store, clazz, r));
				}
			}
			JSONObject reply = new JSONObject(true);
			reply.put("result", Routes.page(rows, r));
			return reply;
		});

		// 本院课程的网页（HomeCourseDetailActivity 打开）：/detailPage/{classId}/{userId}；网页视图不带 token
		app.routePrefix(CLASS + "/detailPage/", r -> {
			JSONObject clazz = store.find("guidanceClasses", Long.parseLong(r.tail(1)));
			if (clazz == null) {
				return new BackEnd.Raw("<!DOCTYPE html><html><head><meta charset='UTF-8'></head><body><p>课程已删除</p></body></html>", HTML);
			}
			return new BackEnd.Raw("<!DOCTYPE html><html><head><meta charset='UTF-8'><title>" + clazz.getString("name")
					+ "</title></head><body><h3>" + clazz.getString("name") + "</h3>" + content(clazz, r) + "</body></html>", HTML);
		});
	}

	/** A course's HTML with its stand-in file references made absolute (the app loads it without a base URL). */
	static String content(JSONObject clazz, BackEnd.Request r) {
		String content = clazz.getString("content");
		return content == null ? "" : content.replace("src=\"/", "src=\"" + Routes.base(r) + "/");
	}

	// ---------------------------------------------------------------- education: public course detail

	/** A public course by id; a course taken off the platform (or never on it) counts as deleted. */
	static JSONObject publicClass(Store store, long classId) {
		JSONObject clazz = store.find("guidanceClasses", classId);
		if (clazz == null || clazz.getIntValue("publicFlag") != 1) {
			throw new BackEnd.Failure("404", "课程不存在");
		}
		return clazz;
	}

	static JSONObject collectOrPraise(Store store, long nurseId, long classId, int collectOrPraise) {
		for (JSONObject row : store.where("classCollectPraises", "classId", classId)) {
			if (row.getLongValue("nurseId") == nurseId && row.getIntValue("collectOrPraise") == collectOrPraise) {
				return row;
			}
		}
		return null;
	}

	static int count(Store store, String table, long classId, String field, Object value) {
		int count = 0;
		for (JSONObject row : store.where(table, "classId", classId)) {
			count += field == null || String.valueOf(value).equals(row.getString(field)) ? 1 : 0;
		}
		return count;
	}

	static boolean bought(Store store, long nurseId, long classId) {
		return count(store, "guidanceTrades", classId, "buyerId", nurseId) > 0;
	}

	private static void publicDetail(BackEnd app) {
		final Store store = app.store;

		// 公开课详情 {nurseId, classType=1, classId} -> PublicGuidanceClassDetailInfoVO
		app.route(CLASS + "/public/detailInfo", r -> {
			JSONObject nurse = Routes.me(r);
			long nurseId = nurse.getLongValue("id");
			JSONObject clazz = publicClass(store, r.getLong("classId"));
			long classId = clazz.getLongValue("id");
			List<JSONObject> storages = store.where("safeStorages", "classId", classId);
			JSONObject reply = new JSONObject(true);
			reply.put("classContent", content(clazz, r));
			reply.put("createName", clazz.getString("createName"));
			reply.put("createDate", clazz.getString("createDate"));
			reply.put("recordNo", storages.isEmpty() ? null : storages.get(0).getString("recordNo"));
			reply.put("readNum", count(store, "classReadRecords", classId, null, null));
			reply.put("praiseNum", count(store, "classCollectPraises", classId, "collectOrPraise", 2));
			reply.put("collectNum", count(store, "classCollectPraises", classId, "collectOrPraise", 1));
			reply.put("tradeNum", count(store, "guidanceTrades", classId, null, null));
			reply.put("praiseFlag", collectOrPraise(store, nurseId, classId, 2) != null);
			reply.put("collectFlag", collectOrPraise(store, nurseId, classId, 1) != null);
			reply.put("tradeFlag", bought(store, nurseId, classId));
			return reply;
		});

		// 阅读记录 {nurseId, classId, classVersionId, readType, userIp}：每次打开记一条
		app.route("/care-nurse/nurseClassReadRecord/addReadRecord", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject clazz = publicClass(store, r.getLong("classId"));
			JSONObject row = new JSONObject(true);
			row.put("nurseId", nurse.getLongValue("id"));
			row.put("classId", clazz.getLongValue("id"));
			row.put("classVersionId", r.getLong("classVersionId"));
			row.put("readType", Integer.parseInt(r.get("readType")));
			row.put("userIp", r.opt("userIp", ""));
			row.put("createTime", LocalDateTime.now().format(TIME));
			store.insert("classReadRecords", row);
			return null;
		});

		// 收藏/点赞 {nurseId, classId, classVersionId, collectClassType, collectOrPraise 1 收藏 2 点赞, addOrCancel 1 加，否则取消}
		app.route("/care-nurse/nurseSelfCollectPraiseClass/addOrCancel", r -> {
			JSONObject nurse = Routes.me(r);
			long nurseId = nurse.getLongValue("id");
			JSONObject clazz = publicClass(store, r.getLong("classId"));
			int collectOrPraise = Integer.parseInt(r.get("collectOrPraise"));
			if (collectOrPraise != 1 && collectOrPraise != 2) {
				throw new BackEnd.Failure("400", "collectOrPraise 只能是 1 或 2");
			}
			JSONObject done = collectOrPraise(store, nurseId, clazz.getLongValue("id"), collectOrPraise);
			if (!"1".equals(r.get("addOrCancel"))) {
				store.table("classCollectPraises").remove(done);
				return null;
			}
			if (done != null) {
				throw new BackEnd.Failure("1101", collectOrPraise == 1 ? "您已收藏" : "您已点赞");
			}
			JSONObject row = new JSONObject(true);
			row.put("nurseId", nurseId);
			row.put("classId", clazz.getLongValue("id"));
			row.put("classVersionId", r.getLong("classVersionId"));
			row.put("collectClassType", Integer.parseInt(r.get("collectClassType")));
			row.put("collectOrPraise", collectOrPraise);
			row.put("createTime", LocalDateTime.now().format(TIME));
			store.insert("classCollectPraises", row);
			return null;
		});

		// 版权保全证书 {recordNo} -> SafeStorage {content}
		app.route("/care-nurse/safeStorageApp/getSafeStorageRecordNo", r -> {
			r.nurse();
			for (JSONObject storage : store.where("safeStorages", "recordNo", r.get("recordNo"))) {
				JSONObject reply = new JSONObject(true);
				reply.put("recordNo", storage.getString("recordNo"));
				reply.put("content", storage.getString("content"));
				return reply;
			}
			throw new BackEnd.Failure("404", "没有该保全证书");
		});
	}

	// ---------------------------------------------------------------- education: expert reviews

	/** A review as ExpertAssessRecordVO; an anonymous one does not show who wrote it. */
	static JSONObject assessRecord(JSONObject record) {
		JSONObject row = new JSONObject(true);
		boolean anonymous = "YES".equals(record.getString("isAnonymous"));
		row.put("id", record.getLongValue("id"));
		row.put("classId", record.getLongValue("classId"));
		row.put("classVersionId", record.getLongValue("classVersionId"));
		row.put("expertName", anonymous ? "匿名专家" : record.getString("expertName"));
		row.put("expertImageId", anonymous ? "" : record.getString("expertImageId"));
		row.put("isAnonymous", anonymous ? "YES" : "NO");
		for (String score : new String[] {"total", "operation", "content", "production", "express"}) {
			row.put(score, record.getDoubleValue(score));
		}
		row.put("description", record.getString("description"));
		row.put("createTime", record.getString("createTime"));
		return row;
	}

	/** A class's reviews of the given version (recent) or of its other versions, newest first. */
	static JSONArray assessRecords(Store store, long classId, long versionId, boolean recent) {
		List<JSONObject> records = new ArrayList<>();
		for (JSONObject record : store.where("expertAssessRecords", "classId", classId)) {
			if ((record.getLongValue("classVersionId") == versionId) == recent) {
				records.add(record);
			}
		}
		records.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
		JSONArray rows = new JSONArray();
		for (JSONObject record : records) {
			rows.add(assessRecord(record));
		}
		return rows;
	}

	private static void expertReviews(BackEnd app) {
		final Store store = app.store;
		final String ASSESS = "/care-nurse/expertAssessRecord";

		// 详情页的专家点评 {classId, classVersionId, pageNum, pageSize} -> {recentVersionAssess, oldVersionAssess}
		app.route(ASSESS + "/getByClassIdAndVersionId/index", r -> {
			r.nurse();
			long classId = r.getLong("classId");
			long versionId = r.getLong("classVersionId");
			JSONObject reply = new JSONObject(true);
			reply.put("recentVersionAssess", Routes.page(assessRecords(store, classId, versionId, true), r));
			reply.put("oldVersionAssess", Routes.page(assessRecords(store, classId, versionId, false), r));
			return reply;
		});

		// 某版本（recentVersion true）或其他版本的全部点评，分页 -> [ExpertAssessRecordVO]
		app.route(ASSESS + "/getByClassIdAndVersionId/page", r -> {
			r.nurse();
			return Routes.page(assessRecords(store, r.getLong("classId"), r.getLong("classVersionId"),
					"true".equals(r.get("recentVersion"))), r);
		});

		// 我对某课程的点评（编辑用）{webAccountId, classId} -> ExpertAssessRecord；有当前版本的就取当前版本的
		app.route(ASSESS + "/queryByAccountIdAndClassId", r -> {
			JSONObject expert = expert(r);
			JSONObject clazz = publicClass(store, r.getLong("classId"));
			JSONObject mine = null;
			for (JSONObject record : store.where("expertAssessRecords", "classId", clazz.getLongValue("id"))) {
				if (record.getLongValue("webAccountId") == expert.getLongValue("id")
						&& (mine == null || record.getLongValue("classVersionId") == clazz.getLongValue("versionId"))) {
					mine = record;
				}
			}
			if (mine == null) {
				throw new BackEnd.Failure("404", "您还没有评审过该课程");
			}
			JSONObject reply = assessRecord(mine);
			reply.put("isAnonymous", mine.getString("isAnonymous"));
			return reply;
		});

		// 专家评审 {webAccountId, classId, classVersionId, total, operation, content, production, express,
		// description, isAnonymous YES/NO}；每位专家每个版本一条
		app.route(ASSESS + "/add", r -> {
			JSONObject expert = expert(r);
			JSONObject clazz = publicClass(store, r.getLong("classId"));
			long versionId = r.getLong("classVersionId");
			for (JSONObject record : store.where("expertAssessRecords", "classId", clazz.getLongValue("id"))) {
				if (record.getLongValue("webAccountId") == expert.getLongValue("id") && record.getLongValue("classVersionId") == versionId) {
					throw new BackEnd.Failure("1301", "您已评审过该版本");
				}
			}
			JSONObject record = new JSONObject(true);
			record.put("classId", clazz.getLongValue("id"));
			record.put("classVersionId", versionId);
			record.put("webAccountId", expert.getLongValue("id"));
			record.put("expertName", expert.getString("name"));
			record.put("expertImageId", expert.getString("avatarFileId"));
			fillAssess(record, r);
			store.insert("expertAssessRecords", record);
			return null;
		});

		// 修改评审 {id, ...同上}：只能改自己的
		app.route(ASSESS + "/edit", r -> {
			JSONObject expert = expert(r);
			JSONObject record = store.find("expertAssessRecords", r.getLong("id"));
			if (record == null || record.getLongValue("webAccountId") != expert.getLongValue("id")) {
				throw new BackEnd.Failure("404", "没有您的这条评审");
			}
			fillAssess(record, r);
			return null;
		});
	}

	/** The signed-in nurse, who must be the webAccountId the request names and an expert. */
	static JSONObject expert(BackEnd.Request r) {
		JSONObject nurse = r.nurse();
		if (!nurse.getString("id").equals(r.get("webAccountId"))) {
			throw new BackEnd.Failure("403", "无权操作其他人的评审");
		}
		if (nurse.getLongValue("expertTypeId") == 0) {
			throw new BackEnd.Failure("403", "只有专家可以评审课程");
		}
		return nurse;
	}

	/** Scores (0-10 each; total their mean), the comment (15 characters at least) and anonymity. */
	static void fillAssess(JSONObject record, BackEnd.Request r) {
		double sum = 0;
		for (String score : new String[] {"operation", "content", "production", "express"}) {
			double value = Double.parseDouble(r.get(score));
			if (value < 0 || value > 10) {
				throw new BackEnd.Failure("400", "评分应在0到10分之间");
			}
			record.put(score, value);
			sum += value;
		}
		String description = r.get("description").trim();
		if (description.length() < 15) {
			throw new BackEnd.Failure("400", "您对本课程的评语不能少于15字！");
		}
		record.put("total", Math.round(sum / 4 * 10) / 10.0);
		record.put("description", description);
		record.put("isAnonymous", "YES".equals(r.get("isAnonymous")) ? "YES" : "NO");
		record.put("createTime", LocalDateTime.now().format(TIME));
	}

	// ---------------------------------------------------------------- education: coins, buying a course, recharge

	/** A nurse's coins (天使钻): the sum of her gold records. */
	static long goldCount(Store store, long accountId) {
		long sum = 0;
		for (JSONObject row : store.where("goldRecords", "accountId", accountId)) {
			sum += row.getLongValue("goldCount");
		}
		return sum;
	}

	private static void coins(BackEnd app) {
		final Store store = app.store;

		// 天使钻和积分 {accountId} -> {goldCount, pointCount}
		app.route("/care-nurse/account/gold/andPoint/count", r -> {
			JSONObject nurse = Routes.me(r);
			long points = 0;
			for (JSONObject row : store.where("pointRecords", "accountId", nurse.getLongValue("id"))) {
				points += row.getLongValue("pointCount");
			}
			JSONObject reply = new JSONObject(true);
			reply.put("goldCount", String.valueOf(goldCount(store, nurse.getLongValue("id"))));
			reply.put("pointCount", String.valueOf(points));
			return reply;
		});

		// 天使钻余额 {accountId} -> "25"
		app.route("/care-nurse/account/gold/count", r -> String.valueOf(goldCount(store, Routes.me(r).getLongValue("id"))));

		// 购买公开课 {buyerId, classVersonId, price}：按课程标价扣天使钻，记一笔交易；成功 data 为 "000"
		app.route("/care-nurse/guidance/trade/add", r -> {
			JSONObject nurse = r.nurse();
			if (!nurse.getString("id").equals(r.get("buyerId"))) {
				throw new BackEnd.Failure("403", "只能为自己购买课程");
			}
			List<JSONObject> classes = store.where("guidanceClasses", "versionId", r.getLong("classVersonId"));
			JSONObject clazz = publicClass(store, classes.isEmpty() ? 0 : classes.get(0).getLongValue("id"));
			long buyerId = nurse.getLongValue("id");
			if (bought(store, buyerId, clazz.getLongValue("id"))) {
				throw new BackEnd.Failure("1201", "您已购买过该课程！");
			}
			int price = clazz.getIntValue("price");
			if (goldCount(store, buyerId) < price) {
				throw new BackEnd.Failure("1202", "天使钻余额不足");
			}
			String now = LocalDateTime.now().format(TIME);
			JSONObject trade = new JSONObject(true);
			trade.put("buyerId", buyerId);
			trade.put("classId", clazz.getLongValue("id"));
			trade.put("classVersionId", clazz.getLongValue("versionId"));
			trade.put("price", price);
			trade.put("createTime", now);
			store.insert("guidanceTrades", trade);
			JSONObject gold = new JSONObject(true);
			gold.put("accountId", buyerId);
			gold.put("goldCount", -price);
			gold.put("type", "BUY_CLASS");
			gold.put("remark", "购买课程：" + clazz.getString("name"));
			gold.put("createTime", now);
			store.insert("goldRecords", gold);
			return "000";
		});

		// 微信充值下单 {accountId, goldCount} -> 微信支付参数；单子为 NOTPAY，这里没有能付款的微信
		app.route("/care-nurse/account/gold/recharge/weixin", r -> {
			JSONObject nurse = Routes.me(r);
			int count = Integer.parseInt(r.get("goldCount"));
			if (count <= 0) {
				throw new BackEnd.Failure("400", "请输入要购买的天使钻数量");
			}
			JSONObject order = new JSONObject(true);
			order.put("accountId", nurse.getLongValue("id"));
			order.put("goldCount", count);
			order.put("status", "NOTPAY");
			order.put("createTime", LocalDateTime.now().format(TIME));
			store.insert("goldRecharges", order);
			String number = "CZ" + order.getLongValue("id");
			order.put("rechargeNumber", number);
			JSONObject reply = new JSONObject(true);
			reply.put("rechargeNumber", number);
			reply.put("appid", "YOUR_WECHAT_APP_ID");
			reply.put("partnerid", "stand-in");
			reply.put("prepayid", "prepay-" + number);
			reply.put("package", "Sign=WXPay");
			reply.put("noncestr", Long.toHexString(System.nanoTime()));
			reply.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			// The sign is the hex of a Java String hash of the recharge number and nonce, not a
			// WeChat Pay signature made with a merchant key, so the WeChat payment client will not
			// accept these parameters and no payment is started from this reply.
			reply.put("sign", Integer.toHexString((number + reply.getString("noncestr")).hashCode()));
			return reply;
		});

		// 充值结果 {rechargeNumber} -> {rechargeNumber, result}
		app.route("/care-nurse/account/gold/recharge/result", r -> {
			JSONObject nurse = r.nurse();
			for (JSONObject order : store.where("goldRecharges", "rechargeNumber", r.get("rechargeNumber"))) {
				if (order.getLongValue("accountId") == nurse.getLongValue("id")) {
					JSONObject reply = new JSONObject(true);
					reply.put("rechargeNumber", order.getString("rechargeNumber"));
					reply.put("result", order.getString("status"));
					return reply;
				}
			}
			throw new BackEnd.Failure("404", "没有该充值单");
		});
	}

	// ---------------------------------------------------------------- training

	private static void training(BackEnd app) {
		final Store store = app.store;

		// 最新课程：本院发布给全院（level 2）或给我科室（level 1）的课程，开始时间新的在前。
		// {result: [CourseForNewestListRespVO]}；overdueFlag 1 已过计划结束时间。
		app.route("/nursetrain/app/course/v2.2.7/coursePageForNewest", r -> {
			JSONObject nurse = Routes.me(r);
			List<JSONObject> releases = new ArrayList<>();
			for (JSONObject release : store.where("trainReleases", "hospitalId", r.getLong("hospitalId"))) {
				if (release.getIntValue("level") != 1 || release.getLongValue("deptId") == nurse.getLongValue("deptId")) {
					releases.add(release);
				}
			}
			releases.sort((a, b) -> b.getString("planStartTime").compareTo(a.getString("planStartTime")));
			String now = LocalDateTime.now().format(TIME);
			JSONArray rows = new JSONArray();
			for (JSONObject release : releases) {
				JSONObject course = store.find("trainCourses", release.getLongValue("courseId"));
				JSONObject row = new JSONObject(true);
				row.put("courseId", release.getLongValue("courseId"));
				row.put("releaseId", release.getLongValue("id"));
				row.put("courseName", course.getString("courseName"));
				row.put("introduction", course.getString("introduction"));
				row.put("level", release.getIntValue("level"));
				row.put("compulsoryFlag", release.getIntValue("compulsoryFlag"));
				row.put("overdueFlag", now.compareTo(release.getString("planEndTime")) > 0 ? 1 : 0);
				row.put("planStartTime", release.getString("planStartTime"));
				row.put("planEndTime", release.getString("planEndTime"));
				rows.add(row);
			}
			JSONObject reply = new JSONObject(true);
			reply.put("result", Routes.page(rows, r));
			return reply;
		});
	}
}
