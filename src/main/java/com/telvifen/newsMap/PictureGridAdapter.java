/*
 * Grid adapter that shows a list of bitmaps as picture cells, or a single video cell, depending on
 * a media type string. Type "0" gives one cell per bitmap, and any other type gives exactly one
 * cell. In every cell the picture and the play icon share the caller's click listener and carry
 * the cell position as their tag.
 */
package com.telvifen.newsMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvifen.qingdaopaper.util.Options;
import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class PictureGridAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	private Context context; 
	private List<Bitmap> pictures;
	private String mediaType;//类型标识，判断是否为视频
	private View.OnClickListener listener;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	public PictureGridAdapter(List<Bitmap> pictures,Context context,String meidaType,View.OnClickListener listener) {
		this.pictures = pictures; 
		this.context = context;
		mediaType = meidaType;
		this.listener = listener;
		// Each new adapter initialises the shared image loader with default settings.
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		imageLoader.init(config);
		options = Options.getListOptions();
	}

	@Override
	public int getCount() {
		// Type "0" with 4 bitmaps gives 4 cells; type "1" gives 1 cell even when the list is
		// empty.
		return "0".equals(mediaType) ? pictures.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call, and the recycled convertView is not reused.
		convertView = LayoutInflater.from(context).inflate(R.layout.picture_adapter, null);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.picture_adapter_image);
		// Both views carry the position so the shared listener can tell which cell was tapped.
		imageView.setTag(position);
		ImageView movieImageView = (ImageView) convertView.findViewById(R.id.picture_adapter_move);
		movieImageView.setTag(position);
		movieImageView.setOnClickListener(listener);
		imageView.setOnClickListener(listener);
		// Type "1" only shows the play icon and leaves the picture empty; for other types the
		// bitmap is set only when the list reaches this position, otherwise the cell keeps the
		// layout's default visibility.
		if("1".equals(mediaType)){
			movieImageView.setVisibility(View.VISIBLE);
		}else{
			if(pictures.size() > position){
				imageView.setImageBitmap(pictures.get(position));
				imageView.setVisibility(View.VISIBLE);
				movieImageView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
