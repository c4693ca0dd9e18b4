/*
 * Drives the ward tab's screens under Robolectric against an in-process back end whose tables
 * (backEnd.store) each test seeds beforehand and inspects afterwards. Most tests start from
 * openWard, which signs in, opens tab 2 and waits for the first ward's rows. The tests then tap
 * views and use waitFor or waitForToast to let the asynchronous replies arrive before asserting on
 * both the screen and the store. Lists are read through their adapters by rows, row and count,
 * which skip header and footer views, while popups and dialogs are reached through the Robolectric
 * shadows. Before each test the broadcast manager is reset, so screens left alive by earlier tests
 * stay silent.
 */
package com.evnotra.nurseforshulan;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnotra.nurseforshulan.activity.AlreadyOutPatientActivity;
import com.evnotra.nurseforshulan.activity.AlreadyOutPatientFollowUpActivity;
import com.evnotra.nurseforshulan.activity.HomePatientActivity;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.activity.PushCourseActivity;
import com.evnotra.nurseforshulan.activity.translucent.TranslucentSearchCourseActivity;
import com.evnotra.nurseforshulan.fragment.HomeOutPatientAllFragment;
import com.evnotra.nurseforshulan.fragment.HomePatientAllFragment;
import com.evnotra.nurseforshulan.fragment.HomePatientHaveDoubtFragment;
import com.evnotra.nurseforshulan.fragment.HomePatientMineFragment;
import com.evnotra.nurseforshulan.home_patient.activity.BatchPushActivityNew;
import com.evnotra.nurseforshulan.home_patient.activity.ChooseFollowUpActivity;
import com.evnotra.nurseforshulan.home_patient.activity.DischargedPatientActivity;
import com.evnotra.nurseforshulan.home_patient.activity.FollowSurveyChooseActivity;
import com.evnotra.nurseforshulan.home_patient.activity.InpatientAreaActivity;
import com.evnotra.nurseforshulan.home_patient.activity.ManageBedsActivity;
import com.evnotra.nurseforshulan.home_patient.activity.PatientSearchActivity;
import com.evnotra.nurseforshulan.home_patient.activity.PatientApplyActivity;
import com.evnotra.nurseforshulan.home_patient.activity.PatientInDetailActivity;
import com.evnotra.nurseforshulan.personal_center.activity.PatientMyAttentionActivity;
import com.evnotra.nurseforshulan.home_patient.activity.SatisfactionSurveyChooseActivity;
import com.evnotra.nurseforshulan.home_patient.activity.SwitchBedsActivity;
import com.evnotra.nurseforshulan.service.socket.SocketService;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.ui.view.wheel.WheelView;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ward tab: wards, duty beds, my patients, admissions, the patient detail and the push socket. */
public class WardTest extends AppTestBase {

