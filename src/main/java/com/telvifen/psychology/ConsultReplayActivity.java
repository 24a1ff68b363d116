/*
 * Shows one psychological consultation and, depending on the user's role, lets an expert write a
 * reply or lets a regular user open the appraisal screen. onCreate reads the question id from the
 * intent extras and the user's id, name and expert flag from the "userinfo" preferences,
 * configures both web-service wrappers, then builds the views and loads data. loadData runs the
 * detail request in the background, and handler's message code picks between filling the page, a
 * pending-review notice and the error view. submitAction sends the typed reply through the second
 * wrapper, and replyHandler closes the screen with RESULT_OK on success.
 */
package com.telvifen.psychology;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.bean.ConsultReply;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.util.DialogUtil;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.skins.SkinChange;
import com.calbebex.psychology.skins.SkinFactory;
import com.calbebex.psychology.webservice.CreatePsychologicalAnswerWSI;
import com.calbebex.psychology.webservice.GetPsychologicalRequestDetailWSI;

public class ConsultReplayActivity extends BaseGestureActivity {
	private LinearLayout llReply;//回复页面
	GetPsychologicalRequestDetailWSI getPsychologicalRequestDetailWSI;
	CreatePsychologicalAnswerWSI createPsychologicalAnswerWSI; 
	private RelativeLayout rlTitleBar;
	private ImageButton ibtnBack;
	private ImageButton ibtnSubmit;
	private TextView tvTitle;
	private VoiceAdapter adapter;

	private AsyncCircleImageVIew acivIcon;
	private TextView tvName;
	private TextView tvDate;
	private TextView tvContent;
	private ListView lvVoice;
	
	private LinearLayout llIreplay;
	private EditText etReplay;
	
	private RatingBar rbStarSpeed;
	private RatingBar rbStarWork;
	private RatingBar rbStarState;
	
	private LinearLayout llStars;//评价的星星布局，只有普通用户显示
	
	OnLoadingView onLoadingView;
	/**
	 * Id of the consultation on screen; it serves as the row id of the detail request and as the
	 * question id of the reply.
	 */
	private String rowId;

	private boolean isExpert;//是否是专家
	
	private AsyncCircleImageVIew acivReplayIcon;
	private TextView tvReplayName;
	private TextView tvReplayDate;
	private TextView tvReplayContent;
	
	private LinearLayout llEvalucate;
	private ImageView ivEvaIcon;
	private TextView tvEvaDate;
	private TextView tvEvaContent;
	private Button btnEvalucate;
	
	/**
	 * Logged-in user's id, or an empty string when preferences hold none; it becomes the expert id
	 * of a reply and is compared with the asker's id in fillView.
	 */
	private String userId;
	private String userName;//当前用户的名字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_replay_activity);
		
		// The launching intent must carry extras, because getExtras() is dereferenced without a
		// null check.
		rowId = getIntent().getExtras().getString("rowId");
		//读取用户信息
		SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		userId = sp.getString("rowId", "");
		userName = sp.getString("loginUseranme", "");
		isExpert = sp.getBoolean("isExpert", false);//判断是否是专家
		Log.d("debug", "rowId:"+rowId);
		
		getPsychologicalRequestDetailWSI = new GetPsychologicalRequestDetailWSI(this);
		getPsychologicalRequestDetailWSI.setRowId(rowId);
		
		createPsychologicalAnswerWSI =new CreatePsychologicalAnswerWSI(this);
		// Only the expert and question ids are set here; submitAction adds the reply text later,
		// so the same wrapper instance serves every submit.
		createPsychologicalAnswerWSI.setExpertId(userId);
		createPsychologicalAnswerWSI.setQuestionId(rowId);
		
