/*
 * Drives the settings screen and the screens it opens under Robolectric, with questions loaded
 * from the local PsychServer. Each settings row opens its page or shows a toast, and leaving
 * settings sets the back preference that MainActivity then clears. The favourites and test-result
 * lists show their empty text or one row per entry. The detail screen submits an answer, shares
 * and toggles its favourite state. The helpers open screens by intent and build list rows straight
 * from the adapter.
 */
package com.rallalix.PsychTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallalix.PsychTest.entity.QuestionEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

public class SettingsScreensTest extends AppTestBase {

	/**
	 * Loads the questions first so the lists have data, then reaches settings through FirstPage's
	 * settings image and opens the intent that click started.
	 */
	private MySetting openSettings() throws Exception {
		startServer();
		loadQuestions();
		FirstPage first = open(FirstPage.class, new Intent());
		first.findViewById(R.id.setting_image).performClick();
		return open(MySetting.class, started(first, MySetting.class));
	}

	/**
	 * Extras "type" and "count" pick what MainActivity shows; count follows the numbering
	 * PsychServer uses, e.g. 3 for 爱情测试 and 5 for 智商测试.
	 */
	private MainActivity openType(String type, int count) {
		Intent intent = new Intent(app, MainActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("count", count);
		return open(MainActivity.class, intent);
	}

	/**
	 * Builds the row at position from the adapter with no view to reuse, so its texts can be read
	 * without laying out the list; the list must be visible first.
	 */
	private static View row(Activity activity, int position) {
		ListView list = activity.findViewById(R.id.collection_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		return list.getAdapter().getView(position, null, list);
	}

	private static int rows(Activity activity) {
		return ((ListView) activity.findViewById(R.id.collection_list)).getAdapter().getCount();
	}

	@Test
	public void settingsRowsOpenTheirScreensAndReturnMarksTheRedraw() throws Exception {
		MySetting setting = openSettings();
		setting.findViewById(R.id.my_collection).performClick();
		started(setting, MyCollection.class);
		setting.findViewById(R.id.text_result_layout).performClick();
		started(setting, MyTestActivity.class);
		setting.findViewById(R.id.ads_of_baidu_layout).performClick();
		started(setting, AdsOfBaiDuActivity.class);
		setting.findViewById(R.id.communication).performClick();
		// The feedback row ends in FeedbackAgent, which here only toasts that feedback is
		// unavailable.
		assertEquals("意见反馈暂不可用", ShadowToast.getTextOfLatestToast());
		setting.findViewById(R.id.clean).performClick();
		assertEquals("清除缓存MB", ShadowToast.getTextOfLatestToast());

		setting.findViewById(R.id.return_view).performClick();
		assertTrue(setting.isFinishing());
		assertTrue(app.getSharedPreferences("isFromBack", Context.MODE_PRIVATE).getBoolean("back", false));
		openType("全部测试", 10);
		// The default true means this passes only if MainActivity wrote false, not merely left the
		// key unset.
		assertFalse(app.getSharedPreferences("isFromBack", Context.MODE_PRIVATE).getBoolean("back", true));
	}

	@Test
	public void favouritesListTheFavouriteQuestionsOrSayThereAreNone() throws Exception {
		MySetting setting = openSettings();
		setting.findViewById(R.id.my_collection).performClick();
		MyCollection empty = open(MyCollection.class, started(setting, MyCollection.class));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_colleciton).getVisibility());
		assertEquals("您还没有收藏哦", text(empty, R.id.no_colleciton));

		// Pressing the favourite button on the 爱情测试 screen favourites the question it shows,
		// question 3, the only one then in the list.
		openType("爱情测试", 3).findViewById(R.id.collection_button_layout).performClick();
		setting.findViewById(R.id.my_collection).performClick();
		MyCollection favourites = open(MyCollection.class, started(setting, MyCollection.class));
		// INVISIBLE, not GONE, is what the list screen sets once favourites exist.
		assertEquals(View.INVISIBLE, favourites.findViewById(R.id.no_colleciton).getVisibility());
		assertEquals(1, rows(favourites));
		View row = row(favourites, 0);
		assertEquals("第一次约会，你最想去哪里？", ((TextView) row.findViewById(R.id.question)).getText());
		row.findViewById(R.id.item_root).performClick();
		assertEquals(3, started(favourites, DetailedQuestionView.class).getIntExtra("questionID", 0));
	}

