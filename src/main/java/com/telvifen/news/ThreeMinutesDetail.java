/*
 * Shows one three-minute-read article: onCreate reads the article id and the "picture" setting,
 * then starts a background fetch whose result arrives through loadingHandler. On message 100,
 * updateView fills the title, time, source and lead text, and loads the HTML body into a WebView.
 * Once each page finishes loading, MyWebViewClient injects script that sends image clicks to
 * JSObject.openImage. In picture mode the first image click reloads the body with working image
 * sources through addPicture, and later clicks open ShowImageActivity with the clicked image's
 * address.
 */
package com.telvifen.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.GetThreeMinutesReadDetail;

import java.util.Map;

/**
 * 三分钟阅读的详细内容
 */
@SuppressLint("JavascriptInterface")
public class ThreeMinutesDetail extends BaseGestureActivity {
	private TextView title, pubTime, resource, daoyu;
	private WebView contentView;
	private GetThreeMinutesReadDetail threeMinutesDetail;
	private Map<String, String> dataMap;
	private OnLoadingView loadingView;
	private String newId; // 新闻ID
	/**
	 * Read once in onCreate from the "setting" preferences, defaulting to false when the key is
	 * absent.
	 */
	private boolean pictureMode;
	/**
	 * Becomes true only in addPicture and is never reset, so in picture mode only the first image
	 * click reloads the page.
	 */
	private boolean isPictureClickable = false;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.threeminutes_detail);
		newId = getIntent().getStringExtra("articleid");
		pictureMode = getSharedPreferences("setting", MODE_PRIVATE)
				.getBoolean("picture", false);

		initView();
		getThreeMinutesDetail();
	}

	// 初始化控件
	private void initView() {

		title = (TextView) findViewById(R.id.threeMinutedetail_title);
		pubTime = (TextView) findViewById(R.id.threeMinutedetail_date);
		contentView = (WebView) findViewById(R.id.threeMinutedetail_content);
		resource = (TextView) findViewById(R.id.threeMinutedetail_resource);
		loadingView = (OnLoadingView) findViewById(R.id.threeminutes_loadingView);
		daoyu = (TextView) findViewById(R.id.threeMinutedetail_daoyu);
	}

	// 连接网络  得到三分钟阅读详细信息
	private void getThreeMinutesDetail() {
		threeMinutesDetail=new GetThreeMinutesReadDetail(this);
		threeMinutesDetail.setArticleId(newId);
		// The result arrives later on loadingHandler, and the data map is read only after message
		// 100.
		threeMinutesDetail.doConnectInBackground(loadingHandler);
	}


	// 更新界面
	private void updateView() {
		dataMap=threeMinutesDetail.getDataMap();
		String titleString = dataMap.get("longtitle");
		// An empty or missing long title falls back to the subtitle.
		if (titleString == null || "".equals(titleString)) {
			titleString = dataMap.get("subtitle");
		}
		
		title.setText(titleString);
		pubTime.setText(dataMap.get("pubtime"));
		resource.setText(dataMap.get("sourcename"));
		pubTime.setText(dataMap.get("pubtime"));

		String htmlString = dataMap.get("content");

		// For example, <img src="a.jpg"> becomes <img style="width:100%;height:auto;"
		// src="a.jpg">, which scales each image to the page width.
		htmlString = htmlString.replace("<img",
				"<img style=\"width:100%;height:auto;\"");
		htmlString += "<style>body{margin:10px;background-color:transparent;line-height:28px;text-align:justify; text-justify:inter-ideograph}</style>";

		if (pictureMode) {
			// Every src=" becomes src="s, so "a.jpg" turns into "sa.jpg"; addPicture reverses
			// exactly this replacement.
			htmlString = htmlString.replace("src=\"", "src=\"s");
		}

		contentView.setClickable(true);
		WebSettings webSettings = contentView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		contentView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8",
				null);

		// The name "imagelistner" must match window.imagelistner in the script injected by
		// addImageClickListner.
		contentView.addJavascriptInterface(new JSObject(ThreeMinutesDetail.this), "imagelistner");
		contentView.setWebViewClient(new MyWebViewClient());
		
		
		// The lead text is shown only when it is present, non-empty and not the literal text
		// "null".
		if (!"".equals(dataMap.get("cabstract"))&&dataMap.get("cabstract")!=null&& !"null".equals(dataMap.get("cabstract"))) {
			// The two leading characters 导语 exist only to be covered by the image span below.
			String briefabstract ="导语"+dataMap.get("cabstract");
			Drawable drawable = getResources().getDrawable(R.drawable.daoyu);
			int height = daoyu.getLineHeight()+Common.dip2px(ThreeMinutesDetail.this, 2);
			// The badge is three text sizes wide; at a 42px text size it is 126px wide, with a
			// height of one line plus 2dp.
			float textWidth = daoyu.getTextSize()*3;
			int width = (int) (textWidth );
			drawable.setBounds(0, 0, width, height);
			ImageSpan imgSpan = new ImageSpan(drawable);

			SpannableString spanString = new SpannableString(briefabstract);

			// Span 0–2 replaces exactly the two characters added in front of the abstract.
			spanString.setSpan(imgSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			daoyu.setText(spanString);
			
		} else {
			daoyu.setVisibility(View.GONE);
		}

	}
	// 返回键的点击事件
	public void backAction(View v) {
		finish();
	}
	
	private class JSObject {
		private Context context;

		public JSObject(Context context) {
			super();
			this.context = context;
		}

		// img 是网页端传过来的图片原图网址
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void openImage(String img) {
			// 调试
			System.out.println(img);
			// Before the pictures have been restored, a click only restores them and does not open
			// the viewer.
			if (pictureMode && !isPictureClickable) {
				// 网页的回调不在主线程，WebView只能在主线程中重新加载
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						addPicture();
					}
				});
			} else {
				Intent intent = new Intent();
				// 传入图片网址
				intent.putExtra("image", img);
				// 传入一次只放一张的图片
				intent.setClass(context, ShowImageActivity.class);
				context.startActivity(intent);
				// 调试
				System.out.println(img);
			}
		}
	}

	// 接受页面加载后结束
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// Runs after every load, including the reload from addPicture, so click handlers are
			// attached again to the new img elements.
			addImageClickListner();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private void addPicture() {
		String htmlString = dataMap.get("content");
		// Undoes the "s" prefix added in updateView, restoring the original image addresses.
		htmlString = htmlString.replace("src=\"s", "src=\"");
		htmlString = htmlString.replace("<img",
				"<img style=\"width:100%;height:auto;\"");

		contentView.loadDataWithBaseURL(null, htmlString,
				"text/html", "utf-8", null);
		isPictureClickable = true;
	}

	@SuppressLint("JavascriptInterface")
	private void addImageClickListner() {
		// Sets onclick on every img present at that moment, passing the image's resolved src to
		// openImage.
		contentView
				.loadUrl("javascript:(function(){"
						+ "var objs = document.getElementsByTagName(\"img\"); "
						+ "for(var i=0;i<objs.length;i++)  " + "{"
						+ "    objs[i].onclick=function()" + "      {"
						+ "          window.imagelistner.openImage(this.src);"
						+ "      }  " + "}" + "})()");
	}
	
	@SuppressLint("HandlerLeak")
	private Handler loadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 100 means the fetch succeeded, and any other code shows the error state.
			case 100:

				loadingView.hide();

				updateView();

				break;

			default:

				loadingView.showError();

				break;
			}
		}
	};
}
