/*
 * Collects a tip-off (name, phone, text and either photos or one video), submits it through
 * CreateTipOff, and can keep unsent text as a local draft. Thumbnails from the camera, the album
 * or a video go into bitList, which the grid adapter shows. cameraWay decides which buttons stay
 * enabled and whether submitting first uploads the video over FTP. submitAction validates the
 * form, then either calls addBaoliao at once or starts upLoadVideo, whose handler calls addBaoliao
 * after a successful upload. handler_net finishes the activity on success and deletes the draft
 * row the form was opened from.
 */
package com.telvifen.helpcenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.album.ImgCallBack;
import com.telvifen.album.Util;
import com.telvifen.newsMap.AddHotTalkAdapter;
import com.telvifen.qingdaopaper.HZ_DailyqdApplication;
import com.telvifen.qingdaopaper.util.CameraAction;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.FTP;
import com.telvifen.usercenter.util.MyDraftDBHelper;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.CreateTipOff;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * 功能——新增报料
 * 
 */
@SuppressWarnings("deprecation")
@SuppressLint({ "NewApi", "SimpleDateFormat", "HandlerLeak" })
public class BaoliaoCenter extends FragmentActivity{
	private EditText userNameEdit;
	private EditText phoneEdit;
	private EditText contentEdit;
	private TextView title;
	private ImageButton btnBack;
	private ImageButton btnSub;
	private RelativeLayout titleRelative;
	
	private Button movieBtn;
	private Button pictureBtn;
	private Button cameraBtn;
	private GridView picGride;
	private AddHotTalkAdapter adapter;
	// Thumbnails shown in the grid and sent as the picture list. For a video it holds the single
	// first-frame thumbnail, and the photo paths stop adding at eight.
	private ArrayList<Bitmap> bitList = new ArrayList<Bitmap>();

	private ProgressDialog mProgress;
	private Util util;
	private CameraAction cameraAction;
	// Both paths are built once in onCreate, so every photo request in a session is given the same
	// file path, and the result is decoded into a thumbnail as soon as it returns.
	private String imageFilePath;
	private String videoFilePath;
	private HZ_DailyqdApplication application;
	private SkinUtil skinStyle;
	// Media source reported by cameraListener and set to "camera" when a photo returns. The code
	// compares it with "camera", "photo" and "video", and deleteAction resets it to null when a
	// video is removed.
	private String cameraWay;

	private SharedPreferences share;
	private String userId;
	
	// Remote video name sent to the server. upLoadVideo regenerates it with a fresh timestamp, and
	// addBaoliao blanks it unless cameraWay is "video".
	private String videoId = "";
	
	// Local file of the recorded or chosen video. It is null when none is set or the pick could
	// not be read, which upLoadVideo reports as a bad file.
	private String videoPath;

	private CreateTipOff createTipOff;
	
	private String username = "";
	private String phone = "";
	private String content = "";
	
