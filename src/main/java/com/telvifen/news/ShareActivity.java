/*
 * Lets the user edit a prefilled message about a news item and send it with
 * ThirdShare.shareToSinaDirct. onCreate fills the editor from the Intent extras url, subtitle and
 * briefabstract. A TextWatcher shows a character count and copies the edited text into title.
 * submitAction reads the text again and passes url, title and content to the share call, whose
 * listener closes the screen.
 */
package com.telvifen.news;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.ThirdShare;
import com.calbebex.HZDailyqd.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class ShareActivity extends BaseGestureActivity {

	private EditText edit;
	private TextView tvCount;
	private ImageButton btnCancel, btnSubmit;
	private View bgView;
	private String title;
	private String content;
	private String url;
	private ThirdShare shares;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.share_activity);
		// init registers the TextWatcher before the setText below, so setting the prefilled text
		// already overwrites title with the whole message and fills the counter.
		init();
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("subtitle");
		content = getIntent().getStringExtra("briefabstract");
		// Missing extras are concatenated as the text "null".
		String editString = "分享青岛日报新闻客户端新闻:[" + title + "\n\t\t" + content + "]";
		edit.setText(editString);
	}

	public void init() {
		tvCount = (TextView) findViewById(R.id.tvCount);
		edit = (EditText) findViewById(R.id.edit);
		bgView = findViewById(R.id.newdetail_bgView);
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				title = edit.getText().toString();
				// The count is the length of the full text, including the prefix.
				tvCount.setText(title.length() + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btnCancel = (ImageButton) findViewById(R.id.btnBack);
		btnSubmit = (ImageButton) findViewById(R.id.btnSubmit);
	}

	/**
	 *  取消
	 */
	public void cancelAction(View view) {
		this.finish();
	}

	/**
	 *  提交内容
	 */
	public void submitAction(View view) {
		// title and content now both hold the complete edited text when the share is sent.
		content = edit.getText().toString();
		shares = new ThirdShare(ShareActivity.this);
		shares.shareToSinaDirct(ShareActivity.this, snsPostListener, url, title, content);
	}
	
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			Toast.makeText(ShareActivity.this, "请稍候...", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			// Finishes for any status code, whether the post succeeded or not.
			ShareActivity.this.finish();
		}
	};

}
