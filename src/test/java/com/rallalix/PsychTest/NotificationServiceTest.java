/*
 * Drives NotificationService's background runner. The runner thread is found by its stack, and
 * each of its one-minute sleeps is ended early with an interrupt. Each tick waits until the runner
 * logs under the sleep tag and is asleep again. The test checks that the first tick stores
 * pushtime within a minute of now, and that a reply without content shows nothing and keeps the
 * old time. A push written to the stub server's file is notified with its text, the stored time
 * moves to the push's time, and the notification opens MainActivity on 全部测试.
 */
package com.rallalix.PsychTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.FLLibrary.XiaoNiMei.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class NotificationServiceTest extends AppTestBase {
	private Thread runner;

	/**
	 * Returns null while no thread has the runner class in its stack, so the caller retries until
	 * the service has started it.
	 */
	private static Thread findRunner() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (Arrays.stream(thread.getStackTrace()).anyMatch(e -> e.getClassName().endsWith("NotificationService$ServiceRunner"))) {
				return thread;
			}
		}
		return null;
	}

	private void waitAsleep() throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		// TIMED_WAITING means the runner is in a timed sleep. An interrupt then ends that sleep
		// instead of landing while the runner is working.
		while (runner.getState() != Thread.State.TIMED_WAITING) {
			assertTrue("runner busy", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	/** Ends the runner's one-minute sleeps early, one tick at a time, as its comment allows. */
	private void tick(int ticks) throws InterruptedException {
		for (int i = 0; i < ticks; i++) {
			// Counts the log lines under the tag before the interrupt, then waits for one more.
			// This shows the runner woke up and went through the loop.
			int logged = ShadowLog.getLogsForTag("Notification(sleepMinutes)").size();
			runner.interrupt();
			waitFor(() -> ShadowLog.getLogsForTag("Notification(sleepMinutes)").size() > logged);
			waitAsleep();
		}
	}

	private String pushtime() {
		return new DBHelper(app).getConfig("pushtime");
	}

	private int notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	@Test
	public void pollStoresTheTimestampThenNotifiesANewTextPush() throws Exception {
		File pushes = File.createTempFile("pushes", ".txt");
		startServer(pushes);
		loadQuestions();
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
		// This server log entry shows the service reported its start before the runner is looked
		// for.
		waitFor(() -> server.logHits.contains("appname=PsychTest&os=android&action=startservice"));
		waitFor(() -> (runner = findRunner()) != null);
		waitAsleep();

		tick(1);
		int now = Integer.parseInt(pushtime());
		// pushtime is stored in seconds since the epoch, so it is compared with the clock in
		// milliseconds divided by 1000.
		assertTrue(Math.abs(now - System.currentTimeMillis() / 1000) < 60);

		// The check at the tenth tick gets a reply without content: nothing is shown.
		tick(2);
		assertEquals(0, notifications());
		assertEquals(String.valueOf(now), pushtime());

		// The line's time is now + 5, later than the stored time, and its last field is the text
		// the notification must show.
		Files.write(pushes.toPath(), ((now + 5) + "\tp2\ttext\t今日新题：你的性格像哪种动物？\n").getBytes(StandardCharsets.UTF_8));
		tick(10);
		assertEquals(1, notifications());
		// The stored time moves to the push's time, and a later request to the server carries it
		// as pushtime.
		assertEquals(String.valueOf(now + 5), pushtime());
		assertTrue(server.logHits.contains("appname=PsychTest&os=android&action=getpush&pushtime=" + (now + 5)));
		// The notification is posted under id 1.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("心理测试", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("今日新题：你的性格像哪种动物？", notification.extras.getString(Notification.EXTRA_TEXT));
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(Notification.DEFAULT_ALL, notification.defaults);

		// The notification's intent, once opened, must show the first 全部测试 question.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		MainActivity main = open(MainActivity.class, open);
		assertEquals("全部测试", open.getStringExtra("type"));
		assertEquals("聚会上的你", ((android.widget.TextView) main.findViewById(R.id.title)).getText());

		// Destroys the service and wakes the runner from its sleep once more, and deletes the
		// temporary push file.
		service.destroy();
		runner.interrupt();
		pushes.delete();
	}
}
