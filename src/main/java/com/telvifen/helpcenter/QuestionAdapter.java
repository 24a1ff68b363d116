/*
 * Binds question records, each a string-keyed map, to list rows that show the asker's name, time,
 * comment count, text, avatar, up to three media thumbnails and, for answered questions, a reply.
 * getView inflates a row once and keeps its child views in a ViewHolder stored as the row's tag,
 * so recycled rows skip the lookups. Each bind resets the visibility of the media and reply parts,
 * so nothing from a previously bound question stays on screen. Thumbnails go through the shared
 * ImageLoader set up in the constructor, while avatars load through the row's own circular view.
 */
package com.telvifen.helpcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.qingdaopaper.info.PersonInfoUtil;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.Options;
import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Map;

/**
 * 帮帮adapter
 */
public class QuestionAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private Context context;
	private ImageView[] images;
	private ImageView[] moves;
	/**
	 * Process-wide loader instance; the constructor initializes it with the default configuration
	 * for this context before any row is bound.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public QuestionAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = Options.getListOptions();
		images = new ImageView[] {};
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when the list is cleared or reloaded.
		return position;
	}

	@Override
	public View getView(final int position, View conView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and
		// each child view is cached in a new holder; otherwise the holder stored as the tag is
		// reused.
		if (conView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			conView = inflater.inflate(R.layout.helpcenter_adapter, null);
			// 资源配置
			viewHolder.name = (TextView) conView
					.findViewById(R.id.helpCenter_createName);
			viewHolder.time = (TextView) conView
					.findViewById(R.id.helpCenter_createTime);
			viewHolder.commentNumber = (TextView) conView
					.findViewById(R.id.helpCenter_commentNum);
			viewHolder.content = (TextView) conView
					.findViewById(R.id.helpCenter_questionContent);
			viewHolder.replyName = (TextView) conView
					.findViewById(R.id.helpcenter_adapter_replyName);
			viewHolder.replyContent = (TextView) conView
					.findViewById(R.id.helpcenter_adapter_replyContent);
			viewHolder.replyLinear = (RelativeLayout) conView
					.findViewById(R.id.helpcenter_replyLinear);
			viewHolder.imageLinear = (LinearLayout) conView
					.findViewById(R.id.helpCenter_adapter_imageLinear);
			viewHolder.replyIcon = (AsyncCircleImageVIew) conView
					.findViewById(R.id.replyIcon);
			viewHolder.image1 = (ImageView) conView
					.findViewById(R.id.helpcenter_adapter_image1);
			viewHolder.image2 = (ImageView) conView
					.findViewById(R.id.helpcenter_adapter_image2);
			viewHolder.image3 = (ImageView) conView
					.findViewById(R.id.helpcenter_adapter_image3);
			viewHolder.move1 = (ImageView) conView
					.findViewById(R.id.helpcenter_adapter_moveImage1);
			viewHolder.move2 = (ImageView) conView
					.findViewById(R.id.helpcenter_adapter_moveImage2);
			viewHolder.move3 = (ImageView) conView
					.findViewById(R.id.helpcenter_adapter_moveImage3);
			viewHolder.iconImageView = (AsyncCircleImageVIew) conView
					.findViewById(R.id.helpCenter_icon);
			conView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) conView.getTag();
		}

		// 数据配置
		viewHolder.name.setText(list.get(position).get("nickName").toString());
		// Like the nickname above, these values must be present and non-null, since toString is
		// called on them directly.
		viewHolder.time.setText(list.get(position).get("createDate").toString());
		viewHolder.commentNumber.setText(list.get(position).get("commentNum")
				.toString());
		viewHolder.content.setText(list.get(position).get("questionContent")
				.toString());
		String imgUrl = list.get(position).get("userImg").toString();
		// The default icon is set before the async load so a recycled row does not show the
		// previous question's avatar while the new one downloads.
		viewHolder.iconImageView.setImageResource(R.drawable.usericon);
		viewHolder.iconImageView.asyncLoadBitmapFromUrl(imgUrl, "");
		// 跳转
		final int p = position;
		viewHolder.iconImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The asker id is read when the icon is tapped, using the position captured at
				// bind time.
				String askId = list.get(p).get("askId").toString();

				PersonInfoUtil.jumpToPersonInfo(context, askId);
			}
		});
		// 图片
		List<Map<String, String>> media = (List<Map<String, String>>) list.get(
				position).get("mediaList");
		// A null mediaList and an empty one are treated the same: the whole image strip is hidden.
		if (media == null || media.size() == 0) {
			viewHolder.imageLinear.setVisibility(View.GONE);
		} else {
			viewHolder.imageLinear.setVisibility(View.VISIBLE);
			images = new ImageView[] { viewHolder.image1, viewHolder.image2,
					viewHolder.image3 };
			moves = new ImageView[] { viewHolder.move1, viewHolder.move2,
					viewHolder.move3 };

			// A recycled row starts with no thumbnails or video marks.
			for (int j = 0; j < images.length; j++) {
				images[j].setVisibility(View.GONE);
				moves[j].setVisibility(View.GONE);
			}
			int i;
			// The count is the smaller of the media count and the three slots: five media items
			// show the first three, while two items fill slots one and two and leave slot three
			// hidden.
			if (media.size() < images.length) {
				i = media.size();
			} else {
				i = images.length;
			}
			for (int j = 0; j < i; j++) {
				images[j].setVisibility(View.VISIBLE);
				imageLoader.displayImage(media.get(j).get("mediaBig"),
						images[j], options);
				// The marker in the same slot is shown only when the item's media field is the
				// string "1"; any other value leaves it hidden from the reset above.
				if ("1".equals(media.get(j).get("media"))) {
					// 是视频
					moves[j].setVisibility(View.VISIBLE);
				}
			}
		}

		// 回复状态
		String replyString = list.get(position).get("replyStatus").toString();
		// Only these two status strings reveal the reply panel, whose text is the toString of the
		// replyList value; any other status hides it.
		if (("已回复").equals(replyString) || ("已见报").equals(replyString)) {
			viewHolder.replyLinear.setVisibility(View.VISIBLE);
			viewHolder.replyContent.setText(list.get(position).get("replyList")
					.toString());
		} else {
			viewHolder.replyLinear.setVisibility(View.GONE);
		}
		return conView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row; it lives in the
	 * row's tag.
	 */
	public class ViewHolder {
		TextView name;
		TextView time;
		TextView commentNumber;
		TextView content; // 以下在有回复的情况显示
		TextView replyName;
		TextView replyContent;
		RelativeLayout replyLinear;
		LinearLayout imageLinear;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		ImageView move1;
		ImageView move2;
		ImageView move3;
		AsyncCircleImageVIew replyIcon;
		AsyncCircleImageVIew iconImageView;
	}

}
