/*
 * Shows a bottom-anchored popup with a grid of share targets, and posts a title, text, target URL
 * and the bundled share icon to WeChat moments, WeChat friends, QQ, QQ Zone or Sina Weibo. The
 * constructor builds the popup once, and showShowWindow displays it. Each SDK share method
 * registers its platform handler, sets the media on the shared controller, then posts, so the post
 * sends the media that was just set. Every four-argument overload forwards an empty content
 * string. Sina sharing either opens ShareActivity or posts directly through the SDK.
 */
package com.telvifen.qingdaopaper.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.telvifen.news.ShareActivity;
import com.telvifen.news.adapter.ShareGrideAdapter;
import com.calbebex.HZDailyqd.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ThirdShare {
	String WeiXinId = "YOUR_WEIXIN_APP_ID";// 微信appid
	String WeiXinSecret = "YOUR_WEIXIN_APP_SECRET";// 微信secret

	String QQId = "YOUR_QQ_APP_ID";// QQ appid
	String QQSecret = "YOUR_QQ_APP_KEY";// QQ secret
	PopupWindow po;
	private View window;
	private ShareGrideAdapter adapter;
	private String[] resNames = new String[] { "新浪微博", "QQ好友", "微信朋友圈",
			"微信好友", "QQ空间" };

	/**
	 * One controller, obtained under the "com.umeng.share" key, is used by every SDK share method.
	 * Each call replaces its media just before posting.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@SuppressLint("NewApi")
	public ThirdShare(Context context) {
		initPopwindow(context);

	}

	/**
	 * Inflates the popup layout, binds a ShareGrideAdapter to the grid, and makes the cancel
	 * button dismiss the popup. The popup spans the full width and wraps its content's height.
	 */
	private void initPopwindow(Context context) {
		window = LayoutInflater.from(context).inflate(
				R.layout.po_knowledge_share, null);
		GridView grid = (GridView) window.findViewById(R.id.shareGrid);
		adapter = new ShareGrideAdapter(context);
		grid.setAdapter(adapter);
		Button cancel = (Button) window.findViewById(R.id.sharegrid_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// po is only assigned further down, but this handler runs only on a click, and by
				// then the popup exists.
				po.dismiss();
			}
		});
		po = new PopupWindow(window, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的背景
		po.setBackgroundDrawable(new BitmapDrawable());
		po.setOutsideTouchable(false);
		// Focusable lets the popup receive the back key, which, with the background set above, can
		// dismiss it.
		po.setFocusable(true);
		// 设置弹出窗体动画效果
		float h = Common.getViewSize(window)[1];
		// The vertical offset runs from -h to +h, where h is the second value from
		// Common.getViewSize. For h = 300 the content moves from 300 px above its place to 300 px
		// below it.
		Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f,
				-h, h);
		po.getContentView().startAnimation(translateAnimation);
	}

	/**
	 * Shows the caller's view for as long as the popup is up. Each call replaces the dismiss
	 * listener, so only the most recently passed view is set back to GONE.
	 */
	public void showShowWindow(final View view) {
		// 显示窗口
		view.setVisibility(View.VISIBLE);
		po.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				view.setVisibility(View.GONE);
			}
		});
		po.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Delegates to the adapter, which decides how the grid shows the Sina entry.
	 */
	public void hideSina() {
		adapter.hideSina();
	}

	public void shareToWeixinCircle(Context context,
			SnsPostListener snsPostListener, String url, String title) {
		shareToWeixinCircle(context, snsPostListener, url, title, "");
	}

	/**
	 * 分享到微信朋友圈
	 * 
	 * @param snsPostListener
	 * @param url
	 *            点击分享内容后网页地址
	 * @param title
	 *            内容标题
	 */
	public void shareToWeixinCircle(Context context,
			SnsPostListener snsPostListener, String url, String title,
			String content) {
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, WeiXinId,
				WeiXinSecret);
		// setToCircle(true) routes this handler to moments. shareToWeiXin creates its handler
		// without this call.
		wxCircleHandler.setToCircle(true);
		// A new handler is created and registered with the SDK on every share, not once per
		// instance.
		wxCircleHandler.addToSocialSDK();
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(title);
		circleMedia.setShareContent(content);
		UMImage localImage = new UMImage(context, R.drawable.share_icon);
		circleMedia.setShareImage(localImage);
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);
		// The outcome of the post is reported through snsPostListener.
		mController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE,
				snsPostListener);
	}

	public void shareToWeiXin(Context context,
			SnsPostListener snsPostListener, String url, String title) {
		shareToWeiXin(context, snsPostListener, url, title, "");
	}

	/**
	 * 分享到微信好友
	 * 
	 * @param snsPostListener
	 * @param url
	 *            点击分享内容后网页地址
	 * @param title
	 *            内容标题
	 */
	public void shareToWeiXin(Context context,
			SnsPostListener snsPostListener, String url, String title,
			String content) {
		// 微信
		UMWXHandler wxHandler = new UMWXHandler(context, WeiXinId, WeiXinSecret);
		wxHandler.addToSocialSDK();
		UMImage localImage = new UMImage(context, R.drawable.share_icon);
		// 添加微信平台
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(title);
		weixinContent.setShareContent(content);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareImage(localImage);
		mController.setShareMedia(weixinContent);
		mController.postShare(context, SHARE_MEDIA.WEIXIN, snsPostListener);
	}

	/**
	 * Takes an Activity rather than a plain Context, unlike the WeChat methods.
	 */
	public void sharetoQQ(Activity context, SnsPostListener snsPostListener,
			String url, String title, String content) {

		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, QQId,
				QQSecret);
		qqSsoHandler.addToSocialSDK();
		UMImage localImage = new UMImage(context, R.drawable.share_icon);
		QQShareContent qqContent = new QQShareContent();
		qqContent.setTitle(title);
		qqContent.setTargetUrl(url);
		qqContent.setShareContent(content);

		qqContent.setShareImage(localImage);
		mController.setShareMedia(qqContent);
		mController.postShare(context, SHARE_MEDIA.QQ, snsPostListener);
	}

	public void sharetoQQ(Activity context, SnsPostListener snsPostListener,
			String url, String title) {
		sharetoQQ(context, snsPostListener, url, title, "");
	}

	public void shareToZone(Activity context,
			SnsPostListener snsPostListener, String url, String title) {
		shareToZone(context, snsPostListener, url, title, "");
	}

	public void shareToZone(Activity context,
			SnsPostListener snsPostListener, String url, String title,
			String content) {

		// QZone is registered with the same app id and key as the QQ handler.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, QQId,
				QQSecret);
		qZoneSsoHandler.addToSocialSDK();
		UMImage localImage = new UMImage(context, R.drawable.share_icon);
		QZoneShareContent qZoneShre = new QZoneShareContent();
		qZoneShre.setShareContent(content);
		qZoneShre.setTitle(title);
		qZoneShre.setTargetUrl(url);
		qZoneShre.setShareImage(localImage);
		mController.setShareMedia(qZoneShre);

		mController.postShare(context, SHARE_MEDIA.QZONE, snsPostListener);
	}

	public void shareToSina(Context context, SnsPostListener snsPostListener,
			String url, String title) {
		shareToSina(context, snsPostListener, url, title, "");
	}

	public void shareToSina(Context context, SnsPostListener snsPostListener,
			String url, String title, String content) {
		// This method does not go through the SDK. The title travels as "subtitle" and the content
		// as "briefabstract", so ShareActivity must read those keys.
		Intent intent = new Intent();
		intent.setClass(context, ShareActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("subtitle", title);
		intent.putExtra("briefabstract", content);
		// The cast below requires context to be an Activity; any other Context type throws
		// ClassCastException after the activity has already started.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				android.R.anim.fade_in, android.R.anim.fade_out);
	}

	// 直接分享,需要安装客户端
	public void shareToSinaDirct(Context context,
			SnsPostListener snsPostListener, String url, String title,
			String content) {
		SinaShareContent sinna = new SinaShareContent();

		// No title or target URL is set for Sina, so the link is appended directly to the text
		// with no separator.
		String shareString = content + url;
		sinna.setShareContent(shareString);
		UMImage localImage = new UMImage(context, R.drawable.share_icon);
		sinna.setShareImage(localImage);
		mController.setShareMedia(sinna);

		// Posts with directShare, whereas the other share methods use postShare.
		mController.directShare(context, SHARE_MEDIA.SINA, snsPostListener);

	}

}
