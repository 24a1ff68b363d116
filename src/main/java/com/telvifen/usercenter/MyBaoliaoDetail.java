/*
 * Shows the detail of one tip-off picked by the "rowId" intent extra. onCreate binds the views and
 * starts a GetTipOffDetail request, whose outcome reaches handler_net as message 100 (loaded) or
 * -1 (network error). updateView then fills in the text and the reply, and sets up the media.
 * Video tip-offs resolve a stream address over HTTP and pass it to the embedded PlayFragment.
 * Picture tip-offs get a grid plus a full-screen ViewPager over placeholder images, while a worker
 * thread downloads the bitmaps and returns them as message 101. bitList and imageViews are shared
 * by the grid, the pager and the handler, and are changed only on the main thread.
 */
package com.telvifen.usercenter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.bean.TipOff;
import com.telvifen.helpcenter.HelpCenterDetailActivity;
import com.telvifen.news.PlayActivity;
import com.telvifen.news.PlayFragment;
import com.telvifen.newsMap.PictureGridAdapter;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.GetTipOffDetail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBaoliaoDetail extends BaseGestureActivity implements View.OnClickListener {
	/**
	 * Passed unchanged to GetTipOffDetail.setRowId, so it must be set before getBaoliaoDetail
	 * runs.
	 */
	private String rowId;
	private AsyncCircleImageVIew userIconImageView;
	private TextView tvUserName,tvCreateTime,tvBaoliaoContent,tvReplyTime,tvReplyContent;
	private GetTipOffDetail tipOffDetail;
	private ProgressDialog mProgressDialog;
	private GridView imageGridView;
	private PictureGridAdapter adapter;
	private RelativeLayout replyRelative,playRelativeLayout,imagePagerHolder;//imagePagerHolder讯息图片模块
	private LinearLayout baoliaoRelative;
	private ImageButton backBtn;
	private RelativeLayout titleRelative;
	private TextView title;
	private SkinUtil skinStyle;
	private PlayFragment playFragment;
	private HelpCenterDetailActivity.ImagePagerAdapter imagePagerAdapter;
	private ViewPager imagePager;
	private TextView tvImageLabel;
    /**
     * Holds one placeholder ImageView per picture URL, in URL order; the pager shows these views
     * and message 101 swaps in the real bitmaps.
     */
    List<View> imageViews = new ArrayList<View>();
    private List<Bitmap> bitList = new ArrayList<Bitmap>();
	@SuppressLint("HandlerLeak")
	Handler handler_net = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// This runs first for every message, so whichever dialog is current, detail or picture
			// loading, closes on any reply.
			if (mProgressDialog != null) {
				// 关闭进度提示条
				mProgressDialog.dismiss();
			}
			
			switch (msg.what) {
			case -1:
				Toast.makeText(MyBaoliaoDetail.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				mProgressDialog.dismiss();
				break;
			case 100:
				updateView(tipOffDetail.getTipOff());
				break;
			case 101:
				// The downloaded bitmaps join bitList, which the grid adapter and the pager read,
				// here on the main thread.
				bitList.addAll((List<Bitmap>) msg.obj);
				// Stops at the shorter list, so placeholders with no bitmap keep the default image
				// and no index goes out of range.
				for(int i = 0; i<imageViews.size() && i<bitList.size(); i++) {
					ImageView image=(ImageView)imageViews.get(i);
					image.setImageBitmap(bitList.get(i));
				}
				// adapter is always set by then, because getBitMapList is only started from the
				// picture branch of updateView, after the adapter is built.
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybaoliaodetail);
		
		rowId = getIntent().getStringExtra("rowId");
		skinStyle = new SkinUtil(this);
		// Views must be bound before the request starts, because updateView writes to them when
		// message 100 arrives.
		initView();
		
		getBaoliaoDetail();
	}
	
	
	private void initView(){
		userIconImageView = (AsyncCircleImageVIew) findViewById(R.id.mybaoliao_detail_icon);
		tvUserName = (TextView) findViewById(R.id.mybaoliao_detail_userName);
		tvCreateTime = (TextView) findViewById(R.id.mybaoliao_detail_createTime);
		tvBaoliaoContent = (TextView) findViewById(R.id.mybaoliao_detail_questionContent);
		tvReplyTime = (TextView) findViewById(R.id.mybaoliao_detail_replaycreateTime);
		tvReplyContent = (TextView) findViewById(R.id.mybaoliao_detail_replyContent);
		imageGridView = (GridView) findViewById(R.id.mybaoliao_detail_imageGrid);
		replyRelative = (RelativeLayout) findViewById(R.id.mybaoliao_detail_replyLinear);
		baoliaoRelative = (LinearLayout) findViewById(R.id.mybaoliao_detail_baoliaoRelative);
		
		playRelativeLayout = (RelativeLayout) findViewById(R.id.myBaoliao_playRelative);
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) playRelativeLayout.getLayoutParams();
		// For example, a 720-pixel-wide screen gives 680, so the height is 680*7/12 = 396 after
		// integer division.
		int width = Common.getScreenSize(this)[0]-40;
		
		para.height = width*7/12;
		playRelativeLayout.setLayoutParams(para);
		// Taken from the layout, not created here, so it exists as soon as setContentView returns.
		playFragment =  (PlayFragment) getSupportFragmentManager().findFragmentById(R.id.myBaoliao_playFragment);
		backBtn = (ImageButton)super.findViewById(R.id.baoliaodetail_back);
		titleRelative = (RelativeLayout) super.findViewById(R.id.baoliaodetail_rl_title);
		title = (TextView) findViewById(R.id.baoliaodetail_title);
	}
	
	private void initViewPagerHolder(TipOff tipOff){
		imagePagerHolder = (RelativeLayout) findViewById(R.id.mybaoliao_detail_rl_isHolder);
		tvImageLabel = (TextView) findViewById(R.id.mybaoliao_detail_tv_imagelabel); 
		imagePager = (ViewPager) findViewById(R.id.mybaoliao_detail_imagePager);
		
		// Reads the same TipOff that updateView passes in, since both come from
		// tipOffDetail.getTipOff().
		for(int i=0;i<tipOffDetail.getTipOff().getPictures().size();i++){
			ImageView iv = new ImageView(this);
			iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.new_normal_default));
			imageViews.add(iv);
		}
		// Placeholders are already in imageViews, so the pager can show them at once while the
		// downloads run.
		getBitMapList(tipOff);
		imagePagerAdapter = new HelpCenterDetailActivity.ImagePagerAdapter(imageViews);
		// The count comes from the placeholders, one per picture URL.
		tvImageLabel.setText("1/"+imageViews.size());
		imagePager.setAdapter(imagePagerAdapter);
		imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The page index starts at zero, so page 0 reads "1/n"; here n is the number of
				// downloaded bitmaps.
				tvImageLabel.setText((arg0+1)+"/"+bitList.size());
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	
	private void getBaoliaoDetail(){
		// Stays on screen until handler_net receives a result message and dismisses it.
		mProgressDialog = ProgressDialog.show(this, "请稍候...", "正在访问网络...");
		tipOffDetail = new GetTipOffDetail(this);
		tipOffDetail.setRowId(rowId);
		tipOffDetail.doConnectInBackground(handler_net);
	}
	
	
	/**
	 * 更新页面信息
	 * @param tipOff
	 */
	private void updateView(TipOff tipOff) {
		// The media type is compared as a string, so a null value falls through to the text-only
		// branch.
		if("1".equals(tipOff.getMediaType())){//视频
			imageGridView.setVisibility(View.GONE);
			String videoUrl = tipOff.getVideoUrl();
			
			// A null or empty video id skips the lookup, so the play area is not made visible in
			// this method.
			if(!"".equals(videoUrl) && videoUrl != null){
				FinalHttp fh = new FinalHttp();
				fh.get(Common.serverUrl("http://v.video-host.example/api/cdn?vid="+videoUrl), new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object t) {
						try {
							// The reply must be JSON with a "video_info" object holding an "ld"
							// string; anything else ends in the catch below.
							JSONObject videoInfo = new JSONObject(t.toString()).getJSONObject("video_info");
							String ld = Common.serverUrl("http://v.video-host.example/vod"+videoInfo.getString("ld")+"/av-g.m3u8");
							playRelativeLayout.setVisibility(View.VISIBLE);
							playFragment.setTitle("");
							playFragment.setVideoId(ld);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {

					}
				});
			}
		}else if("2".equals(tipOff.getMediaType())){//图片
			imageGridView.setVisibility(View.VISIBLE);
			Log.i("print", tipOff.getPictures().size()+"");
			// bitList is still empty here; message 101 fills the same list in place and then calls
			// notifyDataSetChanged.
			adapter = new PictureGridAdapter(bitList, this, "0", this);
			imageGridView.setAdapter(adapter);
			initViewPagerHolder(tipOffDetail.getTipOff());
		}else{//文字
			imageGridView.setVisibility(View.GONE);
		}
		userIconImageView.asyncLoadBitmapFromUrl(tipOff.getUserImg(), "");
		tvUserName.setText(tipOff.getUserName());
		tvCreateTime.setText(tipOff.getCreateTime());
		tvBaoliaoContent.setText(tipOff.getTipContent());
		// Only the exact string "true" shows the reply block.
		if("true".equals(tipOff.getReplyState())){
			replyRelative.setVisibility(View.VISIBLE);
			tvReplyTime.setText(tipOff.getReplayTime());
			tvReplyContent.setText(tipOff.getReplayContent());
		}else{
			replyRelative.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) baoliaoRelative.getLayoutParams();
			// With the reply hidden, the tip-off block is stretched to fill the freed space.
			params.height = LinearLayout.LayoutParams.FILL_PARENT;
			baoliaoRelative.setLayoutParams(params);
		}
	}
	/**
	 * Downloads each picture on a worker thread into a list of its own, which message 101 hands to
	 * the main thread once every download has been tried.
	 */
	private void getBitMapList(final TipOff tipOff){
		// Replaces the reference to the detail dialog, which handleMessage has already dismissed
		// before calling updateView.
		mProgressDialog = ProgressDialog.show(this, "请稍候...", "正在加载图片");
		new Thread(){
			public void run() {
				super.run();
				List<Bitmap> bitmaps = new ArrayList<Bitmap>();
				for (int i = 0; i<tipOff.getPictures().size(); i++) {
					Bitmap bitmap;
					try {
						bitmap = Common.getBitmap(tipOff.getPictures().get(i));
						bitmaps.add(bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Sent after the loop whatever the outcome, so the loading dialog is dismissed
				// even if every download fails.
				handler_net.obtainMessage(101, bitmaps).sendToTarget();
			};
		}.start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The title bar background follows the skin; only styles 1 and 0 also change the arrow
		// icon and the title colour.
		skinStyle.setBackgroundColor(titleRelative, skinStyle.getSkinStyle());
		if(skinStyle.getSkinStyle() == 1){
			backBtn.setImageResource(R.drawable.left_arrow_white);
			title.setTextColor(Color.WHITE);
		}else if(skinStyle.getSkinStyle() == 0){
			backBtn.setImageResource(R.drawable.left_arrow);
			title.setTextColor(getResources().getColor((R.color.text_black)));
		}
	}
	
	public void backAction(View view){
		finish();
	}
	@Override
	public void onClick(View v) {
		// Reads the media type again, so this is only valid after message 100 has loaded the
		// TipOff.
		String type = tipOffDetail.getTipOff().getMediaType();
		if("1".equals(type)){//播放视频
			Intent intent = new Intent();
			intent.setClass(this, PlayActivity.class);
			intent.putExtra("progress", 1);
			intent.putExtra("title", "");
			intent.putExtra("videoId", tipOffDetail.getTipOff().getVideoUrl());
			startActivityForResult(intent, 1);
		}else{//显示图片
			// The clicked view's tag must hold an Integer grid position; it selects the matching
			// pager page.
			int position =(Integer) v.getTag();
			imagePagerHolder.setVisibility(View.VISIBLE);
			imagePager.setCurrentItem(position);
			
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// imagePagerHolder is null until the picture branch has built the pager, so for other
			// tip-offs Back simply finishes.
			if (imagePagerHolder != null && imagePagerHolder.getVisibility() == View.VISIBLE) {
				imagePagerHolder.setVisibility(View.GONE);
			} else {
				finish();			
			} 
			// Returning true consumes Back, so an open pager closes without leaving the screen.
			return true;
 		} 
		return super.onKeyDown(keyCode, event);
	}
}
