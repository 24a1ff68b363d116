/*
 * Lets the user recover a password by email or by phone, each on its own page of a two-page
 * ViewPager under two tab labels with a cursor image that slides between them. When the user
 * submits, the code reads the input from the fragment on the current page, shows a progress dialog
 * and starts a background request that is given the shared handler. The handler dismisses that
 * dialog and shows a toast for each result code, and closes the screen on code 100. onResume
 * re-applies the skin colors and icons each time the screen is shown.
 */
package com.telvifen.setting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The suppressed lint check is about the anonymous Handler subclass kept in the handler field.
 */
@SuppressLint("HandlerLeak")
// 找回密码
public class FindPasswordActivity extends BaseGestureActivity {
	/*
	 * btnBack 返回; submitButton 提交; 
	 */
	private ImageButton btnBack, submitButton;
	private TextView tvTitle;
	// tabhost
	private ViewPager viewPager;
	private TextView textViewTab1, textViewTab2;

	private ImageView cursorImageView;// 动画图片
	private Bitmap cursor;// 动画图片
	/**
	 * Half the screen width in pixels, set in initeCursor; it is how far the cursor travels
	 * between tabs.
	 */
	private int offSet = 0;// 动画图片偏移量
	private int bmWidth;// 动画图片宽度
	private Matrix matrix = new Matrix();
	/**
	 * The last selected page (0 email, 1 phone), which onPageSelected compares against to choose
	 * the slide direction.
	 */
	private int currentItem;// 当前页卡编号
	private Animation animation;
	private RelativeLayout fpaRelativeLayout;
	private static final String URL = Common.URL4;
	 private SkinUtil skinStyle;
	/**
	 * Index 0 holds the email fragment and index 1 the phone fragment; the submit listener relies
	 * on this order when casting.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * Created on each submit and dismissed by the handler when a result arrives.
	 */
	private ProgressDialog mProgressDialog;// 按钮等待
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_password);
		// Must be created here, because onResume, which runs after onCreate, reads it.
		skinStyle = new SkinUtil(this);// 换肤控件
		
		initView();
		initListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		skinStyle.setBackgroundColor(fpaRelativeLayout,
				skinStyle.getSkinStyle());
		// Style 1 gets white icons and title, style 0 gets gray icons and a black title; any other
		// value leaves the images and color unchanged.
		if (skinStyle.getSkinStyle() == 1) {
			btnBack.setImageResource(R.drawable.left_arrow_white);
			submitButton.setImageResource(R.drawable.ask_right);
			tvTitle.setTextColor(Color.WHITE);
		} else if (skinStyle.getSkinStyle() == 0) {
			btnBack.setImageResource(R.drawable.left_arrow);
			submitButton.setImageResource(R.drawable.duihao_huise);
			tvTitle.setTextColor(getResources().getColor(R.color.text_black));
		}
	}
	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.fp_btn_back);
		tvTitle = (TextView) findViewById(R.id.fpTx);
		fpaRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		submitButton = (ImageButton) findViewById(R.id.fp_btn_submit);

		cursorImageView = (ImageView) findViewById(R.id.cursor);
		textViewTab1 = (TextView) findViewById(R.id.textView1);
		textViewTab2 = (TextView) findViewById(R.id.textView2);
		// Tab 0 starts highlighted; onPageSelected swaps these two colors as the page changes.
		textViewTab1.setTextColor(getResources().getColor(
				R.color.ui_color_96_1));
		textViewTab2.setTextColor(getResources().getColor(
				R.color.ui_color_96_2));

		textViewTab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(0);
			}
		});

		textViewTab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(1);
			}
		});

		// Runs after cursorImageView is found above, because it sets that view's image matrix.
		initeCursor();

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// On a 1080 px wide screen, going from page 0 to 1 slides the cursor from x 0 to
				// 540. setFillAfter keeps it there after the 500 ms animation.
				switch (position) {
				case 0:
					if (currentItem == 1) {
						animation = new TranslateAnimation(offSet, 0, 0, 0);
					}
					textViewTab1.setTextColor(getResources().getColor(
							R.color.ui_color_96_1));
					textViewTab2.setTextColor(getResources().getColor(
							R.color.ui_color_96_2));
					break;
				case 1:
					if (currentItem == 0) {
						animation = new TranslateAnimation(0, offSet, 0, 0);
					}
					textViewTab1.setTextColor(getResources().getColor(
							R.color.ui_color_96_2));
					textViewTab2.setTextColor(getResources().getColor(
							R.color.ui_color_96_1));
					break;
				}
				// Updated only after the animation is chosen, so the checks above compare against
				// the previous page.
				currentItem = position;
				animation.setDuration(500);
				animation.setFillAfter(true);
				cursorImageView.startAnimation(animation);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		mFragments.add(FindPwdByEmailFragment.newInstance());
		mFragments.add(FindPwdByPhoneFragment.newInstance());
		// The adapter serves the two prebuilt fragments from mFragments by position, so getCount
		// is 2.
		viewPager.setAdapter(new FragmentStatePagerAdapter(
				getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		});
	}

	private void initListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewPager.getCurrentItem() == 0) {
					// instantiateItem returns the fragment the adapter already holds for position
					// 0, or the one from getItem, so the cast matches the mFragments order.
					String email = ((FindPwdByEmailFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).getEmail();
					// An empty field only shows a hint toast and sends nothing. A field holding
					// only spaces is not treated as empty.
					if(email.equals("")){
						Toast.makeText(FindPasswordActivity.this, "请填写注册时使用的邮箱", Toast.LENGTH_SHORT).show();
					}else{
						mProgressDialog = ProgressDialog.show(FindPasswordActivity.this, "", "正在提交");
						// Tapping outside closes the dialog; the handler still calls dismiss on it
						// when a result arrives.
						mProgressDialog.setCanceledOnTouchOutside(true);
						FindOutPasswordByEmailWSI findPasswordByEmailWSI = new FindOutPasswordByEmailWSI(FindPasswordActivity.this);
						findPasswordByEmailWSI.setEmail(email);
						// The result comes back through handler as a Message whose what is 100, -2
						// or -1.
						findPasswordByEmailWSI.doConnectInBackground(handler);
					}
				} else {
					String phone = ((FindPwdByPhoneFragment)viewPager.getAdapter().instantiateItem(viewPager, 1)).getPhone();
					if(phone.equals("")){
						Toast.makeText(FindPasswordActivity.this, "请填写注册时使用的手机号", Toast.LENGTH_SHORT).show();
					}else{
						mProgressDialog = ProgressDialog.show(FindPasswordActivity.this, "", "正在提交");
						mProgressDialog.setCanceledOnTouchOutside(true);
						FindOutPasswordByPhoneWSI findOutPasswordByPhoneWSI = new FindOutPasswordByPhoneWSI(FindPasswordActivity.this);
						findOutPasswordByPhoneWSI.setPhone(phone);
						findOutPasswordByPhoneWSI.doConnectInBackground(handler);
					}
				}
			}
		});
	}

	/**
	 * 初始化动画 *
	 */
	private void initeCursor() {
		cursor = BitmapFactory.decodeResource(getResources(),
				R.drawable.mc_tabbar);
		bmWidth = cursor.getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// For example, with a 1080 px screen and a 100 px bitmap, offSet is 540 and the scale is
		// 1080 / 1.9 / 100 ≈ 5.68. The cursor is then about 568 px wide, a little over half the
		// screen.
		offSet = dm.widthPixels / 2;
		matrix.setTranslate(offSet, 0);
		matrix.setScale(dm.widthPixels / 1.9f / bmWidth, 1);
		cursorImageView.setImageMatrix(matrix);
		// Starts at 0 to match the pager's initial page.
		currentItem = 0;
	}
	/**
	 *  获取服务器返回信息 
	 */
	Handler handler = new Handler() {
		// On code 100, the text in msg.obj is shown and the activity finishes. On -2, the same
		// kind of text is shown and the form stays open. On -1, a fixed network-error message is
		// shown. Each of these cases dismisses the progress dialog first.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				mProgressDialog.dismiss();
				Toast.makeText(FindPasswordActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case -2:
				mProgressDialog.dismiss();
				Toast.makeText(FindPasswordActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case -1:
				mProgressDialog.dismiss();
				Toast.makeText(FindPasswordActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
}
