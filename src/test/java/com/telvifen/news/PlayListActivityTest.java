/*
 * Drives the voice reader's play list against the test backend, checking playback order, row
 * deletion and the 原文 button that leads to a read's detail or to an article. Each test prepares
 * the phone with VoiceSetup.phone and reaches a playing voice screen. It then opens the list with
 * toListAction and gets the list activity from Phone.follow. Rows are found with row, which turns
 * a data index into a child index of the visible list, so a row must be laid out before it is
 * touched. MediaPlayInstance and ReadPaperPlayer are read back to see what is playing, and toasts
 * show when a list has run out.
 */
package com.telvifen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.MediaPlayInstance;
import com.telvifen.usercenter.util.LJListViewForUsercenter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class PlayListActivityTest {

	/**
	 * The play list of 三分钟读报: a tapped row plays and the list goes on from it to its end; a deleted row is no
	 * longer played; a swiped row's 原文 opens the read's detail from the backend, whose pictures open the viewer.
	 * In a channel's list 原文 opens the article, and a deleted row is no longer read.
	 */
	@Test
	public void playListPlaysDeletesAndOpensTheOriginal() throws Exception {
		VoiceSetup.phone(ConnectivityManager.TYPE_WIFI);
		Activity voice = VoiceSetup.playing();
		((VoicePaperActivity) voice).toListAction(null);
		Activity list = Phone.follow(1000);
		final ListView rows = ((LJListViewForUsercenter) list.findViewById(R.id.voicepaper_voiceList)).getListView();
		// Rows are laid out after the list activity starts, so the test waits for a third data
		// row; row gives null until then, because getChildAt returns null for an index past the
		// children.
		assertTrue(Phone.runUntil(() -> row(rows, 2) != null, 1000));
		// The adapter count includes header and footer views; subtracting both leaves the three
		// reads.
		assertEquals(3, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		// Row 0 carries the playing marker because the voice screen was already playing the first
		// read when the list opened.
		assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.voice_state).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.playList_bottombar).getVisibility());

		final MediaPlayInstance media = MediaPlayInstance.create(list);
		// Tapping the last row, index 2, plays it; since playback goes on from the tapped row to
		// the end, the end-of-list toast must follow once it finishes.
		VoiceSetup.touch(row(rows, 2), 100, 100);
		assertTrue(Phone.runUntil(() -> media.getPlayState() && media.getVideoIndex() == 2, 2000));
		assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.voice_state).getVisibility());
		assertTrue(Phone.runUntil(() -> "当前是最后一条新闻".equals(ShadowToast.getTextOfLatestToast()), 3000));

		// Deleting row 1 moves the read that was at index 2 up, so row 1 now shows its title.
		row(rows, 1).findViewById(R.id.delete_text).performClick();
		Phone.idle(200);
		assertEquals("三分钟读报：暑期托管开始报名", ((TextView) row(rows, 1).findViewById(R.id.voice_title)).getText().toString());
		// the deleted read is not played: after row 0 comes the read that follows it now
		VoiceSetup.touch(row(rows, 0), 100, 100);
		assertTrue(Phone.runUntil(() -> media.getVideoIndex() == 1 && media.getPlayState(), 3000));
		// The player is read from the service's private field mp; its shadow records the data
		// source, which must be the backend's tm1.wav URL.
		MediaPlayer playing = ReflectionHelpers.getField(media.playService, "mp");
		assertEquals(DataSource.toDataSource(Phone.backend().baseUrl() + "/files/audio/tm1.wav"), shadowOf(playing).getDataSource());

		// This touch at 400,50 differs from the play tap at 100,100; after it the row's
		// oraingal_new button is clicked, which must open ThreeMinutesDetail.
		VoiceSetup.touch(row(rows, 0), 400, 50);
		Phone.idle(300);
		row(rows, 0).findViewById(R.id.oraingal_new).performClick();
		Activity detail = Phone.follow(1000);
		assertEquals(ThreeMinutesDetail.class, detail.getClass());
		final TextView title = (TextView) detail.findViewById(R.id.threeMinutedetail_title);
		// The title arrives from the backend after the activity starts, so the test waits for
		// non-empty text before checking the other fields and that the loading view is gone.
		assertTrue(Phone.runUntil(() -> title.getText().length() > 0, 5000));
		assertEquals("三分钟读报 6月25日", title.getText().toString());
		assertEquals("示例晚报", ((TextView) detail.findViewById(R.id.threeMinutedetail_resource)).getText().toString());
		assertEquals("导语市政府部署夏季防汛，地铁新线运行平稳。",
				((TextView) detail.findViewById(R.id.threeMinutedetail_daoyu)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.threeminutes_loadingView).getVisibility());
		// a picture tapped in the text: the page can call the bridge, which opens the picture
		Object bridge = shadowOf((WebView) detail.findViewById(R.id.threeMinutedetail_content)).getJavascriptInterface("imagelistner");
		Method open = bridge.getClass().getMethod("openImage", String.class);
		assertTrue(open.isAnnotationPresent(JavascriptInterface.class));
		open.invoke(bridge, Phone.backend().baseUrl() + "/files/p1.png");
		assertEquals(ShowImageActivity.class, Phone.follow(1000).getClass());

		// Switching to the voice_diaocha channel loads two articles, and the list opened next
		// belongs to that channel.
		voice.findViewById(R.id.voice_diaocha).performClick();
		assertTrue(Phone.runUntil(() -> ReadPaperPlayer.getReadPaperPlayer(voice).getDataList().size() == 2, 5000));
		((VoicePaperActivity) voice).toListAction(null);
		list = Phone.follow(1000);
		final ListView channel = ((LJListViewForUsercenter) list.findViewById(R.id.voicepaper_voiceList)).getListView();
		assertTrue(Phone.runUntil(() -> row(channel, 1) != null, 1000));
		VoiceSetup.touch(row(channel, 1), 400, 50);
		Phone.idle(300);
		row(channel, 1).findViewById(R.id.oraingal_new).performClick();
		// In a channel's list 原文 starts NewsDetailActivity; its intent is taken from the
		// application without being launched and carries the second row's article id.
		Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("6002", article.getStringExtra("articleid"));
		// a deleted row is not read: reading row 0 ends the list
		VoiceSetup.touch(row(channel, 0), 100, 100);
		assertTrue(Phone.runUntil(() -> row(channel, 0).findViewById(R.id.voice_state).getVisibility() == View.VISIBLE, 1000));
		// Row 1 is deleted while row 0 is being read; the toast is reset afterwards so only a new
		// end-of-list message can pass, which shows nothing follows row 0.
		row(channel, 1).findViewById(R.id.delete_text).performClick();
		ShadowToast.reset();
		assertTrue(Phone.runUntil(() -> "当前是最后一条新闻".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	/**
	 * In no-picture mode the first picture tapped in a read's text loads the pictures: the page calls the bridge on
	 * its own thread, as a device's does.
	 */
	@Test
	public void threeMinuteDetailLoadsItsPicturesWhenOneIsTappedInNoPictureMode() throws Exception {
		final String picture = Phone.backend().baseUrl() + "/files/p1.png";
		// The first read in the backend's store is edited in place to end with one picture; the
		// finally block puts the old content back.
		JSONObject read = VoiceSetup.phone(ConnectivityManager.TYPE_WIFI).store().getJSONArray("threeMinutes").getJSONObject(0);
		String content = read.getString("content");
		read.put("content", content + "<p><img src=\"" + picture + "\"/></p>");
		// "picture" set to true under "setting" selects no-picture mode, in which the page gets
		// the picture with an extra leading "s" in its src, as checked below.
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putBoolean("picture", true).commit();
		try {
			Activity voice = VoiceSetup.playing();
			((VoicePaperActivity) voice).toListAction(null);
			Activity list = Phone.follow(1000);
			final ListView rows = ((LJListViewForUsercenter) list.findViewById(R.id.voicepaper_voiceList)).getListView();
			assertTrue(Phone.runUntil(() -> row(rows, 0) != null, 1000));
			VoiceSetup.touch(row(rows, 0), 400, 50);
			Phone.idle(300);
			row(rows, 0).findViewById(R.id.oraingal_new).performClick();
			Activity detail = Phone.follow(1000);
			final ShadowWebView page = shadowOf((WebView) detail.findViewById(R.id.threeMinutedetail_content));
			assertTrue(Phone.runUntil(() -> page.getLastLoadDataWithBaseURL() != null, 5000));
			assertTrue(page.getLastLoadDataWithBaseURL().data.contains("src=\"s" + picture));
			final Object bridge = page.getJavascriptInterface("imagelistner");
			// The bridge is called on a separate thread named JavaBridge; an exception there would
			// not fail the test, so it is caught into this one-slot array and checked after join,
			// which also makes the thread's write visible here.
			final Throwable[] thrown = new Throwable[1];
			Thread js = new Thread(() -> {
				try {
					bridge.getClass().getMethod("openImage", String.class).invoke(bridge, "s" + picture);
				} catch (Throwable e) {
					thrown[0] = e;
				}
			}, "JavaBridge");
			js.start();
			js.join();
			assertNull(thrown[0]);
			// After the call the page is reloaded with the plain picture URL, and this first tap
			// starts no viewer activity.
			assertTrue(Phone.runUntil(() -> page.getLastLoadDataWithBaseURL().data.contains("src=\"" + picture), 2000));
			assertNull(shadowOf(detail).getNextStartedActivity());
		} finally {
			read.put("content", content);
		}
	}

	/** 三分钟读报's play list opens, its playing read marked, after a channel was read past its fourth article. */
	@Test
	public void threeMinutePlayListOpensAfterAChannelWasReadFar() throws Exception {
		VoiceSetup.phone(ConnectivityManager.TYPE_WIFI);
		Activity voice = VoiceSetup.playing();
		// The channel behind voice_newBtn holds ten articles; the test waits until the reader's
		// index is at least 3, the fourth article, before switching to 三分钟读报.
		voice.findViewById(R.id.voice_newBtn).performClick();
		final ReadPaperPlayer player = ReadPaperPlayer.getReadPaperPlayer(voice);
		assertTrue(Phone.runUntil(() -> player.getDataList().size() == 10, 5000));
		assertTrue(Phone.runUntil(() -> player.getCurrentIndex() >= 3, 10000));
		voice.findViewById(R.id.voice_threeMinutes).performClick();
		final MediaPlayInstance media = MediaPlayInstance.create(voice);
		// The switch plays index 0, so row 0 of the list must be marked even though the channel
		// had moved further.
		assertTrue(Phone.runUntil(() -> media.getPlayState() && media.getVideoIndex() == 0, 5000));
		((VoicePaperActivity) voice).toListAction(null);
		Activity list = Phone.follow(1000);
		final ListView rows = ((LJListViewForUsercenter) list.findViewById(R.id.voicepaper_voiceList)).getListView();
		assertTrue(Phone.runUntil(() -> row(rows, 2) != null, 1000));
		assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.voice_state).getVisibility());
	}

	/**
	 * Maps a data index to a child: index plus header count minus first visible position. With one
	 * header and first visible position 0, row(rows, 2) is child 3; it is null while that child is
	 * not laid out.
	 */
	static View row(ListView rows, int i) {
		return rows.getChildAt(i + rows.getHeaderViewsCount() - rows.getFirstVisiblePosition());
	}
}
