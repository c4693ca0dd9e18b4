/*
 * Exercises the education course tab under Robolectric. Each test signs in, opens tab 3 of the
 * main screen as EducationCourseActivity, and walks the public platform list, the category and
 * hospital groupings, keyword search, course detail, expert reviews, buying and payment results.
 * Checks cover both what the screens show and the rows the app wrote to the back end's store, read
 * through nurseRow and gold. The list helpers ask each adapter for fresh row views and skip
 * headers and footers, so results match the adapter's data rather than the rows laid out on
 * screen. Detail screens are kept as ActivityControllers wherever a test needs pause and resume to
 * make them reload.
 */
package com.evnotra.nurseforshulan;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.activity.neplayer.NEVideoPlayerActivity;
import com.evnotra.nurseforshulan.education_course.activity.BuyCourseActivity;
import com.evnotra.nurseforshulan.education_course.activity.CopyrightProtectionActivity;
import com.evnotra.nurseforshulan.education_course.activity.EducationCourseActivity;
import com.evnotra.nurseforshulan.education_course.activity.ExpertJudgeActivity;
import com.evnotra.nurseforshulan.education_course.activity.HomeCourseDetailActivity;
import com.evnotra.nurseforshulan.education_course.activity.MoreCourseActivity;
import com.evnotra.nurseforshulan.education_course.activity.MoreExpertJudgeActivity;
import com.evnotra.nurseforshulan.education_course.activity.PublicCourseDetailActivity;
import com.evnotra.nurseforshulan.education_course.activity.PublicPlatformBySortActivity;
import com.evnotra.nurseforshulan.education_course.activity.PublicPlatformSortActivity;
import com.evnotra.nurseforshulan.education_course.activity.SearchByKeyWordActivity;
import com.evnotra.nurseforshulan.education_course.fragment.PublicCourseExpertJudgeFragment;
import com.evnotra.nurseforshulan.personal_center.activity.IconRechargeActivity;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.webview.WebViewUtil;
import com.evnotra.nurseforshulan.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Education courses: the course home, categories, search, public course detail, reviews, buying. */
public class EducationCourseTest extends AppTestBase {

