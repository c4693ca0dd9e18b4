package com.evnotra.nurseforshulan;

import android.app.Activity;

import com.evnotra.nurseforshulan.activity.LoginPasswordActivity;
import com.evnotra.nurseforshulan.activity.MainActivity;

import org.junit.Test;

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
			StartTest.signIn(login, mobile, System.getProperty("start.password", ""));
			MainActivity main = launch(MainActivity.class, waitForStart(MainActivity.class));
			print(main);
			screen = StartTest.openTab(0);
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
