/* Stand-in for the phone's media metadata reader under Robolectric (whose reader knows only what it is told): an
 * audio file's length is read from the file (PhoneMediaPlayer's decoder); any other existing file is read as a
 * 320x240 video whose frames are plain pictures. Registered for every test in robolectric.properties. */
package com.telvifen.phone;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

@Implements(MediaMetadataRetriever.class)
public class PhoneMediaMetadataRetriever extends ShadowMediaMetadataRetriever {
	private static final int WIDTH = 320, HEIGHT = 240;
	private String path;
	private int audioMs = -1;

	@Implementation
	@Override
	protected void setDataSource(String path) {
		super.setDataSource(path);
		this.path = path;
		audioMs = PhoneMediaPlayer.durationMs(path);
	}

	@Implementation
	@Override
	protected String extractMetadata(int key) {
		if (key == MediaMetadataRetriever.METADATA_KEY_DURATION && (audioMs >= 0 || video()))
			return String.valueOf(Math.max(audioMs, 0));
		if (key == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH && video())
			return String.valueOf(WIDTH);
		if (key == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT && video())
			return String.valueOf(HEIGHT);
		return super.extractMetadata(key);
	}

	@Implementation
	@Override
	protected Bitmap getFrameAtTime(long timeUs, int option) {
		return video() ? Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888) : super.getFrameAtTime(timeUs, option);
	}

	@Implementation(minSdk = Build.VERSION_CODES.R)
	protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
			MediaMetadataRetriever.BitmapParams params) {
		float scale = Math.min((float) dstWidth / WIDTH, (float) dstHeight / HEIGHT);
		return video() ? Bitmap.createBitmap(Math.round(WIDTH * scale), Math.round(HEIGHT * scale), Bitmap.Config.ARGB_8888) : null;
	}

	private boolean video() {
		return path != null && audioMs < 0 && new File(path).isFile();
	}
}
