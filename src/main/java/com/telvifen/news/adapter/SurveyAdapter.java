/*
 * Shows survey options as list rows, one per map, numbering each title from 1 and showing its
 * "count" value followed by 人. setSelected marks one row, which is drawn with a visible underline
 * and red text; every other row hides the line.
 */
package com.telvifen.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;

import java.util.List;
import java.util.Map;

/**
 * 调查的adapter
 * @ClassName SurveyAdapter 
 */
public class SurveyAdapter extends BaseAdapter{
	private Context context;
	
	/**
	 * Each map is read by the keys "title" and "count"; a missing key is shown as the text null.
	 */
	private List<Map<String,String>> surveyList;
	/**
	 * -1 matches no position, so no row starts selected.
	 */
	private int selected=-1;	
	public SurveyAdapter(Context context,List<Map<String,String>> surveyList){
		this.context=context;
		this.surveyList=surveyList;
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return surveyList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return surveyList.get(position);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflate = LayoutInflater.from(context);
		// A fresh row is inflated on every call, so the red color of a previously selected row
		// never carries over to another position.
		convertView =inflate.inflate(R.layout.survey_adapter, null);
		TextView textView=(TextView) convertView.findViewById(R.id.itemText);
		TextView textNumber=(TextView) convertView.findViewById(R.id.surveyNumber);
		// Position 0 with title "A" shows "1.A".
		textView.setText((position+1)+"."+surveyList.get(position).get("title"));
		textNumber.setText((surveyList.get(position).get("count")+"人"));
		TextView line=(TextView) convertView.findViewById(R.id.question_itemline);
		if(selected == position){
			line.setVisibility(View.VISIBLE); 
			textView.setTextColor(Color.RED);
			textNumber.setTextColor(Color.RED);
		}else{
			// INVISIBLE keeps the line's space, so rows have the same height whether or not they
			// are selected.
			line.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	/**
	 * 设置选中的position,并通知刷新界面 
	 * @param position
	 */
	public void setSelected(int position) {
		// notifyDataSetChanged makes the list call getView again, so the old row loses its
		// highlight and the new one gains it.
		this.selected = position;
		notifyDataSetChanged();
	}

}