	/** The screens of an earlier test are never destroyed: their receivers must not hear this one's broadcasts. */
	@org.junit.Before
	public void freshBroadcasts() throws Exception {
		// The manager's singleton lives in the static field mInstance, so the instance argument of
		// set is null; clearing it makes the next getInstance build a new manager without the
		// earlier receivers.
		java.lang.reflect.Field instance = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Signs in, opens the ward tab and waits for my patients of the first ward. */
	private static InpatientAreaActivity openWard() {
		// Signing in has to come first because openTab needs the main screen; index 2 is the ward
		// tab, which the cast relies on.
		StartTest.startSignedIn();
		InpatientAreaActivity ward = (InpatientAreaActivity) StartTest.openTab(2);
		// Every caller reads rows right away, so this returns only once the first load has drawn
		// at least one data row.
		waitFor("my patients", () -> rows(ward, R.id.x_list_view).size() > 0);
		return ward;
	}

	/** The visible texts of each data row of a list, as its adapter draws them. */
	private static List<List<String>> rows(android.app.Activity screen, int listId) {
		List<List<String>> rows = new ArrayList<>();
		for (int i = 0; i < count(screen, listId); i++) {
			// Each row is drawn fresh from the adapter, so its texts reflect the adapter's data
			// rather than whatever is on screen.
			rows.add(visibleTexts(row(screen, listId, i)));
		}
		return rows;
	}

	/**
	 * With header or footer views the list's adapter counts them too, so they are subtracted; one
	 * header, five patients and no footer give 6 - 1 - 0 = 5. A list with no adapter yet counts 0,
	 * so waitFor conditions can poll it before the data arrives.
	 */
	private static int count(android.app.Activity screen, int listId) {
		ListAdapter adapter = ((ListView) screen.findViewById(listId)).getAdapter();
		return adapter == null ? 0 : adapter.getCount() - ((ListView) screen.findViewById(listId)).getHeaderViewsCount()
				- ((ListView) screen.findViewById(listId)).getFooterViewsCount();
	}

	/** A data row of a list as its adapter draws it, to tap the views inside it. */
	private static View row(android.app.Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		// The header count is added so that position 0 is the first data row. The view is new and
		// detached, but a click on it still runs the listeners the adapter set.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	private static PopupWindow latestPopup() {
		// This is the most recent popup the app showed, as recorded by the Robolectric application
		// shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void chooseAWardOfTheRefreshedList() {
		// Adds ward 103 to nurse 1 so that the refreshed ward list holds three wards.
		backEnd.store.find("nurses", 1).getJSONArray("wardIds").add(103);
		InpatientAreaActivity ward = openWard();
		// The wards are refreshed after the screen opens, and the count is checked in the cached
		// user info that the title popup draws from.
		waitFor("wards refreshed", () -> CacheUtil.getUserInfo().getWardList().size() == 3);
		// The trailing space belongs to the title text as the screen sets it.
		assertEquals("心内科一病区 ", ward.getCompoundTitleNameTxt().getText().toString());
		ward.getCompoundTitleNameTxt().performClick();
		ListView wards = (ListView) latestPopup().getContentView().findViewById(R.id.list_view);
		assertEquals(3, wards.getAdapter().getCount());
		// Position 2 is the third ward, which is the 103 added above.
		wards.performItemClick(null, 2, 0);
		assertEquals("普外科病区 ", ward.getCompoundTitleNameTxt().getText().toString());
		// The chosen ward id is kept in CacheUtil, and the reopened tab below reads it back.
		assertEquals(103, CacheUtil.getMemoryLastWard());
		// no duty beds of mine there: the nurse's own empty layout
		waitFor("empty ward", () -> ward.findViewById(R.id.ll_no_patient).getVisibility() == View.VISIBLE);
		// the tab opens on the ward chosen last
		InpatientAreaActivity again = (InpatientAreaActivity) StartTest.openTab(2);
		assertEquals("普外科病区 ", again.getCompoundTitleNameTxt().getText().toString());
	}

	@Test
	public void myDutyBedPatientsInLineAndGrid() {
		InpatientAreaActivity ward = openWard();
		List<List<String>> rows = rows(ward, R.id.x_list_view);
		// Five duty beds. Bed 3 has no name yet because its patient's admission is still pending;
		// confirmPendingAdmissionsOneThenAll admits her there.
		assertEquals(5, rows.size());
		assertTrue(rows.get(0).toString(), rows.get(0).containsAll(java.util.Arrays.asList("张建国", "已推送 3", "未读 1")));
		assertTrue(rows.get(1).contains("刘秀兰"));
		assertTrue(rows.get(2).toString(), !rows.get(2).contains("周海燕"));
		assertTrue(rows.get(4).contains("陈志强"));
		// This button switches the list to the grid of blocks, which is filled asynchronously,
		// hence both conditions in the wait.
		ward.getBtnImage().performClick();
		PullToRefreshGridView grid = (PullToRefreshGridView) ward.findViewById(R.id.home_patient_grid);
		waitFor("grid", () -> grid.getVisibility() == View.VISIBLE && grid.getRefreshableView().getAdapter() != null);
		ListAdapter blocks = grid.getRefreshableView().getAdapter();
		// questions first, empty beds last
		assertTrue(visibleTexts(blocks.getView(0, null, grid.getRefreshableView())).contains("张建国"));
		// Block 4 is not 陈志强 even though he is the fifth list row, because the grid puts empty
		// beds last.
		assertTrue(visibleTexts(blocks.getView(4, null, grid.getRefreshableView())).toString(),
				!visibleTexts(blocks.getView(4, null, grid.getRefreshableView())).contains("陈志强"));
	}

	@Test
	public void addDutyBedsWithTheirChecksAndClearThem() {
		InpatientAreaActivity ward = openWard();
		ward.findViewById(R.id.btn_add_patient).performClick();
		View popup = latestPopup().getContentView();
		WheelView start = (WheelView) popup.findViewById(R.id.start_wheel);
		WheelView end = (WheelView) popup.findViewById(R.id.end_wheel);
		// Wheel item i is bed i + 1, so a start of 5 (bed 6) and an end of 4 (bed 5) is refused
		// before any request is sent.
		start.setCurrentItem(5);
		end.setCurrentItem(4);
		popup.findViewById(R.id.btn_sure).performClick();
		assertEquals("起始床号不能大于结束床号", ShadowToast.getTextOfLatestToast());
		((CheckBox) popup.findViewById(R.id.cb_plus_bed)).setChecked(true);
		popup.findViewById(R.id.btn_sure).performClick();
		assertEquals("标记为加床，则起始床位号必须与结束床位号一致", ShadowToast.getTextOfLatestToast());
		((CheckBox) popup.findViewById(R.id.cb_plus_bed)).setChecked(false);
		// Items 5 to 6 are beds 6 and 7, which adds two rows to the five: 7.
		end.setCurrentItem(6);
		popup.findViewById(R.id.btn_sure).performClick();
		waitFor("beds 6 and 7 added", () -> rows(ward, R.id.x_list_view).size() == 7);
		ward.findViewById(R.id.btn_add_patient).performClick();
		// The popup is fetched again because the sheet just confirmed was dismissed.
		popup = latestPopup().getContentView();
		((WheelView) popup.findViewById(R.id.start_wheel)).setCurrentItem(4);
		((WheelView) popup.findViewById(R.id.end_wheel)).setCurrentItem(4);
		((CheckBox) popup.findViewById(R.id.cb_plus_bed)).setChecked(true);
		// Item 4 on both wheels with the extra-bed box checked adds bed 5+, the eighth row.
		popup.findViewById(R.id.btn_sure).performClick();
		waitFor("extra bed 5+", () -> rows(ward, R.id.x_list_view).size() == 8);
		// The row order of the extra bed is not pinned down, so the whole list is searched as
		// well.
		assertTrue(rows(ward, R.id.x_list_view).get(7).contains("5+") || rows(ward, R.id.x_list_view).toString().contains("5+"));
		// Clearing asks first; the positive button of that dialog sends the request.
		ward.findViewById(R.id.btn_clear_patient).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getBtnPositive().performClick();
		waitForToast("床位清空成功");
		waitFor("no duty beds", () -> ward.findViewById(R.id.ll_no_patient).getVisibility() == View.VISIBLE);
		// No duty bed of nurse 1 in ward 101 is left in the store.
		assertTrue(backEnd.store.where("nurseBeds", "nurseId", 1).stream().noneMatch(b -> b.getLongValue("wardId") == 101));
	}

	@Test
	public void confirmPendingAdmissionsOneThenAll() {
		InpatientAreaActivity ward = openWard();
		// The banner counts the pending applications that the store starts with, which is two.
		waitFor("banner", () -> ((TextView) ward.findViewById(R.id.tv_new_in)).getText().toString().equals("2个待处理入院申请"));
		ward.findViewById(R.id.ll_new_in).performClick();
		// waitForStart returns the intent the tap started, and launch builds that screen from it;
		// the ward screen stays alive behind it.
		PatientApplyActivity apply = launch(PatientApplyActivity.class, waitForStart(PatientApplyActivity.class));
		waitFor("applications", () -> rows(apply, R.id.lv_patient_apply).size() == 2);
		assertTrue(rows(apply, R.id.lv_patient_apply).get(0).contains("周海燕"));
		row(apply, R.id.lv_patient_apply, 0).findViewById(R.id.tv_confirm_in).performClick();
		waitForToast("入院成功");
		// A confirmed application leaves the list at once.
		assertEquals(1, rows(apply, R.id.lv_patient_apply).size());
		// The second application is admitted through the confirm-all button.
		apply.findViewById(R.id.tv_all_in_hospital).performClick();
		waitForToast("成功入院");
		// Advancing the main looper by a second lets a delayed step run; after it the screen is
		// finishing.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(apply.isFinishing());
		//周海燕 now lies in my duty bed 3
		waitFor("admitted patient listed", () -> rows(ward, R.id.x_list_view).get(2).contains("周海燕"));
		// 1 marks an admitted patient in the store; discharge sets it to 0, as
		// dischargeThenAddFollowUpMissions checks.
		assertEquals(1, backEnd.store.find("patients", 3007).getIntValue("inorout"));
	}

	/** Opens the detail of my patient in the given row of the list. */
	private static PatientInDetailActivity openDetail(InpatientAreaActivity ward, int position) {
		// The upper part of the row opens the detail; other views in the row have actions of their
		// own.
		row(ward, R.id.x_list_view, position).findViewById(R.id.rl_up_layout).performClick();
		PatientInDetailActivity detail = launch(PatientInDetailActivity.class, waitForStart(PatientInDetailActivity.class));
		// The timeline adapter is set only once the detail's data has loaded.
		waitFor("timeline", () -> ((ListView) detail.findViewById(R.id.lv_patientInDataDetail)).getAdapter() != null);
		return detail;
	}

	/**
	 * Taps the positive button of the app's most recent AlertDialog, so the caller must have just
	 * opened one.
	 */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getBtnPositive().performClick();
	}

