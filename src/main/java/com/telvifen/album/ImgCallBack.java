/*
 * Callback that passes a bitmap together with its target image view.
 */
package com.telvifen.album;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 传递图片回调
 *
 */
public interface ImgCallBack {
	void resultImgCall(ImageView img,Bitmap bt);
}
