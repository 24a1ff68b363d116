/*
 * Tests EPaperDetailActivity, the reader of one e-paper article, reached either by tapping an area
 * of today's first page through DigitalPaperFragmentTest or from a row of MyFavoriteActivity. The
 * first test walks the screen in order: content, image viewer, a pinch that enlarges the body,
 * collecting after a sign-in, uncollecting, then sharing through the first grid entry; the second
 * shows that sharing from the favourites path starts nothing and toasts an error. collected is
 * polled through Phone.runUntil against the backend store's collections, while pinch and two build
 * the raw two-finger events the activity receives through dispatchTouchEvent.
 */
package com.telvifen.digitalPaper.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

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
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.backend.Backend;
import com.telvifen.bean.FavoriteItem;
import com.telvifen.digitalPaper.DigitalPaperFragmentTest;
import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.news.ShareActivity;
import com.telvifen.news.ShowSeveralImagesActivity;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.info.Account;
import com.telvifen.qingdaopaper.info.LoginActivity;
import com.telvifen.usercenter.MyFavoriteActivity;
import com.telvifen.usercenter.adapter.FavoriteAdapter;

/** Reading an e-paper article: titles, images, body, pinch font size, collect and uncollect, share. */
@RunWith(RobolectricTestRunner.class)
public class EPaperDetailActivityTest {

	@Test
	public void tappedArticleShowsAndTakesPinchCollectAndShare() throws Exception {
		final Backend backend = Phone.backend();
		Activity root = DigitalPaperFragmentTest.openEpaper();
		// A tap at 15% of the page height lands in article 25010's area, the id the share URL
		// later carries.
		DigitalPaperFragmentTest.tap(DigitalPaperFragmentTest.image(root, 0), 0.5f, 0.15f, 0);
		final EPaperDetailActivity d = (EPaperDetailActivity) Phone.follow(3000);
		final ListView list = (ListView) d.findViewById(R.id.epd_list);
		// The list fills in steps; the wait lasts until both image items hold an "img" entry.
		assertTrue(Phone.runUntil(() -> list.getAdapter() != null && image(list, 1) && image(list, 2), 10000));
		assertEquals("海洋经济发展大会开幕", text(list, R.id.epd_title));
		assertEquals("签约项目三十六个", text(list, R.id.epd_subTitle));
		assertEquals(View.GONE, list.findViewById(R.id.epd_author).getVisibility());
		String body = text(list, R.id.epd_content);
		// Each paragraph starts with a newline and two full-width spaces, and the body ends with
		// the source line.
		assertTrue(body, body.contains("\n　　海洋经济发展大会今天开幕。\n　　大会期间共签约项目三十六个"));
		assertTrue(body, body.endsWith("\n　　本文来自示例日报/示例网\n"));
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("签约仪式", ((TextView) row.findViewById(R.id.epdi_imgDes)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.epdi_pgb).getVisibility());
		// List position 2 is the second image, so the viewer gets both image URLs and number 1,
		// counted from 0.
		list.performItemClick(row, 2, 2);
		Intent images = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShowSeveralImagesActivity.class.getName(), images.getComponent().getClassName());
		assertEquals(2, images.getStringArrayListExtra("urlList").size());
		assertEquals(1, images.getIntExtra("number", -1));

