/*
 * Holds the image, caption and progress bar views of one recycled image row, looked up once so
 * that getView can reuse them through the row's tag.
 */
package com.telvifen.digitalPaper.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;

/**
 * 电子报详情中的，conver的ViewHolder
 * 
 * 
 */
class ImageItemHolder {
	ImageView ivImage;
	TextView tvImgDes;
	ProgressBar pgBar;

	public ImageItemHolder(View view) {
		this.ivImage = (ImageView) view.findViewById(R.id.epdi_iv);
		this.tvImgDes = (TextView) view.findViewById(R.id.epdi_imgDes);
		this.pgBar = (ProgressBar) view.findViewById(R.id.epdi_pgb);
	}
}
