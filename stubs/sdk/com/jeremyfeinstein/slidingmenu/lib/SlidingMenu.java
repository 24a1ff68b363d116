/* Stand-in for the SlidingMenu library (not served by any registry): a left menu behind the activity's content, shown by shifting the content aside. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int touchSlop;
	private OnOpenListener openListener;
	private OnClosedListener closedListener;
	private Drawable shadow;
	private int shadowWidth;
	private float fadeDegree;
	private int touchMode;
	private boolean slidingEnabled = true;
	private boolean open;
	private float offset;
	private float downX, downY, lastX;
	private boolean canDrag, dragging;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Moves the activity's content view into this menu's content layer. Only SLIDING_CONTENT is supported. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View v = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(v);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int res) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, behind);
	}

	/** Only the left menu (mode 0) is supported. */
	public void setMode(int mode) {
	}

	/** 0: a swipe must start at the left edge; 1: anywhere; other: no swipe opens the menu. */
	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	public void setShadowWidthRes(int res) {
		shadowWidth = getResources().getDimensionPixelSize(res);
	}

	public void setShadowDrawable(int res) {
		shadow = getResources().getDrawable(res);
	}

	/** The shadow of a right-hand menu; none is ever set, so it is not drawn. */
	public void setSecondaryShadowDrawable(int res) {
	}

	/** Width of the content left visible beside the open menu. */
	public void setBehindOffsetRes(int res) {
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.rightMargin = getResources().getDimensionPixelSize(res);
		behind.setLayoutParams(lp);
	}

	/** How much the menu fades while the content covers it (0..1). */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return open;
	}

	/** There is only a left menu. */
	public boolean isSecondaryMenuShowing() {
		return false;
	}

	public void showMenu() {
		show(true);
	}

	public void showContent() {
		show(false);
	}

	private void show(boolean menu) {
		setOffset(menu ? behind.getWidth() : 0);
		if (menu == open)
			return;
		open = menu;
		if (menu && openListener != null)
			openListener.onOpen();
		if (!menu && closedListener != null)
			closedListener.onClosed();
	}

	private void setOffset(float x) {
		offset = x;
		above.setTranslationX(x);
		behind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		if (behind.getWidth() > 0)
			behind.setAlpha(1 - fadeDegree * (1 - x / behind.getWidth()));
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (open && !dragging)
			setOffset(behind.getWidth());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && offset > 0) {
			shadow.setBounds((int) offset - shadowWidth, 0, (int) offset, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// Open: touches on the shifted content close the menu. Closed: per touch mode.
			canDrag = slidingEnabled && (open ? downX >= offset : touchMode == 1
					|| touchMode == 0 && downX < 32 * getResources().getDisplayMetrics().density);
			return open && canDrag;
		}
		if (canDrag && ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& startDrag(ev)) {
			return true;
		}
		return false;
	}

	private boolean startDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
			dragging = true;
			lastX = ev.getX();
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canDrag)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (startDrag(ev)) {
				setOffset(Math.max(0, Math.min(behind.getWidth(),
						offset + ev.getX() - lastX)));
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap on the content closes the open menu; a drag settles to the nearer side.
			show(dragging && offset > behind.getWidth() / 2);
			dragging = false;
			break;
		}
		return true;
	}
}
