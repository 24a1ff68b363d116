/* Stand-in for the phone's web engine under Robolectric: a WebView hands its frame to the engine, which on a device
 * takes it; Robolectric's engine does not, so the view stayed 0x0. Here the WebView takes the frame its layout gives
 * it, and draws a blank page of that size. Registered for every test in robolectric.properties. */
package com.telvifen.phone;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import android.view.View;
import android.webkit.WebView;

@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView {
	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		return reflector(ViewFrame.class, realView).setFrame(left, top, right, bottom);
	}

	@ForType(View.class)
	interface ViewFrame {
		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}
}
