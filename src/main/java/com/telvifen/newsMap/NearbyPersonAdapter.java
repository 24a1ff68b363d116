/*
 * Binds a list of nearby people to rows showing an avatar, a name, a signature and the distance
 * from myLocation. getView reuses row views through a ViewHolder kept in the view's tag, then
 * fills each field from the item at that position. meterToKiloMeter turns the computed distance
 * into a short meters or kilometers label.
 */
package com.telvifen.newsMap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telvifen.newsMap.util.PersonMapNearbyItem;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.Options;
import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.List;

public class NearbyPersonAdapter extends BaseAdapter {
	
	/**
	 * The list reference is stored, not copied, so changes made by the caller show up once the
	 * adapter is notified.
	 */
	private List<PersonMapNearbyItem> list;
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imgLoader;
	
	private LatLng myLocation;

	
	public NearbyPersonAdapter(List<PersonMapNearbyItem> list,
			Context context,LatLng myLocation) {
		super();
		this.list = list;
		this.context = context;
		this.imgLoader = ImageLoader.getInstance();
		this.options = Options.getListOptions();
		this.myLocation = myLocation;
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
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// A new row is inflated only when there is no recycled view; otherwise the holder cached
		// in the tag is reused.
		if(convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.nearbyperson_adapter, null);
			vh.personIcon = (AsyncCircleImageVIew) convertView.findViewById(R.id.nearby_img);
			vh.tvName = (TextView) convertView.findViewById(R.id.nearby_name);
			vh.tvState = (TextView) convertView.findViewById(R.id.nearby_person_state);
			vh.tvDistance = (TextView)convertView.findViewById(R.id.tvDistance);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.personIcon.asyncLoadBitmapFromUrl(list.get(position).imgUrl, null);
		vh.tvName.setText(list.get(position).userName);
		// The distance between the two points is treated as meters by meterToKiloMeter.
		Double distance = DistanceUtil.getDistance(myLocation, list.get(position).getNyLocation());
		vh.tvDistance.setText(meterToKiloMeter(distance));
		// A null, empty or literal "null" signature shows a placeholder text instead.
		if(list.get(position).signature == null || list.get(position).signature.equals("") || list.get(position).signature.equals("null")) {
			vh.tvState.setText("暂无签名");
		} else {
			vh.tvState.setText(list.get(position).signature);
		}
			
		return convertView;
	}
	
	//单位处理
	public String meterToKiloMeter(Double distance){
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(1);
		String  disString;
		//换算单位为千米
		if(distance > 1000){
			disString = nf.format(distance / 1000.0)+"km";
		}else{
			 disString = String.valueOf(distance).split("\\.")[0]+"m";
		}
		return disString;
	}

	class ViewHolder {
		AsyncCircleImageVIew personIcon;
		TextView tvName;
		TextView tvState;
		TextView tvDistance;
	}
	

}
