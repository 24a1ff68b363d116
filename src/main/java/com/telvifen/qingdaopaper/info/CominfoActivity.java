/*
 * Lets the user complete a profile: choose a gender, write a signature and optionally replace the
 * avatar. Photos come either from the camera (request 1) or the gallery (request 3), are then
 * cropped (request 2), and setPicToView saves the cropped image as a PNG and keeps its Base64 text
 * in imageStr. submit sends userId, signature, gender and imageStr to the "updateUserinfo" service
 * on a background thread, and handler_net reports the outcome. On success the new values are saved
 * to the "userinfo" preferences. The activity needs a "userId" extra in its launching Intent.
 */
package com.telvifen.qingdaopaper.info;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.calbebex.HZDailyqd.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

/**
 * 个人信息完善
 * 
 */
public class CominfoActivity extends BaseGestureActivity {

	/** 用户ID */
	private String userId;
	/** 头像 */
	private AsyncCircleImageVIew acivIcon;
	/** 性别 */
	private RadioGroup rgGender;
	/** 个性签名 */
	private EditText etSign;
	/** 略过 */
	private ImageButton ibtnSkip;
	/** 提交 */
	private ImageButton ibtnSubmit;
	/** Share */
	private SharedPreferences share;
	/** 进度框 */
	ProgressDialog mProgress;

