package com.telvifen.qingdaopaper.util;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that loads its picture off the main thread: from localPath when that file exists,
 * otherwise from url (then saved to localPath when one is given). Only the latest request of a
 * reused view is shown.
 */
public class AsyncImageView extends ImageView {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int blurRadius;
	private String request;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void asyncLoadBitmapFromUrl(final String url, final String localPath) {
		final String key = url + "|" + localPath;
		request = key;
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					boolean hasPath = localPath != null && localPath.length() > 0;
					if (hasPath && new File(localPath).exists()) {
						bitmap = BitmapFactory.decodeFile(localPath);
					}
					if (bitmap == null && url != null && url.length() > 0) {
						bitmap = Common.getBitmap(url);
						if (bitmap != null && hasPath) {
							ImageUtil.saveBitmapImage(bitmap, localPath);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				if (result != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (key.equals(request)) {
								setImageBitmap(blurRadius > 0 ? ImageUtil.blurBitmap(getContext(), result, blurRadius) : result);
							}
						}
					});
				}
			}
		}.start();
	}

	/** A fixed picture replaces any load still under way. */
	@Override
	public void setImageResource(int resId) {
		request = null;
		super.setImageResource(resId);
	}

	/** Blurs the picture shown now and every one loaded later. */
	public void setBlur(int radius) {
		blurRadius = radius;
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			setImageBitmap(ImageUtil.blurBitmap(getContext(), ((BitmapDrawable) drawable).getBitmap(), radius));
		}
	}
}
