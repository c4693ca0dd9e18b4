/*
 * Drives the account screens end to end under Robolectric, against the back end that AppTestBase
 * starts afresh for each test. It covers forgotten and forced password resets, the two-step mobile
 * change, version checks, cache clearing, the about pages and the signed-out dialog. Tests tap
 * views by id and then wait for toasts, started activities or back-end records, because network
 * answers arrive later on the main looper. SMS codes are read back from the back end rather than
 * typed in as constants. The tests rely on seeded accounts: 13800000001 with a regular password,
 * and 13800000002 with a digits-only one.
 */
package com.evnotra.nurseforshulan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotra.nurseforshulan.activity.CheckVerificationPwActivity;
import com.evnotra.nurseforshulan.activity.ForciblySetNewPasswordActivity;
import com.evnotra.nurseforshulan.activity.LoginPasswordActivity;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.activity.translucent.TranslucentToLoginActivity;
import com.evnotra.nurseforshulan.activity.translucent.TranslucentUpDateVersionActivity;
import com.evnotra.nurseforshulan.personal_center.activity.AboutQuanquanActivity;
import com.evnotra.nurseforshulan.personal_center.activity.ChangeMobileStep1Activity;
import com.evnotra.nurseforshulan.personal_center.activity.ChangeMobileStep2Activity;
import com.evnotra.nurseforshulan.personal_center.activity.DisclaimerActivity;
import com.evnotra.nurseforshulan.personal_center.activity.LoginActivity;
import com.evnotra.nurseforshulan.personal_center.activity.SealDealActivity;
import com.evnotra.nurseforshulan.personal_center.activity.SetNewPasswordActivity;
import com.evnotra.nurseforshulan.personal_center.activity.SettingActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: passwords, mobile, the version check, settings and about. */
public class AccountTest extends AppTestBase {

	/**
	 * Casts the view to EditText, so an id that names any other kind of view fails with
	 * ClassCastException.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void tap(Activity screen, int id) {
		// performClick runs the listener at once, but any work it starts over the network still
		// has to be awaited with waitFor.
		screen.findViewById(id).performClick();
	}

	/** The new password is set on a screen of SetNewPasswordActivity's kind; then sign-in takes it. */
	private void setNewPasswordAndSignIn(SetNewPasswordActivity screen, String mobile) {
		type(screen, R.id.edt_newPassword1, "abc12345");
		// The second entry differs from the first only in its last character, so the first finish
		// is rejected as a mismatch.
		type(screen, R.id.edt_newPassword2, "abc12346");
		tap(screen, R.id.btn_finish);
		// Read without waiting, because the mismatch is caught on the screen before any request is
		// made.
		assertEquals("两次密码输入不一致，请重新输入!", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.edt_newPassword2, "abc12345");
		tap(screen, R.id.btn_finish);
		// Reuses the intent from waitForStart, so the sign-in screen gets the extras the app put
		// on it.
		LoginPasswordActivity login = launch(LoginPasswordActivity.class, waitForStart(LoginPasswordActivity.class));
		StartTest.signIn(login, mobile, "abc12345");
		// Reaching the main screen shows that the server accepted the new password.
		waitForStart(MainActivity.class);
	}

	@Test
	public void forgotPasswordBySmsCode() {
		LoginPasswordActivity signIn = StartTest.startToSignIn();
		tap(signIn, R.id.tv_forget_password);
		LoginActivity forgot = launch(LoginActivity.class, waitForStart(LoginActivity.class));
		// Ten digits, one short, draw the length toast without sending anything.
		type(forgot, R.id.mobileEdit, "1380000000");
		tap(forgot, R.id.sendVerifyCodeBtn);
		assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
		type(forgot, R.id.mobileEdit, "13800000001");
		tap(forgot, R.id.sendVerifyCodeBtn);
		waitForToast("验证码已发送");
		// Picks a code that is sure to be wrong: if the back end sent 000000 it types 111111,
		// otherwise it types 000000.
		type(forgot, R.id.verifyCodeEdit, "000000".equals(backEnd.smsCode("13800000001", "MOBILE_FORGET_PASSWORD")) ? "111111" : "000000");
		tap(forgot, R.id.loginBtn);
		waitForToast("验证码错误");
		type(forgot, R.id.verifyCodeEdit, backEnd.smsCode("13800000001", "MOBILE_FORGET_PASSWORD"));
		tap(forgot, R.id.loginBtn);
		Intent next = waitForStart(SetNewPasswordActivity.class);
		// The mobile number travels under the extra key mobieNo.
		assertEquals("13800000001", next.getStringExtra("mobieNo"));
		setNewPasswordAndSignIn(launch(SetNewPasswordActivity.class, next), "13800000001");
	}

