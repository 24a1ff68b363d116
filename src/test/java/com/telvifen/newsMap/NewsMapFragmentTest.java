/*
 * Checks the map tab at the phone's position and its markers for posts, landmarks and nearby
 * people. Markers are hit by synthetic touches whose positions are worked out from the zoom level
 * with Web Mercator. At zoom z the world is 256·2^z px wide, so a longitude offset Δ moves a
 * marker by Δ/360 of that width. Stored data is checked through the JSON store of Phone.backend().
 * One test adds a post to that store and removes it in a finally block so the other tests see the
 * store unchanged. The error test points the server property elsewhere and restores it before the
 * retry.
 */
package com.telvifen.newsMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.calbebex.HZDailyqd.R;
import com.telvifen.helpcenter.BaoliaoCenter;
import com.telvifen.phone.Phone;
import com.telvifen.usercenter.NewMessageActivity;

/** Job: the "发现" tab shows the map at my position with post, landmark and nearby-people markers. */
@RunWith(RobolectricTestRunner.class)
public class NewsMapFragmentTest {
	/**
	 * The place resource is applied around each test, as in the other map tests.
	 */
	@Rule
	public final ExternalResource place = MapPhone.place();

	/**
	 * The id of the nearby person whose pop-up the first test uses. It must arrive in the letter
	 * intent and in the follow records.
	 */
	private static final String HER = "3a8e5c10-6d2f-4b7e-9c41-5f0a2b7d1e04";

	@Test
	public void foundTabShowsMyPlaceMarkersAndNearbyPeople() throws Exception {
		Activity root = MapPhone.openMap(true);
		assertEquals("发现", ((TextView) root.findViewById(R.id.root_title)).getText().toString());
		// The map container must be visible once the found tab is open.
		assertTrue(root.findViewById(R.id.root_map_container).getVisibility() == View.VISIBLE);
		assertTrue(MapPhone.loaded(root));
		final MapView map = (MapView) root.findViewById(R.id.bmapView);

		// The person 33 m north of me: her pop-up writes a letter to her.
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 138 - 5);
		View pop = map.findViewById(R.id.nmnip_tv_name);
		assertEquals("海边的风", ((TextView) pop).getText().toString());
		map.findViewById(R.id.nmnip_ibtn_msg).performClick();
		// The message button only records the intent that starts NewMessageActivity, with the
		// person's id as toUserId.
		Intent letter = MapPhone.next();
		assertEquals(NewMessageActivity.class.getName(), letter.getComponent().getClassName());
		assertEquals(HER, letter.getStringExtra("toUserId"));

