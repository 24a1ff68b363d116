/*
 * Binds a list of News items to list rows that all use one inflated layout, and shows or hides
 * parts of each row according to the item's fields. getView inflates the row layout only when
 * there is no view to reuse, and keeps its child views in a ViewHolder stored as the view's tag.
 * It then sets the title, a type badge, the comment count, the topic marker and an image
 * arrangement chosen by the news attribute string. Images load through the shared ImageLoader
 * instance using list display options. modeCode is fixed at construction and decides whether the
 * type badge and the self-media name appear.
 */
package com.telvifen.news.adapter;

import android.content.Context;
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
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.Options;
import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	private List<News> dataList;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	LayoutInflater inflater = null;
	private String modeCode;

	public NewsAdapter(List<News> dataList, Context context, String modeCode) {
		this.dataList = dataList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The shared loader is initialised here with a default configuration, before getView first
		// calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = Options.getListOptions();
		this.modeCode = modeCode;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder mHolder;
		// Only a fresh view is inflated and searched with findViewById; a reused view brings its
		// holder back through getTag. Because of that reuse, every text and visibility below is
		// set again on each call, or a row would keep state from the item it last showed.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.new_adapter,
					null);
			mHolder = new ViewHolder();
			mHolder.bigImageView = (ImageView) view
					.findViewById(R.id.new_adapter_bigImage);
			mHolder.leftImageView = (ImageView) view
					.findViewById(R.id.new_adapter_leftImage);
			mHolder.moveImageView = (ImageView) view
					.findViewById(R.id.new_adapter_moveImage);
			mHolder.titleView = (TextView) view
					.findViewById(R.id.new_adapter_title);
			mHolder.digestView = (TextView) view
					.findViewById(R.id.new_adapter_digest);
			mHolder.image1 = (ImageView) view
					.findViewById(R.id.new_adapter_image1);
			mHolder.image2 = (ImageView) view
					.findViewById(R.id.new_adapter_image2);
			mHolder.image3 = (ImageView) view
					.findViewById(R.id.new_adapter_image3);

			// 评论按钮
			mHolder.commentBtn = (Button) view.findViewById(R.id.new_adapter_comment);
			//专题按钮
			mHolder.surveyBtn = (Button) view.findViewById(R.id.new_adapter_survey);
			//新闻类型按钮  原创，首发
			mHolder.newsTypeBtn = (Button) view.findViewById(R.id.new_adapter_type);
			//image的layout
			mHolder.imageLinear = (LinearLayout) view.findViewById(R.id.new_adapter_imageLinear);
			mHolder.selfMediaBtn = (Button) view.findViewById(R.id.new_adapter_selfmediaPerson);
			mHolder.leftRelative = (RelativeLayout)view.findViewById(R.id.new_adapter_leftImageRelative);

			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		News news = dataList.get(position);

		mHolder.titleView.setText(news.getTitle());

		//新闻类型
		String newsFormat = news.getNewFormat() ;
		// The badge appears only in mode "A0101" when the format is non-empty. A format code
		// outside A0301 to A0306 still makes the button visible, with whatever background it
		// already had.
		if(newsFormat != null && !"".equals(newsFormat) && "A0101".equals(modeCode)){
			if("A0301".equals(newsFormat)){
				mHolder.newsTypeBtn.setBackgroundResource(R.drawable.first);
			}else if("A0302".equals(newsFormat)){
				mHolder.newsTypeBtn.setBackgroundResource(R.drawable.unique);
			}else if("A0303".equals(newsFormat)){
				mHolder.newsTypeBtn.setBackgroundResource(R.drawable.yuanchuang);
			}else if("A0304".equals(newsFormat)){
				//是自媒体内容
				mHolder.newsTypeBtn.setBackgroundResource(R.drawable.new_selfmedia);
			}else if("A0305".equals(newsFormat)){
				mHolder.newsTypeBtn.setBackgroundResource(R.drawable.baoliao);
			}else if("A0306".equals(newsFormat)){
				mHolder.newsTypeBtn.setBackgroundResource(R.drawable.special);
			}
			mHolder.newsTypeBtn.setVisibility(View.VISIBLE);
		}else{
			mHolder.newsTypeBtn.setVisibility(View.GONE);
		}

		//自媒体人
		if("A0107".equals(modeCode)){
			mHolder.surveyBtn.setVisibility(View.GONE);
			mHolder.selfMediaBtn.setVisibility(View.VISIBLE);
			mHolder.selfMediaBtn.setText(news.getSelfMedia());
		}
		//评论数量
		if (news.getCommentNum() != null && !news.getCommentNum().equals("null") && !news.getCommentNum().equals("")) {
			String CommentNum = news.getCommentNum();
			if(Integer.parseInt(CommentNum) >= 10){
				mHolder.commentBtn.setText(CommentNum);
				mHolder.commentBtn.setVisibility(View.VISIBLE);
			}else{
				mHolder.commentBtn.setVisibility(View.GONE);
			}
		} else {
			mHolder.commentBtn.setText("0");
			mHolder.commentBtn.setVisibility(View.GONE);
		}
		//是否是专题
		if (news.isSurvey() && !"A0107".equals(modeCode)) {
			mHolder.surveyBtn.setVisibility(View.VISIBLE);
		} else {
			mHolder.surveyBtn.setVisibility(View.GONE);
		}

		String[] imageUrls = news.getImageUrls();
		String attr = news.getNewsAttr();
		// Every image area is reset to the default left-thumbnail arrangement before the attribute
		// picks one, so a reused row never carries over the previous item's images.
		mHolder.bigImageView.setVisibility(View.GONE);
		mHolder.moveImageView.setVisibility(View.GONE);
		mHolder.imageLinear.setVisibility(View.GONE);
		mHolder.titleView.setVisibility(View.VISIBLE);
		mHolder.digestView.setVisibility(View.VISIBLE);
		mHolder.leftImageView.setVisibility(View.VISIBLE);
		mHolder.leftRelative.setVisibility(View.VISIBLE);

		if ("2".equals(attr)) { // 类型2 左侧小图
			if (imageUrls != null && imageUrls.length > 0) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHolder.leftImageView.getLayoutParams();
				// The thumbnail gets a 4:3 box with integer division applied first. For example,
				// if dip2px returns 270, then height = 270/4*3 = 67*3 = 201.
				int width = Common.dip2px(context, 90);
				params.height = width / 4 * 3;
				params.width = width;
				mHolder.leftImageView.setLayoutParams(params);
				imageLoader.displayImage(imageUrls[0], mHolder.leftImageView,
						options);
			}
			mHolder.digestView.setText(news.getDigest());
		}else if("1".equals(attr)){ // 类型1 左侧小图并显示移动图标
			if (imageUrls != null && imageUrls.length > 0) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHolder.leftImageView.getLayoutParams();
				int width = Common.dip2px(context, 90);
				params.height = width / 4 * 3;
				params.width = width;
				mHolder.leftImageView.setLayoutParams(params);
				// The overlay icon gets the same params object, so it takes the thumbnail's size.
				// It is shown below even when there is no image URL.
				mHolder.moveImageView.setLayoutParams(params);
				imageLoader.displayImage(imageUrls[0], mHolder.leftImageView,
						options);
			}
			mHolder.digestView.setText(news.getDigest());
			mHolder.moveImageView.setVisibility(View.VISIBLE);
		} else if ("64".equals(attr)) {
			//多图的一组
			mHolder.leftRelative.setVisibility(View.GONE);
			mHolder.digestView.setVisibility(View.GONE);
			mHolder.imageLinear.setVisibility(View.VISIBLE);
			ImageView[] imageResoure = {mHolder.image1, mHolder.image2, mHolder.image3};
			if (imageUrls != null) {
				for (int i = 0; i < imageUrls.length && i < 3; i++) {
					ImageView image = imageResoure[i];
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
					// The first entry of Common.getScreenSize, minus 40dp, is split into three.
					// For example, 1080 and a dip2px of 120 give 960/3 = 320, and a height of
					// 320/4*3 = 240.
					int width = ( Common.getScreenSize(context)[0]- Common.dip2px(context,40)) / 3;
					params.height = width / 4 * 3;
					image.setLayoutParams(params);
					imageLoader.displayImage(imageUrls[i], imageResoure[i], options);
				}
			}
		} else if ("4".equals(attr)||"5".equals(attr)) {
			// 大图
			mHolder.bigImageView.setVisibility(View.VISIBLE);
			mHolder.leftRelative.setVisibility(View.GONE);
			mHolder.digestView.setVisibility(View.GONE);
			if (imageUrls != null && imageUrls.length > 0) {
				imageLoader.displayImage(imageUrls[0], mHolder.bigImageView,
						options);
			}
		} else { // 一行文字
			// Any other attribute, including null, gives a text row with the digest and no
			// thumbnail area.
			mHolder.digestView.setText(news.getDigest());
			mHolder.leftRelative.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Caches the child views of one inflated row so that reused rows skip findViewById. One
	 * instance lives in each view's tag.
	 */
	public class ViewHolder {
		TextView titleView, digestView;
		ImageView bigImageView, moveImageView, leftImageView, image1, image2,
				image3;
		LinearLayout imageLinear;
		RelativeLayout leftRelative;
		// 专题按钮
		Button surveyBtn;
		//评论按钮
		Button commentBtn;
		//新闻类型  原创首发
		Button newsTypeBtn;
		//自媒体人
		Button selfMediaBtn;
	}

}
