/*
 * Provides the email page of the password-recovery pager. onCreateView inflates the layout and
 * keeps its EditText, and getEmail returns that field's current text for the activity's submit
 * button.
 */
package com.telvifen.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calbebex.HZDailyqd.R;

/**
 *          通过邮箱找回密码
 */
public class FindPwdByEmailFragment extends Fragment{
	EditText etEmail;
	/**
	 * Works only after onCreateView has run, since etEmail is assigned only there.
	 */
	public String getEmail(){
		return etEmail.getText().toString();
	}
	
	public FindPwdByEmailFragment() {
		super();
	}
	public static FindPwdByEmailFragment newInstance() {
		return new FindPwdByEmailFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find_pws_email, container, false);
		etEmail = (EditText)view.findViewById(R.id.ffpe_tv_email);
		return view;
	}
}
