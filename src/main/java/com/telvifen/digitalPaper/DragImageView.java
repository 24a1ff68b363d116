/*
 * onMeasure sizes the view from the drawable and the screen size given by the setters. The
 * parent's layout then lands in onLayout, which records the start rectangle. onTouchEvent turns
 * pointer movement into zoom or place calls, and both finish in layout(). The selfLayout flag
 * keeps those calls from overwriting the start rectangle, which bounds every later move.
 */
package com.telvifen.digitalPaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的图片：图片铺满视图，初始按比例适应屏幕(screen_W x screen_H)；
 * 缩放和拖动通过改变视图自身的位置和大小(layout)实现，放大后视图始终覆盖初始区域。
 * 放大时不让父视图(ViewPager)拦截触摸事件。
 */
public class DragImageView extends ImageView {

	private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ZOOM = 2;
	private static final float MAX_SCALE = 3f;

	private Activity mActivity;
	private int screen_W, screen_H;
	private int start_Left, start_Top, start_Right, start_Bottom;// 初始位置
	private boolean selfLayout;// 是否为本类自己调用的layout
	private int mode = MODE_NONE;
	private float lastX, lastY;// 上次触摸点(屏幕坐标)
	private float beforeLength;// 上次两指间距

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * The screen size must be set before measuring; while either value is 0 or less, onMeasure
	 * falls back to the default measurement.
	 */
	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d == null || screen_W <= 0 || screen_H <= 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Example: a 1080x1920 screen and a 500x1000 drawable give min(2.16, 1.92) = 1.92, so the
		// view measures 960x1920 and keeps the image's aspect ratio under FIT_XY.
		float scale = Math.min((float) screen_W / d.getIntrinsicWidth(),
				(float) screen_H / d.getIntrinsicHeight());
		setMeasuredDimension((int) (d.getIntrinsicWidth() * scale), (int) (d.getIntrinsicHeight() * scale));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 父视图布局时记下初始位置（放大缩小时以此为界）
		if (!selfLayout) {
			start_Left = left;
			start_Top = top;
			start_Right = right;
			start_Bottom = bottom;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = MODE_DRAG;
			lastX = event.getRawX();
			lastY = event.getRawY();
			// At the start of a gesture the parent may intercept only while the view is at its
			// start size, so an unzoomed image can still be swiped.
			getParent().requestDisallowInterceptTouchEvent(isZoomed());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				mode = MODE_ZOOM;
				beforeLength = spacing(event);
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_ZOOM && event.getPointerCount() >= 2) {
				float afterLength = spacing(event);
				// A spacing of 10 pixels or less is too small to divide by reliably, and changes
				// of 5 pixels or less are ignored as jitter. beforeLength only moves forward when
				// a zoom is applied.
				if (beforeLength > 10 && Math.abs(afterLength - beforeLength) > 5) {
					zoom(afterLength / beforeLength);
					beforeLength = afterLength;
				}
			} else if (mode == MODE_DRAG && isZoomed()) {
				// Moves use raw screen coordinates because the view's own coordinates shift each
				// time it is laid out again.
				place(getLeft() + (int) (event.getRawX() - lastX), getTop() + (int) (event.getRawY() - lastY),
						getWidth(), getHeight());
				lastX = event.getRawX();
				lastY = event.getRawY();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一指后不再拖动，避免图片跳动
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = MODE_NONE;
			// Handing interception back on UP and CANCEL lets the parent scroll again once the
			// gesture ends.
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return true;
	}

	private boolean isZoomed() {
		// zoom never shrinks the view below its start width, so being wider than the start means
		// zoomed.
		return getWidth() > start_Right - start_Left;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** 以视图中心为中心缩放，大小限制在初始大小的 1 到 MAX_SCALE 倍之间 */
	private void zoom(float scale) {
		int startW = start_Right - start_Left, startH = start_Bottom - start_Top;
		// Example: with a start width of 960, a current width of 1440 and a ratio of 1.5, s =
		// 2160/960 = 2.25. Another 1.5 would ask for 3.375, which is clamped to 3, giving a width
		// of 2880.
		float s = Math.max(1f, Math.min(MAX_SCALE, getWidth() * scale / startW));
		int w = (int) (startW * s), h = (int) (startH * s);
		int centerX = (getLeft() + getRight()) / 2, centerY = (getTop() + getBottom()) / 2;
		place(centerX - w / 2, centerY - h / 2, w, h);
	}

	/** 放置视图，保证其覆盖初始区域 */
	private void place(int left, int top, int w, int h) {
		// Clamping keeps the view's edges outside the start rectangle: with a start of 0..960 and
		// w 1440, left stays within -480..0.
		left = Math.max(Math.min(left, start_Left), start_Right - w);
		top = Math.max(Math.min(top, start_Top), start_Bottom - h);
		// While selfLayout is set, onLayout does not record these bounds, so the start rectangle
		// stays the one from the parent's layout.
		selfLayout = true;
		layout(left, top, left + w, top + h);
		selfLayout = false;
	}
}
