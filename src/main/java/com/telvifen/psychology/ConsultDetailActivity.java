/*
 * Shows the detail screen for one consultation. onCreate reads the user id from the "userinfo"
 * preferences and the question id from the intent, configures the detail, collect and
 * cancel-collect requests, binds the views in initView, then starts the load. Each background
 * request reports back by posting a message to a Handler, keyed by msg.what. On 1000,
 * loadingHandler calls updateView, which copies consultDetail.getConsult() into consult and fills
 * the views. The share, comment-list and expert-icon actions all read consult, so they rely on
 * that load having finished.
 */
package com.telvifen.psychology;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.bean.Consult;
import com.telvifen.comment.CommentListActivity;
import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.CommentDialog;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.ImageHintUtil;
import com.telvifen.qingdaopaper.util.ThirdShare;
import com.telvifen.qingdaopaper.view.BottomBarView;
import com.telvifen.qingdaopaper.view.Consult_itemView;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.qingdaopaper.view.ZanView;
import com.telvifen.usercenter.util.DialogUtil;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.AddAgree;
import com.calbebex.psychology.webservice.CancelCollection;
import com.calbebex.psychology.webservice.Collect;
import com.calbebex.psychology.webservice.Comment;
import com.calbebex.psychology.webservice.GetConsultDetail;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.Log;

/**
 * 问询详情
 *
 */
@SuppressLint("HandlerLeak")
public class ConsultDetailActivity extends BaseGestureActivity {
	/**
	 * Both runs the detail request and holds the loaded Consult; the collect handlers read and
	 * write its collected flag.
	 */
	private GetConsultDetail consultDetail;// 数据类

	/**
	 * Assigned only in updateView, so it stays null until the first successful load.
	 */
	Consult consult;// 问询对象

	private TextView ownerNameTextView;// 作者名

	private TextView createDateTextView;// 创建时间

	private TextView consultContentTextView;// 问询内容

	private TextView titleView;// 问询标题

	private AsyncCircleImageVIew ownerIcon;// 作者图标

	private BottomBarView bottomBarView;

	private Consult_itemView itemView;

	private Button btnZan;

	private ZanView zanView;

	private ImageView sinaBtn; // 新浪微博分享按钮

	private CheckBox cbCollect;

	private View bgView;

	private SharedPreferences share;

	/**
	 * Taken from the "requestId" extra and used as the question id by the detail, collect, cancel
	 * and comment requests.
	 */
	private String rowId = "";// 问题id

	/**
	 * Read from the preference key "rowId"; it is empty when no login is stored. The collect click
	 * reads it again, so a login made later on this screen takes effect.
	 */
	private String userId = "";// 用户id

	/**
	 * Set to true by zanAction before its request is sent, so that the shared handler treats the
	 * reply with code 100 as a like result.
	 */
	private boolean zan = false;// 是否赞

	private String imgUrl = "";// 分享图标连接

	private String consultUrl;

	private OnLoadingView loadingView;

	private Collect collect;

	private CancelCollection cancelCollection;

