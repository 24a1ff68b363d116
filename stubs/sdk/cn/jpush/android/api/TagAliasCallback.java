/* Stand-in for the JPush push service (not served by any registry): alias result callback (the app passes none). */
package cn.jpush.android.api;

public interface TagAliasCallback {
}