	@Test
	public void favouriteDetailSubmitsSharesAndToggles() throws Exception {
		startServer();
		loadQuestions();
		// Marking question 2 as a favourite before the screen opens makes its button read 取消收藏 and
		// lets the last click turn it off.
		QuestionEntity question = app.questionManager.getQuestionByID(2);
		question.setIsCollected(1);
		Intent intent = new Intent(app, DetailedQuestionView.class);
		intent.putExtra("questionID", 2);
		DetailedQuestionView detail = open(DetailedQuestionView.class, intent);
		assertEquals("选一种颜色", text(detail, R.id.title));
		assertEquals("取消收藏", text(detail, R.id.collection_button_text));

		detail.findViewById(R.id.state_button_layout).performClick();
		waitForDialog("请先选择答案");

		ListView answers = detail.findViewById(R.id.anwsers);
		assertEquals(3, answers.getAdapter().getCount());
		// Without a chosen answer the submit above only showed a dialog; with position 2 chosen it
		// goes on to AnalysisActivity for question 2.
		answers.performItemClick(null, 2, 2);
		detail.findViewById(R.id.state_button_layout).performClick();
		Intent analysis = started(detail, AnalysisActivity.class);
		assertEquals(2, analysis.getIntExtra("id", 0));
		AnalysisActivity shown = open(AnalysisActivity.class, analysis);
		assertEquals("纯净的白色", text(shown, R.id.user_analysis));
		QuestionEntity stored = stored(2);
		assertEquals(1, stored.getAnswerState());
		assertEquals(2, stored.getUserAnswer());

		// UMSocialService.openShare reports a successful WeChat post, code 200, to its listeners
		// at once, which is how isShare becomes 1 here.
		detail.findViewById(R.id.help_button_layout).performClick();
		waitForDialog("提示");
		assertEquals(1, stored(2).getIsShare());

		detail.findViewById(R.id.collection_button_layout).performClick();
		assertEquals("加入收藏", text(detail, R.id.collection_button_text));
		assertEquals(0, stored(2).getIsCollected());
		detail.findViewById(R.id.return_view).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void testResultsListAnsweredQuestionsWithTheirAnalysis() throws Exception {
		MySetting setting = openSettings();
		setting.findViewById(R.id.text_result_layout).performClick();
		MyTestActivity empty = open(MyTestActivity.class, started(setting, MyTestActivity.class));
		assertEquals("您还没有测试结果哦，快去做测试吧", text(empty, R.id.no_colleciton));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_colleciton).getVisibility());

		MainActivity main = openType("智商测试", 5);
		ListView answers = main.findViewById(R.id.anwsers);
		// Chooses answer 1 of question 5 and submits it, giving the single entry the results list
		// then shows with that answer's analysis.
		answers.performItemClick(null, 1, 1);
		main.findViewById(R.id.state_button_layout).performClick();
		setting.findViewById(R.id.text_result_layout).performClick();
		MyTestActivity results = open(MyTestActivity.class, started(setting, MyTestActivity.class));
		assertEquals(1, rows(results));
		View row = row(results, 0);
		assertEquals("答对了，每个数都是前一个的两倍。", ((TextView) row.findViewById(R.id.question)).getText());
		row.findViewById(R.id.item_root).performClick();
		Intent analysis = started(results, AnalysisActivity.class);
		assertEquals(5, analysis.getIntExtra("id", 0));
		assertEquals(1, analysis.getIntExtra("i", 0));
	}

	@Test
	public void answeredQuestionsOfOneBatchAreAllListedAndSharedOnesShowEveryAnalysis() throws Exception {
		startServer();
		loadQuestions();
		// One Date for all three, so their times tie exactly; the results list must still show
		// each answered question.
		Date sameMillisecond = new Date();
		for (int id : new int[] {11, 17, 23}) {
			QuestionEntity question = app.questionManager.getQuestionByID(id);
			question.coll_date = sameMillisecond;
			question.setUserAnswer(0);
			question.setAnswerState(1);
		}
		// Only 17 is shared, and the row at position 1 is expected to show the analysis of every
		// answer as a bracketed list.
		app.questionManager.getQuestionByID(17).setIsShare(1);
		Intent intent = new Intent(app, MyTestActivity.class);
		MyTestActivity results = open(MyTestActivity.class, intent);
		assertEquals(3, rows(results));
		assertEquals("[答对了，圆只有一条曲线，没有直边。, 这样想也有道理，圆由一条曲线围成。, 这是一种数学上的理解，也算有想法。]",
				((TextView) row(results, 1).findViewById(R.id.question)).getText());
	}
}
