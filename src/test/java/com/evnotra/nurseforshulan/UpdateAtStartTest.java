package com.evnotra.nurseforshulan;

import android.content.Intent;

import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.activity.translucent.TranslucentUpDateVersionActivity;
import com.evnotra.nurseforshulan.utils.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update offered at start. Alone in its class: the download folder (a constant) and the file
 * provider's roots are both fixed by the first test of a JVM, so they match only there.
 */
public class UpdateAtStartTest extends AppTestBase {

	@Test
	public void updateOfferedAtStartDownloadsAndInstalls() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
		StartTest.startSignedIn();
		Intent offer = waitForStart(TranslucentUpDateVersionActivity.class);
		assertEquals("no", offer.getStringExtra("yes"));
		TranslucentUpDateVersionActivity update = launch(TranslucentUpDateVersionActivity.class, offer);
		update.findViewById(R.id.tv_confirm).performClick();
		waitFor("install intent", () -> {
			Intent intent = nextStarted();
			return intent != null && Intent.ACTION_VIEW.equals(intent.getAction())
					&& "application/vnd.android.package-archive".equals(intent.getType());
		});
		File apk = new File(Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + "/recovery.apk");
		assertTrue(apk.length() > 0);
		assertTrue(MainActivity.MAIN_ACTIVITY.isFinishing());
	}

}
