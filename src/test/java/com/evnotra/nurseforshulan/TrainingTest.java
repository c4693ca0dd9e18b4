/*
 * Drives the training screens against the back end. home() sets the version the store reports,
 * signs in through StartTest and opens tab 1; each test then taps views and rows and follows every
 * started intent with open or launch. The list helpers read the data adapter under any header
 * wrapper and build rows through getView, so a row's texts and buttons can be read and tapped
 * without laying the list out. study() finds the back end's study record for a release and
 * resource, and every direct read or change of the store here holds the store's lock.
 */
package com.evnotra.nurseforshulan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnotra.nurseforshulan.activity.PdfViewerActivity;
import com.evnotra.nurseforshulan.activity.neplayer.NEVideoPlayerActivity;
import com.evnotra.nurseforshulan.training.HomeTrainActivity;
import com.evnotra.nurseforshulan.training.TrainCourseDetailActivity;
import com.evnotra.nurseforshulan.training.elective.activity.BeLearningActivity;
import com.evnotra.nurseforshulan.training.elective.activity.HomeElectiveActivity;
import com.evnotra.nurseforshulan.training.elective.activity.JoinInTrainActivity;
import com.evnotra.nurseforshulan.training.elective.activity.SearchCourseByContentActivity;
import com.evnotra.nurseforshulan.training.exam.DoTestActivity;
import com.evnotra.nurseforshulan.training.exam.HomeExamnationActivity;
import com.evnotra.nurseforshulan.training.learned.activity.HomeLearnedActivity;
import com.evnotra.nurseforshulan.training.obligate.HomeObligateActivity;
import com.evnotra.nurseforshulan.training.obligate.ObligateSubjectDetailActivity;
import com.evnotra.nurseforshulan.ui.standard.UISearchBarView;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.CacheUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Training: the home, required courses, course detail, electives, the in-progress list and learned courses. */
public class TrainingTest extends AppTestBase {

