/*
 * Runs the app's main screen, where a bottom bar switches among five fragments that share one
 * container. Each switch hides every fragment and then shows the chosen one, or adds it the first
 * time. The page is tracked in index and mirrored in the title text, and the center button and
 * popup handlers branch on both. onCreate shows the news fragment, builds the sliding drawer,
 * starts a version check whose handler can offer an APK download, and starts a background ad-image
 * download. onResume reapplies skin colors and the arrow drawables that the title and bar handlers
 * use later.
 */
package com.telvifen.qingdaopaper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.digitalPaper.DigitalPaperFragment;
import com.telvifen.digitalPaper.EPaperPage;
import com.telvifen.helpcenter.BaoliaoCenter;
import com.telvifen.helpcenter.ConsultActivity;
import com.telvifen.helpcenter.HelpCenterFragment;
import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.helpcenter.ReporterHelpActivity;
import com.telvifen.leftmenu.DrawerView;
import com.telvifen.leftmenu.NewMediaMatrixActivity;
import com.telvifen.leftmenu.NewsSearchActivity;
import com.telvifen.news.ConsultFragment;
import com.telvifen.news.ReadPaperPlayer;
import com.telvifen.news.VoicePaperActivity;
import com.telvifen.newsMap.AddHotTalkActivity;
import com.telvifen.newsMap.HotTalkFragment;
import com.telvifen.newsMap.NewPostActivity;
import com.telvifen.newsMap.NewsMapFragment;
import com.telvifen.psychology.ConsultListActivity;
import com.telvifen.psychology.PsyConsultActivity;
import com.telvifen.psychology.PsychologyFragment;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.EMailUtil;
import com.telvifen.qingdaopaper.util.GuideSharedPreferences;
import com.telvifen.qingdaopaper.util.ImageUtil;
import com.telvifen.qingdaopaper.util.LightnessControl;
import com.telvifen.qingdaopaper.util.MediaPlayInstance;
import com.telvifen.setting.SettingActivity;
import com.telvifen.usercenter.UserCenterActivity;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.CheckVersion;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Page state lives in two places: the index field (1 for root_news, 2 for root_helpCenter, 3 for
 * root_readmind, 4 for root_newsMap, 5 for root_found) and the title text that barAction sets for
 * each page. readAction, bottomPoShow, askAction and baoliaoAction compare against that title
 * text, so changing a title literal in one place means changing it in all of them.
 */
@SuppressWarnings("deprecation")
public class RootActivity extends FragmentActivity {
	
	/**
	 * Static value written and read only through setSelectItem and getSelectItem; no other code in
	 * this class reads it.
	 */
	public static int selectItem;
	
	private ImageButton leftBtn;
	private Button newsBtn;
	private Button newsMapBtn;
	private Button askBtn;
	private Button mediaBtn;
	private Button btnCenter;
	private ImageButton userInfo;
	/**
	 * The "userinfo" preferences, read for the stored login name and for the isExpert and
	 * isNewsman flags that decide which popup buttons appear.
	 */
	private SharedPreferences share;
	private TextView title;
	private ImageView topImage;
	private View bgView;
	private Button btnConsult;
	private Button btnCancel;
	private Button btnBaoliao;
	private Button btnExpertEnter;
	private Button btnReporterEnter;
	private Button btnTalk;
	private Button btnPost;
	private PopupWindow bottomPo;
	private RelativeLayout rootRelatve;
	private LinearLayout rootbar;
	/**
	 * downArrow and upArrow are assigned only in onResume, according to skin style 1 or 0, and get
	 * their bounds there. The title click handler, barAction and the calendar close callback all
	 * rely on them being ready.
	 */
	private Drawable downArrow;
	private Drawable upArrow;
	
	private RelativeLayout raRelativeLayout;
	private DrawerView drawView;
	/**
	 * Built by DrawerView.initSlidingMenu. barAction enables swiping for every page, then turns it
	 * off right away for the e-paper page.
	 */
	protected SlidingMenu side_drawer;
	private SkinUtil skinStyle;
	
	/**
	 * Starts as a fixed literal and is replaced by onEpaperChanged, so returning to the e-paper
	 * tab shows the last page name the fragment reported.
	 */
	private String epaperTitle = "\u7535\u5b50\u62a5";
			
	/**
	 * Horizontal, determinate dialog for the APK download. downloadApk sets its maximum from the
	 * response's content length.
	 */
	private ProgressDialog m_progressDlg;
	
	/**
	 * isNight is toggled by changeLuminance. isAuto is never changed in this class, and onKeyDown
	 * reads it on exit to decide whether automatic brightness is restored or stopped.
	 */
	public static boolean isNight = false;
	public static boolean isAuto = true;
	private int imgMode = R.drawable.leftmenu_daymode;
	/** Stores whether the guide overlays have been shown **/
	private GuideSharedPreferences psp;
	/** Index of the current page **/
	int index=1;
	/**
	 * Each page fragment stays null until its tab is first chosen (consult is created at start by
	 * initConsult). After that the same instance is kept and only hidden or shown, so a page keeps
	 * its state between switches.
	 */
	private ConsultFragment consult;
	private HelpCenterFragment helpCenter;
	private PsychologyFragment psyFragment;
	private NewsMapFragment newsMap;
	private DigitalPaperFragment digitalPaperFragment;
	
