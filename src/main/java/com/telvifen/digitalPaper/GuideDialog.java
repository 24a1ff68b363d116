/*
 * Shows the page list as a dialog at the top right, below the activity's title bar, highlights the
 * current page and reports the user's choice through CallBackListener. The five-argument
 * constructor supplies the pages, the current page and the listener used by the adapter and the
 * click handler. onCreate binds the list and show sizes the window. A tap reports the chosen page
 * and then dismisses, and each dismissal reports null, so the listener sees the selection followed
 * by null.
 */
package com.telvifen.digitalPaper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.Common;
import com.calbebex.HZDailyqd.R;

import java.util.List;

public class GuideDialog extends Dialog {
	private Context context;

	private ListView listView;
	private List<EPaperPage> items;
	private EPaperPage currentPage;
	private CallBackListener listener;

	@Override
	public void dismiss() {
		// This runs on every close, including the one after an item tap, so the listener has to
		// treat null as "closed" rather than as a selection.
		listener.refreshPagesUI(null);
		super.dismiss();
	}

	public GuideDialog(Context context) {
		super(context);
		this.context=context;
	}

	public GuideDialog(Context context, int theme,List<EPaperPage> items,EPaperPage currentPage,CallBackListener listener) {
		super(context, theme);
		this.context=context;
		this.items=items;
		this.listener=listener;
		this.currentPage=currentPage;
	}

	@Override
	public void show() {
		// Attributes are changed after super.show(), and the context must be an Activity because
		// of the casts below.
		super.show();
		Window dialogWindow=getWindow();
		dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
		dialogWindow.setWindowAnimations(R.style.EpaperGuideDialogAnime);
		WindowManager m= ((Activity)context).getWindowManager();
		Display d=m.getDefaultDisplay();  //为获取屏幕宽、高
		WindowManager.LayoutParams p=getWindow().getAttributes();  //获取对话框当前的参数值
		// For example, a 1080-pixel-wide screen gives a 756-pixel-wide dialog.
		p.width=(int)(d.getWidth()*0.7);    //宽度设置为屏幕的0.7

		View titleBar=((Activity)context).findViewById(R.id.title_bar);
		Rect rect = new Rect();
		((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// With TOP gravity, y moves the dialog down by the title bar's height so the bar stays
		// visible.
		p.y=titleBar.getHeight();
		// The height is the screen height minus 98 dp converted by Common.dip2px, minus rect.top,
		// the top of the activity's visible display frame.
		p.height=m.getDefaultDisplay().getHeight()-Common.dip2px(context, 98.0F)-rect.top;

		getWindow().setAttributes(p);     //设置生效
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//导入布局并设置窗口布局
		setContentView(R.layout.epaper_guide);
		listView=(ListView)findViewById(R.id.eguide_lv);
		EPaperAdapter ePaperAdapter=new EPaperAdapter();
		listView.setAdapter(ePaperAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((EPaperPage)parent.getItemAtPosition(position)).getPageId();
				// The same list backs the adapter, so position indexes the tapped page directly.
				listener.refreshPagesUI(items.get(position));
				dismiss();
			}
		});
	}
	
	class EPaperAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			if (convertView==null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.epaper_guide_item, null);
				viewHolder=new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			EPaperPage ePaperPage=items.get(position);
			//当前版面高亮显示
			if (ePaperPage==currentPage) {
				viewHolder.rlBack.setBackgroundColor(Color.rgb(255, 255, 255));
				viewHolder.vSelect.setVisibility(View.VISIBLE);
			}else {
				// Both branches set the style because a recycled row keeps the previous row's
				// background and marker.
				viewHolder.rlBack.setBackgroundColor(Color.TRANSPARENT);
				viewHolder.vSelect.setVisibility(View.INVISIBLE);
			}
			viewHolder.tvPageName.setText(ePaperPage.getPageName());
			// The raw page number string is shown, so "01" gives 第01版：.
			viewHolder.tvPageNum.setText("第"+ePaperPage.getPageNumber()+"版：");
			return convertView;
		}
	}
	
	/**
	 * Caches the four child views of a row so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		TextView tvPageName;
		TextView tvPageNum;
		RelativeLayout rlBack;
		View vSelect;

		public ViewHolder(View convertView) {
			vSelect=convertView.findViewById(R.id.epitem_select);
			rlBack=(RelativeLayout)convertView.findViewById(R.id.epitem_rl_bg);
			tvPageNum=(TextView)convertView.findViewById(R.id.epitem_tv_pagenum);
			tvPageName=(TextView)convertView.findViewById(R.id.epitem_tv_pagename);
		}
		
	}
	
	public interface CallBackListener {
		//选中版面后回调，关闭对话框时传入null
		void refreshPagesUI(EPaperPage itemSelect);
	}

}
