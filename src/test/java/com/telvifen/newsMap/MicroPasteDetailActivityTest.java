/*
 * Runs one Robolectric scenario through a micro post's detail screen. It opens the map, expands
 * the bottom panel and opens a post from its list. It then works through the picture viewer,
 * commenting behind a login, a comment like, collecting and sharing. Each step is checked against
 * the screen and against the JSON store returned by Phone.backend().store(), where the helpers
 * look up the post whose rowId is wt1. The steps depend on their order: the logged-out comment
 * attempt must come before MapPhone.signIn, and the like and collect checks rely on the user
 * signed in there.
 */
package com.telvifen.newsMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.LJListView;

/** Job: a micro post opened from the panel's list, its pictures, comments and likes. */
@RunWith(RobolectricTestRunner.class)
public class MicroPasteDetailActivityTest {
	/**
	 * MapPhone.place() supplies the resource JUnit applies around each test; the map this test
	 * opens relies on it.
	 */
	@Rule
	public final ExternalResource place = MapPhone.place();

	@Test
	public void postShowsPicturesAndTakesCommentAndLikeFromUserWhoLogsInThere() throws Exception {
		final Activity root = MapPhone.openMap(false);
		assertTrue(MapPhone.loaded(root));
		MapPhone.click(root, R.id.nmf_ll_bottom);
		ListView posts = NewsMapExpandFragmentTest.list(root, R.id.npf_lv_list);
		// Position 2 counts the list's header rows as well as posts; the later checks treat the
		// opened post as wt1.
		posts.performItemClick(posts.getChildAt(2), 2, 1);
		// The item click only records the intent that starts the detail screen; Phone.launch
		// builds the activity from it.
		final Activity post = Phone.launch(MapPhone.next());
		// The title loads asynchronously, so the test polls for up to 5000 ms instead of reading
		// it once.
		assertTrue(Phone.runUntil(() -> "香港中路的傍晚".equals(NewsMapFragmentTest.text(post, R.id.nmph_tv_title)), 5000));
		assertEquals("海边的风", NewsMapFragmentTest.text(post, R.id.nmph_tv_username));
		// The shown distance is zero metres, which matches a post lying at the position the phone
		// reports.
		assertEquals("0m", NewsMapFragmentTest.text(post, R.id.nmph_tv_distance));

		// The second picture opens the viewer on that picture.
		GridView pictures = (GridView) post.findViewById(R.id.nmph_gv_image);
		// Picture index 1 is the second cell of the grid.
		pictures.performItemClick(pictures.getChildAt(1), 1, 1);
		// The pager index starts at zero while the label starts at one, so index 1 of three
		// pictures reads "2/3".
		assertEquals(1, ((ViewPager) post.findViewById(R.id.nmpa_imagePager)).getCurrentItem());
		assertEquals("2/3", NewsMapFragmentTest.text(post, R.id.nmpa_tv_imagelabel));
		// Back must close only the picture viewer; the next line checks that the viewer's holder
		// is hidden and that the activity keeps running.
		post.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!post.findViewById(R.id.nmpa_rl_isHolder).isShown() && !post.isFinishing());

		// Logged out, commenting asks for a login; after logging in the comment is sent as that user.
		clickText(post, "写评论");
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		// The login dialog is dismissed so that the next getLatestDialog call returns the comment
		// dialog.
		ShadowDialog.getLatestDialog().dismiss();
		// signIn returns the id of the account it logs in, which is later compared with the stored
		// userId.
		String me = MapPhone.signIn();
		clickText(post, "写评论");
		Dialog comment = ShadowDialog.getLatestDialog();
		((EditText) comment.findViewById(R.id.cd_et_content)).setText("我也拍到了");
		comment.findViewById(R.id.cd_ibtn_submit).performClick();
		// comments() rereads the store on every poll, and a new comment is appended, so its
		// content appears at the last index.
		assertTrue(Phone.runUntil(() -> "我也拍到了".equals(comments().getJSONObject(comments().length() - 1).getString("content")), 5000));
		assertEquals(me, comments().getJSONObject(comments().length() - 1).getString("userId"));
		// The label is built from the stored count; with 3 stored comments the screen must show
		// "评论(3)".
		assertTrue(Phone.runUntil(() -> ("评论(" + comments().length() + ")").equals(NewsMapFragmentTest.text(post, R.id.nmph_tv_commentNum)), 5000));