	@Test
	public void resetPasswordFromSettings() {
		StartTest.startSignedIn();
		SettingActivity settings = launch(SettingActivity.class);
		tap(settings, R.id.restoration_password);
		CheckVerificationPwActivity check = launch(CheckVerificationPwActivity.class, waitForStart(CheckVerificationPwActivity.class));
		// The number is shown with its middle four digits masked.
		assertEquals("当前手机号：138****0001", ((TextView) check.findViewById(R.id.tv_phone)).getText().toString());
		tap(check, R.id.btn_send_verify_code);
		// Sending is asynchronous, so the test waits until the back end holds a code for this
		// number and the forgot-password purpose.
		waitFor("code texted", () -> backEnd.smsCode("13800000001", "MOBILE_FORGET_PASSWORD") != null);
		type(check, R.id.et_verify_code, backEnd.smsCode("13800000001", "MOBILE_FORGET_PASSWORD"));
		tap(check, R.id.btn_login);
		Intent next = waitForStart(ForciblySetNewPasswordActivity.class);
		// Passing this screen to a helper typed SetNewPasswordActivity means the forced screen is
		// its subclass, so the same mismatch and sign-in steps apply.
		setNewPasswordAndSignIn(launch(ForciblySetNewPasswordActivity.class, next), "13800000001");
	}

	@Test
	public void changeMobileInTwoSteps() {
		StartTest.startSignedIn();
		ChangeMobileStep1Activity step1 = launch(ChangeMobileStep1Activity.class);
		tap(step1, R.id.old_verify_code_btn);
		// Step one checks the current number under the purpose MOBILE_RESET_MOBILENO_SELF; step
		// two uses MOBILE_RESET_MOBILENO for the new number.
		waitFor("code texted", () -> backEnd.smsCode("13800000001", "MOBILE_RESET_MOBILENO_SELF") != null);
		type(step1, R.id.old_verify_code_edit, backEnd.smsCode("13800000001", "MOBILE_RESET_MOBILENO_SELF"));
		tap(step1, R.id.next_step_btn);
		ChangeMobileStep2Activity step2 = launch(ChangeMobileStep2Activity.class, waitForStart(ChangeMobileStep2Activity.class));
		type(step2, R.id.new_mobile_edit, "1390000000");
		tap(step2, R.id.new_verify_code_btn);
		// A ten-digit number is refused before any code is requested.
		assertEquals("请填写正确的11位手机号", ShadowToast.getTextOfLatestToast());
		type(step2, R.id.new_mobile_edit, "13900000009");
		tap(step2, R.id.new_verify_code_btn);
		waitFor("code texted", () -> backEnd.smsCode("13900000009", "MOBILE_RESET_MOBILENO") != null);
		type(step2, R.id.new_verify_code_edit, backEnd.smsCode("13900000009", "MOBILE_RESET_MOBILENO"));
		tap(step2, R.id.submit_btn);
		// Success shows up in the cached user info, which is polled because the update follows the
		// server's answer.
		waitFor("new mobile cached", () -> "13900000009".equals(CacheUtil.getUserInfo().getMobile()));
		// Signing in with the new number and the unchanged password proves that the server moved
		// the account.
		StartTest.signIn(launch(LoginPasswordActivity.class), "13900000009", "nurse123");
		waitForStart(MainActivity.class);
	}

	@Test
	public void manualUpdateRefusesAnUnsignedDownload() {
		// Makes the shadow package manager report that this app may request package installs.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
		StartTest.startSignedIn();
		SettingActivity settings = launch(SettingActivity.class);
		tap(settings, R.id.rl_versionUpDate);
		// ProgressDialog is itself an AlertDialog, so it is excluded; this way the wait catches
		// the update prompt and not a progress dialog.
		waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("下载失败");
		// A failed download must leave no recovery.apk in the download folder.
		assertFalse(new File(Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + "/recovery.apk").exists());
	}

	@Test
	public void manualCheckSaysUpToDate() {
		// The back end reports 2.5.1, and the toast repeats it as the current version.
		backEnd.store.record("appVersion").put("version", "2.5.1");
		StartTest.startSignedIn();
		tap(launch(SettingActivity.class), R.id.rl_versionUpDate);
		waitForToast("当前已是最新版本：2.5.1");
	}