	@Test
	public void patientDetailWithTimelineAnswerAndFollow() {
		PatientInDetailActivity detail = openDetail(openWard(), 0);
		// The title gives the bed and the name of the row that was tapped.
		assertEquals("1床 张建国", detail.getTitleTV().getText().toString());
		List<List<String>> timeline = rows(detail, R.id.lv_patientInDataDetail);
		assertEquals(3, timeline.size());
		assertTrue(timeline.toString(), timeline.get(0).containsAll(java.util.Arrays.asList("心脏介入术后注意事项", "未阅读")));
		assertTrue(timeline.toString(), timeline.get(1).containsAll(java.util.Arrays.asList("高血压患者的用药指导", "有问题")));
		// answer the patient's question
		row(detail, R.id.lv_patientInDataDetail, 1).findViewById(R.id.tv_deal).performClick();
		confirm();
		// The doubt flag of pushed class 4002 goes false once the answer reaches the store.
		waitFor("answered", () -> !backEnd.store.find("pushedClasses", 4002).getBooleanValue("doubt"));
		// follow, then unfollow
		TextView follow = (TextView) detail.findViewById(R.id.tv_follow_patient);
		// The follow state is loaded separately from the detail, so the test waits for the
		// unfollowed label.
		waitFor("follow state", () -> "+关注".equals(follow.getText().toString()));
		follow.performClick();
		confirm();
		waitForToast("关注成功");
		assertEquals("已关注", follow.getText().toString());
		follow.performClick();
		confirm();
		waitForToast("取消关注成功");
		// another patient from the side list: following is his
		((ListView) detail.findViewById(R.id.lv_bedList)).getAdapter().getView(1, null, null).performClick();
		assertEquals("2床 刘秀兰", detail.getTitleTV().getText().toString());
		follow.performClick();
		confirm();
		waitForToast("关注成功");
		// The first patient was unfollowed, so the one attention row of nurse 1 is patient 3002.
		assertEquals(3002, backEnd.store.where("attentions", "nurseId", 1).get(0).getLongValue("patientInhospitalId"));
		// his page, from the avatar
		detail.findViewById(R.id.iv_patient_main).performClick();
		PatientMyAttentionActivity page = launch(PatientMyAttentionActivity.class, waitForStart(PatientMyAttentionActivity.class));
		waitFor("patient page", () -> visibleTexts(page.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("刘秀兰", "2", "已关注")));
	}

