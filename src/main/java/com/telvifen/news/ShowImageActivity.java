/*
 * Shows one image from the Intent's image URL in a TouchImageView and lets the user save it to
 * external storage. FinalBitmap loads and caches the displayed copy. downloadImg fetches the same
 * URL again with FinalHttp into a timestamped file and reports the outcome with Toasts.
 */
package com.telvifen.news;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.view.TouchImageView;
import com.calbebex.HZDailyqd.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 展示图片的activity
 * 
 */
public class ShowImageActivity extends BaseGestureActivity {

	private TouchImageView img;

	private FinalBitmap fBitmap;

	private String downLoadUrl;
	private FinalHttp finalDownload;
	private ProgressDialog mProgressDialog;
	private SimpleDateFormat simpleFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showimage_activity);
		img = (TouchImageView) this.findViewById(R.id.showImg);
		downLoadUrl = getIntent().getStringExtra("image");
		fBitmap = FinalBitmap.create(this.getApplicationContext());
		// Two loader threads and a disk cache of 10 * 1024 * 1024 = 10485760 bytes under the app's
		// private files directory.
		fBitmap.configBitmapLoadThreadSize(2);
		fBitmap.configDiskCachePath(this.getApplicationContext().getFilesDir()
				.toString());
		fBitmap.configDiskCacheSize(10 * 1024 * 1024);
		fBitmap.display(img, downLoadUrl);
	}

	/**
	 * 下载图片
	 * 
	 * @param view
	 */
	public void downloadImg(View view) {
		// The dialog is dismissed in both callbacks below, so it stays up until the download ends
		// either way.
		mProgressDialog = ProgressDialog.show(this, "请稍后", "正在下载图片");
		finalDownload = new FinalHttp();
		// The target folder is created on demand under Common.getSDPath().
		File file = new File(Common.getSDPath() + "/qingdaopaper/showimage");
		if (!file.exists()) {
			file.mkdirs();
		}
		Date date = new Date();
		// yyyyMMddHHmmss gives one 14-digit name per second, so two saves within the same second
		// target the same file.
		String nowDate = simpleFormat.format(date);
		String download = Common.getSDPath()
				+ "/qingdaopaper/showimage/"+nowDate+".PNG";
		finalDownload.download(downLoadUrl, download, true,
				new AjaxCallBack<File>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						mProgressDialog.dismiss();
						Toast.makeText(ShowImageActivity.this, "下载失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						mProgressDialog.dismiss();
						// A null file is reported as a failure too.
						if (t != null) {
							Toast.makeText(
									ShowImageActivity.this,
									"已经保存到"
											+ Common.getSDPath()
											+ "/qingdaopaper/showimage文件夹",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ShowImageActivity.this, "下载失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 返回键事件
	 * @param view
	 */
	public void backAction(View view) {
		this.finish();
	}

}
