/*
 * Checks the favourites screen from end to end. Favourites are added to the backend store for the
 * signed-in reader and for one other user, and the screen is reached through the user center's
 * first grid entry. Rows are then found by title and tapped, to check which screen and which extra
 * each type opens, and one row is deleted through its own button. The backend store is read back
 * afterwards to confirm the deletion.
 */
package com.telvifen.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.news.NewsDetailActivity;
import com.telvifen.news.PhotoCollection;
import com.telvifen.phone.Phone;
import com.telvifen.usercenter.util.LJListViewForUsercenter;

/** 我的收藏: the reader's favourites, each kind opening its screen, and delete. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {

	/** The shown row whose view holds a TextView of that id with that text; if none, the list is scrolled from the top to it. */
	static View row(ListView list, int textId, String text) {
		// The first pass (top false) searches only the rows on screen and then jumps the list to
		// position 0. Each later pass puts the last visible row at the top, so the list is walked
		// one screen at a time.
		for (boolean top = false; ; top = true) {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView t = (TextView) list.getChildAt(i).findViewById(textId);
				if (t != null && text.equals(t.getText().toString()))
					return list.getChildAt(i);
			}
			int last = list.getLastVisiblePosition();
			// Gives up once the last row was already visible and has been searched, or when a
			// scroll no longer moves the last visible position.
			if (top && last >= list.getCount() - 1)
				throw new AssertionError("no row " + text);
			list.setSelection(top ? last : 0);
			Phone.idle(50);
			if (top && list.getLastVisiblePosition() == last)
				throw new AssertionError("no row " + text);
		}
	}

	/**
	 * Sends a down and an up at (10, 10) of the row, 50 ms apart and sharing one down time, so the
	 * row's own touch handling has to turn them into a click.
	 */
	static void tap(View row) {
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** A favourite kept a minute from now, so it heads the newest-first list whatever else the reader collected. */
	private static JSONObject favourite(String user, String id, String type, String topic, String title) throws Exception {
		// The date is taken from the real clock plus 60000 ms. mediaId repeats the id, and the
		// deletion check below matches on mediaId.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 60000));
		return new JSONObject().put("userId", user).put("articleId", id).put("type", type).put("mediaId", id).put("topicId", topic)
				.put("title", title).put("collectionDate", date).put("summary", "");
	}

	@Test
	public void favouritesOpenTheirScreensAndDelete() throws Exception {
		// The rowid is the value that the favourites' userId field and the count below must match.
		final String user = Reader.signIn().getString("rowid");
		// As the article, photo-set and topic screens keep them when collected.
		Reader.keep("collections", favourite(user, "9101", "1", "", "公交线路优化调整方案公布"),
				favourite(user, "9102", "64", "t9", "啤酒节筹备图集"), favourite(user, "9103", "4", "", "惠企政策专题"),
				favourite("someone-else", "9104", "1", "", "别人的收藏"));
		UserCenterActivity uc = (UserCenterActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
		((android.widget.GridView) uc.findViewById(R.id.usercenter_grid)).performItemClick(null, 0, 0);
		MyFavoriteActivity fav = (MyFavoriteActivity) Phone.follow(5000);
		final ListView list = ((LJListViewForUsercenter) fav.findViewById(R.id.myFavoriteList)).getListView();
		// Only the reader's own favourites count, capped at 10. If 2 were kept earlier, count
		// gives 5 and mine is 5; with 12 it would be 10. The someone-else entry never adds to it.
		final int mine = Math.min(10, Reader.count("collections", "userId", user));
		// The adapter's count holds two entries besides the favourites, which are taken off before
		// comparing. More than three children means rows have been laid out for row() to search.
		assertTrue(Phone.runUntil(() -> list.getAdapter().getCount() - 2 == mine && list.getChildCount() > 3, 10000));

		// A type "1" favourite opens the article screen with its id as articleid.
		tap(row(list, R.id.mfa_tv_title, "公交线路优化调整方案公布"));
		Intent news = shadowOf(fav).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("9101", news.getStringExtra("articleid"));
		// A type "64" favourite opens the photo set by its topicId, not by its own id.
		tap(row(list, R.id.mfa_tv_title, "啤酒节筹备图集"));
		Intent photos = shadowOf(fav).getNextStartedActivity();
		assertEquals(PhotoCollection.class.getName(), photos.getComponent().getClassName());
		assertEquals("t9", photos.getStringExtra("topicId"));

		// Deletes the type "4" favourite through the delete view inside its row, not by tapping
		// the row.
		row(list, R.id.mfa_tv_title, "惠企政策专题").findViewById(R.id.delete).performClick();
		assertTrue(Phone.runUntil(() -> "收藏已删除".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(mine - 1, list.getAdapter().getCount() - 2);
		JSONArray left = Phone.backend().store().getJSONArray("collections");
		for (int i = 0; i < left.length(); i++) {
			JSONObject c = left.getJSONObject(i);
			// Only the reader's entry with mediaId 9103 must be gone; the other user's entry is
			// not checked.
			assertFalse(user.equals(c.getString("userId")) && "9103".equals(c.getString("mediaId")));
		}
	}
}
