/* Stand-in for the Baidu map SDK gesture settings (not served by any registry): keeps the switches. */
package com.baidu.mapapi.map;

public class UiSettings {
	boolean overlooking = true, rotate = true;

	UiSettings() {
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlooking = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotate = enabled;
	}
}
