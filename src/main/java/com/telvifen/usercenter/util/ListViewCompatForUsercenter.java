package com.telvifen.usercenter.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView of the draft list; its SlideViewForUsercenter rows handle their own swipes and taps.
 */
public class ListViewCompatForUsercenter extends ListView {

	public ListViewCompatForUsercenter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