	/** 更换头像，提交用图片Base64数据 */
	private String imageStr = "";
	/** 性别 */
	private String sex = "1";
	/** 保存剪切后头像图片的地址 */
	String filePath = "";
	/** 自定义修改头像的窗口 */
	private PopupWindow changeIconPo;
	/** 更换头像的内容 */
	private View changeView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cominfo_activity);
		// The launching Intent must carry extras; without them getExtras() returns null and this
		// line throws.
		userId = getIntent().getExtras().getString("userId");
		share = getSharedPreferences("userinfo", MODE_PRIVATE);
		initView();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 拍照的话返回是拍照图片
			if (requestCode == 1) {

				// The camera result carries no image: the photo was written to the file named as
				// EXTRA_OUTPUT in photoAction, so the crop step reads it from that path.
				File temp = new File(Common.getSDPath()
						+ "/qingdaopaper/usericon.png");
				startPhotoZoom(Uri.fromFile(temp));

			}
			// 剪切完成后返回图片数据
			else if (requestCode == 2) {

				// The crop result holds the bitmap itself in its extras because startPhotoZoom
				// asks for return-data.
				setPicToView(data);
			}
			// 相册的话返回是相册图片地址uri
			else if (requestCode == 3) {

				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
		}
	}

	/**
	 * 完善页面UI绑定
	 */
	private void initView() {

		acivIcon = (AsyncCircleImageVIew) findViewById(R.id.ci_aciv_icon);
		rgGender = (RadioGroup) findViewById(R.id.ci_rg_gender);
		rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// When a cropped avatar exists (imageStr non-empty), switching gender reloads it
				// from filePath, so the chosen photo is not replaced by the gender placeholder.
				if (checkedId == R.id.ci_radio_male) {
					sex = "1";
					if (!imageStr.equals("")) {
						acivIcon.asyncLoadBitmapFromUrl(null, filePath);
					} else {
						acivIcon.setImageResource(R.drawable.info_male);
					}
				} else {
					sex = "0";
					if (!imageStr.equals("")) {
						acivIcon.asyncLoadBitmapFromUrl(null, filePath);
					} else {
						acivIcon.setImageResource(R.drawable.info_female);
					}
				}
			}
		});
		etSign = (EditText) findViewById(R.id.ci_et_sign);
		ibtnSkip = (ImageButton) findViewById(R.id.ci_ibtn_skip);
		ibtnSkip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ibtnSubmit = (ImageButton) findViewById(R.id.ci_ibtn_submit);
		ibtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * 处理接收的Handler
	 */
	@SuppressLint("HandlerLeak")
	Handler handler_net = new Handler() {
		public void handleMessage(android.os.Message message) {
			if (mProgress != null) {
				mProgress.dismiss();
			}
			switch (message.what) {
			case 100:
				// arg1 is the service's "result" code: 0 success, 1 failure, and 2 is also set
				// locally when the reply cannot be parsed.
				if (message.arg1 == 0) {
					Toast.makeText(CominfoActivity.this, "修改成功",
							Toast.LENGTH_SHORT).show();
					String url = (String) message.obj;
					saveInfo(url);
				} else if (message.arg1 == 1) {
					Toast.makeText(CominfoActivity.this, "修改失败",
							Toast.LENGTH_SHORT).show();
				} else if (message.arg1 == 2) {
					Toast.makeText(CominfoActivity.this, "服务器异常",
							Toast.LENGTH_SHORT).show();
				}
				// Every reply, whether success or failure, closes the screen, while a network
				// error (default branch) keeps it open so the user can submit again.
				finish();
				break;

			default:
				Toast.makeText(CominfoActivity.this, "网络异常，请检查网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 提交内容
	 */
	private void submit() {
		// The dialog is dismissed only by handler_net. If the reply fails JSON parsing, it is
		// reported as a server error.
		mProgress = ProgressDialog.show(this, "请稍候", "正在提交");
		new Thread() {
			public void run() {
				super.run();

				// 连接网络方法
				String methodName = "updateUserinfo";
				// 传参属性名列表
				String[] propertyname = { "arg0" };

				List<Object> propertyList = new ArrayList<Object>();

				JSONObject obj = new JSONObject();
				String signature = etSign.getText().toString();
				try {
					obj.put("userId", userId);
					obj.put("signature", signature);
					obj.put("gender", sex);
					obj.put("userImg", imageStr);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				String param = obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(Common.URL4, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						CominfoActivity.this);

				if (detail != null) {
					String result = detail.getProperty(0).toString();

					try {
						JSONObject json = new JSONObject(result);
						// If the reply lacks an "image" key, getString throws after result was
						// read, so even a result of 0 is reported as arg1 2.
						int what = Integer.parseInt(json.getString("result"));
						Message msg = handler_net.obtainMessage(100);
						msg.arg1 = what;
						msg.obj = json.getString("image");
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						handler_net.obtainMessage(100, 2, 0).sendToTarget();
					}

				} else {

					// -1 marks a null reply and falls to the default branch of handler_net.
					handler_net.sendEmptyMessage(-1);

				}
			};
		}.start();
	}

	/**
	 * 保存修改过的信息
	 */
	public void saveInfo(String url) {
		// Saved only after the server reports success; url is the server's "image" value, not the
		// local file path.
		SharedPreferences.Editor edit = share.edit();
		edit.putString("gender", sex);
		edit.putString("signature", etSign.getText().toString());
		edit.putString("userImage", url);
		edit.commit();
	}
	
	/**
	 * 更换头像
	 */
	public void changeIconAction(View view) {
		// The popup is built once and reused, at four fifths of the screen width: 1080 px gives
		// 1080 / 5 * 4 = 864, and integer division turns 1079 into 215 * 4 = 860.
		if (changeIconPo == null) {
			int width = Common.getScreenSize(CominfoActivity.this)[0];
			changeView = LayoutInflater.from(CominfoActivity.this).inflate(
					R.layout.usericon_po, null);
			changeIconPo = new PopupWindow(changeView, width / 5 * 4,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable is set so the focusable popup can be closed by touching
			// outside it or pressing back.
			changeIconPo.setBackgroundDrawable(new BitmapDrawable());
			changeIconPo.setFocusable(true);
		}

		changeIconPo.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	// 选择在相册中选择图片
	public void albumAction(View view) {
		// changeIconPo is created only in changeIconAction, so this handler relies on the popup
		// having been opened first.
		changeIconPo.dismiss();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 3);
	}

	// 选择拍照
	public void photoAction(View view) {
		changeIconPo.dismiss();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 调用系统相机
		Intent intent_camera = getPackageManager()
				.getLaunchIntentForPackage("com.android.camera");
		// The stock camera package is used only if it is installed; otherwise any app that handles
		// image capture can answer.
		if (intent_camera != null) {
			intent.setPackage("com.android.camera");
		}
		// 设置照片保存路径和名称
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Common
				.getSDPath() + "/qingdaopaper", "usericon.png")));
		startActivityForResult(intent, 1);
	}

	/**
	 * 剪切图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a square 150 x 150 crop, returned as a bitmap in the "data" extra that
		// setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	/**
	 * 保存图片
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {

			Bitmap photo = extras.getParcelable("data");
			acivIcon.setCircleImageResoure(photo);
			// 保存图片到SD
			File fileDir = new File(Common.getSDPath() + "/qingdaopaper/");
			// mkdir creates only the last folder, so the storage root returned by getSDPath must
			// already exist.
			if (!fileDir.exists()) {
				fileDir.mkdir();
			}

			// The file name includes the stored rowId, e.g. rowId "abc" gives
			// ".../qingdaopaper/iconabc.png"; filePath is also what the gender switch reloads.
			filePath = Common.getSDPath() + "/qingdaopaper/icon"
					+ share.getString("rowId", "") + ".png";

			File file = new File(filePath);
			try {
				OutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality value 50 does not change the output.
				photo.compress(Bitmap.CompressFormat.PNG, 50, out);
				out.flush();
				out.close();

				// 转为Base64供提交
				imageStr = Common.filePathToBase64(filePath);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
