/*
 * Hosts the psychology section as two tabs, a test tab and a consult tab, switched by a radio
 * group. The consult fragment is added to the container when the view is first built, and the
 * consult button starts red. On each check change, both existing fragments are hidden in one
 * transaction. The checked one is then shown, or created and added the first time, and only its
 * button is left red.
 */
package com.telvifen.psychology;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calbebex.HZDailyqd.R;

public class PsychologyFragment extends Fragment{
	private RadioGroup radioGroup;
	private RadioButton testBtn; // 心理测试
	private RadioButton consultBtn; // 心理咨询
	private PsyConsultFragment psyConsultFragment;
	private FunTestFragment funFragement;
	private View mFragmentView;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused. On later calls it is detached by clearing every
		// child of its old parent, since a view can have only one parent.
		if (mFragmentView == null) {
			mFragmentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.psychology_fragment, null);
			initView(mFragmentView);
		} else {
			ViewGroup parentViewGroup = (ViewGroup) mFragmentView.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeAllViewsInLayout();
			}
		}
		return mFragmentView;
	}

	private void initView(View view) {
		testBtn = (RadioButton) view.findViewById(R.id.psychology_test);
		consultBtn = (RadioButton) view.findViewById(R.id.psychology_consult);
		consultBtn.setTextColor(Color.RED);
		radioGroup = (RadioGroup) view.findViewById(R.id.psychology_radioGroup);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Uses the activity's fragment manager, so both tabs are added to
						// psychology_container as fragments of the activity.
						FragmentTransaction transaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						hideFragment(transaction);
						testBtn.setTextColor(Color.BLACK);
						consultBtn.setTextColor(Color.BLACK);
						if (checkedId == R.id.psychology_test) {
							testBtn.setTextColor(Color.RED);
							if (funFragement == null) {
								funFragement = new FunTestFragment();
								transaction.add(R.id.psychology_container,
										funFragement).commit();
							} else {
								transaction.show(funFragement).commit();
							}
						} else if (checkedId == R.id.psychology_consult) {
							consultBtn.setTextColor(Color.RED);
							if (psyConsultFragment == null) {
								psyConsultFragment = new PsyConsultFragment();
								transaction.add(R.id.psychology_container,
										psyConsultFragment).commit();
							} else {
								transaction.show(psyConsultFragment).commit();
							}
						}

					}
				});
		testBtn = (RadioButton) view.findViewById(R.id.psychology_test);
		// Default tab. This instance is the one the listener later hides and shows, so the consult
		// branch does not create a second one while psyConsultFragment is set.
		psyConsultFragment = new PsyConsultFragment();
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.psychology_container, psyConsultFragment).commit();
	}

	/**
	 * Hides each tab that has been created; a tab never created is still null and is skipped.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (funFragement != null) {
			transaction.hide(funFragement);
		}
		if (psyConsultFragment != null) {
			transaction.hide(psyConsultFragment);
		}
	}
}
