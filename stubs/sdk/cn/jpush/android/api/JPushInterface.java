/* Stand-in for the JPush push service (not served by any registry): nothing is sent or received; the last alias set
 * is kept in lastAlias. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static volatile String lastAlias;

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		lastAlias = alias;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
