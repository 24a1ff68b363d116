/*
 * Shows one e-paper article: a background thread fetches its text and image list through a SOAP
 * call, then hands off through loadHandler to the UI thread, which fills the header, body footer
 * and image list. After the text is shown, a second thread downloads each image in turn and posts
 * one refresh message per image, so the adapter redraws as bitmaps arrive. The collect checkbox
 * goes through Collect or CancelCollection and their handlers, and all of these keep
 * epDetail.isCollected as the one state the box is reset to. A two-finger pinch moves the body
 * font one step through four sizes, and the chosen step is saved to the "setting" preferences.
 */
package com.telvifen.digitalPaper.detail;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.news.ShowSeveralImagesActivity;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.ImageHintUtil;
import com.telvifen.qingdaopaper.util.ThirdShare;
import com.telvifen.qingdaopaper.view.FontDialog;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.util.DialogUtil;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.CancelCollection;
import com.calbebex.psychology.webservice.Collect;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

/**
 * Article screen keyed by the "nsid" extra; epDetail is filled by the loader thread and read on
 * the UI thread only after message 100 arrives.
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class EPaperDetailActivity extends BaseGestureActivity {

	private ImageButton btnBack;// 返回
	private Button btnShare;// 分享
	private CheckBox cbCollect;// 收藏
	private ListView listView;
	View titleView, contentView;// listview头和尾

	TextView tvIntroTitle, tvTitle, tvSubTitle, tvAuthor;
	TextView tvContent;// listview尾部的正文

	private EpaperDetailAdapter adapter;
	private String fontSize, nsid, dateString;
	private View bgView;
	// 正文字体大小
	private SharedPreferences sp;
	private EPaperDetail epDetail;
	private OnLoadingView onLoadingView;
	private ProgressDialog mProgressDialog;
	public static String EPapageURL = "http://client.epaper.example/epaper/webservice/EpaperWebService";
	// Finger distance in pixels recorded at the two-finger down event; the matching up event
	// compares against it to choose larger or smaller text.
	double nLenStart = 0;// 双指按下时的距离

	// Message codes: 100 means the text parsed, 101 means one more bitmap is stored in imgList,
	// 102 only hides the spinner, and any other code (the loader sends -1) shows the error view
	// with its reload button.
	Handler loadHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				fillUI(); // 更新界面
				// Images are fetched only after fillUI has created the adapter, since every 101
				// message calls adapter.notifyDataSetChanged.
				loadInmages(); // 开始加载图片
			} else if (msg.what == 101) {
				adapter.notifyDataSetChanged();
			} else if (msg.what == 102) {
				onLoadingView.hide();
			} else {
				onLoadingView.showError();

			}
		}
	};
	// Result of an add-to-favourites request; 103 means success, and any other code leaves
	// isCollected unchanged.
	@SuppressLint("HandlerLeak")
	Handler collectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			if (msg.what == 103) {
				epDetail.isCollected = true;
				ImageHintUtil ihu = new ImageHintUtil();
				ihu.showHintWindow(EPaperDetailActivity.this, bgView);
			} else {
				DialogUtil.showToast(EPaperDetailActivity.this, "网络异常，请检查网络连接");
			}
			// The checkbox has already toggled itself on click, so it is reset from isCollected;
			// after a failure it therefore returns to its old state.
			cbCollect.setChecked(epDetail.isCollected);
		}
	};
	// Mirror of collectHandler for removal: only 103 clears isCollected, and the box is again
	// synced to that flag.
	Handler cancelCollectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			if (msg.what == 103) {
				epDetail.isCollected = false;
				ImageHintUtil ihu = new ImageHintUtil();
				ihu.showHintCancelWindow(EPaperDetailActivity.this, bgView);
			} else {
				DialogUtil.showToast(EPaperDetailActivity.this, "网络异常，请检查网络连接");
			}
			cbCollect.setChecked(epDetail.isCollected);

		}
	};
	SharedPreferences share;
	String userId;
	Collect collect;// 收藏的方法类
	CancelCollection cancelCollection;// 取消收藏的方法

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.epaper_detail);
		// The launching intent carries "nsid"; "dateString" (parsed as yyyy-MM-dd for sharing) comes
		// only from the e-paper, so opened from favourites sharing reports its parse error.
		nsid = getIntent().getExtras().getString("nsid");
		// Defaults to an empty string, which thirdShareAction cannot parse as a date.
		dateString = getIntent().getExtras().getString("dateString", "");
		share = getSharedPreferences("userinfo", MODE_PRIVATE);
		userId = share.getString("rowId", "");
		Log.d("DailyQD", "nsid is " + nsid);
		epDetail = new EPaperDetail();
		epDetail.imgList = new ArrayList<HashMap<String, Object>>();
		sp = getSharedPreferences("setting", MODE_PRIVATE);
		fontSize = sp.getString("fontSize", "normal");
		collect = new Collect(this);// 加载收藏的方法
		// Type "9" and the article id are fixed here once; only the user id is set per request in
		// collectionAction.
		collect.setType("9");
		collect.setRowId(nsid);
		cancelCollection = new CancelCollection(this);
		cancelCollection.setArticleId(nsid);
		initView();
		initListener();
	}

	private void initListener() {
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 如果点击了头或尾，就返回
				if (position == 0 || position == parent.getCount() - 1) {
					return;
				}
				// 返回点击item的数据对象
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) parent
						.getItemAtPosition(position);

				ArrayList<String> urlList = new ArrayList<String>();
				int number = 0;
				// 发送所有大图的url，放到一个list集合中
				for (int i = 0; i < epDetail.imgList.size(); i++) {
					urlList.add(epDetail.imgList.get(i).get("imgLink")
							.toString());
					if (urlList.get(i).equals(item.get("imgLink").toString())) {
						number = i;
					}
				}
				Intent intent = new Intent();
				intent.putStringArrayListExtra("urlList", urlList);
				intent.putExtra("number", number);
				intent.setClass(EPaperDetailActivity.this,
						ShowSeveralImagesActivity.class);
				startActivity(intent);
			}
		});
		// 触摸事件
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdShare shares = new ThirdShare(EPaperDetailActivity.this);
				shares.showShowWindow(bgView);
			}
		});
		// 收藏的点击
		cbCollect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				collectionAction();
			}
		});
		// 重新加载
		onLoadingView.setOnReloadClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadEPaperContent();
			}
		});
	}

	/* 双指缩放调整正文字体大小 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 获取是几个触屏点
		int nCnt = event.getPointerCount();
		int nAction = event.getAction();
		// 获取动作码
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN
				&& 2 == nCnt) {// 双指按下
			for (int i = 0; i < nCnt; i++) {
				float x = event.getX(i);
				float y = event.getY(i);
				Point ptTemp = new Point((int) x, (int) y);
			}
			int nLenX = (int) event.getX(0) - (int) event.getX(1);
			if (nLenX < 0) {
				nLenX = -nLenX;
			}
			int nLenY = (int) event.getY(0) - (int) event.getY(1);
			if (nLenY < 0) {
				nLenY = -nLenY;
			}
			// Plain Euclidean distance, e.g. fingers 300 px apart in x and 400 px in y give 500.
			nLenStart = Math.sqrt(nLenX * nLenX + nLenY * nLenY);
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP
				&& 2 == nCnt) {// 双指松开
			for (int i = 0; i < nCnt; i++) {
				float x = event.getX(i);
				float y = event.getY(i);
				Point ptTemp = new Point((int) x, (int) y);
			}
			int nLenX = (int) event.getX(0) - (int) event.getX(1);
			if (nLenX < 0) {
				nLenX = -nLenX;
			}
			int nLenY = (int) event.getY(0) - (int) event.getY(1);
			if (nLenY < 0) {
				nLenY = -nLenY;
			}
			double nLenEnd = Math.sqrt(nLenX * nLenX + nLenY * nLenY);
			// Fingers ending farther apart step the size up once; otherwise, including an equal
			// distance, it steps down once. getFontSize also saves the new step and shows the size
			// dialog.
			if (nLenEnd > nLenStart) {
				tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						getFontSize(1));
			} else {
				tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						getFontSize(-1));
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 新闻收藏的点击事件
	 */
	public void collectionAction() {
		// Read again on every click so that a login made after onCreate is picked up; an empty
		// value or the text "null" counts as logged out.
		userId = share.getString("rowId", "");
		if (userId != null && !userId.equals("") && !userId.equals("null")) {
			// The current flag picks the request. The dialog is stored in mProgressDialog because
			// both handlers dismiss it, so it must exist before the background call answers.
			if (epDetail.isCollected) {
				mProgressDialog = ProgressDialog.show(EPaperDetailActivity.this,
						"请稍候", "正在取消收藏");
				cancelCollection.setUserId(userId);
				cancelCollection.doConnectInBackground(cancelCollectHandler);

			} else {
				mProgressDialog = ProgressDialog.show(EPaperDetailActivity.this,
						"请稍候", "正在添加收藏");
				collect.setUserId(userId);
				collect.doConnectInBackground(collectHandler);

			}
		} else {
			// Undoes the toggle the click just made, because nothing was saved.
			cbCollect.setChecked(false);
			LoginDialog dialog = new LoginDialog(this, 0);
			dialog.show();
		}
	}

	/**
	 * 初始化fview
	 */
	private void initView() {
		bgView = this.findViewById(R.id.newdetail_bgView);
		btnBack = (ImageButton) findViewById(R.id.ep_detail_btn_back);
		btnShare = (Button) findViewById(R.id.ep_btn_share);
		cbCollect = (CheckBox) findViewById(R.id.ep_cb_collect);
		listView = (ListView) this.findViewById(R.id.epd_list);
		titleView = LayoutInflater.from(this).inflate(
				R.layout.epaper_detail_item_header, null);
		tvIntroTitle = (TextView) titleView.findViewById(R.id.epd_introTitle);
		tvTitle = (TextView) titleView.findViewById(R.id.epd_title);
		tvSubTitle = (TextView) titleView.findViewById(R.id.epd_subTitle);
		tvAuthor = (TextView) titleView.findViewById(R.id.epd_author);

		contentView = LayoutInflater.from(this).inflate(
				R.layout.epaper_detail_item_tail, null);
		tvContent = (TextView) contentView.findViewById(R.id.epd_content);
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, getFontSize(0));
		onLoadingView = (OnLoadingView) findViewById(R.id.onLoadingView);
		// The first load starts here, after onLoadingView is bound, because loadEPaperContent
		// shows it at once.
		loadEPaperContent();
	}

	private void loadEPaperContent() {
		onLoadingView.showOnloading();
		// The network call runs off the UI thread, and all results go back through loadHandler. A
		// missing key or a non-JSON reply lands in the catch, and a null SOAP result takes the
		// else branch; both send -1.
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				String methodName = "getEpapaerDetail";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				// 将要传递的参数封装为json数据
				JSONObject obj = new JSONObject();
				try {
					obj.put("nsid", nsid);
					obj.put("userId", userId);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String param = obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(EPapageURL, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						EPaperDetailActivity.this);
				if (detail != null) {
					// The reply's first property is itself a JSON text holding the article fields
					// and an imgList array.
					String result = detail.getProperty(0).toString();
					Log.d("debug", result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						// The server marks line breaks as <BR/> and spaces as &nbsp;. Each &nbsp;
						// becomes two spaces here.
						epDetail.introTitle = jsonObject.getString("introTitle")
								.trim().replace("<BR/>", "\n")
								.replace("&nbsp;", "  ");
						epDetail.title = jsonObject.getString("title").trim()
								.replace("<BR/>", "\n")
								.replace("&nbsp;", "  ");
						epDetail.subTitle = jsonObject.getString("subTitle")
								.trim().replace("<BR/>", "\n")
								.replace("&nbsp;", "  ");
						epDetail.author = jsonObject.getString("author").trim()
								.replace("<BR/>", "\n")
								.replace("&nbsp;", "  ");
						// Only trimmed here; <P> splitting and &nbsp; handling for the body happen
						// in fillUI, after this credit line is appended.
						epDetail.content = jsonObject.getString("content")
								.trim()
								+ "\n　　本文来自示例日报/示例网";
						// Only the exact string "1" means collected; any other value reads as not
						// collected.
						epDetail.isCollected = (jsonObject.getString(
								"isCollected").equals("1")) ? true : false;

						JSONArray jsonArray = jsonObject.getJSONArray("imgList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject o = jsonArray.getJSONObject(i);

							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("imgLink", o.getString("IMGLINK"));
							map.put("imgDescription", o.getString("IMGDESCRIPTION").trim().replace("<BR/>", "\n").replace("&nbsp;", "  "));
							// The bitmap slot starts empty, so the adapter shows a progress bar
							// until loadInmages fills it.
							map.put("img", null);
							epDetail.imgList.add(map);
						}
						loadHandler.obtainMessage(100).sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						loadHandler.obtainMessage(-1).sendToTarget();
					}
				} else {
					loadHandler.obtainMessage(-1).sendToTarget();
				}
			}
		}.start();
	}

	private void loadInmages() {
		new Thread() {
			public void run() {
				// Downloads run one after another in list order. A failed or non-200 image leaves
				// "img" null, so that row keeps its spinner, and the loop moves on to the next
				// image.
				for (int i = 0; i < epDetail.imgList.size(); i++) {
					try {
						epDetail.imgList.get(i).put(
								"img",
								getBitmap(epDetail.imgList.get(i).get("imgLink")
										.toString()));
						loadHandler.obtainMessage(101).sendToTarget();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}.start();
	}

	/**
	 * 跟新Activity,主要是文本内容等
	 */
	private void fillUI() {
		// Besides a real null, the literal text "null" hides the field, which is what org.json
		// getString returns for a JSON null.
		if (epDetail.title == null || epDetail.title.toString().equals("null")) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setText(epDetail.title.toString());
		}
		if (epDetail.subTitle == null
				|| epDetail.subTitle.toString().equals("null")) {
			tvSubTitle.setVisibility(View.GONE);
		} else {
			tvSubTitle.setText(epDetail.subTitle.toString());
		}
		tvAuthor.setVisibility(View.GONE);
		tvIntroTitle.setVisibility(View.GONE);
		// Example: "<P>a</P><P>b</P>" splits into "", "a</P>" and "b</P>"; each piece loses its
		// tags, gets two full-width spaces in front and a newline after, so the text starts with
		// one indented blank line.
		String[] para = epDetail.content.split("<P>");
		String newContent = "";
		for (int i = 0; i < para.length; i++) {
			para[i] = para[i].trim().replace("<P>", "").replace("</P>", "").replace("&nbsp;", "　").trim();
			newContent += "　　" + para[i] + "\n";
		}
		Log.d("debug", newContent);
		tvContent.setText(newContent);
		cbCollect.setChecked(epDetail.isCollected);// 设置是否收藏
		// Header and footer are added before setAdapter, as older ListView versions require. This
		// makes the adapter's positions one lower than the list's positions.
		listView.addHeaderView(titleView);
		listView.addFooterView(contentView);
		adapter = new EpaperDetailAdapter(this, epDetail.imgList);
		listView.setAdapter(adapter);
		onLoadingView.hide();
	}

	/*************** 图片加载的方法 *********************/
	private static Bitmap getBitmap(String path) throws IOException {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			// Only connecting is capped at 5 seconds. A status other than 200 returns null without
			// reading, and the stream and connection are closed on every path.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(inputStream);
				} finally {
					inputStream.close();
				}
			}
			return null;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 设置字体大小，改变字体小与手机适应一致
	 * 
	 * @param scale
	 *            字体增量
	 */
	// 缓存字体大小
	int[] sizes = new int[] { 14, 17, 20, 27 };
	// 字体大小 SharedPreferences的值
	String[] fontSizes = new String[] { "smaller", "normal", "larger",
			"largest" };
	// 字体名字，小号字体
	String[] fontNames = new String[] { "小号字体", "中号字体", "大号字体", "超大字体" };
	int[] backgrouds = new int[] { R.drawable.wordsmall, R.drawable.wordmiddle,
			R.drawable.wordbig, R.drawable.wordsuperbig, };

	// Maps the saved name to an index (an unknown value counts as normal, 1), adds scale, clamps
	// to 0..3, saves the result and returns its sp size. For example, "larger" with +1 gives index
	// 3 and 27 sp, and a further +1 stays at 27. A scale of 0 returns the current size and shows
	// no dialog.
	private int getFontSize(int scale) {
		int index = 1;
		if ("smaller".equals(fontSize)) {
			index = 0;
		} else if ("larger".equals(fontSize)) {
			index = 2;
		} else if ("largest".equals(fontSize)) {
			index = 3;
		} else {
			index = 1;
		}
		index += scale;
		// 设置范围
		if (index < 0) {
			index = 0;
		}
		if (index > 3) {
			index = 3;
		}
		int size = sizes[index];
		// 存入SharedPreferences
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("fontSize", fontSizes[index]).commit();
		fontSize = fontSizes[index];
		// 弹出小对话框提示
		if (scale != 0) {
			FontDialog dialog = new FontDialog(this);
			dialog.show();
			dialog.setBackground(backgrouds[index]);
		}
		return size;
	}

	/**
	 * 点击分享进行对应的分享设置
	 */
	public void thirdShareAction(View view) {
		ThirdShare shares = new ThirdShare(this);
		// Turns the issue date from yyyy-MM-dd into the yyyy-MM/dd path form the share link uses;
		// if parsing fails, a toast is shown and nothing is shared.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM/dd");
		String shareDate;
		try {
			Date date = sdf.parse(dateString);
			shareDate = sdf2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			DialogUtil.showToast(this, "分享发生错误，请重新载入页面重试");
			return;
		}
		String url = "http://3g.epaper.example/html/" + shareDate
				+ "/content_" + nsid + ".htm";
		String title = "示例日报客户端电子报分享";
		// The tapped view's Integer tag picks the platform, 0 to 4; any other number shares
		// nothing.
		int tag = (Integer) view.getTag();
		if (tag == 0) {
			shares.shareToSina(this, snsPostListener, url, title, epDetail.title);
		} else if (tag == 1) {
			shares.sharetoQQ(this, snsPostListener, url, title, epDetail.title);
		} else if (tag == 2) {
			shares.shareToWeixinCircle(this, snsPostListener, url, title, epDetail.title);
		} else if (tag == 3) {
			shares.shareToWeiXin(this, snsPostListener, url, title, epDetail.title);
		} else if (tag == 4) {
			shares.shareToZone(this, snsPostListener, url, title, epDetail.title);
		}
	}

	// Shows a wait toast when a share starts; completion is not acted on.
	private SnsPostListener snsPostListener = new SnsPostListener() {
		@Override
		public void onStart() {
			Toast.makeText(EPaperDetailActivity.this, "请稍候...", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity eData) {
		}
	};

}
