/*
 * Drives the app's training screens under Robolectric to check course quizzes and formal exams
 * from start to finish. Each test signs in and walks from the training tab or a course screen into
 * a quiz or exam. It taps options and submits, then asserts on the report, analysis and record
 * screens that follow. A @Before step seeds the back end's store with finished study rows so the
 * quizzes of two courses are open. Each screen is built from the intent the previous screen
 * launched (waitForStart), so every open must follow the tap that starts that screen. Small
 * helpers find list rows and pager pages by their visible text and advance the main looper so
 * delayed UI work runs.
 */
package com.evnotra.nurseforshulan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableMap;
import com.evnotra.nurseforshulan.training.HomeTrainActivity;
import com.evnotra.nurseforshulan.training.TrainCourseDetailActivity;
import com.evnotra.nurseforshulan.training.elective.activity.TestPerformanceActivity;
import com.evnotra.nurseforshulan.training.elective.activity.TestRecordsActivity;
import com.evnotra.nurseforshulan.training.exam.AnswerSheetActivity;
import com.evnotra.nurseforshulan.training.exam.DoExaminationActivity;
import com.evnotra.nurseforshulan.training.exam.DoTestActivity;
import com.evnotra.nurseforshulan.training.exam.ExamInstructionsActivity;
import com.evnotra.nurseforshulan.training.exam.ExamRecordsActivity;
import com.evnotra.nurseforshulan.training.exam.ExamReportActivity;
import com.evnotra.nurseforshulan.training.exam.HomeExamnationActivity;
import com.evnotra.nurseforshulan.training.exam.ReviewExaminationActivity;
import com.evnotra.nurseforshulan.training.exam.ReviewExaminationAnalysisActivity;
import com.evnotra.nurseforshulan.training.exam.ReviewTestAnalysisActivity;
import com.evnotra.nurseforshulan.training.exam.TestSheetActivity;
import com.evnotra.nurseforshulan.training.exam.adapter.FinishedExamnationAdapter;
import com.evnotra.nurseforshulan.training.learned.activity.AnalogyExaminationActivity;
import com.evnotra.nurseforshulan.training.learned.activity.ReviewTestActivity;
import com.evnotra.nurseforshulan.training.obligate.ObligateSubjectDetailActivity;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course quizzes and formal exams, against the stand-in's stored papers and answers. */
public class ExamTest extends AppTestBase {

	/** The nurse has studied every file of courses 6001 and 6002, so their quizzes are open. */
	@Before
	public void studiedCourses() {
		// The store belongs to the shared back end, so rows inserted here are what later requests
		// from the app see.
		Store store = backEnd.store;
		// Each pair is {releaseId, courseId}: course[1] selects the course's resources, and
		// course[0] is written as the release of every study row.
		for (long[] course : new long[][] {{6101, 6001}, {6102, 6002}}) {
			for (JSONObject file : store.where("trainResources", "courseId", course[1])) {
				JSONObject study = new JSONObject();
				// One study row with status 2 is added per resource file, so a course with no
				// resources gets no rows at all.
				study.putAll(ImmutableMap.of("accountId", 1, "releaseId", course[0], "resourceId", file.getLongValue("id"), "status", 2));
				store.insert("trainStudies", study).put("lastLearnTime", "2026-12-01 08:00:00");
			}
		}
	}

