/*
 * Shows a grid of twelve help categories plus an all-categories button, and either choice opens
 * HelpCenterListActivity with extras that describe it. The inflated root is cached in
 * mFragmentView, so initView runs only once per fragment instance. Grid position p pairs resIds[p]
 * and codes[p] with names[p + 1], because names[0] is the label used by the all button. The two
 * launch paths differ in the "all" extra ("all" versus "one") and in whether "mode" carries a
 * category code.
 */
package com.telvifen.helpcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.calbebex.HZDailyqd.R;

public class HelpCenterFragment extends Fragment {
	private GridView myGrid;
	private String[] names = { "全部", "交通", "教育", "环保", "劳资", "城管", "消费", "住房",
			"社保", "医疗", "旅游", "养老", "食安" };
	private String[] codes;
	private Button checkAll;
	private int[] resIds;
	private View mFragmentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Later calls return the view built on the first call, so they skip inflation and listener
		// setup.
		if (mFragmentView == null) {
			mFragmentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.helpcenter_fragment, null);
			initView(mFragmentView);
		}
		return mFragmentView;

	}

	private void initView(View view) {
		resIds = new int[] { R.drawable.traffic_selector,
				R.drawable.edication_selector, R.drawable.huanbao,
				R.drawable.laozi_selector, R.drawable.chengguan_selector,
				R.drawable.consumption_selector, R.drawable.building_selector,
				R.drawable.shebao, R.drawable.yiliao_selector,
				R.drawable.lvyou_selector, R.drawable.yanglao_selector,
				R.drawable.food_selector };
		// Must keep the same length and order as resIds, because getCount uses codes.length; names
		// must stay exactly one entry longer.
		codes = new String[] { "A0601", "A0602", "A0603", "A0604", "A0605",
				"A0606", "A0607", "A0608", "A0609", "A0610", "A0611", "A0612" };
		myGrid = (GridView) view.findViewById(R.id.help_typeGrid);
		TypeAdapter adapter = new TypeAdapter(getActivity());
		myGrid.setAdapter(adapter);
		checkAll = (Button) view.findViewById(R.id.helpfragment_all);
		checkAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// For the all-categories launch, selectItem 0 with empty mode and empty search
				// marks that no single category is chosen.
				intent.putExtra("item", names[0]);
				intent.putExtra("selectItem", 0);
				intent.putExtra("mode", "");
				intent.putExtra("all", "all");
				intent.putExtra("search", "");
				intent.setClass(getActivity(), HelpCenterListActivity.class);
				getActivity().startActivity(intent);
			}
		});

	}

	public class TypeAdapter extends BaseAdapter {

		private Context context;

		public TypeAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return codes.length;
		}

		@Override
		public Object getItem(int position) {
			return codes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each position gets a freshly inflated row; convertView is never reused.
			View v = LayoutInflater.from(context).inflate(
					R.layout.helpask_gridview, null);
			Button mBtnHelp = (Button) v.findViewById(R.id.btnhelp);
			mBtnHelp.setBackgroundResource(resIds[position]);
			mBtnHelp.setTag(position);
			HCFBOnClickListener listener = new HCFBOnClickListener(position);
			// The constructor ignores its argument, so this assignment is what sets the index that
			// onClick reads.
			listener.position = position;
			mBtnHelp.setOnClickListener(listener);
			return v;
		}
	}

	class HCFBOnClickListener implements View.OnClickListener {

		public HCFBOnClickListener(int i) {
		}

		int position;

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), HelpCenterListActivity.class);
			Bundle mBundle = new Bundle();
			intent.putExtra("search", "");
			Log.e("position", position + "");
			intent.putExtra("all", "one");
			// putExtras merges these Bundle entries into the intent extras, alongside the values
			// set directly with putExtra.
			mBundle.putString("mode", codes[position]);
			mBundle.putInt("select", position);
			intent.putExtras(mBundle);
			// The offset skips names[0]. For example, position 0 sends mode "A0601", select 0,
			// item names[1] and selectItem 1.
			intent.putExtra("item", names[position + 1]);
			intent.putExtra("selectItem", position + 1);
			Log.d("debug", "传：" + position);
			getActivity().startActivity(intent);
		}

	}
}