	/**
	 * Set only when Common.getAppInfo returns app info. The handler's case 100 and downloadApk
	 * both read it through getVersionBean.
	 */
	private CheckVersion checkVersion;
	
	private String m_appNameStr = "\u793a\u4f8b\u665a\u62a5\u5ba2\u6237\u7aef.apk";
	/**
	 * Target directory for the downloaded APK. Together with m_appNameStr it names the file that
	 * downloadApk writes and update later reopens, so the two paths must stay identical.
	 */
	private String filePath = Common.getSDPath() + "/" + "qingdaopaper/";
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// Message code 100 is the only code handled. The update prompt appears only when
				// the version bean's state equals "0"; any other state is silently ignored.
				if ("0".equals(checkVersion.getVersionBean().getState())) {
					new AlertDialog.Builder(RootActivity.this)
							.setTitle("\u53d1\u73b0\u65b0\u7248\u672c\uff0c\u662f\u5426\u66f4\u65b0")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton("\u786e\u5b9a",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// Accepting the prompt starts the download. Declining
											// only closes the dialog, and the prompt appears again
											// on the next check.
											downloadApk();
										}
									})
							.setNegativeButton("\u5ffd\u7565",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// ignore this version
										}
									}).show();
				}
			}
		};
	};

	/** Time of the last back press, for press-twice-to-exit **/
	private long mExitTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up before initConsult and initSlidingMenu run because both use them,
		// and share must be assigned before initSlidingMenu reads the stored login name.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rootactivity);
		skinStyle = new SkinUtil(this);
		
		userInfo = (ImageButton) findViewById(R.id.top_more);
        share = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		
		newsBtn = (Button) super.findViewById(R.id.root_news);
		newsMapBtn = (Button) super.findViewById(R.id.root_newsMap);
		askBtn = (Button) super.findViewById(R.id.root_helpCenter);
		mediaBtn = (Button) super.findViewById(R.id.root_readmind);
		leftBtn = (ImageButton) super.findViewById(R.id.top_head);
		
		topImage = (ImageView) super.findViewById(R.id.top_image);
		
		btnCenter = (Button) super.findViewById(R.id.root_centerBtn);
		bgView = super.findViewById(R.id.root_bgView);
		rootRelatve = (RelativeLayout) super.findViewById(R.id.root_relative);
		raRelativeLayout = (RelativeLayout) findViewById(R.id.title_bar);
		title = (TextView) findViewById(R.id.root_title);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title acts as a button only on the e-paper page, and only after the fragment
				// reports it has loaded. It flips the arrow up and opens the guide dialog;
				// onCalendarDialogClose later points the arrow down again.
				if(index == 4) {
					if(digitalPaperFragment.isLoadDone()){
						title.setCompoundDrawables(null, null, upArrow, null);
						digitalPaperFragment.showGuideDialog();
					}
				}
			}
		});
		rootbar = (LinearLayout) findViewById(R.id.root_barLinear);	
		relaPen = (RelativeLayout) findViewById(R.id.relaPen);
		// Prepared once here so downloadApk only has to show it and feed it progress.
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_progressDlg.setIndeterminate(false);
		
		// The version check runs first, but its result arrives later through the handler, so the
		// UI setup below does not wait for it.
		checkVersion();
		initConsult();
		initSlidingMenu();

		/**
		 * Download the advertisement image and save it locally
		 */
		Long tsLong = System.currentTimeMillis() / 1000;
		// The current time in whole seconds is appended as the t query value, so the image URL
		// differs from one second to the next.
		String ts = tsLong.toString();
		String imgUrl = "http://ads.paper.example/AD/android/ad.png?t="+ts;
		// Saved as ad.jpg in the app's private files directory, whatever format the server sends.
		String adImgLocalPath = this.getFilesDir() + "/" + "ad.jpg";
		String[] params = new String[]{imgUrl,adImgLocalPath};
		// ImageDownTask fetches and writes the image off the main thread, and onCreate does not
		// wait for it.
		new ImageDownTask().execute(params);

	}
	/**
	 * Checks for a new app version
	 */
	private void checkVersion() {
			// Without package info no CheckVersion is created, so checkVersion stays null and no
			// update prompt can appear.
			PackageInfo info = Common.getAppInfo(this);
			if (info != null) {
				checkVersion = new CheckVersion(this);
				checkVersion.setVersion(info.versionName);
				checkVersion.doConnectInBackground(handler);
			}
	}
	
	protected void onResume() {
		// Reads the skin style on every resume, so the title bar, drawer and top icons follow its
		// current value. Style 1 uses white icons and text; style 0 uses gray icons and black
		// text.
		super.onResume();
	
		skinStyle.setBackgroundColor(raRelativeLayout, skinStyle.getSkinStyle());
		drawView.changSkin(skinStyle.getSkinStyle());
		drawView.adapterNoti(skinStyle.getSkinStyle());
		Log.e("skinStyle", "" +skinStyle.getSkinStyle());
		if (skinStyle.getSkinStyle() == 1) {
			topImage.setBackgroundResource(R.drawable.qingdaoribao);
			   userInfo.setBackgroundResource(R.drawable.usercenter);
		       leftBtn.setBackgroundResource(R.drawable.leftmenu);
		       title.setTextColor(Color.WHITE);
		       downArrow = getResources().getDrawable(R.drawable.sanjiao_baise_xiala);
			   upArrow = getResources().getDrawable(R.drawable.sanjiao_white_shouqi);
		} else if(skinStyle.getSkinStyle() == 0){
			topImage.setBackgroundResource(R.drawable.qingdaoribao_huise);
			   userInfo.setBackgroundResource(R.drawable.user_info_huise);
			   leftBtn.setBackgroundResource(R.drawable.chouti_huise);
			   title.setTextColor(getResources().getColor(R.color.text_black));
		       downArrow = getResources().getDrawable(R.drawable.helpask_right);
			   upArrow = getResources().getDrawable(R.drawable.sanjiao_red_shouqi);
		}	
		// setCompoundDrawables draws nothing unless a drawable has bounds, so both arrows are
		// sized to their minimum dimensions before the title handlers use them.
		downArrow.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());
		upArrow.setBounds(0, 0, upArrow.getMinimumWidth(), upArrow.getMinimumHeight());				
		drawView.loadIcon();
	}

	private void btnSate() {
		// Resets the top bar and all five bar buttons to their unselected black icons and removes
		// the title arrow. barAction then highlights only the chosen button.
		leftBtn.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		title.setCompoundDrawables(null, null, null, null);
		topImage.setVisibility(View.GONE);
		
		newsBtn.setBackgroundResource(R.drawable.menu_news_black);
		newsMapBtn.setBackgroundResource(R.drawable.menu_epaper_black);
		askBtn.setBackgroundResource(R.drawable.menu_help_ask_black);
		mediaBtn.setBackgroundResource(R.drawable.menu_since_media_black);
		findViewById(R.id.root_found).setBackgroundResource(R.drawable.menu_found_black);
	}
	
	/*
	 * Sets up the sliding menu and its listeners
	 */
	protected void initSlidingMenu() {
		
		
		// The drawer has to exist before onResume runs, because onResume calls drawView to apply
		// the skin.
		drawView = new DrawerView(this);
		side_drawer = drawView.initSlidingMenu();
		
		side_drawer.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			
			@Override
			public void onClosed() {
				// After the menu closes on page 4 or 2, swiping is turned off again, so on those
				// pages the menu then opens only through leftMenuAction.
				if(index == 4 || index == 2){
					side_drawer.setSlidingEnabled(false);
				}
			}
		});

		drawView.setWeatherInfo();

		drawView.setOnItemCkickListener(new ItemClickImpl());
		// The default is an empty string, so the drawer shows the logged-in state only when a
		// login name has been stored.
		String userName = share.getString("loginUseranme", "");
		if(!"".equals(userName)){
			drawView.loginState();
		}
	}
	
	/*
	 * Click listener for the sliding menu items
	 */
	public class ItemClickImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Closes the drawer first for every position. Positions 0 to 2 open activities and 3
			// composes an email; any other position only closes the drawer.
			side_drawer.showContent();
			Intent intent = new Intent();
			if (position==0) {
				intent.setClass(RootActivity.this, NewsSearchActivity.class);
				startActivity(intent);
			} else if (position == 1) {
				intent.setClass(RootActivity.this, SettingActivity.class);
				startActivity(intent);
			} else if (position == 2) {
				intent.setClass(RootActivity.this, NewMediaMatrixActivity.class);
				startActivity(intent);
			} else if (position == 3) {
				// The body is a fixed greeting followed by the stored login name, or a fixed
				// literal when no name is stored.
				SharedPreferences share = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
				String userName = share.getString("loginUseranme", "\u70ed\u5fc3\u7f51\u53cb");
				String body = "\u300a\u793a\u4f8b\u665a\u62a5\u300b\u603b\u7f16\u5ba4\uff1a\n\n\n\n" + userName;
				EMailUtil.sendMailByIntent(RootActivity.this,
						"editor@paper.example", "\u300a\u793a\u4f8b\u665a\u62a5\u300b\u603b\u7f16\u5ba4", "cc",body);
			} 
			}
	}
	
	public void leftMenuAction(View view) {
		// Toggles the menu, and this still works on pages where swiping is disabled.
		if ( side_drawer.isMenuShowing()) {
			side_drawer.showContent();
		} else {
			side_drawer.showMenu();}
	}
	
	/** The share grid's onClick while the news map's hot-chat list shares from this activity. */
	public void thirdShareAction(View view) {
		// Forwards the share click to every attached HotTalkFragment, since the clicked view's
		// onClick resolves to this activity.
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f instanceof HotTalkFragment) ((HotTalkFragment) f).thirdShareAction(view);
		}
	}
	
	/**
	 * Opens the user center unconditionally; no login check happens here.
	 */
	public void userCenterAction(View view) {
		Intent intent = new Intent();
		intent.setClass(this, UserCenterActivity.class);
		startActivity(intent);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("\u6267\u884contouch", "ontouch");
		// Only touches that no view consumes reach the activity. Such a touch closes the popup,
		// and clearing bottomPo stops this method from dismissing the same popup twice.
		if(bottomPo != null && bottomPo.isShowing()){
			bottomPo.dismiss();
			bottomPo=null;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Toggles between day and night brightness
	 */
	private void changeLuminance()
	{
		// Reads the current brightness and stops automatic brightness so the manual value holds.
		// It then moves brightness 20 steps: for example 100 becomes 80 when isNight is false and
		// goes back to 100 on the next call. The drawer row is updated with the matching label and
		// icon.
		int light = LightnessControl.GetLightness(this);
		if(LightnessControl.isAutoBrightness(this)) {
			LightnessControl.stopAutoBrightness(this);			
		}
		String nightMode;
		if(isNight)
		{
			light = light + 20;
			nightMode = "\u591c\u95f4\u6a21\u5f0f";
			isNight = false;
			imgMode = R.drawable.leftmenu_nightmode;

		}
		else
		{
			light = light - 20;
			nightMode = "\u65e5\u95f4\u6a21\u5f0f";
			isNight = true;
			imgMode = R.drawable.leftmenu_daymode;
		}
		LightnessControl.SetLightness(this,light);
		drawView.updateList(nightMode,imgMode);
	}
	
	/** Hides all fragments that have been added **/
	private void hideFragment(FragmentTransaction transaction){
		// Hides every fragment created so far and the map container. barAction then shows exactly
		// one page, and the map container is made visible again only for root_found.
		if(newsMap!=null){
			transaction.hide(newsMap);
		}
		if(consult!=null){
			transaction.hide(consult);
		}
		if(helpCenter!=null){
			transaction.hide(helpCenter);
		}
		if(psyFragment != null){
			transaction.hide(psyFragment);
		}
		if(digitalPaperFragment != null) {
			transaction.hide(digitalPaperFragment);
		}
		findViewById(R.id.root_map_container).setVisibility(View.GONE);
	}
	
	/**
	 * Switches pages from the bottom bar
	 * @param view the clicked bar button
	 */
	public void barAction(View view) {
		// Each branch commits the shared transaction itself after adding or showing its fragment.
		// The title color and the 20sp title size are then reapplied for the current skin.
		int vId = view.getId();
		btnSate();
		 FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		 hideFragment(transaction);
		 btnCenter.setBackgroundResource(R.drawable.voice);
		// Swiping is enabled for every page here; only the e-paper branch turns it off right away.
		side_drawer.setSlidingEnabled(true);
		if (vId == R.id.root_newsMap) {
			side_drawer.setSlidingEnabled(false);
			index = 4;
			title.setText(epaperTitle);
			title.setCompoundDrawables(null, null, downArrow, null);
			btnCenter.setBackgroundResource(R.drawable.rili);
			view.setBackgroundResource(R.drawable.menu_epaper_red);
			if(digitalPaperFragment == null) {
				// The fragment is created on the first visit with a listener that writes each page
				// name into both epaperTitle and the title, and points the arrow down when the
				// calendar closes.
				digitalPaperFragment = DigitalPaperFragment.getInstance(new DigitalPaperFragment.EpaperChangeListener() {
					
					@Override
					public void onEpaperChanged(EPaperPage currentPage) {
						epaperTitle = currentPage.getPageName();
						title.setText(currentPage.getPageName());
					}

					@Override
					public void onCalendarDialogClose() {
						title.setCompoundDrawables(null, null, downArrow, null);
					}
					
				});
				transaction.add(R.id.root_container, digitalPaperFragment).commit();
			} else {
				transaction.show(digitalPaperFragment).commit();
			}
		// Until a tap stores "1" under the "epaper" key, the guide overlay appears every time the
		// e-paper tab is chosen. The tap clears and hides the overlay.
		psp = new GuideSharedPreferences();
		// Show the e-paper guide overlay until it has been dismissed once
	  	if(!psp.takeSharedPreferences(getApplicationContext(), "epaper")){
	  		ImageView view2 = (ImageView)findViewById(R.id.guid_epaper_cover);
	  		view2.setBackgroundResource(R.drawable.guid_epaper);
	  		view2.setScaleType(ImageView.ScaleType.FIT_XY);
	  		// The int alpha ranges from 0 to 255, so 180 makes the overlay about 70 percent
	  		// opaque.
	  		view2.setAlpha(180);
	  		view2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageView view=(ImageView)v;
						view.setBackgroundResource(0);
						view.setVisibility(View.GONE);
						
						psp.saveSharedPreferences(v.getContext().getApplicationContext(), "1","epaper");
	 
					}
					});
					view2.setVisibility(View.VISIBLE);
					view2.bringToFront();
	  	}
		} else if (vId == R.id.root_helpCenter) {
			index = 2;
			title.setText("\u5e2e\u95ee");
			btnCenter.setBackgroundResource(R.drawable.menu_pencil_red);
			if(helpCenter == null){
				helpCenter = new HelpCenterFragment();
				transaction.add(R.id.root_container, helpCenter).commit();
			}else{
				transaction.show(helpCenter).commit();
			}
			view.setBackgroundResource(R.drawable.menu_help_ask_red);
		} else if (vId == R.id.root_readmind) {
			index = 3;
			title.setText("\u8bfb\u5fc3");
			btnCenter.setBackgroundResource(R.drawable.menu_pencil_red);
			if(psyFragment == null) {
				psyFragment = new PsychologyFragment();
				transaction.add(R.id.root_container, psyFragment).commit();
			} else {
				transaction.show(psyFragment).commit();
			}
			view.setBackgroundResource(R.drawable.menu_since_media_red);
		} else if (vId == R.id.root_news) {
			index = 1;
			// The title text is hidden on the news page but still set. It differs from the three
			// popup titles, so readAction sends the center button to VoicePaperActivity on this
			// page.
			title.setVisibility(View.GONE);
			title.setText("\u54a8\u8be2");
			topImage.setVisibility(View.VISIBLE);
			// The news page shows the header image instead of a title, chosen by skin style. Any
			// style other than 1 gets the gray image.
			if (skinStyle.getSkinStyle() == 1) {
				topImage.setBackgroundResource(R.drawable.qingdaoribao);
			} else {
				topImage.setBackgroundResource(R.drawable.qingdaoribao_huise);
			}
			if(consult == null) {
				consult = new ConsultFragment();
				transaction.add(R.id.root_container,consult).commit();
			} else {
				transaction.show(consult).commit();
			}
			view.setBackgroundResource(R.drawable.menu_news_red);
		} else if (vId == R.id.root_found) {
			index = 5;
			title.setText("\u53d1\u73b0");
			if(newsMap == null) {
				newsMap = new NewsMapFragment();
				transaction.add(R.id.root_container, newsMap).commit();
			} else {
				transaction.show(newsMap).commit();
			}
			// Only this page shows the map container that hideFragment hides for all the others.
			findViewById(R.id.root_map_container).setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.drawable.menu_found_red);
		}
		if (skinStyle.getSkinStyle() == 1) {
			title.setTextColor(Color.WHITE);
		   } else if(skinStyle.getSkinStyle() == 0){
			title.setTextColor(getResources().getColor(R.color.text_black));
		   }
		   title.setTextSize(20);
	}
	/**
	 * Center button of the bottom bar
	 * @param view the clicked button
	 */
	public void readAction(View view) {
		
		// On page 4 the center button opens the calendar. Otherwise the three popup page titles
		// open the popup, and any other title, which on start and on the news page is the news
		// title, opens the voice paper screen.
		if(index == 4) {
			digitalPaperFragment.showCalendarDialog();
		}else {
		String modeType =title.getText().toString();
		if("\u8bfb\u5fc3".equals(modeType)){
			bottomPoShow();
		}else if("\u5e2e\u95ee".equals(modeType)){
			bottomPoShow();
		}else if("\u53d1\u73b0".equals(modeType)){
			bottomPoShow();
		}else{
			Intent intent = new Intent(this, VoicePaperActivity.class);
			startActivity(intent);
		}
		}
	}
	
	/**
	 * Looked up in onCreate; bottomPoShow reads its on-screen position before showing the popup.
	 */
	private RelativeLayout relaPen;
	private void bottomPoShow(){
		// The cover background dims the screen while the popup is open, and the dismiss listener
		// later restores it.
		bgView.setVisibility(View.VISIBLE);
		bgView.setBackgroundResource(R.drawable.cover2);
		View view = null;
		String modeType = title.getText().toString();
		if("\u53d1\u73b0".equals(modeType)){
			// The root_found page gets its own four-button layout. Both other titles share the
			// help layout, adjusted per title: the readmind page hides the report button and shows
			// the expert button only when isExpert is true, while the help page shows the report
			// button and shows the reporter button only when isNewsman is true.
			view = LayoutInflater.from(this).inflate(R.layout.newsmap_bottom_po, null);
			btnBaoliao = (Button) view.findViewById(R.id.nmbp_baoliao);
			btnCancel = (Button) view.findViewById(R.id.nmbp_cancel);
			btnTalk = (Button) view.findViewById(R.id.nmbp_talk);
			btnPost = (Button) view.findViewById(R.id.nmbp_post);
		}else{
			view = LayoutInflater.from(this).inflate(R.layout.helplist_bottom_po, null);
			btnConsult = (Button) view.findViewById(R.id.helplist_po_consult);
			btnCancel = (Button) view.findViewById(R.id.helplist_po_cancel);
			btnExpertEnter = (Button) view.findViewById(R.id.helplist_po_expert);
			btnReporterEnter = (Button) view.findViewById(R.id.helplist_po_reporter);
			btnBaoliao = (Button) view.findViewById(R.id.helplist_po_baoliao);
			if("\u8bfb\u5fc3".equals(modeType)){
				btnBaoliao.setVisibility(View.GONE);
				if(share.getBoolean("isExpert", false)){
					btnExpertEnter.setVisibility(View.VISIBLE);
				}else{
					btnExpertEnter.setVisibility(View.GONE);
				}
				Drawable zixun = getResources().getDrawable(R.drawable.psy_iwanttoconsult);
				zixun.setBounds(0, 0, zixun.getMinimumWidth(), zixun.getMinimumHeight());
				btnConsult.setCompoundDrawables(null, zixun, null, null);
			}else if("\u5e2e\u95ee".equals(modeType)){
		    	if(share.getBoolean("isNewsman", false)){
					btnReporterEnter.setVisibility(View.VISIBLE);
				}
				btnBaoliao.setVisibility(View.VISIBLE);
				Drawable tiwen = getResources().getDrawable(R.drawable.pop_up_ask);
				tiwen.setBounds(0, 0, tiwen.getMinimumWidth(), tiwen.getMinimumHeight());
				btnConsult.setCompoundDrawables(null, tiwen, null, null);
			}
		}

		// Width is 200, and height is element [1] of getScreenSize minus 200. For example, 1280
		// gives a height of 1080.
		bottomPo = new PopupWindow(view, 200, Common.getScreenSize(RootActivity.this)[1]-200);
		// A non-null background lets outside touches and the back key close a focusable popup on
		// older platform versions.
		bottomPo.setBackgroundDrawable(new BitmapDrawable());
		bottomPo.setOutsideTouchable(true);
		bottomPo.setFocusable(true);
		bottomPo.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				bgView.setVisibility(View.GONE);
				// Reverses the cover background set on show, so the next show starts from the same
				// state.
				bgView.setBackgroundResource(R.color.halftransparent);
			}
		});
		
		int[] location = new int[2];
		relaPen.getLocationOnScreen(location);
		bottomPo.showAtLocation(rootRelatve, Gravity.BOTTOM, 0, 0);
		// measure(0, 0) measures with an unspecified size, which gives the buttons' heights before
		// layout so the slide distances below can be worked out.
		btnCancel.measure(0, 0);
		// Slide the buttons up above the cancel button, stacked on each other
		if("\u53d1\u73b0".equals(modeType)){
			btnBaoliao.measure(0, 0);
			btnPost.measure(0, 0);
			// Each button rises by the cancel height plus 50 plus the heights of the buttons below
			// it. For example, with every button 100 high, report moves 150, post moves 250 and
			// talk moves 350.
			TranslateAnimation animBaoliao = new TranslateAnimation(0, 0, 0, (btnCancel.getMeasuredHeight() + 50)*(-1));
			animBaoliao.setDuration(500);
			animBaoliao.setFillAfter(true);
			animBaoliao.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {	
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// A view animation moves only the drawn pixels. Setting the same offset as
					// bottomMargin and clearing the animation moves the real view there, so clicks
					// land where the button appears.
					RelativeLayout.LayoutParams para=(RelativeLayout.LayoutParams)btnBaoliao.getLayoutParams();
					para.bottomMargin = btnCancel.getMeasuredHeight() + 50;
					btnBaoliao.setLayoutParams(para);
					btnBaoliao.clearAnimation();
				}
			});
			
			TranslateAnimation animPost = new TranslateAnimation(0, 0, 0, (btnCancel.getMeasuredHeight() + btnBaoliao.getMeasuredHeight() + 50)*(-1));
			animPost.setDuration(500);
			animPost.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {	
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					RelativeLayout.LayoutParams para=(RelativeLayout.LayoutParams)btnPost.getLayoutParams();
					para.bottomMargin = btnCancel.getMeasuredHeight() + btnBaoliao.getMeasuredHeight() + 50;
					btnPost.setLayoutParams(para);
					btnPost.clearAnimation();
					// Post and talk get their click listeners only when their slide finishes, so a
					// tap during the animation does nothing.
					btnPost.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							bottomPo.dismiss();
							Intent intent = new Intent(RootActivity.this, NewPostActivity.class);
							startActivity(intent);
						}
					});
				}
			});
			
			TranslateAnimation animTalk = new TranslateAnimation(0, 0, 0, (btnCancel.getMeasuredHeight() + btnBaoliao.getMeasuredHeight() + btnPost.getMeasuredHeight() + 50)*(-1));
			animTalk.setDuration(500);
			animTalk.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {	
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					RelativeLayout.LayoutParams para=(RelativeLayout.LayoutParams)btnTalk.getLayoutParams();
					para.bottomMargin = btnCancel.getMeasuredHeight() + btnBaoliao.getMeasuredHeight() + btnPost.getMeasuredHeight() + 50;
					btnTalk.setLayoutParams(para);
					btnTalk.clearAnimation();
					btnTalk.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							bottomPo.dismiss();
							Intent intent = new Intent();
							intent.setClass(RootActivity.this, AddHotTalkActivity.class);
							startActivity(intent);
						}
					});
				}
			});
			btnBaoliao.startAnimation(animBaoliao);
			btnPost.startAnimation(animPost);
			btnTalk.startAnimation(animTalk);
		}else{
			btnBaoliao.measure(0, 0);
			btnConsult.measure(0, 0);
			// On the readmind page the report button is hidden, so its height is counted as 0 and
			// the consult button sits directly above cancel. With cancel at 100 and report at 90,
			// consult moves 240 on the help page and 150 on the readmind page.
			int height=btnBaoliao.getMeasuredHeight();
			if("\u8bfb\u5fc3".equals(modeType)){
				height=0;
			}
			final int btnBaoliaoHeight=height;
				
			TranslateAnimation animation1 = new TranslateAnimation(0, 0, 0, (btnCancel.getMeasuredHeight() + 50)*(-1));
			animation1.setDuration(500);
			btnBaoliao.startAnimation(animation1);
			animation1.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {	
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					RelativeLayout.LayoutParams para=(RelativeLayout.LayoutParams)btnBaoliao.getLayoutParams();
					para.bottomMargin = btnCancel.getMeasuredHeight() + 50;
					btnBaoliao.setLayoutParams(para);
					btnBaoliao.clearAnimation();
				}
			});
			TranslateAnimation animation2 = new TranslateAnimation(0, 0, 0, (btnCancel.getMeasuredHeight() + btnBaoliaoHeight + 50)*(-1));
			animation2.setDuration(500);
			btnConsult.startAnimation(animation2);
			animation2.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					RelativeLayout.LayoutParams para=(RelativeLayout.LayoutParams)btnConsult.getLayoutParams();
					para.bottomMargin = btnCancel.getMeasuredHeight() + btnBaoliaoHeight + 50;
					btnConsult.setLayoutParams(para);
					btnConsult.clearAnimation();
				}
			});
			// The expert and reporter buttons get the same offset and occupy the same slot above
			// the consult button.
			TranslateAnimation animation3 = new TranslateAnimation(0, 0, 0, (btnCancel.getMeasuredHeight() + btnBaoliaoHeight + btnConsult.getMeasuredHeight() + 50)*(-1));
			animation3.setDuration(500);
			btnExpertEnter.startAnimation(animation3);
			animation3.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {	
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					RelativeLayout.LayoutParams para=(RelativeLayout.LayoutParams)btnExpertEnter.getLayoutParams();
					para.bottomMargin = btnCancel.getMeasuredHeight() + btnBaoliaoHeight + btnConsult.getMeasuredHeight() + 50;
					btnExpertEnter.setLayoutParams(para);
					btnExpertEnter.clearAnimation();
				}
			});
			
			TranslateAnimation animation4 = new TranslateAnimation(0, 0, 0, (btnCancel.getMeasuredHeight() + btnBaoliaoHeight + btnConsult.getMeasuredHeight() + 50)*(-1));
			animation4.setDuration(500);
			btnReporterEnter.startAnimation(animation4);
			animation4.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {	
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					RelativeLayout.LayoutParams para=(RelativeLayout.LayoutParams)btnExpertEnter.getLayoutParams();
					para.bottomMargin = btnCancel.getMeasuredHeight() + btnBaoliaoHeight + btnConsult.getMeasuredHeight() + 50;
					btnReporterEnter.setLayoutParams(para);
					btnReporterEnter.clearAnimation();
				}
			});
		}
	}
	
	public void askAction(View view) {
		// The popup is closed before the login check, so a failed check shows the login dialog on
		// the normal screen.
		bottomPo.dismiss();
		SharedPreferences share = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		String userId = share.getString("rowId", "");
		// An empty stored rowId is passed to the login check, and a failing check shows a
		// LoginDialog instead of navigating anywhere.
		if(!Common.getLoginState(userId)){
			LoginDialog loginDialog = new LoginDialog(RootActivity.this, 0);
			loginDialog.show();
		}else{
			Intent intent = new Intent();
			String modeType =title.getText().toString();
			if("\u8bfb\u5fc3".equals(modeType)){
				intent.setClass(RootActivity.this, PsyConsultActivity.class);
			}else if("\u5e2e\u95ee".equals(modeType)){
				// The help page opens ConsultActivity with selectItem 0 in a serializable map and
				// with "all" flags, so the list starts unfiltered.
				Map<String,Object> mapType = new HashMap<String, Object>();
				mapType.put("selectItem", 0);
				intent.putExtra("type","");
				intent.putExtra("all", "all");
				intent.putExtra("mapType", (Serializable) mapType);
				intent.setClass(RootActivity.this, ConsultActivity.class);
			}
			startActivity(intent);
		}
	}
	
	public void baoliaoAction(View view) {
		// On the readmind page this button opens the consult screen; on the help and root_found
		// pages it opens BaoliaoCenter.
		bottomPo.dismiss();
		Intent intent = new Intent();
		String modeType =title.getText().toString();
		if("\u8bfb\u5fc3".equals(modeType)){
			intent.setClass(RootActivity.this, PsyConsultActivity.class);
		}else if("\u5e2e\u95ee".equals(modeType)||"\u53d1\u73b0".equals(modeType)){
			intent.setClass(RootActivity.this, BaoliaoCenter.class);
		}
		startActivity(intent);
	}
	
	public void expertAction(View view) {
		// Reached only from the expert button, which bottomPoShow shows only when isExpert is
		// true.
		bottomPo.dismiss();
		Intent intent = new Intent(RootActivity.this, ConsultListActivity.class);
		startActivity(intent);
	}
	
	public void reporterAction(View view) {
		// Reached from the reporter button, which bottomPoShow makes visible on the help page when
		// isNewsman is true.
		bottomPo.dismiss();
		Intent intent = new Intent(RootActivity.this, ReporterHelpActivity.class);
		startActivity(intent);
	}
	
	public void cancleAction(View view) {
		bottomPo.dismiss();
	}
	
	/*
	 * Shows the news page on start
	 */
	private void initConsult(){
       
		// Sets the start state directly instead of going through barAction. index keeps its
		// initial value 1, the news button is marked red, and consult is assigned so later news
		// taps show this fragment rather than adding a second one.
		leftBtn.setVisibility(View.VISIBLE);
		title.setText("\u9752\u5c9b\u65b0\u95fb");
		consult = new ConsultFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.root_container, consult).commit();
		newsBtn.setBackgroundResource(R.drawable.menu_news_red);
      
	}
	
	private void downloadApk() {
		// The dialog is shown on the UI thread before the worker starts. The worker streams the
		// body in 1024-byte reads into the APK file, creating the parent directories first.
		m_progressDlg.show();
		new Thread() {

			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(checkVersion.getVersionBean().getDownloadUrl());

				HttpResponse response = null;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					m_progressDlg.setMax((int) length);
					is = entity.getContent();
					if (is != null) {
						File file = new File(filePath, m_appNameStr);
						file.getParentFile().mkdirs();
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int count = 0;
						int ch = -1;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							// The content length is negative when the server does not send one,
							// and then progress stays unchanged. With a length of 3,000,000 the
							// bar fills as each read adds its byte count.
							if (length > 0) {
								m_progressDlg.setProgress(count);
							}
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// down is reached only when no exception escaped the copy. Either exception
					// path closes the dialog through dismissProgress instead.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					dismissProgress();
				} catch (IOException e) {
					e.printStackTrace();
					dismissProgress();
				} finally {
					// Both streams are closed in the finally block whether the copy succeeded or
					// failed.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	private void dismissProgress() {
		// Posting through handler moves the dialog call from the worker thread to the UI thread.
		handler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
			}
		});
	}

	private void down() {
		// Closes the dialog and then calls update, both on the UI thread.
		handler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				update();
			}
		});
	}

	private void update() {
		File apkFile = new File(filePath, m_appNameStr);
		// A downloaded file that fails the package and signature check is deleted, and no
		// installer is launched.
		if (!isSignedAsInstalledApp(apkFile)) {
			apkFile.delete();
			return;
		}
		// ACTION_VIEW with the APK MIME type hands the file to the system package installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private boolean isSignedAsInstalledApp(File apkFile) {
		PackageManager pm = getPackageManager();
		// Rejects an archive that cannot be parsed, has no signatures or declares a different
		// package name. Arrays.equals then requires the same signatures in the same order as the
		// installed app, and a missing installed package also returns false.
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/** Back closes an open menu, otherwise it must be pressed twice within 2 seconds to exit **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open menu. Otherwise mExitTime starts at 0, so the first press
		// always shows a toast. For example, presses at 0 ms and 1500 ms exit, while a second
		// press at 2500 ms shows the toast again and restarts the window.
		if (keyCode == KeyEvent.KEYCODE_BACK )
		{	
			if  (side_drawer.isMenuShowing() || side_drawer.isSecondaryMenuShowing())
			{
				side_drawer.showContent();
				return true;
			}else{
				if ((System.currentTimeMillis()-mExitTime) > 2000) 
				{
					Toast.makeText(RootActivity.this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else  {
					// Before finishing, both audio players are stopped, and the brightness mode is
					// set according to isAuto.
					ReadPaperPlayer player= ReadPaperPlayer.getReadPaperPlayer(this);
					player.stopPlay();
					
					if (MediaPlayInstance.MediaPlayInstanceExist())
					{
						MediaPlayInstance mediaPlayInstance = MediaPlayInstance.create(this);
						mediaPlayInstance.stop();
					}
					
					if(isAuto){
						LightnessControl.startAutoBrightness(RootActivity.this);
					} else {
						LightnessControl.stopAutoBrightness(this);					
					}
					finish();
				}
			return true;
			}
		}else if(keyCode==KeyEvent.KEYCODE_MENU){
			// The menu key is consumed and does nothing.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static setter paired with getSelectItem below; both act on the shared selectItem field.
	 */
	public static void setSelectItem(int i) {
		RootActivity.selectItem = i;
	}

	public static int getSelectItem() {
		return RootActivity.selectItem;
	}
	
	 /**
	 * Downloads an image
	 * String[0] remote URL
	 * String[1] local path
	 *
	 */
	public class ImageDownTask  extends AsyncTask<String,Void,Void> {

        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            String fullPath = params[1];
            try {
                ImageUtil.getJnBitmap(url, fullPath);
                Log.v("\u6d4b\u8bd5", "\u4e0b\u8f7d\u6210\u529f"+fullPath);
            } catch (IOException e) {
                e.printStackTrace();
                Log.v("\u6d4b\u8bd5", "\u4e0b\u8f7d\u5f02\u5e38");
            }
            return null;
        }
        @Override
        public void onProgressUpdate(Void... values) {
            if (isCancelled()) {
                return;
            }
        }

    }
	
	
}
