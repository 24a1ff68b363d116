/*
 * Binds the user's own psychological consultation questions to list rows. For resolved questions
 * it also shows the expert's reply and the comment control. getView inflates a row once, caches
 * its views in a ViewHolder stored as the view's tag, and rebinds that holder when the row is
 * reused. Each row reads its strings from one map in the list given to the constructor.
 */
package com.telvifen.psychology;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 心理咨询的适配器
 *
 */
public class MyAskPsyConsultAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Replaced by the constructor's list, so the adapter shows the caller's list directly and
	 * picks up its changes after notifyDataSetChanged.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	public MyAskPsyConsultAdapter(List<Map<String, String>> list, Context context) {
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
		// The row position doubles as the row id.
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_ask_psyconsult_adapter, null);
			holder.tvPsyconsult_time_year = (TextView) convertView.findViewById(R.id.psyconsult_time_year);
			holder.btnIwantComment = (ImageButton) convertView.findViewById(R.id.btniWantComment);
			holder.icon = (AsyncCircleImageVIew) convertView.findViewById(R.id.psyconsult_adapter_icon);
			holder.time = (TextView) convertView.findViewById(R.id.psyconsult_adapter_time);
			holder.name = (TextView) convertView.findViewById(R.id.psyconsult_adapter_name);
			holder.digest = (TextView) convertView.findViewById(R.id.psyconsult_adapter_digest);
			holder.tvExpertName = (TextView)convertView.findViewById(R.id.tvExpertName);
			holder.tvExpertReply =(TextView)convertView.findViewById(R.id.tvExpertReply);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.reExperReply);
			holder.imgExperIcon = (AsyncCircleImageVIew) convertView.findViewById(R.id.imgExperIcon);
			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.icon.asyncLoadBitmapFromUrl(list.get(position).get("userImg"), null); 
		holder.name.setText(list.get(position).get("nickName"));
		holder.time.setText(list.get(position).get("createDate"));
		holder.digest.setText(list.get(position).get("requestContent"));
		//如果状态是已解决
		if(list.get(position).get("status").equals("已解决")){
			holder.relativeLayout.setVisibility(View.VISIBLE);
			holder.tvPsyconsult_time_year.setVisibility(View.VISIBLE);
			
			holder.imgExperIcon.asyncLoadBitmapFromUrl(list.get(position).get("expertImg"), null);
		
			// An evaluationStatus of "1" hides the comment button and shows the time. Any other
			// non-null value shows the button and hides the time.
			if(list.get(position).get("evaluationStatus").equals("1")){
				holder.btnIwantComment.setVisibility(View.GONE);
				holder.time.setVisibility(View.VISIBLE);
			}else {
				holder.btnIwantComment.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.GONE);
			}
			holder.imgExperIcon.asyncLoadBitmapFromUrl(list.get(position).get("expertImg"), null);
			holder.tvExpertName.setText(list.get(position).get("expertName"));
			holder.tvExpertReply.setText(list.get(position).get("replyContent"));
		}else{
			// The expert name and reply texts keep their old values here. Hiding the reply layout
			// keeps them off screen.
			holder.relativeLayout.setVisibility(View.GONE);
			holder.btnIwantComment.setVisibility(View.GONE);
			holder.time.setVisibility(View.VISIBLE);
			holder.tvPsyconsult_time_year.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		public AsyncCircleImageVIew icon;	
		public TextView time;
		public TextView name;
		public TextView digest;
		//评价
		public ImageButton btnIwantComment;
		//发布年月日
		public TextView tvPsyconsult_time_year;
		//回复的专家名称
		public TextView tvExpertName;
		//回复的内容
		public TextView tvExpertReply;
		//回复布局
		public RelativeLayout  relativeLayout;
		//专家的头像
		public AsyncCircleImageVIew imgExperIcon;
		
		public RelativeLayout reExpert;
		
	}

}
