/* Stand-in for the buihha MP3 microphone recorder (not served by any registry): no microphone is read. Stopping
 * writes a playable silent MP3 as long as the recording lasted (MPEG-1 Layer III, 128 kbps, 44.1 kHz frames with
 * empty payload) into <external storage>/AudioRecorder/<file name>. */
package com.buihha.audiorecorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import android.os.Environment;

public class Mp3Recorder {
	private static final byte[] FRAME = new byte[417];
	static {
		FRAME[0] = (byte) 0xFF;
		FRAME[1] = (byte) 0xFB;
		FRAME[2] = (byte) 0x90;
		FRAME[3] = (byte) 0x64;
	}
	private String fileName;
	private File file;
	private long startTime;
	private volatile boolean recording;

	public void setMp3FileName(String fileName) {
		this.fileName = fileName;
	}

	public void startRecording() throws IOException {
		if (recording)
			return;
		File dir = new File(Environment.getExternalStorageDirectory(), "AudioRecorder");
		dir.mkdirs();
		file = new File(dir, fileName);
		new FileOutputStream(file).close();
		startTime = System.currentTimeMillis();
		recording = true;
	}

	public void stopRecording() throws IOException {
		if (!recording)
			return;
		recording = false;
		// 1152 samples a frame
		long frames = (System.currentTimeMillis() - startTime) * 44100 / 1152 / 1000;
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			for (long i = 0; i < frames; i++)
				out.write(FRAME);
		} finally {
			out.close();
		}
	}

	public boolean isRecording() {
		return recording;
	}

	/** The app never pauses a recording, so the stand-in offers no pause. */
	public boolean isPause() {
		return false;
	}

	public String getMp3FilePath() {
		return file == null ? null : file.getPath();
	}
}
