/*
 * Tests the SexType category list, which is opened with a type name and its count after the
 * questions are loaded. The tests cover the first batch, loading more through the XListView
 * footer, the end-of-list dialog and opening a row in MainActivity. They also cover appending to
 * the whole list without duplicates, a load-more that fails while the server is down, and
 * restoring a saved scroll position from shared preferences.
 */
package com.rallalix.PsychTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.rallalix.PsychTest.Sex.SexType;

import org.junit.Test;

public class CategoryListTest extends AppTestBase {

	private SexType openList(String type, int count) throws Exception {
		startServer();
		loadQuestions();
		Intent intent = new Intent(app, SexType.class);
		intent.putExtra("type", type);
		intent.putExtra("count", count);
		return open(SexType.class, intent);
	}

	private static XListView list(SexType sexType) {
		return sexType.findViewById(R.id.collection_list1);
	}

	/** The question rows, without the footer. */
	private static int rows(SexType sexType) {
		// The adapter's count includes the load-more footer, so the footer count is subtracted.
		// For example, one question plus one footer gives 2 - 1 = 1.
		return list(sexType).getAdapter().getCount() - list(sexType).getFooterViewsCount();
	}

	private static void loadMore(SexType sexType) {
		ListView list = list(sexType);
		// The last adapter position is the footer, and getView returns that same footer view, so
		// clicking it runs the XListView listener that calls onLoadMore.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	@Test
	public void listsTheTypeLoadsMoreAndOpensAQuestion() throws Exception {
		SexType sexType = openList("爱情测试", 3);
		assertEquals("爱情测试", ((TextView) sexType.findViewById(R.id.mytype)).getText());
		assertEquals(1, rows(sexType));
		ListView list = list(sexType);
		assertEquals("约会地点", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.type_text)).getText());

		loadMore(sexType);
		// The load-more request runs in the background; the one initial row of this type grows to
		// 4.
		waitFor(() -> rows(sexType) == 4);
		assertEquals(9, ((com.rallalix.PsychTest.entity.QuestionEntity) list.getAdapter().getItem(1)).getId());
		loadMore(sexType);
		// A second load-more that finds nothing new shows the end-of-list dialog and leaves the
		// rows at 4.
		waitForDialog("题库被你看光啦~");
		assertEquals(4, rows(sexType));

		list.getAdapter().getView(2, null, list).findViewById(R.id.item_root).performClick();
		Intent main = started(sexType, MainActivity.class);
		assertEquals("爱情测试", main.getStringExtra("type"));
		// The row passes on the list's own type and count, not values of its own.
		assertEquals(3, main.getIntExtra("count", 0));
		sexType.findViewById(R.id.setting_image).performClick();
		started(sexType, MySetting.class);
		sexType.findViewById(R.id.return_view).performClick();
		assertTrue(sexType.isFinishing());
	}

	@Test
	public void wholeListAppendsExactlyTheNewQuestions() throws Exception {
		SexType sexType = openList("全部测试", 10);
		// Count 10 lists every type; the first batch has 12 rows, and a load-more adds 6, making
		// 18.
		assertEquals(12, rows(sexType));
		loadMore(sexType);
		waitFor(() -> rows(sexType) > 12);
		assertEquals(18, rows(sexType));
		assertEquals(12, list(sexType).getAdapter().getItemId(17));
		// 11, loaded with the 智商测试 batch before, came again; the database keeps its answers once.
		assertEquals(2, stored(11).getAnswers().size());
		// The next batch continues after the last one.
		loadMore(sexType);
		waitFor(() -> rows(sexType) > 18);
		assertEquals(13, list(sexType).getAdapter().getItemId(18));
	}

	@Test
	public void loadMoreWithTheServerDownShowsTheFailureDialog() throws Exception {
		SexType sexType = openList("职业测试", 4);
		// stopServer also clears the field, so the cleanup after the test does not stop the server
		// a second time.
		stopServer();
		loadMore(sexType);
		waitForDialog("遇到问题啦");
		// A failed load leaves the one existing row in place.
		assertEquals(1, rows(sexType));
	}

	@Test
	public void restoresTheSavedScrollPosition() throws Exception {
		startServer();
		loadQuestions();
		// The position is saved before the screen opens, so SexType must read it when it starts.
		app.getSharedPreferences("position_table", Context.MODE_PRIVATE).edit().putInt(SexType.POSITION, 4).commit();
		Intent intent = new Intent(app, SexType.class);
		intent.putExtra("type", "全部测试");
		intent.putExtra("count", 10);
		SexType sexType = open(SexType.class, intent);
		waitFor(() -> list(sexType).getFirstVisiblePosition() == 4);
	}
}
