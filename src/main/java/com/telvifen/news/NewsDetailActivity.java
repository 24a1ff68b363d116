/*
 * Shows one news article and the actions around it. The article is loaded either by a web-service
 * call on a background thread or, for offline reading, from a local download table. Parsed fields
 * go into dataMap as strings, and the hot comments, related news and survey options go into lists.
 * All of this is drawn on the UI thread once loadingHandler gets message 100. User actions
 * (comment, survey vote, collect, praise) also run their network calls on worker threads and
 * report back to handler by message code. The body HTML is rebuilt for no-image mode and font
 * size, and a JavaScript bridge reports image taps. Those taps either load the hidden pictures or
 * open a full-screen viewer.
 */
package com.telvifen.news;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telvifen.comment.CommentListActivity;
import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.news.adapter.NewDetailCommentAdapter;
import com.telvifen.news.adapter.RelativeNewsAdapter;
import com.telvifen.news.adapter.SurveyAdapter;
import com.telvifen.qingdaopaper.HZ_DailyqdApplication;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.CommentDialog;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.GuideSharedPreferences;
import com.telvifen.qingdaopaper.util.ImageHintUtil;
import com.telvifen.qingdaopaper.util.Options;
import com.telvifen.qingdaopaper.util.ThirdShare;
import com.telvifen.qingdaopaper.view.FontDialog;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.util.DialogUtil;
import com.telvifen.usercenter.util.MyDownloadDBHelper;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.CancelCollection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

/**
 * Lint is silenced because loadContent and MyWebViewClient turn on JavaScript for the body
 * WebView, which the image-tap bridge needs.
 */
@SuppressLint("SetJavaScriptEnabled")
public class NewsDetailActivity extends BaseGestureActivity {

