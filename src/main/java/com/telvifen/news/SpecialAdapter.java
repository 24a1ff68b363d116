/*
 * Supplies rows for the topic page's ExpandableListView from a tag list and a parallel list of
 * article lists. Both lists are held by reference and filled by SpecialActivity, which calls
 * notifyDataSetChanged afterwards. Group rows are built fresh each time as a numbered tag header.
 * Article rows reuse an inflated layout through ViewHolder and choose which image views to show
 * from the article's attr value. Images are loaded through the ImageLoader passed in by the
 * activity.
 */
package com.telvifen.news;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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

import java.util.List;

public class SpecialAdapter extends BaseExpandableListAdapter {
	/**
	 * Entry i lists the articles under groupList.get(i), so it must be at least as long as
	 * groupList.
	 */
	private List<List<News>> itemList;
	private List<String> groupList;
	private ImageLoader imageLoader;
	private Context context;
	DisplayImageOptions options;

	public SpecialAdapter(List<String> groupList, List<List<News>> itemList,
			Context context, ImageLoader imageLoader) {
		this.groupList = groupList;
		this.itemList = itemList;
		this.context = context;
		this.imageLoader = imageLoader;
		options = Options.getListOptions();
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return itemList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return itemList.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions, so child ids repeat across groups. SpecialActivity reads the child
	 * id as the index inside its group.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * convertView is ignored and a new header is built on every call. The text combines position,
	 * total and tag; for example, the second of five groups tagged "Sport" shows "2/5    Sport".
	 * Margins are raw pixels.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		para.setMargins(20, 8, 0, 8);
		TextView textView = new TextView(context);
		textView.setTextSize(16);
		textView.setTextColor(context.getResources().getColor(R.color.lightgray_color));
		textView.setBackgroundResource(R.color.titleground);
		String text = (groupPosition + 1) + "/" + groupList.size() + "    "
				+ getGroup(groupPosition);
		textView.setText(text);
		textView.setLayoutParams(para);

		ll.setBackgroundResource(R.color.titleground);
		ll.addView(textView);
		return ll;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when a
		// row is first inflated.
		ViewHolder mHolder = null;
		View view = convertView;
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
			mHolder.image1 = (ImageView) view.findViewById(R.id.new_adapter_image1);
			mHolder.image2 = (ImageView) view.findViewById(R.id.new_adapter_image2);
			mHolder.image3 = (ImageView) view.findViewById(R.id.new_adapter_image3);
			mHolder.commentBtn = (Button) view.findViewById(R.id.new_adapter_comment);
			mHolder.surveyBtn = (Button) view.findViewById(R.id.new_adapter_survey);
			mHolder.newsTypeBtn = (Button) view.findViewById(R.id.new_adapter_type);
			mHolder.imageLinear = (LinearLayout) view
					.findViewById(R.id.new_adapter_imageLinear);
			mHolder.bottomLinear = (LinearLayout) view
					.findViewById(R.id.newadapter_bottomStateBar);
			mHolder.leftRelative = (RelativeLayout) view
					.findViewById(R.id.new_adapter_leftImageRelative);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		News news = itemList.get(groupPosition).get(childPosition);
		mHolder.titleView.setText(news.getTitle());
		// Every visibility is reset here because a recycled row may still carry the layout of a
		// different attr type.
		mHolder.newsTypeBtn.setVisibility(View.GONE);
		mHolder.bigImageView.setVisibility(View.GONE);
		mHolder.moveImageView.setVisibility(View.GONE);
		mHolder.imageLinear.setVisibility(View.GONE);
		mHolder.titleView.setVisibility(View.VISIBLE);
		mHolder.digestView.setVisibility(View.GONE);
		mHolder.leftImageView.setVisibility(View.VISIBLE);
		mHolder.leftRelative.setVisibility(View.VISIBLE);
		mHolder.commentBtn.setVisibility(View.VISIBLE);

		// Places the bottom bar one 13 px text line plus 12 dp below the top. At density 3 the
		// offset part is 36 px.
		int height = getFontHeight(13);
		int offy = Common.dip2px(context, 12);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mHolder.bottomLinear
				.getLayoutParams();
		param.setMargins(0, height + offy, 0, 0);
		mHolder.bottomLinear.setLayoutParams(param);
		// A missing count, an empty one or the literal "null" shows "0".
		if (news.getCommentNum() == null
				|| news.getCommentNum().equals("null")
				|| news.getCommentNum().equals("")) {
			mHolder.commentBtn.setText("0");
		} else {
			String CommentNum = news.getCommentNum();
			// Only show the comment count from ten upward
			if (Integer.parseInt(CommentNum) >= 10) {
				mHolder.commentBtn.setText(CommentNum);
			} else {
				mHolder.commentBtn.setVisibility(View.GONE);
			}
		}
		if (news.isSurvey()) {
			mHolder.surveyBtn.setVisibility(View.VISIBLE);
		} else {
			mHolder.surveyBtn.setVisibility(View.GONE);
		}
		String[] imageUrls = news.getImageUrls();
		String attr = news.getNewsAttr();
		if ("2".equals(attr)) {
			if (imageUrls != null && imageUrls.length > 0) {
				imageLoader.displayImage(imageUrls[0],
						mHolder.leftImageView, options);
			} else {
				// Cancelling the pending load and clearing the drawable keeps a recycled row from
				// showing the previous article's image or receiving its late download.
				imageLoader.cancelDisplayTask(mHolder.leftImageView);
				mHolder.leftImageView.setImageDrawable(null);
			}
			mHolder.digestView.setText(news.getDigest());
		} else if ("1".equals(attr)) {
			if (imageUrls != null && imageUrls.length > 0) {
				imageLoader.displayImage(imageUrls[0],
						mHolder.leftImageView, options);
			} else {
				imageLoader.cancelDisplayTask(mHolder.leftImageView);
				mHolder.leftImageView.setImageDrawable(null);
			}
			mHolder.digestView.setText(news.getDigest());
			mHolder.moveImageView.setVisibility(View.VISIBLE);
		} else if ("64".equals(attr)) {
			mHolder.leftImageView.setVisibility(View.GONE);
			mHolder.digestView.setVisibility(View.GONE);
			mHolder.imageLinear.setVisibility(View.VISIBLE);
			ImageView[] imageResoure = { mHolder.image1, mHolder.image2,
					mHolder.image3 };
			for (ImageView imageView : imageResoure) {
				imageLoader.cancelDisplayTask(imageView);
				imageView.setImageDrawable(null);
			}
			if (imageUrls != null) {
				for (int i = 0; i < imageUrls.length; i++) {
					if (i > 2) {
						break;
					}
					imageLoader.displayImage(imageUrls[i],
							imageResoure[i], options);
				}
			}
		} else if ("4".equals(attr)) {
			mHolder.bigImageView.setVisibility(View.VISIBLE);
			mHolder.leftImageView.setVisibility(View.GONE);
			mHolder.digestView.setVisibility(View.GONE);
			if (imageUrls != null && imageUrls.length > 0) {
				imageLoader.displayImage(imageUrls[0],
						mHolder.bigImageView, options);
			}
		}  else {
			mHolder.digestView.setText(news.getDigest());
			mHolder.leftImageView.setVisibility(View.GONE);
			mHolder.leftRelative.setVisibility(View.GONE);

		}
		return view;
	}

	/**
	 * fontSize is applied as raw pixels to a fresh Paint with no density scaling. The height is
	 * rounded up from descent minus top, since top is negative.
	 */
	public int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top);
	}

	/**
	 * Children must be selectable for SpecialActivity's child click listener to receive taps.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the views of one inflated new_adapter row. It is stored as the row's tag and reused
	 * when the row is recycled.
	 */
	public class ViewHolder {
		ImageView leftImageView;
		ImageView bigImageView;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		TextView titleView;
		TextView digestView;
		Button commentBtn;
		Button surveyBtn;
		Button newsTypeBtn;
		ImageView moveImageView;
		LinearLayout imageLinear;
		LinearLayout bottomLinear;
		RelativeLayout leftRelative;
	}
}
