/*
 * Lays out children in rows that wrap. onMeasure and onLayout walk the visible children with the
 * same rule, so the measured height matches the rows actually placed. A child starts a new row
 * when it would cross the right padding and is not already first in its row. The width always
 * takes the size given by the parent's spec.
 */
package com.telvifen.qingdaopaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的标签容器: children are placed left to right and wrap onto a new line when the next one
 * no longer fits, with SPACING pixels between them.
 */
public class WordWrapView extends ViewGroup {

	private static final int SPACING = 10;

	public WordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int maxRight = width - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The x > left padding test keeps a child wider than the row on a line of its own,
			// instead of leaving an empty row before it.
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
				x = getPaddingLeft();
				// With padding 0, width 300 and three 100-wide children, x goes 0, 110, 220. The
				// third would end at 320, so it moves to a new row, placed below the tallest child
				// of the last row plus SPACING.
				y += lineHeight + SPACING;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth() + SPACING;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// x already includes a trailing SPACING and is not used here. The height is the last row's
		// bottom plus the bottom padding, bounded by the height spec.
		setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Must mirror onMeasure's wrapping so children land in the rows that were measured.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + SPACING;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + SPACING;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
