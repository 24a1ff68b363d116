package com.telvifen.qingdaopaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.ProgressDialog;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.telvifen.phone.Phone;
import com.telvifen.usercenter.Reader;

/**
 * The update check at start: a newer version on the server is offered, its APK downloaded, and the installer
 * opened only for an archive of this app signed like the installed one.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/** Where RootActivity saves the download. */
	private final File apk = new File(Environment.getExternalStorageDirectory(), "qingdaopaper/示例晚报客户端.apk");

	/** The download's progress dialog: the last one shown. */
	private static ProgressDialog downloadProgress() {
		ProgressDialog progress = null;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			progress = d instanceof ProgressDialog ? (ProgressDialog) d : progress;
		return progress;
	}

	/** Starts the app's first screen signed in, waits for the prompt and accepts it; the APK downloads. */
	private void acceptUpdate() throws Exception {
		Phone.backend();
		Phone.services();
		Reader.signIn();
		Phone.launch(new Intent(app, RootActivity.class));
		final AlertDialog[] prompt = new AlertDialog[1];
		assertTrue(Phone.runUntil(() -> (prompt[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && "发现新版本，是否更新"
				.equals(shadowOf(prompt[0]).getTitle().toString()), 10000));
		// The drawer's avatar cache makes the app's folder on the card, where the APK is saved.
		assertTrue(Phone.runUntil(() -> apk.getParentFile().isDirectory(), 10000));
		shadowOf(app).clearNextStartedActivities();
		prompt[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// The phone's part: the installed app and the downloaded archive carry the same certificate.
		Signature certificate = new Signature(new byte[] { 0x30, 0x01, 0x02 });
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { certificate };
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { certificate };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

		acceptUpdate();
		final Intent[] install = new Intent[1];
		assertTrue(Phone.runUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(Uri.fromFile(apk), install[0].getData());
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/update.apk").toPath()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void archiveNotSignedLikeTheAppIsDeletedNotInstalled() throws Exception {
		acceptUpdate();
		final ProgressDialog download = downloadProgress();
		assertTrue(Phone.runUntil(() -> !download.isShowing(), 10000));
		assertFalse(apk.exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void downloadThatFailsClosesTheProgress() throws Exception {
		JSONObject apk = Phone.backend().store().getJSONObject("apk");
		String url = apk.getString("downloadUrl");
		// nothing answers at the download address
		apk.put("downloadUrl", "http://127.0.0.1:1/update.apk");
		try {
			acceptUpdate();
			final ProgressDialog download = downloadProgress();
			assertTrue(Phone.runUntil(() -> !download.isShowing(), 10000));
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			apk.put("downloadUrl", url);
		}
	}
}
