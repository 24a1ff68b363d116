/*
 * Month-grid date picker dialog that starts from a page date. initView hands the date to
 * GVCalendar and shows its title, and the arrow buttons page GVCalendar one month back or forward.
 * Tapping a day cell reports that date through DateSetListener, capped at the moment the dialog
 * was built, and then dismisses the dialog. All edits go to a private copy of the starting date.
 */
package com.telvifen.digitalPaper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;

import java.util.Calendar;

public class CalendarDialog extends Dialog {
	
	private Context context;
	private TextView dateTextView;
	private ImageButton preMonthButton;
	private ImageButton nextMonthButton;
	private GVCalendar gvCalendar;
	
	private Calendar calPage;
	private Calendar calendar;
	private Calendar calToday;
	private DateSetListener listener;
	
	public CalendarDialog(Context context, Calendar calPage ,DateSetListener listener) {
		super(context,R.style.EpaperDateDialog);
		this.context = context;
		this.calPage = calPage;
		// Cloned so the set calls made when a day is picked change only this copy, never the
		// caller's calPage.
		calendar = (Calendar) calPage.clone();
		// Upper bound for any reported date. It is taken once, so it stays fixed while the dialog
		// is open.
		calToday = Calendar.getInstance();
		this.listener =listener;
	}

	@Override
	public void show() {
		// Width is changed only after super.show(). The context must be an Activity or the cast
		// below throws. The width is 90% of the screen width, so 1080 px gives 972.
		super.show();
		Window window = getWindow();  
		// 获取窗口管理器,获取当前的视图管理器
		WindowManager windowManager = ((Activity) context).getWindowManager();  
		// 得到屏幕宽高
		Display display = windowManager.getDefaultDisplay(); 
		//获得对话框当前的参数值
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		//宽度  
		lp.width = (int) (display.getWidth() * 0.9); 	//设置对话框的宽度为屏幕宽度90%  
		window.setAttributes(lp); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epaper_calendar_dialog);
		
		initView();
		initListener();
		refreshDateText();
	}
	
	private void refreshDateText(){
		
	}

	private void initView(){
		dateTextView = (TextView)findViewById(R.id.epcd_tv_date);
		preMonthButton = (ImageButton)findViewById(R.id.epcd_ibtn_pre);
		nextMonthButton = (ImageButton)findViewById(R.id.epcd_ibtn_next);
		gvCalendar = (GVCalendar)findViewById(R.id.gvCalendar);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, while GVCalendar is given a one-based month, so 1 is added
		// here.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		gvCalendar.initCalendar(year, month, day);
		dateTextView.setText(gvCalendar.getTitle());
	}
	
	private void initListener(){
		preMonthButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				gvCalendar.PreMonth();
				dateTextView.setText(gvCalendar.getTitle());
			}
		});
		
		nextMonthButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				gvCalendar.NextMonth();
				dateTextView.setText(gvCalendar.getTitle());
			}
		});
		
		gvCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				GVCalendarItem item = (GVCalendarItem)parent.getItemAtPosition(position);
				int year = item.getYear();
				int month = item.getMonth();
				int day = item.getDay();
				// The item's month is treated as one-based, so 1 is subtracted below before it is
				// stored in Calendar.MONTH.
				gvCalendar.refreshCalendar(year, month, day);
				
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month - 1);
				calendar.set(Calendar.DAY_OF_MONTH, day);
				// The comparison covers the full instant, including the time of day. Any later
				// pick is swapped for calToday.
				if(calendar.after(calToday)){
					listener.refreshPagesUI(calToday);//不能拖到明天
				}else{
					listener.refreshPagesUI(calendar);
				}
				dismiss();
			}
		});
		
	}
	
	/**
	 * Called once per day-cell tap with the chosen date, or with calToday when the pick is later.
	 */
	public interface DateSetListener{
		
		void refreshPagesUI(Calendar calendar);

	}

}
