/*
 * Robolectric tests that drive the nurse app's course screens through its UI. They cover pushing
 * courses to one patient from the detail screen, pushing to several ward patients at once,
 * searching courses with saved search history, adding courses to a folder, and creating and
 * deleting folders. The navigation helpers build on one another: the folder manager goes through
 * the push screen, which goes through the patient detail, which starts from a fresh sign-in. List
 * rows are built straight from adapters rather than from laid-out views. The assertions depend on
 * the fixture data the server returns, such as course order, counts and inpatient ids.
 */
package com.evnotra.nurseforshulan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnotra.nurseforshulan.activity.PushCourseActivity;
import com.evnotra.nurseforshulan.activity.SearchCourseActivity;
import com.evnotra.nurseforshulan.activity.translucent.TranslucentAddFavoriteActivity;
import com.evnotra.nurseforshulan.home_patient.activity.BatchPushActivityNew;
import com.evnotra.nurseforshulan.home_patient.activity.InpatientAreaActivity;
import com.evnotra.nurseforshulan.home_patient.activity.ManageCourseFavoritesActivity;
import com.evnotra.nurseforshulan.home_patient.activity.PatientInDetailActivity;
import com.evnotra.nurseforshulan.service.socket.SocketService;
import com.evnotra.nurseforshulan.service.socket.impl.PushClassStatusProcess;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.vo.BaseSocketVO;
import com.evnotra.nurseforshulan.vo.NurseClassFavorite;
import com.evnotra.nurseforshulan.vo.PatientDetialInfoVO;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoVO;
import com.evnotra.nurseforshulan.vo.SocketAccount;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushing courses to patients, searching courses, and course folders. */
public class PushCourseTest extends AppTestBase {

	/** From the start: the ward tab, then the detail of the first patient of my beds (bed 1, 张建国). */
	private static PatientInDetailActivity openFirstPatient() {
		// Each call signs in again, so no screen from an earlier call is reused.
		StartTest.startSignedIn();
		InpatientAreaActivity ward = (InpatientAreaActivity) StartTest.openTab(2);
		waitForRows(ward, R.id.x_list_view);
		// The first patient's adapter position equals the header count, because headers take the
		// positions before it; the click goes to the row's rl_up_layout view.
		row(ward, R.id.x_list_view, list(ward, R.id.x_list_view).getHeaderViewsCount()).findViewById(R.id.rl_up_layout).performClick();
		// waitForStart yields the Intent the app started, and launch opens that class with it, so
		// the detail screen gets the extras the app passed.
		return launch(PatientInDetailActivity.class, waitForStart(PatientInDetailActivity.class));
	}

	/** The push screen of that patient. */
	private static PushCourseActivity openPushCourse() {
		openFirstPatient().findViewById(R.id.btn_addPushCourse).performClick();
		return launch(PushCourseActivity.class, waitForStart(PushCourseActivity.class));
	}

	/** The folder manager, from the push screen. */
	private static ManageCourseFavoritesActivity openFolders() {
		PushCourseActivity push = openPushCourse();
		// The manage button is pressed only after list_view1 has rows.
		push.findViewById(R.id.tv_guide1).performClick();
		waitForRows(push, R.id.list_view1);
		push.findViewById(R.id.manage_favorites_btn).performClick();
		return launch(ManageCourseFavoritesActivity.class, waitForStart(ManageCourseFavoritesActivity.class));
	}

	private static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/** Row i of a list as its adapter makes it (the lists here are too short to lay out every row). */
	private static View row(Activity screen, int listId, int i) {
		ListView list = list(screen, listId);
		// A null convertView makes the adapter build a fresh view on every call, so two calls for
		// the same i return different View objects; i is an adapter position, headers included.
		return list.getAdapter().getView(i, null, list);
	}

	private static void tapCheck(Activity screen, int listId, int i) {
		row(screen, listId, i).findViewById(R.id.check_box).performClick();
	}

	/**
	 * With a null view and id 0, this just invokes the list's item-click listener for adapter
	 * position i.
	 */
	private static void tapItem(Activity screen, int listId, int i) {
		list(screen, listId).performItemClick(null, i, 0);
	}

