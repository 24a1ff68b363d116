/*
 * Shows the image from font_dialog in a dialog styled HelpSubmitDialog, which closes itself two
 * seconds after each show.
 */
package com.telvifen.qingdaopaper.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.calbebex.HZDailyqd.R;

public class FontDialog extends Dialog {
	
	private Context context = null;
	private ImageView imgDialog;
	private Handler handler = null;
	
	public FontDialog(Context context) {
		super(context, R.style.HelpSubmitDialog);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.font_dialog);
		imgDialog = (ImageView) this.findViewById(R.id.tvFontDialog);
	}
	@Override
	public void show() {
		super.show();
		if (handler == null) {
			handler = new Handler();
		}
		// Clears any dismiss still pending from an earlier show, so showing again restarts the
		// 2000 ms timer instead of closing early.
		handler.removeCallbacksAndMessages(null);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		};
		handler.postDelayed(runnable, 2000);
	}
	
	/**
	 * imgDialog is assigned in onCreate, so call this only after the dialog has been shown at
	 * least once.
	 */
	public void setBackground(int id){
		imgDialog.setImageResource(id);
	}
}
