/*
 * Offers an action sheet for taking a photo or picking one from the album, or for recording a
 * video or picking a local one, and then launches the matching screen. showSheet or showVideoSheet
 * records the mode in type, and the sheet's button listener reads type to choose one of four
 * launch methods. Each of the four launch methods first reports its kind to cameraWayListener. The
 * photo and video capture paths write to fileName after creating its parent directory, and the
 * host activity gets their results, and the local-video pick, under request codes 3, 4 and 5.
 */
package com.telvifen.qingdaopaper.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.telvifen.album.ImgFileListActivity;
import com.telvifen.album.ImgsActivity;
import com.telvifen.qingdaopaper.view.ActionSheet;
import com.calbebex.HZDailyqd.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

/**
 * 拍摄或视频录制
 */
@SuppressLint("SimpleDateFormat")
public class CameraAction {
	private Activity context;
	private cameraWayListener listener;
	SimpleDateFormat simpleFormat;
	private String fileName;
	/**
	 * Mode read by ActionSheetListenerImpl: "camera" after showSheet, "video" after
	 * showVideoSheet; with any other value the first button records video and the second opens the
	 * album.
	 */
	private String type = "";

	public interface cameraWayListener {
		// type = camera;photo;video;
		public void cameraChanged(String type);
	}

	public CameraAction(Activity context, String fileName,
			cameraWayListener listener) {
		super();
		this.context = context;
		this.fileName = fileName;
		this.listener = listener;
	}

	public void showSheet() {
		type = "camera";
		context.setTheme(R.style.ActionSheetStyleIOS7);
		// The cast requires context to be a FragmentActivity, otherwise a ClassCastException is
		// thrown; button index 0 in the listener is the first of the other button titles.
		ActionSheet.createBuilder(context,
				((FragmentActivity) context).getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("相机", "相册")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheetListenerImpl()).show();
	}

	public void showVideoSheet() {
		type = "video";
		context.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(context,
				((FragmentActivity) context).getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("摄像", "本地视频")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheetListenerImpl()).show();
	}

	// 拍照
	public void photoSet() {
		listener.cameraChanged("camera");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 拍摄照片
		Intent intent_camera = context.getPackageManager()
				.getLaunchIntentForPackage("com.android.camera");
		// Capture is pinned to the com.android.camera package only when that package has a launch
		// intent; otherwise any app handling the image-capture action may answer.
		if (intent_camera != null) {
			intent.setPackage("com.android.camera");
		}
		// 存储照片
		String filePath = getFilePath();

		// getFilePath yields only the directory part of fileName, which is created here, while the
		// output below points at fileName itself.
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(fileName)));
		// Request code 3 tells the host activity's onActivityResult that this is the photo result.
		context.startActivityForResult(intent, 3);
	}

	// 从本地选取图片
	public void selectedPhoto() {
		listener.cameraChanged("photo");
		// Sets a static field on ImgsActivity before launching; startActivity is used, so unlike
		// the other three paths no request code comes back to the host.
		ImgsActivity.ImageListActivtityState = "show";
		Intent intent = new Intent();
		intent.setClass(context, ImgFileListActivity.class);
		context.startActivity(intent);
	}

	// 录制视频
	private void videoSet() {
		listener.cameraChanged("video");
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// 存储视频
		String filePath = getFilePath();
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(fileName)));
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		// 限制视频大小
		intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1500);
		// 限制时长10秒
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
		// Request code 4 marks the recorded-video result.
		context.startActivityForResult(intent, 4);
	}

	// 本地视频
	private void videoFile() {
		listener.cameraChanged("video");
		Intent intent;
		intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("video/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// The chooser is started with request code 5; when no app can handle the content request,
		// a toast is shown instead.
		try {
			context.startActivityForResult(
					Intent.createChooser(intent, "请选择一个视频文件"), 5);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, "请安装文件管理器", Toast.LENGTH_SHORT).show();
		}
	}

	public class ActionSheetListenerImpl implements ActionSheet.ActionSheetListener {
		@Override
		public void onDismiss(ActionSheet actionSheet) {}

		@Override
		public void onCancel(ActionSheet actionSheet) {}

		@Override
		public void onOtherButtonClick(ActionSheet actionSheet, int index) {
			// Index 0 is "相机" or "摄像" depending on type; any other index is the album or
			// local-video button.
			if (index == 0) {
				if ("camera".equals(type)) {
					photoSet();
				} else {
					videoSet();
				}
			} else {
				if ("video".equals(type)) {
					videoFile();
				} else {
					selectedPhoto();
				}
			}
		}
	}

	public void setPicToView(Intent picdata) {
		// Expects the result intent to carry a Bitmap under the "data" extra; a null extras bundle
		// throws NullPointerException. The bitmap is written as PNG to fileName, which ignores the
		// quality value 50, and write errors are only printed.
		Bitmap photo = (Bitmap) picdata.getExtras().getParcelable("data");

		File file = new File(fileName);
		try {
			OutputStream out = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.PNG, 50, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * @return 获取文件存储路径，用于创建文件
	 */
	private String getFilePath() {
		// Strips the last path segment: "/sdcard/app/a.jpg" splits into "", "sdcard", "app",
		// "a.jpg", and removing "/a.jpg" leaves "/sdcard/app". A name without "/" comes back
		// unchanged.
		String[] s = fileName.split("/");
		int length = s.length;
		String filePath = fileName.replace("/" + s[length - 1], "");
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	// 设置视频地址
	public void setFileName(String videoPath) {
		this.fileName = videoPath;
	}

}
