/*
 * Fills rows of the my_ask_item layout from a list of question maps, with one row per map. The
 * author's name, avatar URL, sex and userId come from the constructor and are the same on every
 * row. Each map supplies the date, question text, media list, reply status and reply text. getView
 * reuses rows through a ViewHolder kept in the view's tag, and it hides the three thumbnail slots
 * before filling them. Thumbnails load through the shared ImageLoader singleton, using the list
 * options set up in the constructor.
 */
package com.telvifen.usercenter.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.Options;
import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Map;

public class AskAdapter extends BaseAdapter{
	/**
	 * This is the library singleton, so every adapter instance works with the same loader.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	List<Map<String,Object>> list;
	Context context;
	DisplayImageOptions options;
	
	/**
	 * The author fields are set once in the constructor and applied unchanged to every row.
	 */
	private String iconUrl;
	private String sex;
	private String userName;
	private String userId;
	
	public AskAdapter(Context context,List<Map<String,Object>> list,String userName,String iconUrl,String sex,String userId){
		this.context=context;
		this.list=list;
		this.userId=userId;
		// The loader is initialised here, before getView calls displayImage on it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = Options.getListOptions();  
		
		this.iconUrl=iconUrl;
		this.sex=sex;
		this.userName=userName;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to reuse, so one is inflated and its holder is
		// stored as the tag; otherwise the stored holder is read back.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.my_ask_item, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The local path depends only on userId, so every row passes the same one; for userId "42"
		// the path ends in "/qingdaopaper/icon42.png".
		String muIconUrl=new StringBuilder(String.valueOf(Common.getSDPath())).append("/qingdaopaper/icon").append(userId).append(".png").toString();			
		holder.tvUserName.setText(userName);
		
		// A null, empty or literal "null" URL counts as no avatar, and "1" or "0" in sex then
		// picks one of the two default drawables.
		if("".equals(iconUrl)||iconUrl==null||"null".equals(iconUrl)){
			if("1".equals(sex)){
				holder.userIcon.setImageResource(R.drawable.mandefault);
			}else if("0".equals(sex)){
				holder.userIcon.setImageResource(R.drawable.womandefault);
			}
		}else{
			holder.userIcon.asyncLoadBitmapFromUrl(iconUrl, muIconUrl);
		}
		
		Map<String,Object> item=list.get(position);
		// createDate and questionContent must be present in every map, since toString is called on
		// both.
		holder.timeTextView.setText(item.get("createDate").toString());
		holder.contentTextView.setText(item.get("questionContent").toString());
		// The mediaList value is cast unchecked to a list of string maps, which are read by the
		// keys mediaBig and media.
		List<Map<String, String>> mList=(List<Map<String, String>>) list.get(position).get("mediaList");
		if(mList!=null&&mList.size()!=0){
			holder.imageLinear.setVisibility(View.VISIBLE);
			// Caps the shown thumbnails at the three slots: five media entries show three, and two
			// entries show two and leave the third slot hidden.
			int count=mList.size()<holder.images.length?mList.size():holder.images.length;
			// A recycled row starts with no thumbnails or video marks.
			for(int i=0;i<holder.images.length;i++){
				holder.images[i].setVisibility(View.GONE);
				holder.moves[i].setVisibility(View.GONE);
			}
			for(int i=0;i<count;i++){
				Log.d("debug", "载入图片:"+mList.get(i).get("mediaBig"));
				holder.images[i].setVisibility(View.VISIBLE);
				imageLoader.displayImage(mList.get(i).get("mediaBig"),holder.images[i],options);
				// A media value of "1" also shows the overlay icon in the same slot.
				if("1".equals(mList.get(i).get("media"))){
					holder.moves[i].setVisibility(View.VISIBLE);
				}
			}
		}else{
			holder.imageLinear.setVisibility(View.GONE);
		}
		// replyStatus must be present; only the two listed values show the reply area, filled with
		// the toString text of replyList.
		String replyStatus=list.get(position).get("replyStatus").toString();
		if("已回复".equals(replyStatus)||"已见报".equals(replyStatus)){
			holder.replyLayout.setVisibility(View.VISIBLE);
			holder.userImageView.setVisibility(View.VISIBLE);
			holder.replyTextView.setText(list.get(position).get("replyList").toString());
		}else{
			holder.userImageView.setVisibility(View.GONE);
			holder.replyLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Caches the row's view lookups; images and moves are parallel arrays, so index i pairs a
	 * thumbnail with its overlay.
	 */
	class ViewHolder{
		AsyncCircleImageVIew userIcon;
		TextView tvUserName;
		TextView timeTextView;
		
		TextView titleTextView;
		
		LinearLayout imageLinear;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		ImageView move1;
		ImageView move2;
		ImageView move3;
		ImageView [] images;
		ImageView [] moves;
		
		TextView contentTextView;
		
		RelativeLayout replyLayout;
		ImageView userImageView;
		TextView nameTextView;
		TextView replyTextView;
		
		public ViewHolder(View v){
			replyLayout=(RelativeLayout) v.findViewById(R.id.mai_replyLayout);
			userImageView=(ImageView) v.findViewById(R.id.mai_aciv_userImage);
			nameTextView=(TextView) v.findViewById(R.id.mai_tv_name);
			replyTextView=(TextView) v.findViewById(R.id.mai_tv_reply);
			
			userIcon=(AsyncCircleImageVIew) v.findViewById(R.id.userIcon);
			timeTextView=(TextView) v.findViewById(R.id.tvTime);
			contentTextView=(TextView) v.findViewById(R.id.mai_tv_content);
			titleTextView=(TextView) v.findViewById(R.id.mai_tv_title);
			tvUserName=(TextView) v.findViewById(R.id.tvName);
			
			imageLinear=(LinearLayout) v.findViewById(R.id.mai_ll_images);
			image1=(ImageView) v.findViewById(R.id.mai_iv_image1);
			image2=(ImageView) v.findViewById(R.id.mai_iv_image2);
			image3=(ImageView) v.findViewById(R.id.mai_iv_image3);
			move1=(ImageView) v.findViewById(R.id.mai_iv_move1);
			move2=(ImageView) v.findViewById(R.id.mai_iv_move2);
			move3=(ImageView) v.findViewById(R.id.mai_iv_move3);
			images=new ImageView []{image1,image2,image3};
			moves=new ImageView[]{move1,move2,move3};
		}
		
	}
	
	
}
