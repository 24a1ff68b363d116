/* Stand-in for the iflytek cloud speech synthesizer (not served by any registry): no sound is made. A text is
 * "spoken" on the main thread at 10 ms a character (at most 3 s): begin, the whole buffer at once, speak progress
 * every 50 ms, then completion. It counts as speaking from start until completion or stop, paused or not. */
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
	private static final int STEP = 50;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	private Speech current;
	private boolean paused;

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		return new SpeechSynthesizer();
	}

	public void setParameter(String key, String value) {
		params.put(key, value);
	}

	public String getParameter(String key) {
		return params.get(key);
	}

	public void startSpeaking(String text, SynthesizerListener listener) {
		stopSpeaking();
		current = new Speech(text, listener);
		handler.post(current);
	}

	public boolean isSpeaking() {
		return current != null;
	}

	public void pauseSpeaking() {
		if (current == null || paused)
			return;
		paused = true;
		handler.removeCallbacks(current);
		final SynthesizerListener listener = current.listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSpeakPaused();
			}
		});
	}

	public void resumeSpeaking() {
		if (current == null || !paused)
			return;
		paused = false;
		final SynthesizerListener listener = current.listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSpeakResumed();
			}
		});
		handler.postDelayed(current, STEP);
	}

	public void stopSpeaking() {
		if (current != null)
			handler.removeCallbacks(current);
		current = null;
		paused = false;
	}

	private class Speech implements Runnable {
		final String text;
		final SynthesizerListener listener;
		final int total;
		int done = -1;

		Speech(String text, SynthesizerListener listener) {
			this.text = text;
			this.listener = listener;
			total = Math.max(STEP, Math.min(text.length() * 10, 3000));
		}

		@Override
		public void run() {
			if (done < 0) {
				done = 0;
				listener.onSpeakBegin();
				listener.onBufferProgress(100, 0, text.length(), null);
			} else {
				done = Math.min(total, done + STEP);
				int percent = done * 100 / total;
				listener.onSpeakProgress(percent, 0, text.length() * percent / 100);
				if (done == total) {
					current = null;
					listener.onCompleted(null);
					return;
				}
			}
			// the listener may have stopped, paused or replaced this text
			if (current == this && !paused)
				handler.postDelayed(this, STEP);
		}
	}
}
