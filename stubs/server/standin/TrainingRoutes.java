/*
 * Registers the training endpoints on the back end; every handler first resolves the calling
 * nurse, then answers from rows in the shared Store, mostly through the static helpers at the
 * bottom. releases keeps only the hospital's rows with the requested compulsory flag (and, for
 * level 1, only the nurse's department), and sorts them by planStartTime as text, newest first;
 * course merges the trainCourseDetails row into a clone of the course with putIfAbsent, so the
 * course's own keys win. Progress, learnNum, readFlag and the join flag are worked out on each
 * request from trainStudies and trainJoins, so writes made through preview and joinMyCourse show
 * in later reads. searchForElective and searchForLearned page with Routes.page before they group,
 * so each group holds only rows of the current page, while courseNum still counts the whole month.
 * Before adding any route, register copies the trainFiles texts into the store's file map.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.BackEnd.Failure;

/**
 * Endpoints of training: required, elective and learned courses. A trainRelease (CourseRoutes)
 * puts a trainCourse before the nurses of a hospital; trainCourseDetails add the lecturer's post,
 * credit, course category (trainDictionary, groupId 3, two levels), training category
 * (trainClassifies), whether it has a quiz and its version. trainResources are a course's files
 * (fileKey, and videoKey for the transcoded video: empty while transcoding; both served under
 * /download/). trainStudies hold each nurse's status per file of a release (0 未学, 1 在学, 2 已学)
 * and when she last studied it; trainJoins the electives she joined (with the course version
 * joined); trainExerciseRecords her quiz attempts on a release (written by the quizzes).
 */
final class TrainingRoutes {

	private static final String COURSE = "/nursetrain/app/course/v1.0.1";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private TrainingRoutes() {
	}

	static void register(BackEnd app) {
		final Store store = app.store;
		// the course files' contents, served under /download/{key}
		for (Object row : store.table("trainFiles")) {
			store.files.put(((JSONObject) row).getString("key"), ((JSONObject) row).getString("text").getBytes(StandardCharsets.UTF_8));
		}

		// 必修课程：我能看到的必修发布，开始时间新的在前。{result: [CompulsoryCouserRespVO]}，
		// learnProgress 为已学文件的百分比。
		app.route(COURSE + "/searchForCompulsory", r -> {
			JSONObject nurse = Routes.me(r);
			JSONArray rows = new JSONArray();
			for (JSONObject release : releases(store, nurse, r.getLong("hospitalId"), 1)) {
				rows.add(compulsory(store, nurse, release));
			}
			return result(Routes.page(rows, r));
		});

		// 一门必修课程（列表里刷新一行）{releaseId} -> CompulsoryCouserRespVO
		app.route("/nursetrain/course/read/getCourseForOne", r -> {
			JSONObject nurse = Routes.me(r);
			return compulsory(store, nurse, release(store, r.getLong("releaseId")));
		});

		// 课程详情 {releaseId, accountId[, courseId]} -> CouserDetailRespForAppVO：课程、文件及我的学习
		// 状态、我的测验记录。courseId 可不传（0），以发布为准。
		app.route("/nursetrain/course/read/getCourseDetail", r -> {
			JSONObject nurse = Routes.me(r);
			long accountId = nurse.getLongValue("id");
			JSONObject release = release(store, r.getLong("releaseId"));
			long releaseId = release.getLongValue("id");
			JSONObject course = course(store, release.getLongValue("courseId"));
			JSONArray files = new JSONArray();
			boolean learnedAll = true;
			for (JSONObject resource : resources(store, course.getLongValue("id"))) {
				JSONObject study = study(store, accountId, releaseId, resource.getLongValue("id"));
				JSONObject file = new JSONObject(true);
				file.put("resourceId", resource.getLongValue("id"));
				file.put("type", resource.getIntValue("type"));
				file.put("fileName", resource.getString("fileName"));
				file.put("fileType", resource.getString("fileType"));
				file.put("url", Routes.base(r) + "/download/" + resource.getString("fileKey"));
				// the address to play or view: the transcoded video, or the document itself
				String play = "mp4".equals(resource.getString("fileType")) ? resource.getString("videoKey") : resource.getString("fileKey");
				file.put("returnUrl", play.isEmpty() ? "" : Routes.base(r) + "/download/" + play);
				file.put("videoTime", resource.getString("videoTime"));
				file.put("status", study == null ? 0 : study.getIntValue("status"));
				file.put("lastLearnTime", study == null ? null : study.getString("lastLearnTime"));
				learnedAll &= study != null && study.getIntValue("status") == 2;
				files.add(file);
			}
			JSONArray records = new JSONArray();
			JSONObject latest = null;
			for (JSONObject record : mine(store, "trainExerciseRecords", accountId, releaseId)) {
				JSONObject row = new JSONObject(true);
				row.put("id", record.getLongValue("id"));
				row.put("answerTime", record.getString("answerTime"));
				row.put("rightNum", record.getIntValue("rightNum"));
				row.put("wrongNum", record.getIntValue("wrongNum"));
				row.put("pass", record.getBooleanValue("pass"));
				records.add(row);
				if (latest == null || record.getString("answerTime").compareTo(latest.getString("answerTime")) > 0) {
					latest = record;
				}
			}
			JSONObject reply = new JSONObject(true);
			reply.put("contentId", course.getLongValue("id"));
			reply.put("releaseId", releaseId);
			reply.put("courseId", course.getLongValue("id"));
			reply.put("joinLearnFlag", join(store, accountId, releaseId) == null ? 0 : 1);
			reply.put("existExercise", course.getIntValue("existExercise"));
			reply.put("learnedAllCourses", learnedAll ? 1 : 0);
			reply.put("courseName", course.getString("courseName"));
			reply.put("introduction", course.getString("introduction"));
			reply.put("lecturerName", course.getString("lecturerName"));
			reply.put("lecturerPost", course.getString("lecturerPost"));
			reply.put("gainCredit", course.getDoubleValue("gainCredit"));
			reply.put("learnNum", learnNum(store, releaseId));
			reply.put("errNum", latest == null ? 0 : latest.getIntValue("wrongNum"));
			reply.put("exerciseRecordRespDTOList", records);
			reply.put("couserDetailRespDTOList", files);
			return reply;
		});

		// 课程是否有新版本 {accountId, releaseId} -> "1" 课程版本比我加入时的新，否则 "0"
		app.route(COURSE + "/updateCourseJudge", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject release = release(store, r.getLong("releaseId"));
			JSONObject join = join(store, nurse.getLongValue("id"), release.getLongValue("id"));
			int version = course(store, release.getLongValue("courseId")).getIntValue("version");
			return join != null && join.getIntValue("version") < version ? "1" : "0";
		});