		// The first comment's like goes up once; a second tap is refused.
		final ListView list = ((LJListView) post.findViewById(R.id.nmpa_ljlv_content)).getListView();
		// The row for the first comment is built through the adapter at the first position after
		// the headers, so this button is the one wired to comment index 0.
		final Button like = (Button) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.nmpci_btn_like);
		// The like count is read from the store before the tap so the check holds whatever value
		// the store starts with.
		final int likes = comments().getJSONObject(0).getInt("goodNum");
		like.performClick();
		// The button's text shows the new count; if goodNum was 4, it must read "5".
		assertTrue(Phone.runUntil(() -> String.valueOf(likes + 1).equals(like.getText().toString()), 5000));
		assertEquals(likes + 1, comments().getJSONObject(0).getInt("goodNum"));
		// A second tap on the same comment produces only the already-liked toast.
		like.performClick();
		assertEquals("您已赞过", ShadowToast.getTextOfLatestToast());

		// Collected as the user who logged in here, then no longer.
		post.findViewById(R.id.nmpa_btn_collect).performClick();
		// Collecting is confirmed both by a matching entry in the store and by the button's
		// background switching to collect_selected.
		assertTrue(Phone.runUntil(() -> collected(me) && shadowOf(post.findViewById(R.id.nmpa_btn_collect).getBackground())
				.getCreatedFromResId() == R.drawable.collect_selected, 5000));
		// The new collection is the last entry of the array, and its title and summary come from
		// the post.
		JSONArray kept = Phone.backend().store().getJSONArray("collections");
		assertEquals("香港中路的傍晚", kept.getJSONObject(kept.length() - 1).getString("title"));
		assertEquals("下班路上拍到的晚霞，整条街都被染红了。", kept.getJSONObject(kept.length() - 1).getString("summary"));
		post.findViewById(R.id.nmpa_btn_collect).performClick();
		assertTrue(Phone.runUntil(() -> !collected(me), 5000));

		// Shared through the grid's second target, QQ.
		clickText(post, "分享");
		// The share targets live in a popup window, so the grid is found through the application's
		// latest popup instead of the activity.
		GridView targets = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.shareGrid);
		// The adapter builds target 1's cell, and its image is clicked directly; the screen
		// answers with a please-wait toast.
		targets.getAdapter().getView(1, null, targets).findViewById(R.id.sharegrid_image).performClick();
		assertTrue(Phone.runUntil(() -> "请稍候...".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	/**
	 * Returns true only for an entry with this user, media wt1 and type "15". Collections by other
	 * users or of other posts do not count.
	 */
	private static boolean collected(String me) throws Exception {
		JSONArray all = Phone.backend().store().getJSONArray("collections");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (me.equals(c.getString("userId")) && "wt1".equals(c.getString("mediaId")) && "15".equals(c.getString("type")))
				return true;
		}
		return false;
	}

	/**
	 * Returns the live comments array of post wt1, or null when no post has that rowId.
	 */
	private static JSONArray comments() throws Exception {
		JSONArray all = Phone.backend().store().getJSONArray("microPastes");
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			if ("wt1".equals(p.getString("rowId")))
				return p.getJSONArray("comments");
		}
		return null;
	}

	/** Taps the view showing (or described by) that text in the window of the activity or dialog. */
	static void clickText(Object screen, String text) {
		// Views are matched both by shown text and by content description. Any screen that is not
		// an Activity is cast to Dialog.
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		(screen instanceof Activity ? ((Activity) screen).getWindow() : ((Dialog) screen).getWindow()).getDecorView()
				.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		// Only the first match is clicked. If nothing matches, get(0) throws
		// IndexOutOfBoundsException.
		found.get(0).performClick();
	}
}
