/* Stand-in for the afinal FinalBitmap image loader (not served by any registry): display() is handed on to Universal Image Loader. */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class FinalBitmap {
	private final Context context;
	private int threadSize = ImageLoaderConfiguration.Builder.DEFAULT_THREAD_POOL_SIZE;
	private String diskCachePath;
	private int diskCacheSize;

	/** context may be null (a fragment's getActivity() before it is attached): it is read only to initialise ImageLoader. */
	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** The config* settings apply only if ImageLoader is not yet initialised at the first display. */
	public void configBitmapLoadThreadSize(int size) {
		threadSize = size;
	}

	public void configDiskCachePath(String path) {
		diskCachePath = path;
	}

	public void configDiskCacheSize(int size) {
		diskCacheSize = size;
	}

	/** ImageLoader's memory cache owns the bitmaps, so nothing is recycled here. */
	public void configRecycleImmediately(boolean recycleImmediately) {
	}

	public void display(View imageView, String uri) {
		display(imageView, uri, new BitmapDisplayConfig());
	}

	public void display(View imageView, String uri, BitmapDisplayConfig config) {
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true);
		final android.view.animation.Animation animation = config.getAnimation();
		if (animation != null) {
			options.displayer(new BitmapDisplayer() {
				public void display(Bitmap bitmap, ImageAware view, LoadedFrom from) {
					view.setImageBitmap(bitmap);
					view.getWrappedView().startAnimation(animation);
				}
			});
		}
		ImageSize size = config.getBitmapWidth() > 0 && config.getBitmapHeight() > 0
				? new ImageSize(config.getBitmapWidth(), config.getBitmapHeight()) : null;
		loader().displayImage(uri, new ImageViewAware((ImageView) imageView),
				options.build(), size, null, null);
	}

	private ImageLoader loader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			ImageLoaderConfiguration.Builder b = new ImageLoaderConfiguration.Builder(
					context).threadPoolSize(threadSize);
			if (diskCachePath != null) {
				try {
					b.diskCache(new LruDiskCache(new File(diskCachePath),
							new HashCodeFileNameGenerator(), diskCacheSize));
				} catch (IOException e) {
					// The directory can't hold a cache; ImageLoader's default cache is used.
				}
			} else if (diskCacheSize > 0) {
				b.diskCacheSize(diskCacheSize);
			}
			loader.init(b.build());
		}
		return loader;
	}
}