	/**
	 * Advances the paused main looper's clock by the given time and runs the tasks that fall due
	 * within it. The tests use this for transitions and countdowns, for example 61000 ms to
	 * outlast a one-minute countdown.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the
	 * screen has no view with that id.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps a view and lets the slide transitions end. */
	private static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle(1000);
	}

	/** The row of a list (headers included) showing the text, or null. */
	private static View row(AbsListView list, String text) {
		// The adapter is read on every pass, so a list still loading (null adapter) gives null
		// rather than throwing. The text match uses contains, so a partial title such as "第四季度"
		// returns the first row that holds it.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// With a null convertView each call builds a fresh row that is not attached to the
			// list, but clicks on it still run the listeners the adapter set.
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				return row;
			}
		}
		return null;
	}

	/** The visible texts under a view, '|'-joined, with no-break spaces as spaces. */
	private static String texts(View view) {
		// The no-break spaces are turned into plain spaces so assertions can compare against
		// strings such as "全部3题  正确1题".
		return String.join("|", visibleTexts(view)).replace('\u00a0', ' ');
	}

	/** Taps options of the question shown, by position. */
	private static void choose(Activity screen, int... options) {
		// Options are adapter positions counted from 0, and several positions answer a
		// multi-choice question. No idle follows, so the selection is expected to take effect at
		// once.
		ListView choices = (ListView) screen.findViewById(R.id.lv_choices);
		for (int option : options) {
			choices.getAdapter().getView(option, null, choices).performClick();
		}
	}

	/**
	 * Returns only the newest dialog, so after one dialog closes and another opens, later calls
	 * see the new one. The cast fails if that dialog is not the app's AlertDialog.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String dialogText() {
		return texts(dialog().getWindow().getDecorView());
	}

	private static <T extends Activity> ActivityController<T> open(Class<T> screen) {
		// setup() runs the activity through create, start and resume. The intent comes from
		// waitForStart, so this must be called after the tap that launches the screen.
		return Robolectric.buildActivity(screen, waitForStart(screen)).setup();
	}

	/** From the training tab, a newest course's detail. */
	private static TrainCourseDetailActivity courseDetail(String course) {
		StartTest.startSignedIn();
		HomeTrainActivity home = (HomeTrainActivity) StartTest.openTab(1);
		ListView newest = (ListView) home.findViewById(R.id.lv_home_train);
		// The newest-course list loads asynchronously, so the row can be null until this wait
		// passes.
		waitFor("newest courses", () -> row(newest, course) != null);
		row(newest, course).findViewById(R.id.ll_course).performClick();
		TrainCourseDetailActivity detail = open(TrainCourseDetailActivity.class).get();
		// A non-empty enable cause marks the course detail as loaded.
		waitFor("course detail", () -> text(detail, R.id.tv_enable_cause).length() > 0);
		return detail;
	}

	@Test
	public void courseQuizOneQuestionPerPage() {
		tap(courseDetail("院内感染防控规范"), R.id.rl_practise_enable);
		ActivityController<DoTestActivity> controller = open(DoTestActivity.class);
		DoTestActivity quiz = controller.get();
		// A total of 4 marks the paper as loaded.
		waitFor("quiz paper", () -> "4".equals(text(quiz, R.id.tv_total_size)));
		assertEquals("六步洗手法中，每次揉搓双手的时间至少为？", text(quiz, R.id.tv_question_content));
		choose(quiz, 1);
		tap(quiz, R.id.tv_next_question);
		assertEquals("多选", text(quiz, R.id.tv_question_type));
		choose(quiz, 0, 1);
		tap(quiz, R.id.tv_next_question);
		// Two taps skip question 3 unanswered and land on question 4.
		tap(quiz, R.id.tv_next_question);
		choose(quiz, 1);
		// question 3 is left unanswered: submitting is refused
		tap(quiz, R.id.tv_submit_answers);
		// The first positive button confirms the submission, and the dialog that follows reports
		// the one unanswered question.
		dialog().getBtnPositive().performClick();
		assertTrue(dialogText(), dialogText().contains("您还有1道题目没做，不能交卷哦~"));
		dialog().getBtnPositive().performClick();

		// the answer sheet goes back to question 3
		tap(quiz, R.id.tv_answer_sheet);
		// The answer sheet is a separate activity built from the intent the quiz started.
		Intent sheetIntent = waitForStart(TestSheetActivity.class);
		TestSheetActivity sheet = Robolectric.buildActivity(TestSheetActivity.class, sheetIntent).setup().get();
		assertEquals("答题卡-当前 4", sheet.getTitleTV().getText().toString());
		GridView cells = (GridView) sheet.findViewById(R.id.gv_question_numbers);
		// Cell position 2 is question 3, and tapping it starts DoTestActivity again.
		cells.getAdapter().getView(2, null, cells).performClick();
		// newIntent hands that intent to the quiz instance already running, so the answers given
		// so far stay in place.
		controller.newIntent(waitForStart(DoTestActivity.class));
		assertEquals("3.", text(quiz, R.id.tv_question_no));
		choose(quiz, 1);
		tap(quiz, R.id.tv_answer_sheet);
		sheetIntent = waitForStart(TestSheetActivity.class);
		sheet = Robolectric.buildActivity(TestSheetActivity.class, sheetIntent).setup().get();
		tap(sheet, R.id.tv_submit_answers);
		dialog().getBtnPositive().performClick();
		// Robolectric does not pass results between activities built separately, so result code
		// 808 is handed to the quiz with receiveResult, which runs the quiz's onActivityResult.
		shadowOf(quiz).receiveResult(sheetIntent, 808, null);

		// the stand-in scored it: question 2 lacks one right option
		TestPerformanceActivity report = open(TestPerformanceActivity.class).get();
		waitFor("quiz report", () -> "测验合格".equals(text(report, R.id.tv_is_pass)));
		// Three right and one wrong still pass, and two retakes remain.
		assertEquals("正确3题,错误1题", text(report, R.id.tv_test_count));
		assertEquals("（2次重考机会）", text(report, R.id.tv_exam_number));

		tap(report, R.id.btn_test_report_error);
		ReviewTestAnalysisActivity wrong = open(ReviewTestAnalysisActivity.class).get();
		// The wrong-answer analysis holds question 2, the one answered with only options 0 and 1.
		assertTrue(visibleTexts(wrong.getWindow().getDecorView()).contains("下列属于标准预防措施的有？"));
		tap(report, R.id.btn_test_report_all);
		ReviewTestActivity all = open(ReviewTestActivity.class).get();
		assertEquals("六步洗手法中，每次揉搓双手的时间至少为？", text(all, R.id.tv_question_content));
		// Two taps move from question 1 to question 3.
		tap(all, R.id.tv_next_question);
		tap(all, R.id.tv_next_question);
		assertEquals("3.", text(all, R.id.tv_question_no));

		// A retake opens a new quiz screen, which must load a fresh four-question paper.
		tap(report, R.id.btn_revival);
		DoTestActivity retake = open(DoTestActivity.class).get();
		waitFor("a new paper", () -> "4".equals(text(retake, R.id.tv_total_size)));
	}

	@Test
	public void quizRecordsAndRetake() {
		TrainCourseDetailActivity detail = courseDetail("心肺复苏操作培训");
		// This course is seeded with a failed quiz, so the detail offers to show the quiz instead
		// of starting it.
		assertEquals("查看测验", text(detail, R.id.tv_practise_enable));
		assertEquals("（测验不合格）", text(detail, R.id.tv_enable_cause));
		tap(detail, R.id.rl_practise_enable);
		ActivityController<TestRecordsActivity> records = open(TestRecordsActivity.class);
		ListView list = (ListView) records.get().findViewById(R.id.lv_test_records);
		waitFor("records", () -> list.getAdapter() != null);
		assertTrue(texts(row(list, "不合格")).contains("全部3题  正确1题  错误2题"));
		assertEquals("再次测验（1次重考机会）", text(records.get(), R.id.tv_test_again));
		// performItemClick takes the fresh row with position 0 and id 0, which opens that
		// attempt's report.
		list.performItemClick(row(list, "不合格"), 0, 0);
		TestPerformanceActivity report = open(TestPerformanceActivity.class).get();
		waitFor("quiz report", () -> "测验不合格".equals(text(report, R.id.tv_is_pass)));
		assertEquals("正确1题,错误2题", text(report, R.id.tv_test_count));

		// the last attempt, all right
		tap(records.get(), R.id.tv_test_again);
		DoTestActivity quiz = open(DoTestActivity.class).get();
		waitFor("quiz paper", () -> "3".equals(text(quiz, R.id.tv_total_size)));
		// Options 1, 1 and 0 are the right answers to the three questions, as the report of 3
		// right confirms.
		choose(quiz, 1);
		tap(quiz, R.id.tv_next_question);
		choose(quiz, 1);
		tap(quiz, R.id.tv_next_question);
		choose(quiz, 0);
		tap(quiz, R.id.tv_submit_answers);
		dialog().getBtnPositive().performClick();
		TestPerformanceActivity passed = open(TestPerformanceActivity.class).get();
		waitFor("quiz report", () -> "测验合格".equals(text(passed, R.id.tv_is_pass)));
		// A passed quiz hides the retake button.
		assertEquals(View.GONE, passed.findViewById(R.id.btn_revival).getVisibility());
		tap(passed, R.id.btn_test_report_error);
		// With no wrong answers, the wrong-answer button shows a toast instead of opening a
		// screen.
		waitForToast("您的考试全对，没有错题！");

		// Pausing and resuming the records screen makes it reload. The newest attempt comes first
		// at position 0.
		records.pause().resume();
		waitFor("two records", () -> list.getAdapter().getCount() == 2);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).startsWith("全部3题  正确3题"));
		assertEquals(View.GONE, records.get().findViewById(R.id.tv_test_again).getVisibility());
	}

	@Test
	public void swipeQuizFromTheRequiredCourse() {
		// the last question gets seven options, its right one the seventh
		com.alibaba.fastjson.JSONArray options = backEnd.store.find("exercisePapers", 7001).getJSONArray("questions").getJSONObject(3).getJSONArray("items");
		com.alibaba.fastjson.JSONObject right = (com.alibaba.fastjson.JSONObject) options.remove(1);
		for (long id = 71044; id <= 71047; id++) {
			options.add(new com.alibaba.fastjson.JSONObject().fluentPut("id", id).fluentPut("name", "选项" + id).fluentPut("right", false));
		}
		options.add(right);
		// The paper is changed before sign-in so the quiz served afterwards already has seven
		// options.
		StartTest.startSignedIn();
		// opened as a row of the required courses (ObligateSubjectAdapter) opens it
		Intent course = new Intent(RuntimeEnvironment.getApplication(), ObligateSubjectDetailActivity.class)
				.putExtra("releaseId", 6101L).putExtra("courseId", 6001L);
		// Release 6101 and course 6001 match the study rows seeded in studiedCourses, so the quiz
		// row is open.
		ObligateSubjectDetailActivity detail = Robolectric.buildActivity(ObligateSubjectDetailActivity.class, course).setup().get();
		ListView rows = (ListView) detail.findViewById(R.id.lv_bottom);
		waitFor("quiz row", () -> row(rows, "开始测验") != null);
		row(rows, "开始测验").findViewById(R.id.tv_do_test).performClick();
		Intent quizIntent = waitForStart(AnalogyExaminationActivity.class);
		AnalogyExaminationActivity quiz = Robolectric.buildActivity(AnalogyExaminationActivity.class, quizIntent).setup().get();
		ViewPager pager = (ViewPager) quiz.findViewById(R.id.vote_submit_viewpager);
		waitFor("quiz pages", () -> pager.getAdapter() != null);
		assertEquals("题目 1 /4", quiz.getRightTextView().getText().toString());
		swipeAndChoose(pager, 0, R.id.ll_option_b);
		// Question 2 is answered with options a, b and c, and question 3 (index 2) is skipped.
		swipeAndChoose(pager, 1, R.id.ll_option_a, R.id.ll_option_b, R.id.ll_option_c);
		swipeAndChoose(pager, 3, R.id.ll_option_g);
		assertEquals("题目 4 /4", quiz.getRightTextView().getText().toString());
		// Submitting from the last page's next button, after the confirm, refuses with a toast
		// naming question 3.
		page(pager, 3).findViewById(R.id.tv_next).performClick();
		dialog().getBtnPositive().performClick();
		waitForToast("温馨提醒，您第3题还没有作答，请您做完题目再提交答案！");
		swipeAndChoose(pager, 2, R.id.ll_option_b);
		// With no options this only swipes back to the last page, so that page is among the
		// pager's children again before its next button is tapped.
		swipeAndChoose(pager, 3);
		page(pager, 3).findViewById(R.id.tv_next).performClick();
		dialog().getBtnPositive().performClick();
		waitForToast("答题成功：共4题,正确4题，测验合格");
		// Result code 200 is what the course screen receives when it is handed the result below.
		assertEquals(200, shadowOf(quiz).getResultCode());

		// the course reloads with the stand-in's record of it
		shadowOf(detail).receiveResult(quizIntent, 200, shadowOf(quiz).getResultIntent());
		waitFor("record row", () -> row(rows, "全部正确") != null);
		row(rows, "全部正确").findViewById(R.id.rl_test_record).performClick();
		TestPerformanceActivity report = open(TestPerformanceActivity.class).get();
		waitFor("quiz report", () -> "正确4题,错误0题".equals(text(report, R.id.tv_test_count)));
	}

	/** Swipes the quiz pager to a question and taps its options. */
	private static void swipeAndChoose(ViewPager pager, int question, int... options) {
		// The pager scrolls to the page, and the idle lets it settle before its views are tapped.
		pager.setCurrentItem(question);
		idle(1000);
		for (int option : options) {
			page(pager, question).findViewById(option).performClick();
		}
	}

	/** The page of a question the pager holds. */
	private static View page(ViewPager pager, int question) {
		// The pager holds only pages near the current item, so the question should be the current
		// page or a neighbour. A page is matched by the prefix of its number: question index 3
		// looks for "4.".
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView name = (TextView) pager.getChildAt(i).findViewById(R.id.tv_question_name);
			if (name.getText().toString().startsWith((question + 1) + ".")) {
				return pager.getChildAt(i);
			}
		}
		// Fails the test when no held page shows that question.
		throw new AssertionError("no page " + question);
	}

	/** From the training tab, the exam list. */
	private ActivityController<HomeExamnationActivity> examList() {
		StartTest.startSignedIn();
		// Tab 1 is the training tab, and rl_my_exam opens the exam list.
		StartTest.openTab(1).findViewById(R.id.rl_my_exam).performClick();
		ActivityController<HomeExamnationActivity> exams = open(HomeExamnationActivity.class);
		ListView list = (ListView) exams.get().findViewById(R.id.lv_examination);
		waitFor("exams", () -> list.getAdapter() != null);
		return exams;
	}

	/** Shows the exams taken. */
	private static void finishedTab(Activity exams) {
		tap(exams, R.id.tv_finished_exam);
		ListView list = (ListView) exams.findViewById(R.id.lv_examination);
		// The list switches adapters when the tab changes, so the wait checks the adapter's type
		// rather than its count.
		waitFor("exams taken", () -> list.getAdapter() instanceof FinishedExamnationAdapter);
	}

	/** Taps a view of the exam list's row of an exam. */
	private static void tapRow(Activity exams, String exam, int id) {
		ListView list = (ListView) exams.findViewById(R.id.lv_examination);
		waitFor("row of " + exam, () -> row(list, exam) != null);
		row(list, exam).findViewById(id).performClick();
	}

	private static String planned(String format, long releaseId, standin.BackEnd backEnd) {
		// Formats the seeded plan start time in the device's default time zone and locale, the
		// same text the list row shows.
		return new SimpleDateFormat(format).format(new Date(backEnd.store.find("examReleases", releaseId).getLongValue("planStartTime")));
	}

	@Test
	public void examListNoticeCountdownAndRecords() {
		HomeExamnationActivity exams = examList().get();
		ListView list = (ListView) exams.findViewById(R.id.lv_examination);
		// Five exams are listed as not taken.
		assertEquals(5, list.getAdapter().getCount());
		assertTrue(texts(row(list, "2026年第四季度护理核心制度考试")).contains("开始考试"));
		assertTrue(texts(row(list, "护理文书书写规范考试")).contains("10天后 " + planned("MM月dd日", 8105, backEnd)));
		// 3 days on: a day of this week, or of the next one
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(backEnd.store.find("examReleases", 8107).getLongValue("planStartTime"));
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the string
		// from Sunday: Wednesday is 4, giving index 3 and "三".
		String day = "周" + "日一二三四五六".charAt(start.get(Calendar.DAY_OF_WEEK) - 1);
		// The start day counts as this week when its day number is greater than today's. For
		// example, from Friday (6), three days on is Monday (2), which is not greater, so the row
		// reads " 下周一".
		boolean thisWeek = start.get(Calendar.DAY_OF_WEEK) > Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		assertTrue(texts(row(list, "心电监护操作考核")).contains("3天后 " + planned("MM月dd日", 8107, backEnd) + (thisWeek ? day : " 下" + day)));
		// Tapping an exam past its time gives a toast rather than a notice.
		tapRow(exams, "第三季度护理核心制度考试", R.id.ll_layout_not);
		waitForToast("亲，考试已过期！");

		// starting in a minute: the notice counts down to it
		tapRow(exams, "心血管内科新护士岗前考核", R.id.ll_layout_not);
		ExamInstructionsActivity notice = open(ExamInstructionsActivity.class).get();
		// A total of 100 points marks the notice as loaded.
		waitFor("notice", () -> "100分".equals(text(notice, R.id.tv_test_total_points)));
		assertEquals("80分|30分钟|0次|1.0分|考试过程中离开页面超过3次，自动结束考试", String.join("|", text(notice, R.id.tv_test_pass_points),
				text(notice, R.id.tv_test_total_duration), text(notice, R.id.tv_test_resit_times), text(notice, R.id.tv_test_for_credit),
				text(notice, R.id.tv_exam_leave_time)));
		// The exam starts within a minute, so the button counts down as 00:00:SS followed by the
		// start text.
		assertTrue(text(notice, R.id.btn_start_test), text(notice, R.id.btn_start_test).matches("00:00:[0-5]\\d\\s+后开始"));
		tap(notice, R.id.btn_start_test);
		// 61 seconds covers the whole countdown, after which the button can start the exam.
		idle(61000);
		assertEquals("开始考试", text(notice, R.id.btn_start_test));
		tap(notice, R.id.btn_start_test);
		// the phone's countdown ended early: the stand-in's clock says not yet
		DoExaminationActivity early = open(DoExaminationActivity.class).get();
		waitForToast("考试尚未开始");
		// The exam screen closes itself after the refusal toast.
		assertTrue(early.isFinishing());

		finishedTab(exams);
		// The first three visible texts of the row are the title, score and result.
		assertEquals("心血管内科急救技能考核|70|未通过", String.join("|", visibleTexts(row(list, "急救技能")).subList(0, 3)));
		tapRow(exams, "心血管内科急救技能考核", R.id.ll_layout_root);
		ExamRecordsActivity records = open(ExamRecordsActivity.class).get();
		waitFor("exam records", () -> "70".equals(text(records, R.id.tv_exam_score)));
		assertEquals("不合格|（2次重考机会）", text(records, R.id.tv_exam_is_pass) + "|" + text(records, R.id.tv_exam_resit_times));
		ListView attempts = (ListView) records.findViewById(R.id.exam_records_list);
		// The 70-point attempt opens its own report, showing the same score and retake count.
		attempts.performItemClick(row(attempts, "70分"), 0, 0);
		ExamReportActivity report = open(ExamReportActivity.class).get();
		waitFor("exam report", () -> "考试不合格".equals(text(report, R.id.tv_exam_is_pass)));
		assertEquals("70|正确2题,错误1题|（2次重考机会）", text(report, R.id.tv_exam_score) + "|" + text(report, R.id.tv_exam_count)
				+ "|" + text(report, R.id.tv_exam_resit_times));
	}

	/** Opens the exam from its notice. */
	private ActivityController<DoExaminationActivity> startExam(Activity exams, String exam, int view) {
		tapRow(exams, exam, view);
		ExamInstructionsActivity notice = open(ExamInstructionsActivity.class).get();
		waitFor("notice", () -> "65分钟".equals(text(notice, R.id.tv_test_total_duration)));
		tap(notice, R.id.btn_start_test);
		ActivityController<DoExaminationActivity> controller = open(DoExaminationActivity.class);
		waitFor("exam paper", () -> "4".equals(text(controller.get(), R.id.tv_total_size)));
		return controller;
	}

	@Test
	public void takeAnExamSubmitAndReview() {
		ActivityController<HomeExamnationActivity> list = examList();
		ActivityController<DoExaminationActivity> controller = startExam(list.get(), "2026年第四季度护理核心制度考试", R.id.ll_layout_not);
		DoExaminationActivity exam = controller.get();
		assertEquals("2026年第四季度护理核心制度考试", exam.getTitleTV().getText().toString());
		// The timer reads 01:04:xx because a few seconds of the 65 minutes have passed.
		assertTrue(exam.getRightTextView().getText().toString().startsWith("01:04:"));
		// The timer is blue while more than ten minutes remain.
		assertEquals(exam.getResources().getColor(R.color.main_bule), exam.getRightTextView().getCurrentTextColor());
		choose(exam, 0);
		tap(exam, R.id.tv_next_question);
		choose(exam, 0, 1);
		tap(exam, R.id.tv_next_question);
		tap(exam, R.id.tv_next_question);
		choose(exam, 0);
		tap(exam, R.id.tv_submit_answers);
		dialog().getBtnPositive().performClick();
		assertTrue(dialogText(), dialogText().contains("您还有1道题目没做，不能交卷哦~"));
		dialog().getBtnPositive().performClick();

		tap(exam, R.id.tv_answer_sheet);
		Intent sheetIntent = waitForStart(AnswerSheetActivity.class);
		AnswerSheetActivity sheet = Robolectric.buildActivity(AnswerSheetActivity.class, sheetIntent).setup().get();
		GridView cells = (GridView) sheet.findViewById(R.id.gv_question_numbers);
		// This sheet reacts to item clicks on the grid, unlike the quiz sheet, whose cells handle
		// their own clicks.
		cells.performItemClick(cells.getAdapter().getView(2, null, cells), 2, 2);
		controller.newIntent(waitForStart(DoExaminationActivity.class));
		// The jump lands on question 3, the true-or-false question left unanswered.
		assertEquals("抢救时可执行口头医嘱，执行前须复诵确认。", text(exam, R.id.tv_question_content));
		choose(exam, 1);
		tap(exam, R.id.tv_answer_sheet);
		sheetIntent = waitForStart(AnswerSheetActivity.class);
		sheet = Robolectric.buildActivity(AnswerSheetActivity.class, sheetIntent).setup().get();
		tap(sheet, R.id.tv_submit_answers);
		dialog().getBtnPositive().performClick();
		// As with the quiz, the sheet's result is handed to the exam by hand.
		shadowOf(exam).receiveResult(sheetIntent, 808, null);

		ExamReportActivity report = open(ExamReportActivity.class).get();
		waitFor("exam report", () -> "考试合格".equals(text(report, R.id.tv_exam_is_pass)));
		// Three of four right gives 75, which passes.
		assertEquals("75|正确3题,错误1题", text(report, R.id.tv_exam_score) + "|" + text(report, R.id.tv_exam_count));
		tap(report, R.id.btn_exam_report_all);
		ReviewExaminationActivity all = open(ReviewExaminationActivity.class).get();
		assertEquals("全部解析|护理查对制度中的“三查”是指？", all.getTitleTV().getText() + "|" + text(all, R.id.tv_question_content));
		tap(report, R.id.btn_exam_report_error);
		ReviewExaminationAnalysisActivity wrong = open(ReviewExaminationAnalysisActivity.class).get();
		// The wrong-answer pager opens at index 1, on the page for question 3.
		assertEquals(1, ((ViewPager) wrong.findViewById(R.id.viewPage)).getCurrentItem());
		assertTrue(texts(wrong.getWindow().getDecorView()).contains("3.|判断|抢救时可执行口头医嘱，执行前须复诵确认。"));

		// on return the exam has left the exams not taken for the ones taken
		list.pause().resume();
		ListView exams = (ListView) list.get().findViewById(R.id.lv_examination);
		// The exam taken leaves the list of exams not taken, so the count drops from 5 to 4.
		waitFor("exams not taken", () -> exams.getAdapter().getCount() == 4);
		finishedTab(list.get());
		// Items 1 and 2 of the row are the score and the result, skipping the title.
		assertEquals("75|已通过", String.join("|", visibleTexts(row(exams, "第四季度")).subList(1, 3)));
	}

	@Test
	public void leaveCountsOfOtherPapersStay() {
		// Leave counts are kept per paper id: two adds for paper 1 and one for paper 2 give 2 for
		// paper 1.
		CacheUtil.addExamTimes(1);
		CacheUtil.addExamTimes(2);
		CacheUtil.addExamTimes(1);
		assertEquals(2, CacheUtil.getExamTimes(1));
	}

	@Test
	public void leaveLimitAndTimerSubmitTheExam() {
		ActivityController<HomeExamnationActivity> list = examList();
		ActivityController<DoExaminationActivity> exam = startExam(list.get(), "2026年第四季度护理核心制度考试", R.id.ll_layout_not);
		// Only the first question is answered before the exam is left.
		choose(exam.get(), 0);
		// A pause and resume counts as leaving the page, and the first leave only warns.
		exam.pause().resume();
		assertTrue(dialogText(), dialogText().contains("离开页面1次自动交卷哦~"));
		dialog().getBtnPositive().performClick();
		// a second leave is over the limit: submitted as it stands
		exam.pause().resume();
		// The report opens without waiting, and 25 fits one right answer, as three right gave 75.
		ExamReportActivity report = open(ExamReportActivity.class).get();
		assertEquals("25|考试不合格", text(report, R.id.tv_exam_score) + "|" + text(report, R.id.tv_exam_is_pass));
		// View.VISIBLE is 0, so the expected text is "0" followed by the retake count.
		assertEquals(View.VISIBLE + "（1次重考机会）", report.findViewById(R.id.ll_exam_again).getVisibility() + text(report, R.id.tv_exam_resit_times));

		// the one retake, left to the timer: the last ten minutes are shown in pink
		list.pause().resume();
		finishedTab(list.get());
		// The retake starts from the start button of the taken exam's row.
		DoExaminationActivity retake = startExam(list.get(), "第四季度", R.id.tv_start_exam).get();
		// After 56 of the 65 minutes, about nine remain, so the timer reads 00:0x and turns pink.
		idle(56 * 60 * 1000);
		assertTrue(retake.getRightTextView().getText().toString().startsWith("00:0"));
		assertEquals(retake.getResources().getColor(R.color.pink_text), retake.getRightTextView().getCurrentTextColor());
		// Nine more minutes reach 65, so the timer runs out and the exam is submitted
		// automatically with nothing answered.
		idle(9 * 60 * 1000);
		ExamReportActivity timedOut = open(ExamReportActivity.class).get();
		assertTrue(ShadowToast.showedToast("亲，时间已到，已自动提交试卷了！"));
		assertEquals("0|考试不合格", text(timedOut, R.id.tv_exam_score) + "|" + text(timedOut, R.id.tv_exam_is_pass));
		// The retake used the last chance, so the retake layout is hidden.
		assertEquals(View.GONE, timedOut.findViewById(R.id.ll_exam_again).getVisibility());
		list.pause().resume();
		ListView exams = (ListView) list.get().findViewById(R.id.lv_examination);
		// The exam list reloads on resume, and the taken exam's row no longer shows a start
		// button.
		waitFor("no more chances", () -> row(exams, "第四季度") != null
				&& row(exams, "第四季度").findViewById(R.id.tv_start_exam).getVisibility() == View.GONE);
	}
}
