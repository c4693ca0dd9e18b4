/*
 * Runs the personal centre end to end under Robolectric: the me tab, profile editing and avatar
 * upload, the message centre and its lists, gold and points ledgers, my courses, course reviews,
 * collections and the weekly ranking. Each test signs in, reaches a screen through fromMe or open,
 * and checks both what the screen shows and what changed in backEnd's store. Lists are read in two
 * ways. row and rows bind adapter views directly. rowWith, has and listHas scroll the real
 * ListView and read its laid-out children, for screens whose rows only exist once shown. Dialogs
 * and popups are found through Robolectric shadows and searched with collect.
 */
package com.evnotra.nurseforshulan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.activity.ArticleDetailActivity;
import com.evnotra.nurseforshulan.activity.HomeMeActivity;
import com.evnotra.nurseforshulan.activity.ModifyPersonalInfoActivity;
import com.evnotra.nurseforshulan.activity.MsgDetailActivity;
import com.evnotra.nurseforshulan.education_course.activity.HomeCourseDetailActivity;
import com.evnotra.nurseforshulan.personal_center.activity.ChangeJoinExpertActivity;
import com.evnotra.nurseforshulan.personal_center.activity.ChangeMobileStep1Activity;
import com.evnotra.nurseforshulan.personal_center.activity.ChangeMySpecialityActivity;
import com.evnotra.nurseforshulan.personal_center.activity.CourseReviewActivity;
import com.evnotra.nurseforshulan.personal_center.activity.CreditActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterCommentActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterFlowerActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterNewContentRelease;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterSystemInHospitalActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterTestActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterTrainActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyAccountGoldDetailActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyAccountPointDetailActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyCollectionActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyCourseActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyCourseDetailActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyGoldCoinActivity;
import com.evnotra.nurseforshulan.personal_center.activity.RankingListActivity;
import com.evnotra.nurseforshulan.personal_center.activity.SettingActivity;
import com.evnotra.nurseforshulan.training.exam.HomeExamnationActivity;
import com.evnotra.nurseforshulan.training.obligate.ObligateSubjectDetailActivity;
import com.evnotra.nurseforshulan.ui.view.ToPublicDialog;
import com.evnotra.nurseforshulan.ui.view.wheel.WheelView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre: the me hub, profile and avatar, messages, gold and points, courses, reviews, collections, ranking. */
public class PersonalCenterTest extends AppTestBase {

	/** Signs in, opens the me tab and taps one of its entries; returns the screen it starts. */
	static <T extends Activity> T fromMe(int entry, Class<T> screen) {
		// Tab 5 is the me tab; all of its entries start from this activity.
		StartTest.startSignedIn();
		HomeMeActivity me = (HomeMeActivity) StartTest.openTab(5);
		return open(me, entry, screen);
	}

