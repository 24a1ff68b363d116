/*
 * Extends ViewPager to report taps. dispatchTouchEvent remembers where a touch went down and, when
 * it lifts less than the system touch slop away on both axes, calls the single-touch listener.
 * Every event is still passed on to the pager, so swiping works unchanged.
 */
package com.telvifen.qingdaopaper.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager that reports a single tap (finger lifted close to where it went down).
 */
public class MyViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}

	private OnSingleTouchListener singleTouchListener;
	private float downX, downY;
	private int touchSlop;

	public MyViewPager(Context context) {
		super(context);
		// Touch slop in pixels for this screen's density; any smaller movement counts as a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		singleTouchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (singleTouchListener != null && Math.abs(ev.getX() - downX) < touchSlop
					&& Math.abs(ev.getY() - downY) < touchSlop) {
				singleTouchListener.onSingleTouch();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
