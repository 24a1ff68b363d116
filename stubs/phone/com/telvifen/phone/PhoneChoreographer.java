/* Stand-in for the phone's display clock under Robolectric (which draws each next frame at once, so an animation
 * that never ends kept the looper busy for ever): an animation's next step waits for the clock to move, as a
 * screen's next refresh does, so a running animation leaves the looper idle and advances as the clock does;
 * layout frames still come at once. Registered for every test in robolectric.properties. */
package com.telvifen.phone;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPausedChoreographer;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import android.view.Choreographer;

@Implements(Choreographer.class)
public class PhoneChoreographer extends ShadowPausedChoreographer {
	@RealObject
	private Choreographer real;

	@Implementation
	protected void postCallbackDelayedInternal(int callbackType, Object action, Object token, long delayMillis) {
		reflector(Internal.class, real).postCallbackDelayedInternal(callbackType, action, token,
				callbackType == Choreographer.CALLBACK_ANIMATION ? Math.max(delayMillis, 1) : delayMillis);
	}

	@ForType(Choreographer.class)
	interface Internal {
		@Direct
		void postCallbackDelayedInternal(int callbackType, Object action, Object token, long delayMillis);
	}
}