	@Test
	public void pushASatisfactionPaperFromTheDetail() {
		// Row 1 is 刘秀兰, whose name appears in the paper screen's title.
		PatientInDetailActivity detail = openDetail(openWard(), 1);
		detail.findViewById(R.id.btn_do_satisfy).performClick();
		SatisfactionSurveyChooseActivity papers = launch(SatisfactionSurveyChooseActivity.class,
				waitForStart(SatisfactionSurveyChooseActivity.class));
		assertEquals("满意度-刘秀兰", papers.getTitleTV().getText().toString());
		ListView list = (ListView) papers.findViewById(R.id.lv_papers);
		waitFor("papers of my department", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Pushing with no paper checked is refused.
		papers.findViewById(R.id.btn_confirm_push).performClick();
		assertEquals("请选择满意度问卷", ShadowToast.getTextOfLatestToast());
		// Checks the second of the two papers of the nurse's department.
		list.setItemChecked(1, true);
		papers.findViewById(R.id.btn_confirm_push).performClick();
		waitForToast("推送成功");
		// The detail screen is still alive and shows the pushed paper after it reloads.
		waitFor("paper on the timeline", () -> rows(detail, R.id.lv_patientInDataDetail).toString().contains("出院患者满意度调查"));
	}

	@Test
	public void switchAPatientToABedOfAnotherWard() {
		// Row 3 is bed 4, 赵丽娟.
		PatientInDetailActivity detail = openDetail(openWard(), 3);
		detail.findViewById(R.id.btn_switch_bed).performClick();
		SwitchBedsActivity switcher = launch(SwitchBedsActivity.class, waitForStart(SwitchBedsActivity.class));
		assertEquals("换床-4床 赵丽娟", switcher.getTitleTV().getText().toString());
		android.widget.GridView beds = (android.widget.GridView) switcher.findViewById(R.id.gv_beds);
		// the empty beds of ward 101: 7 and 8 (6 awaits an admission)
		waitFor("empty beds", () -> beds.getAdapter() != null && beds.getAdapter().getCount() == 2);
		switcher.findViewById(R.id.tv_switch).performClick();
		assertEquals("您尚未选中要更换的床位", ShadowToast.getTextOfLatestToast());
		// The tap is repeated until a popup exists, because the wards list may not have loaded
		// when the first tap comes.
		waitFor("the wards", () -> switcher.findViewById(R.id.tv_wards).performClick() && latestPopup() != null);
		ListView wards = (ListView) latestPopup().getContentView().findViewById(R.id.lv_sortWards);
		int ward102 = -1;
		// Finds the adapter position whose SortModelVO id is 102; it stays -1 if none matches.
		for (int i = 0; i < wards.getAdapter().getCount(); i++) {
			ward102 = ((com.evnotra.nurseforshulan.vo.SortModelVO) wards.getAdapter().getItem(i)).getId() == 102 ? i : ward102;
		}
		wards.performItemClick(null, ward102, 0);
		// ward 102: 21 and 22 are taken
		waitFor("empty beds of 102", () -> beds.getAdapter().getCount() == 4
				&& visibleTexts(beds.getAdapter().getView(0, null, beds)).toString().contains("23"));
		// Position 0 is bed 23, so position 1 is bed 24, the bed shown in the dialog below.
		beds.getAdapter().getView(1, null, beds).performClick();
		switcher.findViewById(R.id.tv_switch).performClick();
		// Before switching, the dialog spells out the old ward and bed and the new ones.
		assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("心内科一病区 4床——>心内科二病区 24床"));
		confirm();
		waitFor("switched", () -> switcher.isFinishing());
		// The store now places patient 3004 in ward 102, bed 24.
		assertEquals(102, backEnd.store.find("patients", 3004).getLongValue("wardId"));
		assertEquals("24", backEnd.store.find("patients", 3004).getString("bedName"));
		// Robolectric does not run the started switcher, so its RESULT_OK is handed back to the
		// detail by hand against the intent the detail started, and the detail then finishes.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, null);
		assertTrue(detail.isFinishing());
	}

