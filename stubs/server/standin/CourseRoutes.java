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
 * of 10). Training: trainReleases put a trainCourse before a hospital (level 1 one department,
 * 2 the whole hospital) from planStartTime to planEndTime.
 */
final class CourseRoutes {

	private static final String CLASS = "/care-nurse/guidance/class";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private CourseRoutes() {
	}

	static void register(BackEnd app) {
		education(app);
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
			records.add(record);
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