		// initView has to run first, since loadData calls onLoadingView and the handlers write to
		// the views it looks up.
		initView();
		loadData();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 is the request code used when opening AppraiseActivity, so a successful appraisal
		// reloads the detail and the new evaluation section appears.
		if(requestCode==1001&&resultCode==RESULT_OK){
			loadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void initView(){
		onLoadingView = (OnLoadingView) findViewById(R.id.onLoadingView);
		onLoadingView.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConsultReplayActivity.this.loadData();
			}
		});
		
		tvTitle = (TextView)findViewById(R.id.psytt_tv_title);
		tvTitle.setText("咨询回复");
		
		rlTitleBar = (RelativeLayout)findViewById(R.id.psytt_rl_titlebar);
		ibtnBack = (ImageButton)findViewById(R.id.psytt_ibtn_back);
		ibtnBack.setVisibility(View.VISIBLE);
		ibtnSubmit= (ImageButton)findViewById(R.id.psytt_ibtn_right);
		
		SkinChange skin = SkinFactory.getCurrentSkin(this);
		tvTitle.setTextColor(skin.getTitleTextColor());
		ibtnBack.setImageResource(skin.getBackButtonImageResource());
		ibtnSubmit.setImageResource(skin.getSubmitButtonImageResource());
		rlTitleBar.setBackgroundColor(skin.getTitleBarColor());
		
		 acivIcon = (AsyncCircleImageVIew)findViewById(R.id.cra_aciv_icon);
		 tvName = (TextView)findViewById(R.id.cra_tv_name);
		 tvDate = (TextView)findViewById(R.id.cra_tv_date);
		 tvContent = (TextView)findViewById(R.id.cra_tv_content);
		 lvVoice = (ListView)findViewById(R.id.cra_lv_replylist);
		 llIreplay = (LinearLayout)findViewById(R.id.cra_ll_ireplay);
		 etReplay = (EditText)findViewById(R.id.cra_et_reply);
		 
		 llReply = (LinearLayout)findViewById(R.id.cra_ll_replay);
		 acivReplayIcon =(AsyncCircleImageVIew) findViewById(R.id.cra_aciv_replyIcon);
		 tvReplayName = (TextView)findViewById(R.id.cra_tv_replyName);
		 tvReplayDate = (TextView)findViewById(R.id.cra_tv_replyDate);
		 tvReplayContent = (TextView)findViewById(R.id.cra_tv_replyContent);
		 
		 llEvalucate = (LinearLayout)findViewById(R.id.cra_ll_evalucate);
		 ivEvaIcon = (ImageView)findViewById(R.id.cra_iv_evaIcon);
		 tvEvaDate = (TextView)findViewById(R.id.cra_tv_evaDate);
		 tvEvaContent = (TextView)findViewById(R.id.cra_tv_evaContent);
		 btnEvalucate = (Button)findViewById(R.id.cra_btn_evalucate);
		 btnEvalucate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConsultReplayActivity.this, AppraiseActivity.class);
				Bundle bundle = new Bundle();
				// Reads the consult held by the detail wrapper, so this relies on a detail load
				// having finished.
				bundle.putString("expertId", getPsychologicalRequestDetailWSI.getConsult().getReplyExpertId());
				bundle.putString("questionId", getPsychologicalRequestDetailWSI.getConsult().getId());
				intent.putExtras(bundle);
				ConsultReplayActivity.this.startActivityForResult(intent,1001);
			}
		});
		 
		 llStars = (LinearLayout)findViewById(R.id.star_ll_starview);
		 
		 rbStarSpeed = (RatingBar)findViewById(R.id.star_replayspeed);
		 // Indicator mode makes the three bars display-only, showing stored ratings without
		 // accepting touches.
		 rbStarSpeed.setIsIndicator(true);
		 rbStarWork = (RatingBar)findViewById(R.id.star_consultWork);
		 rbStarWork.setIsIndicator(true);
		 rbStarState = (RatingBar)findViewById(R.id.star_consultstate);
		 rbStarState.setIsIndicator(true);
	}
	private void loadData(){
		onLoadingView.showOnloading();
		getPsychologicalRequestDetailWSI.doConnectInBackground(handler);
	}
	//界面填充
	ConsultReply consult;
	private void fillView(){
		Log.d("debug", "详细页内容填充");
		// When the asker is the current user, the locally stored login name is shown instead of
		// the server's name; an empty userId never matches a non-empty asker id.
		if(userId.equals(consult.getNetfriendId())){
			tvName.setText(userName);
		}else{
			tvName.setText(consult.getName());
		}
		tvDate.setText(consult.getDate());
		tvContent.setText(consult.getContent());
		acivIcon.asyncLoadBitmapFromUrl(consult.getImage(), "");
		adapter = new VoiceAdapter(this, getPsychologicalRequestDetailWSI.getConsult().getVoices());
		lvVoice.setAdapter(adapter);
		Common.setListViewHeightBasedOnChildren(lvVoice);//根据子项设置列表高度
		
		if(isExpert){
			Log.d("debug", "专家");
			tvTitle.setText("咨询回复");
		}else{
			Log.d("debug", "普通用户");
			tvTitle.setText("我的咨询");
		}
		// Visibility follows role and reply state: an expert on an unanswered question gets the
		// reply box and submit button, and a regular user on an answered one gets the reply and
		// the evaluate button. Views are only switched in these branches and never reset, so a
		// reload keeps earlier visibility.
		if(consult.isReply()){//如果已经回复了
			Log.d("debug", "已回复");
			llReply.setVisibility(View.VISIBLE);
			
			tvReplayName.setText(consult.getReplyName());
			tvReplayDate.setText(consult.getReplyDate());
			tvReplayContent.setText(consult.getReplyContent());
			acivReplayIcon.asyncLoadBitmapFromUrl(consult.getReplyIcon(), "");
			//专家和普通用户看到的回复栏
			llIreplay.setVisibility(View.GONE);
			ibtnSubmit.setVisibility(View.GONE);
			if(!isExpert){//普通用户
				btnEvalucate.setVisibility(View.VISIBLE);
			}
			
		}else{//如果未回复
			//专家能看到回复框
			if(isExpert){
				//显示回复框
				Log.d("debug", "专家显示回复框");
				llIreplay.setVisibility(View.VISIBLE);
				ibtnSubmit.setVisibility(View.VISIBLE);
			}
		}
		 // This block runs after the reply block, so an existing evaluation hides the evaluate
		 // button even if the reply block just showed it.
		 if(consult.isEvacate()){//是否评价
			 //如果已经评价，不能再评了
			 btnEvalucate.setVisibility(View.GONE);
			 Log.d("debug", "已评价");
			 llEvalucate.setVisibility(View.VISIBLE);
			 tvEvaDate.setText(consult.getEvaDate());
			 tvEvaContent.setText(consult.getEvaContent());
			 Log.d("debug", "星级："+consult.getStarSpeed()+"、"+consult.getStarState()+"、"+consult.getStarWork());
			 
			 rbStarSpeed.setProgress(consult.getStarSpeed());
			 rbStarState.setProgress(consult.getStarState());
			 rbStarWork.setProgress(consult.getStarWork());
			 
			// Evaluation level "0", "1" and "2" pick l1, l2 and l3; any other value, including
			// null, keeps the l1 default. For example "1" gives psy_eva_l2.
			int resId = R.drawable.psy_eva_l1;
			if("0".equals(consult.getEvaLevel())){
				resId = R.drawable.psy_eva_l1;
			}else if("1".equals(consult.getEvaLevel())){
				resId = R.drawable.psy_eva_l2;
			}else if("2".equals(consult.getEvaLevel())){
				resId = R.drawable.psy_eva_l3;
			}
			ivEvaIcon.setImageResource(resId);
			//非专家显示评价星级
			if(!isExpert){
				Log.d("debug", "显示评价星级");
				llStars.setVisibility(View.VISIBLE);
			}else{
				llStars.setVisibility(View.GONE);
			}
			
		 }
	}
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			onLoadingView.hide();
			// Code 100 means the detail loaded; -3 means the consultation is under review, so the
			// asker's name, date and icon are hidden and the notice goes in the content field. Any
			// other code shows the error view, whose reload button calls loadData again.
			if(msg.what==100){
				consult = getPsychologicalRequestDetailWSI.getConsult();
				fillView();
			}else if(msg.what==-3){
				tvContent.setText("此咨询正在审核中，请稍候查看");
				tvName.setVisibility(View.GONE);
				tvDate.setVisibility(View.GONE);
				acivIcon.setVisibility(View.GONE);
			}else{
				onLoadingView.showError();
			}
			
			
		};
	};
	public void backAction(View v){
		// adapter stays null until fillView has run once, hence the check before stopping it.
		if(adapter!=null){
			adapter.stop();
		}
		finish();
	}
	@Override
	public void onBackPressed() {
		if(adapter!=null){
			adapter.stop();
		}
		super.onBackPressed();
	}
	public void submitAction(View v){
		// Input that is empty after trimming only raises a toast, and no request is sent.
		if(etReplay.getText().toString().trim().equals("")){
			DialogUtil.showToast(this, "请填写回复内容");
		}else{
			// replyHandler dismisses this dialog, so it must be assigned before the request
			// starts.
			progressDialog = DialogUtil.showProgressDialog(this, "正在提交", false);
			createPsychologicalAnswerWSI.setReplyContent(etReplay.getText().toString().trim());
			createPsychologicalAnswerWSI.doConnectInBackground(replyHandler);
		}
	}
	 ProgressDialog progressDialog;
	
	Handler replyHandler= new Handler(){
	public void handleMessage(Message msg) {
		progressDialog.dismiss();
		// On success the caller receives RESULT_OK; on any other code the screen stays open with
		// the typed text so the user can submit again.
		if(msg.what==100){
			DialogUtil.showToast(ConsultReplayActivity.this, "回复成功");
			setResult(RESULT_OK);
			finish();
		}else{
			DialogUtil.showToast(ConsultReplayActivity.this, "网络异常，请检查网络连接");
		}
	};
	};
	
	public void evalucateAction(View v){
		
	}
	
}
