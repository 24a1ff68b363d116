/*
 * Shows the replies under a consultation and lets the user toggle a like on a reply through a SOAP
 * call. getView binds each row and gives its like button a ButtonClickListener that holds that
 * reply's replyId. A click reads the goodState preference and calls getCommentList with the
 * opposite state. getCommentList saves that state, shows a progress dialog and sends the request
 * on a background thread. The handler then dismisses the dialog and shows a toast chosen from the
 * saved state. The like state is a single preference key, not one per reply.
 */
package com.telvifen.psychology;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.qingdaopaper.util.AsyncCircleImageVIew;
import com.telvifen.qingdaopaper.util.Common;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

public class PsyConsultCommentAdapter extends BaseAdapter {

	/**
	 * Row values are Objects. getView converts each one with toString, so every key it reads must
	 * be present.
	 */
	private List<Map<String, Object>> list;
	private Context context;
	/**
	 * The "userinfo" preferences, read in the constructor for the current user's id, name and
	 * image.
	 */
	private SharedPreferences share;
	/**
	 * Holds goodState: "1" after a like was requested, "-1" after an unlike was requested or when
	 * nothing is stored.
	 */
	private SharedPreferences shareGood;
	private ProgressDialog dialog;
	private String userId;
	private String userName ;
	private String userImage;
	
	public PsyConsultCommentAdapter(Context context ,List<Map<String, Object>> list,SharedPreferences share,String userId,String userName,String userImage) {
		this.context = context;
		this.list = list;
		// The share argument becomes the like-state store. The share field itself is opened from
		// "userinfo" on the next line.
		this.shareGood = share;
		this.share = this.context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		this.userId = this.share.getString("rowId", "");
		this.userName = this.share.getString("loginUseranme", "");
		this.userImage = this.share.getString("userImage", "");
	}
	
	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_layout, null);
			holder.userIcon = (AsyncCircleImageVIew) convertView
					.findViewById(R.id.commentTopUserIcon);
			holder.tvUser = (TextView) convertView.findViewById(R.id.tv_TopName);
			holder.tvLocation = (TextView) convertView
					.findViewById(R.id.tv_location);
			holder.tvGoodNum = (TextView) convertView
					.findViewById(R.id.tv_comment_num);
			holder.tvComment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.imgBtn = (ImageButton) convertView
					.findViewById(R.id.img_zan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvLocation.setText(list.get(position).get("address").toString());

		holder.tvGoodNum.setText(list.get(position).get("good").toString());

		// When the reply's netFriendId matches the logged-in user's rowId, the name and image
		// stored on the device are shown instead of the row's values.
		if (userId.equals(list.get(position).get("netFriendId"))) {
			holder.tvUser.setText(userName);
			holder.userIcon.asyncLoadBitmapFromUrl(userImage,  null);
		} else {
			holder.userIcon.asyncLoadBitmapFromUrl(list.get(position).get("netFriendImage").toString(),  null);
			holder.tvUser.setText(list.get(position).get("netFriendName")
					.toString());
		}
		holder.tvComment
				.setText(list.get(position).get("replyContent").toString());
		holder.tvDate.setText(list.get(position).get("replyDate").toString());

		// Set on every bind, so a recycled row's button targets the reply it now shows.
		holder.imgBtn.setOnClickListener(new ButtonClickListener(list.get(
				position).get("replyId").toString()));

		return convertView;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before any message is handled, so both success and failure close the progress
			// dialog.
			if (dialog != null) {
				dialog.dismiss();
			}
			switch(msg.what){
			case 100:
				// arg1 holds the server's result code, where 0 means success. The toast wording
				// follows the state getCommentList saved before the request: "-1" for an unlike
				// and "1" for a like.
				if(msg.arg1==0){
					Log.e("点赞的状态", shareGood.getString("goodState", "-1"));
					if(shareGood.getString("goodState", "-1").equals("-1")){
						Toast.makeText(context, "取消赞成功", Toast.LENGTH_SHORT).show();
					}else if(shareGood.getString("goodState", "-1").equals("1")){
						Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();

					}
				}else{
					Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
				}
				break;
			
			case -1:
				Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public void getCommentList(final String rowId, final String shareGood) {
		// Saved with commit before the request is sent, so the handler and the next click both see
		// the newly requested state.
		this.shareGood.edit().putString("goodState", shareGood).commit();
		// ProgressDialog.show must run on the UI thread. This method is called from the click
		// listener, which runs there.
		dialog = ProgressDialog.show(this.context, "请稍候", "正在加载数据...");
		new Thread() {
			public void run() {
				super.run();
				String methodName = "createPsychologicalGood";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					obj.put("rowId", rowId);
					// goodNum carries the requested state: "1" to like and "-1" to unlike.
					obj.put("goodNum", shareGood);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				SoapObject detail = Common.connect(Common.URL2, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						context);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.e("点赞result", result);
					try {
						JSONObject json = new JSONObject(result);
						//{"result":"0"}// 0成功，1失败
						
						Message msg = handler.obtainMessage(100);
						// Turns the server's result code into arg1 for the case-100 branch.
						msg.arg1 = Integer.parseInt(json.get("result").toString());
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage(-1);
						msg.sendToTarget();
					}
				} else {
					// A null SOAP result reports failure through the -1 case.
					Message msg = handler.obtainMessage(-1);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	//点赞的监听
	public class ButtonClickListener implements View.OnClickListener {
		/**
		 * The replyId of the row this listener was bound to, sent to the server as rowId.
		 */
		private String rowId;

		public ButtonClickListener(String rowId) {
			this.rowId = rowId;
		}

		@Override
		public void onClick(View v) {
			
			String stateGood = shareGood.getString("goodState", "-1");
			Log.e("开始的stateGood", stateGood);
			// Toggle rule: a stored "-1", or no stored value, requests a like. A stored "1"
			// requests an unlike, and any other stored value makes the click do nothing.
			if(stateGood.equals("-1")){
				getCommentList(rowId, "1");
			}else if(stateGood.equals("1")){
				getCommentList(rowId, "-1");
			}
			
		}
	};

	class ViewHolder {
		AsyncCircleImageVIew userIcon;
		TextView tvLocation;
		TextView tvUser;
		TextView tvComment;
		TextView tvGoodNum;
		TextView tvDate;
		ImageButton imgBtn;
	}
}
