/*
 * Common list adapter for News items. It picks one of three row layouts from each item's newsAttr:
 * normal rows with a side image and digest, special-topic rows with one banner image, and
 * collection rows with up to three images. getItemViewType maps the attribute to a view type so
 * ListView recycles only matching layouts. getView binds through the holder kept in the view's
 * tag. Each layout then passes its own footer views to setBottomBar, which sets the format badge,
 * survey and self-media buttons and comment count from the item and modeCode.
 */
package com.telvifen.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.bean.News;
import com.telvifen.qingdaopaper.info.PersonalInfoActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 列表公用适配器。
 * 
 */
public class NMapAdapter extends BaseAdapter {
	private Context context;
	private List<News> dataList;
	/**
	 * Channel code from the caller. setBottomBar compares it with "A0101" for the format badge and
	 * "A0107" for self-media rows.
	 */
	private String modeCode;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	LayoutInflater inflater = null;
	DisplayImageOptions options;

	public NMapAdapter(List<News> list, Context context, String modeCode) {
		this.dataList = list;
		this.context = context;
		this.modeCode = modeCode;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int pos) {
		return dataList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public int getViewTypeCount() {
		// Six view types, 0 to 5, match the values getItemViewType returns for the handled
		// attributes. ListView needs every returned type to be below this count.
		return 6;
	}

	@Override
	public int getItemViewType(int pos) {
		// Example: "64" becomes 5 and "2" stays 2. Any other string is parsed as a number, so a
		// non-numeric or null attribute throws. A value of 6 or more falls outside
		// getViewTypeCount.
		String type = dataList.get(pos).getNewsAttr();
		if ("64".equals(type)) {
			return 5;
		}
		return Integer.parseInt(type);
	}

	/**
	 * Holds the normal layout's views; the constructor looks them all up once, when the row is
	 * first inflated.
	 */
	public class NormalViewHolder {
		ImageView leftImageView;
		ImageView moveImageView;
		TextView titleView;
		TextView digestView;
		RelativeLayout leftRelative;
		Button commentBtn;
		Button surveyBtn;
		ImageView newsTypeBtn;
		Button selfMediaBtn;
		LinearLayout bottomBar;

		NormalViewHolder(View view) {
			leftImageView = (ImageView) view
					.findViewById(R.id.new_adapter_normal_leftImage);
			moveImageView = (ImageView) view
					.findViewById(R.id.new_adapter_normal_moveImage);
			titleView = (TextView) view
					.findViewById(R.id.new_adapter_normal_title);
			digestView = (TextView) view
					.findViewById(R.id.new_adapter_normal_digest);
			leftRelative = (RelativeLayout) view
					.findViewById(R.id.new_adapter_normal_leftImageRelative);
			bottomBar = (LinearLayout) view
					.findViewById(R.id.newadapter_normal_bottombar);
			commentBtn = (Button) view.findViewById(R.id.new_adapter_comment);
			surveyBtn = (Button) view.findViewById(R.id.new_adapter_narmal_survey);
			newsTypeBtn = (ImageView) view
					.findViewById(R.id.new_adapter_type);
			selfMediaBtn = (Button) view
					.findViewById(R.id.new_adapter_selfmediaPerson);
		}
	}

	public class SpecialHolder {
		TextView titleView;
		ImageView bigImageView;
		Button commentBtn;
		Button surveyBtn;
		ImageView newsTypeBtn;
		Button selfMediaBtn;

		SpecialHolder(View view) {
			titleView = (TextView) view
					.findViewById(R.id.new_adapter_special_title);
			bigImageView = (ImageView) view
					.findViewById(R.id.new_adapter_special_bigImage);
			commentBtn = (Button) view.findViewById(R.id.new_adapter_comment);
			surveyBtn = (Button) view.findViewById(R.id.new_adapter_narmal_survey);
			newsTypeBtn = (ImageView) view
					.findViewById(R.id.new_adapter_type);
			selfMediaBtn = (Button) view
					.findViewById(R.id.new_adapter_selfmediaPerson);
		}
	}

	public class CollectionHolder {
		TextView titleView;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		Button commentBtn;
		Button surveyBtn;
		ImageView newsTypeBtn;
		Button selfMediaBtn;
		LinearLayout imageLinear;

		CollectionHolder(View view) {
			titleView = (TextView) view
					.findViewById(R.id.new_adapter_collection_title);
			image1 = (ImageView) view.findViewById(R.id.new_adapter_image1);
			image2 = (ImageView) view.findViewById(R.id.new_adapter_image2);
			image3 = (ImageView) view.findViewById(R.id.new_adapter_image3);
			commentBtn = (Button) view.findViewById(R.id.new_adapter_comment);
			surveyBtn = (Button) view
					.findViewById(R.id.new_adapter_narmal_survey);
			newsTypeBtn = (ImageView) view
					.findViewById(R.id.new_adapter_type);
			selfMediaBtn = (Button) view
					.findViewById(R.id.new_adapter_selfmediaPerson);
		}
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		News news = dataList.get(pos);
		String[] imageUrls = news.getImageUrls();
		String attr = news.getNewsAttr();
		// Types 0-3 share the normal layout (a row of type 0 opens as an article too), 4 is a
		// special topic and 5 is the three-image collection. Any other type gets no binding and v
		// is returned as passed in.
		int type = getItemViewType(pos);
		if (type == 0 || type == 1 || type == 2 || type == 3) {
			NormalViewHolder normalHolder;
			if (v == null) {
				View normalView = LayoutInflater.from(context).inflate(
						R.layout.news_map_adapter, null);
				normalHolder = new NormalViewHolder(normalView);
				normalView.setTag(normalHolder);
				v = normalView;
			} else {
				// The view-type split means a recycled v came from this same layout, so its tag is
				// a NormalViewHolder.
				normalHolder = (NormalViewHolder) v.getTag();
			}
			normalHolder.titleView.setText(news.getTitle());
			if (imageUrls != null && imageUrls.length > 0) {
				// 显示首条图片
				imageLoader.displayImage(imageUrls[0],
						normalHolder.leftImageView, options);
			}
			normalHolder.digestView.setText(news.getDigest());
			// Attribute "1" shows the extra overlay image and "3" hides the whole left image
			// block. Both are reset in their else branches because rows are reused.
			if ("1".equals(attr)) {
				normalHolder.moveImageView.setVisibility(View.VISIBLE);
			} else {
				normalHolder.moveImageView.setVisibility(View.GONE);
			}
			if ("3".equals(attr)) {
				normalHolder.leftRelative.setVisibility(View.GONE);
			} else {
				normalHolder.leftRelative.setVisibility(View.VISIBLE);
			}
			// Pushes the bottom bar down by the height of one line of 13 px text plus 12 dp. The
			// margin is recomputed on every bind of a normal row.
			int height = getFontHeight(13);
			int offy = Common.dip2px(context, 12);
			RelativeLayout.LayoutParams param = (android.widget.RelativeLayout.LayoutParams) normalHolder.bottomBar
					.getLayoutParams();
			param.setMargins(0, height + offy, 0, 0);
			normalHolder.bottomBar.setLayoutParams(param);
			setBottomBar(news, normalHolder.newsTypeBtn,
					normalHolder.surveyBtn, normalHolder.selfMediaBtn,
					normalHolder.commentBtn);
		} else if (type == 4) {
			// 专题
			SpecialHolder specialHolder = null;
			if (v == null) {
				View specialView = LayoutInflater.from(context).inflate(
						R.layout.news_adapter_special, null);
				specialHolder = new SpecialHolder(specialView);
				specialView.setTag(specialHolder);
				v = specialView;
			} else {
				specialHolder = (SpecialHolder) v.getTag();
			}
			// 动态改变高度
			int width = Common.getScreenSize(context)[0]
					- Common.dip2px(context, 10);
			// Banner height is a third of the screen width less 10 dp: 1080 px with dip2px(10)=30
			// gives 1050/3 = 350 px. The cast expects the image's parent to be a LinearLayout.
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) specialHolder.bigImageView
					.getLayoutParams();
			param.height = width / 3;
			specialHolder.bigImageView.setLayoutParams(param);
			specialHolder.titleView.setText(news.getTitle());
			if (imageUrls != null && imageUrls.length > 0) {
				imageLoader.displayImage(imageUrls[0],
						specialHolder.bigImageView, options);
			}
			setBottomBar(news, specialHolder.newsTypeBtn,
					specialHolder.surveyBtn, specialHolder.selfMediaBtn,
					specialHolder.commentBtn);
		} else if (type == 5) {
			// 做成过渡样式。
			CollectionHolder collectionHolder = null;
			if (v == null) {
				View collectionView = LayoutInflater.from(context).inflate(
						R.layout.news_adapter_collection, null);
				collectionHolder = new CollectionHolder(collectionView);
				collectionView.setTag(collectionHolder);
				v = collectionView;
			} else {
				collectionHolder = (CollectionHolder) v.getTag();
			}
			// Maps image indexes to the three slots. The loop fills at most min(imageUrls.length,
			// 3) of them.
			ImageView[] imageResoure = { collectionHolder.image1,
					collectionHolder.image2, collectionHolder.image3 };
			if (imageUrls != null) {
				for (int i = 0; i < imageUrls.length && i < 3; i++) {
					// 高度要做变化
					ImageView image = imageResoure[i];
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image
							.getLayoutParams();
					// Each image is three quarters as tall as a third of the screen width minus 40
					// dp, with integer division at each step. For 1080 px and dip2px(40)=120:
					// 960/3 = 320, 320/4 = 80, 80*3 = 240 px.
					params.height = (Common.getScreenSize(context)[0]
							- Common.dip2px(context, 40))
							/ 3 / 4 * 3;
					image.setLayoutParams(params);
					imageLoader.displayImage(imageUrls[i], imageResoure[i],
							options);
				}
			}
			setBottomBar(news, collectionHolder.newsTypeBtn,
					collectionHolder.surveyBtn, collectionHolder.selfMediaBtn,
					collectionHolder.commentBtn);
		}
		return v;
	}

