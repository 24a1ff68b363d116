/*
 * Lets a logged-in user write a help-center question, pick one of twelve category codes from an
 * icon grid, attach pictures, and submit it all to the sendQuestion4HelpCenter web service, or
 * save it as a local draft when leaving unsent. onCreate reads any preselected type and any draft
 * id and text from the intent, then initView builds the text box, picture grid and type grid.
 * Camera shots come back through onActivityResult, and gallery picks come back through the
 * application's shared list, which onResume reads. submitAction validates the input, subMessage
 * posts it on a worker thread, and handler_net turns the server's result code into a SubmitDialog,
 * deleting the draft on success.
 */
package com.telvifen.helpcenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.album.ImgCallBack;
import com.telvifen.album.ImgFileListActivity;
import com.telvifen.album.ImgsActivity;
import com.telvifen.qingdaopaper.HZ_DailyqdApplication;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.CameraAction;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.view.ConsultGridView;
import com.telvifen.usercenter.util.DialogUtil;
import com.telvifen.usercenter.util.MyDraftDBHelper;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

/**
 * 我要咨询
 * 
 */
@SuppressLint("SimpleDateFormat")
public class ConsultActivity extends BaseGestureActivity {

	
	/**
	 * Request codes: TAKE_PHOTO is the one that pickPicture passes to startActivityForResult and
	 * that onActivityResult checks.
	 */
	public static final int SELECT_PICTURE = 1;
	public static final int TAKE_PHOTO = 2;
	private EditText contentEdit;
	private ProgressDialog mProgress;
	private ConsultGridView typeGride;
	private GridView picGride;
	private TypeAdapter adapter;
	private PictureAdapter picAdapter;
	private Context context;
	private String userId;
	private SharedPreferences share;
	private SubmitDialog subDialog;
	private HZ_DailyqdApplication application;
	private SkinUtil skinStyle;// 获得皮肤相关信息
	private String photoWays;
	private ImageButton btnBack;
	private ImageButton btnSub;
	private TextView askTitle;
	/** 根布局 */
	private RelativeLayout conRelativeLayout;
	/**
	 * Camera shots are written here as timestamp-named .PNG files, and pickPicture creates the
	 * directory before it launches the camera.
	 */
	private String imgFilePath = Common.getSDPath() + "/qingdaoPaper/Consult/";
	/**
	 * The fourteen-digit timestamp used as the picture file name.
	 */
	SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private String id = "";//草稿的id
	private String content = "";//草稿的内容
	boolean isFromDraft = false;// 是否是从草稿箱跳转过来的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_activity);
		// Restores the attached picture paths and the pending camera file name saved by
		// onSaveInstanceState, so a camera result that arrives after the activity was recreated
		// still has a path to append.
		if (savedInstanceState != null) {
			ArrayList<String> savedList = savedInstanceState.getStringArrayList("listfile");
			if (savedList != null) {
				listfile.addAll(savedList);
			}
			String savedName = savedInstanceState.getString("fileName");
			if (savedName != null) {
				fileName = savedName;
			}
		}
		skinStyle = new SkinUtil(this);
		context = this;
		share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		application = (HZ_DailyqdApplication) getApplication();
		type = getIntent().getStringExtra("type");
		Log.e("type", String.valueOf(type));
		// A missing type extra becomes an empty string, so the loop finds no match and selectIndex
		// keeps its sentinel 13. For example, type "A0603" sets selectIndex to 2 and highlights
		// the third icon.
		type = type == null ? "" : type;
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equals(type)) {
				selectIndex = i;
				break;
			}
		}
		// The draft id and text are read only when the screen is opened from the draft box;
		// otherwise id stays empty and saveToDraft inserts a new row.
		isFromDraft = getIntent().getBooleanExtra("isFromDraft", false);
		if (isFromDraft) {
			id = getIntent().getStringExtra("id");
			content = getIntent().getStringExtra("content");
		}
		initView();
	}

	public void initView() {
		askTitle = (TextView) findViewById(R.id.ask_title);
		btnBack = (ImageButton) findViewById(R.id.ask_back);
		btnSub = (ImageButton) findViewById(R.id.ask_submit);
		conRelativeLayout = (RelativeLayout) findViewById(R.id.consult_relativelayout);
		contentEdit = (EditText) super.findViewById(R.id.ask_content);
		contentEdit.setText(content);
		initPicGrid();
		initTypeGrid();
	}

	private void initPicGrid() {
		picGride = (GridView) findViewById(R.id.ask_pictureGrid);
		picAdapter = new PictureAdapter(this, listfile, imgCallBack);
		picGride.setAdapter(picAdapter);
		picGride.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only a tap at the position equal to the picture count, one past the last
				// picture, opens the picture source sheet; taps on existing pictures do nothing
				// here.
				if (position == listfile.size()) {
					selectiAtt(view);
				}
			}
		});
	}

	/** 图片回调处理 */
	ImgCallBack imgCallBack = new ImgCallBack() {

		@Override
		public void resultImgCall(ImageView imageView, Bitmap bitmap) {
			// Passed to PictureAdapter, and shows on the given view each bitmap the adapter hands
			// back.
			imageView.setImageBitmap(bitmap);
		}
	};

	private void initTypeGrid() {
		typeGride = (ConsultGridView) findViewById(R.id.ask_typegrid);
		adapter = new TypeAdapter();
		typeGride.setAdapter(adapter);
		typeGride.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// Resets every visible child to its plain icon, using the child index as the icon
				// index, so that only the tapped icon ends up red.
				for(int i=0; i<typeGride.getChildCount(); i++){
					ImageView button =(ImageView) typeGride.getChildAt(i);
			        button.setImageResource(resIds[i]);
				}
				Log.e("子View数目", typeGride.getChildCount() + "");
				Log.e("点击的子View", position + "");
				selectIndex = position;
				((ImageView)view).setImageResource(resClick[selectIndex]);
				// type is the code that gets submitted and saved; for example, tapping position 4
				// gives "A0605".
				type = codes[selectIndex];
			}
		});
	}

	/**
	 * 13 lies outside the 0 to 11 index range of codes and means no category is chosen; while it
	 * holds, getView draws every icon plain and submitAction asks for a category.
	 */
	private int selectIndex = 13;
	private String type = "";

	/**
	 * Draws one ImageView per code, with resIds for the plain icons and resClick for the selected
	 * index, so the three arrays must keep the same length and order.
	 */
	public class TypeAdapter extends BaseAdapter {
		private AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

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
			ImageView button;
			// A new view is created on every call instead of reusing convertView.
			button = new ImageView(context);
			// 刚进入咨询界面时，全部都是没有点击过得图片
			if (selectIndex == 13) {
				button.setImageResource(resIds[position]);
			}else {
				if(selectIndex == position){
					button.setImageResource(resClick[selectIndex]);
				}else {
					button.setImageResource(resIds[position]);
				}
			}
			button.setLayoutParams(layoutParams);
			button.setBackgroundResource(getResources().getColor(R.color.transparent));
			button.setPadding(10, 10, 10, 10);
			return button;
		}
	}

	private String fileName = "";// 图片的路径

	/** 拍照选择 */
	public void selectiAtt(View view) {
		Date date = new Date();
		String nowDate = simpleFormat.format(date);
		fileName = Common.getSDPath() + "/qingdaoPaper/Consult/" + nowDate
				+ ".PNG";
		CameraAction cameraAction = new CameraAction(this, fileName, listener);
		cameraAction.showSheet();
	}

	/** 调用系统选择相册 */
	public void pickPicture(View view) {
		Intent intent = new Intent();
		// On the gallery path it sets photoWays to "photo" and starts the picker without a result,
		// and the choices come back through the application list in onResume. On the camera path
		// it asks the capture intent to write to a fresh fileName and waits for TAKE_PHOTO.
		if (view.getId() == R.id.selectPhoto) {
			photoWays = "photo";
			ImgsActivity.ImageListActivtityState = "show";
			intent = new Intent();
			intent.setClass(context, ImgFileListActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.takePhoto) {
			photoWays = "takepic";
			intent.setAction("android.media.action.IMAGE_CAPTURE");
			Intent intent_camera = getPackageManager()
					.getLaunchIntentForPackage("com.android.camera");// 打开系统照相应用
			if (intent_camera != null) {
				intent_camera.setPackage("com.android.camera");
			}
			File file = new File(imgFilePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			Date date = new Date();
			String nowDate = simpleFormat.format(date);
			fileName = imgFilePath + nowDate + ".PNG";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					fileName)));
			startActivityForResult(intent, TAKE_PHOTO);
		}
	}

	private CameraAction.cameraWayListener listener = new CameraAction.cameraWayListener() {

		@Override
		public void cameraChanged(String way) {
			photoWays = way;
		}
	};

	/** 提交按钮 */
	public void submitAction(View view) {
		// userId is reread from preferences in onResume. The checks run in order: login first,
		// then non-blank text, then a chosen category.
		if (!Common.getLoginState(userId)) {
			LoginDialog loginDialog = new LoginDialog(this, 0);
			loginDialog.show();
		} else if (contentEdit.getText().toString().trim().length() == 0) {
			DialogUtil.showToast(ConsultActivity.this, "提交内容不能为空");
		} else {
			if (type  == null || "".equals(type) ) {
				DialogUtil.showToast(ConsultActivity.this, "请选择条目");
			}else {
				subMessage();
			}
			
		}
	}

	private ArrayList<String> listfile = new ArrayList<String>();

	public void subMessage() {
		mProgress = ProgressDialog.show(ConsultActivity.this, "请稍候", "正在提交信息");
		// The request runs on a worker thread and reports back only through handler_net: what 100
		// with the server's result code in arg1, or -1 when the call returns nothing or the reply
		// cannot be parsed.
		new Thread() {
			public void run() {
				super.run();
				String methodName = "sendQuestion4HelpCenter";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				JSONObject obj = new JSONObject();
				try {
					obj.put("userId", userId);
					obj.put("type", type);
					obj.put("questionContent", contentEdit.getText().toString()
							.trim());
					obj.put("phoneNum", "");
					// Common.filePathToBase64 turns each attached path into a string, and the
					// strings are sent in imgList in attachment order.
					JSONArray imgArray = new JSONArray();
					for (int i = 0; i < listfile.size(); i++) {
						Log.d("fliepath", listfile.get(i));
						String picString = Common.filePathToBase64(listfile
								.get(i));
						imgArray.put(picString);
					}
					obj.put("imgList", imgArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String param = obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(Common.URL3, methodName,
						Common.NAMESPACE, propertyname, propertyList, ConsultActivity.this);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.d("debug", result);
					try {
						// The reply's first property is JSON whose "result" string is parsed as an
						// int; for example, {"result":"0"} gives arg1 0.
						int what = Integer.parseInt(new JSONObject(result)
								.getString("result"));
						Message msg = handler_net.obtainMessage(100);
						msg.arg1 = what;
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						handler_net.obtainMessage(-1).sendToTarget();
					} catch (NumberFormatException e) {
						e.printStackTrace();
						handler_net.obtainMessage(-1).sendToTarget();
					}
				} else {
					Message msg = handler_net.obtainMessage(-1);
					msg.sendToTarget();
				}
			};
		}.start();
	}

	// 网络处理消息Handler
	@SuppressLint("HandlerLeak")
	Handler handler_net = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The progress dialog is dismissed for every message, including result codes the
			// switch does not act on.
			if (mProgress != null) {
				mProgress.dismiss();
			}
			switch (msg.what) {
			case 100:
				// Code 0 shows the success dialog and removes the submitted draft, codes 1 and 2
				// only show their dialogs, and any other code shows nothing.
				if (msg.arg1 == 0) {
					showSubDialog(msg.arg1);
					submitSuccessHandle();
				} else if (msg.arg1 == 1) {
					showSubDialog(msg.arg1);
				} else if (msg.arg1 == 2) {
					showSubDialog(msg.arg1);
				}
				break;
			case -1:
				// 网络请求失败
				showSubDialog(-1);
				break;
			}
		}
	};

	/** 自定义帮助界面提交信息后的弹出框 */
	public void showSubDialog(int flag) {
		// The retry callback runs subMessage again with the current text, type and pictures.
		SubmitDialog.TrySubmitAgain tsa = new SubmitDialog.TrySubmitAgain() {

			@Override
			public void mesageCallBack() {
				subMessage();
			}
		};

		subDialog = new SubmitDialog(context, tsa, flag);
		subDialog.show();
		subDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Both TAKE_PHOTO and request code 3 append the path prepared before the capture.
			// Appending is allowed while the size is 0 to 8, so the ninth picture is the last one
			// accepted and later ones give a toast.
			if (requestCode == TAKE_PHOTO || requestCode == 3) {
				if (listfile.size() < 9) {
					listfile.add(fileName);
					picAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(ConsultActivity.this, "图片数量过多，请分次上传",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/*** 返回按钮 */
	public void backAction(View view) {
		// Empty text, untrimmed, closes the screen at once; any other text, even spaces, asks
		// whether to save a draft, and both answers finish the activity.
		if (contentEdit.getText().toString().equals("")) {
			finish();
		} else {
			new AlertDialog.Builder(this).setTitle("没有提交，是否保存至草稿？")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							saveToDraft();
							Toast.makeText(ConsultActivity.this, "草稿保存成功", Toast.LENGTH_SHORT).show();
							finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on each resume so that userId follows the current login.
		userId = share.getString("rowId", "");
		// After the gallery picker, a non-empty shared list replaces all the attachments, while an
		// empty one leaves the current list untouched.
		if ("photo".equals(photoWays)) {
			if (application.getList().size() > 0) {
				listfile.clear();
				listfile.addAll(application.getList());
				picAdapter.notifyDataSetChanged();
			}
		}
		skinStyle.setBackgroundColor(conRelativeLayout,
				skinStyle.getSkinStyle());
		// Style 1 uses white header icons and text and style 0 the dark ones; any other value
		// leaves the icons as they are.
		if (skinStyle.getSkinStyle() == 1) {
			btnBack.setImageResource(R.drawable.left_arrow_white);
			btnSub.setImageResource(R.drawable.ask_right);
			askTitle.setTextColor(Color.WHITE);
		} else if (skinStyle.getSkinStyle() == 0) {
			btnBack.setImageResource(R.drawable.left_arrow);
			btnSub.setImageResource(R.drawable.duihao_huise);
			askTitle.setTextColor(getResources().getColor(R.color.text_black));
		}
	}

	/**
	 * Index i of codes, resIds and resClick describes the same category.
	 */
	private String[] codes = { "A0601", "A0602", "A0603", "A0604", "A0605",
			"A0606", "A0607", "A0608", "A0609", "A0610", "A0611", "A0612" };

	private int[] resIds = { R.drawable.grid_jiaotong, R.drawable.grid_jiaoyu,
			R.drawable.grid_huanbao, R.drawable.grid_laozi,
			R.drawable.grid_chengguan, R.drawable.grid_xiaofei,
			R.drawable.grid_zhufang, R.drawable.grid_shebao,
			R.drawable.grid_yiliao, R.drawable.grid_lvyou,
			R.drawable.grid_yanglao, R.drawable.grid_shaan };

	private int[] resClick = { R.drawable.grid_jiaotong_red,// 1
			R.drawable.grid_jiaoyu_red, // 2
			R.drawable.grid_huanbao_red,// 3
			R.drawable.grid_laozi_red,// 4
			R.drawable.grid_chengguan_red,// 5
			R.drawable.grid_xiaofei_red,// 6
			R.drawable.grid_zhufang_red,// 7
			R.drawable.grid_shebao_red,// 8
			R.drawable.grid_yiliao_red,// 9
			R.drawable.grid_lvyou_red,// 10
			R.drawable.grid_yanglao_red,// 11
			R.drawable.grid_shian_red };// 12

	/** activity销毁时 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared list of picked images so that a later consult screen does not start
		// with these pictures.
		if (application != null) {
			application.clearList();
		}

	}

	/** 保存意见至草稿 */
	private void saveToDraft() {
		// 获得当前时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String date = sdf.format(new java.util.Date());
		// 利用sqllite保存草稿
		MyDraftDBHelper dbHelper = new MyDraftDBHelper(this, "draft.db3", null,
				1);
		// An opened draft is updated in place by its _id; otherwise a new row is inserted with
		// userId and type 'ask'. Both store the current text, the category and a formatted
		// timestamp.
		if (isFromDraft) {
			dbHelper.getReadableDatabase().execSQL(
					"UPDATE draft set " + "content = ? , date = ? ,askType = ? WHERE _id = ?",
					new String[] { contentEdit.getText().toString(), date,type,id });
		} else {
			dbHelper.getReadableDatabase().execSQL(
					"INSERT INTO draft(userid, content,askType,date, type) values(?, ?, ?, ?, 'ask')",
					new String[] { userId,
							contentEdit.getText().toString(),type, date });
		}
		dbHelper.close();
	}

	/** 成功提交后，如果是从草稿箱来的，要删除草稿箱中的记录 */
	private void submitSuccessHandle() {
		if (isFromDraft) {
			MyDraftDBHelper dbHelper = new MyDraftDBHelper(this, "draft.db3",
					null, 1);
			dbHelper.getReadableDatabase().execSQL(
					"DELETE FROM draft WHERE _id = ?", new Object[] { id });
			dbHelper.close();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the attachments and the pending camera path across recreation, and onCreate reads
		// them back.
		outState.putStringArrayList("listfile", listfile); 
		outState.putString("fileName", fileName);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// The back key goes through backAction, which never reads its view argument, and the key
		// is reported as handled so the system does not also close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backAction(null);
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
}
