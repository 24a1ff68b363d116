/* Stand-in for the bokecc video cloud uploader (not served by any registry). The file is read through in 256 KB
 * steps on the main thread, reporting progress; when done the video id is the hex MD5 of its content and the file
 * goes to the video service (PUT /api/upload?vid=id at system property "server", the backend stand-in), which
 * streams it from then on. Status: 100 waiting, 200 uploading, 300 paused, 400 finished. */
package com.bokecc.sdk.mobile.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;

import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;

public class Uploader {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final VideoInfo videoInfo;
	private UploadListener listener;
	private int status = 100;
	private InputStream in;
	private MessageDigest digest;
	private long current, total;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			// Reading and hashing run on the main thread and the upload goes to the "server"
			// property host, while the real SDK uploads to its own cloud off the main thread.
			byte[] buffer = new byte[256 * 1024];
			int n;
			try {
				n = in.read(buffer);
			} catch (IOException e) {
				fail(e);
				return;
			}
			if (n > 0) {
				digest.update(buffer, 0, n);
				current += n;
				listener.handleProcess(current, total, null);
				if (status == 200)
					handler.post(this);
				return;
			}
			close();
			StringBuilder id = new StringBuilder();
			for (byte b : digest.digest())
				id.append(String.format("%02x", b));
			videoInfo.videoId = id.toString();
			try {
				HttpURLConnection put = (HttpURLConnection) new URL("http://" + System.getProperty("server") + "/api/upload?vid=" + id).openConnection();
				put.setRequestMethod("PUT");
				put.setDoOutput(true);
				put.getOutputStream().write(Files.readAllBytes(new File(videoInfo.filePath).toPath()));
				put.getInputStream().close();
			} catch (IOException e) {
				fail(e);
				return;
			}
			status = 400;
			listener.handleProcess(total, total, videoInfo.videoId);
			listener.handleStatus(videoInfo, 400);
		}
	};

	/**
	 * The API key is ignored here, while the real SDK uses it to authenticate with the video cloud
	 * service.
	 */
	public Uploader(VideoInfo videoInfo, String apiKey) {
		this.videoInfo = videoInfo;
	}

	public void setUploadListener(UploadListener listener) {
		this.listener = listener;
	}

	public int getStatus() {
		return status;
	}

	public void start() {
		File file = new File(videoInfo.filePath);
		try {
			in = new FileInputStream(file);
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			fail(e);
			return;
		}
		total = file.length();
		current = 0;
		setStatus(200);
		handler.post(step);
	}

	public void pause() {
		if (status != 200)
			return;
		handler.removeCallbacks(step);
		setStatus(300);
	}

	public void resume() {
		if (status != 300)
			return;
		setStatus(200);
		handler.post(step);
	}

	public void cancel() {
		handler.removeCallbacks(step);
		close();
		status = 100;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.handleCancel(videoInfo.videoId);
			}
		});
	}

	private void setStatus(final int status) {
		this.status = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.handleStatus(videoInfo, status);
			}
		});
	}

	private void fail(Exception e) {
		close();
		final DreamwinException exception = new DreamwinException(ErrorCode.PROCESS_FAIL, e.toString());
		final int status = this.status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.handleException(exception, status);
			}
		});
	}

	private void close() {
		try {
			if (in != null)
				in.close();
		} catch (IOException e) {
		}
		in = null;
	}
}