		// Two fingers spreading: the body steps from 17 sp up to 20 sp, kept as "larger".
		pinch(d, 100, 300);
		TextView content = (TextView) list.findViewById(R.id.epd_content);
		// getTextSize reports pixels, so the expected 20 sp is converted with the activity's
		// display metrics before comparing.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, d.getResources().getDisplayMetrics()),
				content.getTextSize(), 0.01);
		assertEquals("larger", d.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("fontSize", ""));

		// Signed out, collecting asks for a login and stays unticked.
		CheckBox collect = (CheckBox) d.findViewById(R.id.ep_cb_collect);
		// While signed out the click is refused: the box stays unticked and a LoginDialog opens
		// instead.
		collect.performClick();
		assertFalse(collect.isChecked());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof LoginDialog);
		// The dialog's login: LoginActivity signs the reader in and closes.
		ask.findViewById(R.id.logindialog_login).performClick();
		Account.logInOnTheScreenOpened("reader");
		// The collection's userId is expected to be Account.READER, the account signed in above.
		final String user = Account.READER;
		collect.performClick();
		// The store is polled until the entry appears; then the latest dialog must close and the
		// box be ticked.
		assertTrue(Phone.runUntil(collected(backend, user, true), 5000));
		assertTrue(Phone.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 2000));
		assertTrue(collect.isChecked());
		// A successful collect shows a popup whose content holds hintImageView.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.hintImageView) != null);
		// A second click uncollects; collected with want false waits for the entry to be gone.
		collect.performClick();
		assertTrue(Phone.runUntil(collected(backend, user, false), 5000));
		assertTrue(Phone.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 2000));
		assertFalse(collect.isChecked());

		// Share to Sina: the article's page on the e-paper site, dated as the page was.
		d.findViewById(R.id.ep_btn_share).performClick();
		PopupWindow po = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(po.isShowing());
		GridView grid = (GridView) po.getContentView().findViewById(R.id.shareGrid);
		// the grid button's android:onClick handler, with the position the adapter tags it with
		d.thirdShareAction(grid.getAdapter().getView(0, null, grid).findViewById(R.id.sharegrid_image));
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// today() is unpadded, so its parts are parsed and zero-padded: 2024-6-5 becomes
		// "2024-06/05" in the path.
		String[] day = DigitalPaperFragmentTest.today().split("-");
		assertEquals(String.format("http://3g.epaper.example/html/%s-%02d/%02d/content_25010.htm", day[0],
				Integer.parseInt(day[1]), Integer.parseInt(day[2])), share.getStringExtra("url"));
		assertEquals("海洋经济发展大会开幕", share.getStringExtra("briefabstract"));
	}

	@Test
	public void openedFromFavouritesItReadsAndSharingReportsTheMissingDate() throws Exception {
		Phone.backend();
		// Signed in directly, without the login screen.
		Account.signIn(Account.READER);
		MyFavoriteActivity favourites = (MyFavoriteActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), MyFavoriteActivity.class));
		// Built by hand with type "9", the type the collect in the first test stores for this
		// article.
		FavoriteItem item = new FavoriteItem();
		item.articleId = item.mediaId = "25010";
		item.type = "9";
		item.topicId = item.summary = "";
		item.title = "海洋经济发展大会开幕";
		item.collectionDate = "2024-06-26 09:00:00";
		// A FavoriteAdapter over just this item makes the row, bound to the launched
		// MyFavoriteActivity so its tap starts the detail from there.
		View row = new FavoriteAdapter(favourites, Arrays.asList(item), null).getView(0, null, new ListView(favourites));
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at (10, 10) make the row's tap.
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		final EPaperDetailActivity d = (EPaperDetailActivity) Phone.follow(3000);
		final ListView list = (ListView) d.findViewById(R.id.epd_list);
		assertTrue(Phone.runUntil(() -> list.getAdapter() != null, 10000));
		assertEquals("海洋经济发展大会开幕", text(list, R.id.epd_title));
		d.findViewById(R.id.ep_btn_share).performClick();
		PopupWindow po = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) po.getContentView().findViewById(R.id.shareGrid);
		d.thirdShareAction(grid.getAdapter().getView(0, null, grid).findViewById(R.id.sharegrid_image));
		// No activity is started by this share; the error toast shows instead.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("分享发生错误，请重新载入页面重试", ShadowToast.getTextOfLatestToast());
	}

	private static Callable<Boolean> collected(final Backend backend, final String user, final boolean want) {
		// A Callable, so Phone.runUntil can evaluate it again on each poll; it is true when the
		// entry's presence equals want.
		return () -> {
			boolean found = false;
			// Reads while holding the store object's monitor, the same lock HelpCenterTest takes
			// when changing the store.
			synchronized (backend.store()) {
				// optJSONArray gives null while no collections exist, which the loop treats as not
				// found.
				JSONArray c = backend.store().optJSONArray("collections");
				for (int i = 0; c != null && i < c.length(); i++) {
					JSONObject o = c.getJSONObject(i);
					// found is or-ed over all entries, so one entry matching userId, mediaId 25010
					// and type 9 is enough.
					found |= user.equals(o.getString("userId")) && "25010".equals(o.getString("mediaId"))
							&& "9".equals(o.getString("type"));
				}
			}
			return found == want;
		};
	}

	/**
	 * Items are HashMaps; one without "img" reads null, like an item whose image has not loaded.
	 */
	@SuppressWarnings("unchecked")
	private static boolean image(ListView list, int position) {
		return ((HashMap<String, Object>) list.getAdapter().getItem(position)).get("img") != null;
	}

	private static String text(ListView list, int id) {
		// findViewById on the ListView finds only attached rows, so the header rows must be on
		// screen.
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	/** Two fingers down apart by `from` px, then up apart by `to` px, over the titles (a tap there opens nothing). */
	private static void pinch(Activity a, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// The first finger goes down at (100, 60), over the titles, so the gesture touches nothing
		// that opens.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 60, 0));
		// The second finger lands `from` px right of the first and leaves `to` px right of it; the
		// first finger's UP ends the gesture.
		a.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_DOWN, from));
		a.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_UP, to));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 60, 0));
	}

	private static MotionEvent two(long t, int action, float apart) {
		MotionEvent.PointerProperties[] p = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] c = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			p[i].id = i;
			// Pointer 0 sits at x 100 and pointer 1 at 100 + apart; apart 300 puts it at 400.
			c[i].x = 100 + i * apart;
			c[i].y = 60;
		}
		// Shifting 1 by ACTION_POINTER_INDEX_SHIFT names pointer index 1 as the finger going down
		// or up; the event is stamped t + 10, between the first finger's down and up.
		return MotionEvent.obtain(t, t + 10, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, p, c, 0, 0, 1, 1,
				0, 0, 0, 0);
	}
}
