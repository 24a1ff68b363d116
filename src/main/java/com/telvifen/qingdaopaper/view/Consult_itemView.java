/*
 * Shows one consultation reply row, inflated from psy_consult_item and added as this layout's
 * child: an expert avatar loaded from picpath, the expert's name, the reply text and its date.
 */
package com.telvifen.qingdaopaper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.calbebex.HZDailyqd.R;

@SuppressLint("NewApi") 
public class Consult_itemView extends LinearLayout {

	private AsyncCircleImageVIew expertIcon;
	private TextView expertNameTextView;
	private TextView replayContentTextView;
	private TextView replayDaTextView;

	public Consult_itemView(Context context) {
		super(context);
		init(context);
	}
	public Consult_itemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
	}
	public Consult_itemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(Context context){
		View bottomView = inflate(context, R.layout.psy_consult_item, null);
		expertIcon = (AsyncCircleImageVIew) bottomView.findViewById(R.id.psyconult_item_icon);
		expertNameTextView = (TextView) bottomView.findViewById(R.id.psyconult_item_name);
		replayContentTextView = (TextView) bottomView.findViewById(R.id.psyconult_item_content);
		replayDaTextView = (TextView) bottomView.findViewById(R.id.psyconult_item_date);
		addView(bottomView);
	}
	public void updateView(String picpath, String content, String name, String time){
		expertIcon.asyncLoadBitmapFromUrl(picpath, "");
		expertNameTextView.setText(name);
		String replyContent="";
		// A missing reply and the literal string "null" both display as empty text, so a
		// serialized null never shows on screen.
		if(content==null || content.equals("null")){
			replyContent="";
		}else{
			replyContent=content;
		}
		replayContentTextView.setText(replyContent);
		replayDaTextView.setText(time);
	}
}
