/*
 * Shows one folder's images in a grid and lets the user tick up to nine. The folder arrives as a
 * parcelable "data" extra, and its path list feeds the grid adapter. Each tap toggles a checkbox
 * and adds or removes that path in filelist. Sending hands filelist to the application object and
 * finishes, while going back hands it an empty list, so the caller reads the choice from the
 * application.
 */
package com.telvifen.album;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvifen.qingdaopaper.HZ_DailyqdApplication;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;

/**
 * 照片选取相关类（最多选取9张）
 */
public class ImgsActivity extends BaseGestureActivity {
	
	/*判断图片选择界面当前状态*/
	public static String ImageListActivtityState = "show";
	
	RelativeLayout relativeLayout2;
	GridView imgGridView;
	Bundle bundle;
	FileTraversal fileTraversal;
	ImgsAdapter imgsAdapter;
	HZ_DailyqdApplication application;
	/**
	 * Paths currently ticked, in tap order; a path is added only when its checkbox was unticked,
	 * so it appears at most once.
	 */
	ArrayList<String> filelist;
	Button choise_button;
	private ProgressDialog mProgressDialog;
	Util util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogrally);
		ImageListActivtityState = "show";
		
		
		application = (HZ_DailyqdApplication) getApplication();

		imgGridView = (GridView) findViewById(R.id.gridView1);
		bundle = getIntent().getExtras();
		fileTraversal = bundle.getParcelable("data");
		System.out.println("fileTraversal ==== "+fileTraversal.filename);
		System.out.println("fileTraversal ==== "+fileTraversal.filecontent.get(0).toString());
		
		// 处理Grid相关操作
		imgsAdapter = new ImgsAdapter(this,this, fileTraversal.filecontent,onItemClickClass);
		imgGridView.setAdapter(imgsAdapter);
		
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		choise_button = (Button) findViewById(R.id.button3);
		
		filelist = new ArrayList<String>();
		util = new Util(this,this);
		
	}

	ImgsAdapter.OnItemClickClass onItemClickClass = new ImgsAdapter.OnItemClickClass() {

		@Override
		public void OnItemClick(View v, int Position, CheckBox check) {
			String filapath = fileTraversal.filecontent.get(Position);
			
			// The checkbox state sets the direction: a ticked image is unticked and removed, an
			// unticked one is ticked and appended. For example, three ticks and then one untick
			// leave the button reading 已选择(2)张.
			if (check.isChecked()) {
				
				check.setChecked(false);
				filelist.remove(filapath);
				choise_button.setText("已选择(" + filelist.size() + ")张");
				
			} else {
				
				check.setChecked(true);
				
				Log.i("img", "img choise position->" + Position);
				
				filelist.add(filapath);
				
				choise_button.setText("已选择(" + filelist.size() + ")张");
				
			}
			
		}
	};
	
	/**
	 * 返回功能
	 * @param view
	 */
	public void tobreak(View view){
		// An empty list tells the caller that nothing was chosen.
		application.setList(new ArrayList<String>());
		finish();
	}

	/**
	 * 底部缩略图的点击操作
	 *
	 */
	class BottomImgIcon implements AdapterView.OnItemClickListener{

		int index;
		public BottomImgIcon(int index) {
			this.index = index;
		}
		@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			
			}
		}
	
	
	
	
	/**
	 * 发送图片
	 * @param view
	 */
	
	public void sendfiles(View view)
	{
		
		mProgressDialog = ProgressDialog.show(ImgsActivity.this, "", "请稍候⋯⋯");
		
		// The application list is cleared before the limit check. With ten images ticked it
		// therefore stays empty while the toast asks for a smaller batch, and the selection on
		// this screen is kept.
		application.clearList();
		
		if(filelist.size()>9)
		{
			mProgressDialog.dismiss();
			Toast.makeText(ImgsActivity.this, "最多上传九张图片，请分次上传", Toast.LENGTH_SHORT).show();
		}else
		{
			application.setList(filelist);
			//标志位，当前图片选择界面已经处于可以dismiss，状态
			ImageListActivtityState = "dismiss";
			finish();
		}
	}
	
	protected void onDestroy() {
		// After a successful send the progress dialog is still open when finish is called, and it
		// is closed here.
		super.onDestroy();
		if (mProgressDialog != null )
			mProgressDialog.dismiss();
	};
	
	ImgCallBack imgCallBack = new ImgCallBack() {
		
		@Override
		public void resultImgCall(ImageView img, Bitmap bt) {
			img.setImageBitmap(bt);
		}
	};

}
