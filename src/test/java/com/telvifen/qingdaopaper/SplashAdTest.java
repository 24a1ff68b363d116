/*
 * Checks the splash ad across two launches. Starting RootActivity must write the server's ad
 * picture, byte for byte, to ad.jpg in the app's files folder. A later Welcome launch must then
 * show a 9 by 16 bitmap in its ad view.
 */
package com.telvifen.qingdaopaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;

/** The splash ad: the first screen fetches the server's ad picture, and the next start's splash shows it. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

	@Test
	public void adFetchedAtStartShowsOnTheNextSplash() throws Exception {
		Phone.backend();
		Phone.services();
		final File ad = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad.jpg");
		// The expected bytes are read from the stub server's folder, relative to the test's
		// working directory.
		final byte[] served = Files.readAllBytes(new File("stubs/server/files/AD/android/ad.png").toPath());
		Phone.launch(new Intent(RuntimeEnvironment.getApplication(), RootActivity.class));
		// A matching length only shows that as many bytes have been written; the next check
		// compares the content itself.
		assertTrue(Phone.runUntil(() -> ad.length() == served.length, 10000));
		assertArrayEquals(served, Files.readAllBytes(ad.toPath()));

		Activity welcome = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), Welcome.class));
		// These casts mean that any drawable in the ad view other than a BitmapDrawable fails the
		// test with a ClassCastException.
		Bitmap shown = ((BitmapDrawable) ((ImageView) welcome.findViewById(R.id.adimgview)).getDrawable()).getBitmap();
		assertEquals(9, shown.getWidth());
		assertEquals(16, shown.getHeight());
	}
}