	/**
	 * Code 103 means the collect succeeded: a hint is shown and the model is marked collected, and
	 * any other code shows a network-error toast. Either way the checkbox is reset from the model,
	 * which undoes its own toggle when the request fails.
	 */
	Handler collectHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 103) {
				ImageHintUtil ihu = new ImageHintUtil();
				ihu.showHintWindow(ConsultDetailActivity.this, bgView);
				consultDetail.getConsult().setCollected(true);
			} else {
				DialogUtil.showToast(ConsultDetailActivity.this,
						"网络异常，请检查网络连接");
			}
			cbCollect.setChecked(consultDetail.getConsult().isCollected());
		};
	};

	/**
	 * Mirrors collectHandler, but on 103 it shows the cancel hint and clears the collected flag.
	 */
	Handler cancelCollectHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 103) {
				ImageHintUtil ihu = new ImageHintUtil();
				ihu.showHintCancelWindow(ConsultDetailActivity.this, bgView);
				consultDetail.getConsult().setCollected(false);
			} else {
				DialogUtil.showToast(ConsultDetailActivity.this,
						"网络异常，请检查网络连接");
			}
			cbCollect.setChecked(consultDetail.getConsult().isCollected());
		};
	};

	private ProgressDialog mProgressDialog;

	private CommentDialog cDialog;// 评论框

	private Comment comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_detail_activity);
		share = getSharedPreferences("userinfo", MODE_PRIVATE);
		userId = share.getString("rowId", "");

		Intent intent = getIntent();
		rowId = intent.getStringExtra("requestId");
		imgUrl = intent.getStringExtra("imgUrl");

		// The request objects get their ids once here; the collect click refreshes only the user
		// id.
		collect = new Collect(this);
		collect.setRowId(rowId);
		collect.setUserId(userId);
		collect.setType("8");

		cancelCollection = new CancelCollection(this);
		cancelCollection.setArticleId(rowId);
		cancelCollection.setUserId(userId);

		consultDetail = new GetConsultDetail(this);
		consultDetail.setRowId(rowId);
		consultDetail.setUserId(userId);
		// initView has to run first, because GetConsultDetail uses loadingView.
		initView();
		GetConsultDetail();
	}

	private void initView() {
		consultUrl = "http://client.newspaper.example/newspaper/psychological/psychologicalShareAction!psychologicalShare.action?id="
				+ rowId;
		bgView = super.findViewById(R.id.bgView);
		loadingView = (OnLoadingView) findViewById(R.id.loadingView);
		// The reload button repeats the same detail request.
		loadingView.setOnReloadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetConsultDetail();
			}
		});

		sinaBtn = (ImageView) super.findViewById(R.id.newdetail_sina);
		sinaBtn.setVisibility(View.GONE);

		ownerNameTextView = (TextView) super
				.findViewById(R.id.psyconult_detail_name);
		createDateTextView = (TextView) super
				.findViewById(R.id.psyconult_detail_date);
		titleView = (TextView) super.findViewById(R.id.psyconult_detail_title);
		consultContentTextView = (TextView) super
				.findViewById(R.id.psyconult_detail_content);
		ownerIcon = (AsyncCircleImageVIew) super
				.findViewById(R.id.psyconult_detail_icon);

		bottomBarView = (BottomBarView) super
				.findViewById(R.id.psyconult_detail_bottomBar);

		itemView = (Consult_itemView) findViewById(R.id.psyconult_detail_replay);

		zanView = (ZanView) findViewById(R.id.psyconult_detail_share);
		btnZan = (Button) zanView.findViewById(R.id.newdetail_zanBtn);
		// Both views share the onClickImpl dispatch, so bottom-bar taps and the like button all go
		// through one id switch.
		bottomBarView.setOnBottomClickListener(new onClickImpl());
		zanView.setOnBottomClickListener(new onClickImpl());
		lvVoice = (ListView) findViewById(R.id.psyconult_lv_voice);
		cbCollect = (CheckBox) findViewById(R.id.bottom_collect);
		cbCollect.setVisibility(View.VISIBLE);
	}

	/**
	 * Stops the voice adapter before finishing, as onBackPressed and the bottom-bar back button
	 * also do.
	 */
	public void backAction(View view) {
		if (voiceAdapter != null) {
			voiceAdapter.stop();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		if (voiceAdapter != null) {
			voiceAdapter.stop();
		}
		super.onBackPressed();
	}

	/**
	 * Chooses cancel or collect from the model's collected flag, not from the checkbox, and the
	 * matching handler receives the result.
	 */
	private void collectAction() {
		if (consultDetail.getConsult().isCollected()) {
			cancelCollection.doConnectInBackground(cancelCollectHandler);
		} else {
			collect.doConnectInBackground(collectHandler);
		}
	}

	private void commentAction() {
		cDialog = new CommentDialog(this, cListener);
		cDialog.show();
	}

	/**
	 * The progress dialog shown here is dismissed by the shared handler when any message arrives.
	 * The image list, reply id and IP are sent as empty strings.
	 */
	private void submitComment(String commentString) {
		mProgressDialog = ProgressDialog.show(this, "请稍候...", "正在加载网络");
		comment = new Comment(this);
		comment.setImgList("");
		comment.setReplyContent(commentString);
		comment.setReplyId("");
		comment.setReplyType("0");// 0表示 评论
		comment.setRowId(rowId);
		comment.setUserId(userId);
		comment.setUserIp("");
		comment.doConnectInBackground(handler);

	}

	/**
	 * Passes the comment list the id, title, count and date. A title that is the literal string
	 * "null" is replaced with "无标题".
	 */
	private void commentListAction() {
		Intent intent = new Intent();
		intent.setClass(this, CommentListActivity.class);
		intent.putExtra("intentType", "心理");
		intent.putExtra("rowId", consult.getId());
		String title = consult.getTitle();
		if (title.equals("null") || title == null) {
			title = "无标题";
		}
		intent.putExtra("title", title);
		intent.putExtra("commentNum", consult.getCommentNumber());
		intent.putExtra("createDate", consult.getDate());
		startActivity(intent);
	}

	public void shareAction() {
		ThirdShare shares = new ThirdShare(this);
		shares.hideSina();
		shares.showShowWindow(bgView);
	}

	/**
	 * Sends the current zanType and then flips it, so the first tap sends "1" and leaves "0".
	 * After a 100 reply the handler disables the button.
	 */
	public void zanAction() {
		zan = true;
		AddAgree addAgree = new AddAgree(this);
		addAgree.setGoodNum(zanType);
		addAgree.setRowId(rowId);
		addAgree.doConnectInBackground(handler);
		if ("1".equals(zanType)) {
			zanType = "0";
		} else {
			zanType = "1";
		}
	}

	/**
	 * 1000 means the detail loaded; any other code switches the loading view to its error state.
	 */
	private Handler loadingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				loadingView.hide();
				updateView();
				break;

			default:
				loadingView.showError();
				break;
			}
		}
	};
	
	/**
	 * 快速分享按钮
	 * @param view
	 */
	public void shareQuick(View view){
		// The tag is a String holding a digit; for example, "3" leads to shareByTag(3).
		String tag=(String) view.getTag();
		int position=Integer.parseInt(tag);
		shareByTag(position);
	}
	
	/**
	 * 第三方内部分享按钮
	 * @param view
	 */
	public void thirdShareAction(View view){
		// The tag here is an Integer shifted up by one, so 0 becomes 1, and these buttons never
		// reach tag 0.
		int tag=(Integer) view.getTag()+1;
		shareByTag(tag);
	}

	/**
	 * 分享UI部分
	 * @param tag
	 */
	private void shareByTag(int tag) {
		ThirdShare shares = new ThirdShare(this);
		if(tag==0){
			shares.shareToSina(this, snsPostListener, consultUrl, consult.getTitle(), consult.getContent());
		}else if (tag==1) {
			shares.sharetoQQ(this, snsPostListener, consultUrl, consult.getTitle(), consult.getContent());
		}else if (tag==2) {
			shares.shareToWeixinCircle(this, snsPostListener, consultUrl, consult.getTitle(), consult.getContent());
		}else if (tag==3) {
			shares.shareToWeiXin(this, snsPostListener, consultUrl, consult.getTitle(), consult.getContent());
		}else if (tag==4) {
			shares.shareToZone(this, snsPostListener, consultUrl, consult.getTitle(), consult.getContent());
		}
	}

	/**
	 * Shows the loading state and sends the result to loadingHandler.
	 */
	private void GetConsultDetail() {
		loadingView.showOnloading();
		consultDetail.doConnectInBackground(loadingHandler);
	}

	/**
	 * Empty strings and the literal "null" show as blank for the title and content, and as "0" for
	 * the like count. The bottom bar gets "-1" in place of the comment count unless
	 * ifOverBaseReplyNum is "1".
	 */
	private void updateView() {
		consult = consultDetail.getConsult();
		ownerIcon.asyncLoadBitmapFromUrl(consult.getOwnerImg(), "");
		ownerNameTextView.setText(consult.getName());
		String content = consult.getTitle();
		if (content.equals("null") || content.equals("")) {
			content = "";
		}
		titleView.setText(content);
		createDateTextView.setText(consult.getDate());
		if (consult.getIfOverBaseReplyNum().equals("1")) {
			bottomBarView.updateView(consult.getCommentNumber(),
					consult.getIsCollect());
		} else {
			bottomBarView.updateView("-1", consult.getIsCollect());
		}
		String consultConsult = consult.getContent();
		if (consultConsult.equals("null") || consultConsult.equals("")) {
			consultConsult = "";
		}
		consultContentTextView.setText(consultConsult);
		itemView.updateView(consult.getExpertImg(), consult.getReplayContent(),
				consult.getExpertName(), consult.getReplayDate());

		zanNum = consult.getZanNumber();
		if (zanNum.equals("null") || zanNum.equals("")) {
			zanNum = "0";
		}
		zanView.updateView(zanNum);
		// Each load builds a new VoiceAdapter, and the list height is set after the adapter is
		// attached.
		voiceAdapter = new VoiceAdapter(ConsultDetailActivity.this, consultDetail
				.getConsult().getVoices());
		lvVoice.setAdapter(voiceAdapter);
		Common.setListViewHeightBasedOnChildren(lvVoice);
		// The checked state is set before the click listener is attached, and any change listener
		// is cleared.
		cbCollect.setChecked(consultDetail.getConsult().isCollected());
		cbCollect.setOnCheckedChangeListener(null);
		cbCollect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user id is read again on each click. With no user the login dialog opens and
				// the box is unchecked; otherwise the collect or cancel request is sent.
				userId = share.getString("rowId", "");
				collect.setUserId(userId);
				cancelCollection.setUserId(userId);
				if(userId.equals("")||userId.equals("null")||userId==null){
					LoginDialog dialog=new LoginDialog(ConsultDetailActivity.this,0);
					dialog.show();
					cbCollect.setChecked(false);
				}else {
					collectAction();
				}
			}
		});
	}

	private CommentDialog.CommentClickListener cListener = new CommentDialog.CommentClickListener() {

		@Override
		public void submitAction(String commentString) {

			submitComment(commentString);
		}
	};

	private ListView lvVoice;

	private VoiceAdapter voiceAdapter;

	private String zanType = "1";// 赞

	private String zanNum;

	private int commentsAdded = 0;// 本页已提交的评论数

	/**
	 * Dispatches on the clicked view's id; ids that match nothing are ignored.
	 */
	public class onClickImpl implements BottomBarView.bottomBarClickListener {

		@Override
		public void onClick(View view) {
			int vId = view.getId();
			if (vId == R.id.bottom_goBack) {
				if (voiceAdapter != null) {
					voiceAdapter.stop();
				}
				finish();
			} else if (vId == R.id.bottom_collect) {
				collectAction();
			} else if (vId == R.id.bottom_comment) {
				commentAction();
			} else if (vId == R.id.bottom_commentlist) {
				commentListAction();
			} else if (vId == R.id.bottom_share) {
				shareAction();
			} else if (vId == R.id.newdetail_zanBtn) {
				zanAction();
			}
		}
	}

	/**
	 * onStart shows a wait toast, and the completion callback does nothing.
	 */
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			Toast.makeText(ConsultDetailActivity.this, "请稍候...",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {

		}
	};

	/**
	 * The progress dialog is dismissed first, whatever the message code.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			switch (msg.what) {

			case 1000:
				Log.e("此处", "此处");
				updateView();
				break;

			// 101 means the comment was posted; the input dialog is closed and the count is
			// raised.
			case 101:
				if (cDialog != null) {
					cDialog.dismiss();
				}
				Toast.makeText(ConsultDetailActivity.this, "评论成功",
						Toast.LENGTH_SHORT).show();
				// The count shown is the loaded count plus the comments sent from this screen, so
				// "4" becomes "5", then "6". The loaded value must be a decimal string, or parseInt
				// throws.
				int commentNumber = Integer
						.parseInt(consult.getCommentNumber()) + (++commentsAdded);
				// Uses the same "-1" rule as updateView.
				if (consult.getIfOverBaseReplyNum().equals("1")) {
					bottomBarView.updateView(commentNumber + "",
							consult.getIsCollect());
				} else {
					bottomBarView.updateView("-1", consult.getIsCollect());
				}
				break;
			case 100:
				// With zan false, a 100 reply refreshes the whole view. Otherwise the loaded count
				// plus one is shown, so "7" becomes "8" and a missing count becomes "1". The
				// button is then disabled.
				if (!zan) {
					updateView();
				} else {
					btnZan.setSelected(true);
					String zanNumber = consult.getZanNumber();
					if (zanNumber == null || zanNumber.equals("")
							|| zanNumber.equals("null")) {
						zanNumber = "0";
					}
					zanView.updateView(Integer.valueOf(zanNumber) + 1 + "");
					btnZan.setEnabled(false);
					zan = true;
				}
				break;
			// 103 here marks the bottom bar's collect button as checked.
			case 103: {
				ImageHintUtil util = new ImageHintUtil();
				util.showHintWindow(ConsultDetailActivity.this, bgView);
				bottomBarView.getCollectBtn().setChecked(true);
				break;
			}
			case -1:
				Toast.makeText(ConsultDetailActivity.this, "数据异常，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 头像可点击
	 * 
	 * @param view
	 */
	public void clickIcon(View view) {
		// Opens the expert's detail screen, using the expert id from the loaded consult.
		Intent intent = new Intent();
		intent.setClass(this, ExpertDetailActivity.class);
		intent.putExtra("expertId", consult.getExpertId());
		startActivity(intent);
	}

}
