package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import standin.BackEnd.Failure;

/**
 * The ward screen's endpoints: the nurse's wards, the ward's beds, her duty beds (nurseBeds:
 * {nurseId, wardId, bedName}; "12+" is an extra bed put beside bed 12), the patients in them and
 * the ward's pending admissions. A patient row (table patients) has inorout 1 in hospital, 2 not
 * yet arrived (an admission to confirm), 0 discharged; pushedClasses rows count the courses
 * pushed to a patient, read and with a question (doubt), and may carry readStatus (the
 * PushClassReadStatus name) and pushStatus (0 delivered, 1 delivering, 2 failed).
 * Also: a patient's timeline (courses, follow-up missions of followupRules, satisfaction papers
 * of srvPapers), following a patient (attentions), discharge and the discharged lists, changing
 * beds. Two endpoints under /patient-app stand for the patients' own app (outside this
 * program): applying for admission and reading a course. Like the nurse's changes they send
 * push frames: PATIENT_APPLY to the ward's nurses, PATIENT_READ_INFO to the nurses whose duty
 * bed the patient lies in.
 */
final class WardRoutes {

	private static final String CARE = "/care-nurse";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

	private WardRoutes() {
	}

	static void register(BackEnd app) {
		final Store store = app.store;

		// 护士所在的病区：[HospitalWard {id, name, selfDef}]
		app.route(CARE + "/nurse/account/getHospitalWardByNurseId", r -> {
			JSONObject nurse = Routes.me(r);
			JSONArray wards = new JSONArray();
			for (JSONObject ward : Routes.wardsOf(store, nurse)) {
				JSONObject row = Routes.idName(ward);
				row.put("selfDef", false);
				wards.add(row);
			}
			return wards;
		});

		// 病区的全部床位：[BedInfoVO {id, bedName}]，按床号排
		app.route(CARE + "/bedInfo/query/beds", r -> {
			JSONObject ward = myWard(store, r);
			List<JSONObject> beds = store.where("beds", "wardId", ward.getLongValue("id"));
			beds.sort((a, b) -> compareBeds(a.getString("bedName"), b.getString("bedName")));
			JSONArray reply = new JSONArray();
			for (JSONObject bed : beds) {
				JSONObject row = new JSONObject(true);
				row.put("id", bed.getLongValue("id"));
				row.put("bedName", bed.getString("bedName"));
				reply.add(row);
			}
			return reply;
		});

		// 我的责任床位及床上的在院病人，一床一行（空床 name 为空）。sortByBedNum=true 按床号，
		// 否则有疑问的在前（状态 2、1、3，空床最后），同状态按床号。
		app.route(CARE + "/patient/inhospital/listByNurse", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject ward = myWard(store, r);
			long wardId = ward.getLongValue("id");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject duty : store.where("nurseBeds", "nurseId", nurse.getLongValue("id"))) {
				if (duty.getLongValue("wardId") != wardId) {
					continue;
				}
				JSONObject patient = patientInBed(store, wardId, duty.getString("bedName"), 1);
				if (patient == null) {
					JSONObject empty = new JSONObject(true);
					empty.put("patientInhospitalId", 0L);
					empty.put("name", "");
					empty.put("bedName", duty.getString("bedName"));
					empty.put("inpatientStatus", 0);
					rows.add(empty);
				} else {
					rows.add(patientRow(store, patient));
				}
			}
			if ("true".equals(r.opt("sortByBedNum", "true"))) {
				rows.sort((a, b) -> compareBeds(a.getString("bedName"), b.getString("bedName")));
			} else {
				rows.sort((a, b) -> {
					int byStatus = statusRank(a.getIntValue("inpatientStatus")) - statusRank(b.getIntValue("inpatientStatus"));
					return byStatus != 0 ? byStatus : compareBeds(a.getString("bedName"), b.getString("bedName"));
				});
			}
			return new JSONArray(new ArrayList<Object>(rows));
		});

		// 病区待确认的入院申请（inorout 2），按床号排
		app.route(CARE + "/patient/inhospital/listToVerify", r -> {
			Routes.me(r);
			JSONObject ward = myWard(store, r);
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject patient : store.where("patients", "wardId", ward.getLongValue("id"))) {
				if (patient.getIntValue("inorout") == 2) {
					rows.add(patientRow(store, patient));
				}
			}
			rows.sort((a, b) -> compareBeds(a.getString("bedName"), b.getString("bedName")));
			return new JSONArray(new ArrayList<Object>(rows));
		});

		// 添加责任床位：bedNames "101;102" 或一张加床 "12+"。每个床号须是本病区的床位（加床看 "+"
		// 前的床号）；已是我的责任床位的跳过。
		app.route(CARE + "/nurseBedMapper/add/list", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject ward = myWard(store, r);
			long wardId = ward.getLongValue("id");
			List<String> names = new ArrayList<>();
			for (String name : r.get("bedNames").split(";")) {
				if (!name.trim().isEmpty()) {
					names.add(name.trim());
				}
			}
			if (names.isEmpty()) {
				throw new Failure("400", "请选择床位");
			}
			for (String name : names) {
				String bed = name.endsWith("+") ? name.substring(0, name.length() - 1) : name;
				if (bedOfWard(store, wardId, bed) == null) {
					throw new Failure("1101", "床位" + bed + "不在" + ward.getString("name"));
				}
			}
			List<JSONObject> mine = store.where("nurseBeds", "nurseId", nurse.getLongValue("id"));
			for (String name : names) {
				boolean held = false;
				for (JSONObject duty : mine) {
					held |= duty.getLongValue("wardId") == wardId && name.equals(duty.getString("bedName"));
				}
				if (!held) {
					JSONObject duty = new JSONObject(true);
					duty.put("nurseId", nurse.getLongValue("id"));
					duty.put("wardId", wardId);
					duty.put("bedName", name);
					mine.add(store.insert("nurseBeds", duty));
				}
			}
			return null;
		});

		// 清空我在本病区的责任床位
		app.route(CARE + "/nurseBedMapper/delete/byNurseAndWardId", r -> {
			JSONObject nurse = Routes.me(r);
			long wardId = myWard(store, r).getLongValue("id");
			store.table("nurseBeds").removeIf(row -> ((JSONObject) row).getLongValue("nurseId") == nurse.getLongValue("id")
					&& ((JSONObject) row).getLongValue("wardId") == wardId);
			return null;
		});
		admissions(app);
		timeline(app);
		discharge(app);
		patientApp(app);
	}

	// ---------------------------------------------------------------- admissions and beds

	private static void admissions(BackEnd app) {
		final Store store = app.store;

		// 确认入院 {patientInhospitalId, nurseId}：待入院（inorout 2）的病人入院，入院日为今天
		app.route(CARE + "/patient/inhospital/inHospital", r -> {
			admit(app, Routes.me(r), r.getLong("patientInhospitalId"));
			return null;
		});

		// 全部入院 {patientInhospitalIds "1,2,3", nurseId}
		app.route(CARE + "/patient/inhospital/allInHospital", r -> {
			JSONObject nurse = Routes.me(r);
			List<Long> ids = new ArrayList<>();
			for (String id : r.get("patientInhospitalIds").split(",")) {
				if (!id.trim().isEmpty()) {
					ids.add(Long.parseLong(id.trim()));
				}
			}
			for (long id : ids) {
				pendingOf(store, nurse, id);
			}
			for (long id : ids) {
				admit(app, nurse, id);
			}
			return null;
		});

		// 病区在院病人 {type, wardId}：0 全部，1 今天入院的，2 有疑问的；按床号排
		app.route(CARE + "/patient/inhospital/listByWard", r -> {
			Routes.me(r);
			long wardId = myWard(store, r).getLongValue("id");
			String type = r.opt("type", "0");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject patient : store.where("patients", "wardId", wardId)) {
				if (patient.getIntValue("inorout") != 1) {
					continue;
				}
				JSONObject row = patientRow(store, patient);
				if ("0".equals(type) || ("1".equals(type) && row.getLongValue("inhospitalDay") == 1)
						|| ("2".equals(type) && row.getIntValue("questionCount") > 0)) {
					rows.add(row);
				}
			}
			rows.sort((a, b) -> compareBeds(a.getString("bedName"), b.getString("bedName")));
			return new JSONArray(new ArrayList<Object>(rows));
		});

		// 病区的空床（没有在院或待入院的病人）：[BedInfoVO {id, bedName}]
		app.route(CARE + "/bedInfo/query/emptyBeds", r -> {
			JSONObject nurse = r.nurse();
			long wardId = r.getLong("wardId");
			JSONObject ward = store.find("wards", wardId);
			if (ward == null || ward.getLongValue("hospitalId") != nurse.getLongValue("hospitalId")) {
				throw new Failure("404", "没有该病区");
			}
			List<JSONObject> beds = store.where("beds", "wardId", wardId);
			beds.sort((a, b) -> compareBeds(a.getString("bedName"), b.getString("bedName")));
			JSONArray reply = new JSONArray();
			for (JSONObject bed : beds) {
				if (patientInBed(store, wardId, bed.getString("bedName"), 1) == null
						&& patientInBed(store, wardId, bed.getString("bedName"), 2) == null) {
					JSONObject row = new JSONObject(true);
					row.put("id", bed.getLongValue("id"));
					row.put("bedName", bed.getString("bedName"));
					reply.add(row);
				}
			}
			return reply;
		});

		// 换床可选的病区：{hospitalWards: 本院全部病区, topicUseWards: 我的病区}，[HospitalWardVO {id, name, hospitalId}]
		app.route(CARE + "/hospital/ward/list/forChangeBed", r -> {
			JSONObject nurse = Routes.me(r);
			JSONArray all = new JSONArray();
			for (JSONObject ward : store.where("wards", "hospitalId", nurse.getLongValue("hospitalId"))) {
				all.add(wardVO(ward));
			}
			JSONArray mine = new JSONArray();
			for (JSONObject ward : Routes.wardsOf(store, nurse)) {
				mine.add(wardVO(ward));
			}
			JSONObject reply = new JSONObject(true);
			reply.put("hospitalWards", all);
			reply.put("topicUseWards", mine);
			return reply;
		});

		// 换床 {patientInhospitalId, bedId, nurseId}：在院病人换到本院的一张空床，可换病区
		app.route(CARE + "/patient/inhospital/changeBed", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject patient = patientOf(store, nurse, r.getLong("patientInhospitalId"));
			if (patient.getIntValue("inorout") != 1) {
				throw new Failure("1201", "该患者不在院");
			}
			JSONObject bed = store.find("beds", r.getLong("bedId"));
			JSONObject ward = bed == null ? null : store.find("wards", bed.getLongValue("wardId"));
			if (ward == null || ward.getLongValue("hospitalId") != nurse.getLongValue("hospitalId")) {
				throw new Failure("404", "没有该床位");
			}
			if (patientInBed(store, ward.getLongValue("id"), bed.getString("bedName"), 1) != null
					|| patientInBed(store, ward.getLongValue("id"), bed.getString("bedName"), 2) != null) {
				throw new Failure("1202", bed.getString("bedName") + "床已有患者");
			}
			patient.put("wardId", ward.getLongValue("id"));
			patient.put("bedName", bed.getString("bedName"));
			return null;
		});
	}

	// ---------------------------------------------------------------- a patient's timeline

	private static void timeline(BackEnd app) {
		final Store store = app.store;

		// 患者的时间线 {patientInhospitalId, inOrOut}：[PatientDetialInfoVO]，新的在前。layoutType 0 课程
		// （type 1），1 随访任务（type 2），2 满意度问卷（type 3）；monthDay 只在每天的第一行
		app.route("/care-nurse/nurse/push/detail", r -> {
			JSONObject nurse = r.nurse();
			JSONObject patient = patientOf(store, nurse, r.getLong("patientInhospitalId"));
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject push : store.where("pushedClasses", "patientInhospitalId", patient.getLongValue("id"))) {
				JSONObject clazz = store.find("guidanceClasses", push.getLongValue("classId"));
				JSONObject row = event(store, patient, push, 0, 1);
				row.put("classId", push.getLongValue("classId"));
				row.put("className", clazz == null ? "" : clazz.getString("name"));
				row.put("url", CourseRoutes.detailPageUrl(r));
				row.put("pushClassId", push.getLongValue("id"));
				row.put("pushStatus", push.getIntValue("pushStatus"));
				row.put("readStatus", readStatus(push));
				rows.add(row);
			}
			for (JSONObject mission : store.where("followups", "patientInhospitalId", patient.getLongValue("id"))) {
				JSONObject rule = store.find("followupRules", mission.getLongValue("ruleId"));
				JSONObject row = event(store, patient, mission, 1, 2);
				row.put("followupName", rule == null ? "" : rule.getString("ruleName"));
				row.put("followupExp", rule == null ? "" : rule.getString("content"));
				row.put("followupStatus", mission.getString("status"));
				row.put("followupStatusStr", followupStatusText(mission.getString("status")));
				row.put("followupStatusStrNew", followupStatusText(mission.getString("status")));
				row.put("followupPhone", mission.getString("phone"));
				String page = "followup-" + mission.getLongValue("id") + ".html";
				store.files.putIfAbsent(page, page(row.getString("followupName"), "患者：" + patient.getString("name")
						+ "，电话：" + mission.getString("phone") + "。" + row.getString("followupExp")));
				row.put("followupUrl", Routes.base(r) + "/download/" + page);
				rows.add(row);
			}
			for (JSONObject record : store.where("srvPaperRecords", "patientInhospitalId", patient.getLongValue("id"))) {
				JSONObject paper = store.find("srvPapers", record.getLongValue("srvPaperId"));
				JSONObject row = event(store, patient, record, 2, 3);
				row.put("srvPaperName", paper == null ? "" : paper.getString("name"));
				row.put("srvPaperStatus", record.getString("status"));
				row.put("srvPaperStatusString", "0".equals(record.getString("status")) ? "待完成" : "已完成");
				String page = "srvpaper-" + record.getLongValue("id") + ".html";
				store.files.putIfAbsent(page, page(row.getString("srvPaperName"), "患者：" + patient.getString("name")));
				row.put("srvPaperUrl", Routes.base(r) + "/download/" + page);
				rows.add(row);
			}
			rows.sort((a, b) -> b.getString("timeStr").compareTo(a.getString("timeStr")));
			String lastDay = "";
			for (JSONObject row : rows) {
				String day = row.getString("timeStr").substring(0, 10);
				if (!day.equals(lastDay)) {
					row.put("monthDay", day.substring(5));
					lastDay = day;
				}
			}
			return new JSONArray(new ArrayList<Object>(rows));
		});

		// 解答疑问 {nurseId, classId, readStatus, patientInhospitalId}：readStatus 为阅读状态的编号，
		// 从 1 起依 PushClassReadStatus 的次序（3 已阅读）
		app.route(CARE + "/pushClass/readRecord/update", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject patient = patientOf(store, nurse, r.getLong("patientInhospitalId"));
			int status = Integer.parseInt(r.get("readStatus")) - 1;
			if (status < 0 || status >= READ_STATUSES.length) {
				throw new Failure("400", "阅读状态不正确");
			}
			boolean found = false;
			for (JSONObject push : store.where("pushedClasses", "patientInhospitalId", patient.getLongValue("id"))) {
				if (push.getLongValue("classId") == r.getLong("classId")) {
					setReadStatus(push, READ_STATUSES[status]);
					found = true;
				}
			}
			if (!found) {
				throw new Failure("404", "该课程未推送给该患者");
			}
			readInfo(app, patient, dutyNurses(store, patient));
			return null;
		});

		// 关注状态 {nurseId, patientinhospitalId} -> {status: 0 未关注 / 1 已关注}
		app.route("/care-nurse/nurse/attention/attentionStatus", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject patient = patientOf(store, nurse, r.getLong("patientinhospitalId"));
			JSONObject reply = new JSONObject(true);
			reply.put("status", attentionOf(store, nurse, patient) == null ? 0 : 1);
			return reply;
		});

		// 患者主页 {nurseId, patientinhospitalId} -> {name, sex, age, bedName, medicalRecordNumber,
		// inhospitalDateStr, status: 0 未关注 / 1 已关注}
		app.route("/care-nurse/nurse/attention/patientInfo", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject patient = patientOf(store, nurse, r.getLong("patientinhospitalId"));
			JSONObject reply = new JSONObject(true);
			for (String key : new String[] {"name", "sex", "age", "bedName", "medicalRecordNumber"}) {
				reply.put(key, patient.get(key));
			}
			reply.put("inhospitalDateStr", patient.getString("inhospitalDate"));
			reply.put("status", attentionOf(store, nurse, patient) == null ? 0 : 1);
			return reply;
		});

		// 关注或取消关注 {nurseId, patientinhospitalId} -> {status: 之后的状态}
		app.route("/care-nurse/nurse/attention/attentionPatient", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject patient = patientOf(store, nurse, r.getLong("patientinhospitalId"));
			JSONObject attention = attentionOf(store, nurse, patient);
			if (attention != null) {
				store.table("attentions").remove(attention);
			} else {
				attention = new JSONObject(true);
				attention.put("nurseId", nurse.getLongValue("id"));
				attention.put("patientInhospitalId", patient.getLongValue("id"));
				attention.put("createTime", LocalDateTime.now().format(TIME));
				store.insert("attentions", attention);
			}
			JSONObject reply = new JSONObject(true);
			reply.put("status", attentionOf(store, nurse, patient) == null ? 0 : 1);
			return reply;
		});

		// 本科室的满意度问卷 {hsptId, deptId} -> [{id, name}]
		app.route("/care-nurse/srvpaper/listSrvPapers", r -> {
			JSONObject nurse = r.nurse();
			if (r.getLong("hsptId") != nurse.getLongValue("hospitalId")) {
				throw new Failure("403", "无权查看其他医院的问卷");
			}
			JSONArray reply = new JSONArray();
			for (JSONObject paper : store.where("srvPapers", "deptId", r.getLong("deptId"))) {
				if (paper.getLongValue("hospitalId") == r.getLong("hsptId")) {
					reply.add(Routes.idName(paper));
				}
			}
			return reply;
		});

		// 推送满意度问卷 {hsptId, nurseId, nurseName, patientInhospitalId, patientName, srvPaperId}
		app.route("/care-nurse/srvpaper/pushSrvPaper", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject patient = patientOf(store, nurse, r.getLong("patientInhospitalId"));
			JSONObject paper = store.find("srvPapers", r.getLong("srvPaperId"));
			if (paper == null || paper.getLongValue("hospitalId") != nurse.getLongValue("hospitalId")) {
				throw new Failure("404", "没有该问卷");
			}
			JSONObject record = new JSONObject(true);
			record.put("patientInhospitalId", patient.getLongValue("id"));
			record.put("srvPaperId", paper.getLongValue("id"));
			record.put("nurseId", nurse.getLongValue("id"));
			record.put("time", LocalDateTime.now().format(TIME));
			record.put("status", "0");
			store.insert("srvPaperRecords", record);
			return null;
		});
	}

	// ---------------------------------------------------------------- discharge and follow-up

	private static void discharge(BackEnd app) {
		final Store store = app.store;

		// 出院 {patientInhospitalId, date, nurseId}：在院病人出院，出院日为 date（yyyy-MM-dd）
		app.route(CARE + "/patient/inhospital/outHospital", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject patient = patientOf(store, nurse, r.getLong("patientInhospitalId"));
			if (patient.getIntValue("inorout") != 1) {
				throw new Failure("1201", "该患者不在院");
			}
			String date = LocalDate.parse(r.get("date").substring(0, 10)).toString();
			patient.put("inorout", 0);
			patient.put("outhospitalDate", date);
			patient.put("dischargeNurseId", nurse.getLongValue("id"));
			return null;
		});

		// 患者已有的随访任务 {patientInhospitalId} -> [{id, ruleId, ruleName, status, phone}]
		app.route(CARE + "/followup/getRulerRecords", r -> {
			JSONObject patient = patientOf(store, r.nurse(), r.getLong("patientInhospitalId"));
			JSONArray reply = new JSONArray();
			for (JSONObject mission : store.where("followups", "patientInhospitalId", patient.getLongValue("id"))) {
				JSONObject row = new JSONObject(true);
				row.put("id", mission.getLongValue("id"));
				row.put("ruleId", mission.getString("ruleId"));
				JSONObject rule = store.find("followupRules", mission.getLongValue("ruleId"));
				row.put("ruleName", rule == null ? "" : rule.getString("ruleName"));
				row.put("status", mission.getString("status"));
				row.put("phone", mission.getString("phone"));
				reply.add(row);
			}
			return reply;
		});

		// 随访规则 {deptId, hsptId, role} -> [DiseaseRuleVO {ruleId, ruleName, deptId, deptName}]：
		// 本院全部规则，本科室的在前
		app.route("/care-nurse/followup/getRuleAndDiseases", r -> {
			JSONObject nurse = r.nurse();
			long hospitalId = r.getLong("hsptId");
			long deptId = r.getLong("deptId");
			if (hospitalId != nurse.getLongValue("hospitalId")) {
				throw new Failure("403", "无权查看其他医院的随访规则");
			}
			List<JSONObject> rules = new ArrayList<>();
			for (Object o : store.table("followupRules")) {
				JSONObject rule = (JSONObject) o;
				JSONObject dept = store.find("departments", rule.getLongValue("deptId"));
				if (dept != null && dept.getLongValue("hospitalId") == hospitalId) {
					JSONObject row = new JSONObject(true);
					row.put("ruleId", rule.getString("id"));
					row.put("ruleName", rule.getString("ruleName"));
					row.put("deptId", dept.getString("id"));
					row.put("deptName", dept.getString("name"));
					rules.add(row);
				}
			}
			rules.sort((a, b) -> Boolean.compare(a.getLongValue("deptId") != deptId, b.getLongValue("deptId") != deptId));
			return new JSONArray(new ArrayList<Object>(rules));
		});

		// 推送随访任务 {hsptId, nurseId, nurseName, patientInhospitalId, patientName, role, phone,
		// ruleIds "1,2,", pushType}：每条规则一个任务（待随访），出现在患者的时间线里
		app.route("/care-nurse/followup/pushFollowupMissions", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject patient = patientOf(store, nurse, r.getLong("patientInhospitalId"));
			String phone = r.get("phone");
			if (!phone.matches("\\d{11}")) {
				throw new Failure("1301", "请填写正确的11位手机号");
			}
			List<JSONObject> rules = new ArrayList<>();
			for (String id : r.get("ruleIds").split(",")) {
				if (!id.trim().isEmpty()) {
					JSONObject rule = store.find("followupRules", Long.parseLong(id.trim()));
					if (rule == null) {
						throw new Failure("404", "没有该随访规则");
					}
					rules.add(rule);
				}
			}
			if (rules.isEmpty()) {
				throw new Failure("400", "请选择随访疾病");
			}
			for (JSONObject rule : rules) {
				JSONObject mission = new JSONObject(true);
				mission.put("patientInhospitalId", patient.getLongValue("id"));
				mission.put("ruleId", rule.getLongValue("id"));
				mission.put("nurseId", nurse.getLongValue("id"));
				mission.put("phone", phone);
				mission.put("pushType", r.opt("pushType", ""));
				mission.put("time", LocalDateTime.now().format(TIME));
				mission.put("status", "0");
				store.insert("followups", mission);
			}
			patient.put("phone", phone);
			return new BackEnd.Message(null, "随访任务推送成功");
		});

		// 本院某月出院的病人 {hospitalId, nurseId, inorout=0, startDate yyyy-M, endDate yyyy-M（不含）}
		// -> [PatientInhospitalInfoDetail]
		app.route(CARE + "/patient/inhospital/outHospitalListByMonthAndHospitalId", r -> {
			JSONObject nurse = Routes.me(r);
			if (r.getLong("hospitalId") != nurse.getLongValue("hospitalId")) {
				throw new Failure("403", "无权查看其他医院的病人");
			}
			LocalDate from = month(r.get("startDate"));
			LocalDate to = month(r.get("endDate"));
			JSONArray reply = new JSONArray();
			for (JSONObject patient : discharged(store, nurse, false)) {
				LocalDate out = LocalDate.parse(patient.getString("outhospitalDate"));
				if (!out.isBefore(from) && out.isBefore(to)) {
					reply.add(dischargedRow(store, patient));
				}
			}
			return reply;
		});

		// 按姓名找本院出院的病人 {hospitalId, nurseId, inorout=0, name}
		app.route(CARE + "/patient/inhospital/outHospitalListByName", r -> {
			JSONObject nurse = Routes.me(r);
			if (r.getLong("hospitalId") != nurse.getLongValue("hospitalId")) {
				throw new Failure("403", "无权查看其他医院的病人");
			}
			JSONArray reply = new JSONArray();
			for (JSONObject patient : discharged(store, nurse, false)) {
				if (patient.getString("name").contains(r.get("name"))) {
					reply.add(dischargedRow(store, patient));
				}
			}
			return reply;
		});

		// 我的病区出院的病人，[{list: [PatientInhospitalInfo {id, name, outhospitalDate}]}]：全部；
		// 一周 {startDate, endDate}（yyyy-MM-dd，含两端）；一月 {yearMonth}（yyyy-MM，不含：它之前的那个月）
		app.route(CARE + "/patient/inhospital/outHospitalListAll", r ->
				outList(store, Routes.me(r), LocalDate.MIN, LocalDate.MAX));
		app.route(CARE + "/patient/inhospital/outHospitalListByWeek", r ->
				outList(store, Routes.me(r), LocalDate.parse(r.get("startDate")), LocalDate.parse(r.get("endDate")).plusDays(1)));
		app.route(CARE + "/patient/inhospital/outHospitalListByMonth", r -> {
			LocalDate end = month(r.get("yearMonth"));
			return outList(store, Routes.me(r), end.minusMonths(1), end);
		});
	}

	// ---------------------------------------------------------------- the patients' own app

	private static void patientApp(BackEnd app) {
		final Store store = app.store;

		// 病人申请入院 {wardId, bedName, name, medicalRecordNumber}：成为待确认的入院申请
		app.route("/patient-app/inhospital/apply", r -> {
			JSONObject ward = store.find("wards", r.getLong("wardId"));
			if (ward == null || bedOfWard(store, ward.getLongValue("id"), r.get("bedName")) == null) {
				throw new Failure("404", "没有该床位");
			}
			JSONObject patient = new JSONObject(true);
			patient.put("hospitalId", ward.getLongValue("hospitalId"));
			patient.put("wardId", ward.getLongValue("id"));
			patient.put("bedName", r.get("bedName"));
			patient.put("name", r.get("name"));
			patient.put("medicalRecordNumber", r.get("medicalRecordNumber"));
			patient.put("inorout", 2);
			patient.put("inhospitalDate", LocalDate.now().toString());
			store.insert("patients", patient);
			applied(app, patient);
			return patient;
		});

		// 病人阅读推送的课程 {pushId, readStatus}：readStatus 为 PushClassReadStatus 的名字
		app.route("/patient-app/pushClass/read", r -> {
			JSONObject push = store.find("pushedClasses", r.getLong("pushId"));
			if (push == null) {
				throw new Failure("404", "没有该推送");
			}
			String status = r.get("readStatus");
			if (!java.util.Arrays.asList(READ_STATUSES).contains(status)) {
				throw new Failure("400", "阅读状态不正确");
			}
			setReadStatus(push, status);
			JSONObject patient = store.find("patients", push.getLongValue("patientInhospitalId"));
			if (patient != null) {
				readInfo(app, patient, dutyNurses(store, patient));
			}
			return null;
		});
	}

	private static final String[] READ_STATUSES = {"NO_READ", "READ_ING", "READ_END", "UNDERSTAND", "HAVE_QUESTION"};

	static String readStatus(JSONObject push) {
		String status = push.getString("readStatus");
		if (status != null) {
			return status;
		}
		return push.getBooleanValue("doubt") ? "HAVE_QUESTION" : push.getBooleanValue("read") ? "READ_END" : "NO_READ";
	}

	static void setReadStatus(JSONObject push, String status) {
		push.put("readStatus", status);
		push.put("read", !"NO_READ".equals(status) && !"READ_ING".equals(status));
		push.put("doubt", "HAVE_QUESTION".equals(status));
	}

	private static void admit(BackEnd app, JSONObject nurse, long id) {
		JSONObject patient = pendingOf(app.store, nurse, id);
		patient.put("inorout", 1);
		patient.put("inhospitalDate", LocalDate.now().toString());
		applied(app, patient);
	}

	/** A pending admission in one of the nurse's wards. */
	private static JSONObject pendingOf(Store store, JSONObject nurse, long id) {
		JSONObject patient = patientOf(store, nurse, id);
		if (patient.getIntValue("inorout") != 2) {
			throw new Failure("1203", patient.getString("name") + "没有待确认的入院申请");
		}
		return patient;
	}

	/** Tells the ward's nurses that its admissions changed (PATIENT_APPLY). */
	private static void applied(BackEnd app, JSONObject patient) {
		JSONObject data = new JSONObject(true);
		data.put("patientInhospitalId", patient.getLongValue("id"));
		data.put("wardId", patient.getLongValue("wardId"));
		for (Object o : app.store.table("nurses")) {
			JSONObject nurse = (JSONObject) o;
			for (JSONObject ward : Routes.wardsOf(app.store, nurse)) {
				if (ward.getLongValue("id") == patient.getLongValue("wardId")) {
					app.push.send(nurse.getString("id"), "PATIENT_APPLY", data);
				}
			}
		}
	}

	/** The nurses (ids) whose duty bed the patient lies in. */
	private static List<String> dutyNurses(Store store, JSONObject patient) {
		List<String> ids = new ArrayList<>();
		for (JSONObject duty : store.where("nurseBeds", "wardId", patient.getLongValue("wardId"))) {
			if (duty.getString("bedName").equals(patient.getString("bedName")) && !ids.contains(duty.getString("nurseId"))) {
				ids.add(duty.getString("nurseId"));
			}
		}
		return ids;
	}

	/** Sends the patient's counts (PATIENT_READ_INFO, a PatientInhospitalInfoVO) to the nurses. */
	private static void readInfo(BackEnd app, JSONObject patient, List<String> nurseIds) {
		JSONObject row = patientRow(app.store, patient);
		for (String id : nurseIds) {
			app.push.send(id, "PATIENT_READ_INFO", row);
		}
	}

	/** A patient of the nurse's hospital, by id. */
	static JSONObject patientOf(Store store, JSONObject nurse, long id) {
		JSONObject patient = store.find("patients", id);
		if (patient == null || patient.getLongValue("hospitalId") != nurse.getLongValue("hospitalId")) {
			throw new Failure("404", "没有该患者");
		}
		return patient;
	}

	private static JSONObject attentionOf(Store store, JSONObject nurse, JSONObject patient) {
		for (JSONObject attention : store.where("attentions", "nurseId", nurse.getLongValue("id"))) {
			if (attention.getLongValue("patientInhospitalId") == patient.getLongValue("id")) {
				return attention;
			}
		}
		return null;
	}

	private static JSONObject wardVO(JSONObject ward) {
		JSONObject row = Routes.idName(ward);
		row.put("hospitalId", ward.getLongValue("hospitalId"));
		return row;
	}

	/** A timeline row's common part: time and nurse, and the day of the stay it fell on. */
	private static JSONObject event(Store store, JSONObject patient, JSONObject record, int layoutType, int type) {
		String time = record.getString(record.containsKey("pushTime") ? "pushTime" : "time");
		if (time == null || time.length() < 16) {
			time = LocalDateTime.now().format(TIME);
		}
		JSONObject nurse = store.find("nurses", record.getLongValue("nurseId"));
		JSONObject row = new JSONObject(true);
		row.put("layoutType", layoutType);
		row.put("type", type);
		row.put("timeStr", time);
		row.put("hourMinute", time.substring(11, 16));
		row.put("nurseName", nurse == null ? "" : nurse.getString("name"));
		LocalDate day = LocalDate.parse(time.substring(0, 10));
		String out = patient.getString("outhospitalDate");
		if (out != null && day.isAfter(LocalDate.parse(out))) {
			row.put("afterInHospital", "出院后第" + ChronoUnit.DAYS.between(LocalDate.parse(out), day) + "天");
		} else if (patient.getString("inhospitalDate") != null) {
			row.put("afterInHospital", "入院第" + (ChronoUnit.DAYS.between(LocalDate.parse(patient.getString("inhospitalDate")), day) + 1) + "天");
		}
		return row;
	}

	private static String followupStatusText(String status) {
		switch (String.valueOf(status)) {
			case "0":
				return "待随访";
			case "1":
				return "已回复";
			case "2":
				return "随访中";
			case "3":
				return "已完成";
			case "4":
				return "已过期";
			default:
				return "已取消";
		}
	}

	private static byte[] page(String title, String text) {
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + text + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** The first day of a month written yyyy-M or yyyy-MM; month 13 is January of the next year. */
	private static LocalDate month(String yearMonth) {
		String[] parts = yearMonth.trim().split("-");
		return YearMonth.of(Integer.parseInt(parts[0]), 1).plusMonths(Integer.parseInt(parts[1]) - 1).atDay(1);
	}

	/** Discharged patients of the nurse's hospital (or only of her wards), latest discharge first. */
	private static List<JSONObject> discharged(Store store, JSONObject nurse, boolean myWards) {
		List<Long> wardIds = new ArrayList<>();
		for (JSONObject ward : Routes.wardsOf(store, nurse)) {
			wardIds.add(ward.getLongValue("id"));
		}
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject patient : store.where("patients", "hospitalId", nurse.getLongValue("hospitalId"))) {
			if (patient.getIntValue("inorout") == 0 && patient.getString("outhospitalDate") != null
					&& (!myWards || wardIds.contains(patient.getLongValue("wardId")))) {
				rows.add(patient);
			}
		}
		rows.sort((a, b) -> b.getString("outhospitalDate").compareTo(a.getString("outhospitalDate")));
		return rows;
	}

	/** A discharged patient as PatientInhospitalInfoDetail: paper states null when none was pushed. */
	private static JSONObject dischargedRow(Store store, JSONObject patient) {
		LocalDate out = LocalDate.parse(patient.getString("outhospitalDate"));
		JSONObject row = new JSONObject(true);
		row.put("id", patient.getLongValue("id"));
		row.put("name", patient.getString("name"));
		row.put("bedName", patient.getString("bedName"));
		row.put("outhospitalDate", out.toString());
		row.put("weekStr", WEEK[out.getDayOfWeek().getValue() - 1]);
		row.put("srvPaperStatus", paperState(store.where("srvPaperRecords", "patientInhospitalId", patient.getLongValue("id"))));
		row.put("fuPaperStatus", paperState(store.where("followups", "patientInhospitalId", patient.getLongValue("id"))));
		int again = 0;
		for (JSONObject other : store.where("patients", "name", patient.getString("name"))) {
			if (other.getIntValue("inorout") != 0 && other.getString("inhospitalDate") != null
					&& !LocalDate.parse(other.getString("inhospitalDate")).isBefore(out)) {
				again = 1;
			}
		}
		row.put("reinHospitalStatus", again);
		return row;
	}

	/** -1 when there is no record, 0 while one is pending ("0"), else 1. */
	private static int paperState(List<JSONObject> records) {
		if (records.isEmpty()) {
			return -1;
		}
		for (JSONObject record : records) {
			if ("0".equals(record.getString("status"))) {
				return 0;
			}
		}
		return 1;
	}

	private static JSONArray outList(Store store, JSONObject nurse, LocalDate from, LocalDate to) {
		JSONArray list = new JSONArray();
		for (JSONObject patient : discharged(store, nurse, true)) {
			LocalDate out = LocalDate.parse(patient.getString("outhospitalDate"));
			if (!out.isBefore(from) && out.isBefore(to)) {
				JSONObject row = new JSONObject(true);
				row.put("id", patient.getLongValue("id"));
				row.put("name", patient.getString("name"));
				row.put("outhospitalDate", out.toString());
				list.add(row);
			}
		}
		JSONObject group = new JSONObject(true);
		group.put("list", list);
		JSONArray reply = new JSONArray();
		reply.add(group);
		return reply;
	}

	/** The ward named by the request's wardId; it must be one of the signed-in nurse's wards. */
	static JSONObject myWard(Store store, BackEnd.Request r) {
		long wardId = r.getLong("wardId");
		for (JSONObject ward : Routes.wardsOf(store, r.nurse())) {
			if (ward.getLongValue("id") == wardId) {
				return ward;
			}
		}
		throw new Failure("403", "您不在该病区");
	}

	static JSONObject bedOfWard(Store store, long wardId, String bedName) {
		for (JSONObject bed : store.where("beds", "wardId", wardId)) {
			if (bedName.equals(bed.getString("bedName"))) {
				return bed;
			}
		}
		return null;
	}

	/** The patient of the ward in that bed with that inorout, if any. */
	static JSONObject patientInBed(Store store, long wardId, String bedName, int inorout) {
		for (JSONObject patient : store.where("patients", "wardId", wardId)) {
			if (bedName.equals(patient.getString("bedName")) && patient.getIntValue("inorout") == inorout) {
				return patient;
			}
		}
		return null;
	}

	/** A patient as PatientInhospitalInfoVO, with the counts of the courses pushed to him. */
	static JSONObject patientRow(Store store, JSONObject patient) {
		int total = 0;
		int read = 0;
		int questions = 0;
		for (JSONObject push : store.where("pushedClasses", "patientInhospitalId", patient.getLongValue("id"))) {
			total++;
			read += push.getBooleanValue("read") ? 1 : 0;
			questions += push.getBooleanValue("doubt") ? 1 : 0;
		}
		JSONObject row = new JSONObject(true);
		row.put("patientInhospitalId", patient.getLongValue("id"));
		row.put("name", patient.getString("name"));
		row.put("bedName", patient.getString("bedName"));
		row.put("medicalRecordNumber", patient.getString("medicalRecordNumber"));
		row.put("inorout", patient.getIntValue("inorout"));
		row.put("totalClassCount", total);
		row.put("readCount", read);
		row.put("questionCount", questions);
		// 1 未推课程，2 有疑问，3 其余
		row.put("inpatientStatus", total == 0 ? 1 : questions > 0 ? 2 : 3);
		String inDate = patient.getString("inhospitalDate");
		row.put("inhospitalDateStr", inDate);
		if (inDate != null && patient.getIntValue("inorout") == 1) {
			// 入院当天算第 1 天
			row.put("inhospitalDay", ChronoUnit.DAYS.between(LocalDate.parse(inDate), LocalDate.now()) + 1);
		}
		return row;
	}

	/** Sort rank of a status: questions first (2), then no course yet (1), then the rest (3), empty beds last. */
	static int statusRank(int status) {
		return status == 2 ? 0 : status == 0 ? 4 : status;
	}

	/** Bed order: by number ("3-12" as 312), extra beds ("12+") after all ordinary ones. */
	static int compareBeds(String a, String b) {
		boolean plusA = a.endsWith("+");
		boolean plusB = b.endsWith("+");
		if (plusA != plusB) {
			return plusA ? 1 : -1;
		}
		int byNumber = Long.compare(bedNumber(a), bedNumber(b));
		return byNumber != 0 ? byNumber : a.compareTo(b);
	}

	private static long bedNumber(String bedName) {
		String digits = bedName.endsWith("+") ? bedName.substring(0, bedName.length() - 1) : bedName;
		digits = digits.replaceFirst("-", "");
		try {
			return Long.parseLong(digits);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
