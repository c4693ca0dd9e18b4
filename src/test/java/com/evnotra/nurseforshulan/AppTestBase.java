package com.evnotra.nurseforshulan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackEnd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in back end (stubs/server) on this machine, and offers
 * waiting for the app's HTTP callbacks, which arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected BackEnd backEnd;

	@Before
	public void startBackEnd() throws Exception {
		backEnd = new BackEnd().start();
	}

	@After
	public void stopBackEnd() {
		backEnd.stop();
	}

	/** Runs the main looper until the condition holds (20 s at most). */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	protected static <T extends Activity> T launch(Class<T> activity) {
		return Robolectric.buildActivity(activity).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits until the app starts an activity of the given class, and returns its intent. */
	protected static Intent waitForStart(final Class<? extends Activity> activity) {
		final Intent[] found = new Intent[1];
		waitFor("start of " + activity.getSimpleName(), () -> {
			Intent intent;
			while ((intent = nextStarted()) != null) {
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
					found[0] = intent;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	protected static void waitForToast(final String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Texts of the visible TextViews under the view, in layout order. */
	protected static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
