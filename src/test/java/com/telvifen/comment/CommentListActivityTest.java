/*
 * Drives an article's comment list end to end: openFromArticle reaches it through the article
 * detail screen and waits out its loading view, then the tests click rows, popups and dialogs and
 * check both the screen and the JSON the backend keeps in store(). rows, latest and tap all index
 * the same sequence, the CommentDetail items of the OutAdapter wrapped inside the list's
 * HeaderViewListAdapter: hot comments first, then one divider item (isDivide), then the latest
 * comments. The signed-in tests call NewsDetailActivityTest.signIn before opening the list, since
 * the guest case shows no hot block.
 */
package com.telvifen.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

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
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.backend.Backend;
import com.telvifen.news.NewsDetailActivityTest;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.LJListView;

/** The comment list of an article: hot and latest comments, like, copy, report, reply and a new comment. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

	/**
	 * Goes through the detail screen's comment button rather than starting the list directly, then
	 * takes the activity Phone.follow reports within 5000 ms; the 10 s wait on the loading view
	 * fails the test if the first load never finishes.
	 */
	static Activity openFromArticle(String articleId) throws Exception {
		Activity detail = NewsDetailActivityTest.open(articleId);
		detail.findViewById(R.id.bottom_commentlist).performClick();
		Activity a = Phone.follow(5000);
		final View loading = a.findViewById(R.id.onLoadingView);
		assertTrue(Phone.runUntil(() -> loading.getVisibility() == View.GONE, 10000));
		return a;
	}

	/**
	 * Reads the wrapped OutAdapter, whose positions leave out the LJListView header views, so
	 * index 0 is the first comment item; divider items are included, so callers count them as
	 * rows.
	 */
	@SuppressWarnings("unchecked")
	static List<CommentDetail> rows(Activity a) {
		ListView list = ((LJListView) a.findViewById(R.id.latedCommentListView)).getListView();
		OutAdapter out = (OutAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<CommentDetail> all = new java.util.ArrayList<CommentDetail>();
		for (int i = 0; i < out.getCount(); i++)
			all.add((CommentDetail) out.getItem(i));
		return all;
	}

	/** Taps the comment row at index i of the comment list and returns the popup it opens. */
	static PopupWindow tap(Activity a, int i) {
		ListView list = ((LJListView) a.findViewById(R.id.latedCommentListView)).getListView();
		// ListView positions count header views, so comment index i sits at i plus the header
		// count; with one header, comment 4 is position 5.
		int position = i + list.getHeaderViewsCount();
		// setSelection only requests the row; idling the main looper lets the layout pass run so
		// the row has a child view, and getChildAt takes indexes relative to the first visible
		// position.
		list.setSelection(position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, i);
		// This is the popup the application shadow saw last, so if the click opened none it is an
		// earlier one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void hotAndLatestLikeCopyReportReplyAndComment() throws Exception {
		final Backend b = Phone.backend();
		// Signing in before the list opens is what makes the hot block visible here.
		NewsDetailActivityTest.signIn();
		final Activity a = openFromArticle("1003");
		assertEquals("老城区改造项目启动居民意见征集", ((TextView) a.findViewById(R.id.newdetail_commontlist_title)).getText().toString());
		assertEquals("3条评论", ((TextView) a.findViewById(R.id.newdetail_commontlist_commentNumber)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.llHotComment).getVisibility());
		List<CommentDetail> rows = rows(a);
		// two hot comments, the divider, then the three latest, newest first
		assertEquals(6, rows.size());
		// Row 0 is the first hot comment, row 3 the newest of the latest and row 5 the oldest,
		// which carries one reply; row 4 is therefore c7.
		assertEquals("c6", rows.get(0).getReplyId());
		assertTrue(rows.get(2).isDivide());
		assertEquals("c9", rows.get(3).getReplyId());
		assertEquals("同意", rows.get(5).getReplyList().get(0).getContent());

		ListView list = ((LJListView) a.findViewById(R.id.latedCommentListView)).getListView();
		int position = 4 + list.getHeaderViewsCount();
		list.setSelection(position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The like button is taken from the laid-out child of row 4, with the same header and
		// scroll offsets tap uses.
		final View zan = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.commentlist_adapter_zan);
		zan.performClick();
		// The button disables itself once the like is sent; then the row's count and cagreenum in
		// the backend store both read 1.
		assertTrue(Phone.runUntil(() -> !zan.isEnabled(), 5000));
		assertEquals("1", rows(a).get(4).getLike());
		assertEquals(1, comment(b, "c7").getInt("cagreenum"));

		// Each tap reopens the row's popup; copy puts the comment text on the system clipboard and
		// toasts.
		tap(a, 4).getContentView().findViewById(R.id.btnCopy).performClick();
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("希望保留老街的样子。", cm.getPrimaryClip().getItemAt(0).getText().toString());

		tap(a, 4).getContentView().findViewById(R.id.commentlist_report).performClick();
		assertTrue(Phone.runUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		JSONArray reports = b.store().getJSONArray("reports");
		// Reports are appended, so the last entry is the one just sent, with module "1".
		assertEquals("c7", reports.getJSONObject(reports.length() - 1).getString("reportId"));
		assertEquals("1", reports.getJSONObject(reports.length() - 1).getString("module"));

		tap(a, 4).getContentView().findViewById(R.id.commentlist_comment).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.cd_et_content)).setText("会保留的");
		d.findViewById(R.id.cd_ibtn_submit).performClick();
		// rows(a) reads the adapter afresh on each poll; latest(a, 1) stays c7 even though c7 also
		// joins the hot block, which adds one row.
		assertTrue(Phone.runUntil(() -> latest(a, 1) != null && latest(a, 1).getReplyList().size() == 1, 5000));
		assertEquals("会保留的", latest(a, 1).getReplyList().get(0).getContent());
		assertEquals("reader", latest(a, 1).getReplyList().get(0).getUserName());
		// liked now, c7 has joined the hot comments
		assertEquals(7, rows(a).size());

		// The bottom write button posts a top-level comment, expected as the first of the latest
		// rows.
		a.findViewById(R.id.commentlist_write).performClick();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.cd_et_content)).setText("期待汛期平安");
		d.findViewById(R.id.cd_ibtn_submit).performClick();
		assertTrue(Phone.runUntil(() -> latest(a, 0) != null && "期待汛期平安".equals(latest(a, 0).getContent()), 5000));
		assertEquals("评论发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals("reader", latest(a, 0).getUserName());
	}

	/** Two comments liked one after the other, before the first answer comes back: each shows one more like. */
	@Test
	public void twoQuickLikesRaiseEachComment() throws Exception {
		final Backend b = Phone.backend();
		NewsDetailActivityTest.signIn();
		final Activity a = openFromArticle("1003");
		// The divider is searched for rather than assumed at index 2, so i is the first latest
		// comment however many hot ones there are.
		int d = 0;
		while (!rows(a).get(d).isDivide())
			d++;
		final int i = d + 1;
		ListView list = ((LJListView) a.findViewById(R.id.latedCommentListView)).getListView();
		list.setSelection(i + list.getHeaderViewsCount());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final String first = rows(a).get(i).getReplyId(), second = rows(a).get(i + 1).getReplyId();
		// The counts are read before either click, so each expected value is the seeded count plus
		// one.
		final int likes1 = Integer.parseInt(rows(a).get(i).getLike()), likes2 = Integer.parseInt(rows(a).get(i + 1).getLike());
		int p = i + list.getHeaderViewsCount() - list.getFirstVisiblePosition();
		// Both likes are clicked back to back, so the second request starts before the first
		// answer comes back.
		list.getChildAt(p).findViewById(R.id.commentlist_adapter_zan).performClick();
		list.getChildAt(p + 1).findViewById(R.id.commentlist_adapter_zan).performClick();
		assertTrue(Phone.runUntil(() -> comment(b, first).getInt("cagreenum") == likes1 + 1
				&& comment(b, second).getInt("cagreenum") == likes2 + 1, 5000));
		// both replies reach the rows, and nothing comes after them
		Phone.runUntil(() -> String.valueOf(likes1 + 1).equals(rows(a).get(i).getLike())
				&& String.valueOf(likes2 + 1).equals(rows(a).get(i + 1).getLike()), 5000);
		// The wait above is not asserted; 500 ms more lets any late answer land, and the
		// assertions then fail if it wrote a stale count into either row.
		Phone.idle(500);
		assertEquals(String.valueOf(likes1 + 1), rows(a).get(i).getLike());
		assertEquals(String.valueOf(likes2 + 1), rows(a).get(i + 1).getLike());
	}

	/** Without a reader the hot block stays hidden; an article without comments shows the empty picture. */
	@Test
	public void guestSeesNoHotBlockAndEmptyListShowsPicture() throws Exception {
		Phone.backend();
		// No signIn, so the list opens for a guest; article 1005 has no comments, so rows returns
		// an empty list.
		Activity a = openFromArticle("1005");
		assertEquals(View.GONE, a.findViewById(R.id.llHotComment).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.newdetail_commontlist_noComment).getVisibility());
		assertEquals(0, rows(a).size());
	}

	/** The i-th of the latest comments, those after the divider. */
	static CommentDetail latest(Activity a, int i) {
		// Example: with the divider at index 2, latest(a, 1) returns rows.get(4). Without a
		// divider the result is null; with fewer than i + 1 rows after it, get throws
		// IndexOutOfBoundsException.
		List<CommentDetail> rows = rows(a);
		for (int d = 0; d < rows.size(); d++)
			if (rows.get(d).isDivide())
				return rows.get(d + 1 + i);
		return null;
	}

	static JSONObject comment(Backend b, String cid) throws Exception {
		// Scans the store's comments array by cid and returns null when none matches, which
		// callers then dereference.
		JSONArray all = b.store().getJSONArray("comments");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("cid").equals(cid))
				return all.getJSONObject(i);
		return null;
	}
}
