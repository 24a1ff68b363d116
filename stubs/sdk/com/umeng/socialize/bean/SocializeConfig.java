/* Stand-in for the umeng social SDK (not served by any registry): service configuration. The stand-in opens no SSO
 * screen, so no activity result ever belongs to a handler. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	public void setSsoHandler(UMSsoHandler handler) {
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
