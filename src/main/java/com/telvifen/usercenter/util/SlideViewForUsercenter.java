/*
 * Builds a swipe-to-reveal list row. The content view, set by setContentView, is laid out at full
 * width, and the holder of action buttons sits just beyond the right edge. Dragging changes
 * scrollX between 0 and the holder width to pull the holder in. onInterceptTouchEvent lets taps
 * reach the content but takes over once a move turns horizontal. onTouchEvent then follows the
 * finger and, on release, snaps the row open or shut with the Scroller, which computeScroll
 * drives. Listeners hear when a drag starts and whether it ended open or closed, and a plain tap
 * on a closed row reports slideIndex.
 */
package com.telvifen.usercenter.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;

/**
 * 左滑删除的列表行: the content fills the row and the holder (R.id.holder) waits past its right
 * edge. Swiping left slides the holder in; a tap reports onSingleTouch(slideIndex), or closes an
 * open row. The holder holds ImageView R.id.delete, or for the voice list TextViews
 * R.id.delete_text (删除) and R.id.oraingal_new (原文).
 */
public class SlideViewForUsercenter extends ViewGroup {

	/** onSlide status: closed, drag started, open (已滑开). */
	private static final int SLIDE_STATUS_OFF = 0, SLIDE_STATUS_START_SCROLL = 1, SLIDE_STATUS_ON = 2;

	public interface OnSlideListener {
		public void onSlide(View view, int status);
	}

	public interface SlideViewOnClickListener {
		public void onSingleTouch(int index);
	}

	private View content;
	private LinearLayout holder;
	private Scroller scroller;
	private OnSlideListener slideListener;
	private SlideViewOnClickListener clickListener;
	private int slideIndex, touchSlop, startScroll;
	private float downX, downY;
	private boolean dragging;

	public SlideViewForUsercenter(Context context) {
		this(context, false);
	}

	public SlideViewForUsercenter(Context context, boolean voiceRow) {
		super(context);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Each button is 70 dp wide, so the holder is 70 dp in a plain row and 140 dp in a voice
		// row.
		int buttonWidth = (int) (70 * getResources().getDisplayMetrics().density);
		holder = new LinearLayout(context);
		holder.setId(R.id.holder);
		if (voiceRow) {
			addButton(new TextView(context), R.id.delete_text, "删除", 0xffe84e40, buttonWidth);
			addButton(new TextView(context), R.id.oraingal_new, "原文", 0xffaaaaaa, buttonWidth);
		} else {
			ImageView delete = new ImageView(context);
			delete.setImageResource(android.R.drawable.ic_menu_delete);
			delete.setScaleType(ImageView.ScaleType.CENTER);
			addButton(delete, R.id.delete, null, 0xffe84e40, buttonWidth);
		}
		// Added at construction so the holder exists before any content; setContentView adds the
		// content after it.
		addView(holder);
	}

	private void addButton(View button, int id, String text, int color, int width) {
		button.setId(id);
		button.setBackgroundColor(color);
		if (button instanceof TextView) {
			((TextView) button).setText(text);
			((TextView) button).setTextColor(Color.WHITE);
			((TextView) button).setGravity(Gravity.CENTER);
		}
		holder.addView(button, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public void setContentView(View view) {
		// Replacing content removes the previous view first, so the row holds the holder and at
		// most one content view.
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view);
	}

	public void setOnSlideListener(OnSlideListener listener) {
		slideListener = listener;
	}

	public void setSlideViewOnclikListener(SlideViewOnClickListener listener) {
		clickListener = listener;
	}

	public void setSlideIndex(int index) {
		slideIndex = index;
	}

	/** 收起 */
	public void shrink() {
		// Stops any running slide first, so computeScroll does not move the row again after the
		// jump to closed.
		scroller.abortAnimation();
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		if (content != null) {
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			// A fixed positive layout height is used as is; otherwise the content takes the height
			// it needs at the full row width.
			int childHeight = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeight);
			height = content.getMeasuredHeight();
		}
		// The holder is measured to the row's height and to its buttons' total width, which sets
		// how far the row can slide.
		holder.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		if (content != null) {
			content.layout(0, 0, width, content.getMeasuredHeight());
		}
		// Placed just right of the visible area, so it appears only as scrollX grows.
		holder.layout(width, 0, width + holder.getMeasuredWidth(), holder.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only records the start; returning false lets the touch go on to the content, so its
			// own taps still work.
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			return horizontalDrag(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging || horizontalDrag(ev)) {
				// The offset grows as the finger moves left: from a startScroll of 0, moving 60 px
				// left gives 60, clamped between 0 and the holder width.
				int x = startScroll + (int) (downX - ev.getX());
				scrollTo(Math.max(0, Math.min(x, holder.getMeasuredWidth())), 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// The row opens if released past half the holder. With a 140 px holder, release at
				// 100 slides to 140 and reports open; release at 60 slides back to 0 and reports
				// closed.
				boolean open = getScrollX() > holder.getMeasuredWidth() / 2;
				smoothTo(open ? holder.getMeasuredWidth() : 0);
				if (slideListener != null) {
					slideListener.onSlide(this, open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
				}
			} else if (getScrollX() != 0) {
				// A tap on an open row closes it without reporting a click.
				smoothTo(0);
			} else if (clickListener != null) {
				clickListener.onSingleTouch(slideIndex);
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// A cancelled drag returns the row to where it was when the touch began.
				smoothTo(startScroll);
			}
			dragging = false;
			return true;
		}
		return true;
	}

	private void down(MotionEvent ev) {
		// A touch during an animation stops it where it is, and startScroll records that position
		// as the base for the drag.
		scroller.abortAnimation();
		downX = ev.getX();
		downY = ev.getY();
		startScroll = getScrollX();
		dragging = false;
	}

	/** Starts the drag once the finger has moved sideways more than it has moved up or down. */
	private boolean horizontalDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		// Both conditions are needed: beyond the touch slop, and more sideways than vertical, so
		// vertical list scrolling still takes precedence.
		if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
			dragging = true;
			// Stops the list from taking the rest of the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (slideListener != null) {
				slideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
			}
		}
		return dragging;
	}

	private void smoothTo(int x) {
		// Animates over 200 ms; invalidate leads to computeScroll, which steps scrollX until the
		// Scroller finishes.
		scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
