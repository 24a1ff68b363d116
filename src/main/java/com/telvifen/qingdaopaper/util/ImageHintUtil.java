/*
 * Flashes a centred popup image over a view's window to confirm that an item was added to or
 * removed from favourites. Both methods hide the passed view, build one PopupWindow from the
 * hintwindow layout on first use and reuse it afterwards, set the matching picture, show it, and
 * post a dismiss 500 ms later on the handler.
 */
package com.telvifen.qingdaopaper.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calbebex.HZDailyqd.R;

/**
 * 显示提示图片的帮助类，如收藏成功、取消收藏等提示
 * 
 */
public class ImageHintUtil {
	
	/**
	 * Handler() binds to the looper of the thread that creates this object, so the delayed dismiss
	 * runs there; create this object on the UI thread.
	 */
	Handler handler = new Handler();
	private PopupWindow hintWindow;
	private CommentAction.CommentClickListener listener;

	/**
	 * 显示收藏提示图片
	 * 
	 * @param context
	 *            显示所在activity
	 * @param view
	 *            显示所在view
	 */
	public void showHintWindow(Context context, final View view) {
		view.setVisibility(View.GONE);

		if(hintWindow==null){
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View contentView = layoutInflater.inflate(R.layout.hintwindow, null);
			hintWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// 弹窗在两种提示间复用，每次都要设置对应的图片
		((ImageView) hintWindow.getContentView().findViewById(R.id.hintImageView)).setBackgroundResource(R.drawable.shoucangchenggong);

		// A PopupWindow only closes on outside touches when it has a background, so an empty
		// drawable is set together with the focus and outside-touch flags.
		hintWindow.setBackgroundDrawable(new BitmapDrawable());// 点击外面消失
		hintWindow.setFocusable(true);
		hintWindow.setOutsideTouchable(true);
		hintWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		hintWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// The view is hidden again whether the popup closes by the timer or by a touch
				// outside.
				view.setVisibility(View.GONE);
			}
		});
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				hintWindow.dismiss();
			}
		}, 500);
	}
	
	/**
	 * 显示取消收藏提示图片
	 * 
	 * @param context
	 *            显示所在activity
	 * @param view
	 *            显示所在view
	 */
	public void showHintCancelWindow(Context context, final View view) {
		view.setVisibility(View.GONE);

		if(hintWindow==null){
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View contentView = layoutInflater.inflate(R.layout.hintwindow, null);
			hintWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// 弹窗在两种提示间复用，每次都要设置对应的图片
		((ImageView) hintWindow.getContentView().findViewById(R.id.hintImageView)).setBackgroundResource(R.drawable.quxiaoshoucang);

		hintWindow.setBackgroundDrawable(new BitmapDrawable());// 点击外面消失
		hintWindow.setFocusable(true);
		hintWindow.setOutsideTouchable(true);
		hintWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		hintWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				view.setVisibility(View.GONE);
			}
		});
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				hintWindow.dismiss();
			}
		}, 500);
	}

}
