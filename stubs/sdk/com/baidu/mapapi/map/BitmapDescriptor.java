/* Stand-in for the Baidu map SDK marker image (not served by any registry): a bitmap and its size. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	final Bitmap bitmap;
	final int width, height;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}

	public void recycle() {
		bitmap.recycle();
	}
}
