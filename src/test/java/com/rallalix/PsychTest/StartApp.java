/*
 * Follows a launch from the launcher intent through Welcome to FirstPage, and runs each
 * WelcomeActivity that FirstPage started until it finishes. It then prints the visible texts of
 * the front page, how many times the loader started and how many questions are loaded.
 */
package com.rallalix.PsychTest;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its launcher does and prints what is in front. Not part of the test run:
 * mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

	/**
	 * Walks the view tree depth first, in child order, adding the text of each visible TextView.
	 */
	private static void texts(View view, List<String> out) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void start() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
		System.out.println("Started " + launch.getComponent().getShortClassName() + " (" + app.getString(R.string.app_name) + ")");
		waitFor(welcome::isFinishing);
		FirstPage first = open(FirstPage.class, started(welcome, FirstPage.class));
		int welcomeStarts = 0;
		// Each getNextStartedActivity call takes one intent off the queue, so the loop drains
		// every start FirstPage made; only WelcomeActivity intents are opened, each awaited until
		// it finishes.
		for (Intent intent; (intent = shadowOf(first).getNextStartedActivity()) != null;) {
			if (intent.getComponent().getClassName().equals(WelcomeActivity.class.getName())) {
				welcomeStarts++;
				WelcomeActivity loading = open(WelcomeActivity.class, intent);
				waitFor(loading::isFinishing);
			}
		}
		List<String> shown = new ArrayList<String>();
		texts(first.getWindow().getDecorView(), shown);
		System.out.println("In front: " + first.getClass().getSimpleName() + " " + shown);
		System.out.println("WelcomeActivity started " + welcomeStarts + " time(s); questions loaded: "
				+ app.questionManager.questions.size());
	}
}
