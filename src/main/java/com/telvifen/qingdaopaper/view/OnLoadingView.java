/*
 * Provides an overlay with two states: loading (spinner plus 加载中...) and error (text only,
 * inviting a tap). Callers switch between them with showOnloading, showError and hide. A tap in
 * the error state goes back to loading before notifying the reload listener, so the spinner shows
 * while the reload runs.
 */
package com.telvifen.qingdaopaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中 / 加载失败 遮罩。It covers the area it is placed on and swallows its taps. In the error
 * state a tap shows the spinner again and then calls the reload listener.
 */
public class OnLoadingView extends LinearLayout {

	private ProgressBar progressBar;
	private TextView textView;
	/**
	 * True only between showError and the next showOnloading, so taps while loading do nothing.
	 */
	private boolean isError;
	private OnClickListener reloadListener;

	public OnLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textView = new TextView(context);
		textView.setTextColor(0xff888888);
		textView.setPadding(0, 10, 0, 0);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Registering a click listener makes the view clickable, so taps on the overlay are
		// consumed here and do not reach the views beneath it.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isError) {
					showOnloading();
					if (reloadListener != null) {
						reloadListener.onClick(OnLoadingView.this);
					}
				}
			}
		});
		// A new overlay starts visible, in the loading state.
		showOnloading();
	}

	public void setOnReloadClickListener(OnClickListener listener) {
		reloadListener = listener;
	}

	public void showOnloading() {
		isError = false;
		progressBar.setVisibility(View.VISIBLE);
		textView.setText("加载中...");
		setVisibility(View.VISIBLE);
	}

	public void showError() {
		isError = true;
		progressBar.setVisibility(View.GONE);
		textView.setText("加载失败，点击重试");
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
