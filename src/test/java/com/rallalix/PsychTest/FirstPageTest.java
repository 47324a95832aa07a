/*
 * Tests FirstPage. Each of the seven entries starts MainActivity with its type name and count:
 * 全部测试 uses 10, and the others use 1 to 6 in the order listed. The settings icon opens MySetting.
 * A back press shows a toast, and only a second press within 2 s of the one before closes the
 * screen.
 */
package com.rallalix.PsychTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class FirstPageTest extends AppTestBase {

	private static void back(FirstPage first) {
		// Sends a full key press, down then up, as a hardware back key does.
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void entriesOpenTheirTestsAndBackTwiceLeaves() {
		// The banner switch is stored beforehand so the test can see whether opening the page
		// clears it.
		app.getSharedPreferences("applistData", Context.MODE_PRIVATE).edit().putString("banner_switch", "1").commit();
		FirstPage first = open(FirstPage.class, new Intent());
		// The config read hands over no switches, so none is kept.
		assertFalse(app.getSharedPreferences("applistData", Context.MODE_PRIVATE).contains("banner_switch"));

		int[] entries = {R.id.whole_test, R.id.socol_layout, R.id.sex_layout, R.id.love_layout,
				R.id.occupation_layout, R.id.intellectual_layout, R.id.fun_layout};
		String[] types = {"全部测试", "社交测试", "性格测试", "爱情测试", "职业测试", "智商测试", "趣味测试"};
		// Each count goes with the type at the same index; all tests use 10, as in Utility's URL
		// builder.
		int[] counts = {10, 1, 2, 3, 4, 5, 6};
		for (int i = 0; i < entries.length; i++) {
			first.findViewById(entries[i]).performClick();
			Intent intent = started(first, MainActivity.class);
			assertEquals(types[i], intent.getStringExtra("type"));
			assertEquals(counts[i], intent.getIntExtra("count", 0));
		}
		first.findViewById(R.id.setting_image).performClick();
		started(first, MySetting.class);

		// Robolectric's clock starts at 1970, where the code's last press also starts: let it run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The first press only shows the toast; the screen stays open.
		back(first);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(first.isFinishing());
		// More than 2 s later a press asks again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// Clears the earlier toast so the next assertion sees the toast from this press and not
		// the old one.
		ShadowToast.reset();
		back(first);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(first.isFinishing());
		// This press comes within 2 s of the one before, so the screen closes.
		back(first);
		assertTrue(first.isFinishing());
	}
}
