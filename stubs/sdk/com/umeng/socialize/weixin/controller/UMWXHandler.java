/* Stand-in for the umeng social SDK (not served by any registry): WeChat platform handler (no WeChat app is reached). */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
	}

	public void setTitle(String title) {
	}
}
