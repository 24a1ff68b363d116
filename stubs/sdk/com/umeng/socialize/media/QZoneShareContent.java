/* Stand-in for the umeng social SDK (not served by any registry): share content for one platform. */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
