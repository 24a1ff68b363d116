package com.telvifen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.MediaPlayInstance;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
public class VoicePaperActivityTest {

	/** 三分钟读报: page 1 is fetched and its first audio plays; pause and play resume it. */
	@Test
	public void threeMinuteReadPlaysTheAudioFiles() throws Exception {
		VoiceSetup.phone(ConnectivityManager.TYPE_WIFI);
		Activity voice = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), VoicePaperActivity.class));
		final View play = voice.findViewById(R.id.voiceList_playBtn);
		assertTrue(Phone.runUntil(() -> play.isSelected(), 5000));
		final MediaPlayInstance media = MediaPlayInstance.create(voice);
		assertEquals(3, media.getReadList().size());
		assertEquals("三分钟读报：防汛工作全面部署", media.getReadList().get(0).title);
		assertTrue(media.getPlayState());
		Phone.runUntil(() -> false, 300);
		play.performClick();
		assertFalse(media.getPlayState());
		play.performClick();
		assertTrue(media.getPlayState());
	}
}
