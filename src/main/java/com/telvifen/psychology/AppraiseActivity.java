/*
 * Shows a screen for rating an expert's answer to a question and sends the rating to a web
 * service. onCreate reads the user id from shared preferences and the expert and question ids from
 * the intent extras, then loads them into two web service objects. initView binds and styles the
 * widgets, and loadData then fetches the expert's details in the background. Each background call
 * reports back through its own Handler, and both handlers dismiss the one shared progress dialog.
 * A successful submit returns RESULT_OK and closes the screen.
 */
package com.telvifen.psychology;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.usercenter.util.DialogUtil;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.skins.SkinChange;
import com.calbebex.psychology.skins.SkinFactory;
import com.calbebex.psychology.webservice.CreatePsychologicalEavluationWSI;
import com.calbebex.psychology.webservice.ExpertDetailWebServiceInterface;

import java.util.Map;

/**
 * 我要评价界面
 * 
 */
public class AppraiseActivity extends BaseGestureActivity {

	private RelativeLayout rlTitleBar;
	private TextView tvTitle;
	private ImageButton ibtnBack;
	private ImageButton ibtnSubmit;
	private TextView tvExpertName;
	private TextView tvExperience;
	private TextView tvAttestation;
	private TextView tvCommentNum;
	private RadioButton rbGood;
	private RadioButton rbNormal;
	private RadioButton rbSoso;
	private EditText etContent;
	private ToggleButton tglAnon;
	private String userId;// 用户id
	private String expertId;// 专家id
	private String questionId;// 问题id
	/**
	 * Holds whichever progress dialog was shown last, either loading or submitting; both handlers
	 * dismiss it, so it must be assigned before each background call starts.
	 */
	ProgressDialog mProgressDialog;
	ExpertDetailWebServiceInterface expertDetailWSI;
	CreatePsychologicalEavluationWSI submitEvaWSI;

	private TextView tvStarTitle;
	private RatingBar starSpeed;// 回复速度
	private RatingBar starWork;// 回复效果
	private RatingBar starStatus;// 回复态度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appraise_activity);
		// If no "rowId" has been stored, the user id becomes an empty string rather than null.
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		userId = sp.getString("rowId", "");
		expertId = getIntent().getExtras().getString("expertId");
		questionId = getIntent().getExtras().getString("questionId");
		expertDetailWSI = new ExpertDetailWebServiceInterface(this);
		expertDetailWSI.setRowId(expertId);
		submitEvaWSI = new CreatePsychologicalEavluationWSI(this);
		submitEvaWSI.setQuestionId(questionId);
		submitEvaWSI.setExpertId(expertId);
		submitEvaWSI.setUserId(userId);
		// initView must run before loadData, because loadHandler writes into the text views that
		// initView looks up.
		initView();
		loadData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rlTitleBar = (RelativeLayout) findViewById(R.id.psytt_rl_titlebar);
		tvTitle = (TextView) findViewById(R.id.psytt_tv_title);
		tvTitle.setText("我要评价");
		ibtnBack = (ImageButton) findViewById(R.id.psytt_ibtn_back);
		ibtnBack.setVisibility(View.VISIBLE);
		ibtnSubmit = (ImageButton) findViewById(R.id.psytt_ibtn_right);
		ibtnSubmit.setVisibility(View.VISIBLE);
		// 设置皮肤
		SkinChange skin = SkinFactory.getCurrentSkin(AppraiseActivity.this);
		rlTitleBar.setBackgroundColor(skin.getTitleBarColor());
		tvTitle.setTextColor(skin.getTitleTextColor());
		ibtnBack.setImageResource(skin.getBackButtonImageResource());
		ibtnSubmit.setImageResource(skin.getSubmitButtonImageResource());

		tvExpertName = (TextView) findViewById(R.id.appraise_tv_expertName);
		tvExperience = (TextView) findViewById(R.id.appraise_tv_experience);
		tvAttestation = (TextView) findViewById(R.id.appraise_tv_attestation);
		tvCommentNum = (TextView) findViewById(R.id.appraise_tv_commentNumber);

		rbGood = (RadioButton) findViewById(R.id.appraise_rb_good);
		rbNormal = (RadioButton) findViewById(R.id.appraise_rb_middle);
		rbSoso = (RadioButton) findViewById(R.id.appraise_rb_soso);

		etContent = (EditText) findViewById(R.id.appraise_et_content);