		// 学习一个文件 {releaseId, resourceId, status, accountId}：记下状态（已学的不再退回）和学习时间
		app.route("/nursetrain/course/write/enter/preview", r -> {
			JSONObject nurse = Routes.me(r);
			long accountId = nurse.getLongValue("id");
			JSONObject release = release(store, r.getLong("releaseId"));
			long resourceId = r.getLong("resourceId");
			JSONObject resource = store.find("trainResources", resourceId);
			if (resource == null || resource.getLongValue("courseId") != release.getLongValue("courseId")) {
				throw new Failure("404", "课程中没有该文件");
			}
			int status = Integer.parseInt(r.get("status"));
			JSONObject study = study(store, accountId, release.getLongValue("id"), resourceId);
			if (study == null) {
				study = new JSONObject(true);
				study.put("accountId", accountId);
				study.put("releaseId", release.getLongValue("id"));
				study.put("resourceId", resourceId);
				study.put("status", status);
				store.insert("trainStudies", study);
			}
			study.put("status", Math.max(status, study.getIntValue("status")));
			study.put("lastLearnTime", LocalDateTime.now().format(TIME));
			return null;
		});

		// 加入学习 type 1 / 取消加入 type -1（或 0）{releaseId, accountId, accountName}
		app.route("/nursetrain/course/write/joinMyCourse", r -> {
			JSONObject nurse = Routes.me(r);
			long accountId = nurse.getLongValue("id");
			JSONObject release = release(store, r.getLong("releaseId"));
			JSONObject join = join(store, accountId, release.getLongValue("id"));
			if ("1".equals(r.get("type"))) {
				if (join == null) {
					join = new JSONObject(true);
					join.put("accountId", accountId);
					join.put("releaseId", release.getLongValue("id"));
					join.put("version", course(store, release.getLongValue("courseId")).getIntValue("version"));
					join.put("joinTime", LocalDateTime.now().format(TIME));
					store.insert("trainJoins", join);
				}
			} else if (join != null) {
				store.table("trainJoins").remove(join);
			}
			return null;
		});

