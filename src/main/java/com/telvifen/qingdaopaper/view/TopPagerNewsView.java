/*
 * Wraps a ViewPager in the news_top_pager layout and keeps a row of dot images in step with the
 * selected page. setAdapter must be called before paging, because it installs the adapter and
 * builds one dot per page. The view registers itself as the page-change listener and moves the
 * marked dot.
 */
package com.telvifen.qingdaopaper.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbebex.HZDailyqd.R;

import java.util.List;

public class TopPagerNewsView extends LinearLayout implements ViewPager.OnPageChangeListener {
	
	RelativeLayout view;
    private ViewPager vp;  
    private List<View> views;
    private LinearLayout dotLinear;
    private ImageView[] dots;
    private int currentIndex;   
    private Context context;
	public TopPagerNewsView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		initView(context);
	}
	public TopPagerNewsView(Context context){
		super(context);
		this.context = context;
		initView(context);
	}
	private void initView(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		view=(RelativeLayout) inflater.inflate(R.layout.news_top_pager, null);
		// The layout holds an empty banner row and dot row; the pager goes into the banner row.
		vp = new ViewPager(context);
		((LinearLayout) view.findViewById(R.id.news_topPagerLinear)).addView(vp);
		dotLinear = (LinearLayout) view.findViewById(R.id.viewGroup);
		vp.setBackgroundColor(Color.BLUE);
		vp.setOnPageChangeListener(this);
		addView(view);
	}
	/**
	 * Every dot starts enabled and then the first is disabled, so the disabled dot marks the
	 * current page. size must be at least 1, because dots[0] is touched unconditionally.
	 */
	private void initDots(int size){
		dots = new ImageView[size];
		for(int i=0; i<size; i++){
			ImageView view = new ImageView(context);
			view.setImageResource(R.drawable.dot);
			dots[i] = view;
			dots[i].setEnabled(true);
			dotLinear.addView(view);
		}
		currentIndex = 0;
		dots[currentIndex].setEnabled(false);
	}
	
	public void setAdapter(PagerAdapter adapter){
		vp.setAdapter(adapter);
		initDots(adapter.getCount());
	}
	/**
	 * This only notifies the adapter; the dot row keeps the count that setAdapter set.
	 */
	public void adapterNotice(PagerAdapter adapter){
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int position) {
		setCurrentDot(position);
	}
	private void setCurrentDot(int position){
		// Positions outside the dot array are ignored, and so is reselecting the current page.
		// Example: with 3 dots, moving from page 0 to page 2 enables dot 0, disables dot 2 and
		// stores 2.
		if (position<0 || position > dots.length-1 || currentIndex == position) {  
            return;  
        }  
        dots[position].setEnabled(false);  
        dots[currentIndex].setEnabled(true);  
  
        currentIndex = position;  
	}
}