		tglAnon = (ToggleButton) findViewById(R.id.appraise_tgl_ishidden);
		// Colours only the two characters of "匿名" inside the toggle's on and off labels. Both
		// labels must contain that word: indexOf would return -1, and setSpan does not accept a
		// negative start.
		SpannableStringBuilder builder = new SpannableStringBuilder(tglAnon.getTextOn());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#e33125"));
		int start = tglAnon.getTextOn().toString().indexOf("匿名");
		builder.setSpan(redSpan, start, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tglAnon.setTextOn(builder);
		builder = new SpannableStringBuilder(tglAnon.getTextOff());
		ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
		start = tglAnon.getTextOff().toString().indexOf("匿名");
		builder.setSpan(blackSpan, start, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tglAnon.setTextOff(builder);
		// Shows the off label at once, because setTextOff alone does not change the text already
		// on screen.
		tglAnon.setText(builder);

		tvStarTitle = (TextView) findViewById(R.id.starview_title);
		tvStarTitle.setText("给专家评分");
		starSpeed = (RatingBar) findViewById(R.id.star_replayspeed);
		starWork = (RatingBar) findViewById(R.id.star_consultWork);
		starStatus = (RatingBar) findViewById(R.id.star_consultstate);

	}

	/**
	 * The result comes back in loadHandler; the dialog shown here cannot be cancelled and stays
	 * until that handler runs.
	 */
	private void loadData() {
		mProgressDialog = DialogUtil.showProgressDialog(this, "正在加载", false);
		expertDetailWSI.doConnectInBackground(loadHandler);
	}

	/**
	 * 提交按钮点击事件
	 * 
	 * @param view
	 */
	public void submitAction(View view) {
		// 判断提交的内容是否合法
		if (etContent.getText().toString().trim().equals("")) {
			DialogUtil.showToast(AppraiseActivity.this, "请填写评价内容");
		} else {
			mProgressDialog = DialogUtil.showProgressDialog(this, "正在提交", false);
			submitEvaWSI.setEavluationContent(etContent.getText().toString());
			// The flag is inverted: when the toggle is checked the value is "0", and when it is
			// unchecked the value is "1".
			submitEvaWSI.setIsHidden(tglAnon.isChecked() ? "0" : "1");
			// Each rating is sent as the bar's integer progress written as a string, so a bar at
			// progress 4 sends "4".
			submitEvaWSI.setReplySpeed(starSpeed.getProgress() + "");
			submitEvaWSI.setReplyResult(starWork.getProgress() + "");
			submitEvaWSI.setReplyAttibute(starStatus.getProgress() + "");
			// Defaults to "0" so that a value is still sent when no radio button is checked.
			// Otherwise the checked button overrides it: good gives "0", middle gives "1" and soso
			// gives "2".
			submitEvaWSI.setEavluation("0");
			if (rbGood.isChecked()) {
				submitEvaWSI.setEavluation("0");
			} else if (rbNormal.isChecked()) {
				submitEvaWSI.setEavluation("1");
			} else if (rbSoso.isChecked()) {
				submitEvaWSI.setEavluation("2");
			}
			submitEvaWSI.doConnectInBackground(submitHandler);
		}
	}

	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			mProgressDialog.dismiss();
			// A what value of 100 means success. Any other value shows the network error toast,
			// and the expert fields stay empty.
			if (msg.what == 100) {
				// Fills the header from the map keys "expertName", "experienceYear",
				// "certificationNum" and "evaluationCount"; a missing key gives null text.
				Map<String, String> map = expertDetailWSI.getExpertMap();
				tvExpertName.setText(map.get("expertName"));
				tvExperience.setText((map.get("experienceYear")));
				tvAttestation.setText(map.get("certificationNum"));
				tvCommentNum.setText(map.get("evaluationCount"));
			} else {
				DialogUtil.showToast(AppraiseActivity.this, "网络异常，请检查网络连接");
			}
		}
	};

	Handler submitHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			mProgressDialog.dismiss();
			if (msg.what == 100) {
				DialogUtil.showToast(AppraiseActivity.this, "提交成功");
				// Sets RESULT_OK before finish so that the launching activity receives the success
				// result.
				setResult(RESULT_OK);
				finish();
			} else {
				DialogUtil.showToast(AppraiseActivity.this, "网络异常，请检查网络连接");
			}
		}
	};
}
