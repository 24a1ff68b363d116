/*
 * Shows the page whose address arrives in the "h5Url" intent extra, in a WebView with JavaScript
 * on, software rendering and a white background.
 */
package com.telvifen.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.calbebex.HZDailyqd.R;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends Activity {

	private WebView webView;
	private String h5Url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.news_web_layout);
		h5Url = getIntent().getStringExtra("h5Url");
		Log.e("baidu", h5Url);
		webView = (WebView) findViewById(R.id.webView);
		// Software layering turns off hardware acceleration for this view only.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 非硬件加速
		webView.setBackgroundColor(Color.parseColor("#ffffff"));// 设置背景色
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(h5Url);
	}

	/**
	 * Ends the activity, returning to whichever screen started it.
	 */
	public void backAction(View view) {
		finish();
	}

}
