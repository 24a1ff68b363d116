/*
 * Shows the details of one question and its reply. onCreate reads the question id from the
 * launching intent and the user id from the "userinfo" preferences, and gives both to a
 * GetHelpCenterListWSI object. It then builds the views hidden and starts a background request.
 * The handler receives the result: on success fillView reads every field back from that same
 * service object, and on failure it shows an error state whose reload button starts the request
 * again.
 */
package com.telvifen.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.helpcenter.PicGridAdapter;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.view.MyGridView;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.skins.SkinChange;
import com.calbebex.psychology.skins.SkinFactory;
import com.calbebex.psychology.webservice.GetHelpCenterListWSI;

/**
 * 我的咨询详细页面
 */
public class MyAskDetailActivity extends BaseGestureActivity {

	private OnLoadingView onLoadingView;
	private RelativeLayout rlTitleBar;
	private TextView tvTitle;
	private ImageButton ibtnBack;

	private LinearLayout llContent;
	private TextView tvName;
	private TextView tvDate;
	private TextView tvContent;
	private AsyncCircleImageVIew acivIcon;
	private MyGridView gvPhotos;
	private LinearLayout llReply;
	private TextView tvReplyContent;
	private TextView tvReplyDate;

	private PicGridAdapter photoAdapter;

	/**
	 * Both ids are set on the service once in onCreate and never changed, so every reload asks for
	 * the same question.
	 */
	private String questionId;
	private String userId;

	GetHelpCenterListWSI getHelpCenterListWSI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ask_detail_activity);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		questionId = bundle.getString("questionId");

		SharedPreferences preferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// A missing "rowId" gives an empty string, not null.
		userId = preferences.getString("rowId", "");

		getHelpCenterListWSI = new GetHelpCenterListWSI(this);
		getHelpCenterListWSI.setUserId(userId);
		getHelpCenterListWSI.setQuestionId(questionId);

		// initView must run before loadData, because loadData calls showOnloading on the view that
		// initView looks up.
		initView();
		loadData();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		onLoadingView = (OnLoadingView) findViewById(R.id.onLoadingView);
		onLoadingView.setOnReloadClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});

		rlTitleBar = (RelativeLayout) findViewById(R.id.psytt_rl_titlebar);
		tvTitle = (TextView) findViewById(R.id.psytt_tv_title);
		tvTitle.setText("我的咨询");
		ibtnBack = (ImageButton) findViewById(R.id.psytt_ibtn_back);
		ibtnBack.setVisibility(View.VISIBLE);
		// 皮肤
		SkinChange skin = SkinFactory.getCurrentSkin(this);
		rlTitleBar.setBackgroundColor(skin.getTitleBarColor());
		tvTitle.setTextColor(skin.getTitleTextColor());
		ibtnBack.setImageResource(skin.getBackButtonImageResource());

		llContent = (LinearLayout) findViewById(R.id.mada_ll_content);
		tvName = (TextView) findViewById(R.id.mada_tv_name);
		tvDate = (TextView) findViewById(R.id.mada_tv_date);
		tvContent = (TextView) findViewById(R.id.mada_tv_content);
		acivIcon = (AsyncCircleImageVIew) findViewById(R.id.mada_aciv_icon);
		gvPhotos = (MyGridView) findViewById(R.id.mada_gv_photos);

		llReply = (LinearLayout) findViewById(R.id.mada_ll_replay);
		tvReplyContent = (TextView) findViewById(R.id.mada_tv_replyContent);
		tvReplyDate = (TextView) findViewById(R.id.mada_tv_replyDate);

		// Both blocks stay hidden until a request succeeds. The reply block stays hidden after
		// that too, unless the service reports a reply.
		llContent.setVisibility(View.GONE);
		llReply.setVisibility(View.GONE);
	}

	/**
	 * The result does not come back from this call. It arrives later in handleMessage, which
	 * either fills the view or shows the error state whose reload button calls this method again.
	 */
	private void loadData() {
		onLoadingView.showOnloading();

		getHelpCenterListWSI.doConnectInBackground(handler);
	}

	/**
	 * Every value comes from the getters of the service object filled by the finished request. A
	 * new PicGridAdapter is built on each call, so a reload replaces the photo grid instead of
	 * adding to it.
	 */
	private void fillView() {
		llContent.setVisibility(View.VISIBLE);
		tvName.setText(getHelpCenterListWSI.getName());
		tvDate.setText(getHelpCenterListWSI.getDate());
		tvContent.setText(getHelpCenterListWSI.getContent());

		acivIcon.asyncLoadBitmapFromUrl(getHelpCenterListWSI.getUserImg(), "");

		photoAdapter = new PicGridAdapter(this, getHelpCenterListWSI
				.getMediaList());
		gvPhotos.setAdapter(photoAdapter);

		if (getHelpCenterListWSI.isReply()) {
			llReply.setVisibility(View.VISIBLE);
			tvReplyContent.setText(getHelpCenterListWSI.getReplyContent());
			// 隐藏显示时间
			tvReplyDate.setVisibility(View.GONE);
		}

		onLoadingView.hide();
	}

	public void backAction(View view) {
		finish();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// 100 is the only code treated as success; any other value shows the error state.
			if (msg.what == 100) {
				fillView();
			} else {
				onLoadingView.showError();
			}

		}
	};
}
