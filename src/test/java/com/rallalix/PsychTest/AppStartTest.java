/*
 * Checks what a fresh app start does: logging is on, ClientLog has its app name and version, and
 * NotificationService is started before any activity runs. The test then builds Welcome from the
 * package's launch intent and waits until it finishes. The next screen it must have started is
 * FirstPage.
 */
package com.rallalix.PsychTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rallalix.PsychTest.utility.ClientLog;
import com.rallalix.PsychTest.utility.ZLog;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends AppTestBase {

	@Test
	public void appStartsAndSplashOpensFirstPage() throws Exception {
		assertTrue(ZLog.logState);
		assertEquals("puzzlexinliceshi", ClientLog.getAppname());
		assertEquals("1.0", ClientLog.getAppversion());
		// No activity has been built yet, so this service start can only come from creating the
		// application.
		assertEquals(NotificationService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// The intent carries the launcher's action and category, as a tap on the app icon would.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
		waitFor(welcome::isFinishing);
		assertEquals(FirstPage.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}
