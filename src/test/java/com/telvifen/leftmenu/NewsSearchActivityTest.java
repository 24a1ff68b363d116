/*
 * Tests news search reached from the first drawer row. Tapping a hot word fills the keyword box,
 * runs the search and adds one to that word's count in the backend store. Results open as an
 * article or as a photo set, depending on the row. No match and empty input are reported by
 * toasts. The history test searches twelve words and checks that both the searchHistory
 * preferences and the history list keep only the ten newest, and that clearing empties the list.
 * fromDrawer and search are shared helpers, and NewMediaMatrixActivityTest also uses fromDrawer.
 */
package com.telvifen.leftmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.backend.Backend;
import com.telvifen.news.NewsDetailActivity;
import com.telvifen.news.PhotoCollection;
import com.telvifen.phone.Phone;

/** News search from the drawer: hot words, search and its history of ten, opening a result. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchActivityTest {

	/** The drawer's menu row at that position, tapped on the started app; the screen it opens. */
	public static Activity fromDrawer(int position) throws Exception {
		Activity root = Phone.start();
		ListView menu = (ListView) root.findViewById(R.id.leftmenu_list);
		menu.performItemClick(menu.getChildAt(position), position, position);
		// The caller gets whichever screen Phone.follow yields within 5000 ms, and checks or casts
		// its class itself.
		return Phone.follow(5000);
	}

	/** Searches the words and waits for the reply (the progress dialog goes). */
	static Activity search(final Activity a, String words) throws Exception {
		((EditText) a.findViewById(R.id.ns_et_keywords)).setText(words);
		a.findViewById(R.id.ns_btn_search).performClick();
		// The dialog is fetched right after the click, while it is still the latest one, so the
		// wait below watches that same instance close.
		final Dialog progress = ShadowDialog.getLatestDialog();
		// If the dialog does not close within 5000 ms, the test fails here instead of letting
		// later steps read a stale result list.
		assertTrue(Phone.runUntil(() -> !progress.isShowing(), 5000));
		return a;
	}

	/**
	 * Result rows are maps, and i is passed to the adapter as it is, with no header offset added.
	 */
	static Map<?, ?> result(Activity a, int i) {
		return (Map<?, ?>) ((ListView) a.findViewById(R.id.ns_lv_search)).getAdapter().getItem(i);
	}

	@Test
	public void hotWordsSearchAndOpenResults() throws Exception {
		final Backend b = Phone.backend();
		final Activity a = fromDrawer(0);
		assertEquals(NewsSearchActivity.class, a.getClass());
		final ListView hot = (ListView) a.findViewById(R.id.ns_lv_hot);
		assertTrue(Phone.runUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0, 5000));
		// The count is read before the tap so that the check after the search can expect exactly
		// one more.
		int searched = b.store().getJSONObject("searchWords").getInt("地铁");
		assertEquals("防汛", ((Map<?, ?>) hot.getAdapter().getItem(0)).get("word"));

		// Position 1 of the hot list is 地铁, as the keyword check below confirms. Only the position
		// matters to the click, so no item view is passed.
		hot.performItemClick(null, 1, 1);
		final ListView results = (ListView) a.findViewById(R.id.ns_lv_search);
		// The tap both fills the box and runs the search, so one result row appears without
		// pressing the search button.
		assertTrue(Phone.runUntil(() -> results.getAdapter().getCount() == 1, 5000));
		assertEquals("地铁", ((EditText) a.findViewById(R.id.ns_et_keywords)).getText().toString());
		assertEquals("地铁新线开通首日客流平稳", result(a, 0).get("newsTitle"));
		assertEquals("2024-06-24", result(a, 0).get("publishDate"));
		assertEquals(searched + 1, b.store().getJSONObject("searchWords").getInt("地铁"));
		results.performItemClick(null, 0, 0);
		Activity article = Phone.follow(5000);
		assertEquals(NewsDetailActivity.class, article.getClass());
		assertEquals("1002", article.getIntent().getStringExtra("articleid"));

		search(a, "毕业生");
		// The previous search also left one row, so the wait also checks the row id. Only 1007
		// shows that the new reply has arrived.
		assertTrue(Phone.runUntil(() -> results.getAdapter().getCount() == 1 && "1007".equals(result(a, 0).get("rowId")), 5000));
		results.performItemClick(null, 0, 0);
		Activity photos = Phone.follow(5000);
		assertEquals(PhotoCollection.class, photos.getClass());
		assertEquals("t1", photos.getIntent().getStringExtra("topicId"));

		search(a, "没有这条新闻");
		assertTrue(Phone.runUntil(() -> "没有搜索到相关新闻".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// An empty query is refused with a toast, which is checked straight away without a further
		// wait.
		search(a, "");
		assertEquals("请填写搜索内容", ShadowToast.getTextOfLatestToast());
	}

	/** The history keeps the last ten words, newest first; searching a word again moves it to the front. */
	@Test
	public void historyKeepsTenNewestFirst() throws Exception {
		Phone.backend();
		Activity a = fromDrawer(0);
		for (int i = 1; i <= 11; i++)
			search(a, "词" + i);
		// The searches run 词1 to 词11 and then 词5 again. Keeping ten drops 词1, and 词5 moves to the
		// front, leaving 词5, 词11, 词10, 词9, 词8, 词7, 词6, 词4, 词3, 词2.
		search(a, "词5");
		SharedPreferences history = a.getSharedPreferences("searchHistory", 0);
		// The preference keys run from oldest to newest: history1 holds 词2, history10 holds 词5 and
		// history11 stays empty. The shown list uses the reverse order.
		assertEquals("词2", history.getString("history1", ""));
		assertEquals("词5", history.getString("history10", ""));
		assertEquals("", history.getString("history11", ""));
		ListView list = (ListView) a.findViewById(R.id.ns_lv_history);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("词5", ((Map<?, ?>) list.getAdapter().getItem(0)).get("history"));
		assertEquals("词11", ((Map<?, ?>) list.getAdapter().getItem(1)).get("history"));
		// Clearing empties the shown list at once, which is checked without a wait.
		a.findViewById(R.id.ns_btn_clearHistory).performClick();
		assertEquals(0, list.getAdapter().getCount());
	}
}