	/**
	 * The three picture-survey options. They are looked up in initSurvey only when hasImg is "1",
	 * so they stay null for list-style votes.
	 */
	private ImageView like, angry, han;
	private TextView title, zanNumber, questionText,resource,pubTime,daoyu,toupiaoText;
	private TextView likeText,hanText, angryText, tvHotComment;
	/**
	 * Set from the "offline" intent extra. When true, onCreate reads the article from the local
	 * database instead of the network and turns no-image mode off.
	 */
	private boolean isOffline;
	/**
	 * All article fields as strings, keyed mostly by their JSON names, with "longtitle" holding
	 * the title. getNewDetail's worker thread or loadOfflineNews fills it, and the UI reads it
	 * after loading. JSON nulls arrive as the text "null", which is why several checks compare
	 * against that literal.
	 */
	private Map<String, String> dataMap = new HashMap<String, String>();
	/**
	 * Hot comments backing commentAdapter. They are appended on the UI thread only, through
	 * loadingHandler.post.
	 */
	private List<Map<String, String>> commentList = new ArrayList<Map<String, String>>();
	/**
	 * Related articles, each holding articleid, subtitle, topicId and attr. jump reads them by
	 * list position.
	 */
	private List<Map<String, String>> newsList = new ArrayList<Map<String, String>>();
	private DisplayImageOptions options;
	/**
	 * texts and resources are index-aligned with each other and with itemList entries 0 to 2, in
	 * the order like, han, angry.
	 */
	private TextView[] texts;
	private ImageView[] resources;
	/**
	 * The "setting" preferences, which hold the no-image flag and the persisted font size.
	 */
	SharedPreferences sp;
	/**
	 * The "userinfo" preferences. rowId is the logged-in user id, and it is empty when nobody is
	 * logged in.
	 */
	private SharedPreferences share;
	/**
	 * Latitude, longitude and address text from the last location fix. They stay empty strings
	 * until the listener fires and are sent with every comment.
	 */
	private String yPlace = "", xPlace = "", place = "";
	private Button btnZan, moreComment, commentListBtn;
	private LocationClient mLocationClient;
	/**
	 * Survey options, each with title, count, img and a 1-based index. getNewDetail appends to it
	 * while parsing "investigation".
	 */
	private List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
	private NewDetailCommentAdapter commentAdapter;
	private RelativeNewsAdapter newsAdapter;
	private SurveyAdapter adapter;
	private ImageButton noComment;
	private LinearLayout toupiao,llDaoyu;
	/**
	 * Records which survey layout initSurvey built, so updateSurvey knows whether to refresh the
	 * three labels or the list adapter.
	 */
	private boolean isPicture;
	/**
	 * userId starts as the stored rowId. getNewDetail replaces it with deviceId when it is empty,
	 * and collectionAction and commentAction re-read it.
	 */
	private String newId, newType, userId;
	private ImageLoader imageLoader= ImageLoader.getInstance();
	private ListView newsListView,commentListView,itemListView;
	private RelativeLayout videoRelative,surveyRelative;
	private WebView contentView;
	private LinearLayout newsRelative,itemLinearImage;
	private OnLoadingView loadingView;
	/**
	 * Shared by survey and comment submits. handler dismisses it and sets it to null on any
	 * message, which lets submitSurvey create a fresh one next time.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * No-image mode. When true, loadContent breaks image sources and shows fixed-height
	 * placeholders until the reader taps an image.
	 */
	private boolean pictureMode;
	/**
	 * The last processed body HTML. addPicture rewrites it in place and webHandler reloads it.
	 */
	private String deviceId = "",htmlString;
	/**
	 * In no-image mode, the first image tap loads the pictures and sets this true, so later taps
	 * open the viewer. A pinch resets it because loadContent rebuilds the placeholder HTML.
	 */
	private boolean isPictureClickable = false;
	/**
	 * Becomes true after the first successful display. zanCheckImpl ignores check changes until
	 * then, so setting the saved collect state does not fire a network call.
	 */
	private boolean isLoadFinish = false;
	/**
	 * Stores each location fix as strings for commitComment. It is registered with the application
	 * object in InitLocation.
	 */
	private HZ_DailyqdApplication.LocationFinishLitener listener = new HZ_DailyqdApplication.LocationFinishLitener() {
		@Override
		public void locationFinish(BDLocation location) {
			yPlace = String.valueOf(location.getLatitude());
			xPlace = String.valueOf(location.getLongitude());
			place = location.getAddrStr();
		}
	};
	/**
	 * Passed to every share call in shareByTag. It shows a short wait toast when posting starts.
	 */
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
			Toast.makeText(NewsDetailActivity.this, "请稍候...",
					Toast.LENGTH_SHORT).show();
		}

		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
		}
	};
	/**
	 * The player fragment declared in the layout. It gets a title and a stream URL only after the
	 * video lookup in updateView succeeds.
	 */
	private PlayFragment videoFragment;
	private ThirdShare shares;
	private LocationClient mLocClient;
	private GuideSharedPreferences psp;
	/**
	 * Anchor view for the share popup and the collect hint windows.
	 */
	private View bgView;
	private CheckBox collect;
	private CommentDialog cDialog;
	/**
	 * One of "smaller", "normal", "larger" or "largest", read from and saved to the "setting"
	 * preferences.
	 */
	String fontSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newdetail);

		// The device id stands in for the user id on anonymous detail requests and survey votes.
		deviceId = Common.getDeviceId(this);
		Intent intent = getIntent();
		newId = intent.getStringExtra("articleid");
		newType = intent.getStringExtra("attr");
		String fromString = intent.getStringExtra("from");
		// Reuses the location client owned by the application object instead of creating one per
		// screen.
		mLocationClient = ((HZ_DailyqdApplication)getApplication()).mLocationClient;

		share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		userId = share.getString("rowId", "");
		isOffline = intent.getBooleanExtra("offline", false);//判断是否是下载离线阅读
		
		sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
		pictureMode = sp.getBoolean("picture", false);//判断是否开启无图模式
		fontSize = sp.getString("fontSize", "normal");
		// Views must be looked up before any load path runs, because every load path writes to
		// them.
		initView();
		InitLocation();
		
		// Exactly one load path runs. Offline reading draws synchronously, and the other two
		// finish asynchronously through loadingHandler.
		if(isOffline) {
			pictureMode = false;
			loadOfflineNews();
		} else if("ThreeMinute".equals(fromString)) {
			getThreeMinuteDetail();
		}else {
			getNewDetail();
		}
		
		// A one-time guide overlay. Tapping it hides it and saves "1" under the "newsdetail" key,
		// so the check passes on later visits.
		psp = new GuideSharedPreferences();
		if(!psp.takeSharedPreferences(getApplicationContext(), "newsdetail")) {
			ImageView guideImage = (ImageView) findViewById(R.id.guid_newsdetail_cover);
			guideImage.setBackgroundResource(R.drawable.guid_newsdetail);
			guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
			guideImage.setAlpha(180);

			guideImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((ImageView)v).setBackgroundResource(0);
					((ImageView)v).setVisibility(View.GONE);
					psp.saveSharedPreferences(v.getContext().getApplicationContext(),"1","newsdetail");
				}
			});
			guideImage.setVisibility(View.VISIBLE);
			guideImage.bringToFront();
		}
	}
	
	/**
	 * Behaves the same as getNewDetail, which also shows the loading view itself.
	 */
	private void getThreeMinuteDetail() {
		loadingView.showOnloading();
		getNewDetail();
	}

	/**
	 * 初始化位置数据
	 */
	private void InitLocation() {
		((HZ_DailyqdApplication)getApplication()).setLocationFinishLitener(listener);
		// High-accuracy mode with gcj02 coordinates, a 100 ms scan span, and address lookup on so
		// that getAddrStr returns text. The client is stopped in onStop.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setScanSpan(100);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * 分享按钮点击事件
	 * @param view
	 */
	public void shareAction(View view) {
		// Creates a new share helper on every tap and opens its popup over bgView.
		shares = new ThirdShare(this);
		shares.showShowWindow(bgView);
	}

	/**
	 * 分享方式选择框中第一排的分享方式的选择函数，按照标志位来选择具体选择的方式
	 * @param view
	 */
	public void shareQuick(View view) {
		// The first-row buttons carry String tags such as "2", which are parsed to an int here.
		// The second-row handler below casts the tag straight to Integer instead.
		String tag=(String) view.getTag();
		int position = Integer.parseInt(tag);
		shareByTag(position);
	}

	/**
	 * 分享方式选择框中第二排的分享方式的选择函数，按照标志位来选择具体选择的方式
	 * @param view
	 */
	public void thirdShareAction(View view) {
		int tag = (Integer) view.getTag();
		shareByTag(tag);
	}
	
	/**
	 * Tags 0 to 4 each choose one of five ThirdShare methods, and any other value shares nothing.
	 * The title and the body text are both the article subtitle.
	 */
	private void shareByTag(int tag) {
		// The share link is the fixed share endpoint with the article id appended as the only
		// query parameter.
		String url = "http://client.paper.example/paper/manuscript/manuscriptShareAction!newsShareDetail.do?"
				+ "articleid=" + newId;
		// Created lazily because a row button can call this before shareAction has built the
		// helper.
		if(shares == null) {
			shares = new ThirdShare(this);
		}
		String titleString = dataMap.get("subtitle");
		String contentString = titleString;
		if(tag == 0){
			shares.shareToSina(this, snsPostListener,url,titleString,contentString);
		}else if(tag ==1){
			shares.sharetoQQ(this, snsPostListener, url, titleString, contentString);
		}else if(tag ==2){
			shares.shareToWeixinCircle(this, snsPostListener, url, titleString, contentString);
		}else if(tag ==3){
			shares.shareToWeiXin(this, snsPostListener, url, titleString, contentString);
		}else if(tag ==4){
			shares.shareToZone(this, snsPostListener, url, titleString, contentString);
		}
	}
	
	/**
	 * 收藏按钮的点击事件
	 */
	public void collectionAction() {
		Log.e("userid", userId);
		// Re-read here because the user may have logged in since onCreate. A user counts as logged
		// out only when both rowId and customerOpenid are empty.
		userId = share.getString("rowId", "");
		String customerOpenid = share.getString("customerOpenid", "");
		if(userId.equals("") && "".equals(customerOpenid)) {
			LoginDialog dialog = new LoginDialog(this,0);
			// When the login dialog closes, the box is unchecked with isLoadFinish briefly false.
			// This keeps zanCheckImpl from treating the uncheck as a cancel request.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					isLoadFinish = false;
					collect.setChecked(false);
					isLoadFinish = true;
				}
			});
			dialog.show();
		} else {
			// The createCollection request goes to URL5 with one JSON argument. A response becomes
			// message 104 with the numeric "result" in arg1, and no response becomes -1.
			new Thread() {
				public void run() {
					super.run();
					String methodName = "createCollection";
					String[] propertyname = { "arg0" };
					JSONObject obj = new JSONObject();
					try {
						obj.put("newsId", newId);
						obj.put("type", newType);
						obj.put("userId", userId);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					List<Object> propertyList = new ArrayList<Object>();
					propertyList.add(obj.toString());
					SoapObject detail = Common.connect(Common.URL5, methodName,
							Common.NAMESPACE, propertyname, propertyList, NewsDetailActivity.this);
					if (detail != null) {
						String result = detail.getProperty(0).toString();
						try {
							JSONObject jsonObject = new JSONObject(result);
							String state = jsonObject.getString("result");
							Message msg = handler.obtainMessage(104);
							msg.obj = jsonObject;
							msg.arg1 = Integer.parseInt(state);
							msg.sendToTarget();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Message msg = handler.obtainMessage(-1);
						msg.sendToTarget();
					}
				}
			}.start();
		}
	}
	
	private CancelCollection cancelCollection;
	/**
	 * Delegates the uncollect request to CancelCollection, which runs it in the background and
	 * reports to handler.
	 */
	private void cancelCollect() {
		cancelCollection = new CancelCollection(this);
		cancelCollection.setUserId(userId);
		cancelCollection.setArticleId(newId);
		cancelCollection.doConnectInBackground(handler);
	}

	/**
	 * 初始化页面元素
	 */
	private void initView() {
		btnZan = (Button) this.findViewById(R.id.newdetail_zanBtn);
		moreComment = (Button) this.findViewById(R.id.newdetail_moreComment);
		loadingView = (OnLoadingView) findViewById(R.id.loadingView);
		// The retry button on the error view always refetches from the network, whatever path
		// first loaded the page.
		loadingView.setOnReloadClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getNewDetail();
			}
		});
		
		// Sets up the shared image loader with default configuration before any survey image is
		// shown. options holds the list display settings.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = Options.getListOptions();
		tvHotComment = (TextView) findViewById(R.id.hotCommentNews);
		title = (TextView) super.findViewById(R.id.newdetail_title);// 新闻题目
		pubTime = (TextView) super.findViewById(R.id.newdetail_date);//发布时间
		resource = (TextView) super.findViewById(R.id.newdetail_resource);//来源
		bgView = super.findViewById(R.id.newdetail_bgView);//用于对话框和PopWindow显示的View
		collect = (CheckBox) super.findViewById(R.id.bottom_collect);
		llDaoyu = (LinearLayout) findViewById(R.id.newdetail_daoyuLinear);
		daoyu = (TextView) super.findViewById(R.id.newdetail_daoyu);//导语
		toupiao = (LinearLayout) super.findViewById(R.id.toupiao);//投票与调查的控件
		toupiaoText = (TextView) super.findViewById(R.id.newdetail_toupiao);//投票或调查的标题
		commentListBtn = (Button) super.findViewById(R.id.bottom_commentlist);//显示评论数目
		zanNumber = (TextView) super.findViewById(R.id.newdetail_zanNumber);//点赞显示的数目
		mScrollview = (ScrollView) super.findViewById(R.id.newdetail_contentScrollview);
		videoRelative = (RelativeLayout) super.findViewById(R.id.videoViewRelative);
		// The video box height is 7/12 of the screen width less 40 px. For a 1080 px screen that
		// is 1040 * 7 / 12 = 606 px after integer division.
		ViewGroup.LayoutParams para;
        para = videoRelative.getLayoutParams();
        int width = Common.getScreenSize(this)[0];
        width -= 40;
        para.height = width * 7 / 12;
        videoRelative.setLayoutParams(para);
        // Posting runs the scroll after the first layout pass, when the ScrollView has content to
        // move.
        mScrollview.post(runnable);
        
		videoFragment = (PlayFragment) getSupportFragmentManager().findFragmentById(R.id.newdetail_playFragment);
		surveyRelative = (RelativeLayout) super.findViewById(R.id.newdetail_survey);//投票与调查
		newsRelative = (LinearLayout) super.findViewById(R.id.newdetail_relative2);//其他新闻推荐
		contentView = (WebView) super.findViewById(R.id.newdetail_content);//正文的控件
		// A solid color is set and its drawable's alpha is then set to 0, so the WebView
		// background shows through transparently.
		contentView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		contentView.getBackground().setAlpha(0);
		itemLinearImage = (LinearLayout) super.findViewById(R.id.itemLinear_image);
		itemListView = (ListView) super.findViewById(R.id.newdetail_survey_itemlist);
		// Tapping a list-style vote option marks it and submits at once. Unlike SurveyClick, this
		// path does not check isTakePlace.
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				adapter.setSelected(position);
				submitSurvey(position);
			}
		});
		questionText = (TextView) super.findViewById(R.id.questionText);
		noComment = (ImageButton) super.findViewById(R.id.newdetail_noComment);
		newsListView = (ListView) super.findViewById(R.id.newdetail_aboutNews);//相关的推荐新闻
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				jump(position);
				
			}
			
		});
		commentListView =  (ListView) super.findViewById(R.id.newdetail_commonlist);
		commentAdapter = new NewDetailCommentAdapter(commentList, this);
		commentListView.setAdapter(commentAdapter);
		commentListView.setSelector(android.R.color.transparent);
		// A tap on any hot comment opens the full comment list, whatever its position.
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				commentListAction(view);
			}
		});
		newsAdapter = new RelativeNewsAdapter(newsList, this);
		newsListView.setAdapter(newsAdapter);
	}
		private ScrollView mScrollview;

	   /**
	    * Nudges the ScrollView to (1, 1) once layout is done.
	    */
	   private Runnable runnable = new Runnable() {
	        public void run() {
	            mScrollview.smoothScrollTo(1, 1);  
	        }
	    };
	    
		/**
		 * Detects a two-finger pinch. When the second finger goes down, it records the finger
		 * distance. When one of two fingers lifts, a larger distance steps the font up one level
		 * and an equal or smaller one steps it down. The new level is saved, shown by setFontSize
		 * and applied by reloading the body. The event always continues to the normal dispatch.
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {

			int nCnt = event.getPointerCount();

			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
				if (2 == nCnt) {
					float x1 = 0;
					float y1 = 0;
					for (int i = 0; i < nCnt; i++) {
						x1 = event.getX(i);
						y1 = event.getY(i);
						Point point1 = 
								new Point((int) x1, (int) y1);
					}
					// The distance is Euclidean, so dx 300 and dy 400 give 500. The double casts
					// make the squares use floating point instead of int.
					int xlen = Math.abs((int) event.getX(0)
							- (int) event.getX(1));
					int ylen = Math.abs((int) event.getY(0)
							- (int) event.getY(1));
					nLenStart = Math.sqrt((double) xlen * xlen
							+ (double) ylen * ylen);
				}
			} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
				if (2 == nCnt) {
					float x1 = 0;
					float y1 = 0;
					for (int i = 0; i < nCnt; i++) {
						x1 = event.getX(i);
						y1 = event.getY(i);
						Point point1 = 
								new Point((int) x1, (int) y1);
					}
					int xlen = Math.abs((int) event.getX(0)
							- (int) event.getX(1));
					int ylen = Math.abs((int) event.getY(0)
							- (int) event.getY(1));
					double nLenEnd = Math.sqrt((double) xlen * xlen
							+ (double) ylen * ylen);
					// Stepping stops at the ends: "largest" stays when enlarging and "smaller"
					// stays when shrinking. For example, fingers going from 300 to 500 px apart
					// turn "normal" into "larger", which is 18 px.
					if (nLenEnd > nLenStart) {
						//页面放大
						if(fontSize.equals("smaller")) {
							fontSize = "normal";
						} else if(fontSize.equals("normal")) {
							fontSize = "larger";
						} else if(fontSize.equals("larger")) {
							fontSize = "largest";
						}
						setFontSize();
						// loadContent rebuilds the HTML from dataMap, so in no-image mode the
						// placeholders return and the next tap has to load the images again.
						isPictureClickable = false;
					} else {
						if (fontSize.equals("normal")) {
							fontSize = "smaller";
						} else if (fontSize.equals("larger")) {
							fontSize = "normal";
						} else if (fontSize.equals("largest")) {
							fontSize = "larger";
						}
						setFontSize();
						isPictureClickable = false;
					}
					sp.edit().putString("fontSize", fontSize).commit();
					int contentHeight = contentView.getContentHeight();
					Log.e("print", "contentHeight is ______" + contentHeight);
					loadContent();
				}
			}
			return super.dispatchTouchEvent(event);
		}
		/**
		 * The finger distance saved at the last two-finger pointer-down, compared when a finger
		 * lifts.
		 */
		double nLenStart = 0;
	/**
	 * 打开某条新闻需要的数据有 articleid 和文章类型
	 * @param realPosition
	 */
	private void jump(int realPosition) {
		// attr chooses the screen. "64" opens the photo collection, which also needs topicId, "4"
		// and "5" open their own activities, and anything else opens another instance of this
		// activity on top of this one.
		String attr = newsList.get(realPosition).get("attr");
		Intent intent = new Intent();
		intent.putExtra("articleid", newsList.get(realPosition).get("articleid"));
		if ("64".equals(attr)) {
			intent.setClass(this, PhotoCollection.class);
			intent.putExtra("topicId", newsList.get(realPosition).get("topicId"));	 //图集需要多传递一个参数
		} else if ("4".equals(attr)) {
			intent.setClass(this, SpecialActivity.class);
		} else if ("5".equals(attr)) {
			intent.setClass(this, DirectActivity.class);
		} else {
			intent.setClass(this, NewsDetailActivity.class);
		}
		intent.putExtra("attr", attr);
		startActivity(intent);
	}

	/**
	 * Sends an addPraise request with mediaId and type on a worker thread. A response becomes
	 * message 106, and no response becomes -1.
	 */
	public void zanAction(View view) {
		new Thread() {
			public void run() {
				super.run();
				String methodName = "addPraise";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {			
					obj.put("mediaId", newId);
					obj.put("type", newType);				
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL, methodName,
						Common.NAMESPACE, propertyname, propertyList, NewsDetailActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					try {
						JSONObject jsonObject = new JSONObject(result);
						String state = jsonObject.getString("result");						
						Log.e("zan", state);
						Message msg = handler.obtainMessage(106);
						msg.arg1 = Integer.parseInt(state);
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Message msg = handler.obtainMessage(-1);
					msg.sendToTarget();
				}
			}
		}.start();
	}

	public void commentZanAction(View view) {
		int position = (Integer) view.getTag();
		String s = commentList.get(position).get("isCollected");
	}

	/**
	 * Sends an addAgree request for one comment, with isComment "1" and the given flag. The reply
	 * is message 107, which handler has no case for, so on arrival it only clears any open
	 * progress dialog.
	 */
	public void commentZanAction(final String commentId, final String flag) {
		new Thread() {
			public void run() {
				super.run();
				String methodName = "addAgree";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					
					obj.put("objId", commentId);
					obj.put("isComment", "1");
					//1是赞，2是踩
					Log.e("====", flag);
					obj.put("isAgree", flag);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL, methodName,
						Common.NAMESPACE, propertyname, propertyList, NewsDetailActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					try {
						JSONObject jsonObject = new JSONObject(result);
						String state = jsonObject.getString("result");						
						Log.e("zan", state);
						Message msg = handler.obtainMessage(107);
						msg.arg1 = Integer.parseInt(state);
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Message msg = handler.obtainMessage(-1);
					msg.sendToTarget();
				}
			}
		}.start();
	}

	private void getNewDetail() {
		// Shown here and not in the thread, because view changes must happen on the UI thread.
		loadingView.showOnloading();
		new Thread() {

			public void run() {
				super.run();
				String methodName = "getNewsDetail";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					// An anonymous reader is sent as isLogin "0" with the device id. The field
					// userId itself is overwritten, so later requests also carry the device id.
					String isLogin = "0";
					if ("".equals(userId)) {
						userId = deviceId;
					} else {
						isLogin = "1";
					}
					Log.e("各种数据", "articleId " + newId + " isLogin " + isLogin+ " userId " + userId);
					obj.put("articleId", newId);
					obj.put("isLogin", isLogin);
					obj.put("userId", userId);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL, methodName,
						Common.NAMESPACE, propertyname, propertyList, NewsDetailActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();//新闻
					Log.e("newsdetail", result);
					// Removes inline white backgrounds so the transparent WebView shows the page
					// color behind it.
					String newString = result.replace("background-color: rgb(255, 255, 255);", "");
					// Parsed into local lists first and appended on the UI thread, so the
					// adapter-backed lists never change off the main thread.
					final List<Map<String, String>> hotComments = new ArrayList<Map<String, String>>();
					final List<Map<String, String>> relatedNews = new ArrayList<Map<String, String>>();
					try {
						JSONObject jsonObject = new JSONObject(newString);
						// getString throws when a key is missing, which ends parsing. Fields
						// stored before that point remain in dataMap.
						dataMap.put("isTakePlace", jsonObject.getString("isTakePlace"));
						dataMap.put("isCollected", jsonObject.getString("isCollected"));
						dataMap.put("praiseCount", jsonObject.getString("praiseCount"));
						dataMap.put("hasImg", jsonObject.getString("hasImg"));
						// manuscriptDetail holds a JSON object encoded as a string, so it is
						// parsed a second time.
						JSONObject newsObject = new JSONObject(jsonObject.getString("manuscriptDetail"));
						dataMap.put("subtitle", newsObject.getString("subtitle"));
						dataMap.put("longtitle", newsObject.getString("title"));
						dataMap.put("sourcename", newsObject.getString("sourcename"));
						dataMap.put("pubtime", newsObject.getString("pubtime"));
						dataMap.put("briefabstract", newsObject.getString("briefabstract"));
						dataMap.put("piclinks", newsObject.getString("piclinks"));
						dataMap.put("attr", newsObject.getString("attr"));
						dataMap.put("commentCount", newsObject.getString("commentCount"));
						dataMap.put("ifOverBaseReplyNum", newsObject.getString("ifOverBaseReplyNum"));
						dataMap.put("content", newsObject.getString("content"));
						dataMap.put("multiattach", newsObject.getString("multiattach"));
						dataMap.put("cabstract", newsObject.getString("cabstract"));

						JSONArray commentArray = new JSONArray(jsonObject
								.getString("hotCommentList"));
						for (int i = 0; i < commentArray.length(); i++) {
							JSONObject commentObject = commentArray
									.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("cid", commentObject.getString("cid"));
							map.put("cuid", commentObject.getString("cuid"));
							map.put("ccontent",commentObject.getString("ccontent"));
							map.put("cagreenum",commentObject.getString("cagreenum"));
							map.put("cloginname",commentObject.getString("cloginname"));
							map.put("pubtime",commentObject.getString("pubtime"));
							map.put("cother2",commentObject.getString("cother2"));
							map.put("userImage",commentObject.getString("userImage"));
							map.put("isCollected", "0");
							hotComments.add(map);
						}
						
						JSONArray newsArray = new JSONArray(jsonObject
								.getString("relatedNewsList"));
						for (int i = 0; i < newsArray.length(); i++) {
							JSONObject newObject = newsArray.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("articleid", newObject.getString("articleid"));
							map.put("subtitle", newObject.getString("subtitle"));
							map.put("topicId", newObject.getString("topicId"));
							map.put("attr", newObject.getString("attr"));
							relatedNews.add(map);
						}
						
						// A missing survey arrives as the text "null", and in that case itemList
						// stays empty.
						if(!"null".equals(jsonObject.getString("investigation"))) {
							JSONObject investigation = new JSONObject(jsonObject
									.getString("investigation"));
							dataMap.put("investigationTitle", investigation.getString("title"));
							dataMap.put("investigationid", investigation.getString("id"));
							JSONArray items = new JSONArray(investigation.getString("items"));
							for(int i = 0; i < items.length(); i++) {
								JSONObject itemObject = items.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("title", itemObject.getString("title"));
								map.put("count", itemObject.getString("count"));
								map.put("img", itemObject.getString("img"));
								map.put("index", itemObject.getString("index"));
								itemList.add(map);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						loadingHandler.post(new Runnable() {
							public void run() {
								commentList.addAll(hotComments);
								newsList.addAll(relatedNews);
								commentAdapter.notifyDataSetChanged();
								newsAdapter.notifyDataSetChanged();
							}
						});
						loadingHandler.obtainMessage(100).sendToTarget();
					}
				} else {
					// No response leads to the error view, whose retry button calls getNewDetail
					// again.
					loadingHandler.obtainMessage(-1).sendToTarget();
				}
			}
		}.start();
	}

	@SuppressLint("JavascriptInterface")
	public void updateView() {//数据加载成功后调用此方法进行显示
		// The long title is used when present. Otherwise the subtitle is the title.
		String titleString = dataMap.get("longtitle");
		if (titleString == null || "".equals(titleString)) {
			titleString = dataMap.get("subtitle");
		}
		title.setText(titleString);
		zanNumber.setText("已有"+ dataMap.get("praiseCount") + "人点赞");
		//收藏的状态
		if("1".equals(dataMap.get("isCollected"))) {
			// The saved state is applied before the listener is attached, and isLoadFinish is
			// still false, so this does not send a collect request.
			collect.setChecked(true);
		} else {
			collect.setChecked(false);
		}
		collect.setOnCheckedChangeListener(new zanCheckImpl());
		//底部的评论数目
		if("1".equals(dataMap.get("ifOverBaseReplyNum")) && !"".equals(dataMap.get("commentCount"))) {
			int number = Integer.parseInt(dataMap.get("commentCount"));
			commentListBtn.setBackgroundResource(R.drawable.comment_number);
			commentListBtn.setText("" + number);
		} else {
			commentListBtn.setBackgroundResource(R.drawable.comment_dot);
		}
		
		resource.setText(dataMap.get("sourcename"));
		pubTime.setText(dataMap.get("pubtime"));
		loadContent();
		//做导语的处理
		if(!"".equals(dataMap.get("cabstract")) 
					&& dataMap.get("cabstract") != null && !"null".equals(dataMap.get("cabstract"))) 
		{
			// Two label characters are prefixed and then covered by an image span over positions 0
			// to 2. The image is three text sizes wide and one line plus 2 dp tall.
			String briefabstract = "导语" + dataMap.get("cabstract");
			Drawable b = getResources().getDrawable(R.drawable.daoyu);     
			int height = daoyu.getLineHeight() + Common.dip2px(this, 2.0F);
			b.setBounds(0, 0, (int)(daoyu.getTextSize() * 3), height);  
			ImageSpan imgSpan = new ImageSpan(b);
			SpannableString spanString = new SpannableString(briefabstract);
			spanString.setSpan(imgSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
			daoyu.setText(spanString);
		} else {
			llDaoyu.setVisibility(View.GONE);
		}
		
		//视频显示
		String videoUrl = dataMap.get("multiattach");
		final String videoTitle = titleString;
		// multiattach holds a video id. The CDN lookup returns video_info, and its "ld" value is
		// placed into a stream path ending in av-g.m3u8. The video box becomes visible only when
		// this succeeds, so a failed lookup leaves it hidden.
		if(!"".equals(videoUrl) && videoUrl != null) {
			FinalHttp fh = new FinalHttp();  
			fh.get(Common.serverUrl("http://v.paper.example/api/cdn?vid=" + videoUrl), new AjaxCallBack<Object>() { //执行get方法  
				@Override
				public void onSuccess(Object t) {
					try {
						JSONObject videoInfo = new JSONObject(t.toString());
						JSONObject info = videoInfo.getJSONObject("video_info");
						String ld = Common.serverUrl("http://v.paper.example/vod" + info.getString("ld") + "/av-g.m3u8");
						videoRelative.setVisibility(View.VISIBLE);
						videoFragment.setTitle(videoTitle);
						videoFragment.setVideoId(ld);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override  
				public void onStart() {  
				} 
				@Override  
				public void onFailure(Throwable t, int errorNo, String strMsg) {  
				}  
			}); 
		}
		
		//投票与调查,展示界面
		initSurvey();
	}
	
	/**
	 * 加载正文，并添加WebView的图片点击事件
	 */
	@SuppressLint("JavascriptInterface")
	private void loadContent() {
		// The body is rebuilt from dataMap on every call, so earlier rewrites of htmlString are
		// discarded.
		htmlString = dataMap.get("content");
		//无图模式的处理过程
		if (htmlString != null && !"".equals(htmlString) && !"null".equals(htmlString) && htmlString.contains("<img")) {
			if (pictureMode) {
				htmlString = htmlString.replace("src=\"", "src=\"s");
				htmlString = htmlString.replace("<img", "<img style=\"width:100%;height:200px;\"");
			} else {
				htmlString = htmlString.replace("<img", "<img style=\"width:100%;height:auto;\"");
			}
			htmlString += "<style>body{margin:10px;background-color:transparent;line-height:150%;text-align:justify; text-justify:inter-ideograph}</style>";
		}
		Log.d("debug", "处理后的HTML的内容：" + htmlString);
		contentView.setClickable(true);
		// JavaScript and the "imagelistner" bridge are set up on every load, and the page script
		// calls that name.
		contentView.getSettings().setJavaScriptEnabled(true);
		//添加图片点击的JS的监听事件
		contentView.addJavascriptInterface(new JSObject(this), "imagelistner");
		contentView.setWebViewClient(new MyWebViewClient());
		// Pixel sizes: "smaller" is 15, "normal" 17, "larger" 18, and any other value 22.
		if(fontSize.equals("smaller")){
			contentView.getSettings().setDefaultFontSize(15);
		} else if(fontSize.equals("normal")) {
			contentView.getSettings().setDefaultFontSize(17);
		} else if(fontSize.equals("larger")){
			contentView.getSettings().setDefaultFontSize(18);
		} else{
			contentView.getSettings().setDefaultFontSize(22);
		} 
		contentView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
	}
	
	/**
	 * 加载图片
	 */
	private void addPicture(){
		// Reverses loadContent's no-image rewrite. This is called from the JavaScript bridge
		// thread, so the reload goes through webHandler and runs on the UI thread.
		htmlString = htmlString.replace("src=\"s", "src=\"");
		htmlString = htmlString.replace("<img style=\"width:100%;height:200px;\"", "<img style=\"width:100%;height:auto;\"");
		Log.d("debug", "加载图片后的HTML：" + htmlString);
		isPictureClickable = true;
		webHandler.sendEmptyMessage(1);
	}
	
	/**
	 * webView中的同步更新图片的方法
	 */
	Handler webHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			contentView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
		}
	};
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
		@Override
		public void onPageFinished(WebView view, String url) { // webview被加载完毕后的将事件交给注入的js网页脚本接管，
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			addImageClickListner();
		}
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
	
	private void addImageClickListner() {// 这段js函数的功能就是，遍历所有的图片，并添加onclick方法。。。。
		// 规定显示被点击的图片的url的webView的JS调用的函数
		contentView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++) " +
				" {    objs[i].onclick=function()      "+
				" {  var strArr = '',num;"+
				"for(i=0;i<objs.length;i++){"+
				"if(objs[i]==this){num=i;}"+
				"strArr+= objs[i].src+',';}" +
				"        window.imagelistner.openImage(strArr,num);      }  }})()");
	}

	/**
	 * The Java side of the image bridge. The constructor's context is not kept.
	 */
	public class JSObject {

		public JSObject(Context c) {
		}

		@JavascriptInterface
		public void openImage(String img, int number) {
			System.out.println(img);
			// Every src ends with a comma, and String.split drops trailing empty strings, so
			// "a.jpg,b.jpg," gives two URLs.
			String[] imgUrlArray = img.split(",");
			ArrayList<String> urlList = new ArrayList<String>();
			for(int i = 0; i < imgUrlArray.length; i++) {
				urlList.add(imgUrlArray[i]);
			}
			// In no-image mode, the first tap loads the real pictures instead of opening the
			// viewer.
			if(pictureMode && !isPictureClickable) {
				addPicture();
			} else {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("urlList", urlList);
				intent.putExtra("number", number);
				intent.setClass(NewsDetailActivity.this, ShowSeveralImagesActivity.class);
				startActivity(intent);				
			}
		}
	}
	
	private void initSurvey() {
		// The survey area becomes visible only when options were parsed. The question text is set
		// either way.
		if(itemList.size() > 0) {
			toupiao.setVisibility(View.VISIBLE);
			surveyRelative.setVisibility(View.VISIBLE);
		}
		questionText.setText(dataMap.get("investigationTitle"));
		// Picture surveys read items 0 to 2 into three fixed slots, so they need at least three
		// options. Any isTakePlace other than "0" means the reader already voted, and the images
		// are disabled.
		if("1".equals(dataMap.get("hasImg"))) {
			toupiaoText.setText("  调查  ");
			isPicture = true;
			itemListView.setVisibility(View.GONE);
			like = (ImageView) super.findViewById(R.id.newdetail_like);
			angry = (ImageView) super.findViewById(R.id.newdetail_angry);
			han = (ImageView) super.findViewById(R.id.newdetail_han);
			likeText = (TextView) super.findViewById(R.id.newdetail_likeText);
			angryText = (TextView) super.findViewById(R.id.newdetail_angrytext);
			hanText = (TextView) super.findViewById(R.id.newdetail_hantext);
			texts = new TextView[] {likeText, hanText,angryText};
			resources = new ImageView[] { like, han, angry };
			for (int i = 0; i < texts.length; i++) {
				texts[i].setText(itemList.get(i).get("count") + "   "
						+ itemList.get(i).get("title"));
				imageLoader.displayImage(itemList.get(i).get("img"),resources[i], options);
				resources[i].setOnClickListener(new SurveyClick());
				resources[i].setTag(i);
			}
			if(!("0".equals(dataMap.get("isTakePlace")))) {
				like.setEnabled(false);
				angry.setEnabled(false);
				han.setEnabled(false);			
			}
		} else {
			// A survey without images is shown as a vote list driven by SurveyAdapter over
			// itemList.
			toupiaoText.setText("  投票  ");
			isPicture = false;
			itemLinearImage.setVisibility(View.GONE);
			adapter = new SurveyAdapter(this, itemList);
			itemListView.setAdapter(adapter);
			Common.setListViewHeightBasedOnChildren(itemListView);
		}
	}
	
	/**
	 * Shows the vote locally after a successful submit without refetching. The chosen option's
	 * count is one higher and input is disabled, so the reader cannot vote twice from this screen.
	 */
	private void updateSurvey(int index) {
		if(isPicture) {
			for(int i = 0; i < texts.length; i++) {
				int count = Integer.parseInt(itemList.get(i).get("count"));
				texts[i].setText(count + "   " + itemList.get(i).get("title"));
				if(i == index) {
					texts[i].setText(itemList.get(i).get("title") + "   " +(count + 1));
				}
				like.setEnabled(false);
				angry.setEnabled(false);
				han.setEnabled(false);
			}
		} else {
			itemListView.setEnabled(false);
			Map<String,String> map = itemList.get(index);
			// The count is incremented in the option's map, for example "12" becomes "13". The map
			// is then put back at the same index, so the list order is unchanged.
			String number = "" + (Integer.parseInt(map.get("count")) + 1);
			map.put("count", number);
			itemList.remove(index);
			itemList.add(index, map);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Votes only when isTakePlace is "0". The tag is the option position set in initSurvey.
	 */
	public class SurveyClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (dataMap.get("isTakePlace").equals("0")) {
				int tag = (Integer) v.getTag();
				submitSurvey(tag);
			} else {
				Toast.makeText(NewsDetailActivity.this, "您已经参与了此调查", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void submitSurvey(final int tag) {
		// A new dialog is created only if none is showing, so repeated taps do not stack dialogs.
		if(mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, "请稍候", "正在为您提交数据");
		}
		new Thread() {

			public void run() {
				super.run();
				String methodName = "sendReply4Manuscript";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {					
					// The option's 1-based index is sent as a letter, so index "3" becomes "C".
					// Only indexes 1 to 8 have a letter.
					String[] item = { "A", "B","C","D","E","F","G","H"};
					int index = Integer.parseInt(itemList.get(tag).get("index")) - 1;
					obj.put("rowId", newId);
					obj.put("userId", userId);
					obj.put("deviceNumber", deviceId);
					obj.put("index", item[index]);
					obj.put("result", itemList.get(tag).get("title"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL3, methodName,
						Common.NAMESPACE, propertyname, propertyList, NewsDetailActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					try {
						JSONObject jsonObject = new JSONObject(result);
						String state = jsonObject.getString("result");
						Message msg = handler.obtainMessage(102);
						msg.arg1 = Integer.parseInt(state);
						msg.arg2 = tag;
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						// An unreadable reply is reported as code 1, which handler shows as a
						// server error.
						handler.obtainMessage(102, 1, tag).sendToTarget();
					}
				} else {
					Message msg = handler.obtainMessage(-1);
					msg.sendToTarget();
				}
			}
		}.start();
	}

	public void backAction(View view) {
		this.finish();
	}
	
	public void commentAction(View view) {
		userId = share.getString("rowId", "");
		// A missing or "null" rowId falls back to the device id before the comment dialog opens.
		// The dialog's submit goes to commitComment.
		if (userId == null || userId.equals("null") || userId.equals("")) {
			userId = Common.getDeviceId(this);
		}
		cDialog = new CommentDialog(this, clistener);
		cDialog.show();
	}
	
	private CommentDialog.CommentClickListener clistener = new CommentDialog.CommentClickListener() {
		@Override
		public void submitAction(String comment) {
			commitComment(comment);
		}
	};

	public void commitComment(final String commentString) {
		mProgressDialog = ProgressDialog.show(NewsDetailActivity.this, "请稍候", "正在提交评论");
		new Thread() {

			public void run() {
				super.run();
				String methodName = "addComment";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					// This local userId hides the field, so the comment is sent with the stored
					// rowId even when it is empty.
					String userName = share.getString("loginUseranme", "");
					String userId = share.getString("rowId", "");
					obj.put("isComment", "1");
					// Location values are empty strings when no fix has arrived yet.
					obj.put("xPlace", xPlace);
					obj.put("yPlace", yPlace);
					obj.put("place", place);
					obj.put("objId", newId);
					obj.put("content", commentString);
					obj.put("userName", userName);
					obj.put("userId", userId);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL, methodName,
						Common.NAMESPACE, propertyname, propertyList, NewsDetailActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					try {
						JSONObject jsonObject = new JSONObject(result);
						int state = Integer.parseInt(jsonObject.getString("result"));
						Message msg = handler.obtainMessage(101);
						msg.arg1 = state;
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						handler.obtainMessage(101, 1, 0).sendToTarget();
					}
				} else {
					Message msg = handler.obtainMessage(-1);
					msg.sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * 评论列表的按钮，跳转到评论的页面
	 * @param view
	 */
	public void commentListAction(View view) {
		// Passes the comment count, article id and displayed title to the comment list screen.
		Intent intent = new Intent();
		intent.setClass(this, CommentListActivity.class);
		intent.putExtra("commentNum", dataMap.get("commentCount"));
		intent.putExtra("rowId", newId);
		intent.putExtra("title", title.getText());
		intent.putExtra("intentType", "新闻");
		startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Location updates stop once the screen is no longer visible.
		if(mLocationClient != null)
			mLocationClient.stop();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message ends any pending progress dialog first, whatever its code.
			if(mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			
			switch (msg.what) {
			// 提交评论成功后，处理更新界面相关的数据
			case 101:
				int state = msg.arg1;
				if(cDialog != null)
					cDialog.dismiss();
				// On success, the shown count goes up by one only when a count is already
				// displayed, for example "25" becomes "26". The dataMap copy is updated too, so a
				// second comment counts from the new value.
				if (state == 0) {
					if (!("".equals(commentListBtn.getText()))
							&& commentListBtn.getText() != null
							&& "1".equals(dataMap.get("ifOverBaseReplyNum"))) {
						int number = Integer.parseInt(dataMap.get("commentCount") );
						number++;
						commentListBtn.setBackgroundResource(R.drawable.comment_number);
						dataMap.put("commentCount", "" + number);
						commentListBtn.setText("" + number);
					}
					Toast.makeText(NewsDetailActivity.this, "评论成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(NewsDetailActivity.this, "服务器异常",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 102:
				int result = msg.arg1;
				int index = msg.arg2;
				// Survey reply codes: 0 means saved, 1 means a server error and 2 means rejected.
				// Only 0 updates the display.
				if (result == 0) {
					updateSurvey(index);
					Toast.makeText(NewsDetailActivity.this, "提交成功",
							Toast.LENGTH_SHORT).show();
				} else if (result == 1) {
					Toast.makeText(NewsDetailActivity.this, "服务器异常",
							Toast.LENGTH_SHORT).show();					
				} else if (result == 2) {
					Toast.makeText(NewsDetailActivity.this, "提交失败",
							Toast.LENGTH_SHORT).show();					
				}
				break;
			case 103:
				ImageHintUtil util2 = new ImageHintUtil();
				util2.showHintCancelWindow(NewsDetailActivity.this, bgView);
				break;
			case 104:
				// A reply of 0 means the article was added to the collection and shows the
				// added-hint window.
				int collect = msg.arg1; //0代表成功添加收藏
				if (collect == 0) {
					ImageHintUtil util = new ImageHintUtil();
					util.showHintWindow(NewsDetailActivity.this, bgView);
				} else {
					Toast.makeText(NewsDetailActivity.this, "服务器异常",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 106:
				// With praiseCount "41", the label becomes "已有42人点赞". The button is disabled
				// afterward so it cannot be tapped again.
				if (!("".equals(dataMap.get("praiseCount"))) 
							&& dataMap.get("praiseCount") != null) {
					int number = 0;
					if("1".equals(zanType)) {
						number = Integer.parseInt(dataMap.get("praiseCount")) +1;
					}
					btnZan.setSelected(true);
					btnZan.setEnabled(false);
					zanNumber.setText("已有" + number + "人点赞");
				}
				break;
			case -1:
				Toast.makeText(NewsDetailActivity.this, "网络异常，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	String zanType = "1";

	@SuppressLint("HandlerLeak")
	private Handler loadingHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// The lists have already been filled by the runnable posted before this message.
				// Empty sections are hidden before the header and body are drawn.
				loadingView.hide();
				
				if (commentList.size() == 0) {
					tvHotComment.setVisibility(View.GONE);
					moreComment.setVisibility(View.GONE);
				} else {
					noComment.setVisibility(View.GONE);
					tvHotComment.setVisibility(View.VISIBLE);
				}
				if (newsList.size() == 0) {
					newsListView.setVisibility(View.GONE);
					newsRelative.setVisibility(View.GONE);
				}
				newsAdapter.notifyDataSetChanged();
				commentAdapter.notifyDataSetChanged();
				updateView();
				Common.setListViewHeightBasedOnChildren(newsListView);				
				// Set last, so the collect listener attached in updateView only reacts to the
				// reader's taps.
				isLoadFinish = true;
				break;
			default:
				// Any other code, -1 from a failed request, shows the error view with its retry
				// button.
				loadingView.showError();
				break;
			}
		}
	};
	
	/**
	 * Reads the saved article synchronously by articleid from the offineDL table and uses only the
	 * first matching row. isLoadFinish stays false on this path, so zanCheckImpl ignores collect
	 * toggles.
	 */
	private void loadOfflineNews() {
		MyDownloadDBHelper dbHelper = MyDownloadDBHelper.getInstance(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM offineDL WHERE articleid = ?", new String[]{newId});
		Log.d("debug", "离线新闻：" + cursor.getCount() + ",列数：" + cursor.getColumnCount());
		if(cursor.getCount() > 0) {
			// The debug logs read columns 0 to 9, so the row must have at least ten columns.
			cursor.moveToNext();
			Log.d("debug", "离线新闻：" + cursor.getString(0));
			Log.d("debug", "离线新闻：" + cursor.getString(1));
			Log.d("debug", "离线新闻：" + cursor.getString(2));
			Log.d("debug", "离线新闻：" + cursor.getString(3));
			Log.d("debug", "离线新闻：" + cursor.getString(4));
			Log.d("debug", "离线新闻：" + cursor.getString(5));
			Log.d("debug", "离线新闻：" + cursor.getString(6));
			Log.d("debug", "离线新闻：" + cursor.getString(7));
			Log.d("debug", "离线新闻：" + cursor.getString(8));
			Log.d("debug", "离线新闻：" + cursor.getString(9));
			dataMap.put("subtitle", cursor.getString(cursor.getColumnIndex("subtitle")));
			dataMap.put("pubtime", cursor.getString(cursor.getColumnIndex("pubtime")));
			dataMap.put("briefabstract", cursor.getString(cursor.getColumnIndex("briefabstract")));
			dataMap.put("attr", cursor.getString(cursor.getColumnIndex("attr")));
			
			dataMap.put("longtitle", cursor.getString(cursor.getColumnIndex("title")));
			dataMap.put("sourcename", cursor.getString(cursor.getColumnIndex("sourcename")));
			dataMap.put("content", cursor.getString(cursor.getColumnIndex("content")));
			dataMap.put("cabstract", cursor.getString(cursor.getColumnIndex("cabstract")));
			
			updateView();
			//隐藏一些界面元素
			findViewById(R.id.shareview).setVisibility(View.GONE);
			newsListView.setVisibility(View.GONE);
			newsRelative.setVisibility(View.GONE);
			tvHotComment.setVisibility(View.GONE);
			moreComment.setVisibility(View.GONE);
			noComment.setVisibility(View.GONE);
			tvHotComment.setVisibility(View.GONE);
			loadingView.hide();
		} else {
			DialogUtil.showToast(this, "离线新闻数据异常，请重新下载离线新闻");
		}
		// The cursor is closed whether or not a row was found.
		cursor.close();
	}
	
	private class zanCheckImpl implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// A check adds the article to the collection and an uncheck removes it. Both happen
			// only after loading has finished.
			if(buttonView.getId() == R.id.bottom_collect 
						&& isLoadFinish) {
				if(isChecked) {
					collectionAction();					
				} else {
					cancelCollect();
				}
			}
		}
		
	}
	/**
	 * Sets the WebView default size for the current level and shows a FontDialog with a matching
	 * image. "smallest" and "smaller" both map to 15 px, but only "smaller" sets an image. Unknown
	 * values fall back to 17 px with the middle image.
	 */
	private void setFontSize(){
        WebSettings ws=contentView.getSettings();
         FontDialog dialog=new FontDialog(this);
         dialog.show();
         if(fontSize.equals("smallest")){
              ws.setDefaultFontSize(15);
         }else if(fontSize.equals("smaller")){
              ws.setDefaultFontSize(15);
              dialog.setBackground(R.drawable.wordsmall);
         } else if(fontSize.equals("normal")){
              ws.setDefaultFontSize(17);
              dialog.setBackground(R.drawable.wordmiddle);
         } else if(fontSize.equals("larger")){
              ws.setDefaultFontSize(18);
              dialog.setBackground(R.drawable.wordbig);
         }else if(fontSize.equals("largest")){
              ws.setDefaultFontSize(22);
              dialog.setBackground(R.drawable.wordsuperbig);
         }else{
              ws.setDefaultFontSize(17);
              dialog.setBackground(R.drawable.wordmiddle);
         }

	}
	public void setConfigCallback(WindowManager windowManager) {
		 try {
         // Walks WebView's internal fields by reflection to reach the static config callback. If
         // it exists, its window manager is replaced. Any exception, such as a field that is not
         // there, is ignored.
         Field field = WebView.class.getDeclaredField("mWebViewCore");
         field = field.getType().getDeclaredField("mBrowserFrame");
         field = field.getType().getDeclaredField("sConfigCallback");
         field.setAccessible(true);
         Object configCallback = field.get(null);

         if (null != configCallback) {
         field = field.getType().getDeclaredField("mWindowManager");
         field.setAccessible(true);
         field.set(configCallback, windowManager);
         }
         } catch (Exception e) {
         }
	}
}
