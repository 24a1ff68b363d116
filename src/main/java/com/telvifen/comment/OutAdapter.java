/*
 * Renders a comment list that mixes divider rows and comment rows, choosing the layout from
 * CommentDetail.isDivide through two view types. Comment rows show the name, date, an optional
 * address, the content and an avatar loaded asynchronously. They also show an embedded InAdapter
 * list of nested replies and a like count, which appears only when type is "新闻". The type string
 * passed in controls the like display and is written, together with the row position, into the
 * like button's tag.
 */
package com.telvifen.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telvifen.qingdaopaper.info.PersonInfoUtil;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.view.MyListView;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;

public class OutAdapter extends BaseAdapter {
	private Context context;
	private String type;// 新闻，帮问，心理
	private List<CommentDetail> list = new ArrayList<CommentDetail>();
	private int zanIndex = -1;

	public OutAdapter(List<CommentDetail> list, Context context, String type) {
		this.list = list;
		this.context = context;
		this.type = type;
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
		return position;
	}

	/**
	 * 跟新单条数据
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String uid;

		// Divider rows are inflated anew each time instead of reusing convertView. Because the
		// list view only offers a recycled view of the same type, the cast in the other branch
		// always finds a ViewHolder tag.
		if (getItemViewType(position) == 0) {// 分割线,固定View
			convertView = LayoutInflater.from(context).inflate(
					R.layout.commentlist_adapter2, null);
		} else {// 评论内容ViewHolder
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.commentlist_adapter1, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CommentDetail comment = list.get(position);
			viewHolder.name.setText(comment.getUserName());
			viewHolder.time.setText(comment.getDate());
			// Only null hides the address; an empty string leaves the view visible with no text.
			if (comment.getAddress() == null) {
				viewHolder.location.setVisibility(View.GONE);
			} else {
				viewHolder.location.setVisibility(View.VISIBLE);
				viewHolder.location.setText(comment.getAddress());
			}

			String sZanNum = comment.getLike();

			// The count may arrive as the text "null", which is treated as missing. Negative
			// counts are clamped, so "-2" shows "0". Integer.valueOf throws on any other
			// non-numeric text.
			if (sZanNum == null || sZanNum.equals("null")) {
				sZanNum = "0";
			}
			if (Integer.valueOf(sZanNum) < 0) {
				sZanNum = "0";
			}
			// 判断是否是新闻页面的赞
			if (type.equals("新闻")) {
				viewHolder.zanNumber.setVisibility(View.VISIBLE);
				viewHolder.zanNumber.setText(sZanNum);
			} else {
				viewHolder.zanNumber.setVisibility(View.GONE);
			}
			viewHolder.content.setText(comment.getContent());
			String imagePath = Common.getSDPath() + "/qingdaopaper/catch/"
					+ comment.getUserId() + ".jpg";
			// The placeholder is set before the async load so that a recycled row does not show
			// the previous user's picture while the new one loads. The image is cached at a path
			// built from the user id, so user "42" maps to ".../qingdaopaper/catch/42.jpg".
			if (!"".equals(comment.getUserIcon())) {
				viewHolder.usericon.setImageResource(R.drawable.usericon);
				viewHolder.usericon.asyncLoadBitmapFromUrl(
						comment.getUserIcon(), imagePath);
			} else {
				viewHolder.usericon.setImageResource(R.drawable.usericon);
			}
			// Avatars of users named "热心网友" open no profile. The listener is cleared explicitly
			// because a recycled row would otherwise keep the last user's click handler.
			uid = comment.getUserId();
			// 设置一级头像是否可以点击
			if (!comment.getUserName().equals("热心网友")) {
				viewHolder.usericon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PersonInfoUtil.jumpToPersonInfo(context, uid);
					}
				});
			} else {
				viewHolder.usericon.setOnClickListener(null);
			}

			List<CommentDetail> listIn = comment.getReplyList();
			// A new InAdapter is created on every bind. The nested list is disabled, and its
			// height is set after the adapter is attached.
			if (listIn.size() == 0) {
				viewHolder.aboutMeList.setVisibility(View.GONE);
			} else {
				viewHolder.aboutMeList.setVisibility(View.VISIBLE);
				InAdapter inAdapter = new InAdapter(listIn, context);
				viewHolder.aboutMeList.setAdapter(inAdapter);
				viewHolder.aboutMeList.setEnabled(false);
				inAdapter.notifyDataSetChanged();
				Common.setListViewHeightBasedOnChildren(viewHolder.aboutMeList);
			}
			// The tag joins type and position, so the fourth row of a "新闻" list gets "新闻_3".
			viewHolder.zanNumber.setTag(type + "_" + position);
		}
		return convertView;
	}

	class ViewHolder {
		TextView name, time, location;
		Button zanNumber;
		TextView content;
		MyListView aboutMeList;
		AsyncCircleImageVIew usericon;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.commentlist_adapter_name);
			time = (TextView) view.findViewById(R.id.commentlist_adapter_date);
			location = (TextView) view
					.findViewById(R.id.commentlist_adapter_location);
			zanNumber = (Button) view.findViewById(R.id.commentlist_adapter_zan);
			content = (TextView) view.findViewById(R.id.commentlist_adapter_content);
			aboutMeList = (MyListView) view.findViewById(R.id.commentlist_adapter_hotlist);
			usericon = (AsyncCircleImageVIew) view.findViewById(R.id.commentlist_adapter_icon);
		}
	}

	@Override
	public int getViewTypeCount() {
		// This must match the two values getItemViewType returns, 0 and 1.
		return 2;// 有两个布局；
	}

	@Override
	public int getItemViewType(int position) {
		// 分割线用0的布局，评论用1的布局
		if (list.get(position).isDivide()) {
			return 0;
		} else {
			return 1;
		}
	}
}
