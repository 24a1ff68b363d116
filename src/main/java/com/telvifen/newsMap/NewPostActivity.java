/*
 * Lets the signed-in user write a post with a title, a body and up to nine pictures, and sends it
 * to the createWt SOAP method. Pictures come from the camera or the gallery through
 * onActivityResult, which saves each one as a PNG file and adds its path to listfile. listfile is
 * the list the picture grid's adapter shows, and onSaveInstanceState keeps it across recreation.
 * submitAction checks the text fields, then subMessage shows a progress dialog and sends the
 * request from a worker thread, encoding each listed file as Base64. handler_net gets the outcome
 * on the main thread, closing the screen on success and offering a retry dialog when no reply
 * came.
 */
package com.telvifen.newsMap;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.album.ImgCallBack;
import com.telvifen.helpcenter.PictureAdapter;
import com.telvifen.helpcenter.SubmitDialog;
import com.telvifen.qingdaopaper.HZ_DailyqdApplication;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.ImageUtil;
import com.telvifen.usercenter.util.DialogUtil;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

/**
 *  发表新微帖
 *
 */
public class NewPostActivity extends BaseGestureActivity {
	
	private TextView tvTitle;
	private ImageButton ibtnBack,ibtnSub;
	private RelativeLayout conRelativeLayout;
	
	private Button btnCamera,btnPhoto;
	private EditText etContent,etTitle;
	

	private PictureAdapter picAdapter;
	private GridView picGride;
	private ProgressDialog mProgress ;
	
	private SkinUtil skinStyle;
	private SharedPreferences share;
	/**
	 * userId comes from the rowId entry of the userinfo preferences and is empty when that entry
	 * is missing.
	 */
	private String photoWays,userId;
	private Context context;
	private SubmitDialog subDialog;
	/**
	 * Path of the most recently saved picture; each one is also appended to listfile.
	 */
	private String fileName = "";// 图片保存路径
	/**
	 * Shared with picAdapter, so additions appear after notifyDataSetChanged; the upload encodes
	 * these paths in list order.
	 */
	private ArrayList<String> listfile = new ArrayList<String>(); // 图片资源文件名列表	
	/**
	 * Lets the adapter hand back a decoded bitmap to place in its image view.
	 */
	ImgCallBack imgCallBack = new ImgCallBack() {
		@Override
		public void resultImgCall(ImageView view, Bitmap bitmap) {
			view.setImageBitmap(bitmap);
		}
	};
	