	/** Opens an entry of the ward tab's top-right menu: 0 manage beds, 1 discharged patients, 2 batch push. */
	private static void openMenu(InpatientAreaActivity ward, int item) {
		// The top-right icon opens the menu popup; its item positions are listed in the doc
		// comment above.
		ward.getRightImageView().performClick();
		((ListView) latestPopup().getContentView().findViewById(R.id.list_view)).performItemClick(null, item, 0);
	}

	@Test
	public void dischargeThenAddFollowUpMissions() {
		InpatientAreaActivity ward = openWard();
		// Two taps on newly drawn views of row 1: the discharge button, then its confirm area.
		row(ward, R.id.x_list_view, 1).findViewById(R.id.btn_out_hospital).performClick();
		row(ward, R.id.x_list_view, 1).findViewById(R.id.ll_confirm_out).performClick();
		// Discharge ends in an app AlertDialog whose title reports the success.
		waitFor("discharged", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& "患者出院成功！".equals(((AlertDialog) ShadowDialog.getLatestDialog()).getTvTitle().getText().toString()));
		// 0 marks the patient as discharged in the store, and row 1 loses her name.
		assertEquals(0, backEnd.store.find("patients", 3002).getIntValue("inorout"));
		assertTrue(!rows(ward, R.id.x_list_view).get(1).contains("刘秀兰"));
		// Accepting the success dialog opens the follow-up screen for that patient.
		confirm();
		FollowSurveyChooseActivity missions = launch(FollowSurveyChooseActivity.class, waitForStart(FollowSurveyChooseActivity.class));
		assertEquals("随访-刘秀兰", missions.getTitleTV().getText().toString());
		((android.widget.EditText) missions.findViewById(R.id.et_phone_number)).setText("13900001234");
		// A valid phone number is not enough; with no follow-up rule chosen the push is refused.
		missions.findViewById(R.id.btn_confirm_push).performClick();
		assertEquals("选择疾病推送", ShadowToast.getTextOfLatestToast());
		missions.findViewById(R.id.rl_add_inpatient).performClick();
		// The intent is kept so that the chosen rule can be returned as the result of this exact
		// start.
		android.content.Intent choose = waitForStart(ChooseFollowUpActivity.class);
		ChooseFollowUpActivity rules = launch(ChooseFollowUpActivity.class, choose);
		waitFor("rules", () -> rows(rules, R.id.lv_choose_followup).size() == 3);
		row(rules, R.id.lv_choose_followup, 1).findViewById(R.id.tv_rule_name).performClick();
		rules.findViewById(R.id.tv_sure_choose_followup).performClick();
		// Robolectric does not return the chooser's result by itself, so its result intent is
		// delivered to the follow-up screen here.
		shadowOf(missions).receiveResult(choose, android.app.Activity.RESULT_OK, shadowOf(rules).getResultIntent());
		assertEquals(1, rows(missions, R.id.list_view).size());
		((android.widget.EditText) missions.findViewById(R.id.et_phone_number)).setText("1390000123");
		missions.findViewById(R.id.btn_confirm_push).performClick();
		assertEquals("您输入11位手机号", ShadowToast.getTextOfLatestToast());
		((android.widget.EditText) missions.findViewById(R.id.et_phone_number)).setText("13900001234");
		missions.findViewById(R.id.btn_confirm_push).performClick();
		waitForToast("随访任务推送成功");
		assertTrue(missions.isFinishing());
		// The stored follow-up for patient 3002 carries rule 7102, the rule in row 1 of the
		// chooser.
		assertEquals(7102, backEnd.store.where("followups", "patientInhospitalId", 3002).get(0).getLongValue("ruleId"));
	}

