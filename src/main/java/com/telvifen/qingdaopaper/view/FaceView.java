/*
 * Builds an emoji picker panel whose 48 emoji images are split into two grids of 24 on a two-page
 * ViewPager, with a two-image page indicator. addFace hands the inflated panel to a
 * caller-supplied ViewGroup. Tapping an emoji turns its tag into a SpannableString that an
 * ImageSpan of the emoji bitmap covers, and passes it to the FaceClickListener. That listener must
 * be set before the first tap. showFace toggles the pager, indicator and divider, and hides the
 * soft keyboard when it reveals them.
 */
package com.telvifen.qingdaopaper.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvifen.qingdaopaper.util.CommentDialog;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaceView {
	private View faceView;
	private ViewPager vpEmoji;
	private LinearLayout llPage;
	private ImageView ivPage1, ivPage2;
	private GridView gvPage1, gvPage2;
	private List<HashMap<String, Object>> emojiList1, emojiList2;
	private CommentDialog.EmojiAdapter emojiAdapter1, emojiAdapter2;
	private CommentDialog.EmojiPagerAdapter pagerAdapter;
	private List<View> TabList = new ArrayList<View>();
	private Context context;
	private ImageView diver;

	/**
	 * Index-aligned with emojiTag: the image at index i belongs to the tag at index i. Both arrays
	 * must hold at least 48 entries for the two-page split in initEmjo.
	 */
	private final int[] emojiImages = new int[] { R.drawable.i_f01,
			R.drawable.i_f02, R.drawable.i_f03, R.drawable.i_f04,
			R.drawable.i_f05, R.drawable.i_f06, R.drawable.i_f07,
			R.drawable.i_f08, R.drawable.i_f09, R.drawable.i_f10,
			R.drawable.i_f11, R.drawable.i_f12, R.drawable.i_f13,
			R.drawable.i_f14, R.drawable.i_f15, R.drawable.i_f16,
			R.drawable.i_f17, R.drawable.i_f18, R.drawable.i_f19,
			R.drawable.i_f20, R.drawable.i_f21, R.drawable.i_f22,
			R.drawable.i_f23, R.drawable.i_f24, R.drawable.i_f25,
			R.drawable.i_f26, R.drawable.i_f27, R.drawable.i_f28,
			R.drawable.i_f29, R.drawable.i_f30, R.drawable.i_f31,
			R.drawable.i_f32, R.drawable.i_f33, R.drawable.i_f34,
			R.drawable.i_f35, R.drawable.i_f36, R.drawable.i_f37,
			R.drawable.i_f39, R.drawable.i_f40, R.drawable.i_f41,
			R.drawable.i_f43, R.drawable.i_f44, R.drawable.i_f45,
			R.drawable.i_f46, R.drawable.i_f47, R.drawable.i_f48,
			R.drawable.i_f49, R.drawable.i_f50 };
	private final String[] emojiTag = new String[] { "i_f01", "i_f02",
			"i_f03", "i_f04", "i_f05", "i_f06", "i_f07", "i_f08", "i_f09",
			"i_f10", "i_f11", "i_f12", "i_f13", "i_f14", "i_f15", "i_f16",
			"i_f17", "i_f18", "i_f19", "i_f20", "i_f21", "i_f22", "i_f23",
			"i_f24", "i_f25", "i_f26", "i_f27", "i_f28", "i_f29", "i_f30",
			"i_f31", "i_f32", "i_f33", "i_f34", "i_f35", "i_f36", "i_f37",
			"i_f39", "i_f40", "i_f41", "i_f43", "i_f44", "i_f45", "i_f46",
			"i_f47", "i_f48", "i_f49", "i_f50" };

	public FaceView(Context context) {
		this.context = context;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		faceView = layoutInflater.inflate(R.layout.faceview, null);
		initEmjo(faceView, layoutInflater);

	}
	/**
	 * The view parameter is not read; lookups go through the faceView field, which the constructor
	 * sets before calling this.
	 */
	private void initEmjo(View view, LayoutInflater layoutInflater) {
		diver=(ImageView) faceView.findViewById(R.id.faceView_driver);
		vpEmoji = (ViewPager) faceView.findViewById(R.id.faceView_vp_emoji);
		llPage = (LinearLayout) faceView.findViewById(R.id.faceView_ll_page);
		ivPage1 = (ImageView) faceView.findViewById(R.id.faceView_iv_page1);
		ivPage2 = (ImageView) faceView.findViewById(R.id.faceView_iv_page2);

		// 初始化表情面板内容
		TabList.add(layoutInflater.inflate(R.layout.comment_dialog_emojigrid,
				null));
		TabList.add(layoutInflater.inflate(R.layout.comment_dialog_emojigrid,
				null));
		gvPage1 = (GridView) TabList.get(0).findViewById(R.id.cde_gv);
		gvPage2 = (GridView) TabList.get(1).findViewById(R.id.cde_gv);

		emojiList1 = new ArrayList<HashMap<String, Object>>();
		emojiList2 = new ArrayList<HashMap<String, Object>>();
		// Each pass fills page one from entries 0 to 23 and page two from entries 24 to 47. For
		// example, i = 0 puts i_f01 on page one and i_f25, the entry at index 24, on page two.
		for (int i = 0; i < 24; i++) {
			HashMap<String, Object> item1 = new HashMap<String, Object>();
			item1.put("tag", emojiTag[i]);
			item1.put("emoji", emojiImages[i]);
			emojiList1.add(item1);
			HashMap<String, Object> item2 = new HashMap<String, Object>();
			item2.put("tag", emojiTag[i + 24]);
			item2.put("emoji", emojiImages[i + 24]);
			emojiList2.add(item2);
		}

		// This dialog object exists only as the enclosing instance that Java requires to construct
		// its inner EmojiAdapter and EmojiPagerAdapter classes; this code never shows it.
		CommentDialog cd = new CommentDialog(context, null);// 引用外部的类
		emojiAdapter1 = cd.new EmojiAdapter(context, emojiList1);
		emojiAdapter2 = cd.new EmojiAdapter(context, emojiList2);
		gvPage1.setAdapter(emojiAdapter1);
		gvPage2.setAdapter(emojiAdapter2);
		gvPage1.setOnItemClickListener(emojiClickListener);
		gvPage2.setOnItemClickListener(emojiClickListener);
		pagerAdapter = cd.new EmojiPagerAdapter(TabList);
		vpEmoji.setAdapter(pagerAdapter);
		vpEmoji.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page0) {
				// The selected page's indicator gets ydd_05 and the other gets ydd_03. Only two
				// pages exist, so any page other than 0 is page 1.
				if (page0 == 0) {
					ivPage1.setImageResource(R.drawable.ydd_05);
					ivPage2.setImageResource(R.drawable.ydd_03);
				} else {
					ivPage1.setImageResource(R.drawable.ydd_03);
					ivPage2.setImageResource(R.drawable.ydd_05);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	
	private AdapterView.OnItemClickListener emojiClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Each grid item is a HashMap built in initEmjo: its "emoji" value is the drawable
			// resource id and its "tag" value is the emoji's name.
			HashMap<String, Object> temp = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			int c = Integer.valueOf(temp.get("emoji").toString());
			Bitmap bmp = BitmapFactory.decodeResource(
					FaceView.this.context.getResources(), c);
			ImageSpan span = new ImageSpan(FaceView.this.context, bmp);
			SpannableString emoji = new SpannableString(temp.get("tag").toString());
			// Characters 0 to 5 are exactly the five characters of every tag, such as i_f01, so
			// the image replaces the whole tag.
			emoji.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 使用SpannableString类的setSpan()方法将ImageSpan对象替换指文字。
			listener.faceOnClicked(emoji);
		}
	};
	
	public void addFace(ViewGroup view) {
		view.addView(faceView);
	}

	/**
	 * Passing true hides the pager, indicator row and divider; passing false shows them and hides
	 * the soft keyboard. The context must be an Activity, because the window token is taken
	 * through a cast.
	 */
	public void showFace(boolean isShow) {
		if (isShow) {
			vpEmoji.setVisibility(View.GONE);
			llPage.setVisibility(View.GONE);
			diver.setVisibility(View.GONE);

		} else {
			vpEmoji.setVisibility(View.VISIBLE);
			llPage.setVisibility(View.VISIBLE);
			diver.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm != null){
				imm.hideSoftInputFromWindow(((Activity) FaceView.this.context).getWindow().getDecorView().getWindowToken(), 0);
			}

		}
	}
	
	public interface FaceClickListener{
		public void faceOnClicked(SpannableString spannableString);
	}
	private FaceClickListener listener;
	public void setOnFaceClickListener(FaceClickListener listener){
		this.listener = listener;
	}

}
