package com.rallalix.PsychTest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.widget.TextView;

import com.rallalix.PsychTest.entity.QuestionEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.server.PsychServer;

/**
 * Runs each test on a freshly started app: Robolectric creates MainApp anew, and the question
 * singletons that a real process would lose are dropped too.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected PsychServer server;
	protected MainApp app;

	@Before
	public void restartApp() throws Exception {
		app = MainApp.getInstance();
		restartProcess();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** What a new process of the app starts with: no question in memory, the stored data kept. */
	protected void restartProcess() throws Exception {
		for (Class<?> type : new Class<?>[] {QuestionManager.class, MyIndex.class, MyCursor.class}) {
			for (Field field : type.getDeclaredFields()) {
				if (field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		app.questionManager = QuestionManager.getInstance();
		app.questionManager.init(app);
	}

	protected void startServer(File pushes) throws Exception {
		server = new PsychServer(PsychServer.PORT, new File("stubs/server/questions.xml"), pushes);
		server.start();
	}

	protected void startServer() throws Exception {
		startServer(new File("stubs/server/pushes.txt"));
	}

	/** Runs the main looper, with real waits for background threads, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Starts WelcomeActivity as AppOnForeground does, and waits until it closes. */
	protected WelcomeActivity loadQuestions() throws InterruptedException {
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(welcome::isFinishing);
		return welcome;
	}

	/** The next intent that the activity started for the given screen, skipping the others. */
	protected static Intent started(Activity from, Class<?> screen) {
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
			assertTrue("no start of " + screen.getSimpleName(), intent != null);
		} while (!intent.getComponent().getClassName().equals(screen.getName()));
		return intent;
	}

	/** Waits until the newest dialog shows with this hint. */
	protected static void waitForDialog(String hint) throws InterruptedException {
		waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.hint_text);
			return text != null && dialog.isShowing() && text.getText().toString().equals(hint);
		});
	}

	/** The question as stored in the database, not as held in memory. */
	protected QuestionEntity stored(int id) {
		return new QuestionService(app).getCurrentIdQuestion(id);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Starts the activity of an intent that the app started, as the host would. */
	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
