/*
 * Drives the app's start under Robolectric, one screen at a time. startToSignIn grants the
 * permissions, creates the permission screen, then follows each intent that the previous screen
 * started: waitForStart picks the intent up and launch or buildActivity runs it, so every screen
 * sees the extras the app gave it. signIn, startSignedIn and openTab build on that path in that
 * order, and the other test classes reuse them. The tests check the sign-in state kept in
 * CacheUtil, toasts, the class of each tab, signing out and a lost session against the back end
 * held by AppTestBase.
 */
package com.evnotra.nurseforshulan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.evnotra.nurseforshulan.activity.HomeMainActivityNew;
import com.evnotra.nurseforshulan.activity.HomeFindActivity;
import com.evnotra.nurseforshulan.activity.HomeMeActivity;
import com.evnotra.nurseforshulan.activity.LoginPasswordActivity;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.activity.OpenScreenAdvtiseActivity;
import com.evnotra.nurseforshulan.activity.PermissionRequestActivity;
import com.evnotra.nurseforshulan.activity.SplashActivity;
import com.evnotra.nurseforshulan.education_course.activity.EducationCourseActivity;
import com.evnotra.nurseforshulan.home_patient.activity.InpatientAreaActivity;
import com.evnotra.nurseforshulan.personal_center.activity.SettingActivity;
import com.evnotra.nurseforshulan.training.HomeTrainActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher, splash, sign-in, the main tabs and signing out. */
public class StartTest extends AppTestBase {

	/** From the launcher, with the permissions granted, through the splash to the sign-in screen. */
	static LoginPasswordActivity startToSignIn() {
		// Granted before the permission screen is created, so its create can go straight on to
		// start the splash that the next step waits for.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// Only create() is driven; the splash's start intent is then taken from the started
		// intents rather than built here.
		Robolectric.buildActivity(PermissionRequestActivity.class).create();
		Intent splash = waitForStart(SplashActivity.class);
		Robolectric.buildActivity(SplashActivity.class, splash).setup();
		// Idling two seconds of the main looper's clock runs what the splash posted for that span,
		// so the sign-in screen's intent is there to pick up.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return launch(LoginPasswordActivity.class, waitForStart(LoginPasswordActivity.class));
	}

	/** Types the mobile and password into the sign-in screen and taps the button. */
	static void signIn(LoginPasswordActivity login, String mobile, String password) {
		((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		((Button) login.findViewById(R.id.btn_login)).performClick();
	}

	/** Signs in the seeded nurse from the launcher and opens the main tabs. */
	static MainActivity startSignedIn() {
		// The credentials of the account seeded in the back end's store; with other values the
		// sign-in is refused and MainActivity is never started.
		signIn(startToSignIn(), "13800000001", "nurse123");
		return launch(MainActivity.class, waitForStart(MainActivity.class));
	}

	/** Selects a tab of the main screen and starts the screen it holds (Robolectric's TabHost embeds none). */
	static Activity openTab(int index) {
		// mTabHost is static on MainActivity, so this acts on the main screen created last; call
		// it only after startSignedIn or a launch of MainActivity.
		MainActivity.mTabHost.setCurrentTab(index);
		// The tab spec's shadow keeps the intent the tab was built with; no current spec leaves
		// the content null.
		Intent content = shadowOf(MainActivity.mTabHost).getCurrentTabSpec() == null ? null
				: org.robolectric.shadow.api.Shadow.<org.robolectric.shadows.ShadowTabHost.ShadowTabSpec>extract(
						shadowOf(MainActivity.mTabHost).getCurrentTabSpec()).getContentAsIntent();
		// The tab's own intent is passed, so the tab screen gets the extras MainActivity put on
		// it.
		return Robolectric.buildActivity(activityClass(content), content).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		// Resolves the intent's component by class name; an unknown class becomes an
		// AssertionError, so callers need no checked exception.
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void launchLandsOnSignIn() {
		LoginPasswordActivity login = startToSignIn();
		assertEquals("登录", login.getTitleTV().getText().toString());
		// A cold start reaches sign-in signed out.
		assertFalse(CacheUtil.getLoginState());
	}

	@Test
	public void signInOpensTheMainTabs() {
		MainActivity main = startSignedIn();
		assertTrue(CacheUtil.getLoginState());
		assertEquals("王小护", CacheUtil.getUserInfo().getName());
		// Index i here is the tab index openTab(i) selects, so this order must follow the order
		// MainActivity adds its tabs.
		Class<?>[] tabs = {HomeMainActivityNew.class, HomeTrainActivity.class, InpatientAreaActivity.class,
				EducationCourseActivity.class, HomeFindActivity.class, HomeMeActivity.class};
		for (int i = 0; i < tabs.length; i++) {
			Activity tab = openTab(i);
			assertEquals(tabs[i], tab.getClass());
			assertFalse(tab.isFinishing());
		}
	}

	@Test
	public void wrongPasswordShowsTheRefusalAndStays() {
		LoginPasswordActivity login = startToSignIn();
		// The refusal comes back from the back end, so the toast is waited for; no started intent
		// and an unfinished screen show the app stayed put.
		signIn(login, "13800000001", "wrong123");
		waitForToast("手机号或密码错误");
		assertNull(nextStarted());
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyFieldsAreChecked() {
		LoginPasswordActivity login = startToSignIn();
		// The empty-field checks answer before any request, so each toast is read at once without
		// waiting.
		signIn(login, "", "nurse123");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		signIn(login, "13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void signedInStartGoesThroughTheOpenScreenAd() {
		startSignedIn();
		launch(SplashActivity.class);
		// Two seconds for the splash, then four for the ad screen, before it starts the main tabs.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent ad = waitForStart(OpenScreenAdvtiseActivity.class);
		Robolectric.buildActivity(OpenScreenAdvtiseActivity.class, ad).setup();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		waitForStart(MainActivity.class);
	}

	@Test
	public void signOutFromSettingsGoesBackToSignIn() {
		MainActivity main = startSignedIn();
		// Index 5 is the last tab, HomeMeActivity in the order checked above.
		HomeMeActivity me = (HomeMeActivity) openTab(5);
		me.findViewById(R.id.tv_me_setting).performClick();
		SettingActivity settings = launch(SettingActivity.class, waitForStart(SettingActivity.class));
		settings.findViewById(R.id.ll3).performClick();
		LoginPasswordActivity login = launch(LoginPasswordActivity.class, waitForStart(LoginPasswordActivity.class));
		assertFalse(CacheUtil.getLoginState());
		assertTrue(main.isFinishing());
		// the account signed out is offered again: the mobile it signs in with
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.et_mobile)).getText().toString());
	}

	@Test
	public void lostSessionSendsBackToSignIn() throws Exception {
		startSignedIn();
		// the back end restarts and forgets its sessions: the next call answers -1
		backEnd.stop();
		backEnd = new standin.BackEnd().start();
		// Its first request carries the old session, which the new back end does not know.
		launch(HomeMainActivityNew.class);
		waitForStart(LoginPasswordActivity.class);
	}
}