	/** Each row's text of the view with the given id ("" where the row has none), once the list has rows. */
	private static List<String> rows(final ListView list, int id) {
		// Needs at least one data row: with 1 header and no footer the count must reach 2. An
		// empty list times out after 20 s.
		waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		List<String> texts = new ArrayList<>();
		// Runs over data rows only. For example, 1 header, 6 courses and 1 footer give a count of
		// 8, with i running from 1 to 6.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position, whether or
			// not that row is on screen.
			View text = list.getAdapter().getView(i, null, list).findViewById(id);
			// A row without the view gives an empty string, so each result has one entry per row,
			// and lists read for different ids line up by index.
			texts.add(text == null ? "" : ((TextView) text).getText().toString());
		}
		return texts;
	}

	/** A row whose texts include the given one, as the list shows it (position counts the headers). */
	private static View row(ListView list, String text) {
		// Scans every position, headers included, because the index found is the position that
		// performItemClick expects.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (visibleTexts(row).contains(text)) {
				// Stores the position on the row under the key R.id.tv_diseaseName so that tapRow
				// can read it back.
				row.setTag(R.id.tv_diseaseName, i);
				return row;
			}
		}
		// No match fails the test at once, without waiting.
		throw new AssertionError("no row " + text);
	}

	private static void tapRow(ListView list, String text) {
		View row = row(list, text);
		int position = (Integer) row.getTag(R.id.tv_diseaseName);
		// Goes through the list's item click listener, with the adapter's id for that position, as
		// a real tap on the row would.
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps the view showing the text (a title-bar button, a label). */
	private static void tapText(View root, String text) {
		// Matches the whole text only; a partial match is ignored.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			root.performClick();
			return;
		}
		// The recursion does not stop at the first hit, so every matching TextView in the tree
		// gets clicked.
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				tapText(((android.view.ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	private static AlertDialog dialog(String title) {
		// Only the latest dialog counts, and it must be the app's AlertDialog with exactly this
		// title, so an earlier dialog still on record is ignored.
		waitFor("dialog " + title, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).getTvTitle().getText().toString().equals(title));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static EducationCourseActivity courseHome(String mobile, String password) {
		// Signs in with the given credentials, then launches the main screen from the intent the
		// app started.
		StartTest.signIn(StartTest.startToSignIn(), mobile, password);
		launch(MainActivity.class, waitForStart(MainActivity.class));
		// The cast fails with ClassCastException if tab 3 returns a different activity.
		return (EducationCourseActivity) StartTest.openTab(3);
	}

	/** Opens a course of the public platform list; the detail screen once its counts are in. */
	private static ActivityController<PublicCourseDetailActivity> openPublicCourse(EducationCourseActivity home, String name) {
		ListView list = (ListView) home.findViewById(R.id.lv_publicPlatform);
		// Called only to wait until the list has course rows; its result is dropped.
		rows(list, R.id.tv_diseaseName);
		// Clicks the rl_course view inside the row rather than the list item.
		row(list, name).findViewById(R.id.rl_course).performClick();
		ActivityController<PublicCourseDetailActivity> detail = Robolectric.buildActivity(PublicCourseDetailActivity.class,
				waitForStart(PublicCourseDetailActivity.class)).setup();
		// The watch-count label gaining its prefix is taken as the sign that the course's counts
		// have loaded.
		waitFor("detail", () -> text(detail.get(), R.id.tv_watchNumber).startsWith("浏览量："));
		// Returns the controller rather than the activity, so tests can later pause and resume the
		// screen.
		return detail;
	}

	private JSONObject nurseRow(String table, long nurseId, String nurseField, long classId) {
		// Field names differ per table (nurseId for reads, webAccountId for reviews), hence the
		// nurseField parameter. The first matching row wins, and null means no match.
		for (JSONObject row : backEnd.store.where(table, "classId", classId)) {
			if (row.getLongValue(nurseField) == nurseId) {
				return row;
			}
		}
		return null;
	}

	private long gold(long nurseId) {
		long sum = 0;
		// The balance is the sum of goldCount over all of the account's records, and 0 when there
		// are none.
		for (JSONObject row : backEnd.store.where("goldRecords", "accountId", nurseId)) {
			sum += row.getLongValue("goldCount");
		}
		return sum;
	}

	@Test
	public void publicPlatformBannerHotCategoriesAndAllCategories() {
		EducationCourseActivity home = courseHome("13800000001", "nurse123");
		ListView list = (ListView) home.findViewById(R.id.lv_publicPlatform);
		assertEquals(Arrays.asList("骨折术后功能康复训练", "术后早期下床活动示范视频", "高血压患者的用药指导", "腹部手术后早期下床活动",
				"冠心病患者的日常护理", "慢阻肺患者呼吸功能锻炼"), rows(list, R.id.tv_diseaseName));
		// Takes the fifth course's score and the first course's expert line; a course with no
		// expert review shows the placeholder text.
		assertEquals(Arrays.asList("8.4分", "暂无专家点评"), Arrays.asList(rows(list, R.id.tv_score).get(4), rows(list, R.id.tv_expertDescription).get(0)));
		// The banner's ViewPager is the first child of the ss_advertise container, and its two
		// pages are the two banners.
		ViewPager banner = (ViewPager) ((android.view.ViewGroup) home.findViewById(R.id.ss_advertise)).getChildAt(0);
		assertEquals(2, banner.getAdapter().getCount());
		assertEquals("普外科", text(home, R.id.tv_type_title2));

		home.findViewById(R.id.rl_type2).performClick();
		Intent byCategory = waitForStart(PublicPlatformBySortActivity.class);
		// The category id travels as a string extra.
		assertEquals("621", byCategory.getStringExtra("id"));
		PublicPlatformBySortActivity category = launch(PublicPlatformBySortActivity.class, byCategory);
		assertEquals(Arrays.asList("术后早期下床活动示范视频", "腹部手术后早期下床活动"),
				rows((ListView) category.findViewById(R.id.lv_publicPlatform), R.id.tv_diseaseName));

		home.findViewById(R.id.rl_all_office).performClick();
		PublicPlatformSortActivity all = launch(PublicPlatformSortActivity.class, waitForStart(PublicPlatformSortActivity.class));
		ListView categories = (ListView) all.findViewById(R.id.lv_course_sort);
		assertEquals(Arrays.asList("心血管内科", "呼吸内科", "内分泌科", "普外科", "骨科", "儿科", "妇产科"), rows(categories, R.id.tv_category_name));
		row(categories, "儿科").performClick();
		// no public course in that category yet: the list gives way to the empty view
		PublicPlatformBySortActivity empty = launch(PublicPlatformBySortActivity.class, waitForStart(PublicPlatformBySortActivity.class));
		// An empty category hides the list with GONE rather than showing an empty list.
		waitFor("empty view", () -> empty.findViewById(R.id.lv_publicPlatform).getVisibility() == View.GONE);
	}

	@Test
	public void myHospitalByDepartmentAndByType() {
		EducationCourseActivity home = courseHome("13800000001", "nurse123");
		// Switches the course home to the my-hospital tab.
		home.findViewById(R.id.tv_my_hospitol).performClick();
		ListView byDept = (ListView) home.findViewById(R.id.accordingOffice_list_view);
		// Group rows carry a department name and course rows carry none. Each of the two
		// departments is followed by four course rows, ten rows in all.
		assertEquals(Arrays.asList("心血管内科", "", "", "", "", "普外科", "", "", "", ""), rows(byDept, R.id.tv_parentItem_name));
		// Index 1 is the first course under the first department.
		assertEquals("糖尿病饮食与血糖监测", rows(byDept, R.id.tv_diseaseName).get(1));
		tapRow(byDept, "心血管内科");
		Intent more = waitForStart(MoreCourseActivity.class);
		// The TAG value office marks the list as opened from a department.
		assertEquals("office", more.getStringExtra("TAG"));
		MoreCourseActivity dept = launch(MoreCourseActivity.class, more);
		ListView courses = (ListView) dept.findViewById(R.id.x_list_view);
		assertEquals(Arrays.asList("糖尿病饮食与血糖监测", "心脏介入术后注意事项", "高血压患者的用药指导", "冠心病患者的日常护理", "慢阻肺患者呼吸功能锻炼"),
				rows(courses, R.id.tv_diseaseName));
		tapRow(courses, "冠心病患者的日常护理");
		Intent page = waitForStart(HomeCourseDetailActivity.class);
		// The page URL is the server URL, then the fixed path, then course id 5001 and a trailing
		// 1.
		assertEquals(BuildConfig.SERVER_URL + "/care-nurse/guidance/class/detailPage/5001/1", page.getStringExtra("webUrl"));
		HomeCourseDetailActivity detail = launch(HomeCourseDetailActivity.class, page);
		// The WebView sits as the first child inside the wv_course_detail container.
		WebView web = (WebView) ((android.view.ViewGroup) detail.findViewById(R.id.wv_course_detail)).getChildAt(0);
		assertEquals(page.getStringExtra("webUrl"), shadowOf(web).getLastLoadedUrl());

		home.findViewById(R.id.tv_guid2).performClick();
		ListView byType = (ListView) home.findViewById(R.id.accordingCourse_list_view);
		// Grouped by course type: five groups holding one to three courses each, fourteen rows in
		// all.
		assertEquals(Arrays.asList("心血管内科", "", "", "", "呼吸内科", "", "内分泌科", "", "普外科", "", "", "", "骨科", ""),
				rows(byType, R.id.tv_parentItem_name));
		tapRow(byType, "普外科");
		MoreCourseActivity type = launch(MoreCourseActivity.class, waitForStart(MoreCourseActivity.class));
		assertEquals(Arrays.asList("胃肠减压管的居家护理", "术后早期下床活动示范视频", "腹部手术后早期下床活动"),
				rows((ListView) type.findViewById(R.id.x_list_view), R.id.tv_diseaseName));
	}

	@Test
	public void keywordSearchKeepsHistory() {
		EducationCourseActivity home = courseHome("13800000001", "nurse123");
		home.findViewById(R.id.iv_serach_course).performClick();
		SearchByKeyWordActivity search = launch(SearchByKeyWordActivity.class, waitForStart(SearchByKeyWordActivity.class));
		// Before any search the history is empty and its hint is shown.
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_historyEmpty).getVisibility());
		search.findViewById(R.id.btn_search).performClick();
		// Empty input is refused on the screen, so the toast is read without waiting.
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		type(search, R.id.edt_serchContent, "术后");
		search.findViewById(R.id.btn_search).performClick();
		assertEquals(Arrays.asList("骨折术后功能康复训练", "术后早期下床活动示范视频", "腹部手术后早期下床活动"),
				rows((ListView) search.findViewById(R.id.lv_searchResult), R.id.tv_diseaseName));
		assertEquals("搜索“术后”相关课程如下", text(search, R.id.tv_result));
		tapRow((ListView) search.findViewById(R.id.lv_searchResult), "腹部手术后早期下床活动");
		// The public course is handed to its detail screen whole, as a serializable
		// ExpertReviewClassVO extra.
		assertEquals("腹部手术后早期下床活动", ((com.evnotra.nurseforshulan.vo.ExpertReviewClassVO) waitForStart(PublicCourseDetailActivity.class)
				.getSerializableExtra("expertReviewClassVO")).getName());

		// from the my-hospital tab the same word, picked from the history, searches the hospital's courses
		home.findViewById(R.id.tv_my_hospitol).performClick();
		home.findViewById(R.id.iv_serach_course).performClick();
		Intent again = waitForStart(SearchByKeyWordActivity.class);
		// currIndex 1 tells the search screen it was opened from the my-hospital tab; 0 is only
		// the default used in this read.
		assertEquals(1, again.getIntExtra("currIndex", 0));
		SearchByKeyWordActivity hospital = launch(SearchByKeyWordActivity.class, again);
		ListView history = (ListView) hospital.findViewById(R.id.lv_data);
		// The keyword from the first search was kept in the history.
		assertEquals(Arrays.asList("术后"), rows(history, R.id.tv_history));
		// Tapping a history entry runs the search again, this time over the hospital's courses.
		tapRow(history, "术后");
		ListView results = (ListView) hospital.findViewById(R.id.lv_searchResult);
		assertEquals(Arrays.asList("术后早期下床活动示范视频", "骨折术后功能康复训练", "心脏介入术后注意事项", "腹部手术后早期下床活动"),
				rows(results, R.id.tv_diseaseName));
		tapRow(results, "心脏介入术后注意事项");
		// Hospital courses open as a web page, here for course 5003, rather than in the public
		// detail screen.
		assertEquals(BuildConfig.SERVER_URL + "/care-nurse/guidance/class/detailPage/5003/1",
				waitForStart(HomeCourseDetailActivity.class).getStringExtra("webUrl"));
	}

	@Test
	public void publicCourseDetailLikeCollectReadAndCertificate() {
		EducationCourseActivity home = courseHome("13800000001", "nurse123");
		PublicCourseDetailActivity detail = openPublicCourse(home, "冠心病患者的日常护理").get();
		// The uploader and the upload time share one line, separated by three spaces.
		assertEquals("上传者：王小护   2026-10-12 09:30:00", text(detail, R.id.tv_up_people));
		assertEquals("成交量：1", text(detail, R.id.tv_buyNumber));
		assertEquals("赞(1)", text(detail, R.id.tv_zanNumber));
		// one read recorded per opening
		waitFor("read recorded", () -> nurseRow("classReadRecords", 1, "nurseId", 5001) != null);
		// Advances the main looper by one more second of clock time, after which the store must
		// hold exactly two read rows for course 5001.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(2, backEnd.store.where("classReadRecords", "classId", 5001).size());

		detail.findViewById(R.id.ll_zan).performClick();
		waitForToast("点赞成功");
		// The like count rises from 1 to 2 once the server confirms.
		assertEquals("赞(2)", text(detail, R.id.tv_zanNumber));
		detail.findViewById(R.id.ll_zan).performClick();
		// A second like is refused on the screen without a request, so no wait is needed.
		assertEquals("您已点赞", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.ll_collect).performClick();
		waitForToast("收藏成功");
		assertEquals("收藏(1)", text(detail, R.id.tv_collectNumber));

		detail.findViewById(R.id.iv_banFlag).performClick();
		Intent certificate = waitForStart(CopyrightProtectionActivity.class);
		assertEquals("BQ2026102000501", certificate.getStringExtra("recordNo"));
		CopyrightProtectionActivity copyright = launch(CopyrightProtectionActivity.class, certificate);
		WebView web = (WebView) ((android.view.ViewGroup) copyright.findViewById(R.id.wb_copyright)).getChildAt(0);
		// The certificate is loaded as HTML data, and the test polls for its title phrase.
		waitFor("certificate", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null
				&& shadowOf(web).getLastLoadDataWithBaseURL().data.contains("电子数据保全证书"));

		// opened again, the like is remembered
		PublicCourseDetailActivity again = openPublicCourse(home, "冠心病患者的日常护理").get();
		// A fresh detail screen shows the collect count that the server kept.
		assertEquals("收藏(1)", text(again, R.id.tv_collectNumber));
		again.findViewById(R.id.ll_zan).performClick();
		// The like state comes back from the server, so the second opening still refuses a like.
		assertEquals("您已点赞", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void expertReviewsByVersionAndAllOfOneVersion() {
		EducationCourseActivity home = courseHome("13800000001", "nurse123");
		PublicCourseDetailActivity detail = openPublicCourse(home, "冠心病患者的日常护理").get();
		detail.findViewById(R.id.tv_expert_comment).performClick();
		// Looks up the review tab's fragment by type among the detail screen's fragments.
		View reviews = fragment(detail, PublicCourseExpertJudgeFragment.class).getView();
		// The review button is hidden for this account, which is not an expert.
		assertEquals(View.GONE, reviews.findViewById(R.id.btn_expertJudge).getVisibility());
		ListView list = (ListView) reviews.findViewById(R.id.lv_expertJudge);
		// Section titles sit between the reviewers: three reviews under the current version and
		// one under the history.
		assertEquals(Arrays.asList("当前版本", "孙老师", "匿名专家", "李美华", "历史版本", "赵教授"), names(list));
		tapRow(list, "当前版本");
		Intent more = waitForStart(MoreExpertJudgeActivity.class);
		// recentVersion is passed as the string true, not as a boolean.
		assertEquals("true", more.getStringExtra("recentVersion"));
		MoreExpertJudgeActivity all = launch(MoreExpertJudgeActivity.class, more);
		assertEquals("当前版本评审", all.getTitleTV().getText().toString());
		assertEquals(Arrays.asList("孙老师", "匿名专家", "李美华"), names((ListView) all.findViewById(R.id.lv_moreJudge)));
	}

	/** Section titles and reviewers' names of a review list. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		// The three lists line up row by row, because rows returns one entry per row, empty where
		// a view is missing.
		List<String> titles = rows(list, R.id.tv_groupTitle);
		List<String> named = rows(list, R.id.expert_name);
		List<String> anonymous = rows(list, R.id.expert_group_name);
		for (int i = 0; i < titles.size(); i++) {
			// Joins a row's three texts. A section header gives its title, and a review row gives
			// its reviewer's name or the anonymous label.
			names.add(titles.get(i) + named.get(i) + anonymous.get(i));
		}
		return names;
	}

	private static Fragment fragment(PublicCourseDetailActivity detail, Class<? extends Fragment> type) {
		// Returns the first fragment of the given type; finding none fails the test.
		for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void onlyAnExpertWritesAReviewAndEditsIt() {
		// 李美华 is an expert (her digits-only password also asks her for a new one; she goes on to the courses)
		EducationCourseActivity home = courseHome("13800000002", "123456");
		// The controller is kept so the detail screen can be paused, resumed and given the review
		// screen's result.
		ActivityController<PublicCourseDetailActivity> detail = openPublicCourse(home, "腹部手术后早期下床活动");
		detail.get().findViewById(R.id.tv_expert_comment).performClick();
		final View reviews = fragment(detail.get(), PublicCourseExpertJudgeFragment.class).getView();
		TextView button = (TextView) reviews.findViewById(R.id.btn_expertJudge);
		// For an expert the button is shown and first offers a new review.
		assertEquals("专家评审", button.getText().toString());
		button.performClick();
		Intent write = waitForStart(ExpertJudgeActivity.class);
		ExpertJudgeActivity judge = launch(ExpertJudgeActivity.class, write);
		type(judge, R.id.et_expertPurpose, "示范清楚，值得推荐");
		// Submit is a title-bar text, so it is found by that text.
		tapText(judge.getWindow().getDecorView(), "提交");
		assertEquals("您对本课程的评语不能少于15字！", ShadowToast.getTextOfLatestToast());
		// A comment that is too short writes nothing to the store.
		assertNull(nurseRow("expertAssessRecords", 2, "webAccountId", 5005));
		((SeekBar) judge.findViewById(R.id.sb_score1)).setProgress(90);
		type(judge, R.id.et_expertPurpose, "步骤讲解清楚，示范动作规范，适合术后患者跟着练习。");
		tapText(judge.getWindow().getDecorView(), "提交");
		waitForToast("提交成功，感谢您对本次课程的评审！");
		// With the first slider at 90, the stored total is 8.3, compared as a double to within
		// 0.001.
		assertEquals(8.3, nurseRow("expertAssessRecords", 2, "webAccountId", 5005).getDoubleValue("total"), 0.001);
		// Activities launched separately here are not linked, so the review screen's result code
		// and intent are handed to the detail screen by hand.
		shadowOf(detail.get()).receiveResult(write, shadowOf(judge).getResultCode(), shadowOf(judge).getResultIntent());
		// Once the result arrives, the button turns into the edit action.
		assertEquals("编辑评审", button.getText().toString());
		// A pause and resume let the review list reload, and the new review is then awaited in it.
		detail.pause().resume();
		waitFor("my review listed", () -> names((ListView) reviews.findViewById(R.id.lv_expertJudge)).contains("李美华"));

		button.performClick();
		Intent edit = waitForStart(ExpertJudgeActivity.class);
		// The edit screen opens with editAssessFlag set to true.
		assertTrue(edit.getBooleanExtra("editAssessFlag", false));
		ExpertJudgeActivity editing = launch(ExpertJudgeActivity.class, edit);
		waitFor("my review loaded", () -> text(editing, R.id.et_expertPurpose).startsWith("步骤讲解清楚"));
		// The saved slider value of 90 shows as a score of 9.0.
		assertEquals("9.0", text(editing, R.id.tv_handle_score));
		type(editing, R.id.et_expertPurpose, "步骤讲解清楚，示范规范；可再补充引流管的固定方法。");
		tapText(editing.getWindow().getDecorView(), "提交");
		waitFor("review edited", () -> nurseRow("expertAssessRecords", 2, "webAccountId", 5005).getString("description").contains("引流管"));
		// isFinishing serves as the Callable, and the screen closes itself once the edit is saved.
		waitFor("edit screen closed", editing::isFinishing);
		// Editing updates the review in place, so course 5005 keeps two review rows.
		assertEquals(2, backEnd.store.where("expertAssessRecords", "classId", 5005).size());
	}

	@Test
	public void buyACourseWithCoinsOrGoRecharge() {
		EducationCourseActivity home = courseHome("13800000001", "nurse123");
		ActivityController<PublicCourseDetailActivity> detail = openPublicCourse(home, "冠心病患者的日常护理");
		detail.get().findViewById(R.id.ll_buyCourse).performClick();
		BuyCourseActivity buy = launch(BuyCourseActivity.class, waitForStart(BuyCourseActivity.class));
		assertEquals("20个", text(buy, R.id.tvCoursePrice));
		buy.findViewById(R.id.btn_buyNow).performClick();
		// Payment goes ahead only after the confirm dialog's positive button is clicked.
		dialog("确认支付").getBtnPositive().performClick();
		waitForToast("支付成功");
		assertTrue(buy.isFinishing());
		// After paying 20, the account's coin records sum to 5.
		assertEquals(5, gold(1));
		detail.pause().resume();
		// The detail screen reloads its counts on resume, so the sale count becomes 2.
		waitFor("bought", () -> text(detail.get(), R.id.tv_buyNumber).equals("成交量：2"));
		detail.get().findViewById(R.id.ll_buyCourse).performClick();
		// A course that was already bought is refused on the detail screen, without a request.
		assertEquals("您已购买过该课程！", ShadowToast.getTextOfLatestToast());

		// 30 coins for this one, 5 left: the app offers the recharge, where WeChat pay never pays
		PublicCourseDetailActivity dear = openPublicCourse(home, "腹部手术后早期下床活动").get();
		dear.findViewById(R.id.ll_buyCourse).performClick();
		BuyCourseActivity notEnough = launch(BuyCourseActivity.class, waitForStart(BuyCourseActivity.class));
		notEnough.findViewById(R.id.btn_buyNow).performClick();
		// With 5 coins against a price of 30, the app offers a recharge instead of paying.
		dialog("余额不足").getBtnPositive().performClick();
		IconRechargeActivity recharge = launch(IconRechargeActivity.class, waitForStart(IconRechargeActivity.class));
		// The recharge screen shows the current balance of 5.
		waitFor("balance", () -> text(recharge, R.id.tv_coinNumber).equals("5"));
		recharge.findViewById(R.id.btn_weixin_pay).performClick();
		// An empty amount is refused before any order is made.
		assertEquals("请输入要购买的天使钻数量", ShadowToast.getTextOfLatestToast());
		type(recharge, R.id.et_amount, "50");
		recharge.findViewById(R.id.btn_weixin_pay).performClick();
		waitForToast("无法调起微信支付，本次未付款");
		// The recharge order is recorded but stays NOTPAY, since no payment came back.
		assertEquals("NOTPAY", backEnd.store.where("goldRecharges", "accountId", 1).get(0).getString("status"));
		// The unpaid order leaves the coin balance unchanged.
		assertEquals(5, gold(1));
	}

	@Test
	public void weChatPayResultShowsOnlyWhatTheAnswerSays() {
		// Command type 5 with error code 0 makes a successful pay answer.
		Intent paid = new Intent().putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 5).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0);
		WXPayEntryActivity result = launch(WXPayEntryActivity.class, paid);
		AlertDialog shown = dialog("支付结果");
		assertTrue(visibleTexts(shown.getWindow().getDecorView()).contains("支付成功"));
		shown.getBtnPositive().performClick();
		// Confirming the result dialog closes the screen.
		assertTrue(result.isFinishing());
		// an answer without a code is unpaid; an intent without an answer shows nothing
		launch(WXPayEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 5));
		// An answer with no error code counts as a failed payment.
		assertTrue(visibleTexts(dialog("支付结果").getWindow().getDecorView()).contains("支付失败"));
		launch(WXPayEntryActivity.class, new Intent());
		assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付失败"));
	}

	@Test
	public void aVideoInACoursePlaysInThePlayer() throws Exception {
		EducationCourseActivity home = courseHome("13800000001", "nurse123");
		PublicCourseDetailActivity detail = openPublicCourse(home, "术后早期下床活动示范视频").get();
		WebView page = (WebView) ((android.view.ViewGroup) detail.findViewById(R.id.wb_courseDetail)).getChildAt(0);
		// Video URLs are served from the back end's download path.
		String video = BuildConfig.SERVER_URL + "/download/class-5009.mp4";
		// The page is built as HTML data whose video tag points at that URL.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("src=\"" + video + "\""));
		// the page's script hands a tapped video to the app's bridge
		((WebViewUtil.JavaScriptInterface) shadowOf(page).getJavascriptInterface(WebViewUtil.JS_INTERFACE_ALIAS)).callVideoPlayer(video);
		Intent play = waitForStart(NEVideoPlayerActivity.class);
		// The bridge call starts the player with the URL as the videoPath extra.
		assertEquals(video, play.getStringExtra("videoPath"));
		NEVideoPlayerActivity player = launch(NEVideoPlayerActivity.class, play);
		ShadowVideoView view = shadowOf((VideoView) player.findViewById(R.id.vv_player));
		assertEquals(video, view.getVideoPath());
		// The player starts playback on launch, seen as the START state of the shadow VideoView.
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
	}
}
