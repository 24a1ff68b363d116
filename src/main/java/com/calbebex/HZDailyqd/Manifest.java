/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.calbebex.HZDailyqd;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.calbebex.HZDailyqd.permission.JPUSH_MESSAGE";
    }
}
