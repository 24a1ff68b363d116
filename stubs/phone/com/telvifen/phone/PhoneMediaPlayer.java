/* Stand-in for the phone's audio decoder under Robolectric (whose player plays only sources it is told the length
 * of): the length comes from the source itself, a file or an http URL (the backend stand-in's), read as MP3 (the
 * Layer III frame headers) or as WAV (its header). Like a device's player it refuses calls in the wrong state.
 * Registered for every test in robolectric.properties. */
package com.telvifen.phone;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.media.MediaPlayer;

@Implements(MediaPlayer.class)
public class PhoneMediaPlayer extends ShadowMediaPlayer {
	private static final int[] RATES = { 44100, 48000, 32000 };
	private static final int[][] KBPS = { { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 },
			{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } };

	@Implementation
	@Override
	protected void __constructor__() {
		super.__constructor__();
		setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
	}

	@Implementation
	@Override
	protected void setDataSource(String source) throws IOException {
		int ms = durationMs(source);
		if (ms >= 0) addMediaInfo(DataSource.toDataSource(source), new MediaInfo(ms, 0));
		super.setDataSource(source);
	}

	/** The audio's length in ms, or -1 when the source cannot be read or is neither MP3 nor WAV. */
	static int durationMs(String source) {
		byte[] b;
		try (InputStream in = source.startsWith("http") ? new URL(source).openStream() : new FileInputStream(source)) {
			b = in.readAllBytes();
		} catch (IOException e) {
			return -1;
		}
		ByteBuffer le = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
		if (b.length >= 12 && le.getInt(0) == 0x46464952 && le.getInt(8) == 0x45564157) { // "RIFF", "WAVE"
			int byteRate = 0;
			for (int at = 12, size; at + 8 <= b.length && (size = le.getInt(at + 4)) >= 0; at += 8 + size + (size & 1)) {
				if (le.getInt(at) == 0x20746d66 && at + 20 <= b.length) // "fmt "
					byteRate = le.getInt(at + 16);
				else if (le.getInt(at) == 0x61746164 && byteRate > 0) // "data"
					return (int) (Math.min(size, b.length - at - 8) * 1000L / byteRate);
			}
			return -1;
		}
		int at = b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3'
				? 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f)) : 0;
		double seconds = 0;
		boolean any = false;
		// contiguous Layer III frames from the start (after an ID3 tag); a trailing tag ends them
		for (; at + 4 <= b.length; any = true) {
			int h = (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
			int version = h >>> 19 & 3, bitrate = h >>> 12 & 15, rate = h >>> 10 & 3;
			if (h >>> 21 != 0x7ff || version == 1 || (h >>> 17 & 3) != 1 || bitrate == 0 || bitrate == 15 || rate == 3)
				break;
			int hz = RATES[rate] >> (version == 3 ? 0 : version == 2 ? 1 : 2), samples = version == 3 ? 1152 : 576;
			at += samples / 8 * KBPS[version == 3 ? 0 : 1][bitrate] * 1000 / hz + (h >>> 9 & 1);
			seconds += (double) samples / hz;
		}
		return any ? (int) Math.round(seconds * 1000) : -1;
	}
}
