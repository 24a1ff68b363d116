/*
 * A ListView that reports the full height of all its rows, so an enclosing scroll container does
 * the scrolling instead of the list.
 */
package com.telvifen.helpcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在滚动布局中的ListView：按全部子项高度展开，不自身滚动
 */
public class SearchListView extends ListView {

	public SearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift by two keeps the size within the bits that MeasureSpec leaves for size, clear
		// of the mode bits. With AT_MOST, the list measures its rows and reports their total
		// height rather than a single screen's worth.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
