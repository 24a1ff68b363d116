/*
 * Shows one expert's profile, fetched in the background by ExpertDetailWebServiceInterface for the
 * expertId in the launching intent. The handler copies fields from the returned map into the
 * views, keeps the expert's name, user id and map, and then sets loaded. The message, consult and
 * comment actions do nothing until loaded is true, so they never run with those fields unset. The
 * comment action hands the expertId and evaluationCount on to EvaluateListActivity.
 */
package com.telvifen.psychology;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.qingdaopaper.util.AsyncImageView;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.NewMessageActivity;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.skins.SkinChange;
import com.calbebex.psychology.skins.SkinFactory;
import com.calbebex.psychology.webservice.ExpertDetailWebServiceInterface;

import java.util.Map;

public class ExpertDetailActivity extends BaseGestureActivity {
	private TextView tvExpertName;
	private TextView tvTime;
	private TextView tvCommentNum;
	private WebView expertContent;
	private AsyncImageView expertContentImg;
	private TextView tvAddress;
	private TextView tvAuth;
	private TextView tvTitle;
	private ImageButton btnBack;
	private String expertId;
	private ExpertDetailWebServiceInterface expertWSI;
	Map<String, String> expertDetailMap;
	/**
	 * Set only after a successful response; it gates msgAction, consultAction and commentAction.
	 */
	private boolean loaded = false;
	private String expertName;
	private RelativeLayout reLayout;
	private Intent intent;
	private String expertUserId;
	private OnLoadingView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_detail_activity);
		initView();
		// initView must run first, since initData shows loadingView, which initView looks up.
		initData();
	}

	public void initView() {
		reLayout = (RelativeLayout) findViewById(R.id.psytt_rl_titlebar);
		SkinChange skin = SkinFactory.getCurrentSkin(this);
		reLayout.setBackgroundColor(skin.getTitleBarColor());
		loadingView = (OnLoadingView) findViewById(R.id.loadingView);
		loadingView.setOnReloadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reload repeats the whole request with a new service object.
				initData();
			}
		});
		tvTitle = (TextView) findViewById(R.id.psytt_tv_title);
		tvTitle.setText("专家介绍");
		tvTitle.setTextColor(SkinFactory.getCurrentSkin(this)
				.getTitleTextColor());
		btnBack = (ImageButton) findViewById(R.id.psytt_ibtn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setImageResource(SkinFactory.getCurrentSkin(this)
				.getBackButtonImageResource());
		tvExpertName = (TextView) findViewById(R.id.tvExpertName);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvAuth = (TextView) findViewById(R.id.tvAuth);
		tvCommentNum = (TextView) findViewById(R.id.tvCommentNum);
		expertContent = (WebView) findViewById(R.id.expertDetail);
		expertContent.getSettings().setDefaultTextEncodingName("UTF-8");
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		expertContentImg = (AsyncImageView) findViewById(R.id.imgExpertIcon);
	}

	public void initData() {
		loadingView.showOnloading();
		// The id is read again from the intent on each call, so a reload asks for the same expert.
		expertId = getIntent().getStringExtra("expertId");
		// A fresh service is made per request, and the handler reads the map from whichever one
		// expertWSI holds at that moment.
		expertWSI = new ExpertDetailWebServiceInterface(this);
		expertWSI.setRowId(expertId);
		expertWSI.doConnectInBackground(handler);
	}

	public void backAction(View view) {
		this.finish();
	}

	public void msgAction(View view) {
		// Login is decided by Common.getLoginState on the "rowId" stored in the private "userinfo"
		// preferences, which is "" when absent. A user who fails the check gets the login dialog
		// instead of the message screen.
		if (loaded) {
			SharedPreferences sharedPreferences = getSharedPreferences(
					"userinfo", Context.MODE_PRIVATE);
			String userId = sharedPreferences.getString("rowId", "");
			if (!Common.getLoginState(userId)) {
				LoginDialog ld = new LoginDialog(ExpertDetailActivity.this, 0);
				ld.show();
			} else {
				Bundle bundle = new Bundle();
				intent = new Intent();
				bundle.putString("toUserName", expertName);
				bundle.putString("toUserId", expertUserId);
				intent.putExtras(bundle);
				// 给消息界面传递参数
				intent.setClass(this, NewMessageActivity.class); // 跳转到消息界面
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in,
						R.anim.activity_out);
			}
		}
	}

	public void consultAction(View view) {
		if (loaded) {
			intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("expertName", expertName);
			bundle.putString("expertId", expertId);
			intent.putExtras(bundle);
			intent.setClass(this, PsyConsultActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in,
					R.anim.activity_out);
		}
	}

	public void commentAction(View view) {
		if (loaded) {
			intent = new Intent();
			intent.setClass(this, EvaluateListActivity.class);
			intent.putExtra("expertId", expertId);
			// evaluationCount from the detail response becomes the "count" extra, which
			// EvaluateListActivity shows in its title.
			intent.putExtra("count", expertDetailMap.get("evaluationCount"));
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in,
					R.anim.activity_out);
		}
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A what code of 100 fills the page and -1 shows the error view; any other code is
			// ignored.
			switch (msg.what) {
			case 100:
				loadingView.hide();
				expertDetailMap = expertWSI.getExpertMap();
				expertName = expertDetailMap.get("expertName");
				tvAddress.setText("地址: " + expertDetailMap.get("address"));
				tvAuth.setText(expertDetailMap.get("certificationNum")
						+ "项从业认证");
				tvCommentNum.setText(expertDetailMap.get("evaluationCount")
						+ "条评价");
				// The introduction is rendered as HTML in UTF-8 with no base URL.
				expertContent.loadDataWithBaseURL(null,
						expertDetailMap.get("introduction"), "text/html",
						"UTF-8", null);
				tvExpertName.setText(expertDetailMap.get("expertName"));
				tvTime.setText(expertDetailMap.get("experienceYear") + "年从业经验");
				expertContentImg.asyncLoadBitmapFromUrl(
						expertDetailMap.get("expertContentImg"), null);
				expertUserId = expertDetailMap.get("userId");
				// Set last, after expertDetailMap, expertName and expertUserId are assigned,
				// because the action methods read those fields.
				loaded = true;
				break;
			case -1:
				loadingView.showError();
				break;
			}
		};
	};
}
