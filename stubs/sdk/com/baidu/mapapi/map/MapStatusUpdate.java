/* Stand-in for the Baidu map SDK status change (not served by any registry): a new centre and/or zoom;
 * null / NaN keeps the map's current value. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target;
	final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
