package com.telvifen.newsMap;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;

/** The phone's part for the news-map tests: where the device is, who is signed in, and the "发现" tab opened. */
class MapPhone {
	static final String LOCATION = "36.0671,120.3826,山东省青岛市市南区香港中路8号";

	/** The device stands at LOCATION during a test and nowhere after it (the setting is the JVM's, shared with other tests). */
	static ExternalResource place() {
		return new ExternalResource() {
			@Override
			protected void before() {
				System.setProperty("location", LOCATION);
			}

			@Override
			protected void after() {
				System.clearProperty("location");
			}
		};
	}

	/** The seeded account's preferences as LoginActivity writes them after logging in; its row id. */
	static String signIn() throws Exception {
		JSONObject a = Phone.backend().store().getJSONArray("accounts").getJSONObject(0);
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("rowId", a.getString("rowid")).putString("loginUseranme", a.getString("username"))
				.putString("userImage", a.getString("image")).putString("loginType", "1").putString("signature", "")
				.putBoolean("isAuto", false).commit();
		return a.getString("rowid");
	}

	/** The seeded account's row id. */
	static String me() throws Exception {
		return Phone.backend().store().getJSONArray("accounts").getJSONObject(0).getString("rowid");
	}

	/** Starts the app at the device's place, signed in after the splash if asked. */
	static Activity start(boolean signedIn) throws Exception {
		// A start is a new process: the panel's shared instance, kept in a static field, starts out empty.
		Field panel = NewsMapExpandFragment.class.getDeclaredField("newsMapExpandFragment");
		panel.setAccessible(true);
		panel.set(null, null);
		Phone.backend();
		Activity root = Phone.start();
		if (signedIn)
			signIn();
		return root;
	}

	/** Starts the app and taps the bottom bar's "发现". */
	static Activity openMap(boolean signedIn) throws Exception {
		Activity root = start(signedIn);
		root.findViewById(R.id.root_found).performClick();
		Phone.runUntil(() -> root.findViewById(R.id.bmapView) != null && root.findViewById(R.id.bmapView).isShown(), 3000);
		return root;
	}

	/** Waits for the device's place and the map's posts, landmarks and people (its loading view goes then). */
	static boolean loaded(Activity root) throws Exception {
		View map = (View) root.findViewById(R.id.bmapView).getParent();
		return Phone.runUntil(() -> "香港中路8号".equals(NewsMapFragmentTest.text(root, R.id.nmf_tv_location))
				&& map.findViewById(R.id.onLoadingView).getVisibility() == View.GONE, 5000);
	}

	/** Taps the centre button and waits for the pop-up's button to take taps (its listener is set as it slides in). */
	static View popUp(Activity root, int button) throws Exception {
		root.findViewById(R.id.root_centerBtn).performClick();
		View b = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button);
		Phone.runUntil(b::hasOnClickListeners, 3000);
		return b;
	}

	/** The next activity the app started, without launching it. */
	static Intent next() throws Exception {
		final Intent[] next = new Intent[1];
		Phone.runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
		return next[0];
	}

	/** Waits for the shown view with that id and taps it. */
	static void click(final Activity a, final int id) throws Exception {
		Phone.runUntil(() -> a.findViewById(id) != null && a.findViewById(id).isShown(), 5000);
		a.findViewById(id).performClick();
	}
}