	/** The adapter behind a list, without the list's header and footer rows. */
	private static BaseAdapter adapter(Activity screen, int listId) {
		// A ListView with header or footer rows hands out a HeaderViewListAdapter; the wrapped
		// adapter is returned so positions count data rows only.
		ListAdapter adapter = ((ListView) screen.findViewById(listId)).getAdapter();
		return (BaseAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	/** Waits for a list to show the given number of rows and returns each row's texts. */
	private static List<List<String>> rows(Activity screen, int listId, int count) {
		// The list and its adapter are checked first because the data arrives after the screen
		// starts; the wait is for the exact count, so a list that holds more rows keeps it
		// waiting.
		waitFor(count + " rows", () -> screen.findViewById(listId) != null && adapter(screen, listId) != null
				&& adapter(screen, listId).getCount() == count);
		List<List<String>> rows = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			rows.add(visibleTexts(row(screen, listId, i)));
		}
		return rows;
	}

	private static void has(List<String> texts, String... expected) {
		// The message shows the row's texts next to the expected ones; order does not matter, and
		// a text expected twice is matched once.
		assertTrue(texts + " lacks " + Arrays.toString(expected), texts.containsAll(Arrays.asList(expected)));
	}

	private static View row(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		// A null convertView makes the adapter inflate a new row each call, so its texts reflect
		// the current data and clicks reach the handlers the adapter set on it.
		return adapter(screen, listId).getView(position, null, list);
	}

	private static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	private static <T extends Activity> T open(Class<T> screen) {
		return launch(screen, waitForStart(screen));
	}

	/**
	 * Returns the first record of account 1 for this release and resource, or null until the app
	 * has reported it; the tests wait for status 1 as in progress and 2 as learned.
	 */
	private JSONObject study(long releaseId, long resourceId) {
		synchronized (backEnd.store) {
			for (JSONObject row : backEnd.store.where("trainStudies", "releaseId", releaseId)) {
				if (row.getLongValue("resourceId") == resourceId && row.getLongValue("accountId") == 1) {
					return row;
				}
			}
			return null;
		}
	}

	/** Signs in (with the app up to date, so no update offer comes between) and opens the training tab. */
	private HomeTrainActivity home() {
		// Set before startSignedIn, because the start is when the update offer is decided.
		backEnd.store.record("appVersion").put("version", "2.5.1");
		StartTest.startSignedIn();
		// Tab 1 is HomeTrainActivity in the tab order StartTest checks.
		return (HomeTrainActivity) StartTest.openTab(1);
	}

	@Test
	public void homeListsTheNewestCoursesAndOpensItsTiles() {
		HomeTrainActivity home = home();
		// Eight rows on the home list; rows 2, 6 and 7 are used in this class.
		List<List<String>> rows = rows(home, R.id.lv_home_train, 8);
		has(rows.get(0), "院内感染防控规范");
		has(rows.get(2), "心电监护仪的使用");
		// an expired required course: the code's toast, no detail
		row(home, R.id.lv_home_train, 2).findViewById(R.id.ll_course).performClick();
		assertEquals("该课程已过期，您已无法学习", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		// an expired elective opens, and its detail knows it is expired
		row(home, R.id.lv_home_train, 7).findViewById(R.id.ll_course).performClick();
		Intent expired = waitForStart(TrainCourseDetailActivity.class);
		// The course's release id travels as the releaseId extra; row 7 carries 6109.
		assertEquals(6109, expired.getLongExtra("releaseId", 0));
		TrainCourseDetailActivity detail = launch(TrainCourseDetailActivity.class, expired);
		// getAppVO stays null until the detail's request is answered; tapping earlier would act on
		// no course.
		waitFor("detail", () -> detail.getAppVO() != null);
		tap(detail, R.id.rl_practise_disable);
		assertEquals("抱歉！您的课程已过期，不能进行测验", ShadowToast.getTextOfLatestToast());

		// screens[i] pairs with tiles[i]; each tap is checked only by the intent it starts, and
		// those screens are not launched.
		Class<?>[] screens = {HomeObligateActivity.class, HomeExamnationActivity.class, HomeElectiveActivity.class, HomeLearnedActivity.class};
		int[] tiles = {R.id.rl_my_train, R.id.rl_my_exam, R.id.rl_all_course, R.id.rl_learned_course};
		for (int i = 0; i < tiles.length; i++) {
			tap(home, tiles[i]);
			waitForStart(screens[i].asSubclass(Activity.class));
		}
	}

	@Test
	public void requiredCourseStudiedThroughThePlayerAndThePdf() throws java.io.IOException {
		tap(home(), R.id.rl_my_train);
		HomeObligateActivity list = open(HomeObligateActivity.class);
		// Three required courses, each row showing its progress as a percentage.
		List<List<String>> rows = rows(list, R.id.lv_home_obligate, 3);
		has(rows.get(0), "院内感染防控规范");
		has(rows.get(1), "50%");
		has(rows.get(2), "护理安全与风险管理", "0%");

		row(list, R.id.lv_home_obligate, 2).performClick();
		Intent opened = waitForStart(ObligateSubjectDetailActivity.class);
		ObligateSubjectDetailActivity detail = launch(ObligateSubjectDetailActivity.class, opened);
		// The chosen course holds four files; row 0 is the video.
		List<List<String>> files = rows(detail, R.id.lv_bottom, 4);
		has(files.get(0), "患者身份识别.mp4", "未学");
		// a video downloaded in an earlier session counts as downloaded when its download is tapped
		java.io.File earlier = new java.io.File(com.evnotra.nurseforshulan.utils.Constants.CARE_NURSE_TRAIN_VIDEO_FOLDER_NAME + "患者身份识别.mp4");
		earlier.getParentFile().mkdirs();
		// createNewFile returning true proves no file was left by an earlier run.
		assertTrue(earlier.createNewFile());
		row(detail, R.id.lv_bottom, 0).findViewById(R.id.rl_download).performClick();
		has(visibleTexts(row(detail, R.id.lv_bottom, 0)), "已下载");
		// Removed so later taps and runs don't see a download.
		earlier.delete();
		// the video plays in the player and comes back with where it stopped
		row(detail, R.id.lv_bottom, 0).findViewById(R.id.ll_file_info).performClick();
		Intent play = waitForStart(NEVideoPlayerActivity.class);
		// The player gets the hd file of resource 8081 from the back end's download path.
		assertTrue(play.getStringExtra("videoPath").endsWith("/download/train-8081-hd.mp4"));
		NEVideoPlayerActivity player = launch(NEVideoPlayerActivity.class, play);
		player.onBackPressed();
		// Robolectric does not pass results between activities built separately, so the player's
		// result is handed to the detail with the same intent, as a finished
		// startActivityForResult would.
		shadowOf(detail).receiveResult(play, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
		waitFor("video in progress", () -> study(6108, 8081) != null && study(6108, 8081).getIntValue("status") == 1);
		// the pdf opens in the viewer and counts as learned
		row(detail, R.id.lv_bottom, 1).findViewById(R.id.ll_file_info).performClick();
		Intent pdf = waitForStart(PdfViewerActivity.class);
		assertTrue(pdf.getStringExtra("url").endsWith("/download/train-8082.pdf"));
		// Opening the pdf is enough for the learned record; the viewer itself is never launched.
		waitFor("pdf learned", () -> study(6108, 8082) != null && study(6108, 8082).getIntValue("status") == 2);

		detail.onBackPressed();
		// The detail's result goes back to the list the same way; only then does the row show its
		// new percentage.
		shadowOf(list).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitFor("progress of the row", () -> visibleTexts(row(list, R.id.lv_home_obligate, 2)).contains("33%"));
	}

	/** The training tabs open at the tab asked for, with its icon and label highlighted. */
	@Test
	public void trainTabsOpenAtTheTabAskedFor() {
		StartTest.startSignedIn();
		com.evnotra.nurseforshulan.training.TrainMainActivity tabs = org.robolectric.Robolectric.buildActivity(
				com.evnotra.nurseforshulan.training.TrainMainActivity.class, new Intent().putExtra("position", 2)).setup().get();
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		int highlighted = tabs.getResources().getColor(R.color.main_bule);
		// The chosen tab's label carries the highlight colour and another tab's label does not.
		assertEquals(highlighted, ((TextView) tabs.findViewById(R.id.tv_home_learned)).getCurrentTextColor());
		assertTrue(highlighted != ((TextView) tabs.findViewById(R.id.tv_home_obligate)).getCurrentTextColor());
	}

	@Test
	public void courseDetailPlaysInlineAndOpensThePdfWithoutALicence() {
		HomeTrainActivity home = home();
		rows(home, R.id.lv_home_train, 8);
		row(home, R.id.lv_home_train, 6).findViewById(R.id.ll_course).performClick();
		TrainCourseDetailActivity detail = open(TrainCourseDetailActivity.class);
		waitFor("files", () -> detail.findViewById(R.id.list_view) != null && adapter(detail, R.id.list_view) != null);
		// Row 6 of the home list is a course this account has not begun.
		assertEquals("未开始学习", ((TextView) detail.findViewById(R.id.tv_learn_status)).getText().toString());
		// not on wifi: the video waits for the user's go-ahead, then plays in place
		row(detail, R.id.list_view, 0).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_wifi_alert).getVisibility());
		tap(detail, R.id.tv_play_not_wifi);
		assertTrue(detail.getMVideoView().isPlaying());
		// 120000 milliseconds is the position the cache is expected to hold for this video once
		// another file is chosen.
		detail.getMVideoView().seekTo(120000);
		// leaving the video for the pdf keeps the video's progress and marks the pdf learned
		row(detail, R.id.list_view, 1).performClick();
		waitFor("video and pdf recorded", () -> study(6108, 8081) != null && study(6108, 8081).getIntValue("status") == 1
				&& study(6108, 8082) != null && study(6108, 8082).getIntValue("status") == 2);
		// The progress is cached as a string under the key for this video.
		assertEquals("120000", CacheUtil.getUserTrainVideoProgress("1:8081").getValue());
		Intent pdf = waitForStart(PdfViewerActivity.class);
		assertEquals("护理不良事件上报.pdf", pdf.getStringExtra("name"));
		assertTrue(pdf.getStringExtra("url").endsWith("/download/train-8082.pdf"));
	}

	@Test
	public void electivesByCategoryJoinedFromTheDetail() {
		tap(home(), R.id.rl_all_course);
		HomeElectiveActivity electives = open(HomeElectiveActivity.class);
		// Nine rows, with category titles mixed in: row 0 is a title, row 1 a course.
		List<List<String>> rows = rows(electives, R.id.lv_course_sort, 9);
		has(rows.get(0), "急救技能");
		has(rows.get(1), "心肺复苏操作培训", "主讲人：急诊科 吴刚");
		// a row recycled for a course nobody has studied yet names that course's speaker
		ListView list = (ListView) electives.findViewById(R.id.lv_course_sort);
		// Row 3's filled view is passed as convertView, so the assertion shows row 4's values
		// replace what the reused view held.
		View recycled = adapter(electives, R.id.lv_course_sort).getView(4, row(electives, R.id.lv_course_sort, 3), list);
		has(visibleTexts(recycled), "跌倒风险评估", "主讲人：老年科 赵红");
		// 专科护理 from the category drop-down
		waitFor("categories", () -> {
			// The tap is repeated on every check until the popup shows, since a tap before the
			// categories load opens nothing.
			tap(electives, R.id.ll_guide1);
			return electives.getPwCourseTrainSort().isShowing();
		});
		ListView categories = (ListView) electives.getPwCourseTrainSort().getContentView().findViewById(R.id.lv_course_train_sort);
		// Position 6 of the drop-down's own adapter.
		View specialty = ((BaseAdapter) categories.getAdapter()).getView(6, null, categories);
		assertEquals("专科护理", ((TextView) specialty.findViewById(R.id.tv_title0)).getText().toString());
		specialty.findViewById(R.id.tv_title0).performClick();
		// Choosing the category reloads the list with two rows.
		rows = rows(electives, R.id.lv_course_sort, 2);
		has(rows.get(1), "静脉输液治疗规范");

		row(electives, R.id.lv_course_sort, 1).performClick();
		TrainCourseDetailActivity detail = open(TrainCourseDetailActivity.class);
		waitFor("files", () -> detail.findViewById(R.id.list_view) != null && adapter(detail, R.id.list_view) != null);
		row(detail, R.id.list_view, 0).performClick();
		// Before joining, a file tap only shows a toast.
		assertEquals("请先加入学习，加入后才能学习该课程", ShadowToast.getTextOfLatestToast());
		tap(detail, R.id.tv_learn_btn);
		// Joining waits for the back end's answer, hence the toast wait.
		waitForToast("加入学习成功");
		// the video is still being transcoded
		row(detail, R.id.list_view, 0).performClick();
		assertEquals("视频正在转码中，请稍候…", ShadowToast.getTextOfLatestToast());

		// The electives' title-bar text opens the in-progress list.
		electives.getRightTextView().performClick();
		BeLearningActivity learning = open(BeLearningActivity.class);
		// The course just joined now heads the three in-progress rows.
		has(rows(learning, R.id.lv_be_learning, 3).get(0), "静脉输液治疗规范");
	}

	@Test
	public void inProgressListDeletesTheCheckedCourses() {
		tap(home(), R.id.rl_all_course);
		open(HomeElectiveActivity.class).getRightTextView().performClick();
		BeLearningActivity learning = open(BeLearningActivity.class);
		List<List<String>> rows = rows(learning, R.id.lv_be_learning, 2);
		has(rows.get(0), "压力性损伤的预防", "0%");
		has(rows.get(1), "50%");
		// The title-bar text puts the list into the state where rows can be checked.
		learning.getRightTextView().performClick();
		row(learning, R.id.lv_be_learning, 0).findViewById(R.id.iv_check).performClick();
		tap(learning, R.id.btn_delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getBtnPositive().performClick();
		has(rows(learning, R.id.lv_be_learning, 1).get(0), "护理文书书写规范");
		synchronized (backEnd.store) {
			// The back end no longer holds a join for release 6107.
			assertTrue(backEnd.store.where("trainJoins", "releaseId", 6107).isEmpty());
		}
	}

	@Test
	public void searchKeepsItsHistoryAndJoinsAndLeaves() {
		tap(home(), R.id.rl_all_course);
		open(HomeElectiveActivity.class).getRightShareButton().performClick();
		SearchCourseByContentActivity search = open(SearchCourseByContentActivity.class);
		UISearchBarView bar = (UISearchBarView) search.findViewById(R.id.ui_search_bar);
		// Child 1 of the search bar starts the search; empty text is refused before any request.
		bar.getChildAt(1).performClick();
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		bar.setSearchContent("规范");
		bar.getChildAt(1).performClick();
		List<List<String>> rows = rows(search, R.id.lv_search_result, 2);
		has(rows.get(0), "护理文书书写规范");
		has(rows.get(1), "静脉输液治疗规范");

		ListView results = (ListView) search.findViewById(R.id.lv_search_result);
		// performItemClick counts the list's header rows, unlike the adapter positions rows()
		// uses.
		results.performItemClick(null, 2, 0);
		JoinInTrainActivity join = open(JoinInTrainActivity.class);
		TextView button = (TextView) join.findViewById(R.id.tv_join_train);
		waitFor("files", () -> adapter(join, R.id.lv_bottom) != null);
		assertEquals("加入学习", button.getText().toString());
		button.performClick();
		// contentEquals because a TextView's text is a CharSequence, not necessarily a String.
		waitFor("joined", () -> "取消加入".contentEquals(button.getText()));
		synchronized (backEnd.store) {
			// Joining stores exactly one record for release 6106.
			assertEquals(1, backEnd.store.where("trainJoins", "releaseId", 6106).size());
		}
		button.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getBtnPositive().performClick();
		waitFor("left", () -> "加入学习".contentEquals(button.getText()));
		synchronized (backEnd.store) {
			assertTrue(backEnd.store.where("trainJoins", "releaseId", 6106).isEmpty());
		}

		SearchCourseByContentActivity again = launch(SearchCourseByContentActivity.class);
		// A fresh search screen reads the history the earlier one saved; entry 0 is the term
		// searched.
		assertEquals("规范", adapter(again, R.id.lv_search_history).getItem(0));
	}

	@Test
	public void learnedCoursesByMonthAndALearnedCourse() {
		String year = String.valueOf(java.time.Year.now().getValue());
		synchronized (backEnd.store) {
			// Only the first four characters are replaced, putting each record in the current year
			// while keeping the month part that the month headers are built from.
			for (Object study : backEnd.store.table("trainStudies")) {
				((JSONObject) study).put("lastLearnTime", year + ((JSONObject) study).getString("lastLearnTime").substring(4));
			}
		}
		tap(home(), R.id.rl_learned_course);
		HomeLearnedActivity learned = open(HomeLearnedActivity.class);
		List<List<String>> rows = rows(learned, R.id.lv_obligate, 2);
		has(rows.get(0), "11月 (1)");
		has(rows.get(1), "心电监护仪的使用");
		// Row 0 is a month header; tapping it starts nothing.
		row(learned, R.id.lv_obligate, 0).performClick();
		assertNull(nextStarted());

		row(learned, R.id.lv_obligate, 1).performClick();
		TrainCourseDetailActivity detail = open(TrainCourseDetailActivity.class);
		waitFor("detail", () -> detail.getAppVO() != null);
		// The status line names the file learned last.
		assertEquals("上次学习到\n1.心电监护仪操作.pdf", ((TextView) detail.findViewById(R.id.tv_learn_status)).getText().toString());

		// tv_guid2 switches to the electives, shown in lv_elective.
		tap(learned, R.id.tv_guid2);
		rows = rows(learned, R.id.lv_elective, 3);
		has(rows.get(0), "12月 (2)");
		has(rows.get(1), "压力性损伤的预防");
		has(rows.get(2), "护理文书书写规范");

		// once all its files are learned, its quiz is the course's own (the learned lists pass no courseId)
		synchronized (backEnd.store) {
			// Written straight into the store under its lock, so the detail opened next loads the
			// course with all its files learned.
			backEnd.store.insert("trainStudies", JSONObject.parseObject("{accountId: 1, releaseId: 6105, resourceId: 8052, status: 2}"));
		}
		row(learned, R.id.lv_elective, 2).performClick();
		TrainCourseDetailActivity writing = open(TrainCourseDetailActivity.class);
		waitFor("detail", () -> writing.getAppVO() != null);
		tap(writing, R.id.rl_practise_enable);
		// 6005 is the course the quiz is launched for.
		assertEquals(6005, waitForStart(DoTestActivity.class).getLongExtra("courseId", 0));
	}
}