	/** Taps a view and launches the screen the tap starts. */
	static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		return launch(screen, waitForStart(screen));
	}

	/** A bound row of a list (past its headers), to read or tap. */
	static View row(ListView list, int position) {
		// The position is shifted past the header views, so position 0 is the first data row. The
		// view is bound fresh, not taken from the screen.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	static int rows(ListView list) {
		// Returns 0 while no adapter is set. Otherwise it counts only data rows; for example, 9
		// adapter items with one header and one footer give 7.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The list's row whose texts include text, scrolled into the screen. */
	static View rowWith(final ListView list, final String text) {
		// One-element arrays carry the match and the scroll position out of the lambda, since
		// captured locals must stay effectively final.
		final View[] found = new View[1];
		final int[] next = {0};
		waitFor("row " + text, () -> {
			// Each poll first lets 50 ms of main-looper time pass, so a previous setSelection has
			// been laid out before the children are read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			for (int i = 0; i < list.getChildCount(); i++) {
				// Only visible children count, so a hidden or recycled row with stale text cannot
				// match.
				if (list.getChildAt(i).getVisibility() == View.VISIBLE && has(list.getChildAt(i), text)) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			// With no match, the list scrolls to the next position, cycling through all rows. For
			// example, with 7 rows the selections go 0, 1, …, 6, 0, and an empty list stays at 0.
			list.setSelection(list.getCount() == 0 ? 0 : next[0]++ % list.getCount());
			return false;
		});
		// The returned view is a child currently on screen, so clicks on it reach the live list.
		return found[0];
	}

	/** Whether the view's visible texts contain text. */
	static boolean has(View view, String text) {
		// Texts are joined with line breaks, so a match cannot be made across the end of one view
		// and the start of the next.
		return String.join("\n", visibleTexts(view)).contains(text);
	}

	/** Whether some row of the list holds text. */
	static boolean listHas(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			// Each position is selected and idled so its row is laid out before the whole list's
			// texts are searched. A hidden list never matches.
			list.setSelection(i);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (list.getVisibility() == View.VISIBLE && has(list, text)) {
				return true;
			}
		}
		return false;
	}

	/** The content of the popup last shown. */
	static View popup() {
		// Reads the popup most recently shown anywhere in the application, so it must be called
		// right after the tap that opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Each entry of the me tab opens its screen. */
	@Test
	public void meHubOpensEachScreen() {
		StartTest.startSignedIn();
		HomeMeActivity me = (HomeMeActivity) StartTest.openTab(5);
		assertEquals("王小护", text(me.getWindow().getDecorView(), R.id.tv_me_name));
		// entries and screens are paired by index. The review entry opens the
		// MessageCenterActivity in the activity package, not the personal-centre one.
		int[] entries = {R.id.rl_me_info, R.id.ll_me_message, R.id.tv_me_gold, R.id.tv_me_gold_detail, R.id.tv_me_point,
				R.id.tv_me_course, R.id.tv_me_review, R.id.tv_me_collect, R.id.tv_me_ranking, R.id.tv_me_expert, R.id.tv_me_setting};
		Class<?>[] screens = {ModifyPersonalInfoActivity.class, MessageCenterActivity.class, MyGoldCoinActivity.class,
				MyAccountGoldDetailActivity.class, MyAccountPointDetailActivity.class, MyCourseActivity.class,
				com.evnotra.nurseforshulan.activity.MessageCenterActivity.class, MyCollectionActivity.class,
				RankingListActivity.class, ChangeJoinExpertActivity.class, SettingActivity.class};
		for (int i = 0; i < entries.length; i++) {
			@SuppressWarnings("unchecked")
			Activity screen = open(me, entries[i], (Class<? extends Activity>) screens[i]);
			assertFalse(screen.isFinishing());
		}
	}

	/** The me hub's message entry shows a red dot while messages are unread, and drops it when the centre reports all read. */
	@Test
	public void meHubDotFollowsUnreadMessages() {
		StartTest.startSignedIn();
		HomeMeActivity me = (HomeMeActivity) StartTest.openTab(5);
		View dot = me.findViewById(R.id.iv_point_img);
		// The dot becomes visible once the unread messages from the back end are loaded.
		waitFor("unread dot", () -> dot.getVisibility() == View.VISIBLE);
		me.findViewById(R.id.ll_me_message).performClick();
		Intent request = waitForStart(MessageCenterActivity.class);
		MessageCenterActivity centre = launch(MessageCenterActivity.class, request);
		ListView list = (ListView) centre.findViewById(R.id.x_list_view);
		for (String type : new String[] {"院内消息", "系统消息", "鲜花消息", "评论通知", "培训通知", "考试通知", "新内容发布"}) {
			rowWith(list, type).findViewById(R.id.dli_msg).performLongClick();
			popup().findViewById(R.id.tv_read).performClick();
			// A type counts as read when none of its row's visible texts is a positive whole
			// number. The pattern matches "2" or "15" but not "0".
			waitFor(type + " read", () -> visibleTexts(rowWith(list, type)).stream().noneMatch(t -> t.matches("[1-9]\\d*")));
		}
		centre.onBackPressed();
		// The centre's result is handed back to the me screen by hand; that result alone hides the
		// dot, which is checked at once.
		shadowOf(me).receiveResult(request, shadowOf(centre).getResultCode(), shadowOf(centre).getResultIntent());
		assertEquals(View.GONE, dot.getVisibility());
	}

	/** The message centre: a row per type with its unread count; a list read clears its count; long-press reads or clears a type. */
	@Test
	public void messageCentreCountsOpensReadsAndDeletes() {
		MessageCenterActivity centre = fromMe(R.id.ll_me_message, MessageCenterActivity.class);
		ListView list = (ListView) centre.findViewById(R.id.x_list_view);
		View comments = rowWith(list, "评论通知");
		assertTrue(has(comments, "张建国评论了您的课程") && visibleTexts(comments).contains("2"));
		assertTrue(visibleTexts(rowWith(list, "新内容发布")).contains("2"));
		// One row per message type, seven in all.
		assertEquals(7, rows(list));

		comments.findViewById(R.id.dli_msg).performClick();
		MessageCenterCommentActivity commentList = launch(MessageCenterCommentActivity.class, waitForStart(MessageCenterCommentActivity.class));
		ListView commentRows = (ListView) commentList.findViewById(R.id.x_list_view);
		assertTrue(has(rowWith(commentRows, "讲得很清楚，谢谢护士！"), "张建国"));
		assertTrue(has(rowWith(commentRows, "李美华"), "赞了您的课程"));
		// Returning from the comment list clears the comment count of 2 on the centre's row
		// without a manual refresh.
		waitFor("comments read", () -> !visibleTexts(rowWith(list, "评论通知")).contains("2"));

		rowWith(list, "系统消息").findViewById(R.id.dli_msg).performLongClick();
		popup().findViewById(R.id.tv_read).performClick();
		// A long press opens a popup; its read action clears the system type's count of 1.
		waitFor("system read", () -> !visibleTexts(rowWith(list, "系统消息")).contains("1"));
		rowWith(list, "鲜花消息").findViewById(R.id.dli_msg).performLongClick();
		popup().findViewById(R.id.tv_delete).performClick();
		waitFor("flowers cleared", () -> !listHas(list, "鲜花消息"));
		// Deleting a type removes its row, leaving six of the seven.
		assertEquals(6, rows(list));
	}

	/** Opening a row of the centre, with the list it shows, and the list's row. */
	static <T extends Activity> ListView openList(ListView centre, String type, Class<T> screen, int listId) {
		rowWith(centre, type).findViewById(R.id.dli_msg).performClick();
		// The list is looked up on the newly launched screen, so listId must belong to that
		// screen's layout.
		return (ListView) launch(screen, waitForStart(screen)).findViewById(listId);
	}

	/** Each list of the centre shows its messages, and its rows open what they tell of. */
	@Test
	public void messageListsOpenTheirItems() {
		ListView centre = (ListView) fromMe(R.id.ll_me_message, MessageCenterActivity.class).findViewById(R.id.x_list_view);
		ListView system = openList(centre, "系统消息", MessageCenterSystemInHospitalActivity.class, R.id.x_list_view);
		assertTrue(has(rowWith(system, "积分规则调整"), "每日登录可获得5积分。"));
		rowWith(system, "医管苑2.6.0版本发布").findViewById(R.id.ll_msg_block).performClick();
		Intent detail = waitForStart(MsgDetailActivity.class);
		// The message detail receives the title and the full content as string extras.
		assertEquals("医管苑2.6.0版本发布", detail.getStringExtra("title"));
		assertTrue(detail.getStringExtra("content").contains("新增本周排行榜"));

		ListView flowers = openList(centre, "鲜花消息", MessageCenterFlowerActivity.class, R.id.lv_my_upload_bloom);
		rowWith(flowers, "获得3朵鲜花，来自患者张建国的感谢");
		ListView training = openList(centre, "培训通知", MessageCenterTrainActivity.class, R.id.xlv_train_message);
		rowWith(training, "您有新的必修课程：院内感染防控规范，请在12月31日前完成学习。").findViewById(R.id.ll_bottom_detail).performClick();
		// The training notice opens the course it names by its releaseId extra.
		assertEquals(6101, waitForStart(ObligateSubjectDetailActivity.class).getLongExtra("releaseId", 0));
		ListView exams = openList(centre, "考试通知", MessageCenterTestActivity.class, R.id.xlv_train_message);
		rowWith(exams, "心肺复苏操作考核将于12月20日开始，请按时参加。").findViewById(R.id.ll_bottom_detail).performClick();
		waitForStart(HomeExamnationActivity.class);
		ListView articles = openList(centre, "新内容发布", MessageCenterNewContentRelease.class, R.id.xlv_new_content_release_message);
		rowWith(articles, "压力性损伤预防护理");
		rowWith(articles, "高血压患者居家护理指导");
		rowWith(articles, "静脉输液操作规范").performClick();
		assertEquals(5101, waitForStart(ArticleDetailActivity.class).getLongExtra("id", 0));
		// A new centre launch reloads the counts; the new-content count of 2 is gone after that
		// list was opened above.
		ListView again = (ListView) launch(MessageCenterActivity.class).findViewById(R.id.x_list_view);
		assertFalse(visibleTexts(rowWith(again, "新内容发布")).contains("2"));
	}

	/** System messages: none shows the placeholder, and messages that arrive later show on return. */
	@Test
	public void systemMessagesShowOnReturnOnceTheyArrive() {
		// The system messages are taken out of pushMessages but kept in a list, so they can be
		// added back later in the test.
		List<com.alibaba.fastjson.JSONObject> system = backEnd.store.where("pushMessages", "systemMsgFlag", "1");
		backEnd.store.table("pushMessages").removeAll(system);
		StartTest.startSignedIn();
		org.robolectric.android.controller.ActivityController<MessageCenterSystemInHospitalActivity> screen = org.robolectric.Robolectric.buildActivity(
				MessageCenterSystemInHospitalActivity.class, new Intent().putExtra("systemMsgFlag", "1")).setup();
		ListView list = (ListView) screen.get().findViewById(R.id.x_list_view);
		// With no system messages the list is hidden and the placeholder shows instead.
		waitFor("placeholder", () -> list.getVisibility() == View.GONE);
		backEnd.store.table("pushMessages").addAll(system);
		// Pausing and resuming makes the screen reload, and the restored messages now fill the
		// list.
		screen.pause().resume();
		waitFor("list", () -> list.getVisibility() == View.VISIBLE);
		rowWith(list, "积分规则调整");
	}

	/** Hospital messages (where course reviews arrive): unread badge, open one, select to mark read, delete. */
	@Test
	public void hospitalMessagesMarkReadAndDelete() {
		com.evnotra.nurseforshulan.activity.MessageCenterActivity hospital =
				fromMe(R.id.tv_me_review, com.evnotra.nurseforshulan.activity.MessageCenterActivity.class);
		ListView list = (ListView) hospital.findViewById(R.id.x_list_view);
		rowWith(list, "护士长例会通知").findViewById(R.id.ll_msg_block).performClick();
		assertTrue(waitForStart(MsgDetailActivity.class).getStringExtra("content").contains("请各病区护士长准时参加。"));
		// Opening a message marks it read in the store, so readStatus becomes 1.
		waitFor("read", () -> backEnd.store.find("pushMessages", 9205).getIntValue("readStatus") == 1);
		assertEquals("3", hospital.getBadgeHsptMessage().getText().toString());

		// right_text switches the list into selection mode. Deleting with nothing selected only
		// shows a toast.
		hospital.findViewById(R.id.right_text).performClick();
		hospital.findViewById(R.id.delete_btn).performClick();
		assertEquals("请选择要删除的消息", ShadowToast.getTextOfLatestToast());
		rowWith(list, "课程审核：导尿管护理要点").findViewById(R.id.ll_msg_block).performClick();
		// Marking the selected message read updates the badge, which drops to "1".
		hospital.findViewById(R.id.read_btn).performClick();
		waitForToast("已标记为已读");
		waitFor("badge", () -> "1".equals(hospital.getBadgeHsptMessage().getText().toString()));
		rowWith(list, "课程审核：心脏介入术后注意事项").findViewById(R.id.ll_msg_block).performLongClick();
		// Deleting through the long-press popup removes only that message; another review message
		// stays in the list.
		popup().findViewById(R.id.tv_delete).performClick();
		waitForToast("删除成功");
		waitFor("deleted", () -> !listHas(list, "课程审核：心脏介入术后注意事项"));
		assertTrue(listHas(list, "课程审核：产后康复指导"));
	}

	/** Title, position and skill: shown from the back end, changed through their pickers and screen, kept for next time. */
	@Test
	public void editMyProfile() {
		ModifyPersonalInfoActivity profile = fromMe(R.id.rl_me_info, ModifyPersonalInfoActivity.class);
		View screen = profile.getWindow().getDecorView();
		// The profile loads asynchronously; the skill text is the last value checked, so waiting
		// for it confirms the data has arrived.
		waitFor("profile", () -> "冠心病护理、健康宣教".equals(text(screen, R.id.tv_gooAtName)));
		assertEquals("护师", text(screen, R.id.staff));
		assertEquals("病区护士长", text(screen, R.id.post));
		// The department text is shown with two trailing spaces.
		assertEquals("心血管内科  ", text(screen, R.id.dept));

		profile.findViewById(R.id.rl_myStaff).performClick();
		// Choosing a title in the popup saves it at once, as the toast confirms.
		popup().findViewById(R.id.staffNurseMasterHead).performClick();
		waitForToast("修改成功");
		profile.findViewById(R.id.rl_myPost).performClick();
		popup().findViewById(R.id.postNurseDepartmentHead).performClick();
		// The position is saved to backEnd's nurseExternals row 1, which the test waits for.
		waitFor("position saved", () -> "科室护士长".equals(backEnd.store.find("nurseExternals", 1).getString("position")));
		profile.findViewById(R.id.rl_goodAt).performClick();
		// The skill screen is started for a result, so the intent is taken from the next activity
		// started for a result.
		Intent toSkill = shadowOf(profile).getNextStartedActivityForResult().intent;
		ChangeMySpecialityActivity skill = launch(ChangeMySpecialityActivity.class, toSkill);
		assertEquals("冠心病护理、健康宣教", text(skill.getWindow().getDecorView(), R.id.et_skill));
		((EditText) skill.findViewById(R.id.et_skill)).setText("心衰患者的居家护理");
		skill.findViewById(R.id.right_text).performClick();
		waitFor("skill saved", skill::isFinishing);
		// The skill screen's result is delivered to the profile by hand; that result alone updates
		// the shown skill text.
		shadowOf(profile).receiveResult(toSkill, shadowOf(skill).getResultCode(), shadowOf(skill).getResultIntent());
		assertEquals("心衰患者的居家护理", text(screen, R.id.tv_gooAtName));
		profile.findViewById(R.id.rl_change_mobile).performClick();
		waitForStart(ChangeMobileStep1Activity.class);

		// A new profile screen reads the saved values back from the back end.
		View again = launch(ModifyPersonalInfoActivity.class).getWindow().getDecorView();
		waitFor("saved profile", () -> "心衰患者的居家护理".equals(text(again, R.id.tv_gooAtName)));
		// Choosing staffNurseMasterHead above is what gives this title here.
		assertEquals("主管护师", text(again, R.id.staff));
		assertEquals("科室护士长", text(again, R.id.post));
	}

	/** A new avatar: picked from the gallery, cropped, uploaded with the upload token, then set on the account. */
	@Test
	public void uploadAnAvatar() throws Exception {
		ModifyPersonalInfoActivity profile = fromMe(R.id.rl_me_info, ModifyPersonalInfoActivity.class);
		profile.findViewById(R.id.header_layout).performClick();
		popup().findViewById(R.id.takePictureFromLib).performClick();
		// The gallery pick is started for a result with ACTION_PICK.
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning a content URI from the gallery makes the profile start the crop step next.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// The crop result carries a 200×200 bitmap in its "data" extra; this image is what gets
		// uploaded.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// Upload and account update are done once the cached user info holds a non-empty avatar
		// file id.
		waitFor("avatar set", () -> !BaseUtil.isEmpty(CacheUtil.getUserInfo().getAvatarFileId()));
		String key = CacheUtil.getUserInfo().getAvatarFileId();
		assertEquals(key, backEnd.store.find("nurses", 1).getString("avatarFileId"));
		try (java.io.InputStream served = new java.net.URL(Constants.GET_IMAGE_PREFIX + key).openStream()) {
			// A first byte other than -1 (end of stream) shows that the uploaded image is served
			// under its key.
			assertTrue(served.read() >= 0);
		}
	}

	/** Picks a month in the screen's month picker. */
	static void pickMonth(Activity screen, int year, int month) {
		// The picker opens as a dialog holding two WheelViews, year first and month second.
		screen.findViewById(R.id.rl_select_time_btn).performClick();
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		List<View> wheels = new ArrayList<>();
		collect(picker, WheelView.class, wheels);
		WheelView years = (WheelView) wheels.get(0);
		// Moves the year wheel by the gap between the wanted year and the calendar's current year.
		// For example, a wanted year one below the current one moves it back one item from where
		// it stands.
		years.setCurrentItem(years.getCurrentItem() + year - java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
		((WheelView) wheels.get(1)).setCurrentItem(month - 1);
		List<View> buttons = new ArrayList<>();
		collect(picker, TextView.class, buttons);
		for (View button : buttons) {
			// Only the button whose text is "确定" is tapped; it applies the chosen month.
			if ("确定".equals(((TextView) button).getText().toString())) {
				button.performClick();
			}
		}
	}

	static void collect(View view, Class<?> type, List<View> into) {
		// Walks the view tree depth first and adds the root itself when it matches. The loop
		// condition stops at views that are not ViewGroups.
		if (type.isInstance(view)) {
			into.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), type, into);
		}
	}

	/** Gold: the balance, then the month's totals and rows by day; an earlier month; an empty month shows no rows. */
	@Test
	public void goldBalanceAndMonthlyLedger() {
		StartTest.startSignedIn();
		HomeMeActivity me = (HomeMeActivity) StartTest.openTab(5);
		BigDecimal balance = BigDecimal.ZERO;
		// The expected balance is summed with BigDecimal over all of account 1's gold records.
		for (com.alibaba.fastjson.JSONObject record : backEnd.store.where("goldRecords", "accountId", 1)) {
			balance = balance.add(record.getBigDecimal("goldCount"));
		}
		// The balance is shown in float form. For example, records of 100 and -40 sum to 60, shown
		// as "60.0".
		final String expected = String.valueOf(balance.floatValue());
		View coins = open(me, R.id.tv_me_gold, MyGoldCoinActivity.class).getWindow().getDecorView();
		waitFor("balance", () -> expected.equals(text(coins, R.id.tv_coinNumber)));

		MyAccountGoldDetailActivity ledger = open(me, R.id.tv_me_gold_detail, MyAccountGoldDetailActivity.class);
		ListView list = (ListView) ledger.findViewById(R.id.lv_coninDetail);
		// Before any month is picked, the ledger shows a withdrawal row of -40.0.
		assertTrue(has(rowWith(list, "提现"), "-40.0"));
		pickMonth(ledger, 2026, 11);
		assertTrue(has(rowWith(list, "购买课程"), "-15.0"));
		assertTrue(has(rowWith(list, "充值"), "+50.0"));
		assertTrue(has(rowWith(list, "2026-11-12"), "2026-11-12"));
		// November's totals show the cost and earnings without sign or decimals: a cost of 15 and
		// earnings of 50, matching the -15.0 and +50.0 rows.
		waitFor("November's totals", () -> "15".equals(text(ledger.getWindow().getDecorView(), R.id.tv_cost))
				&& "50".equals(text(ledger.getWindow().getDecorView(), R.id.tv_earnings)));
		pickMonth(ledger, 2026, 10);
		// October has no records, so the list empties and the earnings total drops to "0".
		waitFor("no rows", () -> rows(list) == 0);
		waitFor("October's totals", () -> "0".equals(text(ledger.getWindow().getDecorView(), R.id.tv_earnings)));
	}

	/** Points: the month's rows by kind, an empty month, and the points mall opened at the address the back end signs. */
	@Test
	public void pointsLedgerAndMall() {
		MyAccountPointDetailActivity points = fromMe(R.id.tv_me_point, MyAccountPointDetailActivity.class);
		ListView list = (ListView) points.findViewById(R.id.lv_coninDetail);
		pickMonth(points, 2026, 11);
		assertTrue(has(rowWith(list, "积分抽奖"), "-20"));
		assertTrue(has(rowWith(list, "推送课程"), "+10"));
		// November's point earnings show as 15.
		waitFor("November's points", () -> "15".equals(text(points.getWindow().getDecorView(), R.id.tv_earnings)));
		pickMonth(points, 2026, 9);
		waitFor("no rows", () -> rows(list) == 0);

		points.findViewById(R.id.tv_integral_store).performClick();
		Intent mall = waitForStart(CreditActivity.class);
		String url = mall.getStringExtra("url");
		// The mall is an auto-login address on an external points platform, with the account
		// passed in query parameters.
		assertTrue(url.startsWith("https://home.m.duiba.com.cn/autoLogin/autologin?"));
		Uri signed = Uri.parse(url);
		assertEquals("1", signed.getQueryParameter("uid"));
		assertEquals("15", signed.getQueryParameter("credits"));
		// uid, credits and a 32-character sign parameter come from the back end's signing of the
		// address.
		assertEquals(32, signed.getQueryParameter("sign").length());
		CreditActivity credit = launch(CreditActivity.class, mall);
		android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) credit.findViewById(R.id.web_view)).getChildAt(0);
		// The credit screen's WebView loads exactly the signed address.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	/** Taps the view under root whose text is text. */
	static void tapText(View root, String text) {
		List<View> views = new ArrayList<>();
		collect(root, TextView.class, views);
		for (View view : views) {
			// Text is trimmed before comparing, so a label with padding spaces still matches.
			if (text.equals(((TextView) view).getText().toString().trim())) {
				view.performClick();
				return;
			}
		}
		// Fails the test when no text under root matches.
		throw new AssertionError("no " + text);
	}

	/** Types into the (only) box of the dialog last shown and taps its button. */
	static void answerDialog(String typed, String button) {
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		List<View> boxes = new ArrayList<>();
		collect(dialog, EditText.class, boxes);
		((EditText) boxes.get(0)).setText(typed);
		tapText(dialog, button);
	}

	/** Picks the review state in my courses' filter. */
	static void filter(MyCourseActivity courses, int state) {
		courses.getRightImageView().performClick();
		ListView states = (ListView) popup().findViewById(R.id.list_view);
		// Passes the bound view with state as both position and id. The tests use 1 for passed, 3
		// for failed and 4 for drafts.
		states.performItemClick(states.getAdapter().getView(state, null, states), state, state);
	}

	/** My courses by review state; a passed one opens as published, a draft and a failed one open their content. */
	@Test
	public void myCoursesByStateAndADraft() {
		MyCourseActivity courses = fromMe(R.id.tv_me_course, MyCourseActivity.class);
		ListView list = (ListView) courses.findViewById(R.id.lv_my_upload_course);
		rowWith(list, "糖尿病饮食与血糖监测");
		// Unfiltered, the list holds all seven of the nurse's courses.
		assertEquals(7, rows(list));
		filter(courses, 3);
		waitFor("failed only", () -> rows(list) == 1);
		rowWith(list, "术后疼痛评估与处理").findViewById(R.id.rl_course).performClick();
		assertEquals(7022, waitForStart(MyCourseDetailActivity.class).getLongExtra("id", 0));

		filter(courses, 4);
		waitFor("drafts only", () -> rows(list) == 1);
		rowWith(list, "静脉留置针的日常维护").findViewById(R.id.rl_course).performClick();
		MyCourseDetailActivity draft = launch(MyCourseDetailActivity.class, waitForStart(MyCourseDetailActivity.class));
		android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) draft.findViewById(R.id.wv_courseDetail)).getChildAt(0);
		// The draft's content is loaded as HTML data into the course detail's WebView; the test
		// waits until that data holds the draft text.
		waitFor("draft content", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("草稿：留置针"));
		assertEquals("静脉留置针的日常维护", draft.getTitleTV().getText().toString());

		filter(courses, 1);
		waitFor("passed only", () -> rows(list) == 4);
		rowWith(list, "冠心病患者的日常护理").findViewById(R.id.rl_course).performClick();
		Intent published = waitForStart(HomeCourseDetailActivity.class);
		// A passed course opens the published course detail with its id as a string and the detail
		// page address in webUrl.
		assertEquals("5001", published.getStringExtra("id"));
		assertEquals(Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/detailPage/5001/1", published.getStringExtra("webUrl"));
	}

	/** Opens the review of the course a hospital message asks for. */
	static CourseReviewActivity review(com.evnotra.nurseforshulan.activity.MessageCenterActivity hospital, String message) {
		rowWith((ListView) hospital.findViewById(R.id.x_list_view), message).findViewById(R.id.ll_msg_block).performClick();
		return launch(CourseReviewActivity.class, waitForStart(CourseReviewActivity.class));
	}

	/** Rejecting a course needs a reason of at most 50 characters; a copied course may not go to the public platform. */
	@Test
	public void rejectACourseWithAReason() {
		com.evnotra.nurseforshulan.activity.MessageCenterActivity hospital =
				fromMe(R.id.tv_me_review, com.evnotra.nurseforshulan.activity.MessageCenterActivity.class);
		CourseReviewActivity review = review(hospital, "课程审核：导尿管护理要点");
		// ll_review shows only while the course is still waiting for review.
		waitFor("pending", () -> review.findViewById(R.id.ll_review).getVisibility() == View.VISIBLE);
		assertEquals("导尿管护理要点", text(review.getWindow().getDecorView(), R.id.tv_courseTitle));
		review.findViewById(R.id.btn_pass_no).performClick();
		// An empty reason is refused with a toast.
		answerDialog("", "确定");
		assertEquals("请填写拒绝理由", ShadowToast.getTextOfLatestToast());
		// The reason is 51 copies of one character, one past the 50-character limit.
		answerDialog(new String(new char[51]).replace('\0', '长'), "确定");
		assertEquals("请不要超过50字", ShadowToast.getTextOfLatestToast());
		answerDialog("引流袋更换频次写错了", "确定");
		waitFor("rejected", () -> review.findViewById(R.id.btn_review_no).getVisibility() == View.VISIBLE);
		// The rejection sets hospitalReview to FAILED and stores the reason on class version 7025.
		assertEquals("FAILED", backEnd.store.find("classVersions", 7025).getString("hospitalReview"));
		assertEquals("引流袋更换频次写错了", backEnd.store.find("classVersions", 7025).getString("refuseReason"));

		CourseReviewActivity copied = review(hospital, "课程审核：心脏介入术后注意事项");
		waitFor("passed", () -> copied.findViewById(R.id.btn_review_yes).getVisibility() == View.VISIBLE);
		// This course was first made at another hospital, so submitting it to the public platform
		// is refused with a toast.
		assertEquals("课程原创于青禾市中心医院", text(copied.getWindow().getDecorView(), R.id.tv_hosName));
		copied.findViewById(R.id.btn_review_yes).performClick();
		assertEquals("小编只接受原创课程提交哦，么么哒!", ShadowToast.getTextOfLatestToast());
	}

	/** Passing a course, then submitting it to the public platform with the price it asks for. */
	@Test
	public void passACourseAndSubmitItToPublicWithAPrice() {
		com.evnotra.nurseforshulan.activity.MessageCenterActivity hospital =
				fromMe(R.id.tv_me_review, com.evnotra.nurseforshulan.activity.MessageCenterActivity.class);
		CourseReviewActivity review = review(hospital, "课程审核：产后康复指导");
		waitFor("pending", () -> review.findViewById(R.id.ll_review).getVisibility() == View.VISIBLE);
		review.findViewById(R.id.btn_pass).performClick();
		waitFor("passed", () -> review.findViewById(R.id.btn_review_yes).getVisibility() == View.VISIBLE);
		// Passing the review leaves a guidance class 5024 under the course's name in the store.
		assertEquals("产后康复指导", backEnd.store.find("guidanceClasses", 5024).getString("name"));
		review.findViewById(R.id.btn_review_yes).performClick();
		// Submitting to the public platform first asks for a price in a ToPublicDialog.
		waitFor("price asked", () -> ShadowDialog.getLatestDialog() instanceof ToPublicDialog);
		answerDialog("", "提交评审");
		assertEquals("请填写课程价格", ShadowToast.getTextOfLatestToast());
		answerDialog("25", "提交评审");
		waitForToast("提交成功");
		assertTrue(review.isFinishing());
		// After submission the version goes to expert review and the typed price of 25 is stored
		// on it.
		assertEquals("EXPERT", backEnd.store.find("classVersions", 7024).getString("expertReview"));
		assertEquals(25, backEnd.store.find("classVersions", 7024).getIntValue("price"));
	}

	/** My collections: both tabs, deleting needs a choice, the chosen ones or all of a tab go. */
	@Test
	public void myCollectionsWithBatchDelete() {
		MyCollectionActivity collections = fromMe(R.id.tv_me_collect, MyCollectionActivity.class);
		ListView publicList = (ListView) collections.findViewById(R.id.lv_publicPlatform);
		// The public course row also shows 15.
		assertTrue(has(rowWith(publicList, "骨折术后功能康复训练"), "15"));
		rowWith(publicList, "腹部手术后早期下床活动");
		collections.findViewById(R.id.right_text).performClick();
		collections.findViewById(R.id.tv_delete).performClick();
		// Deleting with nothing selected only shows a toast.
		assertEquals("尚未选择课程", ShadowToast.getTextOfLatestToast());
		rowWith(publicList, "腹部手术后早期下床活动").findViewById(R.id.rl_course).performClick();
		collections.findViewById(R.id.tv_delete).performClick();
		waitFor("one left", () -> rows(publicList) == 1);
		assertTrue(listHas(publicList, "骨折术后功能康复训练"));
		// After the delete, the right text goes back to "编辑", so edit mode has ended.
		assertEquals("编辑", collections.getRightText());

		// A copy of the collection table is kept so the hospital tab's collections can be restored
		// after they are all deleted.
		com.alibaba.fastjson.JSONArray collected = (com.alibaba.fastjson.JSONArray) backEnd.store.table("classCollectPraises").clone();
		collections.findViewById(R.id.tv_guide_my_hspt).performClick();
		ListView hospitalList = (ListView) collections.findViewById(R.id.x_list_view);
		rowWith(hospitalList, "心脏介入术后注意事项").findViewById(R.id.rl_course).performClick();
		// Opening a collected course tells the detail it came from a collection with fromCollect
		// "1".
		assertEquals("1", waitForStart(HomeCourseDetailActivity.class).getStringExtra("fromCollect"));
		rowWith(hospitalList, "胃肠减压管的居家护理");
		collections.findViewById(R.id.right_text).performClick();
		collections.findViewById(R.id.btn_check).performClick();
		// btn_check in edit mode, then delete, empties the hospital tab.
		collections.findViewById(R.id.tv_delete).performClick();
		waitFor("none left", () -> rows(hospitalList) == 0);
		// One collection row is left for nurse 1, the same count as the single public course kept
		// above.
		assertEquals(1, backEnd.store.where("classCollectPraises", "nurseId", 1).size());

		// collected again: the emptied list shows them when it reloads
		backEnd.store.table("classCollectPraises").clear();
		backEnd.store.table("classCollectPraises").addAll(collected);
		// The local broadcast action makes the hospital tab reload from the restored table.
		android.support.v4.content.LocalBroadcastManager.getInstance(collections).sendBroadcast(new Intent("RELOAD_MY_HSPT_COLLECTION"));
		waitFor("shown again", () -> hospitalList.getVisibility() == View.VISIBLE && rows(hospitalList) == 2);
	}

	/** The hospital's nurses with their count of rows since a week ago (today included), most first: "name count". */
	List<String> ranking(String table, String timeField, String nurseField) {
		// Six days back plus today makes a seven-day window.
		String since = java.time.LocalDate.now().minusDays(6).toString();
		List<String> ranking = new ArrayList<>();
		for (com.alibaba.fastjson.JSONObject nurse : backEnd.store.where("nurses", "hospitalId", 1)) {
			int count = 0;
			for (com.alibaba.fastjson.JSONObject row : backEnd.store.where(table, nurseField, nurse.getLongValue("id"))) {
				// Times compare as strings, so a row on the first day, such as "D 08:00:00"
				// against "D", compares greater and is counted. Rows still at TEMP_STORE are not
				// counted.
				count += row.getString(timeField).compareTo(since) >= 0 && !"TEMP_STORE".equals(row.getString("hospitalReview")) ? 1 : 0;
			}
			// Nurses with no rows in the window are left out, as in the shown ranking.
			if (count > 0) {
				ranking.add(nurse.getString("name") + " " + count);
			}
		}
		// Sorts by the number after the space, highest first. List.sort is stable, so nurses with
		// equal counts keep the order the store returned them in.
		ranking.sort((a, b) -> Integer.parseInt(b.split(" ")[1]) - Integer.parseInt(a.split(" ")[1]));
		return ranking;
	}

	static List<String> shownRanking(ListView list) {
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < rows(list); i++) {
			// Builds "name count" from the name and count views, the same format that ranking
			// produces.
			shown.add(text(row(list, i), R.id.tv_name) + " " + text(row(list, i), R.id.tv_numer));
		}
		return shown;
	}

	/** This week's ranking: uploads and pushes, most first, each with its count; older ones don't count. */
	@Test
	public void weeklyRanking() {
		String now = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		// Two pushes by nurse 2 fall in this week and one is far older, so only two count for
		// nurse 2.
		for (String time : new String[] {now, now, "2020-01-01 08:00:00"}) {
			com.alibaba.fastjson.JSONObject push = new com.alibaba.fastjson.JSONObject();
			push.put("nurseId", 2);
			push.put("classId", 5005);
			push.put("patientInhospitalId", 3010);
			push.put("pushTime", time);
			backEnd.store.insert("pushedClasses", push);
		}
		RankingListActivity ranking = fromMe(R.id.tv_me_ranking, RankingListActivity.class);
		List<View> lists = new ArrayList<>();
		waitFor("both tabs", () -> {
			// The list is cleared on each poll so repeated searches do not add the same ListViews
			// twice.
			lists.clear();
			collect(ranking.getWindow().getDecorView(), ListView.class, lists);
			// Both tabs must be found and both must hold rows before the comparisons below run.
			return lists.size() == 2 && rows((ListView) lists.get(0)) > 0 && rows((ListView) lists.get(1)) > 0;
		});
		// The upload tab counts classVersions by createTime and accountId.
		assertEquals(ranking("classVersions", "createTime", "accountId"), shownRanking((ListView) lists.get(0)));
		assertEquals("课程上传:", text(row((ListView) lists.get(0), 0), R.id.tv_rankType));
		ranking.findViewById(R.id.tv_coursePushRank).performClick();
		List<String> pushes = ranking("pushedClasses", "pushTime", "nurseId");
		assertEquals(pushes, shownRanking((ListView) lists.get(1)));
		assertTrue(pushes.toString().contains("李美华"));
		// The first row of the push ranking is numbered 1.
		assertEquals("1", text(row((ListView) lists.get(1), 0), R.id.tv_rankNumber));
	}
}
