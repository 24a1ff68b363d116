/*
 * Opens a special topic, an H5 page and a live report against the test backend and checks what the
 * screens show and what reaches the backend's store. Actions on a live row go through the pop-up
 * that a tapped row opens: popupButton fetches a button from it, and row fetches a laid-out row.
 * Changes the backend receives are read back from Backend.store(). The refresh test removes the
 * report it adds in a finally block, so the store is left as it was.
 */
package com.telvifen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.backend.Backend;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.LJListView;

/** Special topic, H5 page and live report (its two tabs, likes, collect, copy, report, comment). */
@RunWith(RobolectricTestRunner.class)
public class SpecialAndLiveTest {

	@Test
	public void specialTopicListsItsGroupsAndOpensThem() throws Exception {
		Phone.backend();
		Activity a = NewsTab.open("1004");
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.special_list);
		// The topic's groups arrive after the activity opens; there must be two, with three
		// children under the first and two views in wordWrapView.
		assertTrue(Phone.runUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2, 10000));
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.wordWrapView)).getChildCount());
		assertEquals("海洋经济发展大会在我市开幕", ((TextView) list.findViewById(R.id.special_title)).getText().toString());
		// Position 6 is a flat list position that counts group rows as well as child rows; the
		// item there opens PhotoCollection with topicId t1.
		list.performItemClick(null, 6, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoCollection.class.getName(), next.getComponent().getClassName());
		assertEquals("t1", next.getStringExtra("topicId"));

		// With an h5Url extra the web activity loads that address itself.
		WebActivity web = (WebActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("articleid", "1004").putExtra("h5Url", Phone.backend().baseUrl() + "/files/p1.png"));
		assertEquals(Phone.backend().baseUrl() + "/files/p1.png", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/**
	 * Unlike PlayListActivityTest.row, no header count is added, so position is an adapter
	 * position with headers included; row(list, 2) is child 2 minus the first visible position.
	 */
	static View row(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * performClick runs a listener even on a hidden view, so the visibility check is what shows
	 * the button is really offered in the showing pop-up.
	 */
	static View popupButton(int id) {
		PopupWindow po = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(po.isShowing());
		View button = po.getContentView().findViewById(id);
		assertEquals(View.VISIBLE, button.getVisibility());
		return button;
	}

	@Test
	public void liveReportTabsLikesCollectCopyReportAndComment() throws Exception {
		final Backend b = Phone.backend();
		NewsDetailActivityTest.signIn();
		final Activity a = NewsTab.open("1006");
		final ListView list = ((LJListView) a.findViewById(R.id.direct_list)).getListView();
		// The wrapped adapter is read past the HeaderViewListAdapter, so counts exclude header and
		// footer views.
		final Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(Phone.runUntil(() -> rows.getCount() == 2, 10000));
		assertEquals("滨海步道新增三处休闲驿站", ((TextView) a.findViewById(R.id.direct_title)).getText().toString());
		View row = row(list, 2);
		assertEquals("驿站内设休息区和直饮水，市民可免费使用。", ((TextView) row.findViewById(R.id.direct_adapter_content)).getText().toString());
		// Liking live report L2 must raise its stored praise count to 4.
		row.findViewById(R.id.btnZan).performClick();
		assertTrue(Phone.runUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(4, b.store().getJSONObject("praises").getInt("L2"));

		// Tapping a row opens its pop-up; collecting stores type 5 with the live report's id 1006
		// as mediaId.
		list.performItemClick(row(list, 2), 2, 0);
		popupButton(R.id.commentlist_collect).performClick();
		assertTrue(Phone.runUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("5", NewsDetailActivityTest.last(NewsDetailActivityTest.collections(b)).getString("type"));
		assertEquals("1006", NewsDetailActivityTest.last(NewsDetailActivityTest.collections(b)).getString("mediaId"));

		// The comment tab replaces the rows with the report's single comment and shows the comment
		// button.
		a.findViewById(R.id.direct_alltalk).performClick();
		assertTrue(Phone.runUntil(() -> rows.getCount() == 1
				&& "驿站环境很好，周末去看看。".equals(((java.util.Map<?, ?>) rows.getItem(0)).get("content")), 5000));
		assertEquals(View.VISIBLE, a.findViewById(R.id.direct_comment).getVisibility());
		// The main looper is idled and the toast reset so the earlier 点赞成功 cannot satisfy the next
		// wait.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ShadowToast.reset();
		// A first like raises the comment's cagreenum from 2 to 3; a second tap on the same row
		// withdraws it, back to 2.
		row(list, 2).findViewById(R.id.btnZan).performClick();
		assertTrue(Phone.runUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(3, b.store().getJSONArray("comments").getJSONObject(4).getInt("cagreenum"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		row(list, 2).findViewById(R.id.btnZan).performClick();
		assertTrue(Phone.runUntil(() -> "取消点赞".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(2, b.store().getJSONArray("comments").getJSONObject(4).getInt("cagreenum"));

		list.performItemClick(row(list, 2), 2, 0);
		popupButton(R.id.btnCopy).performClick();
		// Copy puts the comment's text on the clipboard as the first item of the primary clip.
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("驿站环境很好，周末去看看。", cm.getPrimaryClip().getItemAt(0).getText().toString());
		list.performItemClick(row(list, 2), 2, 0);
		popupButton(R.id.commentlist_report).performClick();
		assertTrue(Phone.runUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		JSONArray reports = b.store().getJSONArray("reports");
		// the report names the comment tapped, not the live report it sits under
		assertEquals("c5", reports.getJSONObject(reports.length() - 1).getString("reportId"));

		// Submitting the comment dialog must put the new comment first, making two rows, with
		// cloginname reader.
		a.findViewById(R.id.direct_comment).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.cd_et_content)).setText("现场真热闹");
		d.findViewById(R.id.cd_ibtn_submit).performClick();
		assertTrue(Phone.runUntil(() -> rows.getCount() == 2
				&& "现场真热闹".equals(((java.util.Map<?, ?>) rows.getItem(0)).get("content")), 5000));
		assertEquals("reader", ((java.util.Map<?, ?>) rows.getItem(0)).get("cloginname"));
	}

	/** A refresh shows a new report; the load-more after it asks for the next page, not the first again. */
	@Test
	public void liveReportLoadsMoreAfterARefreshWithoutRepeatingRows() throws Exception {
		final Backend b = Phone.backend();
		final Activity a = NewsTab.open("1006");
		final ListView list = ((LJListView) a.findViewById(R.id.direct_list)).getListView();
		final Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(Phone.runUntil(() -> rows.getCount() == 2, 10000));
		// A third report is added to the backend's list for 1006 so the refresh has something new;
		// the finally removes it again as the last element.
		JSONArray reports = b.store().getJSONObject("liveReports").getJSONArray("1006");
		reports.put(new JSONObject().put("articleid", "L3").put("attr", "1").put("topicId", "")
				.put("pubTimeStr", "2024-06-20 10:00").put("content", "驿站开始试运营。"));
		try {
			((LJListView) list.getParent()).onFresh();
			assertTrue(Phone.runUntil(() -> rows.getCount() == 3, 5000));
			NewsListTest.loadMore(list);
			// After load-more the count must stay 3 for the whole 1000 ms window; a repeat of the
			// first page would add rows.
			assertFalse(Phone.runUntil(() -> rows.getCount() != 3, 1000));
		} finally {
			reports.remove(reports.length() - 1);
		}
	}
}
