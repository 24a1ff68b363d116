/*
 * Shows one user's profile page: a header with name, gender, follow and fan counts and avatar,
 * above a list of that user's comments. onCreate reads the viewer's id from the "userinfo"
 * preferences and the profiled id from the intent, then sets up the web-service objects and views.
 * loadData starts a background request whose result comes back through infoHandler, or
 * mediaSelfHandler when isMedia is set. The handler stores the profile in ci, refills the shared
 * comments list and calls fillView. Follow and unfollow run ConcernUtil on a new thread and report
 * to handler_conern, which updates ci and the button icon; tapping a comment row opens a screen
 * chosen by the comment's type code.
 */
package com.telvifen.qingdaopaper.info;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.bean.CommentBean;
import com.telvifen.bean.CustomerInfo;
import com.telvifen.comment.CommentListActivity;
import com.telvifen.helpcenter.HelpCenterDetailActivity;
import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.news.DirectActivity;
import com.telvifen.news.NewsDetailActivity;
import com.telvifen.newsMap.MicroPasteDetailActivity;
import com.telvifen.psychology.ConsultDetailActivity;
import com.telvifen.psychology.FunTestDetailActivity;
import com.telvifen.qingdaopaper.HZ_DailyqdApplication;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.AsyncImageView;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.ConcernUtil;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.MyConernActivity;
import com.telvifen.usercenter.NewMessageActivity;
import com.telvifen.usercenter.util.DialogUtil;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.GetCustomerInfoWSI;
import com.calbebex.psychology.webservice.GetSelfmediaInfoWSI;
import com.calbebex.psychology.webservice.ReportReplyWSI;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoActivity extends BaseGestureActivity {
	
	/**
	 * Picks which service and handler loadData uses and which header layout fillView shows;
	 * onCreate forces it false, so only the customer-info path runs.
	 */
	private boolean isMedia = false;
	
	private Button btnFocus;
	
	private ListView listView;
	private PersonalInfoAdapter adapter;
	private GetCustomerInfoWSI getCustomerInfoWSI;
	private GetSelfmediaInfoWSI getSelfmediaInfoWSI;
	
	/**
	 * Backing list for PersonalInfoAdapter; the handlers clear and refill this same list in place,
	 * so the adapter keeps its reference and only needs notifyDataSetChanged from fillView.
	 */
	List<CommentBean> comments = new ArrayList<CommentBean>();

	private RelativeLayout rlTop;
	private View headView;
	private TextView tvUserName;
	private TextView tvConern;
	private TextView tvFans;
	private AsyncCircleImageVIew acivIcon;
	private OnLoadingView onLoadingView;
	private AsyncImageView aivBackground;
	private ImageView ivMediaGender;
	private TextView tvSign;
	private ImageView ivGender;
	private LinearLayout llFocus;
	private LinearLayout llFans;
	
	/**
	 * Profiled user, taken from the intent's "userId" extra.
	 */
	private String userId;
	/**
	 * Signed-in viewer's "rowId" from preferences, or "" when none is stored.
	 */
	private String myId;

	private ReportReplyWSI reportReplyWSI;
	
	boolean isConcern = false;
	
	/**
	 * focus is the icon shown while the viewer does not follow this user; deFocus is shown while
	 * they do.
	 */
	private Drawable focus;
	private Drawable deFocus;
	
	private SkinUtil skinStyle;
	
	/**
	 * Null until the first successful load; msgAction checks for that, and focusAction relies on
	 * btnFocus staying disabled until fillView has run.
	 */
	CustomerInfo ci;
	
	Handler infoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Code 100 means the request succeeded and the service object now holds the parsed
			// profile and comments; any other code shows the error state, whose reload button
			// calls loadData again.
			if(msg.what==100){
				ci = getCustomerInfoWSI.getCustomerInfo();
				//列表数据
				comments.clear();
				comments.addAll(getCustomerInfoWSI.getComments());
				fillView();
				onLoadingView.hide();
			}else{
				onLoadingView.showError();
			}
		}
	};
	
	Handler mediaSelfHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==100){
				ci = getSelfmediaInfoWSI.getCustomerInfo();
				//列表数据
				comments.clear();
				comments.addAll(getSelfmediaInfoWSI.getComments());
				fillView();
				onLoadingView.hide();
			}else{
				onLoadingView.showError();
			}
		}
	};
	
	ProgressDialog mProgressDialog;
	@SuppressLint("HandlerLeak")
	Handler handler_conern = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// focusAction always creates mProgressDialog before starting the thread that posts
			// here, so it is dismissed first whatever the result; codes other than the three below
			// only dismiss it.
			mProgressDialog.dismiss();
			switch (msg.what) {
			case -1:
				Toast.makeText(PersonalInfoActivity.this, "网络异常，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			case 1001:// success
				Toast.makeText(PersonalInfoActivity.this,
						"关注成功", Toast.LENGTH_SHORT).show();
				// Updating ci keeps the next focusAction tap choosing the opposite operation,
				// unfollow after a follow.
				ci.setConcern(true);
				// setCompoundDrawables uses the bounds given in initView; a drawable without
				// bounds would not be drawn.
				btnFocus.setCompoundDrawables(null, deFocus, null, null);
				break;
			case 2001:// 取消关注
				Toast.makeText(PersonalInfoActivity.this,
						"取消关注成功", Toast.LENGTH_SHORT).show();
				ci.setConcern(false);
				btnFocus.setCompoundDrawables(null, focus, null, null);
				break;
			}
		}
		
	};
	
	Handler reportHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Report result: 100 is success, anything else is shown as a network error.
			if(msg.what==100){
				DialogUtil.showToast(PersonalInfoActivity.this, "举报成功");
			}else{
				DialogUtil.showToast(PersonalInfoActivity.this, "网络异常，请检查网络连接");
			}
		}
		
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_activity);
		SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		myId = sp.getString("rowId", "");
		skinStyle = new SkinUtil(this);

		// The launching intent must carry extras with "userId", since getExtras() is dereferenced
		// directly.
		userId = getIntent().getExtras().getString("userId");
		
		isMedia = false;// 目前只显示个人的评论列表
		
		getCustomerInfoWSI = new GetCustomerInfoWSI(this);
		getCustomerInfoWSI.setUserId(userId);
		getCustomerInfoWSI.setMyId(myId);
		
		getSelfmediaInfoWSI = new GetSelfmediaInfoWSI(this);
		// The self-media service pages from 1; its mediaId is the profiled user and its userId the
		// viewer, the reverse naming of the customer service.
		getSelfmediaInfoWSI.setCurPage(1);
		getSelfmediaInfoWSI.setMediaId(userId);
		getSelfmediaInfoWSI.setUserId(myId);
		
		reportReplyWSI = new ReportReplyWSI(this);
		reportReplyWSI.setMediaId(userId);
		reportReplyWSI.setUserId(myId);

		// initView must run before loadData, which touches listView and onLoadingView.
		initView();
		initListener();
		loadData();
	}
	
	@Override
	protected void onResume() {
		// Style 1 gives the coloured background, 0 the gray one, any other value leaves it
		// unchanged; running on every resume applies a skin changed on another screen when the
		// user returns.
		if (skinStyle.getSkinStyle() == 1) {
			aivBackground.setBackgroundResource(R.drawable.usercenter_bg);
		} else if (skinStyle.getSkinStyle() == 0) {
			aivBackground.setBackgroundResource(R.drawable.usercenter_bg_gray);
		}
		super.onResume();
	}

	private void initView() {
		
		rlTop = (RelativeLayout) findViewById(R.id.usercenter_top);
		
		// Inflated without a parent and added as a list header, so the profile block scrolls away
		// together with the comments.
		headView = LayoutInflater.from(this).inflate(R.layout.personal_info_head, null);
		tvUserName = (TextView) headView.findViewById(R.id.pih_username);
		ivGender = (ImageView) headView.findViewById(R.id.pih_iv_gender);
		tvConern = (TextView) headView.findViewById(R.id.pih_tv_conern);
		tvFans = (TextView) headView.findViewById(R.id.pih_tv_fans);
		acivIcon = (AsyncCircleImageVIew) headView.findViewById(R.id.pih_userImage);
		aivBackground = (AsyncImageView) headView.findViewById(R.id.pih_background);
		ivMediaGender = (ImageView) headView.findViewById(R.id.pih_iv_gendermedia);
		tvSign = (TextView) headView.findViewById(R.id.pih_tv_sign);
		llFocus = (LinearLayout) headView.findViewById(R.id.pih_ll_focus);
		llFans = (LinearLayout) headView.findViewById(R.id.pih_ll_fans);
		

		listView = (ListView) findViewById(R.id.pia_listview);
		// Hidden until fillView has data, so an empty header is never shown.
		listView.setVisibility(View.GONE);
		listView.addHeaderView(headView);
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The top bar appears only while the list sits at its very top, first row fully in
				// place.
				if (firstVisibleItem == 0 && getScrollY() == 0) {
					rlTop.setVisibility(View.VISIBLE);
				} else {
					rlTop.setVisibility(View.GONE);
				}
			}
		});
		adapter = new PersonalInfoAdapter();
		listView.setAdapter(adapter);
		
		
		focus = getResources().getDrawable(R.drawable.personalinfo_focus);
		focus.setBounds(0,0,focus.getMinimumWidth(),focus.getMinimumHeight());
		deFocus = getResources().getDrawable(R.drawable.personalinfo_defocus);
		deFocus.setBounds(0,0,deFocus.getMinimumWidth(),deFocus.getMinimumHeight());

		btnFocus = (Button) findViewById(R.id.pih_btn_conern);
		// Stays disabled until fillView runs, so a follow tap cannot reach a null ci.
		btnFocus.setEnabled(false);
		
		onLoadingView = (OnLoadingView) findViewById(R.id.onLoadingView);
		onLoadingView.setOnReloadClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});

	}
	
	/**
	 * Estimates the list's pixel offset by assuming every row is as tall as the first visible
	 * child. Example: first visible position 2, child top -30, height 200 gives 30 + 2*200 = 430.
	 * With no children yet it returns 0.
	 */
	public int getScrollY() {
		int scrollY = 0;
		View c = listView.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int top = c.getTop();
		scrollY = -top + firstVisiblePosition * c.getHeight();
		return scrollY;
	}
	
	private void initListener() {

		// Both links open MyConernActivity for the profiled user and differ only in showType,
		// "concern" or "fans".
		llFocus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalInfoActivity.this,
						MyConernActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userId", userId);
				bundle.putString("showType", "concern");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		llFans.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalInfoActivity.this,
						MyConernActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userId", userId);
				bundle.putString("showType", "fans");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}
	
	/**
	 * Used for the first load and by the reload button; the list stays hidden and the spinner
	 * shows until a handler answers.
	 */
	private void loadData(){
		listView.setVisibility(View.GONE);
		onLoadingView.showOnloading();
		if(isMedia){
			getSelfmediaInfoWSI.doConnectInBackground(mediaSelfHandler);
		}else{
			getCustomerInfoWSI.doConnectInBackground(infoHandler);
		}
	}
	
	private void fillView(){
		tvUserName.setText(ci.getUserName());
		// Appending "" turns each count into a String so it is shown as text.
		tvConern.setText(ci.getConcernNum()+"");
		tvFans.setText(ci.getConcernMeNum()+"");
		adapter.notifyDataSetChanged();
		acivIcon.asyncLoadBitmapFromUrl(ci.getUserImg(), "");
		btnFocus.setEnabled(true);
		if(ci.isConcern()){
			btnFocus.setCompoundDrawables(null, deFocus, null, null);
		}else{
			btnFocus.setCompoundDrawables(null, focus, null, null);
		}
		
		if(isMedia){
			ivGender.setVisibility(View.GONE);
			// Gender "1" picks the male icon and any other value the female one; getGender() must
			// not return null.
			ivMediaGender.setImageResource(ci.getGender().equals("1")?R.drawable.usercenter_man:R.drawable.usercenter_woman);
			ivMediaGender.setVisibility(View.VISIBLE);
			tvSign.setText(ci.getSign());
			tvSign.setVisibility(View.VISIBLE);
		}else{
			ivGender.setImageResource(ci.getGender().equals("1")?R.drawable.gender_male:R.drawable.gender_female);
			ivGender.setVisibility(View.VISIBLE);
			tvSign.setVisibility(View.GONE);
			ivMediaGender.setVisibility(View.GONE);
		}
		
		listView.setVisibility(View.VISIBLE);
	}

	public void backAction(View view) {
		finish();
	}
	
	public void focusAction(View view) {
		if(myId.equals(userId)){
			DialogUtil.showToast(PersonalInfoActivity.this, "您不能关注自己");
		}else if(ci.isConcern()){
			mProgressDialog = DialogUtil.showProgressDialog(PersonalInfoActivity.this, "正在取消关注", false);
			// The network call runs off the main thread; ConcernUtil is given handler_conern,
			// which was created on the main thread, so the UI changes happen there.
			new Thread() {
				@Override
				public void run() {
					ConcernUtil.delConcern(PersonalInfoActivity.this, myId, userId, handler_conern);
				};
			}.start();
		}else{
			mProgressDialog = DialogUtil.showProgressDialog(PersonalInfoActivity.this, "正在添加关注", false);
			new Thread() {
				@Override
				public void run() {
					ConcernUtil.addConcern(PersonalInfoActivity.this, myId, userId, handler_conern);
				};
			}.start();
		}
	}
	
	public void msgAction(View view) {
		SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		String strUsername = sp.getString("rowId", "");
		// Login state is checked from the stored rowId; a visitor gets LoginDialog, and a
		// signed-in user's tap before the profile has loaded does nothing.
		boolean userIsLogin = Common.getLoginState(strUsername);
		if (!userIsLogin) {
			LoginDialog mLoginDialog = new LoginDialog(PersonalInfoActivity.this,
					0);
			mLoginDialog.show();
		}else if(ci != null){
			Intent intent = new Intent(PersonalInfoActivity.this, NewMessageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("toUserId", userId);
			bundle.putString("toUserName", ci.getUserName());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	

	public void reportAction(View view) {
		// The report service already holds both ids from onCreate; the result is shown as a toast
		// by reportHandler.
		reportReplyWSI.doConnectInBackground(reportHandler);
	}
	
	/**
	 * Lists the entries of comments in order, with each row's position used as its item id.
	 */
	class PersonalInfoAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
			// takes its holder back from the tag.
			if(convertView == null){
				convertView = LayoutInflater.from(PersonalInfoActivity.this).inflate(R.layout.personal_info_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final CommentBean cb = comments.get(position);
			holder.tvTitle.setText("[原文] "+cb.getArticleTitle());
			// Each bind stores the row's current bean on the title and content views, and the
			// click listeners read the bean from the tag; a title tap opens the article and a
			// content tap opens its comments.
			holder.tvTitle.setTag(cb);
			holder.tvTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommentBean cb = (CommentBean) v.getTag();
					jump(cb.getType(),cb.getMediaId(),false);
				}
			});
			holder.tvContent.setText(cb.getCommentContent());
			holder.tvContent.setTag(cb);
			holder.tvContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommentBean cb = (CommentBean) v.getTag();
					jump(cb.getType(),cb.getMediaId(),true);
				}
			});
			holder.tvDate.setText(cb.getDateTime());
			return convertView;
		}
		
		/**
		 * Maps the comment's type code to a target screen: "1" news, "2" DirectActivity, "3"
		 * consult, "4" help-centre question, "5" micro paste, "7" fun test. Any other code,
		 * including null, does nothing. isComment matters only for "1"; for example, type "1" with
		 * isComment true opens CommentListActivity with rowId set to id.
		 */
		private void jump(String type,String id,boolean isComment){
			if ("1".equals(type)) {
				if(isComment){
					Intent intent = new Intent(PersonalInfoActivity.this,
							CommentListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("rowId", id);
					bundle.putString("intentType", "新闻");
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					Intent intent = new Intent(PersonalInfoActivity.this, NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("attr", "3");// 跳转到新闻详细页
					bundle.putString("articleid", id);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else if ("2".equals(type)) {
				Intent intent = new Intent(PersonalInfoActivity.this, DirectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("attr", "5");
				bundle.putString("articleid",id );
				intent.putExtras(bundle);
				startActivity(intent);
			} else if ("3".equals(type)) {
				Intent intent = new Intent(PersonalInfoActivity.this,
						ConsultDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("requestId", id);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if ("4".equals(type)) {
				Intent intent = new Intent(PersonalInfoActivity.this,
						HelpCenterDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mode", "5");
				bundle.putString("questionId", id);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if ("5".equals(type)) {
				Intent intent = new Intent(PersonalInfoActivity.this,
						MicroPasteDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("rowId", id);
				// The application's stored longitude and latitude go along as placeX and placeY.
				HZ_DailyqdApplication myApp = (HZ_DailyqdApplication) getApplication();
				double placeX = myApp.longitude;
				double placeY = myApp.latitude;
				bundle.putDouble("placeX", placeX);
				bundle.putDouble("placeY", placeY);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if ("7".equals(type)) {
				Intent intent = new Intent(PersonalInfoActivity.this,
						FunTestDetailActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		}
		
	}
	
	/**
	 * Looks up each row's child views once when the row is inflated, so getView does not repeat
	 * findViewById on recycled rows.
	 */
	static class ViewHolder{
		TextView tvContent;
		TextView tvTitle;
		TextView tvDate;
		Button btnLike;
		public ViewHolder(View view){
			tvContent = (TextView) view.findViewById(R.id.pii_tv_content);
			tvTitle = (TextView) view.findViewById(R.id.pii_tv_title);
			tvDate = (TextView) view.findViewById(R.id.pii_tv_date);
			btnLike = (Button) view.findViewById(R.id.pii_btn_like);
		}
	}
	
}
