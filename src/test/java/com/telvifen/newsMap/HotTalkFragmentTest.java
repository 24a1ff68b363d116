/*
 * Opens the map signed out, waits for it to load, and opens the bottom panel's hot-talk list. Its
 * rows are used for distance, avatars, likes, replies, collecting, sharing, pictures and video.
 * Each check rebuilds a row with `row`, which calls the adapter's `getView` with no view to reuse,
 * so it reflects the adapter's current data. Effects are checked against the backend store's
 * "hotChats" and "collections" arrays, looked up by id with `chat` and `collected`.
 */
package com.telvifen.newsMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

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
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.news.PlayActivity;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.Common;

/** Job: the hot chats near me: distance, avatars, reply, likes per chat, share, pictures and video. */
@RunWith(RobolectricTestRunner.class)
public class HotTalkFragmentTest {
	@Rule
	public final ExternalResource place = MapPhone.place();

	@Test
	public void chatsTakeRepliesAndLikesAndOpenTheirPicturesAndVideo() throws Exception {
		// Signed out here; `MapPhone.signIn` later writes the login preferences while the list is
		// still open.
		final Activity root = MapPhone.openMap(false);
		String me = MapPhone.me();
		assertTrue(MapPhone.loaded(root));
		MapPhone.click(root, R.id.nmf_ll_bottom);
		MapPhone.click(root, R.id.nmef_ll_hottalk);
		final ListView list = NewsMapExpandFragmentTest.list(root, R.id.hottalk_listview);
		View beach = row(list, "hc1"), video = row(list, "hc2"), metro = row(list, "hc3");
		// Under a kilometre, hc1's distance shows in metres ("33\tm"); hc3 shows kilometres with
		// one decimal ("2.0 km").
		assertEquals("33\tm", ((TextView) beach.findViewById(R.id.hottalk_adapter_distance)).getText().toString());
		assertEquals("2.0 km", ((TextView) metro.findViewById(R.id.hottalk_adapter_distance)).getText().toString());
		// Avatars are saved under the SD path as "usericon" plus user id plus ".png"; the test
		// waits for both files to appear.
		final File[] avatars = { avatar(chat("hc1").getString("userId")), avatar(chat("hc2").getString("userId")) };
		assertTrue(Phone.runUntil(() -> avatars[0].exists() && avatars[1].exists(), 5000));

		// Likes count per chat: one chat liked, another liked, the first taken back.
		final int beachLikes = chat("hc1").getInt("goodNum"), metroLikes = chat("hc3").getInt("goodNum");
		// A second tap on hc1 brings it back to its starting count with "取消点赞成功". hc3's count
		// keeps its own +1, so likes are counted per chat.
		like(list, "hc1", beachLikes + 1);
		like(list, "hc3", metroLikes + 1);
		like(list, "hc1", beachLikes);
		assertEquals("取消点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals(metroLikes + 1, chat("hc3").getInt("goodNum"));

		// Logged in with the list open, a reply to the chat is kept as mine.
		MapPhone.signIn();
		row(list, "hc1").findViewById(R.id.hottalk_adapter_comment).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(R.id.cd_et_content)).setText("我在栈桥");
		reply.findViewById(R.id.cd_ibtn_submit).performClick();
		assertTrue(Phone.runUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		JSONArray replies = chat("hc1").getJSONArray("replies");
		// The newest reply, the last in "replies", must carry the signed-in account's row id.
		assertEquals(me, replies.getJSONObject(replies.length() - 1).getString("replyUserId"));

		// Collected as mine.
		row(list, "hc1").findViewById(R.id.hottalk_adapter_collect).performClick();
		assertTrue(Phone.runUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(collected(me, "hc1"));
		JSONArray kept = Phone.backend().store().getJSONArray("collections");
		// The last collection entry takes hc1's text as its title.
		assertEquals("周末的海边人好多，大家都去哪儿玩了？", kept.getJSONObject(kept.length() - 1).getString("title"));

		// Share from the row's button: the grid's first target (QQ once Sina is hidden).
		row(list, "hc1").findViewById(R.id.hottalk_adapter_share).performClick();
		GridView targets = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.shareGrid);
		// Taps the image of the share grid's first cell in the latest pop-up window, then waits
		// for "请稍候...".
		targets.getAdapter().getView(0, null, targets).findViewById(R.id.sharegrid_image).performClick();
		assertTrue(Phone.runUntil(() -> "请稍候...".equals(ShadowToast.getTextOfLatestToast()), 5000));

		// Each picture opens the viewer on itself; the video cell plays the chat's video.
		cell(row(list, "hc1"), 0).findViewById(R.id.picture_adapter_image).performClick();
		Activity viewer = Phone.launch(MapPhone.next());
		// Tapping the first picture opens a viewer labelled "1/2": picture one of two.
		assertEquals("1/2", NewsMapFragmentTest.text(viewer, R.id.picture_tv_imagelabel));
		cell(row(list, "hc1"), 1).findViewById(R.id.picture_adapter_image).performClick();
		// The second picture's intent is only inspected: it targets `PictureActivity` at position
		// 1.
		Intent second = MapPhone.next();
		assertEquals(PictureActivity.class.getName(), second.getComponent().getClassName());
		assertEquals(1, second.getIntExtra("position", -1));
		// hc2's first cell carries the video control `picture_adapter_move`.
		cell(row(list, "hc2"), 0).findViewById(R.id.picture_adapter_move).performClick();
		Intent play = MapPhone.next();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		// it plays the stream the video service keeps for the chat's video
		String stream = Phone.backend().baseUrl() + "/vod/seagull/av-g.m3u8";
		// The launched player's `VideoView` must point at the seagull stream, and the backend must
		// answer it with 200.
		assertEquals(stream, shadowOf((VideoView) Phone.launch(play).findViewById(R.id.videoView1)).getVideoURIString());
		assertEquals(200, ((HttpURLConnection) new URL(stream).openConnection()).getResponseCode());
	}

	/** Taps the chat's like button and waits until the list and the backend show the new count. */
	private static void like(ListView list, final String id, final int count) throws Exception {
		// Waits until both the store's "goodNum" and the button's text equal `count`; either one
		// alone does not pass.
		row(list, id).findViewById(R.id.hottalk_adapter_zan).performClick();
		assertTrue(Phone.runUntil(() -> chat(id).getInt("goodNum") == count
				&& String.valueOf(count).equals(((TextView) row(list, id).findViewById(R.id.hottalk_adapter_zan)).getText().toString()), 5000));
	}

	private static boolean collected(String me, String id) throws Exception {
		JSONArray all = Phone.backend().store().getJSONArray("collections");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			// A collection counts only when user, media id and type "16" all match.
			if (me.equals(c.getString("userId")) && id.equals(c.getString("mediaId")) && "16".equals(c.getString("type")))
				return true;
		}
		return false;
	}

	private static File avatar(String userId) {
		return new File(Common.getSDPath() + "/qingdaoPaper/usericon" + userId + ".png");
	}

	/**
	 * Returns null for an unknown id, so callers calling `getInt` or `getString` on the result
	 * would throw.
	 */
	private static JSONObject chat(String id) throws Exception {
		JSONArray all = Phone.backend().store().getJSONArray("hotChats");
		for (int i = 0; i < all.length(); i++) {
			if (id.equals(all.getJSONObject(i).getString("id")))
				return all.getJSONObject(i);
		}
		return null;
	}

	/** The list's row for the chat with that id, made by the list's adapter as the list would show it. */
	private static View row(ListView list, String id) {
		// Items that are not Maps are skipped; null when no row has that id.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Map && id.equals(((Map<?, ?>) item).get("id")))
				return list.getAdapter().getView(i, null, list);
		}
		return null;
	}

	private static View cell(View row, int i) {
		// Builds a fresh cell at index `i` of the row's image grid.
		GridView grid = (GridView) row.findViewById(R.id.hottalk_adapter_imagegrid);
		return grid.getAdapter().getView(i, null, grid);
	}
}
