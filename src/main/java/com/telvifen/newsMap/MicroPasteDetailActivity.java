/*
 * Shows one micro-post with its comments, images and distance from the viewer, and lets a
 * logged-in user comment, like a comment and collect the post. getMicroPasteDetail runs a SOAP
 * call on a worker thread, parses the JSON reply into fields and the dataList staging list, and
 * posts the image list to loadHandler, which calls refreshUI to fill the header and move comments
 * into commentList. Comment and like requests report back through handler with codes 1002 and
 * 1003, and collect requests report through collectHandler and cancelCollectHandler with code 103.
 * Tapping a grid image opens a full-screen pager, built once on first use, whose bitmaps are
 * downloaded in the background. The back key and back button close that pager before they close
 * the screen.
 */
package com.telvifen.newsMap;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telvifen.helpcenter.HelpCenterDetailActivity;
import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.helpcenter.PicGridAdapter;
import com.telvifen.newsMap.util.PostDetailAdapter;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.CommentDialog;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.ImageHintUtil;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.util.Options;
import com.telvifen.qingdaopaper.util.ThirdShare;
import com.telvifen.qingdaopaper.view.MyGridView;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.util.DialogUtil;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.CancelCollection;
import com.calbebex.psychology.webservice.Collect;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

/**
 * 微贴详情页
 */
