/*
 * Full-screen pager over the bitmaps held by the application object, starting at the index given
 * by the "position" extra. Each bitmap is wrapped in its own ImageView, the views go to the shared
 * pager adapter, and a label shows the current page as a 1-based number over the total.
 */
package com.telvifen.newsMap;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.helpcenter.HelpCenterDetailActivity;
import com.telvifen.qingdaopaper.HZ_DailyqdApplication;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends BaseGestureActivity {
	private ViewPager imagePager;
	private RelativeLayout imagePagerHolder;
	private TextView tvImageLabel;
	ArrayList<Bitmap> bitList;
	private HelpCenterDetailActivity.ImagePagerAdapter imagePagerAdapter;
	List<View> imageViews = new ArrayList<View>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_activity);
		
		tvImageLabel = (TextView) findViewById(R.id.picture_tv_imagelabel); 
		imagePager = (ViewPager) findViewById(R.id.picture_imagePager); 
		// Defaults to the first image when the extra is absent.
		int position = getIntent().getIntExtra("position",0);
		HZ_DailyqdApplication application = (HZ_DailyqdApplication) getApplication();  
		bitList = application.getBitList();  
		// One view per bitmap is built up front, in list order, and the pager pages over this
		// list.
		for (int i = 0; i < bitList.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setImageBitmap(bitList.get(i));
			imageViews.add(iv);// 添加图片资源  
		}
		// The label is 1-based: position 2 of 5 images reads "3/5".
		tvImageLabel.setText((position + 1) + "/" + bitList.size());
		
		imagePagerAdapter = new HelpCenterDetailActivity.ImagePagerAdapter(imageViews);
		imagePager.setAdapter(imagePagerAdapter);
		imagePager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 更新页码标签
				tvImageLabel.setText((position + 1) + "/" + bitList.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The label was already set above, so it is correct even if no page change is reported for
		// this jump.
		imagePager.setCurrentItem(position);
	}
}
