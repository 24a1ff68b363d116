/*
 * A SimpleAdapter that binds each row as usual and then rewrites the title view, so that every
 * occurrence of the current keyword is drawn in red.
 */
package com.telvifen.leftmenu;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;

import java.util.HashMap;
import java.util.List;

/**
 * 新闻搜索结果adapter，标题中的搜索关键字标红
 */
public class NewsSearchAdapter extends SimpleAdapter {

	/**
	 * It starts empty, which skips highlighting. A null keyword is treated the same way.
	 */
	private String keyword = "";

	public NewsSearchAdapter(Context context, List<HashMap<String, Object>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	/**
	 * The new keyword applies only to rows bound afterwards, so rows already on screen keep their
	 * old styling until the list is refreshed.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView title = (TextView) view.findViewById(R.id.ns_item_tv_title);
		if (keyword != null && keyword.length() > 0) {
			String text = title.getText().toString();
			SpannableString span = new SpannableString(text);
			// Matching is case-sensitive and matches never overlap, because the search resumes
			// after the end of each match. For example, keyword "aa" in the title "aaa" marks only
			// indices 0 to 2.
			int start = text.indexOf(keyword);
			while (start >= 0) {
				span.setSpan(new ForegroundColorSpan(Color.RED), start, start + keyword.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = text.indexOf(keyword, start + keyword.length());
			}
			title.setText(span);
		}
		return view;
	}
}
