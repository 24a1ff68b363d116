/* Stand-in for the umeng social SDK (not served by any registry): Sina Weibo platform handler. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
