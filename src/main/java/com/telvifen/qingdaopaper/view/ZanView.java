/*
 * Inflates a share-and-like bar into this LinearLayout and forwards taps on its like button and
 * Sina share icon to a single BottomBarView.bottomBarClickListener. The host calls
 * setOnBottomClickListener before the user taps, and calls updateView to show the like count.
 */
package com.telvifen.qingdaopaper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;

@SuppressLint("NewApi") public class ZanView extends LinearLayout
{

	private Button zanBtn;
	private ImageView sinaBtn, weiXinBtn, friendBtn;
	private BottomBarView.bottomBarClickListener listener;
	private TextView zanNumberText;

	public ZanView(Context context)
	{
		super(context);
		init(context);
	}

	public ZanView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);

		init(context);

	}

	public ZanView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		// Inflated with no parent, so its views only appear once addView attaches the result
		// below.
		View view = inflate(context, R.layout.shareview, null);

		zanBtn = (Button) view.findViewById(R.id.newdetail_zanBtn);
		zanNumberText = (TextView) view.findViewById(R.id.newdetail_zanNumber);

		sinaBtn = (ImageView) view.findViewById(R.id.newdetail_sina);
		weiXinBtn = (ImageView) view.findViewById(R.id.newdetail_weixin);
		friendBtn = (ImageView) view.findViewById(R.id.newdetail_pengyouquan);

		zanBtn.setOnClickListener(new OnClickListenerImpl());
		sinaBtn.setOnClickListener(new OnClickListenerImpl());

		// Tag 0 lets the shared listener recognise the Sina icon from the view it receives.
		sinaBtn.setTag(0);

		addView(view);

	}

	public void updateView(String zanNumber)
	{
		// For "12" the label reads 已有12人点赞; the string is inserted exactly as given.
		zanNumberText.setText("已有" + zanNumber + "人点赞");

	}

	public void setOnBottomClickListener(BottomBarView.bottomBarClickListener listener)
	{
		this.listener = listener;
	}

	public class OnClickListenerImpl implements OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			// Passes on the tapped view itself, so one listener can tell both buttons apart.
			listener.onClick(view);
		}
	}

}