		// Following her from the pop-up, then not any more.
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 138 - 5);
		map.findViewById(R.id.nmnip_ibtn_focus).performClick();
		assertTrue(Phone.runUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Following is confirmed in the store's concerns array. The second press of the same
		// button must remove the entry again.
		assertTrue(follows(MapPhone.me(), HER));
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 138 - 5);
		map.findViewById(R.id.nmnip_ibtn_focus).performClick();
		assertTrue(Phone.runUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(follows(MapPhone.me(), HER));

		// The post under me is a count marker from the first open; tapping it opens the panel on its posts.
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 5);
		assertTrue(Phone.runUntil(() -> "香港中路8号(1)".equals(text(root, R.id.npf_tv_location)), 5000));
	}

	@Test
	public void zoomedOutCloserPostsAndLandmarksJoinOneMarkerThatListsThemAll() throws Exception {
		Activity root = zoomedOutOnThePosts();
		MapView map = (MapView) root.findViewById(R.id.bmapView);
		// At zoom 13 the world is 256 · 2^13 = 2,097,152 px wide.
		double world = 256 * Math.pow(2, 13);
		ListView posts = NewsMapExpandFragmentTest.list(root, R.id.npf_lv_list);
		// Two posts plus the list's two extra rows make four rows.
		assertEquals(2 + 2, posts.getCount());

		// The two landmarks 1.2 km apart are one marker too; while the panel is open tapping it keeps that panel.
		tap(map, (float) (map.getWidth() / 2.0 + (120.3895 - 120.3826) / 360 * world),
				(float) (map.getHeight() / 2.0 + (y(36.0635) - y(36.0671)) * world) - 5);
		Phone.idle(500);
		// With the panel open, the tap leaves it on the posts tab with its label unchanged.
		assertEquals("香港中路8号(2)", text(root, R.id.npf_tv_location));
		// Closed, the same tap opens the panel on the landmark tab with both landmarks.
		root.findViewById(R.id.nmef_iv_contract).performClick();
		// The panel is closed and allowed to settle so the next tap reaches the map.
		Phone.idle(500);
		tap(map, (float) (map.getWidth() / 2.0 + (120.3895 - 120.3826) / 360 * world),
				(float) (map.getHeight() / 2.0 + (y(36.0635) - y(36.0671)) * world) - 5);
		// With the panel closed, the same marker opens the landmark tab, whose label counts both
		// landmarks.
		assertTrue(Phone.runUntil(() -> "香港中路8号(2)".equals(text(root, R.id.nmmf_tv_location)), 5000));
		assertEquals(2 + 2, NewsMapExpandFragmentTest.list(root, R.id.nmmf_lv_list).getCount());
	}

	@Test
	public void zoomedOutTheCloserPostsStillJoinAfterAFartherPairHasJoined() throws Exception {
		// A newer post 1.35 km east of the one 2.8 km away: at zoom 13 those two join first.
		JSONArray posts = Phone.backend().store().getJSONArray("microPastes");
		// Copies post 2 through its JSON text so the original entry stays unchanged. The copy gets
		// a new rowId, a longitude farther east and a newer publish time.
		posts.put(new JSONObject(posts.getJSONObject(2).toString()).put("rowId", "wtEast")
				.put("placeX", "120.4300").put("pubTime", "2024-06-26 08:00:00"));
		try {
			zoomedOutOnThePosts();
		} finally {
			// Removes the added post even when a check fails, so later tests read the original
			// store.
			posts.remove(posts.length() - 1);
		}
	}

	/** The map at zoom 13, where the two posts 230 m apart become one marker half-way between them, tapped: it counts 2. */
	private static Activity zoomedOutOnThePosts() throws Exception {
		// Shared by two tests. It returns the activity with the post panel open on the joined
		// marker.
		Activity root = MapPhone.openMap(false);
		assertTrue(MapPhone.loaded(root));
		MapView map = (MapView) root.findViewById(R.id.bmapView);
		map.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(13).build()));
		double world = 256 * Math.pow(2, 13);
		// The joined marker sits halfway between the two posts. At zoom 13 that is 0.0012/360 ·
		// 2,097,152 ≈ 7 px right of the centre, and the tap lands 12 px above.
		tap(map, (float) (map.getWidth() / 2.0 + (120.3838 - 120.3826) / 360 * world), map.getHeight() / 2f - 12);
		// The label must count both joined posts.
		assertTrue(Phone.runUntil(() -> "香港中路8号(2)".equals(text(root, R.id.npf_tv_location)), 5000));
		return root;
	}

	@Test
	public void popUpTipOffOpensTheTipOffScreen() throws Exception {
		Activity root = MapPhone.openMap(false);
		// The tip-off entry of the pop-up starts an activity that must be a BaoliaoCenter.
		MapPhone.popUp(root, R.id.nmbp_baoliao).performClick();
		assertTrue(Phone.launch(MapPhone.next()) instanceof BaoliaoCenter);
	}

	private static double y(double lat) {
		return 0.5 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) / (2 * Math.PI);
	}

	@Test
	public void mapWithoutAnswerShowsTheErrorAndReloadsOnTap() throws Exception {
		final Activity root = MapPhone.start(false);
		String server = System.getProperty("server");
		// The server system property is read when loading, so pointing it at this local address
		// makes the load fail, as the test expects.
		System.setProperty("server", "127.0.0.1:9");
		try {
			root.findViewById(R.id.root_found).performClick();
			assertTrue(Phone.runUntil(() -> shownText(root.findViewById(R.id.onLoadingView), "加载失败，点击重试"), 8000));
		} finally {
			System.setProperty("server", server);
		}
		root.findViewById(R.id.onLoadingView).performClick();
		// A successful reload hides the loading view entirely.
		assertTrue(Phone.runUntil(() -> root.findViewById(R.id.onLoadingView).getVisibility() == View.GONE, 5000));
	}

	private static boolean shownText(View v, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		// Matches only shown text, not content descriptions, and the view must also be shown.
		v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return v.isShown() && !found.isEmpty();
	}

	private static boolean follows(String me, String other) throws Exception {
		// Follows are read from the store's concerns array, and an entry counts only when both the
		// user and the followed id match.
		JSONArray all = Phone.backend().store().getJSONArray("concerns");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("userId").equals(me) && all.getJSONObject(i).getString("concernId").equals(other))
				return true;
		}
		return false;
	}

	static String text(Activity a, int id) {
		View v = a.findViewById(id);
		// Returns null for a view that is missing or not shown. The callers compare with the
		// literal first, so a null never throws there.
		return v != null && v.isShown() ? ((TextView) v).getText().toString() : null;
	}

	static void tap(View v, float x, float y) {
		// Both events share one down time. The up event comes 50 ms later at the same point, which
		// makes a tap rather than a drag.
		long t = SystemClock.uptimeMillis();
		// Both events go straight to the given view; the coordinates are relative to it.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
