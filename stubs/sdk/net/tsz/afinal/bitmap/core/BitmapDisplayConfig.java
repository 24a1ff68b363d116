/* Stand-in for the afinal BitmapDisplayConfig (not served by any registry): per-call settings for FinalBitmap.display. */
package net.tsz.afinal.bitmap.core;

import android.view.animation.Animation;

public class BitmapDisplayConfig {
	private Animation animation;
	private int animationType;
	private int bitmapWidth;
	private int bitmapHeight;

	/** Played on the view when its image is shown; null for none. */
	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	public Animation getAnimation() {
		return animation;
	}

	/** Kept for callers; only an Animation given with setAnimation is played. */
	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	/** Width the bitmap is decoded to (0: the view's size). */
	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}
}
