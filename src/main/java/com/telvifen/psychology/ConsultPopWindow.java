/*
 * Defines a focusable drop-down popup listing three fixed filter choices, with a marker on the
 * currently chosen row. A click passes the row position to the listener, records it as the current
 * choice and dismisses the popup. The row order is what callers map positions to.
 */
package com.telvifen.psychology;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 咨询列表pop
 */
public class ConsultPopWindow extends PopupWindow {
	private ListView listView;
	Context context;
	ConsultPopWindowsListener listener;// 子实现类回调后传值
	/**
	 * currentSelect is the index of the chosen row and starts at 0, the first entry.
	 */
	int currentSelect = 0;

	public ConsultPopWindow(Context context, ConsultPopWindowsListener listener) {
		super(LayoutInflater.from(context).inflate(R.layout.consult_popwindow,
				null), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		this.listener = listener;
		this.setOutsideTouchable(false);
		// A non-null background is set because on older platform versions PopupWindow only handles
		// back-key and outside-touch dismissal when it has one.
		this.setBackgroundDrawable(new BitmapDrawable());
		// The list field is already filled in here because field initializers run before the rest
		// of the constructor body, even though it is declared below.
		initView();
	}

	private void initView() {
		listView = (ListView) getContentView().findViewById(R.id.cpw_lv_list);

		HashMap<String, Object> item1 = new HashMap<String, Object>();
		HashMap<String, Object> item2 = new HashMap<String, Object>();
		HashMap<String, Object> item3 = new HashMap<String, Object>();
		item1.put("item", "全部");
		item2.put("item", "等待");
		item3.put("item", "已答复");
		list.add(item1);
		list.add(item2);
		list.add(item3);

		ConsultPopAdapter adapter = new ConsultPopAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener is told first, then the selection is stored, then dismissal fires
				// any OnDismissListener the owner has set.
				listener.onItemSelected(position);
				currentSelect = position;
				dismiss();
			}
		});
	}

	// pop的adapter
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	class ConsultPopAdapter extends BaseAdapter {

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
			// A fresh row is inflated on every call with no recycling. That is enough for three
			// rows, and the marker is always redrawn from currentSelect.
			View view = LayoutInflater.from(context).inflate(
					R.layout.consult_popwindow_item, null);
			TextView tvItem = (TextView) view.findViewById(R.id.cpwi_tv_item);
			ImageView ivSelected = (ImageView) view
					.findViewById(R.id.cpwi_iv_selected);
			if (currentSelect == position) {
				ivSelected.setVisibility(View.VISIBLE);
			} else {
				ivSelected.setVisibility(View.INVISIBLE);
			}

			tvItem.setText(list.get(position).get("item").toString());
			return view;
		}
	}

	/**
	 * 实现接口写入交互事件
	 * 
	 */
	interface ConsultPopWindowsListener {
		/**
		 * position is 0, 1 or 2, in the order the items are added in initView.
		 */
		abstract void onItemSelected(int position);// 传递选择的位置号
	}
}
