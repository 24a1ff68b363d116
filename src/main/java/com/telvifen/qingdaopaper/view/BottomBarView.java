/*
 * Builds the bottom action bar of a news page by inflating news_bottom_bar into this LinearLayout.
 * Taps on the comment, comment-list and share buttons, and checking of the collect box, all go to
 * one bottomBarClickListener. That listener must be registered before the user can tap anything,
 * because every forwarding path calls it without a null check. updateView fills in the comment
 * count and collected state.
 */
package com.telvifen.qingdaopaper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.calbebex.HZDailyqd.R;

@SuppressLint("NewApi") 
public class BottomBarView extends LinearLayout{

	private Button commentButton;
	private Button shareButton;
	private CheckBox collectBtn;
	private Button commentListBtn;
	public BottomBarView(Context context) {
		super(context);
		init(context);
	}
	public BottomBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
	}
	public BottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	/**
	 * The layout is inflated with a null root and then added as the only child, so the inflated
	 * tree sits one level below this view.
	 */
	private void init(Context context){
		View bottomView = inflate(context, R.layout.news_bottom_bar, null);
		commentButton = (Button) bottomView.findViewById(R.id.bottom_comment);
		commentListBtn=(Button)bottomView.findViewById(R.id.bottom_commentlist);
		shareButton = (Button) bottomView.findViewById(R.id.bottom_share);
		collectBtn = (CheckBox) bottomView.findViewById(R.id.bottom_collect);
		commentButton.setOnClickListener(new OnClickListenerImpl());
		commentListBtn.setOnClickListener(new OnClickListenerImpl());
		shareButton.setOnClickListener(new OnClickListenerImpl());
		addView(bottomView);
	}
	
	/**
	 * Each button gets its own instance, and each instance passes the tapped View straight
	 * through, so the receiver tells the buttons apart by the view it gets, for example by its id.
	 */
	public class OnClickListenerImpl implements OnClickListener{

		@Override
		public void onClick(View v) {
			listener.onClick(v);
		}
		
	}
	
	public interface bottomBarClickListener{
		public void onClick(View v);
	}
	private bottomBarClickListener listener;
	public void setOnBottomClickListener(bottomBarClickListener listener){
		this.listener = listener;
	}

	/**
	 * A commentnumber of "-1" switches to the comment_dot background and leaves the text
	 * unchanged; any other value, including null, switches to comment_number and shows that value
	 * as the text.
	 */
	public void updateView(String commentnumber,String collect){
		if ("-1".equals(commentnumber)) {
			commentListBtn.setBackgroundResource(R.drawable.comment_dot);
		}else{
			commentListBtn.setBackgroundResource(R.drawable.comment_number);
			commentListBtn.setText(commentnumber);
		}
		collectBtn.setOnCheckedChangeListener(null);
		if ("1".equals(collect)) {
			collectBtn.setChecked(true);
		}else{
			collectBtn.setChecked(false);
		}
		// The state is set before the listener is attached, so the first call does not report it.
		// On a later call, the listener from the previous call is detached before setChecked
		// runs.
		collectBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only a change to checked is reported; unchecking the box reaches no listener.
				if (isChecked) {
					listener.onClick(buttonView);
				}
				
			}
		});
	}

	public Button getCommentButton() {
		return commentButton;
	}

	/**
	 * These setters only replace the stored reference; they attach no click listener and do not
	 * add the new view to the layout.
	 */
	public void setCommentButton(Button commentButton) {
		this.commentButton = commentButton;
	}

	public Button getShareButton() {
		return shareButton;
	}

	public void setShareButton(Button shareButton) {
		this.shareButton = shareButton;
	}

	public CheckBox getCollectBtn() {
		return collectBtn;
	}

	public void setCollectBtn(CheckBox collectBtn) {
		this.collectBtn = collectBtn;
	}

	public Button getCommentListBtn() {
		return commentListBtn;
	}

	public void setCommentListBtn(Button commentListBtn) {
		this.commentListBtn = commentListBtn;
	}
}
