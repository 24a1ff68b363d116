/*
 * Shows at most two comments from a list of string maps, each with author name, avatar, like
 * count, text, date and location. Each getView inflates a fresh row. It also hides the nested
 * reply list and disables the like-count text.
 */
package com.telvifen.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.view.MyListView;
import com.calbebex.HZDailyqd.R;

import java.util.List;
import java.util.Map;

public class NewDetailCommentAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;

	public NewDetailCommentAdapter(List<Map<String, String>> list,
			Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// 最多显示两条评论
		if (list.size() <= 2) {
			return list.size();
		} else {
			return 2;
		}

	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the comment map, so callers that need the data must
		// index list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewGroup = LayoutInflater.from(context).inflate(
				R.layout.commentlist_adapter, null);
		TextView name=(TextView)viewGroup.findViewById(R.id.commentlist_adapter_name);
		TextView zan=(TextView)viewGroup.findViewById(R.id.commentlist_adapter_zan);
		TextView content=(TextView)viewGroup.findViewById(R.id.commentlist_adapter_content);
		TextView date=(TextView)viewGroup.findViewById(R.id.commentlist_adapter_date);
		TextView location=(TextView)viewGroup.findViewById(R.id.commentlist_adapter_location);
		MyListView userCommentList=(MyListView)viewGroup.findViewById(R.id.commentlist_adapter_hotlist);
		AsyncCircleImageVIew usericon=(AsyncCircleImageVIew)viewGroup.findViewById(R.id.commentlist_adapter_icon);
		// The avatar path joins the SD path, "/usericon", the cuid value and ".png". The check
		// below calls toString on userImage, so a map lacking that key throws
		// NullPointerException. An empty or "null" string falls back to the bundled icon.
		String iconPath=Common.getSDPath()+"/usericon"+list.get(position).get("cuid")+".png";
		if(!"".equals(list.get(position).get("userImage").toString())&&!"null".equals(list.get(position).get("userImage").toString())){
			usericon.asyncLoadBitmapFromUrl(list.get(position).get("userImage").toString(),iconPath);
		}else{
			usericon.setImageResource(R.drawable.usericon);
		}
		location.setText(list.get(position).get("cother2"));
		name.setText(list.get(position).get("cloginname"));
		zan.setText(list.get(position).get("cagreenum"));
		content.setText(list.get(position).get("ccontent"));
		date.setText(list.get(position).get("pubtime"));
		// The nested reply list is never filled by this adapter and stays hidden.
		userCommentList.setVisibility(View.GONE);
		zan.setEnabled(false);
		return viewGroup;
	}

}
