/*
 * Shows browse-history entries, and each row is a SlideViewForUsercenter that wraps the
 * my_browse_item layout. getView links each BrowseItem to the slide view now showing it and hands
 * new slide views the shared slide listener. A single tap goes to jump, which opens a screen
 * chosen by the news attr. The delete icon reports clicks to the Context, which must implement
 * View.OnClickListener, with the row position in the icon's tag. The news attr also decides which
 * of the digest, left image, three-image strip and big image are visible.
 */
package com.telvifen.usercenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.bean.BrowseItem;
import com.telvifen.bean.News;
import com.telvifen.news.NewsDetailActivity;
import com.telvifen.news.PhotoCollection;
import com.telvifen.news.SpecialActivity;
import com.telvifen.qingdaopaper.util.Options;
import com.telvifen.usercenter.util.SlideViewForUsercenter;
import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class BrowseAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<BrowseItem> dataList;
	private Context context;
	/**
	 * Handed to each newly created slide view; recycled rows keep the listener set when they were
	 * created.
	 */
	private SlideViewForUsercenter.OnSlideListener listener;
	
	DisplayImageOptions options;
	
	public BrowseAdapter(Context context, List<BrowseItem> dataList, SlideViewForUsercenter.OnSlideListener listener){
		this.dataList = dataList;
		this.context = context;
		this.listener = listener;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = Options.getListOptions();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are ones this method returned, so the cast holds; a null convertView
		// stays null and leads to creation below.
		SlideViewForUsercenter slideView = (SlideViewForUsercenter)convertView;
		
		ViewHolder mHolder;
		if(slideView == null) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.my_browse_item, null);
			slideView = new SlideViewForUsercenter(context);
			slideView.setContentView(itemView);
			mHolder = new ViewHolder(slideView);
			slideView.setOnSlideListener(listener);
			slideView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder)slideView.getTag();
		}
		BrowseItem browseItem = dataList.get(position);
		// The item keeps a reference to the row showing it, so after recycling an earlier item may
		// still point at this same row.
		browseItem.slideView = slideView;
		browseItem.slideView.setSlideIndex(position);
		// The tap handler looks the item up by the position passed to onSingleTouch, not by the
		// one captured in getView.
		browseItem.slideView.setSlideViewOnclikListener(new SlideViewForUsercenter.SlideViewOnClickListener() {
			
			@Override
			public void onSingleTouch(int position) {
				BrowseItem browseItem = dataList.get(position);
				jump(browseItem.getNews());
			}
		});
		// Every bind calls shrink, whatever slide state the row had for its previous item.
		browseItem.slideView.shrink();
		
		// The Context is cast to a click listener, so a Context that does not implement it throws
		// ClassCastException here.
		mHolder.delete.setOnClickListener((android.view.View.OnClickListener)context);
		// The tag gives the click handler the position of the entry to delete.
		mHolder.delete.setTag(position);
		
		mHolder.dateTextView.setText(browseItem.getDate());

		News news = browseItem.getNews();
		mHolder.titleView.setText(news.getTitle());
		
		// attr "2" shows the left image and digest; "1" does the same plus the move icon; "64"
		// shows a three-image strip; "4" and "5" show one big image; anything else is text only.
		String []imageUrls = news.getImageUrls();
		String attr = news.getNewsAttr();
		// Each bind starts with the digest visible and the move icon hidden, and the branches
		// below change only what they need, so a recycled row does not keep the previous item's
		// settings.
		mHolder.digestView.setVisibility(View.VISIBLE);
		mHolder.moveImageView.setVisibility(View.GONE);
		if ("2".equals(attr)) {
			if (imageUrls != null && imageUrls.length > 0) {
				imageLoader.displayImage(imageUrls[0], mHolder.leftImageView,options);
			}
			mHolder.digestView.setText(news.getDigest());
			
			mHolder.leftImageView.setVisibility(View.VISIBLE);
			mHolder.imageLinear.setVisibility(View.GONE);
			mHolder.bigImageView.setVisibility(View.GONE);
		}
		else if("1".equals(attr)){
			if (imageUrls != null && imageUrls.length > 0) {
				imageLoader.displayImage(imageUrls[0], mHolder.leftImageView,options);
			}
			mHolder.digestView.setText(news.getDigest());
			mHolder.moveImageView.setVisibility(View.VISIBLE);
			mHolder.leftImageView.setVisibility(View.VISIBLE);
			mHolder.imageLinear.setVisibility(View.GONE);
			mHolder.bigImageView.setVisibility(View.GONE);
		}
		else if ("64".equals(attr)) {
			mHolder.bigImageView.setVisibility(View.GONE);
			mHolder.leftImageView.setVisibility(View.GONE);
			mHolder.digestView.setVisibility(View.GONE);
			mHolder.imageLinear.setVisibility(View.VISIBLE);
			
			ImageView [] imageResoure = {mHolder.image1,mHolder.image2,mHolder.image3};
			
			if (imageUrls != null) {
				// Loads at most three URLs: five URLs fill slots 0 to 2, and two fill slots 0 and
				// 1.
				for (int i = 0; i < imageUrls.length && i < 3 ; i++) {
					imageLoader.displayImage(imageUrls[i],imageResoure[i],options);
				}
			}
			// Slots without a URL are cleared so a recycled row shows no earlier picture.
			for (int i = imageUrls != null ? imageUrls.length : 0; i < 3; i++) {
				// With two URLs this clears only slot 2; with three or more the loop runs zero
				// times.
				imageLoader.displayImage(null, imageResoure[i], options);
			}
			
		}
		else if("4".equals(attr)||"5".equals(attr)){
			mHolder.bigImageView.setVisibility(View.VISIBLE);
			mHolder.leftImageView.setVisibility(View.GONE);
			mHolder.imageLinear.setVisibility(View.GONE);
			mHolder.digestView.setVisibility(View.GONE);
			
			if (imageUrls != null && imageUrls.length > 0) {
				imageLoader.displayImage(imageUrls[0], mHolder.bigImageView,options);
			}
		}
		else {
			mHolder.digestView.setText(news.getDigest());
			mHolder.leftImageView.setVisibility(View.GONE);
			mHolder.imageLinear.setVisibility(View.GONE);
			mHolder.bigImageView.setVisibility(View.GONE);
		}
		
		return slideView;
	}
	
	/**
	 * Looks up the row parts on the slide view; the delete icon is searched for inside the
	 * R.id.holder group.
	 */
	private static class ViewHolder{
		TextView titleView;
		TextView digestView;
		TextView dateTextView;
		LinearLayout imageLinear;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		ImageView leftImageView;
		ImageView bigImageView;
		ImageView moveImageView;
		
		ViewGroup deleteHolder;
		ImageView delete;
		public ViewHolder(View v){
			bigImageView = (ImageView) v.findViewById(R.id.mbi_bigImage);
			leftImageView = (ImageView) v.findViewById(R.id.mbi_leftImage);
			moveImageView = (ImageView) v.findViewById(R.id.mbi_moveImage);
			titleView = (TextView) v.findViewById(R.id.mbi_title);
			digestView = (TextView) v.findViewById(R.id.mbi_digest);
			image1 = (ImageView)v.findViewById(R.id.mbi_image1);
			image2 = (ImageView)v.findViewById(R.id.mbi_image2);
			image3 = (ImageView)v.findViewById(R.id.mbi_image3);
			imageLinear = (LinearLayout)v.findViewById(R.id.mbi_imageLinear);
			dateTextView = (TextView)v.findViewById(R.id.mbi_date);
			
			deleteHolder = (ViewGroup) v.findViewById(R.id.holder);
			delete = (ImageView)deleteHolder.findViewById(R.id.delete);
		}
	}
	
	/**
	 * Only "64" opens PhotoCollection, with topicId, and only "4" opens SpecialActivity. Every
	 * other attr, "5" included, opens NewsDetailActivity.
	 */
	private void jump(News news) {
		String attr = news.getNewsAttr();
		Intent intent = new Intent();
		// attr goes into every Intent, whichever screen is chosen.
		intent.putExtra("attr", attr);
		if("64".equals(attr)){
			intent.setClass(context, PhotoCollection.class);
			intent.putExtra("articleid", news.getNewsId());
			intent.putExtra("topicId", news.getTopicId());
		}
		else if("4".equals(attr))
		{
			intent.setClass(context, SpecialActivity.class);
			intent.putExtra("articleid", news.getNewsId());
		}
		else{
			intent.setClass(context, NewsDetailActivity.class);
			intent.putExtra("articleid", news.getNewsId());
			intent.putExtra("survey",news.isSurvey());
			// move starts as false and becomes true only for attr "1", the same attr that shows
			// the move icon in the row.
			intent.putExtra("move", false);
			if("1".equals(attr)){
				intent.putExtra("move", true);
			}
		}
		
		// The screen is started from the adapter's Context, the same one used to inflate rows.
		context.startActivity(intent);
	}

}