	/**
	 * Measures the line height for a text size in pixels as descent minus top, rounded up. It uses
	 * a new default Paint on each call.
	 */
	public int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top);
	}

	// 点击自媒体人跳转到相应的主页。。。
	public void setBottomBar(News news, ImageView newsTypeBtn,
			Button surveyBtn, Button selfMediaBtn, Button commentBtn) {
		// 设置底栏的内容。
		String newsFormat = news.getNewFormat();
		// The format badge appears only in channel A0101 and only when newFormat is non-empty.
		// A0301 to A0306 each choose a drawable; any other format leaves the badge visible with
		// its current background.
		if (newsFormat != null && !"".equals(newsFormat)
				&& "A0101".equals(modeCode)) {
			newsTypeBtn.setVisibility(View.VISIBLE);
			if ("A0301".equals(newsFormat)) {
				// 首发
				newsTypeBtn.setBackgroundResource(R.drawable.first);
			} else if ("A0302".equals(newsFormat)) {
				newsTypeBtn.setBackgroundResource(R.drawable.unique);
			} else if ("A0303".equals(newsFormat)) {
				// 原创
				newsTypeBtn.setBackgroundResource(R.drawable.yuanchuang);
			} else if ("A0304".equals(newsFormat)) {
				newsTypeBtn
						.setBackgroundResource(R.drawable.new_selfmedia);
			} else if ("A0305".equals(newsFormat)) {
				newsTypeBtn.setBackgroundResource(R.drawable.baoliao);
			} else if ("A0306".equals(newsFormat)) {
				newsTypeBtn.setBackgroundResource(R.drawable.special);
			}
		} else {
			newsTypeBtn.setVisibility(View.GONE);
		}

		// Changes views only for channel A0107; elsewhere selfMediaBtn visibility stays as the
		// layout or a previous row left it. The isSurvey check below runs later and decides
		// surveyBtn's final visibility in every channel.
		if ("A0107".equals(modeCode)) {
			// 自媒体，不显示调查，显示自媒体。
			surveyBtn.setVisibility(View.GONE);
			selfMediaBtn.setVisibility(View.VISIBLE);
			selfMediaBtn.setText(news.getSelfMedia());
		}
		
		//评论数
		if ((news.getCommentNum() != null)
				&& !news.getCommentNum().equals("null")
				&& !news.getCommentNum().equals("")) {
			String CommentNum = news.getCommentNum();
			// Same threshold as DepthAdapter: a count below 10 hides the button, so "9" is hidden
			// and "10" is shown. A non-numeric count makes parseInt throw.
			if (Integer.parseInt(CommentNum) >= 10) {
				commentBtn.setText(CommentNum);
				commentBtn.setVisibility(View.VISIBLE);
			} else {
				commentBtn.setVisibility(View.GONE);
			}
		} else {
			commentBtn.setText("0");
			commentBtn.setVisibility(View.GONE);
		}

		if (news.isSurvey()) {
			surveyBtn.setVisibility(View.VISIBLE);
		} else {
			surveyBtn.setVisibility(View.GONE);
		}
		final String mediaId = news.getSelfmediaId();
		// Null, empty or "0" mean no self-media author. The button is then disabled, so Android
		// delivers no click to the listener set below.
		if (mediaId == null || "".equals(mediaId) || "0".equals(mediaId)) {
			selfMediaBtn.setEnabled(false);
		} else {
			selfMediaBtn.setEnabled(true);
		}
		// A new listener is attached on every bind, so a recycled button captures this item's
		// mediaId, which is final for that capture. The click opens PersonalInfoActivity with
		// userId and isMedia set to true.
		selfMediaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转至自媒体主页。
				Intent intent = new Intent(context,
						PersonalInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userId", mediaId);
				bundle.putBoolean("isMedia", true);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

	}
}