	// True when the form was opened from a draft row whose _id is in id. saveToDraft then updates
	// that row instead of inserting one, and a successful submit deletes it.
	private boolean isFromDraft;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoliaocenter);
		
		// Without extras the draft fields keep their "" defaults, so initView fills the form with
		// empty text.
		if(getIntent().getExtras()!=null){
			isFromDraft = getIntent().getBooleanExtra("isFromDraft", false);
			if(isFromDraft){
				id = getIntent().getStringExtra("id");
				
				username = getIntent().getStringExtra("username");
				phone = getIntent().getStringExtra("phone");
				content = getIntent().getStringExtra("content");
			}
		}
		
		share = getSharedPreferences("userinfo", MODE_PRIVATE);
		// An empty rowId means no signed-in user; the video names then have no user prefix.
		userId = share.getString("rowId", "");

		skinStyle = new SkinUtil(this);
		util = new Util(this, this);
		application = (HZ_DailyqdApplication) getApplication();
		// userId must be read before initCameraAction, whose getFileName uses it. The grid adapter
		// must exist before onActivityResult or onResume refresh it.
		initCameraAction();
		initPicGrid();
		initView();
	}

	/**
	 * 初始化相机操作
	 */
	private void initCameraAction() {
		getFileName();
		cameraAction = new CameraAction(this, imageFilePath, cameraListener);
	}

	/**
	 * 生成命名文件名称
	 */
	private void getFileName() {
		SimpleDateFormat simpleFormat = new SimpleDateFormat(
				"yyyyMMddHHmmssSSS");
		Date date = new Date();
		String nowDate = simpleFormat.format(date);
		imageFilePath = Common.getSDPath() + "/qingdaoPaper/baoliao/"
				+ nowDate + ".PNG";
		if (userId.equals("")) {
			videoId = nowDate + ".mp4";
		}else {
			videoId = userId + "_" + nowDate + ".mp4";
		}
		videoFilePath = Common.getSDPath() + "/qingdaoPaper/baoliao/video/"
				+ videoId;
	}

	/**
	 * 功能:初始化视图
	 */
	private void initView() {
		pictureBtn = (Button) findViewById(R.id.baoliao_picture);
		
		contentEdit = (EditText) super.findViewById(R.id.baoliao_content);
		userNameEdit = (EditText) super.findViewById(R.id.baoliao_username);
		phoneEdit = (EditText) super.findViewById(R.id.baoliao_phone);
		
		contentEdit.setText(content);
		userNameEdit.setText(username);
		phoneEdit.setText(phone);
		
		title = (TextView) super.findViewById(R.id.baoliao_title);
		btnBack = (ImageButton) super.findViewById(R.id.baoliao_back);
		titleRelative = (RelativeLayout) super.findViewById(R.id.baoliao_rl_title);
		btnSub = (ImageButton) super.findViewById(R.id.baoliao_submit);

		movieBtn = (Button) super.findViewById(R.id.baoliao_movie);
		cameraBtn = (Button) super.findViewById(R.id.baoliao_camera);
	}

	/**
	 * 当摄像完毕后或者从已有文件中选取完成后的回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled capture or pick leaves the list and buttons as
		// they were. Codes 3, 4 and 5 are a camera photo, a recorded video and a picked video.
		if (resultCode == RESULT_OK) {
			if (requestCode == 3) { // 拍照返回
				cameraWay = "camera"; // 拍照
				// Cap of eight thumbnails. If decoding the photo file fails, nothing is added, but
				// the grid still refreshes.
				if (bitList.size() < 8) {
					Bitmap bitmap;
					try {
						bitmap = util.getPathBitmap(Uri.fromFile(new File(
								imageFilePath)), 70, 70);
						bitList.add(bitmap);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, "图片数量过多，请分次上传", Toast.LENGTH_SHORT)
							.show();
				}
				toolState();
			} else if (requestCode == 4) { // 拍摄完成
				Toast.makeText(this, "拍摄完成", Toast.LENGTH_SHORT).show();
				// The recording went to the pre-built videoFilePath, so that path becomes
				// videoPath, and its first frame becomes the grid entry.
				bitList.add(getFirst(videoFilePath));
				adapter.notifyDataSetChanged();
				videoPath = videoFilePath;
				toolState();
				movieBtn.setEnabled(false); // 禁用摄像
			} else if (requestCode == 5) {// 本地视频返回
				// getRealPath yields null for URIs it cannot map, and getFirst yields null when no
				// frame can be read. Either way videoPath is cleared and nothing is added.
				videoPath = getRealPath(data.getData());
				Bitmap thumb = videoPath == null ? null : getFirst(videoPath);
				if (thumb == null) {
					videoPath = null;
					Toast.makeText(this, "文件有误，请重新选择", Toast.LENGTH_SHORT).show();
					return;
				}
				bitList.add(thumb);
				adapter.notifyDataSetChanged();
				toolState();
				movieBtn.setEnabled(false); // 禁用摄像
			}
		}
	}

	/**
	 * 控制图片和视频按钮的可用状态，摄像图片不可同时上传
	 */
	private void toolState() {
		// Images and video are exclusive. With "camera" or "photo" the movie button is locked. In
		// any other mode all three buttons are locked. With an empty list nothing changes.
		if ("camera".equals(cameraWay) || "photo".equals(cameraWay)) {
			if (bitList.size() > 0) {
				movieBtn.setEnabled(false);
				cameraBtn.setEnabled(true);
				pictureBtn.setEnabled(true);
			}
		} else {
			// Buttons are enabled again only by deleteAction, once the list is empty.
			if (bitList.size() > 0) {
				movieBtn.setEnabled(false);
				cameraBtn.setEnabled(false);
				pictureBtn.setEnabled(false);
			}
		}
	}

	/**
	 * 镜头当操作完成后或者本地视频选择完成后的第一帧
	 */
	public Bitmap getFirst(String videoFile) {
		// Makes a micro thumbnail of the video, then scales and center-crops it to a 70 dp square;
		// OPTIONS_RECYCLE_INPUT recycles the first bitmap. Returns null when the file yields no
		// frame.
		final int kind = MediaStore.Video.Thumbnails.MICRO_KIND;
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFile, kind);
		if (bitmap == null) {
			return null;
		}
		System.out.println("w" + bitmap.getWidth());
		System.out.println("h" + bitmap.getHeight());
		return ThumbnailUtils.extractThumbnail(bitmap,
				Common.dip2px(this, 70), Common.dip2px(this, 70),
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 本地已以文件名返回路径
	 * 
	 * @param uri
	 * @return
	 */
	private String getRealPath(Uri uri) {
		String filePath = null;
		String uriString = uri.toString();
		if (uriString.startsWith("content://media")) {
			filePath = getDataColumn(getApplicationContext(), uri, null, null);
		} else if (uriString.startsWith("file")) {
			filePath = uri.getPath();
		}
		return filePath;
	}

	/**
	 * 获取uri的路径
	 * 
	 * @param context
	 * @param uri
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	private String getDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };

		// Reads the _data column of the first row. A null or empty cursor, or any exception from
		// the query, gives null, and finally closes the cursor even after the early return.
		try {
			cursor = context.getContentResolver().query(uri, projection,
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} catch (Exception e) {
			Log.e("getRealPath error ", "exception: " + e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * 初始化图片列表
	 */
	private void initPicGrid() {
		picGride = (GridView) findViewById(R.id.baoliao_photoGrid);
		// The adapter holds bitList itself, so each change to the list appears after
		// notifyDataSetChanged.
		adapter = new AddHotTalkAdapter(this, bitList, imgCallBack);
		picGride.setAdapter(adapter);
	}

	private void addBaoliao() {
		// handler_net dismisses this dialog when the result arrives.
		mProgress = ProgressDialog.show(BaoliaoCenter.this, "请稍后",
				"正在提交数据");
		createTipOff = new CreateTipOff(this);
		createTipOff.setContent(contentEdit.getText().toString());
		createTipOff.setName(userNameEdit.getText().toString());
		createTipOff.setPhoneString(phoneEdit.getText().toString());
		createTipOff.setUserId(userId);
		createTipOff.setPictureList(bitList);
		// Photo submissions send an empty video name, so the name built in getFileName or by an
		// upload is not sent with them.
		if (!"video".equals(cameraWay)) {
			videoId = "";
		}
		createTipOff.setVideoUrl(videoId);
		createTipOff.doConnectInBackground(handler_net);
	}

	Handler handler_net = new Handler() {
		public void handleMessage(Message msg) {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
			// -1 means the request failed. 100 carries the server status in arg1, where 0 is
			// success. Any other what value only closes the dialog.
			switch (msg.what) {
			case -1:
				Toast.makeText(BaoliaoCenter.this, "网络异常，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			case 100:
				int statusCode = msg.arg1;
				if(statusCode == 0){
					Toast.makeText(BaoliaoCenter.this,"提交成功",Toast.LENGTH_SHORT).show();
					
					// The draft row is deleted before resetView, because resetView finishes the
					// activity.
					submitSuccessHandle();
					resetView();
				}else{
					Toast.makeText(BaoliaoCenter.this,"服务器异常",Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	public void resetView() {
		movieBtn.setEnabled(false); // 禁用视频和摄像
		cameraBtn.setEnabled(false);
		contentEdit.setText("");
		bitList.clear();
		adapter.notifyDataSetChanged();
		finish();
	}

	public void backAction(View view) {
		// Also called with a null view from onKeyDown. An empty form leaves at once. Otherwise,
		// confirming saves only the three text fields as a draft, with photos and video left out,
		// and cancelling discards everything.
		if(contentEdit.getText().toString().equals("") && userNameEdit.getText().toString().equals("") && phoneEdit.getText().toString().equals("")){
			finish();
		}else{
			new AlertDialog.Builder(BaoliaoCenter.this)
			.setTitle("没有提交，是否保存至草稿？")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					saveToDraft();
					Toast.makeText(BaoliaoCenter.this, "草稿保存成功", Toast.LENGTH_SHORT).show();
					
					finish();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			}).show();
		}
	}

	/**
	 * 功能:提交
	 * 
	 * @param view
	 */
	public void submitAction(View view) {
		// Checks run in order: name present, phone present, phone format. The first failure shows
		// a toast and stops, and the content is not checked.
		String userName = userNameEdit.getText().toString();
		String phoneString = phoneEdit.getText().toString();
		if ("".equals(userName)) {
			Toast.makeText(BaoliaoCenter.this, "请填写姓名", Toast.LENGTH_SHORT)
					.show();
		} else if ("".equals(phoneString)) {
			Toast.makeText(BaoliaoCenter.this, "请填写手机号", Toast.LENGTH_SHORT)
					.show();
		} else if (!Common.isPhoneNumber(phoneString)) {
			Toast.makeText(BaoliaoCenter.this, "手机号格式不正确",
					Toast.LENGTH_SHORT).show();
		} else {
			// A video is uploaded first; addBaoliao runs from handler only after the upload
			// reports success.
			if ("video".equals(cameraWay)) {
				upLoadVideo(videoPath);
			} else {
				addBaoliao();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Album picks come back through the application list when the activity resumes. The list
		// is cleared only when under the cap, and the cap is checked again on each pass, so
		// paths beyond it are dropped.
		if ("photo".equals(cameraWay) && application.getList().size() > 0) { // 相册返回
			if (bitList.size() < 8) {
				for (int j = 0; j < application.getList().size() && bitList.size() < 8; j++) {
					try {
						Bitmap bitmap = util.getPathBitmap(Uri
								.fromFile(new File(application.getList()
										.get(j))), 70, 70);
						bitList.add(bitmap);
						adapter.notifyDataSetChanged();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				application.clearList();
			} else {
				Toast.makeText(this, "图片数量过多，请分次上传", Toast.LENGTH_SHORT)
						.show();
			}
		}
		// Runs on every resume, so the buttons match the list after returning from the camera, the
		// album or the video picker.
		toolState();
		if (bitList.size() > 0) {
			picGride.setVisibility(View.VISIBLE);
		}
		// Skin styles 1 and 0 pick the title icons and colour; any other value keeps the layout's
		// defaults.
		skinStyle.setBackgroundColor(titleRelative, skinStyle.getSkinStyle());
		if (skinStyle.getSkinStyle() == 1) {
			btnBack.setImageResource(R.drawable.left_arrow_white);
			btnSub.setImageResource(R.drawable.ask_right);
			title.setTextColor(Color.WHITE);
		} else if (skinStyle.getSkinStyle() == 0) {
			btnBack.setImageResource(R.drawable.left_arrow);
			btnSub.setImageResource(R.drawable.duihao_huise);
			title.setTextColor(getResources().getColor(R.color.text_black));
		}

	}

	/**
	 * 功能：录屏
	 * 
	 * @param view
	 */
	public void movieAction(View view) { // 录屏
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Free space in MB uses integer division. For example, 5000 free blocks of 4096 bytes are
		// 20,480,000 bytes, which is 20,000 KB and then 19 MB, so recording is refused below 20
		// MB.
		if ((availableBlocks * blockSize) / 1024 / 1024 < 20) {
			Toast.makeText(this, "手机剩余空间不足", Toast.LENGTH_SHORT).show();
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
			}
			// Points CameraAction back at the video file, because cameraAction and pictureAction
			// set it to the image path.
			cameraAction.setFileName(videoFilePath);
			cameraAction.showVideoSheet();
		}
	}

	/**
	 * 功能：照相
	 * 
	 * @param view
	 */
	public void cameraAction(View view) { // 照相
		cameraAction.setFileName(imageFilePath);
		cameraAction.showSheet();
	}

	/**
	 * 功能：选择图片
	 * 
	 * @param view
	 */
	public void pictureAction(View view) { // 本地图

		// Album picks come back through the application list, which onResume reads.
		cameraAction.setFileName(imageFilePath);
		cameraAction.selectedPhoto();
	}

	/**
	 * 功能：记录当前activity使用的图片操作方式
	 */
	private CameraAction.cameraWayListener cameraListener = new CameraAction.cameraWayListener() {
		@Override
		public void cameraChanged(String way) {
			// Called when CameraAction reports the mode in use. onActivityResult also writes
			// "camera" after a photo returns.
			cameraWay = way;
		}
	};

	/**
	 * 功能：销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 功能:上传视频文件
	 * 
	 * @param videoPath
	 */
	private void upLoadVideo(final String videoPath) {
		mProgress = ProgressDialog.show(BaoliaoCenter.this, "请稍后",
				"正在为您上传视频");
		// The dialog is shown before the null check, so a missing path dismisses it at once.
		if (videoPath == null) {
			mProgress.dismiss();
			Toast.makeText(BaoliaoCenter.this, "文件有误，请重新选择",
					Toast.LENGTH_SHORT).show();
		} else {
			// FTP runs on a background thread. Only the final step strings are mapped: 100 on
			// success, -1 on an upload or connection failure. Other steps send nothing.
			new Thread() {
				@Override
				public void run() {
					FTP ftp = new FTP("client.example", 21,
							"<FTP_USER>", "<FTP_PASSWORD>");
					File f = new File(videoPath);
					SimpleDateFormat simpleFormat = new SimpleDateFormat(
							"yyyyMMddHHmmssSSS");
					Date date = new Date();
					// videoId is regenerated with the current time, so the remote name can differ
					// from the local file name. addBaoliao sends this new name after the handler
					// message.
					if (userId.equals("")) {
						videoId = simpleFormat.format(date) + ".mp4";
					} else {
						videoId = userId + "_" + simpleFormat.format(date)
								+ ".mp4";
					}
					try {
						ftp.uploadSingleFile(f, videoId, videoPath,
								new FTP.UploadProgressListener() {
									@Override
									public void onUploadProgress(
											String currentStep,
											long uploadSize, File file) {
										if (currentStep.equals("ftp文件上传成功")) {
											handler.sendEmptyMessage(100);
										} else if (currentStep
												.equals("ftp文件上传失败")
												|| currentStep.equals("ftp连接失败")) {
											handler.sendEmptyMessage(-1);
										}
									}
								});
					} catch (IOException e) {
						// On IOException no handler message is sent; the dialog is closed and the
						// error is shown from the UI thread instead.
						e.printStackTrace();
						// Toast 只能在主线程显示
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mProgress != null) {
									mProgress.dismiss();
								}
								Toast.makeText(BaoliaoCenter.this, "文件有误，请重新选择",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}.start();
		}
	}

	/**
	 * 视频回调
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 100 closes the upload dialog and starts addBaoliao, which opens its own dialog. Any
			// other value reports the failure and leaves the form as it is.
			if (msg.what == 100) {
				if (mProgress != null) {
					mProgress.dismiss();
				}
				addBaoliao();
			} else {
				if (mProgress != null) {
					mProgress.dismiss();
				}
				Toast.makeText(BaoliaoCenter.this, "上传失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	};


	public void deleteAction(View view) {
		// The view tag must be an Integer index into bitList, or the cast or the remove throws.
		int i = (Integer) view.getTag();
		bitList.remove(i);
		adapter.notifyDataSetChanged();
		if (bitList.size() == 0) {
			// Once the list is empty, movie and camera are enabled again. For a video, the path
			// and mode are cleared so a new source can be chosen.
			movieBtn.setEnabled(true); // 可以上传视频
			cameraBtn.setEnabled(true);
			if ("video".equals(cameraWay)) {
				videoPath = null;
				cameraWay = null;
			}
		}
	}

	/**
	 * 图片加载回调
	 */
	ImgCallBack imgCallBack = new ImgCallBack() {

		@Override
		public void resultImgCall(ImageView img, Bitmap bitmap) {
			img.setImageBitmap(bitmap);
		}
	};
	
	private void saveToDraft() {
		// 创建数据库
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");    
		String date =sdf.format(new Date());  
		
		MyDraftDBHelper dh = new MyDraftDBHelper(BaoliaoCenter.this, "draft.db3", null, 1);
		
		// Both store name, phone and content joined by "#split": an update rewrites row id, an
		// insert adds a row of type 'baoliao'.
		if(isFromDraft){
			// The content column joins the three fields, so name A, phone 123 and content C are
			// stored as "A#split123#splitC".
			dh.getReadableDatabase()
			.execSQL(
					"UPDATE draft set content = ? , date = ? WHERE _id = ?",
					new String[] {
							userNameEdit.getText().toString() + "#split" + phoneEdit.getText().toString() + "#split" + contentEdit.getText().toString(),
							date,
							id
							});
		}else{
			dh.getReadableDatabase()
			.execSQL(
					"INSERT INTO draft(userid, content, date, type) values(?, ?, ?, 'baoliao')",
					new String[] {
							userId,
							userNameEdit.getText().toString() + "#split" + phoneEdit.getText().toString() + "#split" + contentEdit.getText().toString(),
							date
							});
		}
		dh.close();
	}

	
	private void submitSuccessHandle(){
		// Only a form opened from a draft has a row to delete; id is that row's _id.
		if(isFromDraft){
			MyDraftDBHelper dh = new MyDraftDBHelper(BaoliaoCenter.this, "draft.db3", null, 1);
			dh.getReadableDatabase().execSQL("DELETE FROM draft WHERE _id = ?", new String[] { id });
			
			dh.close();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back is always consumed and routed to backAction, so the save-draft prompt runs instead
		// of the default back behaviour. Other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backAction(null);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
