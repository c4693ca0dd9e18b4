package com.evnotra.nurseforshulan;

import android.app.Activity;
import android.content.Intent;

import com.evnotra.nurseforshulan.activity.LoginPasswordActivity;
import com.evnotra.nurseforshulan.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the stand-in back end, launches the
 * launcher activity, follows the start and prints the screen the app lands on. With
 * -Dstart.mobile and -Dstart.password it signs in on the way.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		LoginPasswordActivity login = StartTest.startToSignIn();
		Activity screen = login;
		String mobile = System.getProperty("start.mobile");
		if (mobile != null) {
			ShadowToast.reset();
			StartTest.signIn(login, mobile, System.getProperty("start.password", ""));
			// the main tabs, or the toast of a refused sign-in (the screen stays)
			final Intent[] main = new Intent[1];
			waitFor("the sign-in's answer", () -> {
				for (Intent next = nextStarted(); next != null && main[0] == null; next = nextStarted()) {
					main[0] = next.getComponent().getClassName().equals(MainActivity.class.getName()) ? next : null;
				}
				return main[0] != null || ShadowToast.getTextOfLatestToast() != null;
			});
			if (main[0] != null) {
				print(launch(MainActivity.class, main[0]));
				screen = StartTest.openTab(0);
			} else {
				System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
		print(screen);
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		for (String text : visibleTexts(screen.getWindow().getDecorView())) {
			System.out.println("   " + text);
		}
	}
}
