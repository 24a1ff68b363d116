/*
 * Pages through a list of images passed in the Intent and saves the one on screen. onCreate reads
 * urlList and the starting index number, then sets up FinalBitmap with a screen-sized
 * BitmapDisplayConfig. init wires the ViewPager, and initData builds one page view per URL into
 * viewList, which the adapter shares. The page-change listener keeps downloadUrl on the selected
 * image. downloadImage saves that URL with FinalHttp into a timestamped file and reports through a
 * progress dialog and Toasts.
 */
package com.telvifen.news;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.telvifen.digitalPaper.DragImageView;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.calbebex.HZDailyqd.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.http.AjaxCallBack;

public class ShowSeveralImagesActivity extends BaseGestureActivity {

	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	private List<String> urlList = new ArrayList<String>();
	private List<View> viewList = new ArrayList<View>();
	private FinalBitmap fb;

	private String downloadUrl;
	private FinalHttp finalDownload;
	private ProgressDialog mProgressDialog;
	private SimpleDateFormat simpleFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	private BitmapDisplayConfig bdc;
	
	private ImageButton btnDownload;
	private int number = 0;// 现在位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_serveral_images_activity);
		// urlList must be non-null and number must be a valid index into it, because init calls
		// urlList.get(number) right away.
		urlList = getIntent().getStringArrayListExtra("urlList");
		number = getIntent().getIntExtra("number", 0);
		fb = FinalBitmap.create(this);
		fb.configRecycleImmediately(false);
		
		// Decoded bitmaps are sized to the screen's pixel dimensions, and no animation object is
		// set.
		bdc = new BitmapDisplayConfig();
		bdc.setAnimation(null);
		bdc.setAnimationType(1);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		bdc.setBitmapHeight(dm.heightPixels);
		bdc.setBitmapWidth(dm.widthPixels);
		
		// init must run first, because initData calls adapter.notifyDataSetChanged and the adapter
		// is created in init.
		init();
		initData();
	}

	public void backAction(View view) {
		this.finish();
	}

	private void init() {
		// The download target starts at the image shown first and then follows the selected page.
		downloadUrl = urlList.get(number);
		btnDownload = (ImageButton) findViewById(R.id.btnDownload);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter gets the same viewList object that initData fills afterwards.
		adapter = new ViewPagerAdapter(viewList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				downloadUrl = urlList.get(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		viewPager.setCurrentItem(number);
	}

	private void initData() {
		// Views are built in URL order, so viewList.get(i) shows urlList.get(i), which the adapter
		// relies on.
		for (int i = 0; i < urlList.size(); i++) {
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.showimage_activity_viewpager_item, null);
			DragImageView img = (DragImageView) view.findViewById(R.id.showImg);
			img.setmActivity(this);
			WindowManager wm = this.getWindowManager();

			// The page height is the display height minus the top of the visible frame; for a
			// 1920-pixel display with a frame starting at 72, each image gets 1848.
			int window_height = wm.getDefaultDisplay().getHeight();
			Rect rect = new Rect();
			this.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(rect);

			img.setScreen_W(wm.getDefaultDisplay().getWidth());
			img.setScreen_H(window_height - rect.top);
			ImageButton btnImageView = (ImageButton) view.findViewById(R.id.btnDownload);
			// The download button in each page's layout is hidden, and saving instead uses
			// downloadUrl for the selected page.
			btnImageView.setVisibility(View.GONE);
			fb.display(img, urlList.get(i),bdc);

			// Tapping a page's back area closes the whole activity.
			View vBack = view.findViewById(R.id.savi_back);
			vBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("debug", "onclick");
					finish();
				}
			});

			viewList.add(view);
		}
		// Pages are added after the adapter was attached, so the pager is told to refresh.
		adapter.notifyDataSetChanged();
	}

	public void downloadImage(View view) {
		mProgressDialog = ProgressDialog.show(this, "请稍后", "正在下载图片");
		finalDownload = new FinalHttp();
		File file = new File(Common.getSDPath() + "/qingdaopaper/showimage");
		if (!file.exists()) {
			file.mkdirs();
		}
		Date date = new Date();
		// The timestamp name changes only once per second, so saves within the same second share a
		// file name.
		String nowDate = simpleFormat.format(date);
		String download = Common.getSDPath()
				+ "/qingdaopaper/showimage/"+nowDate+".PNG";
		// Saves whichever URL the page listener last recorded, or the starting image if no page
		// was selected yet.
		finalDownload.download(downloadUrl, download, true,
				new AjaxCallBack<File>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						mProgressDialog.dismiss();
						Toast.makeText(ShowSeveralImagesActivity.this, "下载失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						mProgressDialog.dismiss();
						// A null file counts as a failure.
						if (t != null) {
							Toast.makeText(
									ShowSeveralImagesActivity.this,
									"已经保存到"
											+ Common.getSDPath()
											+ "/qingdaopaper/showimage文件夹",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ShowSeveralImagesActivity.this, "下载失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private class ViewPagerAdapter extends PagerAdapter {

		private List<View> viewList;

		public ViewPagerAdapter(List<View> viewList) {
			this.viewList = viewList;
		}

		/**
		 * The count comes from urlList, not viewList, so the two lists must have the same length.
		 */
		@Override
		public int getCount() {
			// 图片的数目
			return urlList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Pages are built once and never recreated; the stored view is attached and returned
			// as its own page key.
			container.addView(viewList.get(position));
			return viewList.get(position);

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removal only detaches the view; it stays in viewList and is attached again when the
			// page comes back.
			container.removeView(viewList.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the view itself as the
			// key.
			return arg0 == arg1;
		}

	}

}
