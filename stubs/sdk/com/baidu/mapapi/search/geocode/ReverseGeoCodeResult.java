/* Stand-in for the Baidu map SDK reverse-geocode result (not served by any registry): the address text. */
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
	String address;

	public String getAddress() {
		return address;
	}
}
