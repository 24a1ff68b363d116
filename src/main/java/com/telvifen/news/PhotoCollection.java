/*
 * Shows a photo-set article as swipeable full-screen pages, followed by one extra page of up to
 * five related sets, and lets the reader collect, download, share and comment on it. onCreate
 * wires the views and starts a background SOAP request whose JSON reply comes back through the
 * Handler, which builds the pages in updatePhotoCollection and then sizes the sliding caption
 * panel. Collect, uncollect and comment requests follow the same worker-thread-to-Handler path,
 * each posting its own message code, and the Handler dismisses any pending progress dialog first.
 * The isLoadFinish flag keeps programmatic checkbox changes from firing server calls. Location
 * fixes from the application's shared client fill the coordinates sent with comments.
 */
package com.telvifen.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telvifen.comment.CommentListActivity;
import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.news.adapter.PhotoCollectionAdapter;
import com.telvifen.qingdaopaper.HZ_DailyqdApplication;
import com.telvifen.qingdaopaper.util.CommentDialog;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.ImageHintUtil;
import com.telvifen.qingdaopaper.util.Options;
import com.telvifen.qingdaopaper.util.ThirdShare;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.CancelCollection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

/**
 * 图片详情界面
 */
@SuppressLint("SimpleDateFormat")
public class PhotoCollection extends Activity implements ViewPager.OnPageChangeListener,
		View.OnTouchListener {
	/**
	 * One inflated page per photo, plus the related-sets page that addSuggest appends last, so its
	 * size is normally photoList.size() + 1.
	 */
	private ViewPager viewpager;
	private List<View> list = new ArrayList<View>();
	/**
	 * Per-photo "imageDescription" and "imageBigUrl" entries, in the same order as the first pages
	 * of list.
	 */
	private List<Map<String, String>> photoList = new ArrayList<Map<String, String>>();
	/**
	 * Holds the comment flag and count read from picSetInfo; only used to pick the comment
	 * button's look.
	 */
	private Map<String, String> dataMap = new HashMap<String, String>();
	private View bgView;
	private View bgSecondView;
	private LinearLayout llContent;
	private TextView content;
	private TextView ivTitle;
	private CheckBox collect;
	private TextView number;
	private ImageButton btnDownload;
	private Button commentNumber;
	private LinearLayout contentLinear;
	private Button topBackButton;
	private TextView tuijianTitle;
	private TextView topicTitle;
	private ImageView imgBg;
	private String userId;
	private SharedPreferences share;
	private RelativeLayout llBottom;
	/**
	 * Builds download file names from the current time down to the second.
	 */
	SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Raw Y of the previous touch event, so each ACTION_MOVE shifts the caption panel by just the
	 * distance since the last event.
	 */
	private int lastY = 0;
	/**
	 * Resting top margin of the caption panel, computed by culMarginTop; drags and the 105
	 * animation never push the margin past it.
	 */
	int marginTop = 0;
	/**
	 * Index of the photo page last selected, used by clickDownload to pick the image URL; it is
	 * not moved to the related-sets page.
	 */
	private int curIndex = 0;
	private boolean isShow = true;// 头与脚显示标志
	private FinalHttp downloadHttp;
	private String newsId;
	private String topicId; // 专题id
	private String newsTitle; // 新闻标题
	private ProgressDialog mProgressDialog;
	private PhotoCollectionAdapter adapter;
	/**
	 * Number of photos in the set, the denominator of the "n/count" page label.
	 */
	private int count;
	private CancelCollection cancelCollection;
	private String shareUrl;// 图片分享链接
	DisplayImageOptions options;
	/**
	 * One map per related set, indexed by the tag (0 to 4) of the image view showing it.
	 */
	private List<Map<String, String>> suggestList = new ArrayList<Map<String, String>>();// 组图推荐数据
	/**
	 * Stays false until the first load reply is handled, and is briefly set false around
	 * programmatic setChecked calls, so the checkbox listener only reacts to the user.
	 */
	private boolean isLoadFinish = false;// 当前是否加载完成
	private RelativeLayout llContainer;
	private CommentDialog cDialog;
	private String commentString;
	private FinalBitmap fb;
	private BitmapDisplayConfig bdc;

	// 定位
	private LocationClient mLocationClient;
	private String place, xPlace, yPlace;

	/**
	 * Reads the article, topic and title from the intent, prepares screen-sized bitmap display
	 * settings, binds the views and then starts location setup and the data request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photocollection);
		viewpager = (ViewPager) super
				.findViewById(R.id.photocollection_viewPager);
		viewpager.setOnPageChangeListener(this);

		newsId = this.getIntent().getStringExtra("articleid");
		topicId = this.getIntent().getStringExtra("topicId");
		newsTitle = this.getIntent().getStringExtra("title");
		options = Options.getListOptions();

		fb = FinalBitmap.create(this);
		bdc = new BitmapDisplayConfig();
		// Suggestion images are shown without animation and decoded at most at screen size.
		bdc.setAnimation(null);
		bdc.setAnimationType(1);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		bdc.setBitmapHeight(dm.heightPixels); // 设置图片的高度
		bdc.setBitmapWidth(dm.widthPixels); // 设置图片的宽度

		bgView = super.findViewById(R.id.photocollection_bgView);
		bgSecondView = super.findViewById(R.id.photocollection_bgView_second);
		btnDownload = (ImageButton) super.findViewById(R.id.btnDownload);
		topicTitle = (TextView) findViewById(R.id.photocollect_topictitle);
		content = (TextView) super.findViewById(R.id.photocollect_content);
		imgBg = (ImageView) findViewById(R.id.viewpagerBg);
		collect = (CheckBox) super.findViewById(R.id.photocollect_collect);
		collect.setOnCheckedChangeListener(new collectCheckImpl());
		topBackButton = (Button) findViewById(R.id.photocollect_top_back);
		tuijianTitle = (TextView) findViewById(R.id.photocollect_tuijianTitle);
		commentNumber = (Button) super
				.findViewById(R.id.photocollect_commentlist);
		number = (TextView) super.findViewById(R.id.photocollect_number);
		share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Share link built once from the article id; every share action reuses it.
		shareUrl = "http://client.news.example/paper/manuscript/manuscriptShareAction!newsShareDetail.do?articleid="
				+ newsId;
		contentLinear = (LinearLayout) super
				.findViewById(R.id.photocollect_ll_content);
		llContainer = (RelativeLayout) findViewById(R.id.photocellation_content);
		// contentLinear and llContent come from the same view id, so dragging and show/hide act on
		// one panel.
		contentLinear.setOnTouchListener(this);

		llContent = (LinearLayout) findViewById(R.id.photocollect_ll_content);
		ivTitle = (TextView) findViewById(R.id.photocollect_imageView);
		llBottom = (RelativeLayout) findViewById(R.id.photocollect_toolbar);

		// 定位部分
		InitLocation();
		// 获取组图数据信息
		getPhotoList();
	}

	/**
	 * 定位初始化
	 */
	private void InitLocation() {
		// The LocationClient belongs to the application object and is shared; this screen only
		// sets its options and the listener, and starts it later in commitComment.
		mLocationClient = ((HZ_DailyqdApplication) getApplication()).mLocationClient;
		((HZ_DailyqdApplication) getApplication())
				.setLocationFinishLitener(listener);
		// 定位相关设定
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");
		// Requests a new fix every 100 ms while the client runs, until onStop stops it.
		option.setScanSpan(100);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);// 打开GPS
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	/**
	 * Turns user taps on the collect box into a create or cancel request, but only after loading;
	 * changes made by code while isLoadFinish is false are ignored.
	 */
	private class collectCheckImpl implements
			android.widget.CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isLoadFinish) {
				if (isChecked) {
					collectionAction();
				} else {
					cancelCollect();
				}
			}
		}

	}

	/**
	 * 取消收藏
	 */
	private void cancelCollect() {
		// Creates a fresh request each time; its reply is delivered to the shared handler.
		cancelCollection = new CancelCollection(this);
		cancelCollection.setUserId(userId);
		cancelCollection.setArticleId(newsId);
		cancelCollection.doConnectInBackground(handler);
	}

	/**
	 * 获取网络数据
	 */
	private void getPhotoList() {
		// The dialog is dismissed by the handler when any reply message arrives.
		mProgressDialog = ProgressDialog.show(PhotoCollection.this, "请稍候",
				"正在为您加载数据");
		new Thread() {
			@Override
			public void run() {
				super.run();
				String methodName = "getPicSetById"; // 调用的方法

				String[] propertyname = { "arg0" }; // 属性名
				JSONObject obj = new JSONObject();
				// Stores the logged-in user id in the field, which later collect, cancel and
				// comment requests reuse; an empty string means no login.
				userId = share.getString("rowId", "");
				try {
					obj.put("topicId", topicId);
					obj.put("articleId", newsId);
					obj.put("userId", userId);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());

				// Blocking SOAP call, so it must stay on this worker thread; a null reply means
				// the call failed and leads to message -2.
				SoapObject detail = Common.connect(Common.URL, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						PhotoCollection.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					JSONObject jsonObject;
					Log.e("result", result);
					try {
						jsonObject = new JSONObject(result);
						// The reply's "result" string becomes arg1, where 0 means success; a JSON
						// parse failure sends arg1 -1 with no object instead.
						String state = jsonObject.getString("result");
						Message msg = handler.obtainMessage(100);
						msg.obj = jsonObject;
						msg.arg1 = Integer.parseInt(state);
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						handler.obtainMessage(100, -1, 0).sendToTarget();
					}

				} else {
					Message msg = handler.obtainMessage(-2);
					msg.sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * 收藏组图
	 */
	public void collectionAction() {
		// Re-reads the user id since the user may have logged in since the page loaded.
		userId = share.getString("rowId", "");
		// An empty or "null" id means the user is not logged in: a login dialog opens and the box
		// is unchecked again, with isLoadFinish cleared so the uncheck does not call
		// cancelCollect.
		if (userId.equals("") || userId.equals("null") || userId == null) {
			LoginDialog dialog = new LoginDialog(this, 0);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Runs again on dismissal so the box stays unchecked whether or not login
					// succeeded; the user has to tap again to collect.
					isLoadFinish = false;
					collect.setChecked(false);
					isLoadFinish = true;
				}
			});
			dialog.show();
			isLoadFinish = false;
			collect.setChecked(false);
			isLoadFinish = true;
		} else {
			new Thread() {
				@Override
				public void run() {
					super.run();
					String methodName = "createCollection"; // 调用的方法

					String[] propertyname = { "arg0" }; // 属性名
					JSONObject obj = new JSONObject();
					try {
						obj.put("newsId", newsId);
						// Type "64" marks the item as a photo set, the same value jumpAction
						// passes as "attr".
						obj.put("type", "64");
						obj.put("userId", userId);
						obj.put("topicId", topicId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					List<Object> propertyList = new ArrayList<Object>();
					propertyList.add(obj.toString());
					// Collection requests go to URL5 rather than URL; the reply arrives as message
					// 104, or -1 if the call failed.
					SoapObject detail = Common.connect(Common.URL5,
							methodName, Common.NAMESPACE, propertyname,
							propertyList, PhotoCollection.this);
					if (detail != null) {
						String result = detail.getProperty(0).toString();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							String state = jsonObject.getString("result");
							Message msg = handler.obtainMessage(104);
							msg.obj = jsonObject;
							msg.arg1 = Integer.parseInt(state);
							msg.sendToTarget();
						} catch (JSONException e) {
							e.printStackTrace();
							handler.obtainMessage(104, -1, 0).sendToTarget();
						}

					} else {
						Message msg = handler.obtainMessage(-1);
						msg.sendToTarget();
					}
				}
			}.start();
		}
	}

	/**
	 * 点击下载
	 * 
	 * @param view
	 */
	public void clickDownload(View view) {
		// This dialog is dismissed by the download callbacks rather than by the handler.
		mProgressDialog = ProgressDialog.show(PhotoCollection.this, "请稍后",
				"正在下载");
		mProgressDialog.show();
		Date date = new Date();
		String nowDate = simpleFormat.format(date);
		// Creates the target folder on first use; the file is named from the current time, e.g. a
		// name of 14 digits followed by ".PNG".
		File f = new File(Common.getSDPath() + "/qingdaoPaper/collection");
		if (f.exists() == false) {
			f.mkdirs();
		}
		// Downloads the big image of the current page as set by onPageSelected.
		String downloadUrl = photoList.get(curIndex).get("imageBigUrl");
		String btnDownloadSDUrl = Common.getSDPath()
				+ "/qingdaoPaper/collection/" + nowDate + ".PNG";
		downloadHttp = new FinalHttp();
		if (downloadUrl != null && !downloadUrl.equals("")) {
			// The true flag is passed to FinalHttp's download as its resume option for the target
			// file.
			downloadHttp.download(downloadUrl, btnDownloadSDUrl, true,
					new AjaxCallBack<File>() {
						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							mProgressDialog.dismiss();
							if (t != null) {
								Toast.makeText(
										PhotoCollection.this,
										"已经下载到"
												+ Common.getSDPath()
												+ "/qingdaoPaper/collection文件夹",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PhotoCollection.this, "下载失败", Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							mProgressDialog.dismiss();
							Toast.makeText(PhotoCollection.this, "下载失败", Toast.LENGTH_SHORT)
									.show();

						}

					});
		} else {
			Toast.makeText(this, "图片地址为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 更新图片数据
	 * 
	 * @param jsonobject
	 */
	private void updatePhotoCollection(JSONObject jsonobject) {
		JSONObject jsonObject;
		try {
			// picSetInfo and imageList arrive as JSON strings nested inside the reply, so each is
			// parsed again; isCollected sits on the outer object.
			jsonObject = new JSONObject(jsonobject.getString("picSetInfo"));
			JSONArray photoArray = new JSONArray(
					jsonObject.getString("imageList"));
			int isCollected = (Integer) jsonobject.get("isCollected");
			String topicTitleString = jsonObject.getString("topicTitle");
			topicTitle.setText(topicTitleString);
			// isLoadFinish is still false here, so setting the box does not trigger a collect or
			// cancel request.
			if (isCollected == 1) {
				collect.setChecked(true);
			} else {
				collect.setChecked(false);
			}
			for (int i = 0; i < photoArray.length(); i++) {
				JSONObject photoObject = photoArray.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("imageDescription",
						photoObject.getString("imageDescription"));
				map.put("imageBigUrl", photoObject.getString("imageBigUrl"));
				// Each photo gets an empty page view inflated here; PhotoCollectionAdapter
				// receives both lists to fill them.
				View view = LayoutInflater.from(this).inflate(
						R.layout.photocollect_adapter, null);
				list.add(view);
				photoList.add(map);
			}
			// An empty list here means the set has no photos, so the page state is set as for the
			// related-sets page before that page is added.
			if (list.size() == 0) {
				onPageSelected(0);
			}
			// 相关推荐
			addSuggest(jsonobject);
			count = photoArray.length();
			// Starts the label at the first photo, e.g. "1/8" for eight photos.
			setNumber("1/" + count);
			dataMap.put("IfOverBaseReplyNum",
					jsonObject.getString("IfOverBaseReplyNum"));
			dataMap.put("commentCount", jsonObject.getString("commentCount"));
			// A flag of "1" shows the numeric count on a badge background; any other value shows
			// only a dot.
			if ("1".equals(dataMap.get("IfOverBaseReplyNum"))) {
				int number = Integer.parseInt(dataMap.get("commentCount"));
				Log.e("number", number + "");
				commentNumber
						.setBackgroundResource(R.drawable.photocollection_commentnumber);
				commentNumber.setText(number + "");
			} else {
				commentNumber
						.setBackgroundResource(R.drawable.photocollection_commentdot);
			}
			// With no photos the pager is hidden and only the placeholder background remains.
			if (photoList.size() > 0) {
				content.setText(photoList.get(0).get("imageDescription"));
			} else {
				viewpager.setVisibility(View.GONE);
				imgBg.setVisibility(View.VISIBLE);
			}

			// Tapping an image toggles the caption panel and toolbar; showing restores the text,
			// number and title views too, since onPageSelected on the related-sets page sets them
			// GONE.
			PhotoCollectionAdapter.ImageClickListener listener = new PhotoCollectionAdapter.ImageClickListener() {

				@Override
				public void clickImage() {

					if (isShow) {// 隐藏
						llContent.setVisibility(View.INVISIBLE);
						llBottom.setVisibility(View.INVISIBLE);
					} else {
						content.setVisibility(View.VISIBLE);
						number.setVisibility(View.VISIBLE);
						ivTitle.setVisibility(View.VISIBLE);
						llContent.setVisibility(View.VISIBLE);
						llBottom.setVisibility(View.VISIBLE);
					}
					isShow = !isShow;

				}
			};
			adapter = new PhotoCollectionAdapter(list, photoList, this,
					listener);
			viewpager.setAdapter(adapter);
			// Posts 110 instead of sizing the panel directly, so culMarginTop runs on a later
			// handler pass.
			handler.sendEmptyMessage(110);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 得到字体高度
	 * 
	 * @param fontSize
	 * @return
	 */
	public int getFontHeight(float fontSize) {
		// Height is the distance from the font's top to its descent, rounded up, plus 2 pixels of
		// padding.
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}

	/**
	 * 相关推荐
	 * 
	 * @param jsonObject
	 */
	private void addSuggest(JSONObject jsonObject) {
		// Fills the five fixed slots of the related-sets page; each image view's tag is its slot
		// index, which jumpAction reads back.
		View view = LayoutInflater.from(this).inflate(
				R.layout.photocollect_suggest, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.photo_suggest_firstImage);
		imageView.setTag(0);
		TextView title = (TextView) view
				.findViewById(R.id.photo_suggest_firstText);
		ImageView imageView2 = (ImageView) view
				.findViewById(R.id.photo_suggest_secondImage);
		imageView2.setTag(1);
		TextView title2 = (TextView) view
				.findViewById(R.id.photo_suggest_secondText);
		ImageView imageView3 = (ImageView) view
				.findViewById(R.id.photo_suggest_thirdImage);
		imageView3.setTag(2);
		TextView title3 = (TextView) view
				.findViewById(R.id.photo_suggest_thirdText);
		ImageView imageView4 = (ImageView) view
				.findViewById(R.id.photo_suggest_fourthImage);
		imageView4.setTag(3);
		TextView title4 = (TextView) view
				.findViewById(R.id.photo_suggest_fourthText);
		ImageView imageView5 = (ImageView) view
				.findViewById(R.id.photo_suggest_fifthImage);
		imageView5.setTag(4);
		TextView title5 = (TextView) view
				.findViewById(R.id.photo_suggest_fifthText);

		ImageView[] imageViews = { imageView, imageView2, imageView3,
				imageView4, imageView5 };
		TextView[] titles = { title, title2, title3, title4, title5 };

		try {
			JSONArray jsonArray = new JSONArray(
					jsonObject.getString("associateList"));
			// The slot arrays have five entries, so a sixth item throws an index exception that
			// the broad catch absorbs; only five are kept, and the page is still appended.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject suggestObject = jsonArray.getJSONObject(i);
				// Slot 2 (the third image) is sized as a wider full-width banner by frameView.
				frameView((RelativeLayout) imageViews[i].getParent(), i == 2);
				fb.display(imageViews[i], suggestObject.getString("piclinks"),
						bdc);
				Log.i("print", "图片链接为" + suggestObject.getString("piclinks"));
				titles[i].setText(suggestObject.getString("subtitle"));
				Map<String, String> map = new HashMap<String, String>();
				map.put("piclinks", suggestObject.getString("piclinks"));
				map.put("subtitle", suggestObject.getString("subtitle"));
				map.put("topicId", suggestObject.getString("topicId"));
				map.put("articleid", suggestObject.getString("articleid"));
				suggestList.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The page is added even if parsing failed, giving an empty related-sets page.
		list.add(view);
	}

	/**
	 * 相关推荐边框，并对第三张图进行通栏显示
	 * 
	 * @param view
	 * @param isThird
	 */
	private void frameView(View view, boolean isThird) {
		// Height is 3/8 of the screen width, or 1/2 for the third slot; integer division is
		// applied first, e.g. width 1080 gives 135 * 3 = 405, or 540 for the banner.
		int width = Common.getScreenSize(this)[0];
		int hight = width / 8 * 3;
		if (isThird) {
			hight = width / 2;
		}
		// The image's parent must sit in a LinearLayout, otherwise this cast fails.
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		lParams.height = hight;
		view.setLayoutParams(lParams);
	}

	/**
	 * 相关推荐跳转
	 * 
	 * @param view
	 */
	public void jumpAction(View view) {
		// Reads the slot index set in addSuggest; empty slots beyond suggestList are ignored.
		int position = (Integer) view.getTag();
		if (position < suggestList.size()) {
			Intent intent = new Intent();
			intent.putExtra("articleid", suggestList.get(position).get(
					"articleid"));
			intent.putExtra("title", suggestList.get(position).get("subtitle"));
			intent.putExtra("topicId", suggestList.get(position).get("topicId"));
			intent.putExtra("attr", "64");
			// Opens another instance of this same screen for the chosen set, stacked on top of
			// this one.
			intent.setClass(this, PhotoCollection.class);

			startActivity(intent);
		}
	}

	/**
	 * 页码
	 * 
	 * @param pageText
	 */
	private void setNumber(String pageText) {
		SpannableStringBuilder style = new SpannableStringBuilder(pageText);
		// Enlarges only the part before the slash to 21 dip, e.g. in "12/30" just "12"; the text
		// must contain "/".
		style.setSpan(new AbsoluteSizeSpan(21, true), 0, pageText.indexOf("/"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		number.setText(style);
	}

	/**
	 * 评论首页点击事件
	 * 
	 * @param view
	 */
	public void commentAction(View view) {
		cDialog = new CommentDialog(this, clistener);
		cDialog.show();
	}

	/**
	 * Passes text submitted in the comment dialog on to commitComment.
	 */
	private CommentDialog.CommentClickListener clistener = new CommentDialog.CommentClickListener() {

		@Override
		public void submitAction(String commitString) {
			commitComment(commitString);
		}
	};

	public void commitComment(String comment) {
		commentString = comment;
		// Only opens a new progress dialog when none is pending; the handler clears the field on
		// every reply.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(PhotoCollection.this, "请稍候",
					"正在提交评论");
			mProgressDialog.setCanceledOnTouchOutside(true);
			mProgressDialog.setCancelable(true);
		}
		// The comment is sent before location starts, so it carries the coordinates from the
		// previous fix, or none on the first comment.
		submitComment();
		// 启动定位
		mLocationClient.start();
	}

	/**
	 * 提交评论
	 */
	private void submitComment() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				String methodName = "addComment"; // 调用的方法

				String[] propertyname = { "arg0" }; // 属性名
				JSONObject obj = new JSONObject();

				try {
					// Reads the saved login name under the key "loginUseranme" as spelled here.
					String userName = share.getString("loginUseranme", "");
					obj.put("isComment", "1");
					// JSONObject.put drops a key whose value is null, so missing coordinates or
					// address are left out of the request.
					obj.put("xPlace", xPlace);
					obj.put("yPlace", yPlace);
					obj.put("place", place);
					obj.put("objId", newsId);
					obj.put("content", commentString);
					obj.put("userName", userName);
					obj.put("userId", userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						PhotoCollection.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					JSONObject jsonObject;
					int state = -1;
					try {
						jsonObject = new JSONObject(result);
						state = Integer.parseInt(jsonObject.getString("result"));
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						Message msg = handler.obtainMessage(101);
						msg.arg1 = state;
						msg.sendToTarget();
					}
				} else {
					Message msg = handler.obtainMessage(-1);
					msg.sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * 评论列表
	 */
	public void commentListAction(View view) {
		Intent intent = new Intent();
		intent.setClass(this, CommentListActivity.class);
		// The comment list is keyed by this article's id and labeled as a news item.
		intent.putExtra("rowId", newsId);
		intent.putExtra("intentType", "新闻");
		intent.putExtra("title", "");
		this.startActivity(intent);
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void backAction(View view) {
		finish();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any reply ends any pending progress dialog, whatever its origin.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			switch (msg.what) {
			// -2 means the initial load failed: show the placeholder background instead of the
			// pager.
			case -2:
				Toast.makeText(PhotoCollection.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				imgBg.setVisibility(View.VISIBLE);
				viewpager.setVisibility(View.GONE);
				break;
			case -1:
				Toast.makeText(PhotoCollection.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			case 100:
				// 获取组图信息

				int result = msg.arg1;
				JSONObject jsonobject = (JSONObject) msg.obj;
				if (result != 0) {
					collect.setChecked(false);
					Toast.makeText(PhotoCollection.this, "获取图集失败,请检查网络连接", Toast.LENGTH_SHORT).show();
				} else {
					updatePhotoCollection(jsonobject);
				}
				isLoadFinish = true;
				break;
			case 101:
				int state = msg.arg1;
				if (state == 0) {
					Toast.makeText(PhotoCollection.this, "评论成功", Toast.LENGTH_SHORT).show();
					// cDialog is the dialog opened by commentAction; it closes only when the
					// comment was accepted.
					cDialog.dismiss();
				} else {
					Toast.makeText(PhotoCollection.this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
				break;
			// Shows the cancellation hint over bgView.
			case 103:
				ImageHintUtil hintUtil = new ImageHintUtil();
				hintUtil.showHintCancelWindow(PhotoCollection.this, bgView);
				break;
			case 104:
				int collectState = msg.arg1;
				if (collectState == 0) {
					ImageHintUtil util = new ImageHintUtil();
					util.showHintWindow(PhotoCollection.this, bgView);
				} else {
					// A failed collect reverts the box without firing cancelCollect.
					isLoadFinish = false;
					collect.setChecked(false);
					isLoadFinish = true;
					Toast.makeText(PhotoCollection.this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
				break;
			// Slides the panel down 30 px per message until it reaches marginTop; e.g. from 400
			// with marginTop 500 it goes 430, 460, 490, 520, then snaps to 500 and hides the
			// second background.
			case 105:
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) contentLinear
						.getLayoutParams();
				int top = lParams.topMargin;
				if (top < marginTop) {
					top = top + 30;
					Message msgMessage = handler.obtainMessage(105);
					msgMessage.sendToTarget();
				} else {
					top = marginTop;
					bgSecondView.setVisibility(View.GONE);
				}
				lParams.setMargins(0, top, 0, 0);
				contentLinear.setLayoutParams(lParams);
				break;
			// Sizes the panel once the pages exist: it gets the container's full height and rests
			// at marginTop so only its top part shows.
			case 110:
				culMarginTop();
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLinear
						.getLayoutParams();
				layoutParams.setMargins(0, marginTop, 0, 0);
				layoutParams.height = height;
				contentLinear.setLayoutParams(layoutParams);
				break;

			}
		}

	};

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Indexes at or beyond photoList.size() are the related-sets page, which hides captions,
	 * counter, download and toolbar and shows the back button and heading.
	 */
	@Override
	public void onPageSelected(int arg0) {

		// 是最后一页
		if (arg0 >= photoList.size() || photoList.size() == 0) {
			content.setVisibility(View.GONE);
			number.setVisibility(View.GONE);
			btnDownload.setVisibility(View.GONE);
			topBackButton.setVisibility(View.VISIBLE);
			tuijianTitle.setVisibility(View.VISIBLE);
			ivTitle.setVisibility(View.GONE);
			llContent.setVisibility(View.GONE);
			llBottom.setVisibility(View.GONE);
		} else {

			// Captions and toolbar are only shown again if the user has not hidden them by tapping
			// an image.
			if (isShow) {
				content.setVisibility(View.VISIBLE);
				number.setVisibility(View.VISIBLE);
				llContent.setVisibility(View.VISIBLE);
				llBottom.setVisibility(View.VISIBLE);
			}
			topBackButton.setVisibility(View.GONE);
			tuijianTitle.setVisibility(View.GONE);
			ivTitle.setVisibility(View.VISIBLE);
			// 显示下载
			btnDownload.setVisibility(View.VISIBLE);
			content.setText(photoList.get(arg0).get("imageDescription"));
			// Labels with one-based numbering, e.g. index 2 of 8 shows "3/8".
			setNumber((arg0 + 1) + "/" + count);
			curIndex = arg0;
		}

	}

	/**
	 * 分享
	 * 
	 * @param view
	 */
	public void shareAction(View view) {
		ThirdShare shares = new ThirdShare(this);
		shares.showShowWindow(bgView);
	}

	/**
	 * 第三方分享
	 * 
	 * @param view
	 */
	public void thirdShareAction(View view) {
		ThirdShare shares = new ThirdShare(this);
		// The tag of the tapped share button picks the service: 0 Sina, 1 QQ, 2 WeChat moments, 3
		// WeChat, 4 Qzone; other tags do nothing.
		int tag = (Integer) view.getTag();
		if (tag == 0) {
			shares.shareToSina(PhotoCollection.this, snsPostListener, shareUrl,
					newsTitle, "图集新闻");
		} else if (tag == 1) {
			shares.sharetoQQ(PhotoCollection.this, snsPostListener, shareUrl,
					newsTitle, "图集新闻");
		} else if (tag == 2) {
			shares.shareToWeixinCircle(PhotoCollection.this, snsPostListener,
					shareUrl, newsTitle, "图集新闻");
		} else if (tag == 3) {
			shares.shareToWeiXin(PhotoCollection.this, snsPostListener,
					shareUrl, newsTitle, "图集新闻");
		} else if (tag == 4) {
			shares.shareToZone(PhotoCollection.this, snsPostListener, shareUrl,
					newsTitle, "图集新闻");
		}
	}

	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			Toast.makeText(PhotoCollection.this, "请稍候...", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {

		}
	};

	@Override
	protected void onStop() {
		// Stops the shared location client whenever this screen leaves view.
		super.onStop();
		mLocationClient.stop();
	}

	/**
	 * 获取定位信息
	 */
	private HZ_DailyqdApplication.LocationFinishLitener listener = new HZ_DailyqdApplication.LocationFinishLitener() {

		@Override
		public void locationFinish(BDLocation location) {
			// Latitude goes to yPlace and longitude to xPlace, the field names submitComment sends
			// them under.
			yPlace = String.valueOf(location.getLatitude());
			xPlace = String.valueOf(location.getLongitude());
			if ("".equals(xPlace) || "".equals(yPlace)) {
				xPlace = "";
				yPlace = "";
			}
			place = location.getAddrStr();
		}
	};
	/**
	 * Drag distance of the current move event, in pixels.
	 */
	int dy = 0;
	/**
	 * Raw Y where the current touch started, used to decide on release whether the gesture moved
	 * down.
	 */
	int orginalY = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = (int) event.getRawY();
			orginalY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Shows the second background while the panel is pulled up.
			if (!bgSecondView.isShown()) {
				bgSecondView.setVisibility(View.VISIBLE);
			}
			dy = (int) (event.getRawY() - lastY);
			int contentTop = contentLinear.getTop();
			int top = contentTop + dy;
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) contentLinear
					.getLayoutParams();
			int topMargin = lParams.topMargin;
			// Dragging down grows the margin only while it is under marginTop, and dragging up
			// only while the panel's top is still below 0; other moves leave it as is.
			if (dy > 0 && topMargin < marginTop || dy < 0 && top > 0) {
				topMargin = topMargin + dy;
			}
			// Clamps at the resting position and hides the second background there.
			if (topMargin >= marginTop) {
				topMargin = marginTop;
				bgSecondView.setVisibility(View.GONE);
			}
			lParams.setMargins(0, topMargin, 0, 0);
			contentLinear.setLayoutParams(lParams);
			lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			int moveRawY = (int) event.getRawY();
			// A release more than 10 px below the touch-down point animates the panel back to rest
			// through message 105; smaller moves leave it where it stopped.
			if (moveRawY - orginalY > 10) {
				Message msg = handler.obtainMessage(105);
				msg.sendToTarget();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Container height measured by culMarginTop, also given to the panel as its own height.
	 */
	private int height;

	/**
	 * 计算结束的marginTop
	 */
	private void culMarginTop() {
		height = llContainer.getHeight();
		int textLines = content.getLineCount();
		int topicheight = topicTitle.getHeight();
		Log.d("debug", "topicheight  is " + topicheight);
		Log.d("debug", "行数：" + textLines);
		Log.d("debug", "行高：" + content.getLineHeight());
		// Captions over three lines show only three at rest; shorter ones use the caption's full
		// height.
		if (textLines > 3) {
			marginTop = height - content.getLineHeight() * 3
					- Common.dip2px(this, 10) - topicTitle.getHeight();
		} else {
			marginTop = height - content.getHeight() - topicTitle.getHeight()
					- Common.dip2px(this, 10);
		}

		Log.d("debug", "height  is " + height);
		Log.d("debug", "marginTop  is " + marginTop);

	}
}
