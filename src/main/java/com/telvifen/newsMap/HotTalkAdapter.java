/*
 * Binds a list of topic maps to list rows, one row per map. Each row shows the author, time, text,
 * distance and counts, plus an avatar loaded from a URL into an SD-card cache file. It also holds
 * a nested reply list and a picture grid. Share, like, collect and comment clicks go to the
 * fragment, which this class uses as a View.OnClickListener. Grid clicks open either a video
 * player or a picture viewer. The mediatypes array is shared state: getCount sizes it, getView
 * fills it, and the grid's click listener reads it later, so getCount must run before getView.
 */
package com.telvifen.newsMap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telvifen.news.PlayActivity;
import com.telvifen.qingdaopaper.HZ_DailyqdApplication;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.view.MyGridView;
import com.telvifen.qingdaopaper.view.MyListView;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 热点微话题Adapter
 */
public class HotTalkAdapter extends BaseAdapter {
	/**
	 * Each map is one topic, and getView calls toString on its values for username, pubTime,
	 * content, distance, replyNum, goodNum, userImg and videoId. Those values must therefore be
	 * present and non-null. replyList and imageList hold the nested reply maps and bitmaps.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context context;
	private HotTalkFragment hottalk;
	/**
	 * Scratch value overwritten on every getView call; clicks read the per-row copy in mediatypes,
	 * not this field.
	 */
	private String mediaType = "";
	/**
	 * Per-row media flag: "1" when the row has a video and "0" when it only has pictures.
	 */
	private String[] mediatypes;
	private HotTalkFragment.PictureClickListener listener;
	
	
	public HotTalkAdapter(List<Map<String, Object>> list,
			HotTalkFragment context, HotTalkFragment.PictureClickListener listener) {
		this.list = list;
		this.context = context.getActivity();
		hottalk = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		int size = list.size();
		// keep the media types already bound unless the item count changed
		if (mediatypes == null || mediatypes.length != size) {
			mediatypes = new String[size];
		}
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hottalk_adapter, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.userName.setText(list.get(position).get("username").toString());
		holder.date.setText(list.get(position).get("pubTime").toString());
		holder.content.setText(list.get(position).get("content").toString());
		holder.distance.setText(list.get(position).get("distance").toString());
		holder.commentBtn.setText(list.get(position).get("replyNum").toString());
		/* 主题点赞 */
		String zanNumber = list.get(position).get("goodNum").toString();
		// Empty text or the literal text "null" is shown as zero likes; for example, goodNum
		// "null" displays "0".
		if ("".equals(zanNumber) || "null".equals(zanNumber) || null == zanNumber) {
			zanNumber = "0";
		}
		holder.zan.setText(zanNumber);
		// Like, collect, share and comment all go to the fragment's handler, tagged with the row
		// position.
		holder.share.setOnClickListener(hottalk);
		holder.share.setTag(Integer.valueOf(position));
		holder.zan.setOnClickListener(hottalk);
		holder.zan.setTag(Integer.valueOf(position));
		
		/**
		 * 主题收藏
		 */
		holder.collect.setOnClickListener(hottalk);
		holder.collect.setTag(Integer.valueOf(position));
		
		// Cache file per user id, e.g. "abc" gives <sd>/qingdaoPaper/usericonabc.png.
		String iconPath = Common.getSDPath() + "/qingdaoPaper/usericon" + list.get(position).get("userId") + ".png";
		final String iconImagePath = list.get(position).get("userImg").toString(); 
		if("".equals(iconImagePath) || "null".equals(iconImagePath)){
			holder.icon.setImageResource(R.drawable.default_round_head);
		}else{
			holder.icon.asyncLoadBitmapFromUrl(iconImagePath, iconPath);
		}
		
		// A fresh reply adapter is built on every bind, so a recycled row never shows the replies
		// of the topic it showed before.
		final List<Map<String,String>> replyList = (List<Map<String, String>>) list.get(position).get("replyList");
		holder.commentBtn.setOnClickListener(hottalk);
		holder.commentBtn.setTag(Integer.valueOf(position));
		MapReplyListAdapter replyListAdapter = new MapReplyListAdapter(replyList, context);
		holder.commentList.setAdapter(replyListAdapter);
		/* 是否存在图片 */
		final List<Bitmap> picList = (List<Bitmap>) list.get(position).get("imageList");
		final int itemIndex = position;
		mediaType = list.get(position).get("videoId").toString();
		// Any non-empty videoId other than "null", such as "v12", marks the row as video ("1").
		// Otherwise it stays picture-only ("0"), which decides what a grid click opens.
		if ("".equals(mediaType) || "null".equals(mediaType)) {
			mediaType = "0";
		} else {
			mediaType = "1";
		}
		mediatypes[position] = mediaType;
		PictureGridAdapter adapter = new PictureGridAdapter(picList,
				context, mediaType, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The clicked view's tag is the picture position; the row's media type
						// is read by the row index.
						int p = (Integer) v.getTag();
						// When the count changes, getCount replaces the array, so this entry stays
						// null until the row is bound again. A click in that state takes the
						// picture branch.
						String type = mediatypes[itemIndex];
						if ("1".equals(type)) {
							Intent intent = new Intent();
							intent.putExtra("videoId", list.get(itemIndex).get("videoId").toString());
							intent.setClass(context, PlayActivity.class);
							context.startActivity(intent);
						} else {
							// The bitmaps reach the viewer through the application object, not the
							// intent, and only the tapped index travels as an extra. picList must
							// be an ArrayList at runtime or the cast throws.
							HZ_DailyqdApplication service = ((HZ_DailyqdApplication) hottalk.getActivity().getApplication());
							service.setBitList((ArrayList<Bitmap>)picList);
							Intent intent = new Intent();
							intent.setClass(context, PictureActivity.class);
							intent.putExtra("position", p);
							context.startActivity(intent);
						}
					}
				});
		holder.pictureGride.setAdapter(adapter);
		
		return convertView;
	}

	/**
	 * Caches a row's child views, looked up once when the row is inflated and stored as the view's
	 * tag, so recycled rows skip the findViewById calls.
	 */
	public class ViewHolder {
		AsyncCircleImageVIew icon;
		TextView userName, date, content, distance;
		MyListView commentList;
		MyGridView pictureGride;
		Button share, collect, zan, commentBtn;

		public ViewHolder(View view) {
			icon = (AsyncCircleImageVIew) view.findViewById(R.id.hottalk_icon);
			userName = (TextView) view.findViewById(R.id.hottalk_createName);
			date = (TextView) view.findViewById(R.id.hottalk_createTime);
			content = (TextView) view.findViewById(R.id.hottalk_adapter_content);
			distance = (TextView) view.findViewById(R.id.hottalk_adapter_distance);
			share = (Button) view.findViewById(R.id.hottalk_adapter_share);
			collect = (Button) view.findViewById(R.id.hottalk_adapter_collect);
			zan = (Button) view.findViewById(R.id.hottalk_adapter_zan);
			commentBtn = (Button) view.findViewById(R.id.hottalk_adapter_comment);
			commentList = (MyListView) view.findViewById(R.id.hottalk_adapter_commentlist);
			pictureGride = (MyGridView) view.findViewById(R.id.hottalk_adapter_imagegrid);
		}
	}

};
