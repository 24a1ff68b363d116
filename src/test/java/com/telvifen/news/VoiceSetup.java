package com.telvifen.news;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.telvifen.backend.Backend;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.MediaPlayInstance;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The phone for the voice tests: backend, bound services, a network of the given type, the seed audio decodable. */
class VoiceSetup {
	/** Length of each seed audio file as the phone's decoder reports it, ms. */
	static final int AUDIO_MS = 1000;

	static Backend phone(int networkType) throws Exception {
		Backend b = Phone.backend();
		Phone.services();
		for (int i = 1; i <= 3; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(b.baseUrl() + "/files/audio/tm" + i + ".wav"),
					new ShadowMediaPlayer.MediaInfo(AUDIO_MS, 100));
		}
		network(networkType);
		// frames come with the clock: the record spins without end while playing
		ShadowChoreographer.setPaused(true);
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
}
