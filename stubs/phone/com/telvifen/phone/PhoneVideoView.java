/* Stand-in for the phone's video decoder under Robolectric: like a device's VideoView, it has no duration (-1)
 * until the stream is prepared (Robolectric's answers 0). Registered for every test in robolectric.properties. */
package com.telvifen.phone;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

import android.widget.VideoView;

@Implements(VideoView.class)
public class PhoneVideoView extends ShadowVideoView {
	@Implementation
	@Override
	protected int getDuration() {
		return super.getDuration() == 0 ? -1 : super.getDuration();
	}
}
