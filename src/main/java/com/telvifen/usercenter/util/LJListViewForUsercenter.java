package com.telvifen.usercenter.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.LJListView;

/**
 * LJListView for the user centre lists, whose rows are SlideViewForUsercenter (they take their own
 * swipes). IXListViewListener is LJListView's.
 */
public class LJListViewForUsercenter extends LJListView {

	public LJListViewForUsercenter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Rows without divider lines. */
	public void setDivider() {
		getListView().setDivider(null);
	}

	/** The footer row; its texts are hints, so setHintTextColor colours them. */
	public TextView getFootView() {
		return footerText;
	}
}
