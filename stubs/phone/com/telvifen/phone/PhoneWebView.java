/* Stand-in for the phone's web engine under Robolectric: a WebView hands its frame to the engine, which on a device
 * takes it; Robolectric's engine does not, so the view stayed 0x0. Here the WebView takes the frame its layout gives
 * it, and draws a blank page of that size. On a device a WebView also refuses a page load asked for on any thread
 * but the one it was made on (the page's JavaScript calls back on another); Robolectric's does not, so here it
 * throws as a device does. Registered for every test in robolectric.properties. */
package com.telvifen.phone;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import android.view.View;
import android.webkit.WebView;

@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView {
	private final Thread thread = Thread.currentThread();

	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		return reflector(ViewFrame.class, realView).setFrame(left, top, right, bottom);
	}

	@Implementation
	protected void loadUrl(String url) {
		checkThread();
		super.loadUrl(url);
	}

	@Implementation
	protected void loadUrl(String url, Map<String, String> headers) {
		checkThread();
		super.loadUrl(url, headers);
	}

	@Implementation
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		checkThread();
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	@Implementation
	protected void loadData(String data, String mimeType, String encoding) {
		checkThread();
		super.loadData(data, mimeType, encoding);
	}

	private void checkThread() {
		if (Thread.currentThread() != thread) {
			throw new RuntimeException("A WebView method was called on thread '" + Thread.currentThread().getName()
					+ "'. All WebView methods must be called on the same thread.");
		}
	}

	@ForType(View.class)
	interface ViewFrame {
		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}
}
