/*
 * Exercises question loading against a local PsychServer. A first start fetches questions over
 * HTTP, and a restart with the server stopped still finds them. A server that is down or sends
 * malformed XML leaves nothing loaded. loadFromServerType answers 0 when it loaded, -1 when none
 * are left and 5 when the request or its parsing fails. Back-to-back next calls share one load,
 * and the loader screen reappears only after the app was in the background.
 */
package com.rallalix.PsychTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import stubs.server.PsychServer;

public class QuestionLoadingTest extends AppTestBase {

	@Test
	public void firstStartLoadsFromServerAndLaterStartsFromDatabase() throws Exception {
		startServer();
		loadQuestions();
		// The general batch (one question of each type), then the rest of 智商测试 and 趣味测试.
		assertEquals(12, app.questionManager.questions.size());
		assertEquals(12, new QuestionService(app).getAllQuestions().size());
		assertEquals(12, MyIndex.getInstance().get("全部测试").size());
		assertEquals(4, MyIndex.getInstance().get("智商测试").size());
		assertEquals(4, MyIndex.getInstance().get("趣味测试").size());
		assertEquals(1, MyIndex.getInstance().get("爱情测试").size());

		stopServer();
		// With the server stopped, the same 12 questions and index counts after the restart can
		// only come from what the first start stored.
		restartProcess();
		loadQuestions();
		assertEquals(12, app.questionManager.questions.size());
		assertEquals(4, MyIndex.getInstance().get("智商测试").size());
		assertEquals(12, MyIndex.getInstance().get("全部测试").size());
	}

	/** A question server whose reply does not parse. */
	private void startBrokenServer() throws Exception {
		File broken = File.createTempFile("questions", ".xml");
		broken.deleteOnExit();
		// The closing tag </titl> does not match <title>, so the reply is not well-formed XML; the
		// server reads this file on each request and serves the puzzle unchanged inside <puzzles>.
		Files.write(broken.toPath(), "<puzzle><id>30</id><type>社交测试</type><title>t</titl></puzzle>".getBytes("UTF-8"));
		server = new PsychServer(PsychServer.PORT, broken, new File("stubs/server/pushes.txt"));
		server.start();
	}

	@Test
	public void serverDownOrABrokenReplyClosesHavingLoadedNothing() throws Exception {
		// No server has been started yet, so this load has nothing to reach.
		loadQuestions();
		assertEquals(0, app.questionManager.questions.size());
		assertEquals(0, MyIndex.getInstance().get("全部测试").size());
		startBrokenServer();
		loadQuestions();
		assertEquals(0, app.questionManager.questions.size());
	}

	@Test
	public void typeLoadReportsLoadedNoneLeftAndNetworkFailure() throws Exception {
		startServer();
		loadQuestions();
		assertEquals(0, app.questionManager.loadFromServerType("性格测试", 2));
		// The first call for 性格测试 returned 0; asking again for the same type gets -1, meaning none
		// are left.
		assertEquals(-1, app.questionManager.loadFromServerType("性格测试", 2));
		// A good load after a -1 reports 0 again, and indexes each new question once.
		assertEquals(0, app.questionManager.loadFromServerType("社交测试", 1));
		assertEquals(4, MyIndex.getInstance().get("社交测试").size());
		assertEquals(4, MyIndex.getInstance().get("性格测试").size());
		stopServer();
		assertEquals(5, app.questionManager.loadFromServerType("爱情测试", 3));
		// A reply that does not parse fails the same way.
		startBrokenServer();
		assertEquals(5, app.questionManager.loadFromServerType("社交测试", 1));
	}

	@Test
	public void aSecondNextDuringTheFirstsLoadWaitsForIt() throws Exception {
		startServer();
		loadQuestions();
		// Two calls in a row with no wait between, so the second starts while the first may still
		// be loading.
		app.questionManager.next("爱情测试", 3);
		app.questionManager.next("爱情测试", 3);
		// Each call moves on once, and the love questions left are loaded once.
		waitFor(() -> app.questionManager.getCursor("爱情测试") == 2);
		assertEquals(4, MyIndex.getInstance().get("爱情测试").size());
	}

	@Test
	public void loaderStartsAtTheFirstScreenAndOnReturnFromTheBackgroundOnly() throws Exception {
		// setup() runs create, start and resume, and creation is expected to start
		// WelcomeActivity.
		ActivityController<FirstPage> first = Robolectric.buildActivity(FirstPage.class).setup();
		started(first.get(), WelcomeActivity.class);
		// Covered by another of its own screens, the app stays in the foreground.
		first.pause().stop().restart().start().resume();
		assertNull(shadowOf(first.get()).getNextStartedActivity());

		// Reporting the app's process as IMPORTANCE_CACHED makes the ActivityManager shadow say
		// the app is in the background, so the next resume counts as a return from it and starts
		// WelcomeActivity.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		first.pause().stop().restart().start().resume();
		Intent loader = shadowOf(first.get()).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), loader.getComponent().getClassName());
	}
}
