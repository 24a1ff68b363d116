/* Stand-in for the Baidu map SDK geocode result (not served by any registry): the app reads nothing from it. */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
