package com.telvifen.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.calbebex.HZDailyqd.R;
import com.telvifen.backend.Backend;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.MediaPlayInstance;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** The phone for the voice tests: backend and a network of the given type. */
class VoiceSetup {
	static Backend phone(int networkType) throws Exception {
		Backend b = Phone.backend();
		network(networkType);
		// the players are process-wide singletons: each test starts the app afresh
		ReflectionHelpers.setStaticField(MediaPlayInstance.class, "mediaPlayInstance", null);
		ReadPaperPlayer.player = null;
		VoicePaperActivity.modeName = "三分钟读报";
		return b;
	}

	/** The active network: a ConnectivityManager type, or -1 for none. */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The news tab's centre button, then the screen it opens. */
	static Activity centreButton(Activity root) throws Exception {
		root.findViewById(R.id.root_centerBtn).performClick();
		return Phone.follow(2000);
	}

	/** The screen the centre button opens, once its play button shows 三分钟读报 playing. */
	static Activity playing() throws Exception {
		Activity voice = centreButton(Phone.start());
		final View play = voice.findViewById(R.id.voiceList_playBtn);
		assertTrue(Phone.runUntil(() -> play.isSelected(), 5000));
		return voice;
	}

	/** A finger on the view: down at x, moved to toX, lifted. */
	static void touch(View v, float x, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		if (toX != x) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x + toX) / 2, 10, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 10, 0));
	}
}
