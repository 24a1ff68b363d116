/*
 * Lets a user compose and submit a hot-chat post with text, emoji, location and either pictures
 * (up to eight) or a video. Camera photos arrive in onActivityResult, album pictures through the
 * application's path list read in onResume, and videos from recording or the album. A video is
 * first handed to UploadService, whose "video.upload" broadcast returns a videoId and then
 * triggers the post. The post is sent as JSON over SOAP on a background thread, and handler_net
 * reports the outcome on the main thread. cameraWay, set through CameraAction's listener, decides
 * both which buttons are enabled and whether images or a videoId are sent.
 */
package com.telvifen.newsMap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.telvifen.album.ImgCallBack;
import com.telvifen.album.Util;
import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.qingdaopaper.HZ_DailyqdApplication;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.CameraAction;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.UploadService;
import com.telvifen.qingdaopaper.view.FaceView;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

/**
 * 发布热聊
 * 
 * @ClassName AddHotTalkActivity
 */
@SuppressLint({ "SimpleDateFormat", "NewApi", "HandlerLeak" })
public class AddHotTalkActivity extends BaseGestureActivity {
	private LinearLayout faceLinearLayout;
	private String fileName;// 图片名字
	private String filePath;
	private CameraAction cameraAction;
	// Holds the way reported by CameraAction ("camera", "photo" or "video"). It is null until a
	// choice is made: toolState then takes the video branch, while addHotTalk takes the image
	// branch.
	private String cameraWay;
	private ProgressDialog mProgress;
	// Overwritten by every upload broadcast and sent as the post's videoId when cameraWay is
	// "video".
	private String videoId;
	private String videoPath;
	// Stays empty until the first location fix arrives; a post sent before that carries empty
	// coordinates.
	private String yPlace = "";// 纬度
	private String xPlace = "";// 经度
	private LocationClient mLocationClient;
	private Button pictureBtn;// 选择图片
	private GridView picGride;
	// Thumbnails shown in the grid, which are Base64-encoded at submit time for image posts; the
	// code that adds pictures caps the list at 8.
	private ArrayList<Bitmap> bitList = new ArrayList<Bitmap>();
	private AddHotTalkAdapter adapter;
	private Util util;// 自己封装的获取本地图片的方法类
	private boolean isEmojiExpand = false;
	private HZ_DailyqdApplication application;// 保持多张图片的集合
	private SkinUtil skinStyle;// 皮肤换肤工具类
	private ImageButton btnBack;
	private ImageButton btnSub;
	private TextView title;
	private RelativeLayout titleRelative;
	private FaceView faceView;
	private SharedPreferences share;

	// 接受service传过来的消息
	public class UploadReceiver extends BroadcastReceiver {// 上传状态
		@Override
		public void onReceive(Context context, Intent intent) {
			// Status 400 is the value treated as upload complete: it dismisses the progress dialog
			// and submits the post, using the videoId read just above.
			int status = intent.getIntExtra("status", 0);
			videoId = intent.getStringExtra("videoId");
			if (status == 400) {
				if (mProgress != null) {
					mProgress.dismiss();
				}
				addHotTalk();

			}

			// Defaults to -1 when no error code is sent, which matches none of the three cases, so
			// nothing is shown.
			int errorCode = intent.getIntExtra("errorCode", -1);
			if (errorCode == ErrorCode.NETWORK_ERROR.Value()) {
				if (mProgress != null) {
					mProgress.dismiss();
				}
				Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
			} else if (errorCode == ErrorCode.PROCESS_FAIL.Value()) {
				if (mProgress != null) {
					mProgress.dismiss();
				}
				Toast.makeText(context, "上传失败，请重试", Toast.LENGTH_SHORT).show();
			} else if (errorCode == ErrorCode.INVALID_REQUEST.Value()) {
				if (mProgress != null) {
					mProgress.dismiss();
				}
				Toast.makeText(context, "上传失败，请检查账户信息", Toast.LENGTH_SHORT).show();

			}
		}
	}

