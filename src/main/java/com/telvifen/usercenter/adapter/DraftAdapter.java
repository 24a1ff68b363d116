/*
 * Lists saved drafts in slide rows built from my_draft_item, labelled by type "ask", "psy" or
 * "baoliao". A single tap reopens the matching form screen with the draft's fields in a Bundle;
 * for any other type it returns without action. Delete clicks go to the Context, which must
 * implement View.OnClickListener, with the DraftItem itself as the tag. Each bind links the
 * DraftItem to its current slide view and calls shrink on it.
 */
package com.telvifen.usercenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.bean.DraftItem;
import com.telvifen.helpcenter.BaoliaoCenter;
import com.telvifen.helpcenter.ConsultActivity;
import com.telvifen.psychology.PsyConsultActivity;
import com.telvifen.usercenter.util.SlideViewForUsercenter;
import com.calbebex.HZDailyqd.R;

import java.util.List;

public class DraftAdapter extends BaseAdapter {
	private Context context;
	private List<DraftItem> list;
	/**
	 * Handed to each newly created slide view; recycled rows keep the listener set when they were
	 * created.
	 */
	private SlideViewForUsercenter.OnSlideListener listener;

	public DraftAdapter(Context context, List<DraftItem> list,
			SlideViewForUsercenter.OnSlideListener listener) {
		this.context = context;
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		SlideViewForUsercenter slideView = (SlideViewForUsercenter) convertView;

		ViewHolder mHolder;
		if (slideView == null) {
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.my_draft_item, null);
			slideView = new SlideViewForUsercenter(context);
			slideView.setContentView(itemView);
			mHolder = new ViewHolder(slideView);
			slideView.setOnSlideListener(listener);
			slideView.setTag(mHolder);
		} else {

			mHolder = (ViewHolder) slideView.getTag();
		}
		DraftItem draftItem = list.get(position);
		draftItem.slideView = slideView;
		// The tap handler reads the item at the position passed to onSingleTouch, whose parameter
		// shadows the getView position.
		draftItem.slideView.setSlideIndex(position);
		draftItem.slideView
				.setSlideViewOnclikListener(new SlideViewForUsercenter.SlideViewOnClickListener() {

					@Override
					public void onSingleTouch(int position) {
						DraftItem draftItem = list.get(position);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("id", draftItem.id);
						bundle.putString("content", draftItem.content);
						// Every reopened draft carries id, content and isFromDraft set to true,
						// and type-specific keys are added after.
						bundle.putBoolean("isFromDraft", true);

						// type must be non-null, since equals is called on it.
						if (draftItem.type.equals("ask")) {
							intent.setClass(context, ConsultActivity.class);
							bundle.putString("type", draftItem.askType);
						} else if (draftItem.type.equals("psy")) {
							intent.setClass(context, PsyConsultActivity.class);
							bundle.putString("expertId", draftItem.expertId);
							bundle.putString("expertName", draftItem.expertName);
							bundle.putString("mediaList", draftItem.mediaList);
						} else if (draftItem.type.equals("baoliao")) {
							intent.setClass(context, BaoliaoCenter.class);
							// Baoliao drafts store fields joined by "#split": username, phone and
							// content. For example, "A#split123#splitText" splits into three
							// parts, and the third replaces the full content put earlier; empty
							// fields are kept. With fewer than 3 parts, the whole string stays
							// under "content".
							String[] baoliaoDraft = draftItem.content
									.split("#split", -1);
							if (baoliaoDraft.length >= 3) {
								bundle.putString("username",
										baoliaoDraft[0]);
								bundle.putString("phone",
										baoliaoDraft[1]);
								bundle.putString("content",
										baoliaoDraft[2]);
							}
						} else {
							// Any other type starts no screen.
							return;
						}

						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
		draftItem.slideView.shrink();

		mHolder.delete.setOnClickListener((android.view.View.OnClickListener) context);
		// The tag holds the item itself rather than a position, so it still names the same draft
		// if the list shifts before the click.
		mHolder.delete.setTag(draftItem);

		mHolder.content.setText(draftItem.content);
		mHolder.date.setText(draftItem.date);
		if (draftItem.type.equals("ask")) {
			mHolder.type.setText("帮问");
		} else if (draftItem.type.equals("psy")) {
			mHolder.type.setText("心理咨询");
		}else if (draftItem.type.equals("baoliao")) {
			mHolder.type.setText("新闻爆料");
			// Baoliao rows show the stored fields joined by a full-width comma, so
			// "A#split123#splitText" reads "A，123，Text".
			mHolder.content.setText(draftItem.content.replace("#split", "，"));
		}

		return slideView;
	}

	private static class ViewHolder {
		TextView type;
		TextView content;
		TextView date;

		ViewGroup deleteHolder;
		ImageView delete;

		public ViewHolder(View v) {
			type = (TextView) v.findViewById(R.id.mdi_type);
			content = (TextView) v.findViewById(R.id.mdi_tv_content);
			date = (TextView) v.findViewById(R.id.mdi_tv_date);

			deleteHolder = (ViewGroup) v.findViewById(R.id.holder);
			delete = (ImageView) deleteHolder.findViewById(R.id.delete);
		}
	}
}
