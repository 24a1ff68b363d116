/*
 * Lets the user pick one of two skins from a list and previews the choice. Tapping a list entry
 * (changeSkinAction) maps its tag to a SkinUtil style, restyles the title bar and rebuilds the
 * adapter so the new entry shows as selected. previewAction only swaps the preview image and
 * caption. onResume reads the style back and works out the selected entry again, so the two
 * mappings must stay inverse: entry 0 is style 1 (red) and entry 1 is style 0.
 */
package com.telvifen.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.news.adapter.ChangerSkinAdapter;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ChangeSkinActivity extends BaseGestureActivity {
	private ChangerSkinAdapter csAdapter;
	private ListView changeSkinLV;
	private List<Integer> list;
	private ImageButton csBack;
	private Context context;
	private SharedPreferences shareState;
	private TextView tvPre,tvTitle;
	private ImageView imgPre;
	private SkinUtil skinStyle;
	public RelativeLayout csRelativeLayout;

	List<String> skinList = new ArrayList<String>();
	List<String> strList = new ArrayList<String>();

	/**
	 * Index of the highlighted list entry, 0 or 1 as set by the handlers below.
	 */
	private int selectItem=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changeskin_activity);
		shareState = getSharedPreferences("buttonState", Activity.MODE_PRIVATE);
		skinStyle=new SkinUtil(this);
		context = this;
		initView();
		// Built after initView but before onResume runs, which needs it for the adapter; the order
		// 0 red, 1 black matches the tag numbers.
		list = new ArrayList<Integer>();

		list.add(R.drawable.img_skin_red);
		list.add(R.drawable.img_skin_black);
	}

	public void changeSkinAction(View v) {
		// The tag must be a non-null Integer, or the cast fails.
		selectItem=(Integer)v.getTag();
		Log.e("点击的selectItem",selectItem+"");
		// A fresh adapter is built with the chosen index rather than updating the old one, so the
		// highlight follows the tap.
		csAdapter = new ChangerSkinAdapter(context, list,selectItem);
		changeSkinLV.setAdapter(csAdapter);
		switch ((Integer) v.getTag()) {
		// Example: entry 0 stores style 1, giving a white arrow and a white title; onResume later
		// reads 1 and sets selectItem back to 0.
		case 0:
			skinStyle.setSkinStyle(1);
			skinStyle.setBackgroundColor(csRelativeLayout,skinStyle.getSkinStyle());
			csBack.setImageResource(R.drawable.left_arrow_white);
			tvTitle.setTextColor(Color.WHITE);
			tvPre.setText("经典红效果预览");
			imgPre.setBackgroundResource(R.drawable.prered);
			break;
		case 1:
			skinStyle.setSkinStyle(0);
			skinStyle.setBackgroundColor(csRelativeLayout,skinStyle.getSkinStyle());
			csBack.setImageResource(R.drawable.left_arrow);
			tvPre.setText("2.0特别版效果预览");
			tvTitle.setTextColor(getResources().getColor(R.color.text_black));
			imgPre.setBackgroundResource(R.drawable.preblack);
			break;
		}
	}

	public void previewAction(View v) {
		// Tags other than 0 and 1 change nothing, and the stored style is never touched here.
		switch((Integer)v.getTag()){
		case 0:
			Log.e("TextView的Item值",v.getTag()+"");
			imgPre.setBackgroundResource(R.drawable.prered);
			tvPre.setText("经典红效果预览");
			break;
		case 1:
			Log.e("TextView的Item值",v.getTag()+"");
			imgPre.setBackgroundResource(R.drawable.preblack);
			tvPre.setText("2.0特别版效果预览");
			break;
		}	
	}
	protected void onResume() {
		super.onResume();
		Log.e("皮肤模式",skinStyle.getSkinStyle()+"");
		// For styles other than 1 and 0, only the background is set and selectItem keeps its
		// previous value.
		skinStyle.setBackgroundColor(csRelativeLayout,skinStyle.getSkinStyle());
		if (skinStyle.getSkinStyle()==1){
			csBack.setImageResource(R.drawable.left_arrow_white);
			tvTitle.setTextColor(Color.WHITE);		
			imgPre.setBackgroundResource(R.drawable.prered);
			tvPre.setText("经典红效果预览");
			selectItem=0;
		}else if (skinStyle.getSkinStyle()==0){
			csBack.setImageResource(R.drawable.left_arrow);
			tvTitle.setTextColor(getResources().getColor(R.color.text_black));
			imgPre.setBackgroundResource(R.drawable.preblack);
			tvPre.setText("2.0特别版效果预览");
			selectItem=1;
		}
		csAdapter = new ChangerSkinAdapter(context, list,selectItem);
		changeSkinLV.setAdapter(csAdapter);
	}
	public void initView() {
		tvPre=(TextView)findViewById(R.id.img_pre_skin);
		imgPre=(ImageView)findViewById(R.id.preimg);
		tvTitle=(TextView)findViewById(R.id.csaTx);
		csBack = (ImageButton) findViewById(R.id.csBack);
		changeSkinLV = (ListView) findViewById(R.id.listskin);
		csRelativeLayout=(RelativeLayout)findViewById(R.id.changeskin_relativelayout);
		csBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
	}
	/**
	 * Applies a background for the given skin value without changing the stored style or the list.
	 */
	public void setView(int skin){
		skinStyle.setBackgroundColor(csRelativeLayout, skin);
	}
}