	@Test
	public void dischargedPatientsByMonthAndByName() {
		// all but 徐建平 (last month) out this month, so the month before last has none
		for (long id : new long[] {3013, 3014, 3016}) {
			// These three discharges move to today, so they fall in the current month.
			backEnd.store.find("patients", id).put("outhospitalDate", java.time.LocalDate.now().toString());
		}
		// The first of this month minus one month is a day of the month before; if today is the
		// 15th, this gives the 1st of the previous month.
		backEnd.store.find("patients", 3015).put("outhospitalDate", java.time.LocalDate.now().withDayOfMonth(1).minusMonths(1).toString());
		InpatientAreaActivity ward = openWard();
		openMenu(ward, 1);
		DischargedPatientActivity out = launch(DischargedPatientActivity.class, waitForStart(DischargedPatientActivity.class));
		waitFor("this month", () -> rows(out, R.id.lv_outPatient).toString().contains("杨桂芝"));
		assertTrue(!rows(out, R.id.lv_outPatient).toString().contains("徐建平"));
		// nothing was pushed to 杨桂芝: no survey or follow-up status on her row
		assertTrue(rows(out, R.id.lv_outPatient).stream().filter(r -> r.contains("杨桂芝")).noneMatch(r -> r.toString().contains("出院")));
		previousMonth(out);
		waitFor("last month", () -> rows(out, R.id.lv_outPatient).toString().contains("徐建平"));
		// The count text uses non-breaking spaces, which are turned into plain spaces before the
		// comparison.
		assertEquals("出院患者共 1 人", ((TextView) out.findViewById(R.id.tv_patientOutNumber)).getText().toString().replace('\u00a0', ' '));
		previousMonth(out);
		// Two months back there are no discharges, and the count line changes to the empty text.
		waitFor("a month with none", () -> "本月暂无出院患者".equals(((TextView) out.findViewById(R.id.tv_patientOutNumber)).getText().toString()));
		assertEquals(0, rows(out, R.id.lv_outPatient).size());
		// by name, then the patient's timeline
		out.getRightImageView().performClick();
		PatientSearchActivity search = launch(PatientSearchActivity.class, waitForStart(PatientSearchActivity.class));
		// An empty name is refused before any search is made.
		search.findViewById(R.id.tv_search).performClick();
		assertEquals("请输入患者姓名", ShadowToast.getTextOfLatestToast());
		((android.widget.EditText) search.findViewById(R.id.et_search)).setText("黄美");
		search.findViewById(R.id.tv_search).performClick();
		waitFor("found", () -> rows(search, R.id.lv_result).size() == 1);
		((ListView) search.findViewById(R.id.lv_result)).performItemClick(null, 0, 0);
		AlreadyOutPatientActivity patient = launch(AlreadyOutPatientActivity.class, waitForStart(AlreadyOutPatientActivity.class));
		assertEquals("黄美玲", patient.getTitleTV().getText().toString());
		waitFor("timeline", () -> rows(patient, R.id.lv_patient_out_detail).size() == 2);
		assertTrue(rows(patient, R.id.lv_patient_out_detail).get(1).contains("冠心病出院随访"));
		assertTrue(rows(patient, R.id.lv_patient_out_detail).get(0).contains("出院患者满意度调查"));
		row(patient, R.id.lv_patient_out_detail, 1).findViewById(R.id.ll_followDetail).performClick();
		android.content.Intent followUp = waitForStart(AlreadyOutPatientFollowUpActivity.class);
		// The follow-up screen gets the patient's phone number as an extra.
		assertEquals("13900001111", followUp.getStringExtra("phone"));
		AlreadyOutPatientFollowUpActivity page = launch(AlreadyOutPatientFollowUpActivity.class, followUp);
		// The WebView is added as the first child of the web_view container, not declared in the
		// layout.
		android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) page.findViewById(R.id.web_view)).getChildAt(0);
		// The page loads exactly the URL passed in the webUrl extra.
		assertEquals(followUp.getStringExtra("webUrl"), shadowOf(web).getLastLoadedUrl());
	}

	/** Picks the month before the one shown, in the month dialog. */
	private static void previousMonth(DischargedPatientActivity out) {
		// Opens the month dialog; its wheels are read in layout order below.
		out.findViewById(R.id.rl_select_time).performClick();
		List<WheelView> wheels = new ArrayList<>();
		collectWheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
		// The first wheel is the year and the second the month counted from 0, so month 0 wraps to
		// item 11 of the year before; month item 5 simply becomes 4.
		if (wheels.get(1).getCurrentItem() == 0) {
			wheels.get(0).setCurrentItem(wheels.get(0).getCurrentItem() - 1);
			wheels.get(1).setCurrentItem(11);
		} else {
			wheels.get(1).setCurrentItem(wheels.get(1).getCurrentItem() - 1);
		}
		// The dialog's confirm button is found by its text, as no view id is used for it here.
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
	}

	/**
	 * Depth-first, in child order, so the wheels come back in the order the layout declares them.
	 */
	private static void collectWheels(View view, List<WheelView> wheels) {
		if (view instanceof WheelView) {
			wheels.add((WheelView) view);
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collectWheels(((android.view.ViewGroup) view).getChildAt(i), wheels);
			}
		}
	}

	/**
	 * Clicks the first TextView, depth-first, whose text matches exactly, and returns what
	 * performClick returns; views that are not groups skip the loop.
	 */
	private static boolean tapText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			if (tapText(((android.view.ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void selectPatientsThenGoOnToPushCourses() {
		InpatientAreaActivity ward = openWard();
		openMenu(ward, 2);
		BatchPushActivityNew batch = launch(BatchPushActivityNew.class, waitForStart(BatchPushActivityNew.class));
		// The batch screen lists the five duty bed patients of the ward.
		waitFor("the ward's patients", () -> rows(batch, R.id.lv_patients).size() == 5);
		// Pushing with nothing selected is refused.
		batch.findViewById(R.id.btn_push).performClick();
		assertEquals("您尚未选中任何床位", ShadowToast.getTextOfLatestToast());
		// Tapping the upper layout of rows 0 and 4 selects those patients.
		row(batch, R.id.lv_patients, 0).findViewById(R.id.rl_up_layout).performClick();
		row(batch, R.id.lv_patients, 4).findViewById(R.id.rl_up_layout).performClick();
		batch.findViewById(R.id.btn_push).performClick();
		android.content.Intent push = waitForStart(PushCourseActivity.class);
		// The selected stay ids are joined with ';' in row order.
		assertEquals("3001;3003", push.getStringExtra("patientInhospitalId"));
		// The push screen is told which screen sent it.
		assertEquals("BatchPushActivityNew", push.getStringExtra("from"));
	}

	@Test
	public void manageMyDutyBeds() {
		InpatientAreaActivity ward = openWard();
		openMenu(ward, 0);
		ManageBedsActivity beds = launch(ManageBedsActivity.class, waitForStart(ManageBedsActivity.class));
		ListView list = (ListView) beds.findViewById(R.id.lv_beds);
		// the ward's eight beds and my extra bed 3+; mine are checked
		waitFor("beds", () -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
		// Bed 1 (position 0) and the extra bed 3+ (position 8) are mine; bed 8 (position 7) is
		// not.
		assertTrue(list.isItemChecked(0) && !list.isItemChecked(7) && list.isItemChecked(8));
		// Drops bed 1 and takes bed 8, so my count stays at five but 张建国 of bed 1 leaves the ward
		// list.
		list.setItemChecked(0, false);
		list.setItemChecked(7, true);
		// The right-hand title text saves the beds; the ward screen reloads afterwards.
		beds.getRightTextView().performClick();
		waitForToast("保存成功");
		waitFor("my beds reloaded", () -> rows(ward, R.id.x_list_view).size() == 5
				&& !rows(ward, R.id.x_list_view).toString().contains("张建国"));
	}

	/** Posts a form to the stand-in as the patients' own app would. */
	private static void patientApp(String path, String form) {
		try {
			// Opening this connection with output enabled makes it a POST of the form body to the
			// same server URL the app uses.
			java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(BuildConfig.SERVER_URL + path).openConnection();
			http.setDoOutput(true);
			http.getOutputStream().write(form.getBytes("UTF-8"));
			assertEquals(200, http.getResponseCode());
		} catch (java.io.IOException e) {
			// An I/O failure fails the test as an assertion error instead of a checked exception.
			throw new AssertionError(e);
		}
	}

	@Test
	public void pushFramesReloadTheLists() {
		InpatientAreaActivity ward = openWard();
		// The ward screen starts SocketService, and the shadow application records its intent.
		android.content.Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SocketService.class.getName(), service.getComponent().getClassName());
		// Robolectric does not run started services, so the service is built from that intent and
		// started by hand.
		org.robolectric.Robolectric.buildService(SocketService.class, service).create().startCommand(0, 1);
		// 张建国 reads his third course in the patients' app: his row follows, without a reload
		long[] last = {0};
		waitFor("read count", () -> {
			if (System.currentTimeMillis() - last[0] > 1500) {
				last[0] = System.currentTimeMillis();
				patientApp("/patient-app/pushClass/read", "pushId=4003&readStatus=READ_END");
			}
			// Row 0 shows his unread count reaching 0 through the push frame, with no reload of
			// the list.
			return rows(ward, R.id.x_list_view).get(0).contains("未读 0");
		});
		// a patient applies for bed 7: the banner counts him
		patientApp("/patient-app/inhospital/apply", "wardId=101&bedName=7&name=%E9%83%AD%E6%9D%B0&medicalRecordNumber=ZY1");
		// The banner goes from two pending applications to three.
		waitFor("banner", () -> ((TextView) ward.findViewById(R.id.tv_new_in)).getText().toString().equals("3个待处理入院申请"));
	}

	@SuppressWarnings("unchecked")
	private static <T extends android.support.v4.app.Fragment> T page(HomePatientActivity home, Class<T> type) {
		for (android.support.v4.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return (T) fragment;
			}
		}
		return null;
	}

	private static int gridCount(android.support.v4.app.Fragment page) {
		// Returns -1 while the fragment, its view or its adapter is still missing, so a waitFor
		// comparing against a real count passes only once the grid has loaded.
		if (page == null || page.getView() == null) {
			return -1;
		}
		ListAdapter adapter = ((PullToRefreshGridView) page.getView().findViewById(R.id.home_patient_grid)).getRefreshableView().getAdapter();
		return adapter == null ? -1 : adapter.getCount();
	}

	@Test
	public void theOlderMyPatientsScreen() {
		StartTest.startSignedIn();
		// This older screen is launched directly rather than through the tabs.
		HomePatientActivity home = launch(HomePatientActivity.class);
		waitFor("my patients", () -> gridCount(page(home, HomePatientMineFragment.class)) == 5);
		HomePatientMineFragment mine = page(home, HomePatientMineFragment.class);
		// select patients to push courses to; adding beds meanwhile is refused
		home.getLeftTextAfterImg().performClick();
		mine.getView().findViewById(R.id.btn_add_patient).performClick();
		assertEquals("您当前处于选择模式，无法新增床位", ShadowToast.getTextOfLatestToast());
		// The push button is the static push_layout view on MainActivity.
		MainActivity.push_layout.performClick();
		assertEquals("您尚未选中任何床位", ShadowToast.getTextOfLatestToast());
		android.widget.GridView grid = ((PullToRefreshGridView) mine.getView().findViewById(R.id.home_patient_grid)).getRefreshableView();
		// Selects block 1; its stay id 3002 is then passed to the course search.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.ll_up_layout).performClick();
		MainActivity.push_layout.performClick();
		assertEquals("3002", waitForStart(TranslucentSearchCourseActivity.class).getStringExtra("patientInhospitalId"));
		// Tapping again leaves selection mode.
		home.getLeftTextAfterImg().performClick();
		// the ward's patients with questions, and all of them
		home.findViewById(R.id.tv_guid3).performClick();
		waitFor("with questions", () -> gridCount(page(home, HomePatientHaveDoubtFragment.class)) == 1);
		home.findViewById(R.id.tv_guid4).performClick();
		waitFor("all", () -> gridCount(page(home, HomePatientAllFragment.class)) == 5);
		// the discharged patients of my wards
		home.getRightTextView().performClick();
		ListView wards = (ListView) latestPopup().getContentView().findViewById(R.id.list_view);
		// The last entry of the wards popup shows the discharged patients.
		wards.performItemClick(null, wards.getAdapter().getCount() - 1, 0);
		// The fragment's list is found through the activity's view tree, so its view has to exist
		// first.
		waitFor("discharged", () -> page(home, HomeOutPatientAllFragment.class) != null
				&& page(home, HomeOutPatientAllFragment.class).getView() != null
				&& rows(home, R.id.x_list_view).size() == 3);
		assertTrue(rows(home, R.id.x_list_view).toString().contains("徐建平"));
	}

	@Test
	public void emptyBedsAndARefusedAdmissionShowAsTheCodeSays() {
		// Level 3 with no duty beds for nurse 1 makes the screen choose the generic placeholder.
		backEnd.store.find("nurses", 1).put("level", 3);
		// The table's elements are cast to fastjson JSONObject to read nurseId.
		backEnd.store.table("nurseBeds").removeIf(b -> ((com.alibaba.fastjson.JSONObject) b).getLongValue("nurseId") == 1);
		StartTest.startSignedIn();
		InpatientAreaActivity ward = (InpatientAreaActivity) StartTest.openTab(2);
		// no duty beds and not level 4: the placeholder rather than the nurse's own empty layout
		String tips = ward.getString(R.string.empty_render_tips_11);
		waitFor("placeholder", () -> visibleTexts(ward.getWindow().getDecorView()).contains(tips));
		assertEquals(View.GONE, ward.findViewById(R.id.ll_no_patient).getVisibility());
		// another nurse admits 周海燕 first: the server's refusal is shown and the row stays
		waitFor("banner", () -> ward.findViewById(R.id.ll_new_in).getVisibility() == View.VISIBLE);
		ward.findViewById(R.id.ll_new_in).performClick();
		PatientApplyActivity apply = launch(PatientApplyActivity.class, waitForStart(PatientApplyActivity.class));
		waitFor("applications", () -> rows(apply, R.id.lv_patient_apply).size() == 2);
		// The store admits the patient after the list has loaded, so the screen still offers her
		// application while the server refuses it.
		backEnd.store.find("patients", 3006).put("inorout", 1);
		row(apply, R.id.lv_patient_apply, 0).findViewById(R.id.tv_confirm_in).performClick();
		waitForToast("周海燕没有待确认的入院申请");
		// After the refusal both applications are still listed.
		assertEquals(2, rows(apply, R.id.lv_patient_apply).size());
	}
}
