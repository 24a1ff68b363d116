/*
 * Builds a channel bar and a ViewPager from the channel names and codes in NewsMode, creating one
 * page fragment and one clickable TextView per code, with names and codes paired by index. Tapping
 * a channel switches the pager. Each page change calls selectColumn, which recolours the bar and
 * scrolls the chosen channel toward the middle. The view is inflated and set up only once per
 * fragment instance and returned again on later onCreateView calls, so the pages and buttons are
 * never added twice.
 */
package com.telvifen.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.bean.NewsMode;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻首页：顶部频道栏 + 每个频道一页新闻列表
 */
public class ConsultFragment extends Fragment {
	private View mFragmentView;
	private HorizontalScrollView columnScroll;//频道栏
	private LinearLayout columnLinear;//频道按钮容器
	private ViewPager viewPager;
	/**
	 * Pages are kept in channel order. Index i matches the i-th child of columnLinear, and both
	 * selectColumn and the tag-based click handler rely on that match.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing the view that was already built keeps the pager and channel bar as they were
		// when the view is requested again.
		if (mFragmentView == null) {
			mFragmentView = inflater.inflate(R.layout.consult_fragment, null);
			initView(mFragmentView);
		}
		return mFragmentView;
	}

	private void initView(View view) {
		columnScroll = (HorizontalScrollView) view.findViewById(R.id.mColumnHorizontalScrollView);
		columnLinear = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
		viewPager = (ViewPager) view.findViewById(R.id.consult_viewPager);
		NewsMode newsMode = NewsMode.getNewsMode(getActivity());
		String[] names = newsMode.getModeName();
		String[] codes = newsMode.getModeCode();
		// 12 dp converted to pixels using the screen density. For example, a density of 3 gives 36
		// px on each side of a channel name.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < codes.length; i++) {
			// 调查频道用DepthFragment，其余频道用NewsFragment
			if ("A0102".equals(codes[i])) {
				DepthFragment depth = new DepthFragment();
				depth.setCode(codes[i]);
				fragments.add(depth);
			} else {
				NewsFragment news = new NewsFragment();
				news.setPosition(codes[i]);
				fragments.add(news);
			}
			TextView column = new TextView(getActivity());
			column.setText(names[i]);
			column.setTextSize(16);
			column.setGravity(Gravity.CENTER);
			column.setPadding(padding, 0, padding, 0);
			// The tag holds the page index that the click handler passes to setCurrentItem.
			column.setTag(i);
			column.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem((Integer) v.getTag());
				}
			});
			columnLinear.addView(column, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// support-v4 r7没有子FragmentManager，频道页挂在Activity的FragmentManager上
		viewPager.setAdapter(new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectColumn(position);
			}
		});
		// Setting the adapter does not fire onPageSelected for the first page, so channel 0 is
		// highlighted explicitly here.
		selectColumn(0);
	}

	/**
	 * 选中频道变红，并把它滚到频道栏中间
	 */
	private void selectColumn(int position) {
		for (int i = 0; i < columnLinear.getChildCount(); i++) {
			TextView column = (TextView) columnLinear.getChildAt(i);
			column.setTextColor(getResources().getColor(
					i == position ? R.color.skincolor_red : R.color.text_black));
		}
		View selected = columnLinear.getChildAt(position);
		// The target scroll puts the button's centre at the bar's centre. For example, a button at
		// left 300 with width 100 in a bar 400 wide gives 300 - (400 - 100) / 2 = 150.
		// HorizontalScrollView clamps targets that fall outside its scroll range.
		columnScroll.smoothScrollTo(selected.getLeft()
				- (columnScroll.getWidth() - selected.getWidth()) / 2, 0);
	}
}
