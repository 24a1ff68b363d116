/* Stand-in for the phone's part in running the app: brings up the backend and FTP stand-ins, points the app at
 * them, starts the manifest's launcher activity under Robolectric, runs the main looper while the app's worker
 * threads talk to the backend, follows the activities the app starts, and saves what the screen shows as PNG. */
package com.telvifen.phone;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.telvifen.backend.Backend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
	private static Backend backend;

	/** Starts the backend and FTP stand-ins once, and points the app's server settings at them. */
	public static Backend backend() throws Exception {
		if (backend == null) {
			backend = Backend.start(0);
		}
		// Set on every call: another sandbox's backend may have taken the properties since.
		System.setProperty("server", backend.baseUrl().substring("http://".length()));
		System.setProperty("ftp", "127.0.0.1:" + backend.ftpPort());
		// The phone's own id, which Robolectric's phone lacks.
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "9f3c2a1b7d6e5f40");
		return backend;
	}

	/** The system's part in binding: each service of the manifest is created and hands its binder to bindService. */
	public static void services() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		for (android.content.pm.ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
				android.content.pm.PackageManager.GET_SERVICES).services) {
			android.content.ComponentName name = new android.content.ComponentName(app, info.name);
			Intent intent = new Intent().setComponent(name);
			@SuppressWarnings("unchecked")
			Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(info.name);
			android.os.IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
		}
	}

	/**
	 * Runs the main looper (clock included) in small steps until the condition holds; false on timeout. The app's
	 * workers talk to the backend in real time, slower on a busy machine: past the timeout in the looper's time the
	 * clock stands and the looper keeps running what the workers post, until three times the timeout in real time.
	 */
	public static boolean runUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + 3 * timeoutMs;
		for (long waited = 0; waited < timeoutMs || System.currentTimeMillis() < end; waited += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waited < timeoutMs ? 50 : 0));
			if (condition.call()) return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** Runs the main looper for that much of its clock: what the app times itself (animations, delays). */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Creates, starts, resumes and shows the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the next activity the app starts and launches it. */
	public static Activity follow(long timeoutMs) throws Exception {
		final Intent[] next = new Intent[1];
		runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMs);
		return next[0] == null ? null : launch(next[0]);
	}

	/** The launcher activity through the splash to the screen it opens. */
	public static Activity start() throws Exception {
		backend();
		services();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		launch(launcher);
		return follow(10000);
	}

	/** Draws the activity's window into target/NAME.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The start command: prints the screen the app shows after starting and saves its screenshot. */
	@Test
	public void run() throws Exception {
		Activity shown = start();
		runUntil(() -> false, 3000);
		System.out.println("Screen shown: " + (shown == null ? "none" : shown.getClass().getName()));
		if (shown != null) System.out.println("Screenshot: " + screenshot(shown, "start"));
	}
}