	@Test
	public void updateAtStartComparesVersionsPartByPart() {
		// 2.10.0 is newer than 2.5.1, though it sorts before it as text
		backEnd.store.record("appVersion").put("version", "2.10.0");
		StartTest.startSignedIn();
		// Version parts compare as numbers: 2 equals 2, then 10 beats 5, so the update screen must
		// start.
		waitForStart(TranslucentUpDateVersionActivity.class);
	}

	@Test
	public void weakPasswordMustBeResetAfterTheVersionCheck() {
		// Matching versions keep the update screen out of the way, so the forced reset comes next.
		backEnd.store.record("appVersion").put("version", "2.5.1");
		StartTest.signIn(StartTest.startToSignIn(), "13800000002", "123456");
		launch(MainActivity.class, waitForStart(MainActivity.class));
		Intent check = waitForStart(CheckVerificationPwActivity.class);
		// The extra named check, holding the value check, marks the screen as forced.
		assertEquals("check", check.getStringExtra("check"));
		CheckVerificationPwActivity screen = launch(CheckVerificationPwActivity.class, check);
		screen.onBackPressed();
		// Back is ignored, and the screen stays open until a new password is set.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void clearCacheEmptiesThePdfFolder() throws Exception {
		StartTest.startSignedIn();
		File pdf = new File(Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + "/pdf/a.pdf");
		pdf.getParentFile().mkdirs();
		// 2 × 1024 × 1024 zero bytes make exactly 2 MiB, which the size label shows as 2.0M.
		java.nio.file.Files.write(pdf.toPath(), new byte[2 * 1024 * 1024]);
		SettingActivity settings = launch(SettingActivity.class);
		assertEquals("2.0M", ((TextView) settings.findViewById(R.id.tv_cacheSize)).getText().toString());
		tap(settings, R.id.ll1);
		// The confirmation is the app's own AlertDialog class, not the platform one, hence the
		// cast.
		com.evnotra.nurseforshulan.ui.view.AlertDialog confirm = (com.evnotra.nurseforshulan.ui.view.AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getBtnPositive().performClick();
		// Read right after the click, so the clearing and the new label both happen within that
		// click on the main thread.
		assertEquals("0.0M", ((TextView) settings.findViewById(R.id.tv_cacheSize)).getText().toString());
		assertFalse(pdf.exists());
	}

	@Test
	public void aboutDisclaimerAndAgreementShowTheirText() {
		StartTest.startSignedIn();
		tap(launch(SettingActivity.class), R.id.rl_1);
		AboutQuanquanActivity about = launch(AboutQuanquanActivity.class, waitForStart(AboutQuanquanActivity.class));
		tap(about, R.id.ll_2);
		DisclaimerActivity disclaimer = launch(DisclaimerActivity.class, waitForStart(DisclaimerActivity.class));
		// The disclaimer text is filled in later, so the test polls for a known phrase.
		waitFor("disclaimer", () -> ((TextView) disclaimer.findViewById(R.id.tv_disclaimer)).getText().toString().contains("不能代替临床判断"));
		SealDealActivity deal = launch(SealDealActivity.class);
		android.webkit.WebView web = (android.webkit.WebView) deal.findViewById(R.id.wv_Deal_content);
		// The agreement is loaded as HTML data with a base URL, which the shadow WebView records.
		waitFor("agreement", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null
				&& shadowOf(web).getLastLoadDataWithBaseURL().data.contains("患者隐私保护"));
	}

	@Test
	public void logInAgainDialogOnlyLeadsToSignIn() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslucentToLoginActivity.class);
		Bundle extras = new Bundle();
		extras.putString("msg", "您的账号已在其他设备登录");
		intent.putExtras(extras);
		TranslucentToLoginActivity dialog = launch(TranslucentToLoginActivity.class, intent);
		assertEquals("您的账号已在其他设备登录", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
		// Back must neither close the dialog nor start any activity.
		dialog.onBackPressed();
		assertFalse(dialog.isFinishing());
		// nextStarted gives null when nothing was queued by the back press.
		assertNull(nextStarted());
		tap(dialog, R.id.tv_sure);
		// Only the confirm button ends the dialog and leads on to the sign-in screen.
		assertTrue(dialog.isFinishing());
		assertNotNull(waitForStart(LoginPasswordActivity.class));
	}
}
