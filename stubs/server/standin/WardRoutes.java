package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import standin.BackEnd.Failure;

/**
 * The ward screen's endpoints: the nurse's wards, the ward's beds, her duty beds (nurseBeds:
 * {nurseId, wardId, bedName}; "12+" is an extra bed put beside bed 12), the patients in them and
 * the ward's pending admissions. A patient row (table patients) has inorout 1 in hospital, 2 not
 * yet arrived (an admission to confirm), 0 discharged; pushedClasses rows count the courses
 * pushed to a patient, read and with a question (doubt).
 */
final class WardRoutes {

	private static final String CARE = "/care-nurse";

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