	private UploadReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addhottalk);
		// The location client is shared through the application object; InitLocation configures
		// and starts it, and onDestroy stops it.
		mLocationClient = ((HZ_DailyqdApplication) getApplication()).mLocationClient;
		share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		skinStyle = new SkinUtil(this);
		application = (HZ_DailyqdApplication) getApplication();
		receiver = new UploadReceiver();
		util = new Util(this, this);
		// Registered before any upload can start, so the result from UploadService is not missed;
		// onDestroy unregisters it.
		registerReceiver(receiver, new IntentFilter("video.upload")); // 注册监听
		initCameraAction();
		// The adapter created here is needed later by onActivityResult, onResume and deleteAction.
		initPicGrid();
		initView();
		InitLocation();
	}

	/**
	 * 拍照 初始化地址
	 * 
	 * @ClassName initCameraAction
	 */
	private void initCameraAction() {
		// Both paths share one yyyyMMddHHmmss timestamp taken once, so both names stay fixed for
		// the activity's life.
		SimpleDateFormat simpeDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String nowDate = simpeDateFormat.format(date);
		fileName = Common.getSDPath() + "/qingdaoPaper/HotTalk/" + nowDate + ".PNG";
		filePath = Common.getSDPath() + "/qingdaoPaper/HotTalk/video/" + nowDate + ".mp4";
		// CameraAction reports the chosen way through cameraListener, which stores it in
		// cameraWay.
		cameraAction = new CameraAction(this, fileName, cameraListener);
	}

	/**
	 * 初始化位置
	 * 
	 * @ClassName InitLocation
	 */

	private void InitLocation() {
		((HZ_DailyqdApplication) getApplication()).setLocationFinishLitener(listener);
		// The finish listener is set before the client starts, so every fix, including the first,
		// updates the stored coordinates.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setCoorType("gcj02");// 设置返回的定位结果坐标系
		option.setScanSpan(100);// 设置发起定位请求的间隔
		option.setIsNeedAddress(true);// 需要地址信息
		option.setOpenGps(true);// 使用gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private void initView() {
		// These fields are used by toolState, resetView and submitAction, so initView must run in
		// onCreate before onResume.
		contentEdit = (EditText) super.findViewById(R.id.addtalk_edit);
		titleRelative = (RelativeLayout) super.findViewById(R.id.addtalk_rl_title);
		title = (TextView) super.findViewById(R.id.addtalk_tv_title);
		btnBack = (ImageButton) super.findViewById(R.id.addtalk_back);
		btnSub = (ImageButton) super.findViewById(R.id.addtalk_submit);
		movieBtn = (Button) super.findViewById(R.id.addtalk_movie);
		cameraBtn = (Button) super.findViewById(R.id.addtalk_camera);
		pictureBtn = (Button) findViewById(R.id.addtalk_picture);
		faceLinearLayout = (LinearLayout) super.findViewById(R.id.addTalk_faceLinear);
		// faceLinearLayout has to be found first, because the emoji panel is added into it.
		initEmjo();
	}

	// 初始化表情
	private void initEmjo() {
		faceView = new FaceView(this);
		faceView.addFace(faceLinearLayout);
		faceView.setOnFaceClickListener(faceClickListener);
	}

	/*
	 * 拍照、录像、相册选择的返回处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Code 3 is handled as a camera photo. The file at fileName is decoded at 70×70 and
			// added only while fewer than 8 items exist; a decoding failure is just logged, and
			// the grid still refreshes.
			if (requestCode == 3) {// 相机
				cameraWay = "camera";
				if (bitList.size() < 8) {
					try {
						Bitmap bitmap = util.getPathBitmap(Uri.fromFile(new File(fileName)), 70, 70);
						bitList.add(bitmap);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(AddHotTalkActivity.this, "图片数量过多，请分次上传", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == 4) {// 视频
				// Code 4 takes the recording at filePath as the video, adds its thumbnail and
				// disables recording another.
				Toast.makeText(AddHotTalkActivity.this, "拍摄完成", Toast.LENGTH_SHORT).show();
				bitList.add(getFirst(filePath));
				adapter.notifyDataSetChanged();
				videoPath = filePath;
				movieBtn.setEnabled(false);
			} else if (requestCode == 5) {// 相册
				// Code 5 resolves an album video URI to a path. An unresolvable URI leaves
				// videoPath null, which upLoadVideo reports as a bad file.
				videoPath = getRealPath(data.getData());
				bitList.add(getFirst(videoPath));
				adapter.notifyDataSetChanged();
			}
			// Reached only for RESULT_OK, so a cancelled capture leaves the button states
			// unchanged.
			toolState();
		}
	}

	/**
	 * 获取视频缩略图，做为预览图
	 * 
	 * @ClassName getFirst
	 * @param videoFile
	 * @return
	 */
	public Bitmap getFirst(String videoFile) {
		// Returns null when the platform cannot build a thumbnail from the file.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFile, MediaStore.Video.Thumbnails.MICRO_KIND);
		if (bitmap == null) {
			return null;
		}
		System.out.println("w" + bitmap.getWidth());
		System.out.println("h" + bitmap.getHeight());
		// Scales and crops to a 70 dp square converted to pixels; OPTIONS_RECYCLE_INPUT frees the
		// larger source thumbnail.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, Common.dip2px(AddHotTalkActivity.this, 70),
				Common.dip2px(AddHotTalkActivity.this, 70), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;

	}

	/**
	 * 根据已选的图片或视频设置按钮状态
	 * 
	 * @ClassName toolState
	 */

	private void toolState() {
		// With at least one item, the photo ways allow more photos but block video. Any other way,
		// including null, allows only the video button. With an empty list the buttons are left as
		// they are.
		if ("camera".equals(cameraWay) || "photo".equals(cameraWay)) {// true有图片
			if (bitList.size() > 0) {
				movieBtn.setEnabled(false);
				cameraBtn.setEnabled(true);
				pictureBtn.setEnabled(true);
			}
		} else {
			if (bitList.size() > 0) {
				movieBtn.setEnabled(true);// 摄像
				cameraBtn.setEnabled(false);
				pictureBtn.setEnabled(false);
			}
		}
	}

	private void upLoadVideo(String videoPath) {
		// The upload id is "U_" followed by the current time in milliseconds.
		String session_id = "U_" + System.currentTimeMillis();
		Intent intent = new Intent(getApplicationContext(), UploadService.class);
		// When a path is given, the dialog stays up until UploadReceiver gets status 400 or a
		// known error code.
		mProgress = ProgressDialog.show(this, "请稍后", "正在为您上传视频");
		if (videoPath == null) {
			mProgress.dismiss();
			Toast.makeText(AddHotTalkActivity.this, "文件有误，请重新选择", Toast.LENGTH_SHORT).show();
		} else {
			intent.putExtra("filePath", videoPath);
			intent.putExtra("uploadId", session_id);
			startService(intent);
		}
	}

	/**
	 * 根据ｕｒｉ取得video的路径
	 * 
	 * @ClassName getRealPath
	 * @param contentUri
	 * @return
	 */
	private String getRealPath(Uri contentUri) {
		String filePath = null;
		String schema = contentUri.toString();
		if (schema.startsWith("content://media")) {
			filePath = getDataColumn(getApplicationContext(), contentUri, null, null);
		} else if (schema.startsWith("file")) {
			filePath = contentUri.getPath();
		}
		return filePath;
	}

	/**
	 * 根据Ｕri得到videoPath
	 * 
	 * @ClassName getDataColumn
	 * @param context
	 * @param uri
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	private String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };
		try {
			// Only the _data column is queried and the first row's value is returned. The cursor
			// is closed in finally on every path, and any exception is logged and yields null.
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			}
		} catch (Exception e) {
			Log.e("getRealPath error ", "exception: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;

	}

	/**
	 * 初始化pic列表
	 * 
	 * @ClassName initPicGrid
	 */
	private void initPicGrid() {
		picGride = (GridView) findViewById(R.id.hottalk_photoGrid);
		adapter = new AddHotTalkAdapter(this, bitList, imgCallBack);
		picGride.setAdapter(adapter);
	}

	private void addHotTalk() {
		// handler_net dismisses this dialog whatever the outcome.
		mProgress = ProgressDialog.show(this, "请稍后", "正在提交热聊");
		new Thread() {

			public void run() {
				super.run();
				String methodName = "addHotChat";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				// rowId comes from the "userinfo" preferences and is "" when it was never stored.
				String uid = share.getString("rowId", "");
				JSONObject obj = new JSONObject();
				try {
					obj.put("userId", uid);
					// placeX carries the longitude and placeY the latitude, as stored by the
					// location listener.
					obj.put("placeX", xPlace);
					obj.put("placeY", yPlace);
					obj.put("content", contentEdit.getText().toString());
					JSONArray imgArray = new JSONArray();
					// For any way but "video" (null included), every thumbnail is Base64-encoded
					// and videoId is empty. For "video", imgList is empty and the upload's videoId
					// is sent.
					if (!"video".equals(cameraWay)) {
						for (int i = 0; i < bitList.size(); i++) {
							String picString = Common.bitMapToBase64(bitList.get(i));
							imgArray.put(picString);
						}
						obj.put("imgList", imgArray);
						obj.put("videoId", "");
					} else {
						obj.put("imgList", imgArray);
						obj.put("videoId", videoId);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If a put above throws, the fields added before it are still sent.
				String param = obj.toString();
				propertyList.add(param);
				Log.d("print", "param is _____" + param);
				// The network call runs on this worker thread; its result reaches the UI only
				// through handler_net.
				SoapObject result = Common.connect(Common.URL4, methodName, Common.NAMESPACE, propertyname, propertyList,
						AddHotTalkActivity.this);
				Log.d("print", "result is _____" + result);
				if (result != null) {
					String res = result.getProperty(0).toString();
					Log.d("print", "result is _____" + res);
					try {
						JSONObject object = new JSONObject(res);
						// The first response property is parsed as JSON, and its "result" string
						// is parsed to an int. For example, {"result":"0"} sends what 100 with
						// arg1 0, which the handler treats as success. Malformed JSON sends arg1
						// -1 instead.
						int opCode = Integer.parseInt(object.getString("result"));
						Message msg = handler_net.obtainMessage(100);
						msg.arg1 = opCode;
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						handler_net.obtainMessage(100, -1, 0).sendToTarget();
					}
				} else {
					// A null result means the SOAP call returned nothing; what -1 shows the
					// network error toast.
					Message msg = handler_net.obtainMessage(-1);
					handler_net.sendMessage(msg);
				}
			}

		}.start();
	}

	// Disables the video and camera buttons, clears the text and empties the grid.
	public void resetView() {
		movieBtn.setEnabled(false);
		cameraBtn.setEnabled(false);
		contentEdit.setText("");
		bitList.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 点击返回此页
	 * 
	 * @ClassName backAction
	 * @param view
	 */
	public void backAction(View view) {
		finish();
	}

	/**
	 * 提交热聊
	 * 
	 * @ClassName submitAction
	 * @param view
	 */
	public void submitAction(View view) {
		String contentString = contentEdit.getText().toString();
		// Only exactly empty text is rejected; whitespace alone passes.
		if ("".equals(contentString)) {
			Toast.makeText(AddHotTalkActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// Without a login state it shows a login dialog, and nothing is sent.
			boolean loginState = Common.getLoginState(share.getString("rowId", ""));
			if(!loginState){
				LoginDialog ldiDialog=new LoginDialog(AddHotTalkActivity.this,0);
				ldiDialog.show();
			}else{
				// Video posts upload the file first; UploadReceiver submits the post once the
				// upload reports status 400.
				if ("video".equals(cameraWay)) {
					upLoadVideo(videoPath);
				} else {
					addHotTalk();
				}
			}
		}
	}

	private Button movieBtn;// 摄像
	private Button cameraBtn;// 拍照
	private EditText contentEdit;

	@Override
	protected void onResume() {
		super.onResume();
		// Album picks are left in the application's list and are loaded here. For example, with 6
		// thumbnails and 4 paths, 2 are added, and clearList then drops all 4 paths.
		if ("photo".equals(cameraWay)) {
			if (application.getList().size() > 0) {
				if (bitList.size() < 8) {
					for (int i = 0; i < application.getList().size() && bitList.size() < 8; i++) {
						try {
							Bitmap bitmap = util.getPathBitmap(Uri.fromFile(new File(application.getList().get(i))), 70,
									70);
							bitList.add(bitmap);
							adapter.notifyDataSetChanged();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}

					}
					application.clearList();

				} else {
					Toast.makeText(AddHotTalkActivity.this, "图片数量过多，请分次上传", Toast.LENGTH_SHORT).show();
				}
			}
		}
		toolState();
		// This is where the grid is made visible, once there is something to show.
		if (bitList.size() > 0) {
			picGride.setVisibility(View.VISIBLE);
		}
		skinStyle.setBackgroundColor(titleRelative, skinStyle.getSkinStyle());
		// Style 1 uses the white arrow, white title and its own submit icon; 0 uses the dark
		// versions; any other value leaves the icons as they are.
		if (skinStyle.getSkinStyle() == 1) {// 皮肤切换
			btnBack.setImageResource(R.drawable.left_arrow_white);
			btnSub.setImageResource(R.drawable.ask_right);
			title.setTextColor(0xffffffff);
		} else if (skinStyle.getSkinStyle() == 0) {
			btnBack.setImageResource(R.drawable.left_arrow);
			btnSub.setImageResource(R.drawable.duihao_huise);
			title.setTextColor(getResources().getColor(R.color.text_black));
		}
	}

	/**
	 * 视频
	 * 
	 * @ClassName movieAction void
	 * @param view
	 */
	public void movieAction(View view) {
		// Points the capture target at the .mp4 path before offering video options; the photo
		// actions switch it back to the PNG path.
		cameraAction.setFileName(filePath);
		cameraAction.showVideoSheet();
	}

	/**
	 * 拍照
	 * 
	 * @ClassName cameraAction
	 * @param view
	 */
	public void cameraAction(View view) {
		cameraAction.setFileName(fileName);
		cameraAction.photoSet();

	}

	/**
	 * 选择图片
	 * 
	 * @ClassName pictureAction
	 * @param view
	 */
	public void pictureAction(View view) {
		cameraAction.setFileName(fileName);
		cameraAction.selectedPhoto();
	}

	/**
	 * emoji
	 * 
	 * @ClassName emojiShow
	 * @param view
	 */
	public void emojiShow(View view) {
		// The flag is passed before it is toggled, so the first tap passes false.
		faceView.showFace(isEmojiExpand);
		isEmojiExpand = !isEmojiExpand;
	}

	// 获取位置
	private HZ_DailyqdApplication.LocationFinishLitener listener = new HZ_DailyqdApplication.LocationFinishLitener() {
		@Override
		public void locationFinish(BDLocation location) {
			// Overwritten on every fix, and stored as strings ready for the JSON body.
			yPlace = String.valueOf(location.getLatitude());
			xPlace = String.valueOf(location.getLongitude());

		}
	};
	private CameraAction.cameraWayListener cameraListener = new CameraAction.cameraWayListener() {

		@Override
		public void cameraChanged(String way) {
			// Records what the user picked in CameraAction; toolState, submitAction and addHotTalk
			// all branch on it.
			cameraWay = way;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the listener stops the application from calling back into this destroyed
		// activity.
		unregisterReceiver(receiver);
		mLocationClient.stop();
		((HZ_DailyqdApplication) getApplication()).setLocationFinishLitener(null);
	}

	/**
	 * 删除照片
	 * 
	 * @ClassName deleteAction
	 * @param view
	 */
	public void deleteAction(View view) {
		// The tag holds the grid position. Unboxing it to int makes remove drop the item by index,
		// rather than search for an Integer object.
		int position = (Integer) view.getTag();
		bitList.remove(position);
		adapter.notifyDataSetChanged();
		// Once the list is empty, all three sources are enabled again, so photos or a video can be
		// chosen anew.
		if (bitList.size() == 0) {
			movieBtn.setEnabled(true);
			cameraBtn.setEnabled(true);
			pictureBtn.setEnabled(true);
		}
	}

	// 网络返回处理
	Handler handler_net = new Handler() {

		public void handleMessage(Message msg) {
			// Setting the field to null makes later null checks skip the dialog that was already
			// dismissed.
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
			switch (msg.what) {
			case 100:
				int state = msg.arg1;
				// 0 is the only success code; any other value, including -1 from unparsable JSON,
				// shows a server error.
				if (state == 0) {
					Toast.makeText(AddHotTalkActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					resetView();
					finish();

				} else {
					Toast.makeText(AddHotTalkActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
				break;
			case -1:
				Toast.makeText(AddHotTalkActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};
	ImgCallBack imgCallBack = new ImgCallBack() {

		@Override
		public void resultImgCall(ImageView iv, Bitmap bitmap) {
			// The grid adapter loads each thumbnail and calls back here to put it on its cell.
			iv.setImageBitmap(bitmap);

		}
	};
	// 表情点击监听
	private FaceView.FaceClickListener faceClickListener = new FaceView.FaceClickListener() {

		@Override
		public void faceOnClicked(SpannableString meanString) {
			// append adds the emoji at the end of the text, not at the cursor.
			contentEdit.append(meanString);

		}
	};
}
