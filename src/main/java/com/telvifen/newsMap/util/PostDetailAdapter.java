/*
 * Binds a list of comment records, each a map of strings, to rows of a list view. getView reuses
 * rows through a ViewHolder stored as the row's tag, then fills in the name, date, text, avatar
 * and like count from the map. GeoListener writes a reverse-geocoding result's address into the
 * TextView it was given.
 */
package com.telvifen.newsMap.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.calbebex.HZDailyqd.R;

import java.util.HashMap;
import java.util.List;

public class PostDetailAdapter extends BaseAdapter {
	Context context;
	GeoCoder mSearch;
	GeoListener listener;
	List<HashMap<String, String>> list;

	public PostDetailAdapter(Context context, List<HashMap<String, String>> list) {
		super();
		this.context = context;
		this.list = list;
		mSearch  = GeoCoder.newInstance();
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
		// The id is just the position, so it does not stay with a comment if the list's order or
		// contents change.
		return position;
	}

	/**
	 * Caches one row's child views so that findViewById runs once per inflated row instead of on
	 * every bind.
	 */
	static class ViewHolder {
		AsyncCircleImageVIew acivIcon;
		TextView tvUsername;
		TextView tvDate;
		TextView tvLocation;
		TextView tvContent;
		Button btnLike;

		public ViewHolder(View view) {
			acivIcon = (AsyncCircleImageVIew) view.findViewById(R.id.nmpci_aciv_icon);
			tvUsername = (TextView) view.findViewById(R.id.nmpci_tv_username);
			tvDate = (TextView) view.findViewById(R.id.nmpci_tv_date);
			tvLocation = (TextView) view.findViewById(R.id.nmpci_tv_location);
			tvContent = (TextView) view.findViewById(R.id.nmpci_tv_content);
			btnLike = (Button) view.findViewById(R.id.nmpci_btn_like);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating with a null parent means the layout params on the row's root in XML are not
		// applied.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.newsmap_postdetail_commentitem, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> item = list.get(position);
		holder.tvUsername.setText(item.get("commentName"));
		holder.tvDate.setText(item.get("dcreate"));
		holder.tvContent.setText(item.get("content"));
		holder.acivIcon.asyncLoadBitmapFromUrl(item.get("commentImg"), "");
		// A missing value, an empty string or the literal text "null" all show as "0" likes; for
		// example, goodNum "null" displays "0".
		if (item.get("goodNum") != null && !item.get("goodNum").equals("") && !item.get("goodNum").equals("null"))
			holder.btnLike.setText(item.get("goodNum"));
		else holder.btnLike.setText("0");
		// The like button carries the comment's rowId as its tag, and the tag is overwritten on
		// every bind because rows are recycled.
		holder.btnLike.setTag(item.get("rowId"));
		return convertView;
	}

	class GeoListener implements OnGetGeoCoderResultListener {
		TextView location;

		public GeoListener(TextView location) {
			super();
			this.location = location;
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Replaces the text of the TextView given at construction with the reverse-geocoded
			// address.
			location.setText(result.getAddress());
		}

	}

}
