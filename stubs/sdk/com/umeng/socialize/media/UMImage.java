/* Stand-in for the umeng social SDK (not served by any registry): an image from the app's resources. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public final int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}
}
