/* Stand-in for the umeng social share and sign-in service (not served by any registry). Nothing leaves the device:
 * a share reports start and success (200) for the content last set. Sign-in answers with the identity named by the
 * system properties "umeng.uid", "umeng.nickname" and optional "umeng.icon"; without "umeng.uid" it is cancelled.
 * Every callback runs on the main thread. */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SocializeConfig config = new SocializeConfig();
	private final String descriptor;
	private BaseShareContent content;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
		this.content = content;
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
		final SocializeEntity entity = new SocializeEntity(descriptor, content);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(platform, 200, entity);
			}
		});
	}

	public void directShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		postShare(context, platform, listener);
	}

	/** The stand-in has no user-centre screen to open. */
	public void openUserCenter(Context context, int options) {
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final String uid = System.getProperty("umeng.uid");
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				if (uid == null || uid.length() == 0) {
					listener.onCancel(platform);
					return;
				}
				Bundle value = new Bundle();
				value.putString("uid", uid);
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final UMDataListener listener) {
		String uid = System.getProperty("umeng.uid");
		String nickname = System.getProperty("umeng.nickname", "");
		String icon = System.getProperty("umeng.icon");
		final Map<String, Object> info = uid == null || uid.length() == 0 ? null : new HashMap<String, Object>();
		if (info != null && platform == SHARE_MEDIA.WEIXIN) {
			info.put("openid", uid);
			info.put("nickname", nickname);
			info.put("headimgurl", icon);
		} else if (info != null) {
			info.put("screen_name", nickname);
			info.put("profile_image_url", icon);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(info == null ? -1 : 200, info);
			}
		});
	}
}
