package com.telvifen.qingdaopaper.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 咨询类型表格: fully expanded, so every cell is a laid-out child (getChildAt covers them all).
 */
public class ConsultGridView extends MyGridView {

	public ConsultGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