		// 选修课程按课程分类（type 1）或培训分类（type 2）分组；classifyId 可选一个分类（课程分类的
		// 父项含其子项）。分页按课程，每页的课程再按分类分组：{result: [ElectiveCouserRespForAppVO]}
		app.route(COURSE + "/searchForElective", r -> {
			JSONObject nurse = Routes.me(r);
			boolean byCourse = "1".equals(r.get("type"));
			long classifyId = r.params.containsKey("classifyKey") ? r.getLong("classifyId") : -1;
			List<JSONObject> courses = new ArrayList<>();
			for (JSONObject release : releases(store, nurse, r.getLong("hospitalId"), 0)) {
				JSONObject row = elective(store, nurse, release);
				JSONObject course = course(store, release.getLongValue("courseId"));
				JSONObject dictionary = store.find("trainDictionary", course.getLongValue("dictionaryId"));
				boolean match = byCourse ? dictionary.getLongValue("id") == classifyId || dictionary.getLongValue("parentId") == classifyId
						: course.getLongValue("trainClassifyId") == classifyId;
				if (classifyId == -1 || match) {
					row.put("classifyId", byCourse ? dictionary.getLongValue("id") : course.getLongValue("trainClassifyId"));
					courses.add(row);
				}
			}
			courses.sort((a, b) -> Long.compare(a.getLongValue("classifyId"), b.getLongValue("classifyId")));
			Map<Long, JSONObject> groups = new LinkedHashMap<>();
			for (Object o : Routes.page(new JSONArray(new ArrayList<Object>(courses)), r)) {
				JSONObject row = (JSONObject) o;
				JSONObject group = groups.get(row.getLong("classifyId"));
				if (group == null) {
					group = new JSONObject(true);
					group.put("classifyKey", byCourse ? row.getString("courseClassifyCode") : row.getString("trainClassifyCode"));
					group.put("classifyValue", byCourse ? row.getString("courseClassifyValue") : row.getString("trainClassifyValue"));
					group.put("electiveCouserRespDTOList", new JSONArray());
					groups.put(row.getLong("classifyId"), group);
				}
				row.remove("classifyId");
				group.getJSONArray("electiveCouserRespDTOList").add(row);
			}
			return result(new JSONArray(new ArrayList<Object>(groups.values())));
		});

		// 课程分类（数据字典）：[DataDictionaryRespVO]，父项带 dataDictionaryRespDTOList 子项
		app.route("/nursetrain/app/basic/v1.0.1/dataDictionaryList", r -> {
			r.nurse();
			JSONArray parents = new JSONArray();
			for (JSONObject entry : store.where("trainDictionary", "groupId", r.get("groupId"))) {
				if (entry.getLongValue("parentId") == 0) {
					JSONObject parent = (JSONObject) entry.clone();
					JSONArray children = new JSONArray();
					children.addAll(store.where("trainDictionary", "parentId", entry.getLongValue("id")));
					parent.put("dataDictionaryRespDTOList", children);
					parents.add(parent);
				}
			}
			return parents;
		});

		// 本院的培训分类：/trainClassifyList/{hospitalId} -> [TrainClassifyRespVO {id, code, name}]
		app.routePrefix("/nursetrain/app/basic/v1.0.1/trainClassifyList/", r -> {
			r.nurse();
			JSONArray reply = new JSONArray();
			for (JSONObject row : store.where("trainClassifies", "hospitalId", r.tail(0))) {
				JSONObject classify = new JSONObject(true);
				classify.put("id", row.getLongValue("id"));
				classify.put("code", row.getString("code"));
				classify.put("name", row.getString("name"));
				reply.add(classify);
			}
			return reply;
		});

		// 按课程名称搜索选修课程 {courseName} -> {result: [ElectiveCouserRespVO]}
		app.route(COURSE + "/searchForElectiveLearn", r -> {
			JSONObject nurse = Routes.me(r);
			String keyword = r.get("courseName").trim();
			JSONArray rows = new JSONArray();
			for (JSONObject release : releases(store, nurse, r.getLong("hospitalId"), 0)) {
				JSONObject row = elective(store, nurse, release);
				if (row.getString("courseName").contains(keyword)) {
					rows.add(row);
				}
			}
			return result(Routes.page(rows, r));
		});

		// 在学：我加入的选修课程，加入晚的在前 -> {result: [ElectiveCouserRespVO]}（progress 0..1）
		app.route(COURSE + "/searchForLearning", r -> {
			JSONObject nurse = Routes.me(r);
			List<JSONObject> joins = store.where("trainJoins", "accountId", nurse.getLongValue("id"));
			joins.sort((a, b) -> b.getString("joinTime").compareTo(a.getString("joinTime")));
			JSONArray rows = new JSONArray();
			for (JSONObject join : joins) {
				JSONObject release = store.find("trainReleases", join.getLongValue("releaseId"));
				if (release.getIntValue("compulsoryFlag") == 0 && release.getLongValue("hospitalId") == r.getLong("hospitalId")) {
					rows.add(elective(store, nurse, release));
				}
			}
			return result(Routes.page(rows, r));
		});

