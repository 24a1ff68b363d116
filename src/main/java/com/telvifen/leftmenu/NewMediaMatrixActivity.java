/*
 * Shows a fixed list of nine media channels, each an icon and a caption, and opens
 * MatrixDetailActivity with the tapped entry's caption and URL. onCreate runs init, which looks up
 * the title bar views and builds the list. onResume then recolours those views from the current
 * skin, so init must have run first. Three parallel arrays supply the icons, captions and links,
 * all indexed by list position.
 */
package com.telvifen.leftmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.skins.SkinFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewMediaMatrixActivity extends BaseGestureActivity{

	private RelativeLayout relayout;
	private ImageButton btnBack;
	private TextView tvTitle;
	private ListView listVMatrix;

	/**
	 * Rows handed to the adapter; each map has an "img" key holding a drawable id as text and a
	 * "text" key holding the caption.
	 */
	private List<Map<String, String>> listMatrix = new ArrayList<Map<String,String>>();
	
	private MediaMatrixAdapter adapter;
	
	/**
	 * Number of rows built in init; imgArray, txArray and link each need at least this many
	 * entries, in the same order, since row i reads index i of all three.
	 */
	private static final int MATRIX_NUM = 9;
	private final int[] imgArray = {R.drawable.qd_dayli_weixin,R.drawable.qd_dayli_weibo,
			R.drawable.qd_dayli_phone,R.drawable.qd_dayli_pc,
			R.drawable.matrix_creater_weixin,R.drawable.matrix_creater_weibo,
			R.drawable.matrix_heart_with_you_weixin,R.drawable.matrix_heart_with_you_weibo,
			R.drawable.qingbao_duxin_weixin_icon,};
	private final String[] txArray = {"青岛日报官方微信","青岛日报官方微博","青岛日报手机版","青岛日报电脑版","青岛创客微信","青岛创客微博","爱心陪伴微信","爱心陪伴微博","青报读心官方微信"};
	private final String[] link = {"http://www.paper.example/weixin0528/weixin.html","http://weibo.com/example_news","http://m.paper.example/",
			"http://www.paper.example/","http://www.paper.example/weixin0528/chuangke.html","http://weibo.com/example_creators",
			"http://www.paper.example/weixin0528/axpb.html","http://weibo.com/u/1000000001","http://www.paper.example/weixin0528/qbdxweixin.html"};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_media_matrix_activity);
		init();
	}
	
	public void init(){
		relayout = (RelativeLayout)findViewById(R.id.psytt_rl_titlebar);
		btnBack = (ImageButton)findViewById(R.id.psytt_ibtn_back);
		btnBack.setVisibility(View.VISIBLE);
		tvTitle = (TextView)findViewById(R.id.psytt_tv_title);
		tvTitle.setText("新媒矩阵");
		listVMatrix = (ListView) findViewById(R.id.listMatrix);
		for(int i=0;i<MATRIX_NUM;i++){
			Map<String, String> map = new HashMap<String,String>();
			// The drawable id is stored as a string because the row maps hold only strings; the
			// adapter's ViewBinder parses it back to an int.
			map.put("img", imgArray[i]+"");
			map.put("text", txArray[i]);
			listMatrix.add(map);
		}
		adapter = new MediaMatrixAdapter(NewMediaMatrixActivity.this, listMatrix,
				 R.layout.list_matrix_item, new String[]{"img","text"},
                 new int[]{R.id.imgMatrix,R.id.tvMatrix});
		listVMatrix.setAdapter(adapter);
		// A transparent selector leaves no highlight on tapped rows.
		listVMatrix.setSelector(R.color.transparent);
		listVMatrix.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(NewMediaMatrixActivity.this, MatrixDetailActivity.class);
				// position is a valid index into txArray and link because rows were added in array
				// order, with nothing inserted or filtered.
				intent.putExtra("title", txArray[position]);
				intent.putExtra("link", link[position]);
				startActivity(intent);
				
			}
		});
	};
	protected void onResume(){
		super.onResume();
		// Reading the skin on every resume means a skin change shows up whenever this screen
		// returns to the foreground.
		btnBack.setImageResource(SkinFactory.getCurrentSkin(this).getBackButtonImageResource());
		tvTitle.setTextColor(SkinFactory.getCurrentSkin(this).getTitleTextColor());
		relayout.setBackgroundColor(SkinFactory.getCurrentSkin(this).getTitleBarColor());
	};
	
	private class MediaMatrixAdapter extends SimpleAdapter{

		public MediaMatrixAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			setViewBinder(new ViewBinder() {
				
				@Override
				public boolean setViewValue(View view, Object data,
						String textRepresentation) {
					System.out.println(data.toString());
					// Image entries hold drawable ids as strings
					if(view instanceof ImageView){
						((ImageView)view).setImageResource(Integer.valueOf(data.toString()));
					}
					// Returning false passes each view on to SimpleAdapter's own binding as well,
					// which is how the caption reaches the TextView.
					return false;
				}
			});
		}
		
	}
	/**
	 * Takes a View so it fits a click-handler signature; it just closes this screen.
	 */
	public void backAction(View v){
		finish();
	};
	

}
