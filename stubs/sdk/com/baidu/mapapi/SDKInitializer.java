/* Stand-in for the Baidu map SDK start-up call (not served by any registry). The stand-in map keeps no native
 * engine, so there is nothing to start; the call is kept for the Application, which makes it once. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
