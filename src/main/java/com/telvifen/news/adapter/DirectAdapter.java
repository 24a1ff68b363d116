/*
 * Shows a list of posts held as string maps, each with author name, avatar, date, text and a like
 * button with its count. The type string picks the author source. "1" shows a fixed name, a
 * bundled icon and the praiseCount field; any other value shows the cloginname user, loads their
 * avatar and shows cagreenum. All like buttons share the listener passed in and carry their row
 * position as a tag, and rows are recycled through ViewHolder.
 */
package com.telvifen.news.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.Common;
import com.calbebex.HZDailyqd.R;

import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class DirectAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;
	private View.OnClickListener listener;
	private String type;

	/**
	 * Changes how later getView calls pick the author and count fields. Rows already on screen
	 * follow only after the list is redrawn, for example through notifyDataSetChanged.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public class ViewHolder {
		private TextView dateText, content, name, zanNumberText;
		private AsyncCircleImageVIew icon;
		private Button zanBtn;
	}

	public DirectAdapter(List<Map<String, String>> list, Context context,
			String type, View.OnClickListener listener) {
		super();
		this.list = list;
		this.context = context;
		this.type = type;
		this.listener = listener;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.direct_adapter, null);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.direct_adapter_date);
			holder.content = (TextView) convertView
					.findViewById(R.id.direct_adapter_content);
			holder.name = (TextView) convertView
					.findViewById(R.id.direct_adapter_name);
			holder.icon = (AsyncCircleImageVIew) convertView
					.findViewById(R.id.direct_adapter_image);
			holder.zanBtn = (Button) convertView.findViewById(R.id.btnZan);
			holder.zanNumberText = (TextView) convertView
					.findViewById(R.id.tvZanNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.icon.setTag(position);

		if ("1".equals(type)) {
			holder.name.setText("日报记者");
			holder.icon.setImageResource(R.drawable.qingdao_daily);
			holder.zanNumberText.setText(list.get(position).get("praiseCount"));
		} else {
			holder.name.setText(list.get(position).get("cloginname"));
			// The default icon is set before asyncLoadBitmapFromUrl is called with the userImage
			// URL. The local path passed with it is the SD path plus the login name, and a
			// recycled row starts from the default rather than the previous user's picture.
			holder.icon.setImageResource(R.drawable.usericon);
			String iconPath = Common.getSDPath() + "/qingdaopaper/usericon"
					+ list.get(position).get("cloginname") + ".png";
			holder.icon.asyncLoadBitmapFromUrl(list.get(position).get(
					"userImage"), iconPath);
			holder.zanNumberText.setText(list.get(position).get("cagreenum"));
		}

		// Re-tagged on every bind so the shared listener can get the current row's position from
		// the clicked view, even after recycling.
		holder.zanBtn.setTag(position);
		holder.zanBtn.setOnClickListener(listener);

		String isPraise = list.get(position).get("isPraise");
		// "1" in isPraise marks a row already liked, with a red icon and red count. Any other
		// value, including a missing key, gives the plain icon and gray text.
		if ("1".equals(isPraise)) {
			holder.zanBtn.setBackgroundResource(R.drawable.newdetail_zan_red);
			holder.zanNumberText.setTextColor(Color.RED);
		} else {
			holder.zanBtn.setBackgroundResource(R.drawable.newdetail_zan);
			holder.zanNumberText.setTextColor(context.getResources().getColor(R.color.gray_font));
		}

		holder.dateText.setText(list.get(position).get("pubtime"));
		holder.content.setText(list.get(position).get("content"));

		return convertView;
	}

}
