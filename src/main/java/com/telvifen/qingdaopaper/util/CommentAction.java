/*
 * Lets a logged-in user type a comment in a popup and hands the text to CommentClickListener.
 * comment checks the stored login id and either opens the login screen or shows the popup. The
 * popup is inflated once, kept in commentWindow and reused, and the view passed in is made visible
 * while the popup is open and hidden again when it is dismissed.
 */
package com.telvifen.qingdaopaper.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.telvifen.qingdaopaper.info.LoginActivity;
import com.calbebex.HZDailyqd.R;

/**
 * 新闻评论弹出框
 */
public class CommentAction {
	private EditText commentEdit;
	private PopupWindow commentWindow;
	
	public interface CommentClickListener{
		public void submitAction(String content);
	}
	private CommentClickListener listener;

	public CommentAction(CommentClickListener listener) {
		super();
		this.listener = listener;
	}

	public void comment(Context context,View view) {
		// A missing or empty rowId in the "userinfo" preferences counts as logged out; the login
		// screen is then started with from=newscomment and no popup is shown.
		SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		String rowId = sp.getString("rowId", "");
		if ("".equals(rowId)) {
			jumpToLogin(context);
			return;
		}
		showCommentView(context,view);
	}

	// 跳转到登录界面
	private void jumpToLogin(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		intent.putExtra("from", "newscomment"); // 记录来源
		context.startActivity(intent);
	}

	private void showCommentView(Context context,final View view) {
		view.setVisibility(View.VISIBLE);
		// Inflation, the hint setup and the soft-keyboard toggle run only on the first call; later
		// calls reuse the same window and EditText, and nothing here clears the text, so earlier
		// input stays in the box.
		if (commentWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View views = inflater.inflate(R.layout.commentview, null);
			Button cancel = (Button) views.findViewById(R.id.commont_cancel);
			Button sureBtn = (Button) views.findViewById(R.id.commont_sure);
			cancel.setOnClickListener(new OnClickImpl());
			sureBtn.setOnClickListener(new OnClickImpl());
			commentEdit = (EditText) views.findViewById(R.id.commentContentEdit);
			commentEdit.setFocusable(true);

			// 设置EditText中显示的图片资源
			Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.qianbi);
			ImageSpan imgSpan = new ImageSpan(context, b);
			String str = "图片写下您的看法";
			// 从0开始到2的一段字符被替换成图片
			SpannableString spanString = new SpannableString(str);
			spanString.setSpan(imgSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			commentEdit.setHint(spanString);
			// 自动弹出输入法
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
			commentWindow = new PopupWindow(views, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		commentWindow.setBackgroundDrawable(new BitmapDrawable());
		// Background and focusability are set before showing so the popup takes focus and key
		// input while it is on screen.
		commentWindow.setFocusable(true);
		commentWindow.showAtLocation(view, Gravity.CENTER, 0, 0); 
		// The dismiss listener is replaced on every call, so it always hides the view passed this
		// time.
		commentWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				view.setVisibility(View.GONE);
			}
		});
		
	}

	public class OnClickImpl implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.commont_cancel: { // 取消
				commentWindow.dismiss();
				break;
			}
			case R.id.commont_sure: { // 确定
				// The window is dismissed first, which also hides the passed view; the text then
				// goes to the listener as typed, with no trimming or empty check.
				commentWindow.dismiss();
				listener.submitAction(commentEdit.getText().toString());
				break;
			}
			}
		}
	}
}
