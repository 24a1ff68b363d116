/* Stand-in for the umeng social SDK (not served by any registry): a platform handler. No client app is reached, so
 * there is nothing to register or to take back from an activity result. */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
