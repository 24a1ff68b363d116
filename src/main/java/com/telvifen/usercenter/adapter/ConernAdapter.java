/*
 * Lists users from string maps in my_conern_adapter rows, showing an avatar from userImg along
 * with penname and signature. When isCallBack is false, each bind gives the row's send button a
 * new lvButtonListener that holds that position and opens NewMessageActivity addressed to the
 * user. When isCallBack is true, the button is hidden. Row views are cached in a ViewHolder kept
 * as the view tag.
 */
package com.telvifen.usercenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.Options;
import com.telvifen.usercenter.NewMessageActivity;
import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Map;

public class ConernAdapter extends BaseAdapter{
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private List<Map<String, String>> list;
	private Context context;
	/**
	 * This is fixed for the adapter's life, so either every row hides its button or every row
	 * wires it.
	 */
	private boolean isCallBack;

	DisplayImageOptions options;
	
	public ConernAdapter(Context context,List<Map<String, String>> list,boolean isCallBack){
		this.context=context;
		this.list=list;
		this.isCallBack=isCallBack;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = Options.getListOptions();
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
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.my_conern_adapter, null);
			holder.userIcon=(AsyncCircleImageVIew) convertView.findViewById(R.id.mca_iv_userIcon);
			holder.penname=(TextView)convertView.findViewById(R.id.mca_tv_username);
			holder.signature=(TextView) convertView.findViewById(R.id.mca_tv_signature);
			holder.sendMsgBtn=(Button) convertView.findViewById(R.id.mca_btn_sendMsg);
			convertView.setTag(holder);
			
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.userIcon.asyncLoadBitmapFromUrl(list.get(position).get("userImg"), "");
		holder.penname.setText(list.get(position).get("penname"));
		// signature must be present in every map; the literal string "null" is shown as empty
		// text.
		if(list.get(position).get("signature").equals("null")){
			holder.signature.setText("");
		}else{
			holder.signature.setText(list.get(position).get("signature"));
		}
		if(isCallBack){
			holder.sendMsgBtn.setVisibility(View.GONE);
		}else{
			// Each bind replaces the previous listener, so a recycled row opens the message screen
			// for its current user.
			holder.sendMsgBtn.setOnClickListener(new lvButtonListener(position,holder));
		}
		return convertView;
	}
	public class ViewHolder{
		TextView penname;
		TextView signature;
		Button sendMsgBtn;
		AsyncCircleImageVIew userIcon;
	}
	class lvButtonListener implements View.OnClickListener{
		private int position;
		private ViewHolder holder;

		lvButtonListener(int pos,ViewHolder holder){
			position=pos;
			this.holder=holder;
		}
		@Override
		public void onClick(View v) {
			// Acts only when the clicked view has the same id as the row's send button.
			if(v.getId()==holder.sendMsgBtn.getId()){
				Intent intent = new Intent(context, NewMessageActivity.class);
				Bundle bundle = new Bundle();
				// The recipient comes from the userId and penname keys of the row's map.
				bundle.putString("toUserId", list.get(position).get("userId"));
				bundle.putString("toUserName", list.get(position).get("penname"));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}
		
	}
}
