package com.telvifen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.RootActivity;
import com.telvifen.qingdaopaper.util.MediaPlayInstance;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
public class VoicePaperActivityTest {

	/**
	 * 三分钟读报 from the centre button: page 1 is fetched and its first audio plays; pause, then the drawer's
	 * next and previous play the neighbours, and next past the last gives the end-of-list message.
	 */
	@Test
	public void threeMinuteReadPlaysTheAudioFiles() throws Exception {
		VoiceSetup.phone(ConnectivityManager.TYPE_WIFI);
		Activity root = Phone.start();
		Activity voice = VoiceSetup.centreButton(root);
		final View play = voice.findViewById(R.id.voiceList_playBtn);
		assertTrue(Phone.runUntil(() -> play.isSelected(), 5000));
		final MediaPlayInstance media = MediaPlayInstance.create(voice);
		assertEquals(3, media.getReadList().size());
		assertEquals("三分钟读报：防汛工作全面部署", media.getReadList().get(0).title);
		assertTrue(media.getPlayState());
		Phone.runUntil(() -> false, 300);
		play.performClick();
		assertFalse(media.getPlayState());
		voice.finish();

		((RootActivity) root).leftMenuAction(null);
		assertEquals(View.VISIBLE, root.findViewById(R.id.leftmenu_readpaperRelative).getVisibility());
		root.findViewById(R.id.menu_right).performClick();
		assertTrue(Phone.runUntil(() -> media.getPlayState(), 2000));
		assertEquals(1, media.getVideoIndex());
		root.findViewById(R.id.menu_left).performClick();
		assertTrue(Phone.runUntil(() -> media.getPlayState(), 2000));
		assertEquals(0, media.getVideoIndex());
		root.findViewById(R.id.menu_right).performClick();
		root.findViewById(R.id.menu_right).performClick();
		assertTrue(Phone.runUntil(() -> media.getPlayState(), 2000));
		assertEquals(2, media.getVideoIndex());
		root.findViewById(R.id.menu_right).performClick();
		assertEquals("没有更多新闻了", ShadowToast.getTextOfLatestToast());
	}
}
