/* Stand-in for the Baidu map SDK geocoder (not served by any registry): the app only creates one. */
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}
}
