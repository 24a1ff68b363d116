/*
 * Exercises the voice reader's two players: MediaPlayInstance plays 三分钟读报's audio files, and
 * ReadPaperPlayer reads channels and 大家都在听 aloud. Each test reaches the voice screen from the
 * centre button and waits for its play button to be selected. It then switches modes, or finishes
 * the screen and drives playback from the root activity's drawer. Players fetched from the voice
 * screen are still read after it finishes, so their state outlives that activity.
 */
package com.telvifen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.calbebex.HZDailyqd.R;
import com.telvifen.bean.MessageItem;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.RootActivity;
import com.telvifen.qingdaopaper.util.MediaPlayInstance;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class VoicePaperActivityTest {

	/**
	 * 三分钟读报 from the centre button: page 1 is fetched and its first audio plays; after a pause the mode's button
	 * plays it afresh, and the drawer's next and previous play the neighbours; next past the last gives the
	 * end-of-list message.
	 */
	@Test
	public void threeMinuteReadPlaysTheAudioFiles() throws Exception {
		VoiceSetup.phone(ConnectivityManager.TYPE_WIFI);
		Activity root = Phone.start();
		Activity voice = VoiceSetup.centreButton(root);
		final View play = voice.findViewById(R.id.voiceList_playBtn);
		// The play button becomes selected once page 1 has loaded and its first audio is playing.
		assertTrue(Phone.runUntil(() -> play.isSelected(), 5000));
		final MediaPlayInstance media = MediaPlayInstance.create(voice);
		assertEquals(3, media.getReadList().size());
		assertEquals("三分钟读报：防汛工作全面部署", media.getReadList().get(0).title);
		assertTrue(media.getPlayState());
		// A short idle lets playback settle before the play button pauses it.
		Phone.idle(300);
		play.performClick();
		assertFalse(media.getPlayState());
		// voice_threeMinutes plays the mode again after the pause.
		voice.findViewById(R.id.voice_threeMinutes).performClick();
		assertTrue(Phone.runUntil(() -> media.getPlayState(), 3000));
		Phone.idle(300);
		play.performClick();
		voice.finish();

		((RootActivity) root).leftMenuAction(null);
		// Opening the drawer shows the reading section; menu_right and menu_left step through the
		// reads, from 0 to 1, back to 0, then twice forward to 2.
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
		// Next from index 2, the last of three reads, gives the end-of-list toast instead.
		root.findViewById(R.id.menu_right).performClick();
		assertEquals("没有更多新闻了", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * 大家都在听 and a channel are read aloud by the speech engine, article after article, with the voice and speed
	 * stored under "setting"; the play list's pop-ups change and store voice, speed and the short reading.
	 */
	@Test
	public void popularAndChannelListsAreReadAloudWithTheStoredVoice() throws Exception {
		VoiceSetup.phone(ConnectivityManager.TYPE_WIFI);
		SharedPreferences setting = RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Voice and speed are stored before the screen starts; the player gives the speed back as
		// the string "70".
		setting.edit().putString("sex", "man").putInt("speed", 70).commit();
		Activity voice = VoiceSetup.centreButton(Phone.start());
		final View play = voice.findViewById(R.id.voiceList_playBtn);
		assertTrue(Phone.runUntil(() -> play.isSelected(), 5000));
		final ReadPaperPlayer player = ReadPaperPlayer.getReadPaperPlayer(voice);
		assertEquals("man", player.getPlaySex());
		assertEquals("70", player.getPlaySpeed());

		voice.findViewById(R.id.voice_alllisten).performClick();
		assertTrue(Phone.runUntil(() -> player.getDataList().size() == 4, 5000));
		// 大家都在听 loads four articles in this order and is read by ReadPaperPlayer, so the media
		// player stays stopped.
		assertFalse(MediaPlayInstance.create(voice).getPlayState());
		assertEquals("1009 2001 6001 3001", ids(player.getDataList()));
		assertTrue(play.isSelected());
		// The reader moves to index 1 by itself, and at the end of the list shows the end toast
		// and unselects the play button.
		assertTrue(Phone.runUntil(() -> player.getCurrentIndex() == 1, 3000));
		assertTrue(Phone.runUntil(() -> "没有更多新闻了".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(play.isSelected());

		voice.findViewById(R.id.voice_diaocha).performClick();
		assertTrue(Phone.runUntil(() -> "6001 6002".equals(ids(player.getDataList())), 5000));
		assertEquals("今年我市将推进多项民生工程，欢迎参与调查。", player.getDataList().get(0).detail);
		assertTrue(player.getPlayState());
		((VoicePaperActivity) voice).toListAction(null);
		Activity list = Phone.follow(1000);
		// The list's title names the channel being read.
		assertEquals("调查", ((TextView) list.findViewById(R.id.playList_title)).getText().toString());
		list.findViewById(R.id.playList_setting).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.read_setting_woman).performClick();
		assertEquals("woman", player.getPlaySex());
		list.findViewById(R.id.playList_speed).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The add button raises the speed from 70 to 80.
		pop.findViewById(R.id.read_setting_speed_add).performClick();
		assertEquals("80", player.getPlaySpeed());
		// After the short switch, the stored setting holds the voice and speed picked in the
		// pop-ups and isShort false; the default true passed to getBoolean shows that false was
		// written.
		list.findViewById(R.id.readpaper_shortSwitch).performClick();
		assertEquals("woman", setting.getString("sex", ""));
		assertEquals(80, setting.getInt("speed", 0));
		assertFalse(setting.getBoolean("isShort", true));
	}

	/** The drawer's mini player drives the speech reader of a channel: pause, play on, next and previous. */
	@Test
	public void drawerMiniPlayerControlsTheChannelReader() throws Exception {
		VoiceSetup.phone(ConnectivityManager.TYPE_WIFI);
		Activity root = Phone.start();
		Activity voice = VoiceSetup.centreButton(root);
		final View play = voice.findViewById(R.id.voiceList_playBtn);
		assertTrue(Phone.runUntil(() -> play.isSelected(), 5000));
		voice.findViewById(R.id.voice_newBtn).performClick();
		final ReadPaperPlayer player = ReadPaperPlayer.getReadPaperPlayer(voice);
		assertTrue(Phone.runUntil(() -> player.getDataList().size() == 10, 5000));
		voice.finish();

		((RootActivity) root).leftMenuAction(null);
		CompoundButton box = (CompoundButton) root.findViewById(R.id.menu_middle);
		// The drawer's middle box is checked while the channel reads; clicking it pauses, and for
		// 1500 ms the index does not move.
		assertTrue(box.isChecked());
		box.performClick();
		assertFalse(player.getPlayState());
		final int at = player.getCurrentIndex();
		Phone.idle(1500);
		assertEquals(at, player.getCurrentIndex());
		// Clicking again plays on, reaching the next article within 1500 ms.
		box.performClick();
		assertTrue(player.getPlayState());
		assertTrue(Phone.runUntil(() -> player.getCurrentIndex() == at + 1, 1500));
		// Next and previous change the index at once, with no idle in between.
		root.findViewById(R.id.menu_right).performClick();
		assertEquals(at + 2, player.getCurrentIndex());
		root.findViewById(R.id.menu_left).performClick();
		assertEquals(at + 1, player.getCurrentIndex());
		assertTrue(box.isChecked());
	}

	/**
	 * Joins the items' ids with single spaces: ids 1009 and 2001 give "1009 2001", and an empty
	 * list gives "".
	 */
	static String ids(List<MessageItem> items) {
		StringBuilder s = new StringBuilder();
		for (MessageItem m : items) {
			s.append(s.length() > 0 ? " " : "").append(m.getId());
		}
		return s.toString();
	}
}
