/*
 * Shows the signed-in user's saved drafts, newest first, from a local SQLite database and deletes
 * a draft when its row's click handler fires. selectDataFromLocal rebuilds the list and the
 * adapter on every onResume, so drafts saved elsewhere appear on return. onSlide keeps at most one
 * row slid open at a time. onClick removes the tapped draft from the list and then from the table
 * by its _id.
 */
package com.telvifen.usercenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.bean.DraftItem;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.usercenter.adapter.DraftAdapter;
import com.telvifen.usercenter.util.ListViewCompatForUsercenter;
import com.telvifen.usercenter.util.MyDraftDBHelper;
import com.telvifen.usercenter.util.SkinUtil;
import com.telvifen.usercenter.util.SlideViewForUsercenter;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *@类说明：草稿箱
 */
public class MyDraftActivity extends BaseGestureActivity implements
		SlideViewForUsercenter.OnSlideListener, View.OnClickListener {
	ImageButton backButton;
	private TextView tvTitle;
	private RelativeLayout reMDA;
	ImageView ivNone;

	ListViewCompatForUsercenter listView;
	/**
	 * In-memory copy of the current user's drafts that backs the adapter; cleared and refilled on
	 * each reload.
	 */
	List<DraftItem> list = new ArrayList<DraftItem>();
	DraftAdapter adapter;

	MyDraftDBHelper dbHelper;

	private SkinUtil skinStyle;
	private String userId;
	/**
	 * The row now slid open, or null; it is closed when another row starts sliding.
	 */
	private SlideViewForUsercenter mLastSlideViewWithStatusOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as the window rejects feature requests once its content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_draft);
		skinStyle = new SkinUtil(this);
		dbHelper = new MyDraftDBHelper(this, "draft.db3", null, 1);
		// Without a stored rowId the empty string is used, so the query matches only drafts saved
		// with an empty userid.
		userId = getSharedPreferences("userinfo", MODE_PRIVATE).getString(
				"rowId", "");
		initView();
		initListener();
	}

	protected void onResume() {
		super.onResume();
		skinStyle.setBackgroundColor(reMDA, skinStyle.getSkinStyle());
		if (skinStyle.getSkinStyle() == 1) {
			tvTitle.setTextColor(Color.WHITE);
			backButton.setImageResource(R.drawable.left_arrow_white);
		} else if (skinStyle.getSkinStyle() == 0) {
			tvTitle.setTextColor(getResources().getColor(R.color.text_black));
			backButton.setImageResource(R.drawable.left_arrow);
		}
		// Loading here rather than in onCreate also covers the first display, since onResume
		// always follows onCreate.
		selectDataFromLocal();
	};

	protected void onDestroy() {
		super.onDestroy();
		if (dbHelper != null) {
			dbHelper.close();
		}
	};

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.md_btn_back);
		tvTitle = (TextView) findViewById(R.id.tvMDA);
		reMDA = (RelativeLayout) findViewById(R.id.relativeLayout1);
		listView = (ListViewCompatForUsercenter) findViewById(R.id.md_lv);
		listView.setSelector(R.color.transparent);
		ivNone = (ImageView) findViewById(R.id.md_iv_none);
	}

	private void initListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void selectDataFromLocal() {
		list.clear();
		// Only the current user's rows are read, sorted by the date column with the newest first.
		String sql = "SELECT * FROM draft WHERE userid = ? order by date desc";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cur = db.rawQuery(sql, new String[] { userId });
		while (cur.moveToNext()) {
			DraftItem item = new DraftItem();
			item.id = String.valueOf(cur.getInt(cur.getColumnIndex("_id")));
			item.type = cur.getString(cur.getColumnIndex("type"));
			item.content = cur.getString(cur.getColumnIndex("content"));
			// The stored date is turned into a description relative to now for display, so
			// item.date no longer holds the raw value.
			item.date = Common.getTimeDescriptionFromNow(cur
					.getString(cur.getColumnIndex("date")));
			item.askType = cur.getString(cur.getColumnIndex("askType"));
			item.expertId = cur.getString(cur.getColumnIndex("expertId"));
			item.expertName = cur.getString(cur.getColumnIndex("expertName"));
			item.mediaList = cur.getString(cur.getColumnIndex("medialist"));
			list.add(item);
		}
		cur.close();
		// A new adapter is built on each reload with this activity as its last argument; onClick
		// below expects the clicked view's tag to be its DraftItem.
		adapter = new DraftAdapter(this, list, this);
		listView.setAdapter(adapter);
		if (list.size() == 0) {
			ivNone.setVisibility(View.VISIBLE);
		} else {
			ivNone.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSlide(View view, int status) {

		// Any slide on a different row first closes the row that was open.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
			mLastSlideViewWithStatusOn = null;
		}

		// status 2: the item has been slid open
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideViewForUsercenter) view;
		}
	}

	@Override
	public void onClick(View v) {
		// The row leaves the screen first and the table second, keyed by the _id string built
		// while loading.
		DraftItem delItem = (DraftItem) v.getTag();
		list.remove(delItem);
		adapter.notifyDataSetChanged();

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("DELETE FROM draft WHERE _id = ?",
				new String[] { delItem.id + "" });
	}
}