	/**
	 * Read once in onCreate from the application's longitude and latitude, so the post carries the
	 * position known when the screen opened.
	 */
	private double placeX,placeY;
	private HZ_DailyqdApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsmap_newpost_activity);
		skinStyle = new SkinUtil(this);
		context=NewPostActivity.this;
		application=(HZ_DailyqdApplication) getApplication();
		share=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		userId=share.getString("rowId", "");
		placeX=application.longitude;
		placeY=application.latitude;
		// Must run before initView, because the adapter is built on whatever list listfile refers
		// to at that moment.
		if (savedInstanceState != null && savedInstanceState.getStringArrayList("listfile") != null) {
			listfile = savedInstanceState.getStringArrayList("listfile");
		}
		
		initView();
	}
	
	public void initView() {
		tvTitle=(TextView) findViewById(R.id.nmnpa_tv_title);
		ibtnBack=(ImageButton) findViewById(R.id.nmnpa_ibtn_back);
		ibtnSub=(ImageButton) findViewById(R.id.nmnpa_ibtn_submit);
		conRelativeLayout = (RelativeLayout) findViewById(R.id.consult_relativelayout);
		etContent=(EditText) super.findViewById(R.id.nmnpa_et_content);
		etTitle=(EditText) super.findViewById(R.id.nmnpa_et_title);
		btnCamera=(Button) findViewById(R.id.nmnpa_btn_camera);
		btnPhoto=(Button) findViewById(R.id.nmnpa_btn_photo);
		initPicGrid();
		
	}
	private void initPicGrid() {

		picGride = (GridView) findViewById(R.id.nmnpa_gv_image);
		picAdapter = new PictureAdapter(this,listfile, imgCallBack);
		picGride.setAdapter(picAdapter);
	}
	public void submitAction(View view){
		// A blank or whitespace-only title or body stops here with a toast, so no request is sent.
		if (etTitle.getText().toString().trim().equals("")) {
			DialogUtil.showToast(this, "请填写微贴标题");
			return;
		}
		if (etContent.getText().toString().trim().equals("")) {
			DialogUtil.showToast(this, "请填写微贴内容");
			return;
		}
		subMessage();
	}
	@SuppressLint("HandlerLeak")
	Handler handler_net = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Dismissed for every message, since each reply ends the submit that opened the
			// dialog.
			if (mProgress != null) {
				mProgress.dismiss();
			}
			
			switch (msg.what) {				
			case -1:
				showSubDialog(-1);
				break;
			// arg1 is the server's result code: 0 closes the screen after the success toast, 1 and
			// 2 only show a toast, and any other value just dismisses the progress dialog.
			case 100:
				if (msg.arg1 == 0) {
					DialogUtil.showToast(NewPostActivity.this, "微贴提交成功，正在审核");
					finish();
				} else if (msg.arg1 == 1) {
					DialogUtil.showToast(NewPostActivity.this, "微贴提交失败");
				} 
				else if (msg.arg1 == 2) {
					DialogUtil.showToast(NewPostActivity.this, "网络异常，请检查网络连接");
				}
				break;
			}
			
		}
	};
	private void subMessage(){
		
		
		// Each call, retries included, opens a new progress dialog, which the handler dismisses.
		mProgress = ProgressDialog.show(NewPostActivity.this, "请稍候",
				"正在提交信息");

		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				String methodName = "createWt";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();

				JSONObject obj = new JSONObject(); // 解析参数实体	
				try {
					obj.put("userId", userId);
					obj.put("wtContent", etContent.getText().toString());
					obj.put("title", etTitle.getText().toString());
					// Coordinates go out as strings here, while the nearby-user request puts them
					// in as numbers.
					obj.put("placeX", placeX+"");
					obj.put("placeY", placeY+"");
					
					JSONArray imgArray=new JSONArray();
					// Every file in listfile is read and Base64-encoded into the image array, so
					// the request grows with the picture count, up to nine.
					for (int i = 0; i < listfile.size(); i++) {
						String picString=Common.filePathToBase64(listfile.get(i));
						imgArray.put(picString);
					}
					obj.put("image", imgArray);
					
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				String param = obj.toString();
				
				propertyList.add(param);

				SoapObject detail = Common.connect(Common.URL4, methodName,
						Common.NAMESPACE, propertyname, propertyList,NewPostActivity.this);
				if (detail != null) {

					String result = detail.getProperty(0).toString();
					Log.d("debug", result);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// A reply whose result is "0" becomes arg1 0, the success case; a reply
						// that cannot be parsed or lacks the key is sent as 1, the failure toast.
						int what = Integer.parseInt(jsonObject.getString("result"));
						Message msg = handler_net.obtainMessage(100);
						msg.arg1 = what;
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						Message failMsg = handler_net.obtainMessage(100);
						failMsg.arg1 = 1;
						failMsg.sendToTarget();
					}

				} else {
					// -1 means no reply; the handler turns it into a SubmitDialog whose retry
					// calls subMessage again.
					Message msg = handler_net.obtainMessage(-1);
					msg.sendToTarget();
				}
			}
		};
		thread.start();

	}
	public void photoAction(View view){
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 12 marks a gallery pick in onActivityResult; 11 below marks the camera.
		startActivityForResult(intent, 12);
	}
	public void cameraAction(View view){
		// No output file is given, so the camera returns a small bitmap in the intent's data
		// extra.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
    	startActivityForResult(intent, 11);
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed picks are ignored, and super.onActivityResult is reached only for
		// RESULT_OK results that pass the checks below or that carry another request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == 11 || requestCode == 12) {
				Log.d("debug","相机或相册返回");
				
				// With nine paths already listed, a tenth pick is dropped with a toast before any
				// bitmap is read.
				if (listfile.size()>=9) {
					DialogUtil.showToast(this, "每次最多上传9张图片");
					return ;
				}
				Bitmap bitmapOrigin=null;
					if (requestCode == 11) {
						Bundle bundle = data.getExtras();
						bitmapOrigin = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为Bitmap图片格式
	
					}
					else if (requestCode == 12) {
						// A read failure is only logged and leaves bitmapOrigin null, which the
						// check below reports.
						Uri uri = data.getData();
						try {
							bitmapOrigin = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {				
							e.printStackTrace();
						}
					}
					if (bitmapOrigin==null) {
						DialogUtil.showToast(this, "系统发生错误，请重试");
						return ;
					}
					
					String filePath = Common.getSDPath()+"/qingdaoPaper/post";
					// The file is named by the current time in milliseconds: a value of 12345
					// gives qingdaoPaper/post/12345.png under the SD path. The upload later
					// encodes the stored path, not this bitmap.
					fileName = filePath + "/" + (new Date()).getTime() + ".png";
					ImageUtil.saveBitmapImage(bitmapOrigin, fileName);					
					listfile.add(fileName);
					picAdapter.notifyDataSetChanged();
				
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	protected void onResume() {
		super.onResume();
		skinStyle.setBackgroundColor(conRelativeLayout,
				skinStyle.getSkinStyle());
		// Style 1 uses white header icons and title, style 0 dark ones; any other value leaves
		// them as they are but still sets the background.
		if (skinStyle.getSkinStyle() == 1) {
			ibtnBack.setImageResource(R.drawable.left_arrow_white);
			ibtnSub.setImageResource(R.drawable.ask_right);
			tvTitle.setTextColor(Color.WHITE);
		} else if (skinStyle.getSkinStyle() == 0) {
			ibtnBack.setImageResource(R.drawable.left_arrow);
			ibtnSub.setImageResource(R.drawable.duihao_huise);
			tvTitle.setTextColor(getResources().getColor(R.color.text_black));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate under the same listfile key, so pictures picked
		// before recreation are kept.
		outState.putStringArrayList("listfile", listfile);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (application!=null) {
			application.clearList();
		}
	}
	//返回
	public void backAction(View view) {
		finish();
	}
	/**
	 * flag goes to SubmitDialog unchanged, and the handler passes -1; the retry callback calls
	 * subMessage, repeating the whole upload.
	 */
	public void showSubDialog(int flag) {
		SubmitDialog.TrySubmitAgain tsa = new SubmitDialog.TrySubmitAgain() {
			@Override
			public void mesageCallBack() {
				subMessage();
			}
		};
		subDialog = new SubmitDialog(context, tsa,flag);
		subDialog.show();
	}


}
