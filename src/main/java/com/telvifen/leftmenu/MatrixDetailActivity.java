/*
 * Shows a web page in a WebView under a skinned title bar. The address and title come from the
 * "link" and "title" intent extras; the title also decides whether the capture button is shown and
 * names the PNG that onCatch saves. A progress dialog opened before loading is closed when a page
 * finishes, and onResume re-applies the current skin's title bar colours.
 */
package com.telvifen.leftmenu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.ImageUtil;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.skins.SkinFactory;

import net.tsz.afinal.FinalHttp;

public class MatrixDetailActivity extends BaseGestureActivity{
	private TextView tvTitle;
	private ImageButton btnBack;
	private RelativeLayout relayout;
	private Button btnCatch;
	private String textTitle;
	private String link;
	private WebView webView;
	private ProgressDialog mProgressDialog;
	private FinalHttp fh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matrix_detail_activity);
		fh=new FinalHttp();
		// Both extras are read before init; the title must be present because init calls contains
		// and equals on it.
		textTitle = getIntent().getStringExtra("title");
		link = getIntent().getStringExtra("link");
		init();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		tvTitle = (TextView) findViewById(R.id.psytt_tv_title);
		tvTitle.setText(textTitle);
		btnBack = (ImageButton) findViewById(R.id.psytt_ibtn_back);
		btnBack.setVisibility(View.VISIBLE);
		relayout = (RelativeLayout) findViewById(R.id.psytt_rl_titlebar);
		btnCatch = (Button) findViewById(R.id.btn_catch);
		// Only titles containing 微信 get the capture button.
		if(textTitle.contains("微信")){
			btnCatch.setVisibility(View.VISIBLE);
		}else{
			btnCatch.setVisibility(View.GONE);
		}
		
		webView = (WebView) findViewById(R.id.webMatrix);
		// Shown before loadUrl and dismissed in onPageFinished.
		mProgressDialog = ProgressDialog.show(MatrixDetailActivity.this, "请稍候...",
				"正在加载网页");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);//支持页面缩放
		webView.getSettings().setBuiltInZoomControls(true);
		String downloadPath = Common.getSDPath() + "/qingdaopaper/catch/";
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		           view.loadUrl(url);  
		           if(textTitle.equals("青岛日报官方微信")){
		        	   
		           }
		            return true;  
		       }
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished page, including pages reached through links, not only
				// the first.
				mProgressDialog.dismiss();
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

		});  
		webView.loadUrl(link);
	}

	/**
	 * Saves the WebView's drawing cache as a PNG named after the title, e.g. title "A" gives <SD
	 * path>/qingdaopaper/catch/A.png; the toast is shown after the call without checking any
	 * result.
	 */
	public void onCatch(View view){
		String downloadPath = Common.getSDPath() + "/qingdaopaper/catch/";
		downloadPath+=textTitle + ".png";
		webView.buildDrawingCache();
		Bitmap bitmap = webView.getDrawingCache();
		ImageUtil.saveBitmapImage(bitmap,downloadPath);
		Toast.makeText(MatrixDetailActivity.this,"已经保存到SD卡的qingdaopaper/catch文件夹下",Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The skin is read on every resume, so a skin changed on another screen shows when the
		// user returns here.
		tvTitle.setTextColor(SkinFactory.getCurrentSkin(this).getTitleTextColor());
		btnBack.setImageResource(SkinFactory.getCurrentSkin(this).getBackButtonImageResource());
		relayout.setBackgroundColor(SkinFactory.getCurrentSkin(this).getTitleBarColor());
	}

	public void backAction(View view) {
		finish();
	}

}