	private static void waitForRows(Activity screen, int listId) {
		// The condition stays false while the adapter is unset and while it is empty.
		waitFor("rows of the list", () -> list(screen, listId).getAdapter() != null && list(screen, listId).getAdapter().getCount() > 0);
	}

	/**
	 * Presses the positive button of the newest dialog; the cast throws if that dialog is not the
	 * app's AlertDialog.
	 */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getBtnPositive().performClick();
	}

	/** Hands a finished screen's result to the screen that started it for one. */
	private static void returnResult(Activity child, Activity parent) {
		// The child must already have called finish.
		assertTrue(child.isFinishing());
		// The child's own intent lets Robolectric match it to the parent's startActivityForResult
		// call; the data is null, so the parent gets only the result code.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
	}

	/** The texts of a list's rows. */
	private static List<String> texts(Activity screen, int listId) {
		List<String> texts = new ArrayList<>();
		// Walks every adapter position, including headers, and appends all visible texts of each
		// row in order, so heading rows appear in the result too.
		for (int i = 0; i < list(screen, listId).getAdapter().getCount(); i++) {
			texts.addAll(visibleTexts(row(screen, listId, i)));
		}
		return texts;
	}

	/** The items of a list (its headers and footers left out). */
	@SuppressWarnings("unchecked")
	private static <T> List<T> items(Activity screen, int listId) {
		ListView list = list(screen, listId);
		List<T> items = new ArrayList<>();
		// Starts after the headers and stops before the footers; for example, 1 header, 6 adapter
		// entries and 1 footer give positions 1 to 4. The null check makes a list without an
		// adapter yield an empty result.
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// Unchecked cast: a wrong T only fails later, when the caller uses an element.
			items.add((T) list.getAdapter().getItem(i));
		}
		return items;
	}

	/** How many courses the ward tab's row of a patient counts as pushed. */
	private static int pushedTo(InpatientAreaActivity ward, long patientId) {
		// The explicit type argument is needed because T cannot be inferred inside a for-each
		// header.
		for (PatientInhospitalInfoVO vo : PushCourseTest.<PatientInhospitalInfoVO>items(ward, R.id.x_list_view)) {
			if (vo.getPatientInhospitalId() == patientId) {
				return vo.getTotalClassCount();
			}
		}
		// -1 marks a patient missing from the list, so a wait for a positive count keeps failing
		// instead of matching.
		return -1;
	}

	/** The rows of a patient's timeline, newest first. */
	private static List<PatientDetialInfoVO> timeline(PatientInDetailActivity detail) {
		// items skips header rows, so index 0 is the first real timeline entry.
		return items(detail, R.id.lv_patientInDataDetail);
	}

	/** A push connection signed in as the nurse, as SocketService opens it. */
	private static Socket pushConnection(String accountId) throws Exception {
		// Opens the nurse-side connection the way SocketService does: one LOGIN message whose data
		// field is the account serialized to a JSON string, nested inside the outer JSON.
		Socket socket = new Socket("127.0.0.1", BuildConfig.SOCKET_PORT);
		SocketAccount account = new SocketAccount();
		account.setAccountId(accountId);
		BaseSocketVO login = new BaseSocketVO();
		login.setType("LOGIN");
		login.setData(JSON.toJSONString(account));
		socket.getOutputStream().write(JSON.toJSONString(login).getBytes(StandardCharsets.UTF_8));
		// The 5-second timeout makes a read throw SocketTimeoutException instead of blocking the
		// test forever when no push arrives.
		socket.setSoTimeout(5000);
		return socket;
	}

	private static String readFrame(Socket socket) throws Exception {
		InputStream in = socket.getInputStream();
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		// Reads one byte at a time and decodes the whole buffer again after each byte until it
		// ends with MSG_SEPARATOR; the returned frame keeps the separator.
		while (!frame.toString("UTF-8").endsWith(SocketService.MSG_SEPARATOR)) {
			frame.write(in.read());
		}
		return frame.toString("UTF-8");
	}

	/**
	 * The push connection is opened first, so the frames sent for this push can be read from it
	 * afterwards.
	 */
	@Test
	public void pushCoursesToOnePatientFromTheDetail() throws Exception {
		Socket pushes = pushConnection("1");
		PatientInDetailActivity detail = openFirstPatient();
		// The fixture patient starts with 3 timeline entries.
		waitFor("timeline", () -> timeline(detail).size() == 3);
		detail.findViewById(R.id.btn_addPushCourse).performClick();
		PushCourseActivity push = launch(PushCourseActivity.class, waitForStart(PushCourseActivity.class));
		assertEquals("课程推送 - 张建国", push.getTitleTV().getText().toString());
		push.findViewById(R.id.tv_guide2).performClick();
		waitForRows(push, R.id.subListView2);
		push.findViewById(R.id.push_btn).performClick();
		assertEquals("请选择推送课程", ShadowToast.getTextOfLatestToast());
		// 心血管内科, newest first: 糖尿病饮食与血糖监测, 心脏介入术后注意事项 (pushed already), ..., 慢阻肺患者呼吸功能锻炼
		tapCheck(push, R.id.subListView2, 1);
		assertEquals("该课程已经推送，请勿重复推送！", ShadowToast.getTextOfLatestToast());
		tapCheck(push, R.id.subListView2, 0);
		tapCheck(push, R.id.subListView2, 4);
		assertTrue(((TextView) push.findViewById(R.id.tv_select_sum2)).getText().toString().contains("2"));
		push.findViewById(R.id.push_btn).performClick();
		waitForToast("推送成功");
		assertTrue(push.isFinishing());
		// 3 entries plus 2 pushed courses give 5; the two new ones are the newest, in either
		// order, hence containsAll.
		waitFor("pushed courses on the timeline", () -> timeline(detail).size() == 5);
		List<String> newest = Arrays.asList(timeline(detail).get(0).getClassName(), timeline(detail).get(1).getClassName());
		assertTrue(newest.containsAll(Arrays.asList("糖尿病饮食与血糖监测", "慢阻肺患者呼吸功能锻炼")));
		// the courses reach the patient; the push server tells the nurse, and the timeline shows them delivered
		SocketService service = Robolectric.buildService(SocketService.class).create().get();
		for (int i = 0; i < 2; i++) {
			String frame = readFrame(pushes);
			// One PUSH_CLASS frame arrives per pushed course; the separator is stripped only for
			// this parse, and onReceive gets the whole frame.
			assertEquals("PUSH_CLASS", JSON.parseObject(frame.replace(SocketService.MSG_SEPARATOR, "")).getString("type"));
			new PushClassStatusProcess().onReceive(service, frame);
		}
		// A pushStatus of 0 is what the timeline shows as delivered.
		waitFor("delivered", () -> timeline(detail).get(0).getPushStatus() == 0 && timeline(detail).get(1).getPushStatus() == 0);
		assertEquals("未阅读", timeline(detail).get(0).getReadStatus().getName());
		pushes.close();
	}

	@Test
	public void pushCoursesToSeveralPatientsOfTheWard() {
		StartTest.startSignedIn();
		InpatientAreaActivity ward = (InpatientAreaActivity) StartTest.openTab(2);
		waitForRows(ward, R.id.x_list_view);
		// The title's right icon opens a popup menu; item 2 of its list opens the batch push
		// screen.
		ward.getRightImageView().performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
		menu.performItemClick(null, 2, 0);
		BatchPushActivityNew batch = launch(BatchPushActivityNew.class, waitForStart(BatchPushActivityNew.class));
		waitForRows(batch, R.id.lv_patients);
		batch.findViewById(R.id.btn_push).performClick();
		assertEquals("您尚未选中任何床位", ShadowToast.getTextOfLatestToast());
		// Rows 0 and 1 are selected through their rl_up_layout, and the screen joins their
		// inpatient ids with ";" into one extra.
		row(batch, R.id.lv_patients, 0).findViewById(R.id.rl_up_layout).performClick();
		row(batch, R.id.lv_patients, 1).findViewById(R.id.rl_up_layout).performClick();
		batch.findViewById(R.id.btn_push).performClick();
		Intent next = waitForStart(PushCourseActivity.class);
		assertEquals("3001;3002", next.getStringExtra("patientInhospitalId"));
		PushCourseActivity push = launch(PushCourseActivity.class, next);
		// With several patients, the title carries no patient name.
		assertEquals("课程推送", push.getTitleTV().getText().toString());
		push.findViewById(R.id.tv_guide3).performClick();
		waitForRows(push, R.id.subListView3);
		// 心血管内科 category: 冠心病患者的日常护理 is the third; both patients have it already
		tapCheck(push, R.id.subListView3, 2);
		tapItem(push, R.id.list_view3, 1);
		tapCheck(push, R.id.subListView3, 0);
		push.findViewById(R.id.push_btn).performClick();
		waitForToast("推送成功");
		// a second later the ward's list reloads: one more course each (3 and 2 before)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor("counts reloaded", () -> pushedTo(ward, 3001) == 4 && pushedTo(ward, 3002) == 3);
	}

	@Test
	public void searchCoursesKeepsTheWordsAndPushesFromTheResults() {
		PushCourseActivity push = openPushCourse();
		push.getRightImageView().performClick();
		SearchCourseActivity search = launch(SearchCourseActivity.class, waitForStart(SearchCourseActivity.class));
		// An empty search box is refused with a toast.
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入正确的内容进行搜索", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.et_search_content)).setText("护理");
		search.findViewById(R.id.btn_search).performClick();
		waitForRows(search, R.id.lv_left_push4);
		// Leaving and reopening the search screen shows that the history was saved.
		search.findViewById(R.id.btn_title_back).performClick();

		push.getRightImageView().performClick();
		search = launch(SearchCourseActivity.class, waitForStart(SearchCourseActivity.class));
		// After one search, the word is listed under both the recent and the common headings.
		assertEquals(Arrays.asList("最近搜索", "护理", "常用搜索", "护理"), texts(search, R.id.history_list_view));
		((EditText) search.findViewById(R.id.et_search_content)).setText("术后");
		search.findViewById(R.id.btn_search).performClick();
		waitForRows(search, R.id.lv_left_push4);
		// by category: 心脏介入术后注意事项 only, pushed already; choosing all leaves nothing to push
		search.findViewById(R.id.tv_guide2).performClick();
		waitForRows(search, R.id.lv_right_push);
		// push_check_btn selects every course in the category view; the only match was already
		// pushed, so nothing stays selected and the push is refused.
		search.findViewById(R.id.push_check_btn).performClick();
		search.findViewById(R.id.push_btn).performClick();
		assertEquals("请选择推送课程", ShadowToast.getTextOfLatestToast());
		// by department: 普外科 has 骨折术后功能康复训练, 腹部手术后早期下床活动 and 术后早期下床活动示范视频
		search.findViewById(R.id.tv_guide1).performClick();
		// Department item 1 holds three matches; the first one is checked and pushed with the
		// department button, which also finishes the search screen.
		tapItem(search, R.id.lv_left_push4, 1);
		assertEquals(3, list(search, R.id.lv_right_push4).getAdapter().getCount());
		tapCheck(search, R.id.lv_right_push4, 0);
		search.findViewById(R.id.push_btn_department).performClick();
		waitForToast("推送成功");
		assertTrue(search.isFinishing());

		push.getRightImageView().performClick();
		search = launch(SearchCourseActivity.class, waitForStart(SearchCourseActivity.class));
		// The newer word comes first under both headings.
		assertEquals(Arrays.asList("最近搜索", "术后", "护理", "常用搜索", "术后", "护理"), texts(search, R.id.history_list_view));
	}

	@Test
	public void addCoursesToAFolder() {
		ManageCourseFavoritesActivity folders = openFolders();
		// 心内科常用, 外科术后宣教 (shared by 李美华), 介入术后
		tapItem(folders, R.id.lv_left, 1);
		folders.findViewById(R.id.tv_add).performClick();
		assertEquals("抱歉！您无法在共享课程夹中添加课程", ShadowToast.getTextOfLatestToast());
		tapItem(folders, R.id.lv_left, 2);
		folders.findViewById(R.id.tv_add).performClick();
		// Adding to one's own folder opens the search screen listing courses in lv_right_add3.
		SearchCourseActivity search = launch(SearchCourseActivity.class, waitForStart(SearchCourseActivity.class));
		waitForRows(search, R.id.lv_right_add3);
		// 心血管内科: 心脏介入术后注意事项 (second) is in the folder already
		tapCheck(search, R.id.lv_right_add3, 1);
		assertEquals("该课程已添加，请勿重复添加！", ShadowToast.getTextOfLatestToast());
		// The folder held one course; rows 3 and 4 bring its mapper size to 3.
		tapCheck(search, R.id.lv_right_add3, 3);
		tapCheck(search, R.id.lv_right_add3, 4);
		search.findViewById(R.id.tv_add_to_favorite_department).performClick();
		waitFor("added", search::isFinishing);
		// Passing the finished search's result back is what makes the folder screen reload.
		returnResult(search, folders);
		waitFor("folders reloaded", () -> ((NurseClassFavorite) list(folders, R.id.lv_left).getAdapter().getItem(2)).getMapperSize() == 3);
		tapItem(folders, R.id.lv_left, 2);
		// The course already in the folder stays first, and the added ones follow in the order
		// they were listed.
		assertEquals(Arrays.asList("心脏介入术后注意事项", "冠心病患者的日常护理", "慢阻肺患者呼吸功能锻炼"),
				Arrays.asList(courseName(folders, 0), courseName(folders, 1), courseName(folders, 2)));
	}

	private static String courseName(ManageCourseFavoritesActivity folders, int i) {
		// Reads from freshly built rows of lv_right, the courses of the currently selected folder.
		return ((TextView) row(folders, R.id.lv_right, i).findViewById(R.id.tv_course_name)).getText().toString();
	}

	@Test
	public void createListAndDeleteFoldersAndTheirCourses() {
		ManageCourseFavoritesActivity folders = openFolders();
		// The fixture has three folders.
		assertEquals(3, list(folders, R.id.lv_left).getAdapter().getCount());
		folders.getRightTextView().performClick();
		TranslucentAddFavoriteActivity create = launch(TranslucentAddFavoriteActivity.class, waitForStart(TranslucentAddFavoriteActivity.class));
		// An empty folder name is refused.
		create.findViewById(R.id.tv_sure).performClick();
		assertEquals("请输入课程夹名称", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.et_favorite_name)).setText("出院宣教");
		create.findViewById(R.id.tv_sure).performClick();
		waitForToast("创建成功");
		returnResult(create, folders);
		// The new folder is appended as the fourth entry, at index 3.
		waitFor("new folder listed", () -> list(folders, R.id.lv_left).getAdapter().getCount() == 4);
		assertEquals("出院宣教", ((NurseClassFavorite) list(folders, R.id.lv_left).getAdapter().getItem(3)).getName());

		// a course out of 心内科常用 (3 courses)
		row(folders, R.id.lv_right, 0).findViewById(R.id.iv_minus2).performClick();
		confirm();
		waitForToast("收藏的课程删除成功");
		assertEquals(2, list(folders, R.id.lv_right).getAdapter().getCount());

		// the shared folder is not mine to delete; the new one is
		tapItem(folders, R.id.lv_left, 1);
		// The refusal for the shared folder comes only after the dialog is confirmed.
		folders.findViewById(R.id.tv_del).performClick();
		confirm();
		waitForToast("抱歉！您无法修改共享课程夹");
		tapItem(folders, R.id.lv_left, 3);
		folders.findViewById(R.id.tv_del).performClick();
		confirm();
		// Deleting the new folder brings the count back to 3, and folder 0's mapper size of 2
		// reflects the course deleted earlier.
		waitFor("folder deleted", () -> list(folders, R.id.lv_left).getAdapter().getCount() == 3);
		assertEquals(2, ((NurseClassFavorite) list(folders, R.id.lv_left).getAdapter().getItem(0)).getMapperSize());
	}
}
