package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import standin.BackEnd.Failure;

/**
 * Endpoints of pushing courses to patients and course folders. courseFolders are a nurse's
 * folders (type 0 her own, type 1 shared with her hospital: others see them but can't change
 * them); courseFolderClasses put a course in a folder. A push is a pushedClasses row (the table
 * the ward lists count): pushStatus 1 while on its way to the patient, 0 delivered (rows without
 * it were delivered), 2 failed; then the pushing nurse gets a PUSH_CLASS frame {recordId, result}.
 */
final class PushRoutes {

	private static final String CARE = "/care-nurse";
	private static final String FOLDERS = CARE + "/nurseClassFavrite";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** How long a pushed course takes to reach the patient. */
	private static final long DELIVERY_MILLIS = 500;

	private PushRoutes() {
	}

	static void register(BackEnd app) {
		final Store store = app.store;
		final Timer delivery = new Timer("push-delivery", true);

		// 课程夹（我的和本院共享的），按序号、创建时间排，各带其课程；给了患者（"a;b"）时标出已推送给每一位的课程：
		// [NurseClassFavorite {id, name, nurseId, sortOrder, type, createTime, validFlag, nurseClassFavoriteMapper}]
		app.route(FOLDERS + "/listFavrite", r -> {
			JSONObject nurse = Routes.me(r);
			List<JSONObject> folders = new ArrayList<>();
			for (Object row : store.table("courseFolders")) {
				JSONObject folder = (JSONObject) row;
				JSONObject owner = store.find("nurses", folder.getLongValue("nurseId"));
				if (folder.getLongValue("nurseId") == nurse.getLongValue("id") || folder.getIntValue("type") == 1
						&& owner != null && owner.getLongValue("hospitalId") == nurse.getLongValue("hospitalId")) {
					folders.add(folder);
				}
			}
			folders.sort((a, b) -> a.getIntValue("sortOrder") != b.getIntValue("sortOrder")
					? a.getIntValue("sortOrder") - b.getIntValue("sortOrder")
					: a.getString("createTime").compareTo(b.getString("createTime")));
			String patients = r.opt("patientInHospitalId", null);
			JSONArray reply = new JSONArray();
			for (JSONObject folder : folders) {
				JSONObject row = (JSONObject) folder.clone();
				row.put("updateTime", folder.getString("createTime"));
				row.put("validFlag", "VALID");
				JSONArray mappers = new JSONArray();
				for (JSONObject mapper : store.where("courseFolderClasses", "favoriteId", folder.getLongValue("id"))) {
					JSONObject clazz = store.find("guidanceClasses", mapper.getLongValue("classId"));
					JSONObject m = (JSONObject) mapper.clone();
					m.put("name", clazz == null ? "" : clazz.getString("name"));
					m.put("isPushed", pushedToAll(store, patients, mapper.getLongValue("classId")) ? 1 : 0);
					mappers.add(m);
				}
				row.put("nurseClassFavoriteMapper", mappers);
				reply.add(row);
			}
			return reply;
		});

		// 新建课程夹 {nurseId, name}：排在我的课程夹最后
		app.route(FOLDERS + "/addFavrite", r -> {
			JSONObject nurse = Routes.me(r);
			int last = 0;
			for (JSONObject folder : store.where("courseFolders", "nurseId", nurse.getLongValue("id"))) {
				last = Math.max(last, folder.getIntValue("sortOrder"));
			}
			JSONObject folder = new JSONObject(true);
			folder.put("nurseId", nurse.getLongValue("id"));
			folder.put("name", r.get("name"));
			folder.put("parentId", 0);
			folder.put("sortOrder", last + 1);
			folder.put("type", 0);
			folder.put("createTime", LocalDateTime.now().format(TIME));
			return store.insert("courseFolders", folder);
		});

		// 删除我的课程夹 {id, nurseId} 及其中的课程
		app.route(FOLDERS + "/deleteFavrite", r -> {
			JSONObject folder = myFolder(store, Routes.me(r), r.getLong("id"));
			store.table("courseFolderClasses").removeIf(row -> ((JSONObject) row).getLongValue("favoriteId") == folder.getLongValue("id"));
			store.table("courseFolders").remove(folder);
			return null;
		});

		// 把课程加入我的课程夹 {favoriteId, classIds "a,b", nurseId}：已在夹中的跳过，全都已在则拒绝
		app.route(FOLDERS + "/addFavriteMapper", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject folder = myFolder(store, nurse, r.getLong("favoriteId"));
			int added = 0;
			for (String id : r.get("classIds").split(",")) {
				JSONObject clazz = hospitalClass(store, nurse, id);
				if (inFolder(store, folder.getLongValue("id"), clazz.getLongValue("id"))) {
					continue;
				}
				JSONObject mapper = new JSONObject(true);
				mapper.put("favoriteId", folder.getLongValue("id"));
				mapper.put("classId", clazz.getLongValue("id"));
				mapper.put("createTime", LocalDateTime.now().format(TIME));
				store.insert("courseFolderClasses", mapper);
				added++;
			}
			if (added == 0) {
				throw new Failure("1202", "该课程已添加，请勿重复添加！");
			}
			return null;
		});

