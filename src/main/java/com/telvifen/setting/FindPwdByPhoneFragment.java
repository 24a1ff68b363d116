/*
 * Provides the phone page of the password-recovery pager. onCreateView inflates the layout and
 * keeps its EditText, and getPhone returns that field's current text for the activity's submit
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
 *          通过手机找回密码
 */
public class FindPwdByPhoneFragment extends Fragment{
	EditText etPhone;
	public FindPwdByPhoneFragment() {
		super();
	}
	public static FindPwdByPhoneFragment newInstance() {
		return new FindPwdByPhoneFragment();
	}
	/**
	 * Works only after onCreateView has run, since etPhone is assigned only there.
	 */
	public String getPhone(){
		return etPhone.getText().toString();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find_pws_phone, container, false);
		etPhone = (EditText)view.findViewById(R.id.ffpp_et_phone);
		return view;
	}

}
