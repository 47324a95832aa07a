/*
 * Tests MainActivity as opened from a FirstPage entry after the questions are loaded from the stub
 * server. It checks the question, answer list, answer choice and submit to AnalysisActivity, each
 * with its stored state. It also covers next and previous, where next shows a wait dialog, fetches
 * more questions when needed and skips answered ones, plus the server-down and end-of-list
 * dialogs, swipes and flings. The last test covers the favourite, share, settings, picture and
 * back buttons.
 */
package com.rallalix.PsychTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

	/**
	 * Kept so a test can replay the lifecycle of leaving for another screen and coming back.
	 */
	private ActivityController<MainActivity> viewer;

	/** Opens the entry of FirstPage that carries the label, after the questions are loaded. */
	private MainActivity openFromFirstPage(int entry) throws Exception {
		startServer();
		loadQuestions();
		FirstPage first = open(FirstPage.class, new Intent());
		first.findViewById(entry).performClick();
		// Built from the intent FirstPage really started, so the activity gets that entry's type
		// and count extras.
		viewer = Robolectric.buildActivity(MainActivity.class, started(first, MainActivity.class)).setup();
		return viewer.get();
	}

	private void next(MainActivity main, String title) throws Exception {
		main.findViewById(R.id.nextimg).performClick();
		// Right after the click, the newest dialog is the wait dialog; it must be showing now and
		// must be closed once the new title appears.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		waitFor(() -> text(main, R.id.title).equals(title));
		assertFalse(wait.isShowing());
	}

	private static void tapAnswer(MainActivity main, int position) {
		ListView answers = main.findViewById(R.id.anwsers);
		// Passes the row's view, its position and an id equal to the position, as a real tap on
		// that row would.
		answers.performItemClick(answers.getChildAt(position), position, position);
	}

	@Test
	public void viewerShowsPicksAndSubmitsAnAnswer() throws Exception {
		MainActivity main = openFromFirstPage(R.id.love_layout);
		assertEquals("爱情测试", text(main, R.id.type_text));
		assertEquals("约会地点", text(main, R.id.title));
		assertEquals("第一次约会，你最想去哪里？", text(main, R.id.content_text));
		ListView answers = main.findViewById(R.id.anwsers);
		assertEquals(3, answers.getAdapter().getCount());
		assertEquals("热闹的游乐园", ((TextView) answers.getAdapter().getView(1, null, answers)).getText());
		// A positive height means the list was given a fixed height rather than left at wrap or
		// match.
		assertTrue(answers.getLayoutParams().height > 0);

		tapAnswer(main, 1);
		// The chosen row switches to the pink circle background, and the choice (index 1) is
		// written to the database at once.
		assertEquals(R.drawable.entire_circlr_pink, shadowOf(answers.getAdapter().getView(1, null, answers).getBackground()).getCreatedFromResId());
		assertEquals(1, stored(3).getUserAnswer());

		main.findViewById(R.id.state_button_layout).performClick();
		Intent analysis = started(main, AnalysisActivity.class);
		assertEquals(3, analysis.getIntExtra("id", 0));
		assertEquals(1, analysis.getIntExtra("i", 0));
		// Submitting sets answerState to 1 and opens the analysis for question 3 with the chosen
		// index.
		assertEquals(1, stored(3).getAnswerState());
		// Back from the analysis screen.
		viewer.pause().stop().restart().start().resume();
		assertEquals("查看结果", text(main, R.id.state_button_text));

		// Once submitted, the answer no longer changes.
		tapAnswer(main, 2);
		assertEquals(1, stored(3).getUserAnswer());
	}

	@Test
	public void submitWithoutAnAnswerShowsTheSelectionDialog() throws Exception {
		MainActivity main = openFromFirstPage(R.id.socol_layout);
		main.findViewById(R.id.state_button_layout).performClick();
		waitForDialog("请先选择答案");
		// The newest start, if any, is not the analysis screen.
		Intent newest = shadowOf(main).getNextStartedActivity();
		// Another screen may have been started, but never AnalysisActivity, since no answer was
		// chosen.
		assertTrue(newest == null || !newest.getComponent().getClassName().equals(AnalysisActivity.class.getName()));
		assertEquals(0, stored(1).getAnswerState());
	}

	@Test
	public void nextLoadsMoreSkipsAnsweredAndEndsWithAllSeen() throws Exception {
		MainActivity main = openFromFirstPage(R.id.love_layout);
		// This type starts with one question, so this first next must load more from the server
		// before 吵架之后 appears.
		next(main, "吵架之后");
		tapAnswer(main, 0);
		main.findViewById(R.id.state_button_layout).performClick();

		// Going back returns to 约会地点. The next presses then skip the answered 吵架之后 and show the
		// two remaining questions.
		main.findViewById(R.id.lastimg).performClick();
		waitFor(() -> text(main, R.id.title).equals("约会地点"));
		next(main, "理想的礼物");
		next(main, "心动瞬间");
		main.findViewById(R.id.nextimg).performClick();
		waitForDialog("题库被你看光啦~");
		// After the dialog, the in-memory index holds all four questions of this type.
		assertEquals(4, MyIndex.getInstance().get("爱情测试").size());
	}

	@Test
	public void nextWithTheServerDownShowsTheFailureDialog() throws Exception {
		MainActivity main = openFromFirstPage(R.id.occupation_layout);
		// Server down before the next press, so the fetch for more questions fails and shows the
		// failure dialog.
		stopServer();
		main.findViewById(R.id.nextimg).performClick();
		waitForDialog("遇到问题啦");
	}

	/**
	 * Sends a press at x = from and a release at x = to 40 ms later on the middle area. From 500
	 * to 290 is a 210 px move left, which goes forward. From 100 to 400 is a move right, which
	 * goes back.
	 */
	private static void swipe(MainActivity main, float from, float to) {
		android.view.View middle = main.findViewById(R.id.main_layout_middle);
		long t = SystemClock.uptimeMillis();
		middle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
		middle.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 310, 0));
	}

	@Test
	public void swipesMoveOnAndBack() throws Exception {
		MainActivity main = openFromFirstPage(R.id.whole_test);
		assertEquals("聚会上的你", text(main, R.id.title));
		swipe(main, 500, 290);
		waitFor(() -> text(main, R.id.title).equals("选一种颜色"));
		swipe(main, 100, 400);
		waitFor(() -> text(main, R.id.title).equals("聚会上的你"));
	}

	@Test
	public void backwardFlingAtTheFirstQuestionShowsTheNotice() throws Exception {
		MainActivity main = openFromFirstPage(R.id.whole_test);
		long t = SystemClock.uptimeMillis();
		// These events go to the activity's own onTouchEvent: a 400 px move right in 40 ms at the
		// first question must show the first-record notice.
		main.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		main.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 300, 0));
		main.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 500, 300, 0));
		waitForDialog("当前为第一条记录~");
	}

	@Test
	public void favouriteShareAndTheOtherButtons() throws Exception {
		MainActivity main = openFromFirstPage(R.id.fun_layout);
		main.findViewById(R.id.collection_button_layout).performClick();
		assertEquals("取消收藏", text(main, R.id.collection_button_text));
		assertEquals(1, stored(6).getIsCollected());
		main.findViewById(R.id.collection_button_layout).performClick();
		assertEquals("加入收藏", text(main, R.id.collection_button_text));
		assertEquals(0, stored(6).getIsCollected());

		// A share on an analysis screen opened since leaves no listener behind for this one.
		Intent other = new Intent(app, AnalysisActivity.class);
		other.putExtra("i", 1);
		other.putExtra("id", 5);
		// A share on the other screen happens first, so the help button on this screen must store
		// isShare for question 6 by itself.
		open(AnalysisActivity.class, other).findViewById(R.id.shareLayout).performClick();
		main.findViewById(R.id.help_button_layout).performClick();
		waitForDialog("提示");
		assertEquals(1, stored(6).getIsShare());

		main.findViewById(R.id.setting_image).performClick();
		started(main, MySetting.class);
		main.findViewById(R.id.content_image).performClick();
		// The picture opens the full-screen viewer with the question's picture URL from the stub
		// server.
		assertEquals("http://127.0.0.1:18080/img/triangle.jpg", started(main, FullscreenPicview.class).getStringExtra("url"));
		main.findViewById(R.id.back_image).performClick();
		assertTrue(main.isFinishing());
	}
}