		// 从我的课程夹中移除一门课 {id (courseFolderClasses), nurseId}
		app.route(FOLDERS + "/deleteFavriteMapper", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject mapper = store.find("courseFolderClasses", r.getLong("id"));
			if (mapper == null) {
				throw new Failure("404", "该课程已不在课程夹中");
			}
			myFolder(store, nurse, mapper.getLongValue("favoriteId"));
			store.table("courseFolderClasses").remove(mapper);
			return null;
		});

		// 推送课程 {patientInhospitalId "a;b", classId "x;y", nurseId}：每位患者（须在我的病区）每门课
		// 一条推送记录；已推送的跳过，送达失败的重推，全都已推送则拒绝。送达后给我发 PUSH_CLASS。
		app.route(CARE + "/nurse/push/class", r -> {
			JSONObject nurse = Routes.me(r);
			List<JSONObject> patients = new ArrayList<>();
			for (String id : r.get("patientInhospitalId").split(";")) {
				patients.add(myPatient(store, nurse, id));
			}
			List<JSONObject> classes = new ArrayList<>();
			for (String id : r.get("classId").split(";")) {
				classes.add(hospitalClass(store, nurse, id));
			}
			final List<JSONObject> sent = new ArrayList<>();
			for (JSONObject patient : patients) {
				for (JSONObject clazz : classes) {
					JSONObject push = pushOf(store, patient.getLongValue("id"), clazz.getLongValue("id"));
					if (push != null && push.getIntValue("pushStatus") != 2) {
						continue;
					}
					if (push == null) {
						push = new JSONObject(true);
						push.put("patientInhospitalId", patient.getLongValue("id"));
						push.put("classId", clazz.getLongValue("id"));
						push.put("read", false);
						push.put("doubt", false);
						store.insert("pushedClasses", push);
					}
					push.put("nurseId", nurse.getLongValue("id"));
					push.put("pushTime", LocalDateTime.now().format(TIME));
					push.put("pushStatus", 1);
					sent.add(push);
				}
			}
			if (sent.isEmpty()) {
				throw new Failure("1201", "该课程已经推送，请勿重复推送！");
			}
			final String nurseId = nurse.getString("id");
			delivery.schedule(new TimerTask() {
				@Override
				public void run() {
					for (JSONObject push : sent) {
						synchronized (store) {
							push.put("pushStatus", 0);
						}
						JSONObject data = new JSONObject(true);
						data.put("recordId", push.getLongValue("id"));
						data.put("result", "success");
						app.push.send(nurseId, "PUSH_CLASS", data);
					}
				}
			}, DELIVERY_MILLIS);
			return null;
		});
	}

	/**
	 * Marks a course row (GuidanceClass) for the push and folder screens: isPushed 1 when it was
	 * pushed to every patient of the request's patientInHospitalId ("a;b"), isAdded 1 when it is in
	 * the folder of the request's favoriteId.
	 */
	static void mark(Store store, JSONObject row, BackEnd.Request r) {
		row.put("isPushed", pushedToAll(store, r.opt("patientInHospitalId", null), row.getLongValue("id")) ? 1 : 0);
		String favoriteId = r.opt("favoriteId", null);
		row.put("isAdded", favoriteId != null && inFolder(store, Long.parseLong(favoriteId), row.getLongValue("id")) ? 1 : 0);
	}

	/** Whether a course's name holds the request's search word (name), when it gives one. */
	static boolean named(JSONObject clazz, BackEnd.Request r) {
		return clazz.getString("name").contains(r.opt("name", ""));
	}

	/** Whether the course reached (or is on its way to) each of the patients "a;b"; false for none. */
	static boolean pushedToAll(Store store, String patientIds, long classId) {
		if (patientIds == null || patientIds.isEmpty()) {
			return false;
		}
		for (String id : patientIds.split(";")) {
			JSONObject push = id.isEmpty() ? null : pushOf(store, Long.parseLong(id), classId);
			if (push == null || push.getIntValue("pushStatus") == 2) {
				return false;
			}
		}
		return true;
	}

	static JSONObject pushOf(Store store, long patientId, long classId) {
		for (JSONObject push : store.where("pushedClasses", "patientInhospitalId", patientId)) {
			if (push.getLongValue("classId") == classId) {
				return push;
			}
		}
		return null;
	}

	static boolean inFolder(Store store, long folderId, long classId) {
		for (JSONObject mapper : store.where("courseFolderClasses", "favoriteId", folderId)) {
			if (mapper.getLongValue("classId") == classId) {
				return true;
			}
		}
		return false;
	}

	/** A folder the nurse owns; a shared folder of another nurse can't be changed. */
	static JSONObject myFolder(Store store, JSONObject nurse, long folderId) {
		JSONObject folder = store.find("courseFolders", folderId);
		if (folder == null) {
			throw new Failure("404", "该课程夹不存在");
		}
		if (folder.getLongValue("nurseId") != nurse.getLongValue("id")) {
			throw new Failure("403", "抱歉！您无法修改共享课程夹");
		}
		return folder;
	}

	/** A course of the nurse's hospital. */
	static JSONObject hospitalClass(Store store, JSONObject nurse, String id) {
		JSONObject clazz = store.find("guidanceClasses", Long.parseLong(id.trim()));
		if (clazz == null || clazz.getLongValue("hospitalId") != nurse.getLongValue("hospitalId")) {
			throw new Failure("404", "该课程不存在");
		}
		return clazz;
	}

	/** A patient of one of the nurse's wards. */
	static JSONObject myPatient(Store store, JSONObject nurse, String id) {
		JSONObject patient = store.find("patients", Long.parseLong(id.trim()));
		if (patient != null) {
			for (JSONObject ward : Routes.wardsOf(store, nurse)) {
				if (ward.getLongValue("id") == patient.getLongValue("wardId")) {
					return patient;
				}
			}
		}
		throw new Failure("403", "该患者不在您的病区");
	}
}
