/*
 * Lists local image folders, each row showing the folder name, its image count and a thumbnail of
 * its first image; tapping a row opens ImgsActivity with that folder. Folders come from
 * Util.LocalImgFileList, and thumbnails are decoded off the UI thread by Util.imgExcute. When this
 * screen resumes after ImgsActivity's static state reads "dismiss", it finishes too.
 */
package com.telvifen.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbebex.HZDailyqd.R;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;

import java.util.List;

/**
 * 相册文件夹列表，点击文件夹进入 ImgsActivity 选取图片
 */
public class ImgFileListActivity extends BaseGestureActivity implements
		AdapterView.OnItemClickListener {

	ListView listView;
	Util util;
	List<FileTraversal> locallist;
	int size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imgfilelist);
		listView = (ListView) findViewById(R.id.listView1);
		util = new Util(this, this);
		// Thumbnails are decoded to fit a 60dp square, converted to pixels for this screen's
		// density.
		size = Common.dip2px(this, 60);
		locallist = util.LocalImgFileList();
		if (locallist.size() == 0) {
			Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
		}
		// The adapter is set even when no folder was found, which leaves an empty list under the
		// toast.
		listView.setAdapter(new FileListAdapter());
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ImgsActivity 已发送所选图片，相册选择结束
		if ("dismiss".equals(ImgsActivity.ImageListActivtityState)) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ImgsActivity.class);
		Bundle bundle = new Bundle();
		// The tapped folder is passed as a Parcelable under the key "data".
		bundle.putParcelable("data", locallist.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	class FileListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return locallist.size();
		}

		@Override
		public Object getItem(int position) {
			return locallist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImgFileListActivity.this)
						.inflate(R.layout.imgfilelist_item, null);
			}
			FileTraversal ft = locallist.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.imgfilelist_name);
			name.setText(ft.filename + "（" + ft.filecontent.size() + "）");
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			// get(0) cannot fail here because LocalImgFileList only creates a folder entry while
			// adding a path to it, so each folder holds at least one path.
			final String path = ft.filecontent.get(0);
			// Clearing the bitmap and tagging the view with its path lets the callback drop a
			// result that arrives after this row was recycled for another folder.
			imageView.setImageBitmap(null);
			imageView.setTag(path);
			util.imgExcute(imageView, new ImgCallBack() {

				@Override
				public void resultImgCall(ImageView img, Bitmap bt) {
					if (path.equals(img.getTag())) {
						img.setImageBitmap(bt);
					}
				}
			}, size, size, path);
			return convertView;
		}
	}
}
