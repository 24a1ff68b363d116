/*
 * Binds consultation questions to list rows, showing the asker's avatar, name, date and title.
 * When the status is resolved it also shows the expert's avatar, name and reply. Rows are inflated
 * once and their views kept in a ViewHolder tag for reuse. Every bound field is set on each call,
 * so a recycled row shows nothing left over from its previous item.
 */
package com.telvifen.psychology;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.calbebex.HZDailyqd.R;

import java.util.List;
import java.util.Map;

/**
 * 心理咨询的适配器
 *
 */
public class PsyConsultAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list, held as is rather than copied.
	 */
	private List<Map<String, String>> list;

	public PsyConsultAdapter(List<Map<String, String>> list, Context context) {
		this.context = context;
		this.list = list;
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

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is either created with a fresh row or taken from a recycled row's tag.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.psyconsult_adapter, null);
			holder.icon = (AsyncCircleImageVIew) convertView
					.findViewById(R.id.psyconsult_adapter_icon);
		    holder.time = (TextView) convertView
					.findViewById(R.id.psyconsult_adapter_time);
			holder.name = (TextView) convertView
					.findViewById(R.id.psyconsult_adapter_name);
			holder.digest = (TextView) convertView
					.findViewById(R.id.psyconsult_adapter_digest);
			holder.tvExpertName = (TextView)convertView.findViewById(R.id.tvExpertName);
			holder.tvExpertReply =(TextView)convertView.findViewById(R.id.tvExpertReply);
			holder.imgExperIcon = (AsyncCircleImageVIew) convertView.findViewById(R.id.imgExperIcon);
			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		String img = list.get(position).get("userImg");
		// An avatar value that is null, empty or the text "null" falls back to the default user
		// icon instead of being loaded.
		if(img == null || img.equals("") || img.equals("null")){
			holder.icon.setImageResource(R.drawable.usercenter_usericon);
		}else{
			holder.icon.asyncLoadBitmapFromUrl(img, null);
		}
		holder.name.setText(list.get(position).get("nickName"));
		holder.time.setText(list.get(position).get("createDate"));
		// A missing title, or the text "null", shows an empty digest.
		if(list.get(position).get("title") == null || list.get(position).get("title").equals("null")){
			holder.digest.setText("");
		}else{
			holder.digest.setText(list.get(position).get("title"));
		}
		//如果状态是已解决
		if(list.get(position).get("status").equals("已解决")){
			// All three expert views are made visible again, because a recycled row may have come
			// from an unresolved item that hid them.
			holder.imgExperIcon.setVisibility(View.VISIBLE);
			holder.tvExpertName.setVisibility(View.VISIBLE);
			holder.tvExpertReply.setVisibility(View.VISIBLE);
			holder.imgExperIcon.asyncLoadBitmapFromUrl(list.get(position).get("expertImg"), null);
			holder.tvExpertName.setText(list.get(position).get("expertName"));
			holder.tvExpertReply.setText(list.get(position).get("replyContent"));
		}else{
			// The expert texts are cleared as well as hidden, so none of an earlier item's reply
			// stays in the reused row.
			holder.tvExpertName.setText("");
			holder.tvExpertReply.setText("");
			holder.imgExperIcon.setVisibility(View.GONE);
			holder.tvExpertName.setVisibility(View.GONE);
			holder.tvExpertReply.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		public AsyncCircleImageVIew icon;	
		public TextView time;
		public TextView name;
		public TextView digest;
		//官方回复的标签
		public RelativeLayout  reExpert;
		//回复的专家名称
		public TextView tvExpertName;
		//回复的内容
		public TextView tvExpertReply;
		//专家的头像
		public AsyncCircleImageVIew imgExperIcon;
		
	}

}
