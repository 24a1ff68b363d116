/*
 * Shows a two-pane picker: the parent list holds classification names and the child list holds the
 * experts of the chosen classification. initData hands a classification code to the web-service
 * object, which works in the background and reports to handler. On message 100 the handler copies
 * the service's code, name and expert lists into the fields the adapters are bound to, and
 * refreshes both lists. Tapping a classification restyles its row and calls initData again with
 * that row's code. Tapping an expert either passes its id and name to the hosting consult activity
 * or opens the expert detail screen, depending on the isForConsult argument.
 */
package com.telvifen.psychology;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telvifen.bean.ExpertInfo;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.view.AutoListView;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.ExpertsListWebServiceInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpertTeamFragment extends Fragment {

	/**
	 * Cached root view, kept across onCreateView calls so the lists and adapters are built once
	 * per fragment instance.
	 */
	View fragmentView;

	private String classiFyCode = "";
	private AutoListView parentListView, childListView;
	private SimpleAdapter parentAdapter;
	private ExpertAdapter childAdapter;
	private ProgressDialog dialog;

	/**
	 * Shared by initData, which sets the code and starts the request, and by handler, which reads
	 * the resulting lists back after the request finishes.
	 */
	private ExpertsListWebServiceInterface expertWSI = new ExpertsListWebServiceInterface(
			getActivity());
	/**
	 * Holds maps with a "classifyCode" key, index-aligned with listClassiFyName; the parent
	 * adapter shows only names, so a tapped position is turned into a code through this list.
	 */
	private List<Map<String, String>> listClassifyCode = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> listClassiFyName = new ArrayList<Map<String, String>>();
	/**
	 * Backing list handed to childAdapter; it is cleared and refilled in place so the adapter
	 * keeps seeing the same list object.
	 */
	private List<ExpertInfo> listExpert = new ArrayList<ExpertInfo>();
	/**
	 * Cleared by the first posted styling run, so the first-row highlight is tried only once, even
	 * when the parent list had no rows to style.
	 */
	private boolean isFirstIn = true;
	private boolean isForConsult = false;

	public static ExpertTeamFragment getNewInstance() {
		ExpertTeamFragment fragment = new ExpertTeamFragment();
		return fragment;
	}

	/**
	 * In this mode expert taps cast the host to PsyConsultActivity, so this instance must be
	 * attached to that activity.
	 */
	public static ExpertTeamFragment getInstanceForConsult() {
		ExpertTeamFragment fragment = new ExpertTeamFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isForConsult", true);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 视图只创建一次，之后复用
		if (fragmentView == null) {
			fragmentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.expertteam_fragment, null);
			// Instances from getNewInstance carry no arguments, so isForConsult stays false for
			// them.
			if (getArguments() != null) {
				isForConsult = getArguments().getBoolean("isForConsult");
			}
			initView(fragmentView);
		}
		return fragmentView;
	}

	private void initView(View view) {
		parentListView = (AutoListView) view.findViewById(R.id.parentListView);
		childListView = (AutoListView) view.findViewById(R.id.childListView);
		parentAdapter = new SimpleAdapter(getActivity(), listClassiFyName,
				R.layout.parent_item_layout,
				new String[] { "classifyName" }, new int[] { R.id.tvType });
		childAdapter = new ExpertAdapter(getActivity(), listExpert);
		parentListView.setAdapter(parentAdapter);
		childListView.setAdapter(childAdapter);
		// The first load uses the field's starting code value.
		initData(classiFyCode);
	}

	public void initData(String code) {
		// Both handler branches dismiss this dialog, so any message the service sends closes it.
		dialog = ProgressDialog.show(getActivity(), "", "正在加载信息");
		expertWSI.setClassifyCode(code);
		expertWSI.doConnectInBackground(handler);
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 100 is the branch that reads the service's lists; a category tap reloads
			// through here and replaces all three lists.
			case 100:
				if (dialog != null) {
					dialog.dismiss();
				}
				if (listClassifyCode != null) {
					listClassifyCode.clear();
				}
				listClassifyCode.addAll(expertWSI.getListCode());
				listClassiFyName.clear();
				listClassiFyName.addAll(expertWSI.getListClassiFyName());
				listExpert.clear();
				listExpert.addAll(expertWSI.getListExpert());
				parentAdapter.notifyDataSetChanged();
				childAdapter.notifyDataSetChanged();
				// 如果是第一次进来.修饰第一个子条目
				if (isFirstIn) {
					// Posting waits for the list to lay out its rows; getChildAt returns only
					// on-screen row views, so before layout index 0 is still null.
					parentListView.post(new Runnable() {

						@Override
						public void run() {
							if (parentListView.getChildAt(0) == null) {
								isFirstIn = false;
								return;
							}
							TextView tvFirst = (TextView) parentListView
									.getChildAt(0).findViewById(R.id.tvType);
							ImageView img_side = (ImageView) parentListView
									.getChildAt(0).findViewById(R.id.bg_side);
							img_side.setBackgroundColor(Color.TRANSPARENT);
							tvFirst.setTextColor(getResources().getColor(
									R.color.text_black));
							tvFirst.setBackgroundColor(getResources().getColor(
									R.color.ui_color_2));
							isFirstIn = false;
						}
					});
				}

				// Listeners are set again on every load of this branch; each reads listExpert at
				// tap time, so position always indexes the current expert list.
				childListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (isForConsult) {// 如果是用于咨询
									String expertId = listExpert.get(position)
											.getExpertId();
									String expertName = listExpert
											.get(position).getExpertName();
									((PsyConsultActivity) getActivity())
											.expertListSelect(expertId,
													expertName);
								} else {
									// 跳转到专家详情
									startIntent("expertId",
											listExpert.get(position)
													.getExpertId(),
											ExpertDetailActivity.class);
								}
							}
						});

				// The loop resets only rows currently on screen, because getChildCount and
				// getChildAt cover visible views; the tapped row then gets the same selected style
				// that the first-load highlight uses.
				parentListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// 设置所有子条目的背景色为 linear
								for (int i = 0; i < parentListView
										.getChildCount(); i++) {
									TextView tv = (TextView) parentListView
											.getChildAt(i).findViewById(
													R.id.tvType);
									ImageView img_side = (ImageView) parentListView
											.getChildAt(i).findViewById(
													R.id.bg_side);
									img_side.setBackgroundColor(Color
											.parseColor("#cccccc"));
									tv.setBackgroundColor(getResources()
											.getColor(R.color.linear));
									tv.setTextColor(getResources().getColor(
											R.color.text_day));
								}
								// 设置选中行的样式
								TextView tvSelect = (TextView) view
										.findViewById(R.id.tvType);
								ImageView img_side = (ImageView) view
										.findViewById(R.id.bg_side);
								img_side.setBackgroundColor(Color.TRANSPARENT);
								tvSelect.setTextColor(getResources().getColor(
										R.color.text_black));
								tvSelect.setBackgroundColor(getResources()
										.getColor(R.color.ui_color_2));
								// The tap position indexes listClassifyCode, so that list must
								// stay in the same order and length as listClassiFyName, which the
								// parent adapter shows.
								initData(listClassifyCode.get(position).get(
										"classifyCode"));
							}
						});
				break;
			// Any other message code only closes the dialog; lists and adapters keep their
			// previous contents.
			default:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			}
		};
	};

	// 跳转 Activity
	public void startIntent(String key, String value, Class<ExpertDetailActivity> activity) {

		// The value goes in as a single string extra under the given key, which the expert tap
		// passes as "expertId".
		Intent intent = new Intent();
		intent.putExtra(key, value);
		intent.setClass(getActivity(), activity);
		startActivity(intent);
	}

	/**
	 * Holds the three row views looked up once per inflated row; it is stored as that row's tag
	 * and read back on reuse.
	 */
	public class ViewHolder {

		public ViewHolder(View view) {

			expertIcon = (AsyncCircleImageVIew) view
					.findViewById(R.id.expertIcon);
			expertName = (TextView) view.findViewById(R.id.tvExpertName);
			expertTitle = (TextView) view.findViewById(R.id.tvExpertTitle);
		}

		AsyncCircleImageVIew expertIcon;
		TextView expertName, expertTitle;
	}

	public class ExpertAdapter extends BaseAdapter {

		public Context context;
		public List<ExpertInfo> listInfo;

		public ExpertAdapter(Context context, List<ExpertInfo> listInfo) {

			this.context = context;
			this.listInfo = listInfo;
		}

		@Override
		public int getCount() {

			return listInfo.size();
		}

		@Override
		public Object getItem(int position) {

			return listInfo.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Row ids are just positions, so they change whenever the expert list is reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows already carry a holder; only newly inflated rows do the findViewById
			// lookups.
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.child_item_layout, null);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			String image = listInfo.get(position).getExpertImg();
			// The placeholder is set first so a recycled row does not keep the previous expert's
			// picture; a remote load starts only when the image string is not null, empty, or the
			// literal text "null".
			holder.expertIcon.setImageResource(R.drawable.usericon);
			if (image != null && !"".equals(image) && !"null".equals(image)) {

				holder.expertIcon.asyncLoadBitmapFromUrl(listInfo.get(position)
						.getExpertImg(), null);
			}
			else {
				holder.expertIcon.setImageResource(R.drawable.usericon);
			}
			holder.expertName.setText(listInfo.get(position).getExpertName());
			holder.expertTitle.setText(listInfo.get(position)
					.getExpertTitle());
			return convertView;
		}
	}
}
