/*
 * Covers the article's video view, inline and in the full-screen player, and the picture viewers'
 * save actions. The video test hands the full-screen player's result back to the article with
 * receiveResult, so the inline view can resume where the full-screen one stopped. Saved pictures
 * are found under Common.getSDPath() plus /qingdaopaper/showimage and compared by byte length with
 * the served files under stubs/server/files.
 */
package com.telvifen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.VideoView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.Common;

/** The article's video player, inline and full screen, and the image viewers with saving. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

	@Test
	public void videoPlaysInlineAndFullScreenAndComesBack() throws Exception {
		String url = Phone.backend().baseUrl() + "/vod/1002/av-g.m3u8";
		FragmentActivity a = (FragmentActivity) NewsDetailActivityTest.open("1002");
		final VideoView view = (VideoView) a.findViewById(R.id.videoView1);
		// the article's video is looked up at the video service, which answers its stream
		assertTrue(Phone.runUntil(() -> url.equals(shadowOf(view).getVideoURIString()), 5000));
		// playBtnView starts the video and btnPlay pauses it.
		a.findViewById(R.id.playBtnView).performClick();
		assertTrue(view.isPlaying());
		a.findViewById(R.id.btnPlay).performClick();
		assertTrue(!view.isPlaying());

		((CheckBox) a.findViewById(R.id.playScreenSizeBtn)).setChecked(true);
		// Checking the size box starts the full-screen player for a result, with the stream URL as
		// videoId and the article's title.
		Intent full = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(url, full.getStringExtra("videoId"));
		assertEquals("地铁新线开通首日客流平稳", full.getStringExtra("title"));
		Activity player = Phone.launch(full);
		VideoView fullView = (VideoView) player.findViewById(R.id.videoView1);
		assertTrue(fullView.isPlaying());
		// The position is moved to 4000 ms before back is pressed; once the result is received,
		// the inline view plays on at that same position.
		fullView.seekTo(4000);
		player.findViewById(R.id.playvideo_back).performClick();
		assertTrue(player.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
		shadowOf(a).receiveResult(full, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
		assertTrue(view.isPlaying());
		assertEquals(4000, view.getCurrentPosition());
	}

	@Test
	public void articlePicturesOpenInTheViewerAndSave() throws Exception {
		String base = Phone.backend().baseUrl() + "/files/";
		// "picture" set to true selects no-picture mode, so the page's pictures carry an extra
		// leading "s" in src.
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putBoolean("picture", true).commit();
		Activity a = NewsDetailActivityTest.open("1002");
		ShadowWebView page = shadowOf((WebView) a.findViewById(R.id.newdetail_content));
		assertTrue(page.getLastLoadDataWithBaseURL().data.contains("src=\"s" + base));
		NewsDetailActivity.JSObject bridge = (NewsDetailActivity.JSObject) page.getJavascriptInterface("imagelistner");
		// no-picture mode: the first tap on a picture loads the pictures
		bridge.openImage(base + "p1.png," + base + "p2.png,", 1);
		Phone.idle(200);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(page.getLastLoadDataWithBaseURL().data.contains("src=\"" + base + "p2.png"));
		// The same call a second time opens the viewer with a two-entry urlList, the trailing
		// comma adding no entry, and the pager starts at index 1.
		bridge.openImage(base + "p1.png," + base + "p2.png,", 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(2, next.getStringArrayListExtra("urlList").size());
		Activity viewer = Phone.launch(next);
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewpager)).getCurrentItem());
		// the viewer's own save button (each page holds a hidden one)
		ViewGroup screen = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		// The save button clicked is the last child of the viewer's root layout.
		screen.getChildAt(screen.getChildCount() - 1).performClick();
		assertTrue(Phone.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已经保存到"), 5000));
		File[] saved = new File(Common.getSDPath() + "/qingdaopaper/showimage").listFiles();
		// The last listed file must have the byte length of p2.png as served.
		assertEquals(new File("stubs/server/files/p2.png").length(), saved[saved.length - 1].length());
	}

	@Test
	public void singleImageViewerSaves() throws Exception {
		String image = Phone.backend().baseUrl() + "/files/p1.png";
		// The single viewer takes its picture from the "image" extra.
		Activity viewer = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class).putExtra("image", image));
		viewer.findViewById(R.id.showimage_download).performClick();
		assertTrue(Phone.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已经保存到"), 5000));
		ArrayList<File> saved = new ArrayList<File>(java.util.Arrays.asList(new File(Common.getSDPath() + "/qingdaopaper/showimage").listFiles()));
		assertEquals(new File("stubs/server/files/p1.png").length(), saved.get(0).length());
	}
}
