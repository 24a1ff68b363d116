/*
 * Finds local images through the MediaStore, groups them by folder, and decodes downscaled bitmaps
 * for thumbnails. imgExcute runs getPathBitmap on a shared background pool. It hands the result
 * back on the activity's UI thread through an ImgCallBack, so the callback may update views
 * directly.
 */
package com.telvifen.album;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片工具：查找图片文件夹、按尺寸缩小读取、后台加载缩略图
 */
public class Util {
	/** 缩略图后台加载线程池 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private Context context;
	private Activity activity;

	public Util(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	/**
	 * 查询媒体库中的全部图片，按所在文件夹分组（最新修改的在前）
	 */
	public List<FileTraversal> LocalImgFileList() {
		// LinkedHashMap keeps folders in the order they are first seen. Because rows come newest
		// first, the folder with the newest image leads, and paths inside each folder are also
		// newest first.
		Map<String, FileTraversal> map = new LinkedHashMap<String, FileTraversal>();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor yields an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				File dir = new File(path).getParentFile();
				// Keyed by the full parent path, so two folders with the same name in different
				// places stay separate entries.
				FileTraversal ft = map.get(dir.getAbsolutePath());
				if (ft == null) {
					ft = new FileTraversal();
					ft.filename = dir.getName();
					map.put(dir.getAbsolutePath(), ft);
				}
				ft.filecontent.add(path);
			}
			cursor.close();
		}
		return new ArrayList<FileTraversal>(map.values());
	}

	/**
	 * 读取图片并按宽高 w×h 缩小采样
	 */
	public Bitmap getPathBitmap(Uri imageFilePath, int w, int h)
			throws FileNotFoundException {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		// This first pass only fills outWidth and outHeight, without allocating pixels.
		decode(imageFilePath, op);
		// Example: a 4000x3000 image fitted into 100x100 gives max(ceil(40), ceil(30)) = 40. An
		// image already inside the box gives 1 or less, so it decodes at full size.
		int ratio = Math.max((int) Math.ceil(op.outWidth / (float) w),
				(int) Math.ceil(op.outHeight / (float) h));
		op.inSampleSize = ratio > 1 ? ratio : 1;
		op.inJustDecodeBounds = false;
		return decode(imageFilePath, op);
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options op)
			throws FileNotFoundException {
		// A fresh stream is opened on each call because the bounds pass has already consumed the
		// earlier one.
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, op);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 后台读取 path 的缩略图，完成后在主线程通过 icb 交给 imageView
	 */
	public void imgExcute(final ImageView imageView, final ImgCallBack icb,
			final int w, final int h, final String path) {
		POOL.execute(new Runnable() {

			@Override
			public void run() {
				// If the file is not found, the bitmap stays null and the callback still runs with
				// null.
				Bitmap bitmap = null;
				try {
					bitmap = getPathBitmap(Uri.fromFile(new File(path)), w, h);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				final Bitmap bt = bitmap;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						icb.resultImgCall(imageView, bt);
					}
				});
			}
		});
	}
}
