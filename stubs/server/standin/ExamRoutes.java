/*
 * Serves course-quiz and formal-exam endpoints from the shared in-memory store. register must run
 * first: it turns seeded minute offsets into absolute times and scores seeded quiz attempts, then
 * adds the routes. A quiz sitting is a token row that getPaper inserts and doPaper removes, so a
 * second submission with the same token is refused. An exam GET puts a token and start time on the
 * nurse's examStudent row, and a POST clears that token. Quiz results are stored when an attempt
 * is scored, but examReport rescores exam records from their chosen options every time one is
 * read, which also drives pass status and attempts left.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import standin.BackEnd.Failure;

/**
 * Endpoints of course quizzes and formal exams (seed part seed-exam.json). A course's quiz is an
 * exercisePaper (courseId, contentId: the course's, as the course detail gives it; passRate in
 * percent of right questions, examTimes attempts); a nurse's attempts on a training release are
 * trainExerciseRecords, which the course detail lists too (rightNum, wrongNum, pass, answerTime);
 * an exam is an examPaper (duration in minutes, passScore, leaveTime, question scores) released as
 * an examRelease (level 1 a department, 2 the hospital; retakeTime) to nurses, one examStudent row
 * per nurse. Questions keep their options with the right ones marked. A submission is stored with
 * the options chosen (answers: question id -> option ids) and is scored against the right options
 * when stored (quizzes) or read (exams), so reports, records and lists show what the nurse
 * answered. Seeded times are minutes from the stand-in's start (startMinutes, endMinutes,
 * minutesAgo).
 */
public final class ExamRoutes {

	private static final String EXERCISE = "/nursetrain/app/exercise";
	private static final String EXAM = "/nursetrain/app/exam";
	private static final String LETTERS = "ABCDEFG";
	private static final String QUIZ_RECORDS = "trainExerciseRecords";

	private ExamRoutes() {
	}

	static void register(BackEnd app) {
		long now = System.currentTimeMillis();
		for (Object row : app.store.table("examReleases")) {
			JSONObject release = (JSONObject) row;
			release.put("planStartTime", now + release.getLongValue("startMinutes") * 60000L);
			release.put("planEndTime", now + release.getLongValue("endMinutes") * 60000L);
		}
		for (Object row : app.store.table("examRecords")) {
			((JSONObject) row).put("answerTime", now - ((JSONObject) row).getLongValue("minutesAgo") * 60000L);
		}
		for (Object row : app.store.table(QUIZ_RECORDS)) {
			if (((JSONObject) row).containsKey("minutesAgo")) {
				scoreQuiz(app.store, (JSONObject) row, now - ((JSONObject) row).getLongValue("minutesAgo") * 60000L);
			}
		}
		quizzes(app);
		exams(app);
	}

	// ---------------------------------------------------------------- course quizzes

	private static void quizzes(BackEnd app) {
		final Store store = app.store;

		// 取测验试卷 {courseId, contentId, releaseId} -> PaperResponseVO; the token comes back with
		// the answers. Refused when the course has no quiz or its attempts are used up.
		BackEnd.Handler paper = r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject release = visibleRelease(store, nurse, r.getLong("releaseId"));
			JSONObject quiz = quizOf(store, r.getLong("courseId"), r.getLong("contentId"));
			if (quiz == null || release.getLongValue("courseId") != quiz.getLongValue("courseId")) {
				throw new Failure("404", "该课程没有测验");
			}
			if (remainQuiz(store, nurse, release, quiz) <= 0) {
				throw new Failure("1101", "您的测验次数已用完");
			}
			JSONObject sitting = new JSONObject(true);
			sitting.put("token", UUID.randomUUID().toString());
			sitting.put("accountId", nurse.getLongValue("id"));
			sitting.put("paperId", quiz.getLongValue("id"));
			sitting.put("releaseId", release.getLongValue("id"));
			store.insert("exerciseSittings", sitting);
			JSONObject reply = new JSONObject(true);
			reply.put("id", quiz.getLongValue("id"));
			reply.put("token", sitting.getString("token"));
			reply.put("exerciseRspDTOList", questionsToAnswer(quiz, "exerciseItemRspDTOList"));
			return reply;
		};
		app.route(EXERCISE + "/getPaper", paper);
		app.route(EXERCISE + "/v2.3.6/getPaper", paper);

