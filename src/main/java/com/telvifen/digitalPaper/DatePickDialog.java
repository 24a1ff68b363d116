/*
 * Stepper-style date picker. Six buttons add or subtract one year, month or day on a working copy
 * of the page date, and refreshDateText redraws it after each step. Submit reports the working
 * date, capped at the time the dialog was built. The previous and next buttons ignore those edits
 * and step one day from the original page date. Every reporting button dismisses the dialog, and
 * results go out through DateSetListener.
 */
package com.telvifen.digitalPaper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calbebex.HZDailyqd.R;

import java.util.Calendar;

public class DatePickDialog extends Dialog {
	
	private Context context;
	private Button yearaddButton;
	private Button yearsubButton;
	private Button monthaddButton;
	private Button monthsubButton;
	private Button dayaddButton;
	private Button daysubButton;
	private Button submitButton;
	private Button preButton;
	private Button nextButton;
	private TextView dateTextView;
	private TextView yearTextView;
	private TextView monthTextView;
	private TextView dayTextView;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and Saturday (7)
	 * maps to index 6.
	 */
	private final static String[] WEEK_NAMES = {"周日","周一","周二","周三","周四","周五","周六"};
	
	private Calendar calPage;
	private Calendar calendar;
	private Calendar calToday;
	private DateSetListener listener;
	
	/**
	 * Sets only the context. The calPage, calendar, calToday and listener fields read by the other
	 * methods are set only by the four-argument constructor.
	 */
	public DatePickDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public DatePickDialog(Context context, int themeResId,Calendar calPage ,DateSetListener listener) {
		super(context, themeResId);
		this.context = context;
		this.calPage = calPage;
		// Working copy that the step buttons change. calPage stays untouched as the base for the
		// previous and next buttons.
		calendar = (Calendar) calPage.clone();
		calToday = Calendar.getInstance();
		this.listener =listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epaper_datepick_dilog);

		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, 2015);
		c.set(Calendar.MONTH, 0);
		c.set(Calendar.DAY_OF_MONTH, 29);
		// initView must run first, because initListener and refreshDateText both use the views it
		// looks up.
		initView();
		initListener();
		refreshDateText();
	}
	
	private void refreshDateText(){
		// Month gets 1 added because Calendar.MONTH is zero-based, so the first month shows as 1.
		dateTextView.setText(""+calendar.get(Calendar.YEAR)+"/"+(calendar.get(Calendar.MONTH)+1)+
				"/"+calendar.get(Calendar.DAY_OF_MONTH)+" "
				+WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK)-1]);
		yearTextView.setText(""+calendar.get(Calendar.YEAR));
		monthTextView.setText((calendar.get(Calendar.MONTH)+1)+"月");
		dayTextView.setText(""+calendar.get(Calendar.DAY_OF_MONTH));
	}
	
	private void initView(){
		dateTextView = (TextView)findViewById(R.id.epdd_tv_date);
		yearTextView = (TextView)findViewById(R.id.epdd_tv_year);
		monthTextView = (TextView)findViewById(R.id.epdd_tv_month);
		dayTextView = (TextView)findViewById(R.id.epdd_tv_day);
		yearaddButton = (Button)findViewById(R.id.epdd_btn_yearadd);
		yearsubButton = (Button)findViewById(R.id.epdd_btn_yearsub);
		monthaddButton = (Button)findViewById(R.id.epdd_btn_monthadd);
		monthsubButton = (Button)findViewById(R.id.epdd_btn_monthsub);
		dayaddButton = (Button)findViewById(R.id.epdd_btn_dayadd);
		daysubButton = (Button)findViewById(R.id.epdd_btn_daysub);
		submitButton = (Button)findViewById(R.id.epdd_btn_submit);
		preButton = (Button)findViewById(R.id.epdd_btn_pre);
		nextButton = (Button)findViewById(R.id.epdd_btn_next);
	}
	
	private void initListener(){
		yearaddButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Calendar.add keeps the day in range. If the target month is shorter, the day is
				// pulled down to that month's last day.
				calendar.add(Calendar.YEAR, 1);
				refreshDateText();
			}
		});
		
		yearsubButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				calendar.add(Calendar.YEAR, -1);
				refreshDateText();
			}
		});
		
		monthaddButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// For example, day 31 plus one month, landing in a 30-day month, becomes day 30.
				calendar.add(Calendar.MONTH, 1);
				refreshDateText();
			}
		});
		
		monthsubButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				calendar.add(Calendar.MONTH, -1);
				refreshDateText();
			}
		});
		
		dayaddButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Stepping past a month's last day rolls into the next month, and at the end of
				// the year into the next year.
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				refreshDateText();
			}
		});
		
		daysubButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				refreshDateText();
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Compared against calToday from the constructor, time of day included. A later
				// date is replaced by calToday.
				if(calendar.after(calToday)){
					listener.refreshPagesUI(calToday);//不能拖到明天
				}else{
					listener.refreshPagesUI(calendar);
				}
				dismiss();
			}
		});
		
		preButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Throws away any step-button edits. The result is always one day before calPage,
				// with no lower bound.
				calendar = (Calendar) calPage.clone();
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				listener.refreshPagesUI(calendar);
				dismiss();
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// One day after calPage. If that is later than calToday, a toast is shown instead
				// of the callback, and the dialog closes either way.
				calendar = (Calendar) calPage.clone();
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				if(calendar.after(calToday)){
					Toast.makeText(context, "没有下一期了", Toast.LENGTH_SHORT).show();
				}else{
					listener.refreshPagesUI(calendar);
				}
				dismiss();
			}
		});
	}
	
	/**
	 * Receives the chosen date. The object passed is either the dialog's own calendar field or
	 * calToday.
	 */
	public interface DateSetListener{
		void refreshPagesUI(Calendar calendar);
	}

}
