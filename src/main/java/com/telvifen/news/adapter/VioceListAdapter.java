/*
 * Builds a swipeable list row for each message item by wrapping an inflated layout in a
 * SlideViewForUsercenter and wiring the caller's slide and click listeners into it. Each row's
 * delete and original-link buttons send their clicks to the Context and carry their position as a
 * tag, so the handler can find the item. The adapter also writes the new slide view back into the
 * item, so the item points at the row currently shown for it.
 */
package com.telvifen.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telvifen.bean.MessageItem;
import com.telvifen.usercenter.util.SlideViewForUsercenter;
import com.calbebex.HZDailyqd.R;

import java.util.List;

/** 
 * @ClassName VioceListAdapter 
 */
public class VioceListAdapter extends BaseAdapter{
	
	private List<MessageItem> mMessageItems;
	private Context context;
	/**
	 * Passed to every row's slide view so the owner is told when a row is swiped.
	 */
	private SlideViewForUsercenter.OnSlideListener listener;
	private SlideViewForUsercenter.SlideViewOnClickListener clickListener;

	public VioceListAdapter(List<MessageItem> mMessageItems , Context context,SlideViewForUsercenter.OnSlideListener listener,SlideViewForUsercenter.SlideViewOnClickListener clickListener) {
		this.mMessageItems = mMessageItems;
		this.context = context;
		this.listener = listener;
		this.clickListener = clickListener;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mMessageItems.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int arg0) {
		return mMessageItems.get(arg0);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		//持有当前滑动窗口的引用
		SlideViewForUsercenter slideView = (SlideViewForUsercenter)view ;
		ViewHolder holder;
		//使用slideView,使建立的每一个listitem都是一个slideView的实例
		LayoutInflater inflater = LayoutInflater.from(context);
		// The recycled view is not reused: every call inflates the layout and builds a new slide
		// view, so the holder always matches fresh views.
		View item = inflater.inflate(R.layout.voicelist_adapter, null);
		slideView = new SlideViewForUsercenter(context,true);
		slideView.setContentView(item);
		holder = new ViewHolder(slideView);
		
		slideView.setOnSlideListener(listener);
		slideView.setSlideViewOnclikListener(clickListener);
		slideView.setTag(holder);
		//设置slideView的滑动index,对应该item的index
		slideView.setSlideIndex(position);
		//取得该位置的item，并将其slideView更新为当前实例并收起
		MessageItem msg = mMessageItems.get(position);
		msg.slideView = slideView;
		// Collapsing here means a newly bound row always starts closed, even if the item's earlier
		// row was swiped open.
		msg.slideView.shrink();
		// 删除按钮
		holder.delete.setOnClickListener((View.OnClickListener) context);
		holder.delete.setTag(position);
		// 原始链接按钮
		holder.news.setOnClickListener((View.OnClickListener) context);
		holder.news.setTag(position);
		holder.textView.setText(msg.title);
		// 初始化数据
		if(msg.isShow){
			holder.stateBtn.setVisibility(View.VISIBLE);
			holder.deleteHolder.setEnabled(false);
			holder.delete.setEnabled(false);
		}else{
			holder.stateBtn.setVisibility(View.GONE);
		}
		return slideView;
	}
	
	/**
	 * Looks up the row's views once, through the slide view that holds the inflated content.
	 */
	public class ViewHolder{
		TextView textView;
		Button stateBtn;
		ViewGroup deleteHolder;
		TextView delete;
		TextView news;
		ViewHolder(View view){
			textView = (TextView)view.findViewById(R.id.voice_title);
			stateBtn = (Button)view.findViewById(R.id.voice_state);
			deleteHolder = (ViewGroup)view.findViewById(R.id.holder);
			delete = (TextView)view.findViewById(R.id.delete_text);
			news = (TextView)view.findViewById(R.id.oraingal_new);
		}
	}

}
