/*
 * Shows and controls a playlist of news items for one of two audio sources, chosen by whether
 * VoicePaperActivity.modeName is the three-minute reading title: the MediaPlayInstance read list
 * or the ReadPaperPlayer list. The rows are copied into dataList, the current row is flagged with
 * setShow(true), and the adapter redraws from that list. Button clicks go to whichever player the
 * mode selects, and callbacks from both players move the highlight and re-enable the buttons. Two
 * popups change voice sex and speed; each change is saved in the "setting" preferences and sent to
 * ReadPaperPlayer. onCreate must create both players before initView, because the list is filled
 * from their data.
 */
package com.telvifen.news;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.bean.MessageItem;
import com.telvifen.news.adapter.VioceListAdapter;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.MediaPlayInstance;
import com.telvifen.usercenter.util.LJListViewForUsercenter;
import com.telvifen.usercenter.util.SlideViewForUsercenter;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.GetThreeMinutesRead;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表
 * **/
public class PlayListActivity extends BaseGestureActivity implements LJListViewForUsercenter.IXListViewListener,
		SlideViewForUsercenter.OnSlideListener, View.OnClickListener {
	private TextView title;
	private Button settingBtn, speedBtn;
	// 三分钟读报
	private GetThreeMinutesRead threeMinutesRead;
	private int pageIndex = 1;// 网络请求页码
	private String netType = "normal";// 网络刷新方式
	private LJListViewForUsercenter voiceListView;
	private VioceListAdapter adapter;
	/**
	 * Rows shown by the adapter; the highlight, deletion and paging code all index into this list,
	 * so its positions must match the adapter rows.
	 */
	private List<MessageItem> dataList = new ArrayList<MessageItem>();
	private ProgressDialog mProgressDialog;

	/**
	 * The one row left slid open, if any; onSlide and the original-article click use it to close
	 * that row.
	 */
	private SlideViewForUsercenter mLastSlideViewWithStatusOn;
	private RelativeLayout bottomBaRelativeLayout;
	private MediaPlayInstance mediaPlayInstance;

	private Button playBtn, playNext, playBefore;
	private TextView lineTextView;
	private CheckBox shortBox;
	// 音速和播报人
	private PopupWindow speedPopupWindow;
	private PopupWindow sexPopupWindow;
	/**
	 * Starts at 50; the plus and minus buttons keep it between 1 and 100.
	 */
	private int speed = 50;
	/**
	 * Stays "man" in three-minute mode, because getParam runs only in the other mode; there it is
	 * loaded from preferences with "woman" as the default.
	 */
	private String sexString = "man";
	ImageButton womanRadio;
	ImageButton manRadio;
	private SeekBar speedSeekBar;
	View speedView = null;
	View sexView = null;
	SharedPreferences sharedPreferences;
	private ReadPaperPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist_activity);
		mediaPlayInstance = MediaPlayInstance.create(this);
		mediaPlayInstance.setPlayFinishLitener(playListener);
		mediaPlayInstance.setProgressChangeListener(listener);

		// Both listeners go to this player as well, so finish and progress events from either
		// source reach the same handlers.
		player = ReadPaperPlayer.getReadPaperPlayer(this);
		player.setFinishListener(playListener);
		sharedPreferences = getSharedPreferences("setting",
				MODE_PRIVATE);
		// initView runs before initPopuWindow so that getParam has loaded sexString and speed
		// before the popups read them.
		initView();
		initPopuWindow();
	}

	/**
	 * 初始化view
	 * **/
	@SuppressLint("CommitPrefEdits")
	private void initView() {
		title = (TextView) findViewById(R.id.playList_title);
		title.setText(VoicePaperActivity.modeName);
		bottomBaRelativeLayout = (RelativeLayout) findViewById(R.id.playList_bottombar);
		settingBtn = (Button) findViewById(R.id.playList_setting);
		speedBtn = (Button) findViewById(R.id.playList_speed);
		lineTextView = (TextView) findViewById(R.id.voiceList_line);
		shortBox = (CheckBox) findViewById(R.id.readpaper_shortSwitch);
		shortBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Saves the switch state as soon as it changes, under the same key that getParam
				// reads back.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("isShort", isChecked);
				editor.commit();
			}
		});
		playBtn = (Button) findViewById(R.id.playList_playbtn);
		playNext = (Button) findViewById(R.id.playList_playNext);
		playBefore = (Button) findViewById(R.id.playList_playBefore);

		initListView();
	}

	private void initPopuWindow() {
		sexPo();
		speedPo();
	}

	/**
	 * 初始化VoiceList
	 * **/
	private void initListView() {
		voiceListView = (LJListViewForUsercenter) findViewById(R.id.voicepaper_voiceList);
		voiceListView.setDivider();
		voiceListView.setPullLoadEnable(false, "");
		voiceListView.setPullRefreshEnable(false);
		voiceListView.setIsAnimation(false);
		voiceListView.setXListViewListener(this);
		voiceListView.getFootView().setHintTextColor(Color.WHITE);
		voiceListView.setPullLoadEnable(false, "");
		// In three-minute mode the bottom control bar is hidden and preferences are not read; in
		// the other mode the saved voice settings are applied to the player.
		if("三分钟读报".equals(VoicePaperActivity.modeName)){
			dataList.clear();
			dataList.addAll(mediaPlayInstance.getReadList());
			bottomBaRelativeLayout.setVisibility(View.INVISIBLE);
			lineTextView.setVisibility(View.INVISIBLE);
		}else{
			dataList.clear();
			dataList.addAll(player.getDataList());
			getParam();
		}
		
		if (dataList.size() > 0) {
			// The highlighted row comes from the current index of the player whose rows dataList
			// holds.
			int playIndex = "三分钟读报".equals(VoicePaperActivity.modeName) ? mediaPlayInstance
					.getVideoIndex() : player.getCurrentIndex();
			dataList.get(playIndex).setShow(true);
		}
		adapter = new VioceListAdapter(dataList, this, this, clickListener);
		voiceListView.setAdapter(adapter);
	}

	/**
	 * Starts a background fetch of one page; the result comes back on handler_net.
	 */
	public void getThreeMinutes(int curPage) {
		if ("normal".equals(netType)) {
			// Shows the loading dialog only for the first load. After onLoadMore or onRefresh
			// changes netType, later fetches run without it.
			mProgressDialog = ProgressDialog.show(this, "请稍候...", "正在加载网络");
		}
		threeMinutesRead = new GetThreeMinutesRead(this);
		threeMinutesRead.setPageIndex(curPage + "");
		threeMinutesRead.doConnectInBackground(handler_net);
	}

	@SuppressLint("NewApi")
	public void clickAction(View view) {
		int vId = view.getId();
		// Puts each popup's bottom edge 6dp above the top of the bottom bar, so the popup sits
		// just over the bar.
		int offy = bottomBaRelativeLayout.getHeight() + Common.dip2px(this, 6.0F);
		if (vId == R.id.playList_setting) {
			if (sexPopupWindow.isShowing()) {
				sexPopupWindow.dismiss();
			} else {
				// The highlighted background stays until OnDissMissImpl resets both buttons when a
				// popup is dismissed.
				settingBtn.setBackgroundResource(R.drawable.voice_setting_selected);
				sexPopupWindow.showAtLocation(bottomBaRelativeLayout, Gravity.BOTTOM, 0, offy);
			}
		} else if (vId == R.id.playList_speed) {
			if (speedPopupWindow.isShowing()) {
				speedPopupWindow.dismiss();
			} else {
				speedBtn.setBackgroundResource(R.drawable.voice_speed_selected);
				speedPopupWindow.showAtLocation(bottomBaRelativeLayout, Gravity.BOTTOM, 0,
						offy);
			}
		} else if (vId == R.id.playList_playbtn) {
			// The button's selected state tracks whether playback is running, so one button
			// toggles between play and pause.
			if (playBtn.isSelected()) {
				pause();
			} else {
				play();
			}
		} else if (vId == R.id.playList_playBefore) {
			playBefore();
		} else if (vId == R.id.playList_playNext) {
			playNext();
		}
	}
	/** 播放 **/
	public void play() {
		playBtn.setSelected(true);
		if("三分钟读报".equals(VoicePaperActivity.modeName)){
			mediaPlayInstance.setReadList(mediaPlayInstance.getReadList());
			mediaPlayInstance.play();
		}else{
			player.play(this, listener);
		}
	}
	/** 暂停 **/
	public void pause() {
		playBtn.setSelected(false);
		if("三分钟读报".equals(VoicePaperActivity.modeName)){
			mediaPlayInstance.pause();
		}else{
			player.pausePlay();
		}
	}
	/** 下一条 **/
	private void playNext() {
		playBtn.setSelected(true);
		if("三分钟读报".equals(VoicePaperActivity.modeName)){
			// In three-minute mode all three buttons are disabled until the listener gets -1 or
			// -3, so taps cannot stack while the player changes item.
			playBefore.setEnabled(false);
			playNext.setEnabled(false);
			playBtn.setEnabled(false);
			mediaPlayInstance.nextSong();
		}else{
			player.playNext();
		}
	}
	/**上一条**/
	private void playBefore() {
		playBtn.setSelected(true);
		if("三分钟读报".equals(VoicePaperActivity.modeName)){
			playBefore.setEnabled(false);
			playNext.setEnabled(false);
			playBtn.setEnabled(false);
			mediaPlayInstance.lastSong();
		}else{
			player.playBefore();
		}
	}
	/**播放状态的监听，切换完成后恢复按钮，播完最后一条时提示**/
	private ReadPaperPlayer.progressChangedListener listener = new ReadPaperPlayer.progressChangedListener() {

		@Override
		public void setReadComplete(int curIndex) {
			switch (curIndex) {
			case -1:
				// Clears the play button only when neither player reports playing, so the other
				// source's playback state is not overwritten.
				if (!mediaPlayInstance.getPlayState()&&!player.getPlayState()) {
					playBtn.setSelected(false);
				}
				playBefore.setEnabled(true);
				playNext.setEnabled(true);
				playBtn.setEnabled(true);
				Toast.makeText(PlayListActivity.this, "当前是最后一条新闻", Toast.LENGTH_SHORT).show();
				break;
			case -3:
				playBefore.setEnabled(true);
				playNext.setEnabled(true);
				playBtn.setEnabled(true);
				break;
			}
		}

		@Override
		public void setProgressValue(int value) {

		}
	};
	/** 从服务器请求数据的结果，如果成功就添加到集合adapter，否则提示网络异常 **/
	@SuppressLint("HandlerLeak")
	Handler handler_net = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				// Appends the fetched page and passes the whole list to MediaPlayInstance, so it
				// plays every row shown, not just the new page.
				dataList.addAll(threeMinutesRead.getList());
				Log.i("print", dataList.size()+"");
				mediaPlayInstance.setReadList(dataList);
				Log.e("print", dataList.size() + "");
				// Only a load-more adds rows to an adapter that is already showing; the first
				// load's rows are read when the adapter is set.
				if ("loadMore".equals(netType)) {
					adapter.notifyDataSetChanged();
				}
				/** 结束加载更多 **/
				voiceListView.stopLoadMore();
				// The page number moves on only when the page had items. An empty page means the
				// next load-more asks for the same page again.
				if (threeMinutesRead.getList().size() > 0)
					pageIndex += 1;

				break;
			case -1:
				Toast.makeText(PlayListActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs after both the success and the failure branch, so the dialog closes whichever
			// way the fetch ends.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
	};
	// 加载更多
	@Override
	public void onRefresh() {
		// Changes only netType, so a pull-to-refresh fetches nothing; it just stops later fetches
		// from showing the dialog.
		netType = "refresh";
	}
	@Override
	public void onLoadMore() {
		netType = "loadMore";
		getThreeMinutes(pageIndex);
	}
	/**  滑动删除  **/
	@Override
	public void onSlide(View view, int status) {
		// Keeps at most one row open: when a different row reports, the row opened before is
		// shrunk and forgotten.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
			mLastSlideViewWithStatusOn = null;
		}
		// Only a row reporting status 2 is remembered as the open one.
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideViewForUsercenter) view;
		}
	}
	
	public void backAction(View view) {
		finish();
	}
	
	private SlideViewForUsercenter.SlideViewOnClickListener clickListener = new SlideViewForUsercenter.SlideViewOnClickListener() {
		
		@Override
		public void onSingleTouch(int index) {
			// Three-minute mode hands the choice to MediaPlayInstance. The other mode sets the
			// player's index and calls play(), which also marks the play button as playing.
			if("三分钟读报".equals(VoicePaperActivity.modeName)){
				mediaPlayInstance.selectOneSong(index);
				for (int i = 0; i < dataList.size(); i++) {
					dataList.get(i).setShow(false);
				}
				dataList.get(index).setShow(true);
			}else{
				for (int i = 0; i < dataList.size(); i++) {
					dataList.get(i).setShow(false);
				}
				dataList.get(index).setShow(true);
				player.setCurrentContentIndex(index);
				play();
			}
			adapter.notifyDataSetChanged();
		}
	};
	/**当播放列表播放完一项后，将该项取消高亮，自动高亮下一项**/
	private ReadPaperPlayer.playFinishListener playListener= new ReadPaperPlayer.playFinishListener() {
		
		@Override
		public void playFinish(int curIndex) {
			// Moves the highlight to the item the player reports; -1 is skipped. Other values must
			// be valid positions in dataList.
			if(curIndex!=-1){
				for (int i = 0; i < dataList.size(); i++) {
					dataList.get(i).setShow(false);
				}
				dataList.get(curIndex).setShow(true);
				adapter.notifyDataSetChanged();
			}
		}
	}; 
	/** 删除和查看原文 **/
	@Override
	public void onClick(View v) {
		// The tag holds the row position. Because vTag is a primitive int, each remove call below
		// removes by position, not by object.
		int vTag = (Integer) v.getTag();
		if (v.getId() == R.id.delete_text) {
			if("三分钟读报".equals(VoicePaperActivity.modeName)){
				mediaPlayInstance.getReadList().remove(vTag);
			}else{
				player.getDataList().remove(vTag);
			}
			// dataList holds its own copy of the rows, so the row is removed here as well as from
			// the player's list.
			dataList.remove(vTag);
			adapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.oraingal_new) {
			jump(vTag);
			// Closes the slid-open row after opening the article, so it is shut when the user
			// returns.
			mLastSlideViewWithStatusOn.shrink();
			mLastSlideViewWithStatusOn = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Syncs the play button with both players. onClickImpl also calls this after each settings
		// change.
		if (!mediaPlayInstance.getPlayState()&&!player.getPlayState()) {
			playBtn.setSelected(false);
		} else {
			playBtn.setSelected(true);
		}

	}
	
	private void jump(int realPosition) {
		Intent intent = new Intent();
		// The article id comes from the row at the tapped position. The mode decides which detail
		// screen opens.
		intent.putExtra("articleid", dataList.get(realPosition).getId());
		intent.putExtra("from", "ThreeMinute");
	if("三分钟读报".equals(VoicePaperActivity.modeName)) {
			intent.setClass(PlayListActivity.this, ThreeMinutesDetail.class);
		}else{
			intent.setClass(PlayListActivity.this, NewsDetailActivity.class);
		}
		startActivity(intent);
	}

	private void getParam() {

		sexString = sharedPreferences.getString("sex", "woman");
		speed = sharedPreferences.getInt("speed", 50);
		player.setPlayInfo(sexString, speed);
		// setChecked fires the switch listener when the state changes, so the stored or default
		// value is written back to preferences.
		shortBox.setChecked(sharedPreferences.getBoolean("isShort", true));

	}
	private void speedPo() {
		// local view, so the popup content is inflated on every call
		View speedView = null;
		if (speedPopupWindow == null || speedView == null) {
			speedView = LayoutInflater.from(this).inflate(R.layout.speedpo,
					null);
			speedSeekBar = (SeekBar) speedView
					.findViewById(R.id.read_setting_speed);
			// The seek bar cannot be dragged; it only shows the speed set by the plus and minus
			// buttons.
			speedSeekBar.setEnabled(false);
			speedSeekBar.setProgress(speed);
			Button addButton = (Button) speedView
					.findViewById(R.id.read_setting_speed_add);
			Button deButton = (Button) speedView
					.findViewById(R.id.read_setting_speed_decrese);
			addButton.setOnClickListener(new onClickImpl());
			deButton.setOnClickListener(new onClickImpl());
		}
		speedPopupWindow = new PopupWindow(speedView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		speedPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		speedPopupWindow.setFocusable(true);
		speedPopupWindow.setOnDismissListener(new OnDissMissImpl());

	}

	private void sexPo() {
		// sexView is a field, so only the first call inflates; the radio buttons start from
		// sexString as it is at that moment.
		if (sexPopupWindow == null || sexView == null) {
			sexView = LayoutInflater.from(this).inflate(R.layout.sexpo, null);
			manRadio = (ImageButton) sexView
					.findViewById(R.id.read_setting_man);
			womanRadio = (ImageButton) sexView
					.findViewById(R.id.read_setting_woman);
			// Any value other than "man", including the "woman" default, selects the woman button.
			if ("man".equals(sexString)) {
				manRadio.setSelected(true);
			} else {
				womanRadio.setSelected(true);
			}
			manRadio.setOnClickListener(new onClickImpl());
			womanRadio.setOnClickListener(new onClickImpl());
		}
		sexPopupWindow = new PopupWindow(sexView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		sexPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sexPopupWindow.setFocusable(true);
		sexPopupWindow.setOnDismissListener(new OnDissMissImpl());

	}

	/**
	 * Resets both toolbar buttons whichever popup closed; a single instance serves both popups.
	 */
	public class OnDissMissImpl implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			settingBtn.setBackgroundResource(R.drawable.playlist_setting);
			speedBtn.setBackgroundResource(R.drawable.playlist_speed);
		}

	}

	public class onClickImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int vId = v.getId();
			if (vId == R.id.read_setting_speed_add) {
				// Steps from the seek bar's current value and caps it: 95 + 10 = 105 becomes 100.
				speed = speedSeekBar.getProgress() + 10;
				if (speed > 100) {
					speed = 100;
				}
				player.changeVoiceSpeed(speed);
				speedSeekBar.setProgress(speed);
			} else if (vId == R.id.read_setting_speed_decrese) {
				speed = speedSeekBar.getProgress() - 10;
				// The floor is 1, not 0: 5 - 10 = -5 becomes 1.
				if (speed < 1) {
					speed = 1;
				}
				player.changeVoiceSpeed(speed);
				speedSeekBar.setProgress(speed);
			} else if (vId == R.id.read_setting_man) {
				manRadio.setSelected(true);
				womanRadio.setSelected(false);
				player.changeVoiceSex("man");
				sexString = "man";

			} else if (vId == R.id.read_setting_woman) {
				manRadio.setSelected(false);
				womanRadio.setSelected(true);
				player.changeVoiceSex("woman");
				sexString = "woman";

			}

			// Saves both values on every click, so a voice change also stores the current speed,
			// and a speed change stores the current sex.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("speed", speed);
			editor.putString("sex", sexString);
			editor.commit();
			onResume();
		}
	}

}
