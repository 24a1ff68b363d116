/* Stand-in for the Baidu location SDK fix (not served by any registry): position and address parts split
 * from the address text ("...省" "..市" "..区/县" street, then the street number from its first digit). */
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;
	private final String addr, city, street, streetNumber;

	BDLocation(double latitude, double longitude, String addr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addr = addr;
		int p = addr.indexOf('省') + 1;
		int c = addr.indexOf('市', p);
		city = c < 0 ? "" : addr.substring(p, c + 1);
		String rest = addr.substring(c < 0 ? p : c + 1);
		int q = rest.indexOf('区'), x = rest.indexOf('县');
		if (q < 0 || (x >= 0 && x < q))
			q = x;
		rest = rest.substring(q + 1);
		int n = 0;
		while (n < rest.length() && !Character.isDigit(rest.charAt(n)))
			n++;
		street = rest.substring(0, n);
		streetNumber = rest.substring(n);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addr;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
