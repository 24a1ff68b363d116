/*
 * Binds a list of News items to rows showing title, digest, publish time, a comment count and an
 * optional wide image. Rows are recycled through a ViewHolder stored as the view's tag. Images
 * load through the shared Universal Image Loader with the list display options. Because views are
 * reused, both the comment label and the image have their visibility set on every path, so no
 * state from a previous row carries over.
 */
package com.telvifen.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.bean.News;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.Options;
import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class DepthAdapter extends BaseAdapter {
	private Context context;
	private List<News> list;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater = null;
	private int type = 2;

	private DisplayImageOptions options;

	public DepthAdapter(Context contex, List<News> list) {
		this.list = list;
		this.context = contex;
		options = Options.getListOptions();
		inflater = LayoutInflater.from(context);
		// Initialises the loader singleton with a default configuration before any getView call
		// displays an image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	public class ViewHolder {
		ImageView contentImageView;
		TextView decrible;
		TextView digest;
		TextView commentNumber;
		TextView tvTime;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();

			v = inflater.inflate(R.layout.depth_adapter, null);
			holder.contentImageView = (ImageView) v
					.findViewById(R.id.depth_adapter_ImageView);
			holder.decrible = (TextView) v
					.findViewById(R.id.depth_adapter_titile);
			holder.digest = (TextView) v
					.findViewById(R.id.depth_adapter_digest);
			holder.commentNumber = (TextView) v
					.findViewById(R.id.depth_adapter_commentNumber);
			holder.tvTime=(TextView) v
					.findViewById(R.id.tvTime);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.decrible.setText(list.get(pos).getTitle());
		holder.digest.setText(list.get(pos).getDigest());
		
		//显示评论数
		if ((list.get(pos).getCommentNum() != null)
				&& !list.get(pos).getCommentNum().equals("null")
				&& !list.get(pos).getCommentNum().equals("")) {
			String CommentNum = list.get(pos).getCommentNum();
			// The count is shown only from 10 upward: "7" hides the label and "12" shows it. A
			// non-numeric string makes parseInt throw NumberFormatException.
			if (Integer.parseInt(CommentNum) >= 10) {
				holder.commentNumber.setText(CommentNum );
				holder.commentNumber.setVisibility(View.VISIBLE);
			} else {
				holder.commentNumber.setVisibility(View.GONE);
			}
		} else {
			holder.commentNumber.setText("0评");
			holder.commentNumber.setVisibility(View.GONE);
		}
		holder.tvTime.setText(list.get(pos).getPubDate());

		String[] imageUrls = list.get(pos).getImageUrls();
		if (imageUrls != null && imageUrls.length > 0) {
			// 动态改变图片的高度,高度为屏幕宽度减去边距后的一半。
			int width = Common.getScreenSize(context)[0]
					- Common.dip2px(context, 20);
			// Example: on a 1080 px screen where dip2px(20) returns 60, width is 1020 and the
			// image becomes 510 px tall. The cast expects the image's parent to be a
			// RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.contentImageView
					.getLayoutParams();
			params.height = width / 2;
			holder.contentImageView.setLayoutParams(params);
			holder.contentImageView.setVisibility(View.VISIBLE);
			imageLoader.displayImage(imageUrls[0], holder.contentImageView,
					options);
		} else {
			// Cancels any pending load for this reused ImageView, so an image requested for an
			// earlier row cannot appear after the view is hidden.
			imageLoader.cancelDisplayTask(holder.contentImageView);
			holder.contentImageView.setImageDrawable(null);
			holder.contentImageView.setVisibility(View.GONE);
		}
		return v;
	}

	public void setAdapterType(int type) {
		this.type = type;
	}

}
