package com.telvifen.qingdaopaper.util;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势返回基类：从屏幕左侧向右快速滑动即关闭当前界面
 */
public class BaseGestureActivity extends FragmentActivity {
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						float dx = e2.getX() - e1.getX();
						float dy = Math.abs(e2.getY() - e1.getY());
						// 起点在屏幕左侧三分之一，水平右滑超过100dp
						if (e1.getX() < Common.getScreenSize(BaseGestureActivity.this)[0] / 3
								&& dx > Common.dip2px(BaseGestureActivity.this, 100)
								&& dx > dy * 2) {
							finish();
							return true;
						}
						return false;
					}
				});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
