/*
 * Tests AnalysisActivity for question 5 opened with answer index 1, the way MainActivity opens it.
 * The questions are first loaded from the stub server. Before a share, the screen shows only the
 * chosen answer. A share stores isShare, which makes this screen and any later one list every
 * answer with its analysis. Favourite, praise and hate each toggle on one click and off on the
 * next, and each change is written to the database, which the test reads back through stored().
 */
package com.rallalix.PsychTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;

import java.time.Duration;

public class AnalysisActivityTest extends AppTestBase {

	/** Opens the analysis of question 5 (智商测试) for the second answer, as MainActivity does. */
	private AnalysisActivity openAnalysis() throws Exception {
		// The server must be running before loadQuestions, so the welcome screen has it available.
		startServer();
		loadQuestions();
		Intent intent = new Intent(app, AnalysisActivity.class);
		// Index 1 is the second answer; it is the one shown as the user's choice below.
		intent.putExtra("i", 1);
		intent.putExtra("id", 5);
		return open(AnalysisActivity.class, intent);
	}

	private static int icon(AnalysisActivity analysis, int id) {
		// Robolectric records the resource id each drawable was built from, so the icon can be
		// compared with an R.drawable id.
		return shadowOf(((ImageView) analysis.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheChosenAnswerAndItsAnalysis() throws Exception {
		AnalysisActivity analysis = openAnalysis();
		assertEquals("智商测试", text(analysis, R.id.type_text));
		assertEquals("数字规律", text(analysis, R.id.title));
		assertEquals("32", text(analysis, R.id.user_analysis));
		assertEquals("32", text(analysis, R.id.content_answer_text));
		assertEquals("答对了，每个数都是前一个的两倍。", text(analysis, R.id.content_text));
		// Before a share, the second answer slot stays empty.
		assertEquals("", text(analysis, R.id.content_answer_text_1));

		analysis.findViewById(R.id.return_layout).performClick();
		assertTrue(analysis.isFinishing());
	}

	@Test
	public void shareListsEveryAnswerAndStaysShared() throws Exception {
		AnalysisActivity analysis = openAnalysis();
		analysis.findViewById(R.id.shareLayout).performClick();
		waitForDialog("提示");
		// The share result is checked in the database, not only on screen.
		assertEquals(1, stored(5).getIsShare());
		// After the share, answers carry the "选项：" prefix and the list includes the non-chosen
		// answer 20 and its analysis.
		assertEquals("选项：24", text(analysis, R.id.content_answer_text));
		assertEquals("选项：20", text(analysis, R.id.content_answer_text_2));
		assertEquals("再想想，规律不是每次加四。", text(analysis, R.id.content_text_2));

		// A new activity reads isShare back from the database, so the full list must appear
		// without another share.
		Intent again = new Intent(app, AnalysisActivity.class);
		again.putExtra("i", 1);
		again.putExtra("id", 5);
		AnalysisActivity later = open(AnalysisActivity.class, again);
		assertEquals("选项：20", text(later, R.id.content_answer_text_2));

		later.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(later.isFinishing());
	}

	@Test
	public void favouritePraiseAndHateToggleAndAreStored() throws Exception {
		AnalysisActivity analysis = openAnalysis();
		analysis.findViewById(R.id.collectLayout).performClick();
		assertEquals("取消收藏", text(analysis, R.id.collect));
		assertEquals(R.drawable.analysis_hadfav, icon(analysis, R.id.collectLayoutImageView));
		assertEquals(1, stored(5).getIsAnalysisCollected());

		analysis.findViewById(R.id.praiseLayout).performClick();
		// A praise shows the tv_one indicator, switches the icon and turns the count text red.
		assertEquals(View.VISIBLE, analysis.findViewById(R.id.tv_one).getVisibility());
		assertEquals(R.drawable.hadpraise, icon(analysis, R.id.praise_img));
		assertEquals(analysis.getResources().getColor(R.color.red), ((TextView) analysis.findViewById(R.id.praise_raise)).getCurrentTextColor());
		analysis.findViewById(R.id.hateLayout).performClick();
		assertEquals(View.VISIBLE, analysis.findViewById(R.id.tv_two).getVisibility());
		assertEquals(1, stored(5).getIsPraise());
		assertEquals(1, stored(5).getIsHate());
		// Advances the main looper's clock by one second; both indicators must be hidden again by
		// then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, analysis.findViewById(R.id.tv_one).getVisibility());
		assertEquals(View.GONE, analysis.findViewById(R.id.tv_two).getVisibility());

		// A second click on each of the three buttons undoes the first: the text, icon, colour and
		// all three stored flags go back to their off values.
		analysis.findViewById(R.id.collectLayout).performClick();
		analysis.findViewById(R.id.praiseLayout).performClick();
		analysis.findViewById(R.id.hateLayout).performClick();
		assertEquals("加入收藏", text(analysis, R.id.collect));
		assertEquals(R.drawable.hateimg, icon(analysis, R.id.hateImg));
		assertEquals(analysis.getResources().getColor(R.color.black), ((TextView) analysis.findViewById(R.id.hate_raise)).getCurrentTextColor());
		assertEquals(0, stored(5).getIsAnalysisCollected());
		assertEquals(0, stored(5).getIsPraise());
		assertEquals(0, stored(5).getIsHate());
	}
}