		// 交卷 {data: UpLoadTestVO JSON} -> the scored record (AccountPaperAnswerRespVO)
		app.route(EXERCISE + "/doPaper", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject data = JSON.parseObject(r.get("data"));
			JSONObject sitting = null;
			for (JSONObject row : store.where("exerciseSittings", "token", data.getString("token"))) {
				if (row.getLongValue("accountId") == nurse.getLongValue("id") && row.getLongValue("paperId") == data.getLongValue("paperId")) {
					sitting = row;
				}
			}
			if (sitting == null) {
				throw new Failure("1102", "该试卷已提交，请勿重复提交");
			}
			store.table("exerciseSittings").remove(sitting);
			JSONObject record = new JSONObject(true);
			record.put("accountId", nurse.getLongValue("id"));
			record.put("paperId", sitting.getLongValue("paperId"));
			record.put("releaseId", sitting.getLongValue("releaseId"));
			record.put("answers", chosen(data.getJSONArray("exerciseSort"), "exerciseItemAnswerList"));
			scoreQuiz(store, record, System.currentTimeMillis());
			return quizReport(store, store.insert(QUIZ_RECORDS, record));
		});

		// 测验记录详情 {id: paperRecordId} -> AccountPaperAnswerRespVO
		app.route(EXERCISE + "/getPaperRecordDetail", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject record = store.find(QUIZ_RECORDS, r.getLong("id"));
			if (record == null || record.getLongValue("accountId") != nurse.getLongValue("id")) {
				throw new Failure("404", "没有该测验记录");
			}
			return quizReport(store, record);
		});

		// 一门课的测验记录 {accountId, releaseId, contentId} -> NurseExerciseRecordRspDTO, newest first
		app.route(EXERCISE + "/v2.2.7/record", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject release = visibleRelease(store, nurse, r.getLong("releaseId"));
			JSONObject quiz = quizOf(store, release.getLongValue("courseId"), r.getLong("contentId"));
			if (quiz == null) {
				throw new Failure("404", "该课程没有测验");
			}
			JSONArray list = new JSONArray();
			for (JSONObject record : quizRecords(store, nurse.getLongValue("id"), release.getLongValue("id"))) {
				JSONObject row = new JSONObject(true);
				row.put("id", record.getLongValue("id"));
				row.put("pass", record.getBooleanValue("pass"));
				row.put("rightNum", record.getIntValue("rightNum"));
				row.put("wrongNum", record.getIntValue("wrongNum"));
				row.put("answerTime", record.getString("answerTime").substring(0, 16));
				list.add(row);
			}
			JSONObject reply = new JSONObject(true);
			reply.put("lastPass", !list.isEmpty() && list.getJSONObject(0).getBooleanValue("pass"));
			reply.put("remainExamCount", remainQuiz(store, nurse, release, quiz));
			reply.put("recordList", list);
			return reply;
		});
	}

	/** A training release the nurse may see: her hospital's, for the hospital or her department. */
	private static JSONObject visibleRelease(Store store, JSONObject nurse, long releaseId) {
		JSONObject release = store.find("trainReleases", releaseId);
		if (release == null || release.getLongValue("hospitalId") != nurse.getLongValue("hospitalId")
				|| release.getIntValue("level") == 1 && release.getLongValue("deptId") != nurse.getLongValue("deptId")) {
			throw new Failure("404", "没有该课程");
		}
		return release;
	}

	/** The quiz of a course's content, or null. */
	private static JSONObject quizOf(Store store, long courseId, long contentId) {
		for (JSONObject quiz : store.where("exercisePapers", "courseId", courseId)) {
			if (quiz.getLongValue("contentId") == contentId) {
				return quiz;
			}
		}
		return null;
	}

	/** A nurse's attempts at a release's quiz, newest first. */
	private static List<JSONObject> quizRecords(Store store, long accountId, long releaseId) {
		List<JSONObject> records = new ArrayList<>();
		for (JSONObject record : store.where(QUIZ_RECORDS, "releaseId", releaseId)) {
			if (record.getLongValue("accountId") == accountId) {
				records.add(record);
			}
		}
		records.sort((a, b) -> a.getString("answerTime").equals(b.getString("answerTime"))
				? Long.compare(b.getLongValue("id"), a.getLongValue("id")) : b.getString("answerTime").compareTo(a.getString("answerTime")));
		return records;
	}

	/** Scores a quiz attempt against the right options and stores the result and its time on it. */
	private static void scoreQuiz(Store store, JSONObject record, long answerTime) {
		JSONObject quiz = store.find("exercisePapers", record.getLongValue("paperId"));
		int right = 0;
		JSONArray answers = answered(quiz, record.getJSONObject("answers"), "exerciseItemRespDTOList");
		for (Object answer : answers) {
			right += ((JSONObject) answer).getBooleanValue("correct") ? 1 : 0;
		}
		record.put("rightNum", right);
		record.put("wrongNum", answers.size() - right);
		record.put("pass", right * 100 >= quiz.getIntValue("passRate") * answers.size());
		record.put("answerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(answerTime)));
	}

	private static int remainQuiz(Store store, JSONObject nurse, JSONObject release, JSONObject quiz) {
		int done = quizRecords(store, nurse.getLongValue("id"), release.getLongValue("id")).size();
		return Math.max(0, quiz.getIntValue("examTimes") - done);
	}

	/** A quiz attempt with each question's answer and the right options, as AccountPaperAnswerRespVO. */
	private static JSONObject quizReport(Store store, JSONObject record) {
		JSONObject quiz = store.find("exercisePapers", record.getLongValue("paperId"));
		JSONArray answers = answered(quiz, record.getJSONObject("answers"), "exerciseItemRespDTOList");
		boolean pass = record.getBooleanValue("pass");
		JSONObject reply = new JSONObject(true);
		reply.put("paperRecordId", record.getLongValue("id"));
		JSONObject release = store.find("trainReleases", record.getLongValue("releaseId"));
		JSONObject nurse = store.find("nurses", record.getLongValue("accountId"));
		reply.put("remainExamCount", remainQuiz(store, nurse, release, quiz));
		reply.put("total", answers.size());
		reply.put("successCount", record.getIntValue("rightNum"));
		reply.put("failCount", record.getIntValue("wrongNum"));
		reply.put("pass", pass);
		reply.put("status", pass ? "测验合格" : "测验不合格");
		reply.put("exerciseAnswerRespDTOList", answers);
		return reply;
	}

	// ---------------------------------------------------------------- formal exams

	private static void exams(BackEnd app) {
		final Store store = app.store;

		// 我的考试 {accountId, hospitalId, type: 1 not taken, 2 taken} -> {result: [ReleaseStudentRespVO]},
		// the latest start first; a taken exam shows its latest score.
		app.route(EXAM + "/v2.1.2/list", r -> {
			JSONObject nurse = Routes.me(r);
			boolean taken = "2".equals(r.get("type"));
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject student : store.where("examStudents", "accountId", nurse.getLongValue("id"))) {
				JSONObject release = store.find("examReleases", student.getLongValue("releasePaperId"));
				List<JSONObject> records = examRecords(store, student);
				if (release.getLongValue("hospitalId") != r.getLong("hospitalId") || records.isEmpty() == taken) {
					continue;
				}
				JSONObject row = new JSONObject(true);
				row.put("id", student.getLongValue("id"));
				row.put("level", release.getIntValue("level"));
				row.put("releasePaperId", release.getLongValue("id"));
				row.put("releasePaperName", release.getString("name"));
				row.put("planStartTime", release.getLongValue("planStartTime"));
				row.put("planEndTime", release.getLongValue("planEndTime"));
				row.put("goOn", false);
				JSONObject last = records.isEmpty() ? null : examReport(store, records.get(0));
				row.put("isPass", last != null && last.getBooleanValue("pass") ? 1 : 0);
				row.put("score", last == null ? 0 : last.getIntValue("score"));
				row.put("canTest", isOpen(release) && remainExam(store, student) > 0 ? 1 : 0);
				rows.add(row);
			}
			rows.sort((a, b) -> Long.compare(b.getLongValue("planStartTime"), a.getLongValue("planStartTime")));
			JSONObject reply = new JSONObject(true);
			reply.put("result", new JSONArray(new ArrayList<Object>(rows)));
			return reply;
		});

		// 考试须知 {releasePaperId, releaseStudentId} -> ExamNoticeRespVO
		app.route(EXAM + "/v2.1.2/notice", r -> {
			JSONObject student = myStudent(store, Routes.me(r), r.getLong("releaseStudentId"));
			JSONObject release = store.find("examReleases", student.getLongValue("releasePaperId"));
			JSONObject paper = store.find("examPapers", release.getLongValue("paperId"));
			int total = 0;
			for (Object question : paper.getJSONArray("questions")) {
				total += ((JSONObject) question).getIntValue("score");
			}
			JSONObject reply = new JSONObject(true);
			reply.put("totalScore", total);
			reply.put("passScore", paper.getIntValue("passScore"));
			reply.put("duration", paper.getIntValue("duration"));
			reply.put("retakeTime", release.getIntValue("retakeTime"));
			reply.put("gainCredit", paper.getDoubleValue("gainCredit"));
			reply.put("leaveTime", paper.getIntValue("leaveTime"));
			return reply;
		});

		// GET {accountId, releaseStudentId}: 取考试试卷 (ExamPaperRespVO; its token comes back with
		// the answers), only while the exam is open and chances are left.
		// POST {data: ExamPaperAnswerReqVO JSON}: 交卷 -> the scored record (ExamPaperAnswerRespVO)
		// with the attempts left (remainExamCount).
		app.route(EXAM + "/v2.1.2/paper", r -> {
			JSONObject nurse = Routes.me(r);
			if (r.params.containsKey("data")) {
				return submitExam(store, nurse, JSON.parseObject(r.get("data")));
			}
			JSONObject student = myStudent(store, nurse, r.getLong("releaseStudentId"));
			JSONObject release = store.find("examReleases", student.getLongValue("releasePaperId"));
			if (System.currentTimeMillis() < release.getLongValue("planStartTime")) {
				throw new Failure("1201", "考试尚未开始");
			}
			if (!isOpen(release)) {
				throw new Failure("1202", "考试已结束");
			}
			if (remainExam(store, student) <= 0) {
				throw new Failure("1203", "您已没有考试机会");
			}
			JSONObject paper = store.find("examPapers", release.getLongValue("paperId"));
			String token = UUID.randomUUID().toString();
			student.put("token", token);
			student.put("startTime", System.currentTimeMillis());
			JSONObject reply = new JSONObject(true);
			reply.put("id", paper.getLongValue("id"));
			reply.put("releasePaperId", release.getLongValue("id"));
			reply.put("name", release.getString("name"));
			reply.put("duration", paper.getIntValue("duration"));
			reply.put("leaveTime", paper.getIntValue("leaveTime"));
			reply.put("token", token);
			reply.put("examQuestionRespList", questionsToAnswer(paper, "examQuestionItemRespList"));
			return reply;
		});

		// 考试记录 {accountId, releasePaperId} -> NurseExamRecordRespDTO, newest first
		app.route(EXAM + "/v2.2.7/record", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject student = null;
			for (JSONObject row : store.where("examStudents", "releasePaperId", r.getLong("releasePaperId"))) {
				if (row.getLongValue("accountId") == nurse.getLongValue("id")) {
					student = row;
				}
			}
			if (student == null) {
				throw new Failure("404", "没有该考试");
			}
			JSONObject release = store.find("examReleases", student.getLongValue("releasePaperId"));
			JSONArray list = new JSONArray();
			for (JSONObject record : examRecords(store, student)) {
				JSONObject report = examReport(store, record);
				int right = 0;
				for (Object answer : report.getJSONArray("examQuestionAnswerRespList")) {
					right += ((JSONObject) answer).getBooleanValue("correct") ? 1 : 0;
				}
				JSONObject row = new JSONObject(true);
				row.put("id", record.getLongValue("id"));
				row.put("score", report.getIntValue("score"));
				row.put("pass", report.getBooleanValue("pass"));
				row.put("rightNum", right);
				row.put("wrongNum", report.getJSONArray("examQuestionAnswerRespList").size() - right);
				row.put("answerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(record.getLongValue("answerTime"))));
				list.add(row);
			}
			JSONObject reply = new JSONObject(true);
			reply.put("lastPass", !list.isEmpty() && list.getJSONObject(0).getBooleanValue("pass"));
			reply.put("lastScore", list.isEmpty() ? 0 : list.getJSONObject(0).getIntValue("score"));
			reply.put("releasePaperId", release.getLongValue("id"));
			reply.put("releaseStudentId", student.getLongValue("id"));
			reply.put("remainExamCount", remainExam(store, student));
			reply.put("showExamButton", isOpen(release) ? 1 : 0);
			reply.put("recordList", list);
			return reply;
		});

		// 考试记录详情 {id: record id} -> ExamPaperAnswerRespVO
		app.route(EXAM + "/v2.1.2/recordDetail", r -> {
			JSONObject nurse = Routes.me(r);
			JSONObject record = store.find("examRecords", r.getLong("id"));
			if (record == null) {
				throw new Failure("404", "没有该考试记录");
			}
			myStudent(store, nurse, record.getLongValue("releaseStudentId"));
			return examReport(store, record);
		});
	}

	private static JSONObject submitExam(Store store, JSONObject nurse, JSONObject data) {
		JSONObject student = myStudent(store, nurse, data.getLongValue("releaseStudentId"));
		String token = data.getString("token");
		if (token == null || !token.equals(student.getString("token"))) {
			throw new Failure("1204", "该试卷已提交，请勿重复提交");
		}
		student.remove("token");
		JSONObject release = store.find("examReleases", student.getLongValue("releasePaperId"));
		JSONObject record = new JSONObject(true);
		record.put("releaseStudentId", student.getLongValue("id"));
		record.put("paperId", release.getLongValue("paperId"));
		record.put("answerTime", System.currentTimeMillis());
		record.put("useTime", (System.currentTimeMillis() - student.getLongValue("startTime")) / 1000);
		record.put("answers", chosen(data.getJSONArray("examQuestion"), "examQuestionItem"));
		JSONObject reply = examReport(store, store.insert("examRecords", record));
		reply.put("remainExamCount", remainExam(store, student));
		return reply;
	}

	/** The nurse's own examStudent row. */
	private static JSONObject myStudent(Store store, JSONObject nurse, long releaseStudentId) {
		JSONObject student = store.find("examStudents", releaseStudentId);
		if (student == null || student.getLongValue("accountId") != nurse.getLongValue("id")) {
			throw new Failure("404", "没有该考试");
		}
		return student;
	}

	/** A nurse's attempts at a released exam, newest first. */
	private static List<JSONObject> examRecords(Store store, JSONObject student) {
		List<JSONObject> records = store.where("examRecords", "releaseStudentId", student.getLongValue("id"));
		records.sort((a, b) -> Long.compare(b.getLongValue("answerTime"), a.getLongValue("answerTime")));
		return records;
	}

	private static boolean isOpen(JSONObject release) {
		long now = System.currentTimeMillis();
		return now >= release.getLongValue("planStartTime") && now <= release.getLongValue("planEndTime");
	}

	/** Attempts left: the first one plus retakeTime retakes, none once the latest has passed. */
	private static int remainExam(Store store, JSONObject student) {
		List<JSONObject> records = examRecords(store, student);
		if (!records.isEmpty() && examReport(store, records.get(0)).getBooleanValue("pass")) {
			return 0;
		}
		JSONObject release = store.find("examReleases", student.getLongValue("releasePaperId"));
		return Math.max(0, 1 + release.getIntValue("retakeTime") - records.size());
	}

	/** An exam attempt scored against the right options, as ExamPaperAnswerRespVO. */
	private static JSONObject examReport(Store store, JSONObject record) {
		JSONObject paper = store.find("examPapers", record.getLongValue("paperId"));
		JSONObject student = store.find("examStudents", record.getLongValue("releaseStudentId"));
		JSONArray answers = answered(paper, record.getJSONObject("answers"), "examQuestionItemAnswerRespList");
		int score = 0;
		for (int i = 0; i < answers.size(); i++) {
			if (answers.getJSONObject(i).getBooleanValue("correct")) {
				score += paper.getJSONArray("questions").getJSONObject(i).getIntValue("score");
			}
		}
		JSONObject reply = new JSONObject(true);
		reply.put("releasePaperId", student.getLongValue("releasePaperId"));
		reply.put("releaseStudentId", student.getLongValue("id"));
		reply.put("score", score);
		reply.put("pass", score >= paper.getIntValue("passScore"));
		reply.put("examQuestionAnswerRespList", answers);
		return reply;
	}

	// ---------------------------------------------------------------- papers and scoring

	/** A paper's questions as the app answers them: options lettered in order, none chosen. */
	private static JSONArray questionsToAnswer(JSONObject paper, String itemsName) {
		JSONArray questions = new JSONArray();
		for (Object q : paper.getJSONArray("questions")) {
			JSONObject question = (JSONObject) q;
			JSONObject row = new JSONObject(true);
			row.put("id", question.getLongValue("id"));
			row.put("no", question.getIntValue("no"));
			row.put("name", question.getString("name"));
			row.put("type", question.getIntValue("type"));
			JSONArray items = new JSONArray();
			JSONArray options = question.getJSONArray("items");
			for (int i = 0; i < options.size(); i++) {
				JSONObject item = new JSONObject(true);
				item.put("id", options.getJSONObject(i).getLongValue("id"));
				item.put("no", String.valueOf(LETTERS.charAt(i)));
				item.put("hiddenNo", i + 1);
				item.put("name", options.getJSONObject(i).getString("name"));
				item.put("selected", false);
				items.add(item);
			}
			row.put(itemsName, items);
			questions.add(row);
		}
		return questions;
	}

	/** The options chosen in a submission: question id -> ids of the options sent as selected. */
	private static JSONObject chosen(JSONArray questions, String itemsName) {
		JSONObject answers = new JSONObject(true);
		for (int i = 0; questions != null && i < questions.size(); i++) {
			JSONArray ids = new JSONArray();
			JSONArray items = questions.getJSONObject(i).getJSONArray(itemsName);
			for (int j = 0; items != null && j < items.size(); j++) {
				if (items.getJSONObject(j).getBooleanValue("selected")) {
					ids.add(items.getJSONObject(j).getLongValue("id"));
				}
			}
			answers.put(questions.getJSONObject(i).getString("id"), ids);
		}
		return answers;
	}

	/**
	 * Each question of the paper with the nurse's choice: a question is correct when the options
	 * chosen are exactly its right ones (an unanswered one is wrong).
	 */
	private static JSONArray answered(JSONObject paper, JSONObject answers, String itemsName) {
		JSONArray list = new JSONArray();
		for (Object q : paper.getJSONArray("questions")) {
			JSONObject question = (JSONObject) q;
			JSONArray picked = answers == null ? null : answers.getJSONArray(question.getString("id"));
			Set<Long> chosen = new HashSet<>();
			for (int i = 0; picked != null && i < picked.size(); i++) {
				chosen.add(picked.getLongValue(i));
			}
			Set<Long> right = new HashSet<>();
			JSONArray items = new JSONArray();
			JSONArray options = question.getJSONArray("items");
			for (int i = 0; i < options.size(); i++) {
				JSONObject option = options.getJSONObject(i);
				if (option.getBooleanValue("right")) {
					right.add(option.getLongValue("id"));
				}
				JSONObject item = new JSONObject(true);
				item.put("no", String.valueOf(LETTERS.charAt(i)));
				item.put("name", option.getString("name"));
				item.put("result", option.getBooleanValue("right"));
				item.put("selected", chosen.contains(option.getLongValue("id")));
				items.add(item);
			}
			JSONObject row = new JSONObject(true);
			row.put("no", question.getString("no"));
			row.put("name", question.getString("name"));
			row.put("type", question.getIntValue("type"));
			row.put("correct", right.equals(chosen));
			row.put(itemsName, items);
			list.add(row);
		}
		return list;
	}
}
