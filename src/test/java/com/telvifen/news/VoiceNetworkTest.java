/*
 * Checks the voice screen with no network, on mobile data and when the backend cannot be reached.
 * Network state is set with VoiceSetup before the screen starts. The check runs again on resume,
 * which the test triggers through the ActivityController. Started activities are taken with
 * started or Phone.follow, and dialog texts with message.
 */
package com.telvifen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.MediaPlayInstance;
import com.telvifen.setting.SettingActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class VoiceNetworkTest {

	/**
	 * Without a network the voice screen loads nothing and offers the phone's network settings; on mobile data
	 * it waits for the "wifi only" reading setting to be turned off in the app's settings, then loads and plays.
	 */
	@Test
	public void voiceScreenChecksTheNetworkBeforeReading() throws Exception {
		// -1 is passed as the network type, so there is no connection.
		VoiceSetup.phone(-1);
		Activity root = Phone.start();
		root.findViewById(R.id.root_centerBtn).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The centre button's intent is built into an ActivityController so the test can pause and
		// resume the screen later.
		ActivityController<VoicePaperActivity> voice = Robolectric.buildActivity(VoicePaperActivity.class, open).setup();
		assertEquals("当前网络不可用，前往设置网络", message(ShadowAlertDialog.getLatestAlertDialog()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started().getAction());
		final MediaPlayInstance media = MediaPlayInstance.create(voice.get());
		assertTrue(media.getReadList().isEmpty());

		VoiceSetup.network(ConnectivityManager.TYPE_MOBILE);
		voice.pause().resume();
		assertEquals("当前为仅wifi下语音读报模式，前往修改设置", message(ShadowAlertDialog.getLatestAlertDialog()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The voice screen is paused before the settings screen is followed, as when one activity
		// covers another.
		voice.pause();
		Activity setting = Phone.follow(1000);
		assertEquals(SettingActivity.class, setting.getClass());
		setting.findViewById(R.id.setting_cb_wifiRead).performClick();
		setting.finish();
		// Turning the setting off loads nothing until the voice screen resumes; then three reads
		// load and play, and the dialog is gone.
		assertTrue(media.getReadList().isEmpty());
		voice.resume();
		assertTrue(Phone.runUntil(() -> media.getPlayState(), 5000));
		assertEquals(3, media.getReadList().size());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** A backend that does not answer gives the voice screen's network message; a withdrawn read's detail shows the load error. */
	@Test
	public void backendFailuresAreShown() throws Exception {
		VoiceSetup.phone(ConnectivityManager.TYPE_WIFI);
		Activity root = Phone.start();
		String server = System.getProperty("server");
		// Binding port 0 gets a free loopback port; closing the socket leaves nothing listening
		// there, so connections to it are refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		// With the "server" property pointed at that port, the voice screen shows the network
		// toast and an empty list; the finally restores the old value before the detail is opened.
		System.setProperty("server", closed.getInetAddress().getHostAddress() + ":" + closed.getLocalPort());
		try {
			Activity voice = VoiceSetup.centreButton(root);
			assertTrue(Phone.runUntil(() -> "网络异常，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()), 8000));
			assertTrue(MediaPlayInstance.create(voice).getReadList().isEmpty());
		} finally {
			System.setProperty("server", server);
		}
		// A detail for article id withdrawn shows the retry text in the loading view's second
		// child, which stays visible.
		Activity detail = Phone.launch(new Intent(root, ThreeMinutesDetail.class).putExtra("articleid", "withdrawn"));
		final ViewGroup loading = (ViewGroup) detail.findViewById(R.id.threeminutes_loadingView);
		assertTrue(Phone.runUntil(() -> "加载失败，点击重试".equals(((TextView) loading.getChildAt(1)).getText().toString()), 5000));
		assertEquals(View.VISIBLE, loading.getVisibility());
	}

	private static Intent started() throws Exception {
		final Intent[] next = new Intent[1];
		// The intent is polled for, and each poll's result is kept, because getNextStartedActivity
		// removes the intent it returns.
		Phone.runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 1000);
		return next[0];
	}

	/**
	 * Reads the text view the alert dialog holds under android.R.id.message.
	 */
	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
