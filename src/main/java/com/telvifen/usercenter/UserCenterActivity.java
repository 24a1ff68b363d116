/*
 * Shows the personal centre: a profile header and a nine-entry grid that opens the user's list
 * screens. onCreate fills only the label and icon arrays. Each onResume calls initView, which
 * rebinds the views, rebuilds the grid adapter and shows the logged-in or logged-out header from
 * the "userinfo" preferences. When a user id is stored, onResume also starts a background profile
 * fetch. Its handler updates the fan and follow counts and writes them back to the preferences.
 * Logging out clears the stored id and password and hands over to the login screen.
 */
package com.telvifen.usercenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.qingdaopaper.info.LoginActivity;
import com.telvifen.qingdaopaper.info.PersonalInfoActivity;
import com.telvifen.qingdaopaper.info.RegisterActivity;
import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.AsyncImageView;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.view.MyGridView;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.GetCustomerInfoWSI;

/**
 * 
 * 个人中心
 */
public class UserCenterActivity extends BaseGestureActivity {
	private ImageButton btnBack;
	private TextView tvTitle;
	/**
	 * The fans and concern sections are shown only when logged in; when logged out they are set
	 * INVISIBLE, so they still take up space.
	 */
	private LinearLayout loginLinear, infoLinear,fansLinear,concertLinear;
	private String sex, iconUrl;
	private String fans, attenions;
	private TextView userNameText, fansText, attentionText;
	private Button loginOutBtn;
	private GetCustomerInfoWSI getCustomerInfoWSI;
	private AsyncCircleImageVIew usericon;
	private MyGridView iconGrid;
	/**
	 * Parallel with resourceId: index i is the label and icon of grid cell i, and also the
	 * position handled by the click switch, so all three must keep the same order.
	 */
	private String[] names;
	private int resourceId[];
	/**
	 * Stored user id, reread from preferences in initView and onResume; the login checks pass it
	 * to Common.getLoginState.
	 */
	private String rowId;
	private RelativeLayout reUserCenter;
	private AsyncImageView bgView;
	private SkinUtil skinStyle;
	private usercenteradapter adapter;
	/**
	 * Views are not bound here; initView runs from onResume, so login changes made on other
	 * screens show when the user returns.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter);
		skinStyle=new SkinUtil(UserCenterActivity.this);
		names = new String[] { "我的收藏", "我的发布", "我的评论", "我的草稿", "我的浏览", "我的私信",
				"我的爆料","我的提问","我的下载" };
		resourceId = new int[] { R.drawable.my_collection,
				R.drawable.my_release, R.drawable.my_comments,
				R.drawable.my_draft, R.drawable. my_browse,
				R.drawable.my_messages,R.drawable.my_fact_old,R.drawable.my_question,
				R.drawable.my_donwload};
	}

	/**
	 * 初始化
	 */
	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.btnUsercenterBack);
		tvTitle = (TextView) findViewById(R.id.tvUserCenter);
		reUserCenter=(RelativeLayout)findViewById(R.id.usercenter_top);
		infoLinear = (LinearLayout) super
				.findViewById(R.id.usercenter_userinfoLinear);

		loginLinear = (LinearLayout) super
				.findViewById(R.id.usercenter_loginLinear);

		userNameText = (TextView) super.findViewById(R.id.usercenter_userName);
		loginOutBtn = (Button) super.findViewById(R.id.usercenter_loginout);
		usericon = (AsyncCircleImageVIew) super
				.findViewById(R.id.usercenter_usericon);
		fansLinear=(LinearLayout)super.findViewById(R.id.uc_ll_fans);
		concertLinear=(LinearLayout)super.findViewById(R.id.uc_ll_concern);
		iconGrid = (MyGridView) super.findViewById(R.id.usercenter_grid);
		// A new adapter is created on every resume; it reads the outer names and resourceId
		// arrays.
		adapter=new usercenteradapter(this);
		iconGrid.setAdapter(adapter);

		iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rereads the preferences at click time rather than using the field, so the newest
				// stored id decides.
				SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
				String rowId = share.getString("rowId", "");
				// Only position 8 (downloads) opens without login; for example, a logged-out tap
				// on position 5 shows the login dialog instead of the messages screen.
				if(!Common.getLoginState(rowId)&&position!=8){
					LoginDialog loginDialog = new LoginDialog(
							UserCenterActivity.this, 0);
					loginDialog.show();
				}else{
				Intent intent = new Intent();
				switch (position) {
				case 0:
					intent.setClass(UserCenterActivity.this,
							MyFavoriteActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent.setClass(UserCenterActivity.this,
							MyPublishActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent.setClass(UserCenterActivity.this,
							MyCommentActivity.class);
					startActivity(intent);
					break;
				case 3:
					intent.setClass(UserCenterActivity.this,
							MyDraftActivity.class);
					startActivity(intent);
					break;
				case 4:
					intent.setClass(UserCenterActivity.this,
							MyBrowseActivity.class);
					startActivity(intent);
					break;
				case 5:
					intent.setClass(UserCenterActivity.this,
							MyMessageActivity.class);
					startActivity(intent);
					break;
				case 6:
					intent.setClass(UserCenterActivity.this,
							MyBaoliaoActivity.class);
					startActivity(intent);
					break;
                case 7:
					intent.setClass(UserCenterActivity.this,
							MyAskActivity.class);
					startActivity(intent);
					break;
                case 8:
					intent.setClass(UserCenterActivity.this,
							MyDownloadActivity.class);
					startActivity(intent);
					break;
				}}
			}
		});
		fansText = (TextView) super.findViewById(R.id.usercenter_fans);
		attentionText = (TextView) super.findViewById(R.id.usercenter_attention);
		bgView = (AsyncImageView) super.findViewById(R.id.usercenter_bgImageView);

		SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		rowId = share.getString("rowId", "");
		if (Common.getLoginState(rowId)) {
			fansLinear.setVisibility(View.VISIBLE);
		    concertLinear.setVisibility(View.VISIBLE);
			infoLinear.setVisibility(View.VISIBLE);
			loginLinear.setVisibility(View.GONE);
			userNameText = (TextView) super
					.findViewById(R.id.usercenter_userName);
			userNameText.setText(share.getString("loginUseranme", ""));
			loginOutBtn.setVisibility(View.VISIBLE);
			sex = share.getString("gender", "");
			iconUrl = share.getString("userImage", "");
			// Counts default to "0" and otherwise show the values cached by getFansHandler on the
			// previous fetch, until the new fetch arrives.
			fans = share.getString("concernMeNum", "0");
			attenions=share.getString("iConcernNum", "0");
			// Local cache file for the avatar; for rowId "12" it is the SD path plus
			// "/qingdaopaper/icon12.png".
			String muIconUrl = Common.getSDPath() + "/qingdaopaper/icon"
					+ share.getString("rowId", "") + ".png";
			// An empty value or the literal text "null" means there is no remote avatar. Then
			// gender "1" picks the male icon and "0" the female icon, and any other value leaves
			// the image unchanged.
			if (!"".equals(iconUrl) && iconUrl != null
					&& !"null".equals(iconUrl)) {
				usericon.asyncLoadBitmapFromUrl(iconUrl, muIconUrl);
				// The header background is blurred only when a remote avatar is loaded.
				bgView.setBlur(20);
			} else {
				if ("1".equals(sex)) {
					usericon.setImageResource(R.drawable.usercenter_male);
				} else if ("0".equals(sex)) {
					usericon.setImageResource(R.drawable.usercenter_female);
				}
			}
			fansText.setText(fans);
			attentionText.setText(attenions);
		} else {
			loginOutBtn.setVisibility(View.GONE);
			fansLinear.setVisibility(View.INVISIBLE);
		    concertLinear.setVisibility(View.INVISIBLE);
		}

	}

	public void userInfoAction(View v) {
		// Does nothing while logged out.
		if(Common.getLoginState(rowId)){
		Intent intent = new Intent();
		intent.setClass(this, PersonalInfoActivity.class);
		intent.putExtra("userId", rowId);
		startActivity(intent);	
		}
	}

	public void backAction(View v) {
		finish();
	}

	public void loginout(View v) {
		new AlertDialog.Builder(this).setTitle("确认退出吗？").setIcon(
				android.R.drawable.ic_dialog_info).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences share = getSharedPreferences(
								"userinfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = share.edit();
						// Blanking rowId and passWord is what marks the user as logged out for the
						// login checks on this screen.
						edit.putString("rowId", "");
						edit.putString("passWord", "");
						edit.commit();
						// Passing null is allowed because loginAction never uses its view
						// argument.
						loginAction(null);
					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * 登陆类
	 */
	public void loginAction(View v) {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		// The "from" marker is passed to the login screen. finish() closes this screen so Back
		// does not return to the old logged-in view.
		intent.putExtra("from", "usercenter");
		startActivity(intent);
		finish();
	}

	/**
	 * 注册类
	 */
	public void registerAction(View v) {
		Intent intent = new Intent();
		intent.setClass(this, RegisterActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		initView();
		SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		rowId = share.getString("rowId", "");
		// The fetch runs only with a stored id, which is used both as the profile owner and as the
		// viewer.
		if (!rowId.equals("")) {
			getCustomerInfoWSI = new GetCustomerInfoWSI(this);
			getCustomerInfoWSI.setUserId(rowId);
			getCustomerInfoWSI.setMyId(rowId);
			getCustomerInfoWSI.doConnectInBackground(getFansHandler);
		}
		// The back icon and title are always white; only the background image depends on skin 1 or
		// 0.
		btnBack.setImageResource(R.drawable.left_arrow_white);
		tvTitle.setTextColor(0xffffffff);
	    if(skinStyle.getSkinStyle()==1){
	    	bgView.setBackgroundResource(R.drawable.usercenter_bg);
	    }else if(skinStyle.getSkinStyle()==0){
	    	bgView.setBackgroundResource(R.drawable.usercenter_bg_gray);
	    }
	}

	Handler getFansHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only code 100 is handled; the counts are shown and written back under the keys that
			// initView reads on the next resume.
			if (msg.what == 100) {
				fansText.setText(getCustomerInfoWSI.getCustomerInfo()
						.getConcernMeNum()+"");
				attentionText.setText(getCustomerInfoWSI.getCustomerInfo()
						.getConcernNum()+"");
				
				SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor sped = sp.edit();
				sped.putString("iConcernNum",getCustomerInfoWSI.getCustomerInfo().getConcernNum()+"");
				sped.putString("concernMeNum",getCustomerInfoWSI.getCustomerInfo().getConcernMeNum()+"");
				sped.commit();
			}
		}
	};
	
	public void toConcern(View v)
	{
		// Opens the same list screen as toFans; the "showType" value "concern" selects which list
		// it shows.
		Intent intent = new Intent(this,MyConernActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("showType", "concern");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public void toFans(View v)
	{
		// Opens the same list screen as toConcern, with "showType" set to "fans".
		Intent intent = new Intent(this,MyConernActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("showType", "fans");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public class usercenteradapter extends
			BaseAdapter {
		private Context context;
		public usercenteradapter(Context c){
			context=c;
		}

		@Override
		public int getCount() {
			// The cell count comes from names, so resourceId must have at least as many entries.
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View covertView, ViewGroup parent) {
			// Each call inflates a new cell, then sets the icon as its background and the label
			// for that position.
			View view = LayoutInflater.from(context)
					.inflate(R.layout.usercenter_gridadpater, null);
			ImageView image = (ImageView) view
					.findViewById(R.id.usercenter_topimage);
			TextView text = (TextView) view
					.findViewById(R.id.usercenter_topText);
			image.setBackgroundResource(resourceId[position]);
			text.setText(names[position]);
			return view;
		}

	}
}