public class MicroPasteDetailActivity extends BaseGestureActivity{
	PostDetailAdapter adapter;
	private List<String> images=new ArrayList<String>();
	/**
	 * commentList is what the list adapter displays, while dataList is a staging list that the
	 * worker thread fills; refreshUI appends dataList into commentList and then empties it.
	 */
	List<HashMap<String, String>> commentList=new ArrayList<HashMap<String,String>>();
	List<HashMap<String, String>> dataList=new ArrayList<HashMap<String,String>>();
	private LJListView mainListView;
	private View headView;
	private AsyncCircleImageVIew headIcon;
	private TextView headUsername,headPubTime,headDistance,headTitle,headContent,headCommentNum;
	private String title,content,pubTime,username,userImg,rowId,userId;
	private int replyNum;
	/**
	 * placeX/placeY come from the server and myPlaceX/myPlaceY from the intent; both pairs are
	 * turned into LatLng with Y as latitude and X as longitude.
	 */
	private double placeX,placeY,myPlaceX,myPlaceY;
	private LatLng postLatLng,myLatLng;
	ProgressDialog mProgressDialog;
	/**
	 * Starts from the server's isCollected flag and is flipped by the two collect handlers;
	 * collect() reads it to choose between adding and cancelling.
	 */
	private boolean isCollected=false;
	private DisplayImageOptions options;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private MyGridView gvImages;
	CommentDialog commentDialog;
	private Button btnCollect;
	Collect collect;
	CancelCollection cancelCollection;
	private View bgView;
	/**大图查看*/
	private RelativeLayout imagePagerHolder;
	TextView tvImageLabel;
	ViewPager imagePager;
	private PicGridAdapter picGridAdapter;
	Button zanButton;
	HelpCenterDetailActivity.ImagePagerAdapter imagePagerAdapter;
	private int currentPosition;
	List<View> imageViews = new ArrayList<View>();
	/**
	 * Index-aligned with imageViews: entry i starts as a placeholder and is replaced by the
	 * downloaded image for media item i.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private List<Map<String, String>> mediaList = new ArrayList<Map<String,String>>();
	private OnLoadingView onLoadingView;
	/**
	 * Code 103 means the collect request succeeded; the progress dialog it dismisses was opened by
	 * collect() before the request started.
	 */
	Handler collectHandler = new Handler() {
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			if (msg.what == 103) {
				// 收藏成功、显示加入收藏成功的弹窗
				ImageHintUtil ihu = new ImageHintUtil();
				ihu.showHintWindow(MicroPasteDetailActivity.this, bgView);
				isCollected = true;
				btnCollect.setBackgroundResource(R.drawable.collect_selected);
			} else {		
				DialogUtil.showToast(MicroPasteDetailActivity.this, "网络异常，请检查网络连接");
			}
		};
	};
	Handler cancelCollectHandler = new Handler() {
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			if (msg.what == 103) {
				ImageHintUtil ihu = new ImageHintUtil();
				ihu.showHintCancelWindow(MicroPasteDetailActivity.this,
						bgView);
				isCollected = false;
				btnCollect.setBackgroundResource(R.drawable.collect);
			} else {
				DialogUtil.showToast(MicroPasteDetailActivity.this, "网络异常，请检查网络连接");
			}
		};
	};
	/**
	 * Code 1001 carries the parsed image list in msg.obj, and the text fields have already been
	 * assigned by the worker thread; any other code switches to the error view and hides the list.
	 */
	Handler loadHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==1001) {
				// After a successful comment the detail is reloaded, so the comment dialog stays
				// open until this reload finishes.
				if (commentDialog!=null) {
					commentDialog.dismiss();
				}
				//详情加载完成
				onLoadingView.hide();
				// The list is appended to, not replaced, so every caller clears mediaList before
				// it reloads; otherwise the images would appear twice.
				mediaList.addAll((List<Map<String, String>>) msg.obj);
				refreshUI();
			}else {
				onLoadingView.showError();
				mainListView.setVisibility(View.GONE);
			}
		};
	};
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mProgressDialog!=null) {
				mProgressDialog.dismiss();
			}
			switch (msg.what) {
			case 1002:
				//评论成功
				DialogUtil.showToast(MicroPasteDetailActivity.this, "评论成功");
				// The lists are emptied before the reload because refreshUI appends to them;
				// notifying right away keeps the list view from drawing rows that were removed.
				commentList.clear();
				adapter.notifyDataSetChanged();
				dataList.clear();
				mediaList.clear();
				getMicroPasteDetail();
				break;
			case 1003:
				//点赞成功
				int newValue=Integer.valueOf(zanButton.getText().toString())+1;
				zanButton.setText(newValue+"");
				zanButton.setTag("liked");
				DialogUtil.showToast(MicroPasteDetailActivity.this, "点赞成功");
				break;

			default:
				DialogUtil.showToast(MicroPasteDetailActivity.this, "网络异常，请检查网络连接");
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsmap_postdetail_activity);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = Options.getListOptions();
		// The extras give the post id and the viewer's coordinates; myLatLng follows the same rule
		// of Y as latitude and X as longitude.
		rowId=getIntent().getExtras().getString("rowId");
		myPlaceX=getIntent().getExtras().getDouble("placeX");
		myPlaceY=getIntent().getExtras().getDouble("placeY");
		myLatLng=new LatLng(myPlaceY, myPlaceX);
		SharedPreferences sp=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Falls back to an empty string when no user is stored; the server request still sends
		// that value.
		userId=sp.getString("rowId", "");
		// The collect and cancel requests are set up once with the post id and type "15";
		// collectAction sets the user id again on each tap.
		collect = new Collect(this);
		collect.setRowId(rowId);
		collect.setType("15");
		collect.setUserId(userId);
		cancelCollection = new CancelCollection(this);
		cancelCollection.setArticleId(rowId);
		cancelCollection.setUserId(userId);
		// initView has to run before showOnloading, because onLoadingView is only assigned inside
		// it.
		initView();
		onLoadingView.showOnloading();
		getMicroPasteDetail();
	}
	private void initView(){
		// The header is inflated without a parent and is attached to the list only in refreshUI.
		headView=LayoutInflater.from(this).inflate(R.layout.newsmap_postdetail_headview, null);
		mainListView=(LJListView) findViewById(R.id.nmpa_ljlv_content);
		mainListView.setPullLoadEnable(false, "");
		mainListView.setPullRefreshEnable(false);
		mainListView.setIsAnimation(false);
		mainListView.getListView().setHeaderDividersEnabled(false);
		mainListView.getListView().setFooterDividersEnabled(false);
		mainListView.getListView().setSelector(R.color.transparent);
		adapter=new PostDetailAdapter(this, commentList);
		mainListView.setAdapter(adapter);
		headIcon=(AsyncCircleImageVIew) headView.findViewById(R.id.nmph_aciv_icon);
		headUsername=(TextView) headView.findViewById(R.id.nmph_tv_username);
		headPubTime=(TextView) headView.findViewById(R.id.nmph_tv_pubtime);
		headDistance=(TextView) headView.findViewById(R.id.nmph_tv_distance);
		headTitle=(TextView) headView.findViewById(R.id.nmph_tv_title);
		headContent=(TextView) headView.findViewById(R.id.nmph_tv_content);
		gvImages=(MyGridView) headView.findViewById(R.id.nmph_gv_image);
		gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pager is built on the first tap, so it holds the images that mediaList
				// contains at that moment.
				if (imagePagerHolder == null) {
					initImagePager();
				}
				imagePagerHolder.setVisibility(View.VISIBLE);
				currentPosition = position;
				imagePager.setCurrentItem(position);
				// The label counts from 1; tapping the third of five images shows "3/5".
				tvImageLabel.setText((position + 1) + "/" + mediaList.size());
			}
		});
		headCommentNum=(TextView) headView.findViewById(R.id.nmph_tv_commentNum);
		
		onLoadingView = (OnLoadingView) findViewById(R.id.onLoadingView);
		onLoadingView.setOnReloadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A reload clears all three lists so that refreshUI and the loadHandler append
				// only fresh data.
				commentList.clear();
				dataList.clear();
				mediaList.clear();
				getMicroPasteDetail();
			}
		});
		btnCollect = (Button) findViewById(R.id.nmpa_btn_collect);
		bgView = findViewById(R.id.bgview);
	}
	private void refreshUI(){
		mainListView.setVisibility(View.VISIBLE);
		// The header is removed before it is added again, so repeated refreshes after a comment or
		// a reload never stack duplicate headers.
		mainListView.getListView().removeHeaderView(headView);
		headUsername.setText(username);
		headIcon.asyncLoadBitmapFromUrl(userImg, "");
		headPubTime.setText(pubTime);
		// DistanceUtil returns metres as a double, and the cast drops the fraction, so 1234.7 is
		// shown as "1234m".
		headDistance.setText((int)DistanceUtil.getDistance(myLatLng, postLatLng)+"m");
		headTitle.setText(title);
		headContent.setText(content);
		picGridAdapter=new PicGridAdapter(this, mediaList);
		gvImages.setAdapter(picGridAdapter);
		headCommentNum.setText("评论("+replyNum+")");
		mainListView.getListView().addHeaderView(headView);
		commentList.addAll(dataList);
		adapter.notifyDataSetChanged();
		dataList.clear();
		//收藏
		if (isCollected) {
			btnCollect.setBackgroundResource(R.drawable.collect_selected);
		} else {
			btnCollect.setBackgroundResource(R.drawable.collect);
		}
	}

	/**
	 * Sends {"rowId","userId"} as a single JSON string parameter named arg0 and reads property 0
	 * of the reply as JSON; a missing key or bad number throws and ends in code -1.
	 */
	private void getMicroPasteDetail(){
		new Thread(){
			@Override
			public void run() {
				String[] propertyname={"arg0"};
				List<Object> propertyList=new ArrayList<Object>();
				JSONObject obj=new JSONObject();
				try {
					obj.put("rowId", rowId);
					obj.put("userId", userId);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				String param=obj.toString();
				propertyList.add(param);
				SoapObject detail=Common.connect(Common.URL4, "getMicroPasteDetail", Common.NAMESPACE, propertyname, propertyList, MicroPasteDetailActivity.this);
				if (detail!=null) {
					try {
						String result=detail.getProperty(0).toString();
						Log.d("debug", result);
						JSONObject jsonObject=new JSONObject(result);
						// The raw publish time is turned into a description relative to now before
						// it is stored.
						pubTime = Common.getTimeDescriptionFromNow(jsonObject.getString("pubTime"));
						content = jsonObject.getString("content");
						title = jsonObject.getString("title");
						username = jsonObject.getString("username");
						JSONArray array=jsonObject.getJSONArray("image");
						// Each image URL is wrapped in a map under the key "media", which is the
						// key the pager loader reads.
						List<Map<String, String>> media=new ArrayList<Map<String,String>>();
						for (int i = 0; i < array.length(); i++) {
							Map<String, String> map=new HashMap<String, String>();
							map.put("media", array.getString(i));
							media.add(map);
						}
						replyNum=jsonObject.getInt("replyNum");
						placeX=Double.parseDouble(jsonObject.getString("placeX"));
						placeY=Double.parseDouble(jsonObject.getString("placeY"));
						postLatLng=new LatLng(placeY, placeX);
						userImg=jsonObject.getString("userImg");
						// The post counts as collected only when the field is exactly the string
						// "1".
						isCollected=jsonObject.getString("isCollected").equals("1");
						JSONArray jsonArray=jsonObject.getJSONArray("commentList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject o=jsonArray.getJSONObject(i);
							HashMap<String, String> map=new HashMap<String,String>();
							// The comment's "id" is stored under the key "rowId"; the other keys
							// keep their server names.
							map.put("rowId", o.getString("id"));
							map.put("content", o.getString("content"));
							map.put("commentName", o.getString("commentName"));
							map.put("goodNum", o.getString("goodNum"));
							map.put("userId", o.getString("userId"));
							map.put("commentPlaceY", o.getString("commentPlaceY"));
							map.put("commentImg", o.getString("commentImg"));
							map.put("commentPlaceX", o.getString("commentPlaceX"));
							map.put("dcreate", Common.getTimeDescriptionFromNow(o.getString("dcreate")));
							dataList.add(map);
						}
						// The message is sent last, so every field has already been assigned when
						// loadHandler runs refreshUI.
						loadHandler.obtainMessage(1001, media).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						loadHandler.sendEmptyMessage(-1);
					}
				} else {
					loadHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}
	/**
	 * 用户发表评论
	 * @param comment
	 * @return void
	 */
	private void submitComment(final String comment){
		// Sends userId, newsId (the post id) and the text; any non-null reply counts as success,
		// since the result is only logged.
		new Thread(){
			@Override
			public void run() {
				String[] propertyname={"arg0"};
				List<Object> propertyList=new ArrayList<Object>();
				JSONObject obj=new JSONObject();
				try {
					obj.put("userId", userId);
					obj.put("newsId", rowId);
					obj.put("content", comment);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String param=obj.toString();
				propertyList.add(param);
				SoapObject detail=Common.connect(Common.URL4, "addComment", Common.NAMESPACE, propertyname, propertyList, MicroPasteDetailActivity.this);
				if (detail!=null) {
					try {
						String result=detail.getProperty(0).toString();
						Log.d("debug", result);
						handler.sendEmptyMessage(1002);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-1);
					}
				} else {
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}
	private void like(final String rowId){
		// The dialog is shown on the UI thread before the worker starts, and handler dismisses it
		// whatever the outcome.
		mProgressDialog=ProgressDialog.show(this, "", "请稍等");
		new Thread(){
			public void run() {
				String[] propertyname={"arg0"};
				List<Object> propertyList=new ArrayList<Object>();
				JSONObject obj=new JSONObject();
				try {
					// This rowId is the method parameter, taken from the tapped button's tag, and
					// hides the field holding the post id.
					obj.put("rowId", rowId);
					obj.put("goodValue", "1");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String param=obj.toString();
				propertyList.add(param);
				SoapObject detail=Common.connect(Common.URL4, "addAgree", Common.NAMESPACE, propertyname, propertyList, MicroPasteDetailActivity.this);
				if (detail!=null) {
					try {
						String result=detail.getProperty(0).toString();
						Log.d("debug", result);
						// Only a "result" of "0" counts as a successful like; any other value or a
						// parse failure sends -1.
						if (new JSONObject(result).getString("result").equals("0")) {
							handler.sendEmptyMessage(1003);
						} else {
							handler.sendEmptyMessage(-1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-1);
					}
				} else {
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}
	/**
	 * 收藏
	 * @return void
	 */
	private void collect() {
		// Chooses the cancel or add request from isCollected and opens the matching progress
		// dialog, which the chosen handler later dismisses.
		if (isCollected) {
			mProgressDialog = ProgressDialog.show(
					MicroPasteDetailActivity.this, "请稍候", "正在取消收藏");
			cancelCollection.doConnectInBackground(cancelCollectHandler);
		} else {
			mProgressDialog = ProgressDialog.show(
					MicroPasteDetailActivity.this, "请稍候", "正在添加收藏");
			collect.doConnectInBackground(collectHandler);
		}
	}
	
	/**
	 * Layout click handler that follows the same rule as the back key: close an open image pager
	 * first, otherwise finish.
	 */
	public void backAction(View view){
		if (imagePagerHolder != null
				&& imagePagerHolder.getVisibility() == View.VISIBLE) {
			imagePagerHolder.setVisibility(View.GONE);
		} else {
			finish();
		}
	}
	/**
	 * 评论
	 * @param view
	 * @return void
	 */
	public void commentAction(View view){
		// The stored user id is read again on every tap, so a login made after onCreate is picked
		// up.
		String rowId = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("rowId",
				"");
		if (!Common.getLoginState(rowId)) {// 未登录
			LoginDialog loginDialog = new LoginDialog(this, 0);
			loginDialog.show();
		} else {
			// Updates the field so that submitComment sends the current user.
			userId = rowId;
			commentDialog = new CommentDialog(this, new CommentDialog.CommentClickListener() {
				@Override
				public void submitAction(String commentString) {
					mProgressDialog=ProgressDialog.show(MicroPasteDetailActivity.this, "", "请稍等");
					submitComment(commentString);
				}
			});
			commentDialog.show();
		}
	}
	/**
	 * 赞
	 * @param view
	 * @return void
	 */
	public void zanAction(View view){
		String rowId = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("rowId",
				"");
		if (!Common.getLoginState(rowId)) {// 未登录
			LoginDialog loginDialog = new LoginDialog(this, 0);
			loginDialog.show();
		} else {
			zanButton=((Button)view);
			// The tag holds either "liked" or the id that is passed to like.
			if (view.getTag().toString().equals("liked")) {
				DialogUtil.showToast(MicroPasteDetailActivity.this, "您已赞过");
			} else {
				like(view.getTag().toString());
			}
		}
	}
	/**
	 * 收藏
	 * @param view
	 * @return void
	 */
	public void collectAction(View view) {
		String rowId = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("rowId",
				"");
		if (!Common.getLoginState(rowId)) {// 未登录
			LoginDialog loginDialog = new LoginDialog(this, 0);
			loginDialog.show();
		} else {
			// Both requests get the current user, because the user may have logged in after
			// onCreate.
			collect.setUserId(rowId);
			cancelCollection.setUserId(rowId);
			collect();
		}
	}
	/**
	 * 第三方分享按钮
	 * @param view
	 * @return void
	 */
	public void shareAction(View view) {
		ThirdShare shares = new ThirdShare(this);
		// The share window is given a new View that is not part of the layout.
		View v = new View(this);
		shares.showShowWindow(v);
	}
	/** 回调对象 */
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
			Toast.makeText(MicroPasteDetailActivity.this, "请稍候...",
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
		}
	};
	// 分享第三方单击事件
	public void thirdShareAction(View view) {
		ThirdShare shares = new ThirdShare(this);
		// The share link carries the post rowId as its id parameter, and every target is given the
		// post title as text.
		String url = "http://share.example/app/micropaste/microPasteShareAction!microPasteShare.do?id="
				+ rowId;
		// The tag must be an Integer from 0 to 4 that picks the share target; any other value does
		// nothing.
		int index = (Integer) view.getTag();
		if (index == 0) {
			// 新浪分享
			shares.shareToSina(this, snsPostListener, url, title);
		} else if (index == 1) {
			// QQ分享
			shares.sharetoQQ(this, snsPostListener, url, title);
		} else if (index == 2) {
			// 朋友圈分享
			shares.shareToWeixinCircle(this, snsPostListener, url, title);
		} else if (index == 3) {
			// 微信分享
			shares.shareToWeiXin(this, snsPostListener, url, title);
		} else if (index == 4) {
			// QQ空间分享
			shares.shareToZone(this, snsPostListener, url, title);
		}
	}
	/**
	 * Creates one ImageView per current media item showing a placeholder, then downloads each
	 * image on a worker thread, replaces bitmaps[i] and posts 102 after each image so the views
	 * update one by one; a failed image posts -2 and keeps its placeholder.
	 */
	private void initImagePager() {
		imagePagerHolder = (RelativeLayout) findViewById(R.id.nmpa_rl_isHolder);
		tvImageLabel = (TextView) findViewById(R.id.nmpa_tv_imagelabel);
		imagePager = (ViewPager) findViewById(R.id.nmpa_imagePager);
		for (int i = 0; i < mediaList.size(); i++) {
			ImageView iv = new ImageView(this);
			bitmaps.add(BitmapFactory.decodeResource(this.getResources(),
					R.drawable.new_normal_default));
			iv.setImageBitmap(bitmaps.get(i));
			imageViews.add(iv);
			Log.d("debug", "添加图片");
		}
		// The worker iterates over a copy, so a reload that clears mediaList does not change the
		// list it walks.
		final List<Map<String, String>> media = new ArrayList<Map<String, String>>(mediaList);
		new Thread() {
			public void run() {
				for (int i = 0; i < media.size(); i++) {
					try {
						Log.d("debug", "加载：" + i + media.get(i).get("media"));
						bitmaps.set(
								i,
								Common.getBitmap(media.get(i).get("media")));
						imageHandler.sendEmptyMessage(102);
					} catch (IOException e) {
						e.printStackTrace();
						imageHandler.sendEmptyMessage(-2);
					}

				}
			};
		}.start();

		// The pager uses an adapter class from HelpCenterDetailActivity built over the fixed
		// imageViews list.
		imagePagerAdapter = new HelpCenterDetailActivity.ImagePagerAdapter(
				imageViews);
		imagePager.setAdapter(imagePagerAdapter);
		imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// The page label is computed from arg0 + 1 and the current size of mediaList.
				tvImageLabel.setText((arg0 + 1) + "/" + mediaList.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	/**
	 * Code 102 reassigns every view from bitmaps and refreshes the adapter; any other code only
	 * shows a network error toast.
	 */
	Handler imageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 102) {
				for (int i = 0; i < imageViews.size(); i++) {
					((ImageView) imageViews.get(i)).setImageBitmap(bitmaps
							.get(i));
				}
				imagePagerAdapter.notifyDataSetChanged();
			} else {
				DialogUtil.showToast(MicroPasteDetailActivity.this, "网络异常，请检查网络连接");
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key either closes a visible image pager or finishes the activity, and returns
		// true in both cases to consume the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (imagePagerHolder != null
					&& imagePagerHolder.getVisibility() == View.VISIBLE) {
				imagePagerHolder.setVisibility(View.GONE);
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
