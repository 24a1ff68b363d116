/*
 * A dialog shown after a submission, whose look is chosen by flag. With 0 it shows the success
 * image and a single button that closes the dialog and finishes the host Activity; with any other
 * value it shows the failure image with cancel and retry buttons. The views are looked up in
 * onCreate, so the flag-dependent setup runs in show() after super.show(). Retry calls the
 * TrySubmitAgain callback and then dismisses. The context must be an Activity, because the success
 * button casts it.
 */
package com.telvifen.helpcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbebex.HZDailyqd.R;

/**
 * 信息提交成功后弹出的自定义弹出框
 * 
 */
public class SubmitDialog extends Dialog {
	/** 提交后点 弹出框“确定按钮” */
	private ImageButton btnDialog;
	/** 提交后 弹出框“取消” 按钮 */
	private ImageButton btnCancel;
	/** 提交后弹出点 “重试” 按钮 */
	private ImageButton btnTry;
	/** 提交失败后弹出点 弹出框 */
	private LinearLayout linearFail;
	/**
	 * Kept only so the success button can finish the host Activity.
	 */
	private Context context;
	private ImageView dialogBg;
	/**
	 * 0 selects the success layout; any other value selects the failure layout.
	 */
	private int flag;
	private TrySubmitAgain tsa;

	public SubmitDialog(Context context, TrySubmitAgain tsa, int flag) {
		super(context, R.style.HelpSubmitDialog);
		this.context = context;
		this.flag = flag;
		this.tsa = tsa;
	}

	/** 再次提交接口 */
	public interface TrySubmitAgain {
		void mesageCallBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_dialog);
		setCanceledOnTouchOutside(false);
		dialogBg = (ImageView) findViewById(R.id.img_dialog);
		btnDialog = (ImageButton) findViewById(R.id.btnDialog);
		linearFail = (LinearLayout) findViewById(R.id.linear_fail);
		btnCancel = (ImageButton) findViewById(R.id.btnCancel);
		btnTry = (ImageButton) findViewById(R.id.btnTry);
		initLisener();
	}

	@Override
	public void show() {
		// super.show() must come first, because on the first show it runs onCreate, which assigns
		// the views used below.
		super.show();
		// 提交成功时
		if (flag == 0) {
			linearFail.setVisibility(View.GONE);
			btnDialog.setVisibility(View.VISIBLE);
			dialogBg.setImageResource(R.drawable.submit_success);
			btnDialog.setImageResource(R.drawable.btn_back);
			// 提交失败时
		} else {
			btnDialog.setVisibility(View.GONE);
			linearFail.setVisibility(View.VISIBLE);
			dialogBg.setImageResource(R.drawable.submit_failed);
			btnDialog.setImageResource(R.drawable.try_again);
		}

	}

	public void initLisener() {
		/** 提交成功后返回 按钮 监听 */
		btnDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				((Activity) context).finish();

			}
		});
		/** 提交失败后退出弹出框 */
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
		/** 提交失败后 尝试再次提交 */
		btnTry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before the dialog is dismissed, so a resubmission starts while
				// the dialog is still attached.
				tsa.mesageCallBack();
				dismiss();

			}
		});

	}
}
