/*
 * Binds News items to list rows using three layouts chosen by the news attribute: a normal row
 * with an optional left thumbnail, a three-image collection row, and a big-image row.
 * getItemViewType maps the attribute to a view type from 0 to 6, and getViewTypeCount reports 7,
 * so the list reuses a view only for rows of the same type. That lets getView cast the tag to the
 * matching holder. Each branch fills its holder, greys out read items, and then calls setBottomBar
 * to set the badge, topic, self-media and comment controls that all three layouts share. Images
 * load through a FinalBitmap made in the constructor.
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
import com.telvifen.qingdaopaper.info.PersonInfoUtil;
import com.telvifen.qingdaopaper.util.Common;
import com.calbebex.HZDailyqd.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewsAdapter_S extends BaseAdapter{
	private List<News> dataList;
	private Context context;

	LayoutInflater inflater = null;
	private String modeCode;
	/**
	 * Created once per adapter; every branch of getView loads images through it.
	 */
	private FinalBitmap fb;

	public NewsAdapter_S(List<News> dataList,Context context,String modeCode){
		this.dataList = dataList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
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
		System.out.println("sss");
		return position;
	}
	@Override
	public int getViewTypeCount() {
		// This must stay greater than every value getItemViewType can return, because the list
		// uses the type as an index into its buckets of reusable views.
		return 7;
	}
	@Override
	public int getItemViewType(int position){
		// "64" maps to 6 and any other value is parsed as it stands, so "2" gives 2. A null or
		// non-numeric attribute makes Integer.parseInt throw NumberFormatException.
		String type = dataList.get(position).getNewsAttr();
		if("64".equals(type)){
			return 6;
		}
		return Integer.parseInt(type);
	}

	/**
	 * The view type decides both the layout to inflate and the holder class. Because the list
	 * hands back only views of the same type, the cast of getTag in each branch matches what was
	 * stored there.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		News news = dataList.get(position);
		String[] imageUrls = news.getImageUrls();
		String attr = news.getNewsAttr();

		try{
			int type =  getItemViewType(position);
			// Types 0 to 3 share the normal layout (a row of type 0 opens as an article too), 6
			// uses the collection layout, and 4 and 5 use the big-image layout.
			switch(type){
			case 0:
			case 1://普通
			case 2:
			case 3://三行布局
				// Types 0 to 3 share one holder type, so a reused view from any of them can carry
				// this row.
				NormalViewHolder normalHolder = null;
				if(convertView == null){
					View normalView = LayoutInflater.from(context).inflate(R.layout.news_adapter_normal, null);
					normalHolder = new NormalViewHolder(normalView);
					normalView.setTag(normalHolder);
					convertView = normalView;
				}else{
					normalHolder = (NormalViewHolder) convertView.getTag();
				}

				normalHolder.titleView.setText(news.getTitle());
				if (imageUrls != null&&imageUrls.length > 0) {
					fb.display(normalHolder.leftImageView, imageUrls[0]);
				}
				normalHolder.digestView.setText(news.getDigest());
				if(news.isReded()){
					normalHolder.digestView.setTextColor(context.getResources().getColor(R.color.news_second));
					normalHolder.titleView.setTextColor(context.getResources().getColor(R.color.news_second));
				}else{
					// Unread rows get hard-coded ARGB grey for the digest and black for the title.
					// Both colours are set every time, which undoes the read colour left on a
					// reused row.
					normalHolder.digestView.setTextColor(0xFF898989);
					normalHolder.titleView.setTextColor(0xFF000000);
				}
				//判断是否显示移动按钮
				if("1".equals(attr)){
					normalHolder.moveImageView.setVisibility(View.VISIBLE);
				}else{
					normalHolder.moveImageView.setVisibility(View.GONE);
				}
				// Attribute "3" hides the thumbnail area, giving a text-only row; other normal
				// types keep it.
				if("3".equals(attr)){
					normalHolder.leftRelative.setVisibility(View.GONE);
				}else{
					normalHolder.leftRelative.setVisibility(View.VISIBLE);
				}

				this.setBottomBar(news,normalHolder.newsTypeBtn,normalHolder.surveyBtn,normalHolder.selfMediaBtn,normalHolder.commentBtn);
				break;
			case 6://采集布局(普通3张图)
				CollectionHolder collectionHolder = null;
				if(convertView == null){
					View collectionView = LayoutInflater.from(context).inflate(R.layout.news_adapter_collection, null);
					collectionHolder = new CollectionHolder(collectionView);
					collectionView.setTag(collectionHolder);
					convertView = collectionView;
				}else{
					collectionHolder = (CollectionHolder) convertView.getTag();
				}
				ImageView[] imageResoure = {collectionHolder.image1, collectionHolder.image2, collectionHolder.image3};
				if (imageUrls != null) {
					for (int i = 0; i < imageUrls.length && i < 3; i++) {
						ImageView image = imageResoure[i];
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
						// For example, a first screen-size entry of 1080 and a dip2px of 120 give
						// (1080-120)/3 = 320 per image, and a height of 320/4*3 = 240.
						int width = ( Common.getScreenSize(context)[0]- Common.dip2px(context,40)) / 3;
						params.height = width / 4 * 3;
						image.setLayoutParams(params);
						fb.display(imageResoure[i], imageUrls[i]);
					}
				}
				collectionHolder.titleView.setText(news.getTitle());
				if(news.isReded()){
					collectionHolder.titleView.setTextColor(context.getResources().getColor(R.color.news_second));
				}else{
					collectionHolder.titleView.setTextColor(0xFF000000);
				}
				// 公共布局
				this.setBottomBar(news,collectionHolder.newsTypeBtn,collectionHolder.surveyBtn,collectionHolder.selfMediaBtn,collectionHolder.commentBtn);
				break;
			case 4://大图
			case 5:
				SpecialHolder specialHolder = null;
				if(convertView == null){
					View specialView = LayoutInflater.from(context).inflate(R.layout.news_adapter_special, null);
					specialHolder = new SpecialHolder(specialView);
					specialView.setTag(specialHolder);
					convertView = specialView;
				}else{
					specialHolder = (SpecialHolder) convertView.getTag();
				}
				// The big image's height is one third of the computed width. For example, 1080
				// minus a dip2px of 30 gives 1050, so the height is 350.
				int width = Common.getScreenSize(context)[0]- Common.dip2px(context,10);
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) specialHolder.bigImageView.getLayoutParams();
				param.height = width/3;
				specialHolder.bigImageView.setLayoutParams(param);
				specialHolder.titleView.setText(news.getTitle());
				if (imageUrls != null&&imageUrls.length > 0) {
					fb.display(specialHolder.bigImageView, imageUrls[0]);
				}
				if(news.isReded()){
					specialHolder.titleView.setTextColor(context.getResources().getColor(R.color.news_second));
				}else{
					specialHolder.titleView.setTextColor(0xFF000000);
				}
				// 公共布局
				this.setBottomBar(news,specialHolder.newsTypeBtn,specialHolder.surveyBtn,specialHolder.selfMediaBtn,specialHolder.commentBtn);
				break;
			}
		}catch(Exception e){

		}


		// If any exception is thrown inside the try block, it is caught and convertView is
		// returned as it stood at that point.
		return convertView;
	}


	/**
	 * 设置底部工具栏
	 * @param news
	 */
	public void setBottomBar(News news, final ImageView newsTypeBtn,Button surveyBtn,Button selfMediaBtn,Button commentBtn){
		//新闻类型
		String newsFormat = news.getNewFormat();
		// setBottomBar applies the same rules to the bottom bar of every layout. The badge shows
		// only in mode "A0101" with a non-empty format, and this version also maps "A0307". A
		// format outside the listed codes keeps the current background but still shows the badge.
		if(newsFormat != null && !"".equals(newsFormat) && "A0101".equals(modeCode)){
			if("A0301".equals(newsFormat)){
				newsTypeBtn.setBackgroundResource(R.drawable.first);
			}else if("A0302".equals(newsFormat)){
				newsTypeBtn.setBackgroundResource(R.drawable.unique);
			}else if("A0303".equals(newsFormat)){
				newsTypeBtn.setBackgroundResource(R.drawable.yuanchuang);
			}else if("A0304".equals(newsFormat)){
				//是自媒体内容
				newsTypeBtn.setBackgroundResource(R.drawable.new_selfmedia);
			}else if("A0305".equals(newsFormat)){
				newsTypeBtn.setBackgroundResource(R.drawable.baoliao);
			}else if("A0306".equals(newsFormat)){
				newsTypeBtn.setBackgroundResource(R.drawable.special);
			}else if("A0307".equals(newsFormat)){
				newsTypeBtn.setBackgroundResource(R.drawable.zhibo);
			}
			newsTypeBtn.setVisibility(View.VISIBLE);
		}else{
			newsTypeBtn.setVisibility(View.GONE);
		}
		//关注

		if(news.isSurvey()){
			surveyBtn.setVisibility(View.VISIBLE);
		}else{
			surveyBtn.setVisibility(View.GONE);
		}
		// Collection rows never show the topic button, whatever isSurvey returns. When called from
		// getView, the attribute is non-null here because getItemViewType has already parsed it.
		if(news.getNewsAttr().equals("64") ){
			surveyBtn.setVisibility(View.GONE);
		}
		//自媒体人
		if("A0107".equals(modeCode) ){
			surveyBtn.setVisibility(View.GONE);
			selfMediaBtn.setVisibility(View.VISIBLE);
			String selfMedia = news.getSelfMedia();
			// Both a real null and the literal string "null" become an empty label.
			if("null".equals(selfMedia) || selfMedia == null){
				selfMedia = "";
			}
			selfMediaBtn.setText(selfMedia);
		}


		//评论数量
		if (news.getCommentNum() != null && !news.getCommentNum().equals("null") && !news.getCommentNum().equals("")) {
			String CommentNum = news.getCommentNum();
			// Counts of 10 or more show with the "评" suffix, so "25" becomes "25评"; lower counts
			// hide the button.
			if(Integer.parseInt(CommentNum) >= 10){
				commentBtn.setText(CommentNum + "评");
				commentBtn.setVisibility(View.VISIBLE);
			}else{
				commentBtn.setVisibility(View.GONE);
			}
		} else {
			commentBtn.setText("0评");
			commentBtn.setVisibility(View.GONE);
		}
		// For attribute "4" the comment count stays hidden even when it is 10 or more; attribute
		// "5" keeps it.
		if("4".equals(news.getNewsAttr())){
			commentBtn.setVisibility(View.GONE);
		}

		final String mediaId =news.getSelfmediaId();
		// An id that is null, empty or "0" disables the button, and a disabled view does not
		// deliver clicks to its listener.
		if(mediaId == null || "".equals(mediaId)||"0".equals(mediaId)){
			selfMediaBtn.setEnabled(false);
		}else{
			selfMediaBtn.setEnabled(true);
		}
		// A new listener is set on every bind and captures this item's mediaId, so a reused row
		// opens the person for its current item.
		selfMediaBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonInfoUtil.jumpToPersonInfo(context,mediaId, true);
			}
		});
	}

	/**
	 * Holds the views of the big-image layout used for types 4 and 5. The bottom-bar ids match the
	 * other two holders, which lets setBottomBar take controls from any of them.
	 */
	public class SpecialHolder{
		ImageView bigImageView;
		TextView titleView;
		Button surveyBtn,commentBtn,selfMediaBtn;
		ImageView newsTypeBtn;
		SpecialHolder(View view){
			titleView = (TextView)view.findViewById(R.id.new_adapter_special_title);
			bigImageView = (ImageView)view.findViewById(R.id.new_adapter_special_bigImage);
			commentBtn = (Button)view.findViewById(R.id.new_adapter_comment);
			//专题按钮
			surveyBtn = (Button)view.findViewById(R.id.new_adapter_narmal_survey);
			//新闻类型按钮  原创，首发
			newsTypeBtn = (ImageView)view.findViewById(R.id.new_adapter_type);
			selfMediaBtn = (Button)view.findViewById(R.id.new_adapter_selfmediaPerson);
		}
	}
	/**
	 * Holds the views of the three-image layout used for type 6.
	 */
	public class CollectionHolder{
		ImageView image1, image2, image3;
		TextView titleView;
		Button surveyBtn,commentBtn,selfMediaBtn;
		ImageView newsTypeBtn;
		LinearLayout imageLinear;
		CollectionHolder(View view){
			titleView = (TextView)view.findViewById(R.id.new_adapter_collection_title);
			image1 = (ImageView)view.findViewById(R.id.new_adapter_image1);
			image2 = (ImageView)view.findViewById(R.id.new_adapter_image2);
			image3 = (ImageView)view.findViewById(R.id.new_adapter_image3);
			// 评论按钮
			commentBtn = (Button)view.findViewById(R.id.new_adapter_comment);
			//专题按钮
			surveyBtn = (Button)view.findViewById(R.id.new_adapter_narmal_survey);
			//新闻类型按钮  原创，首发
			newsTypeBtn = (ImageView)view.findViewById(R.id.new_adapter_type);
			selfMediaBtn = (Button)view.findViewById(R.id.new_adapter_selfmediaPerson);
		}
	}
	/**
	 * Holder for normal rows (types 0 to 3).
	 */
	public class NormalViewHolder {
		TextView titleView, digestView;
		ImageView  moveImageView, leftImageView;
		RelativeLayout  leftRelative;
		LinearLayout bottomBar;
		Button surveyBtn,commentBtn,selfMediaBtn;
		ImageView newsTypeBtn;
		/**
		 * Looks up the child views once for each inflated normal layout.
		 */
		NormalViewHolder(View view){
			leftImageView = (ImageView)view.findViewById(R.id.new_adapter_normal_leftImage);
			moveImageView = (ImageView)view.findViewById(R.id.new_adapter_normal_moveImage);
			titleView = (TextView)view.findViewById(R.id.new_adapter_normal_title);
			digestView = (TextView)view.findViewById(R.id.new_adapter_normal_digest);
			leftRelative = (RelativeLayout)view.findViewById(R.id.new_adapter_normal_leftImageRelative);
			bottomBar = (LinearLayout)view.findViewById(R.id.newadapter_normal_bottombar);
			// 评论按钮
			commentBtn = (Button)view.findViewById(R.id.new_adapter_comment);
			//专题按钮
			surveyBtn = (Button)view.findViewById(R.id.new_adapter_narmal_survey);
			//新闻类型按钮  原创，首发
			newsTypeBtn = (ImageView)view.findViewById(R.id.new_adapter_type);
			selfMediaBtn = (Button)view.findViewById(R.id.new_adapter_selfmediaPerson);

		}
	}

	/**
	 * Replaces the backing list that getCount, getItem and getView read from.
	 */
	public void setList(List<News> dataList){
		this.dataList = dataList;
	}
}