		// 已学课程：year 年里我学过（有在学或已学的文件）的必修（type 1）或选修（type 2）课程，按最后
		// 学习的月份分组，新的在前；分页按课程。{result: [LearnCouserRespForAppVO {month, courseNum
		// (该月的课程数), learnCouserRespDTOList}]}
		app.route(COURSE + "/searchForLearned", r -> {
			JSONObject nurse = Routes.me(r);
			long accountId = nurse.getLongValue("id");
			int compulsory = "1".equals(r.get("type")) ? 1 : 0;
			String year = r.get("year");
			Map<Long, String> lastByRelease = new LinkedHashMap<>();
			for (JSONObject study : store.where("trainStudies", "accountId", accountId)) {
				String time = study.getString("lastLearnTime");
				String last = lastByRelease.get(study.getLong("releaseId"));
				if (study.getIntValue("status") > 0 && time.startsWith(year) && (last == null || time.compareTo(last) > 0)) {
					lastByRelease.put(study.getLong("releaseId"), time);
				}
			}
			List<JSONObject> courses = new ArrayList<>();
			Map<String, Integer> perMonth = new LinkedHashMap<>();
			for (Map.Entry<Long, String> e : lastByRelease.entrySet()) {
				JSONObject release = store.find("trainReleases", e.getKey());
				if (release.getIntValue("compulsoryFlag") != compulsory || release.getLongValue("hospitalId") != r.getLong("hospitalId")) {
					continue;
				}
				JSONObject course = course(store, release.getLongValue("courseId"));
				JSONObject row = new JSONObject(true);
				row.put("releaseId", e.getKey());
				row.put("courseName", course.getString("courseName"));
				row.put("introduction", course.getString("introduction"));
				row.put("level", release.getIntValue("level"));
				row.put("lastLearnTime", e.getValue());
				row.put("overdueFlag", overdue(release));
				String month = String.valueOf(Integer.parseInt(e.getValue().substring(5, 7)));
				row.put("month", month);
				perMonth.merge(month, 1, Integer::sum);
				courses.add(row);
			}
			courses.sort((a, b) -> b.getString("lastLearnTime").compareTo(a.getString("lastLearnTime")));
			Map<String, JSONObject> months = new LinkedHashMap<>();
			for (Object o : Routes.page(new JSONArray(new ArrayList<Object>(courses)), r)) {
				JSONObject row = (JSONObject) o;
				JSONObject month = months.get(row.getString("month"));
				if (month == null) {
					month = new JSONObject(true);
					month.put("month", row.getString("month"));
					month.put("courseNum", perMonth.get(row.getString("month")));
					month.put("learnCouserRespDTOList", new JSONArray());
					months.put(row.getString("month"), month);
				}
				month.getJSONArray("learnCouserRespDTOList").add(row);
			}
			return result(new JSONArray(new ArrayList<Object>(months.values())));
		});
	}

	static JSONObject result(JSONArray rows) {
		JSONObject reply = new JSONObject(true);
		reply.put("result", rows);
		return reply;
	}

	static JSONObject release(Store store, long releaseId) {
		JSONObject release = store.find("trainReleases", releaseId);
		if (release == null) {
			throw new Failure("404", "课程不存在");
		}
		return release;
	}

	/** The releases of the hospital a nurse sees (level 2, or level 1 of her department), required or not, newest start first. */
	static List<JSONObject> releases(Store store, JSONObject nurse, long hospitalId, int compulsoryFlag) {
		List<JSONObject> releases = new ArrayList<>();
		for (JSONObject release : store.where("trainReleases", "hospitalId", hospitalId)) {
			if (release.getIntValue("compulsoryFlag") == compulsoryFlag
					&& (release.getIntValue("level") != 1 || release.getLongValue("deptId") == nurse.getLongValue("deptId"))) {
				releases.add(release);
			}
		}
		releases.sort((a, b) -> b.getString("planStartTime").compareTo(a.getString("planStartTime")));
		return releases;
	}

	/** A course with its trainCourseDetails row. */
	static JSONObject course(Store store, long courseId) {
		JSONObject course = (JSONObject) store.find("trainCourses", courseId).clone();
		JSONObject details = store.find("trainCourseDetails", courseId);
		if (details != null) {
			for (String key : details.keySet()) {
				course.putIfAbsent(key, details.get(key));
			}
		}
		return course;
	}

	static List<JSONObject> resources(Store store, long courseId) {
		List<JSONObject> files = store.where("trainResources", "courseId", courseId);
		files.sort((a, b) -> a.getIntValue("sort") - b.getIntValue("sort"));
		return files;
	}

	/** Rows of a table that belong to a nurse and a release. */
	static List<JSONObject> mine(Store store, String table, long accountId, long releaseId) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject row : store.where(table, "accountId", accountId)) {
			if (row.getLongValue("releaseId") == releaseId) {
				rows.add(row);
			}
		}
		return rows;
	}

	static JSONObject study(Store store, long accountId, long releaseId, long resourceId) {
		for (JSONObject study : mine(store, "trainStudies", accountId, releaseId)) {
			if (study.getLongValue("resourceId") == resourceId) {
				return study;
			}
		}
		return null;
	}

	static JSONObject join(Store store, long accountId, long releaseId) {
		List<JSONObject> joins = mine(store, "trainJoins", accountId, releaseId);
		return joins.isEmpty() ? null : joins.get(0);
	}

	/** Share of a release's files a nurse has learned (status 2), 0..1. */
	static double progress(Store store, long accountId, JSONObject release) {
		List<JSONObject> files = resources(store, release.getLongValue("courseId"));
		int learned = 0;
		for (JSONObject file : files) {
			JSONObject study = study(store, accountId, release.getLongValue("id"), file.getLongValue("id"));
			learned += study != null && study.getIntValue("status") == 2 ? 1 : 0;
		}
		return files.isEmpty() ? 0 : (double) learned / files.size();
	}

	/** Nurses who have studied a release. */
	static int learnNum(Store store, long releaseId) {
		Set<Long> nurses = new HashSet<>();
		for (JSONObject study : store.where("trainStudies", "releaseId", releaseId)) {
			nurses.add(study.getLongValue("accountId"));
		}
		return nurses.size();
	}

	static int overdue(JSONObject release) {
		return LocalDateTime.now().format(TIME).compareTo(release.getString("planEndTime")) > 0 ? 1 : 0;
	}

	/** A required release as CompulsoryCouserRespVO. */
	static JSONObject compulsory(Store store, JSONObject nurse, JSONObject release) {
		JSONObject course = course(store, release.getLongValue("courseId"));
		JSONObject row = new JSONObject(true);
		row.put("courseId", course.getLongValue("id"));
		row.put("releaseId", release.getLongValue("id"));
		row.put("courseName", course.getString("courseName"));
		row.put("introduction", course.getString("introduction"));
		row.put("level", release.getIntValue("level"));
		row.put("learnProgress", (int) Math.round(100 * progress(store, nurse.getLongValue("id"), release)));
		return row;
	}

	/** An elective release as ElectiveCouserRespVO, with the nurse's join flag and progress. */
	static JSONObject elective(Store store, JSONObject nurse, JSONObject release) {
		long accountId = nurse.getLongValue("id");
		long releaseId = release.getLongValue("id");
		JSONObject course = course(store, release.getLongValue("courseId"));
		JSONObject dictionary = store.find("trainDictionary", course.getLongValue("dictionaryId"));
		JSONObject classify = store.find("trainClassifies", course.getLongValue("trainClassifyId"));
		JSONObject row = new JSONObject(true);
		row.put("releaseId", releaseId);
		row.put("courseId", course.getLongValue("id"));
		row.put("courseName", course.getString("courseName"));
		row.put("introduction", course.getString("introduction"));
		row.put("lecturerName", course.getString("lecturerName"));
		row.put("level", release.getIntValue("level"));
		row.put("planStartTime", release.getString("planStartTime"));
		row.put("planEndTime", release.getString("planEndTime"));
		row.put("learnNum", learnNum(store, releaseId));
		row.put("readFlag", mine(store, "trainStudies", accountId, releaseId).isEmpty() ? 0 : 1);
		row.put("progress", progress(store, accountId, release));
		row.put("joinLearnFlag", join(store, accountId, releaseId) == null ? 0 : 1);
		row.put("courseClassifyCode", dictionary.getString("code"));
		row.put("courseClassifyValue", dictionary.getString("name"));
		row.put("trainClassifyCode", classify.getString("code"));
		row.put("trainClassifyValue", classify.getString("name"));
		return row;
	}
}
