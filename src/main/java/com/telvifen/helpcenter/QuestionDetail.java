/*
 * An activity that only shows the question detail layout, with no data binding.
 */
package com.telvifen.helpcenter;

import android.app.Activity;
import android.os.Bundle;

import com.calbebex.HZDailyqd.R;

public class QuestionDetail extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questiondetail);
	}

}
