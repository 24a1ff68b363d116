/*
 * Shows a bottom-anchored dialog that downloads news articles for offline reading into the local
 * offineDL table. On creation it finds the newest stored pubtime. It then asks the web service, on
 * a background thread, how many articles are newer, and the count reaches the main thread through
 * handler. Pressing the button fetches the article list on another thread. saveDataToLocal then
 * inserts each row and requests its detail through the shared GetNewsDetailForOfflineWSI, whose
 * results and the progress arrive at downloadHandler. lastDate, dataList and downLoadCount are
 * shared between these threads and the handlers, and the button's label doubles as the dialog's
 * state.
 */
package com.telvifen.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.usercenter.util.MyDownloadDBHelper;
import com.calbebex.HZDailyqd.R;
import com.calbebex.psychology.webservice.GetNewsDetailForOfflineWSI;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.SoapEnvelope;
import org.myksoap2.serialization.SoapObject;
import org.myksoap2.serialization.SoapSerializationEnvelope;
import org.myksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class OfflineDownloadDialog extends Dialog {

	/**
	 * Service endpoint for both the count call and the list call; the list call passes it through
	 * Common.serverUrl before connecting.
	 */
	private static final String URL = "http://client.news.example/news/webservice/NewsWebService";
	private Context context;
	Button cancelButton;

	TextView tvStatus;

	TextView tvHeadStatus, tvCount;
	ProgressBar progressBar;
	TextView progressTextView;
	private ListView listView;
	private SimpleAdapter adapter;
	private MyDownloadDBHelper dbHelper;

	/**
	 * Receives refreshPagesUI on dismiss; it stays null with the one-argument constructor, and
	 * dismiss then skips the callback.
	 */
	private DownloadcbListener listener;
	/**
	 * Newest stored pubtime in yyyy/MM/dd HH:mm:ss.SSS form, or empty when the table is empty or a
	 * date fails to parse; it is sent as lastedDate in both service calls.
	 */
	private String lastDate = "";
	/**
	 * Written by the count thread before it sends message 100, so the handler reads the server's
	 * total.
	 */
	private int downLoadCount = 0;
	/**
	 * True only when Wi-Fi was disabled at creation and the setting allows it (default true); a
	 * download then asks for confirmation first.
	 */
	private boolean wifiDownload = false;
	/**
	 * Set when a list fetch starts so repeated presses do not start parallel fetches; it is
	 * cleared only on the failure paths, so after a successful list a further call returns at
	 * once.
	 */
	private volatile boolean downloading = false;
	/**
	 * Article maps filled by the list thread and read by the save thread and setProgress; its size
	 * is the progress denominator.
	 */
	private List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	ImageView wifiImageView;

	public OfflineDownloadDialog(Context context) {
		super(context);
		this.context = context;
	}

	public OfflineDownloadDialog(Context context, int theme,
			DownloadcbListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 通过传递参数方式，设置进度条 progress为下载完成的条数
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		// Turns a count of finished articles into a percent with integer division, e.g. 3 of 8
		// gives 300/8 = 37 and the label 3/8; reaching the full count is set to exactly 100. An
		// empty list resets the bar and label, so nothing divides by zero.
		int count = dataList.size();
		if (count == 0) {
			progressBar.setProgress(0);
			progressTextView.setText("");
		} else {
			int currentPercent = 100;
			if (progress != count) {

				currentPercent = progress * 100 / count;
			}
			progressBar.setProgress(currentPercent);
			progressTextView.setText(progress + "/" + dataList.size());
		}

	}

	/**
	 * Gravity is set before super.show and the width after it, which stretches the dialog to the
	 * full display width; the cast needs an Activity context.
	 */
	@Override
	public void show() {
		getWindow().setGravity(Gravity.BOTTOM);
		super.show();
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = d.getWidth();
		getWindow().setAttributes(p);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the views must exist before the listener and handlers touch them, and
		// lastDate must be read before getDownloadCount starts, because its thread sends that
		// value.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offine_download_dialog);

		// An empty rowId means no signed-in user, which also decides the login flag passed to the
		// service.
		SharedPreferences pre = context.getSharedPreferences(
				"userinfo", Context.MODE_PRIVATE);
		String userId = pre.getString("rowId", "");

		getNewsDetailForOfflineWSI = new GetNewsDetailForOfflineWSI(context);
		getNewsDetailForOfflineWSI.setUserId(userId);
		// 是否登录，0：未登录，1已登录
		String isLogin = "".equals(userId) ? "0" : "1";
		getNewsDetailForOfflineWSI.setIsLogin(isLogin);

		dbHelper = MyDownloadDBHelper.getInstance(context);

		initView();
		initListener();
		lastDate = getLastDateFromLocal();

		getDownloadCount();
		// Only the disabled and enabled states change anything; in any other Wi-Fi state the icon
		// stays as laid out and wifiDownload stays false.
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiMgr != null) {

			switch (wifiMgr.getWifiState()) {
			case WifiManager.WIFI_STATE_DISABLED:
				wifiImageView.setImageResource(R.drawable.wifi_bt_off);
				SharedPreferences sp = context.getSharedPreferences("setting",
						Context.MODE_PRIVATE);
				wifiDownload = sp.getBoolean("wifiDownload", true);
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				wifiImageView.setImageResource(R.drawable.wifi_bt);
				break;
			}
		}

	}

	@Override
	public void dismiss() {
		// Closes the helper before notifying the listener, so the host can reload its pages from
		// the newly filled table.
		if (dbHelper != null)
			dbHelper.close();
		if (listener != null) {

			listener.refreshPagesUI();
		}
		super.dismiss();
	}

	private void initView() {
		tvHeadStatus = (TextView) findViewById(R.id.od_tv_headstatus);
		tvCount = (TextView) findViewById(R.id.od_dialog_dlCount);
		progressBar = (ProgressBar) findViewById(R.id.od_dialog_progressBar);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressTextView = (TextView) findViewById(R.id.od_dialog_tv_progress);
		progressTextView.setText("");
		cancelButton = (Button) findViewById(R.id.od_dialog_btn_later);
		// The button starts disabled with the start label and is enabled only when the count reply
		// arrives in handler.
		cancelButton.setText("开始下载");
		cancelButton.setEnabled(false);

		listView = (ListView) findViewById(R.id.od_lv);
		tvStatus = (TextView) findViewById(R.id.od_dialog_tv_channel);
		tvStatus.setText("");
		wifiImageView = (ImageView) findViewById(R.id.odd_iv_wifi);

	}

	private void initListener() {

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The label acts as state: only the start label begins a download, and any other
				// label, such as later or finished, closes the dialog.
				if (cancelButton.getText().toString().equals("开始下载")) {
					if (wifiDownload) {
						new AlertDialog.Builder(context)
								.setTitle("当前设置为仅在WiFi环境下下载，仍然要下载吗？")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												tvStatus.setText("正在建立下载链接...");
												getDownloadList();
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).show();
					} else {

						tvStatus.setText("正在建立下载链接...");
						getDownloadList();
					}
				} else {
					dismiss();
				}
			}
		});

	}

	/**
	 * 插入数据
	 * 
	 * @param db
	 */
	private void insertData(SQLiteDatabase db, HashMap<String, Object> dataMap) {

		/* 插入数据 */
		Log.d("debug", "添加新闻:" + dataMap.get("subtitle").toString());
		// Writes the list fields of one article; updateData fills content, title, sourcename and
		// cabstract later for the same articleid. All five keys must be present, because each
		// value is converted with toString.
		db.execSQL(
				"insert into offineDL(articleid,attr,subtitle,briefabstract,pubtime) values(?, ?, ?, ?, ?)",
				new String[] { dataMap.get("articleid").toString(),
						dataMap.get("attr").toString(),
						dataMap.get("subtitle").toString(),
						dataMap.get("briefabstract").toString(),
						dataMap.get("pubtime").toString() });

	}

	private void updateData(SQLiteDatabase db, Map<String, String> dataMap,
			String articleid) {

		/* 更新数据 */
		Log.d("debug", "更新新闻");
		// Fills the detail columns of the row inserted earlier; if no row has that articleid,
		// nothing changes.
		db.execSQL(
				"UPDATE offineDL SET content = ?, title = ?, sourcename = ?, cabstract = ? WHERE articleid = ?",
				new String[] { dataMap.get("content"), dataMap.get("title"),
						dataMap.get("sourcename"), dataMap.get("cabstract"),
						articleid });

	}

	GetNewsDetailForOfflineWSI getNewsDetailForOfflineWSI;

	/**
	 * Receives the save thread's messages on the main thread: 100 carries the article id in obj
	 * and writes the detail held in the WSI's data map, 101 carries the finished count in arg1,
	 * and 102 marks the end.
	 */
	Handler downloadHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			if (msg.what == 100) {// 更新数据

				Log.d("debug",
						"更新数据:"
								+ getNewsDetailForOfflineWSI.getDataMap().get(
										"title"));
				updateData(dbHelper.getReadableDatabase(),
						getNewsDetailForOfflineWSI.getDataMap(), msg.obj
								.toString());

			} else if (msg.what == 101) {// 更新进度条
				tvStatus.setText("正在下载...");
				cancelButton.setText("稍后再下");
				setProgress(msg.arg1);

			} else if (msg.what == 102) {// 保存数据完成
				tvStatus.setText("离线下载完成");
				cancelButton.setText("下载完成");
				// Passes the full list size, which setProgress turns into exactly 100 percent.
				setProgress(dataList.size());

			}
		};

	};

	/**
	 * 保存获得的信息到sqlite
	 */
	private void saveDataToLocal() {
		Log.d("debug", "开始添加新闻" + dataList.size());
		// Runs the inserts and detail requests off the main thread, one article at a time; each
		// step inserts the row first, so the later update has a row to change.
		new Thread() {
			@Override
			public void run() {

				for (int i = 0; i < dataList.size(); i++) {

					// 保存新闻
					insertData(dbHelper.getReadableDatabase(), dataList.get(i));

					getNewsDetailForOfflineWSI.setNewId(dataList.get(i)
							.get("articleid").toString());
					// The same WSI instance serves every article, and its news id is reset before
					// each connect.
					getNewsDetailForOfflineWSI.doConnect(downloadHandler);
					// arg1 is the one-based count of processed articles, e.g. 1 after the first.
					Message msg = downloadHandler.obtainMessage(101, i + 1, 0);
					msg.sendToTarget();
				}
				try {
					// Waits half a second after the loop before sending 102, which sets the bar to
					// full and the button to the finished label.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				downloadHandler.sendEmptyMessage(102);
			}

		}.start();
	}

	@SuppressLint("SimpleDateFormat")
	private String getLastDateFromLocal() {
		String sql = "SELECT * FROM offineDL";
		// Scans every stored row and keeps the latest pubtime; each value must match the pattern
		// below.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
		try {
			// Baseline date; findFlag records whether any row replaced it, so an empty table
			// yields an empty string rather than this baseline.
			Date lastDate = sdf.parse("1900/01/01 00:00:00.000");
			boolean findFlag = false;
			while (cursor.moveToNext()) {
				Date d = sdf.parse(cursor.getString(cursor
						.getColumnIndex("pubtime")));

				if (d.after(lastDate)) {
					findFlag = true;
					lastDate = d;
				}
			}
			return findFlag ? sdf.format(lastDate) : "";
		} catch (ParseException e) {
			// One unparsable pubtime stops the scan and falls through to return an empty string,
			// while finally still closes the cursor.
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return "";
	}

	/**
	 * 网络连接，从后台获取离线下载总新闻条数
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Main-thread replies: 100 shows the count, 102 means the list is ready and starts
			// saving, and -1 shows a network-error toast.
			switch (msg.what) {
			case 100:
				// With a positive total the button keeps the start label; with zero it is
				// relabelled, so a press just closes the dialog.
				if (downLoadCount > 0) {
					tvCount.setText(downLoadCount + "");
					tvCount.setVisibility(View.VISIBLE);
					cancelButton.setEnabled(true);
					tvHeadStatus.setText("个新闻等待下载");
					progressTextView.setText("0/" + downLoadCount);
				} else {
					// 没有离线新闻
					tvHeadStatus.setText("没有离线新闻");
					tvStatus.setVisibility(View.GONE);
					cancelButton.setEnabled(true);
					cancelButton.setText("稍后再下");

				}
				break;
			case 102:
				saveDataToLocal();
				break;
			case -1:
				Toast.makeText(context, "网络错误，请检查网络连接", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};

	/**
	 * 获取需要下载的离线新闻条数
	 */
	private void getDownloadCount() {
		// Counts the articles newer than lastDate on a background thread and ends by sending
		// either 100 with downLoadCount set or -1.
		new Thread() {
			@Override
			public void run() {
				String methodName = "getDownLoadNewsListCount";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				JSONObject obj = new JSONObject();

				try {
					obj.put("lastedDate", lastDate);
				} catch (JSONException e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
				propertyList.add(obj.toString());

				SoapObject detail = Common.connect(URL, methodName,
						Common.NAMESPACE, propertyname, propertyList, context);
				if (detail != null) {
					Log.d("DailyQD", detail.toString());
					try {
						JSONObject jsonObject = new JSONObject(detail
								.getProperty(0).toString());
						// Takes the total field from the JSON string in the reply's first
						// property.
						downLoadCount = jsonObject.getInt("total");
						handler.sendEmptyMessage(100);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-1);
					}
				} else {
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();

	}

	/**
	 * 获取离线新闻列表
	 */
	private void getDownloadList() {
		if (downloading) {
			return;
		}
		downloading = true;
		// Clears the results of an earlier run before the thread refills the list.
		dataList.clear();
		new Thread() {

			@SuppressLint("DefaultLocale")
			@Override
			public void run() {
				String methodName = "downLoadNewsList";
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				JSONObject obj = new JSONObject();
				try {
					obj.put("lastedDate", lastDate);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				propertyList.add(obj.toString());
				SoapObject rpc = new SoapObject(Common.NAMESPACE, methodName);
				System.out.println(propertyname.length);
				for (int i = 0; i < propertyname.length; i++) {
					rpc.addProperty(propertyname[i], propertyList.get(i));
				}
				System.out.println(rpc);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = false;
				envelope.bodyOut = rpc;
				envelope.setOutputSoapObject(rpc);
				// Builds the SOAP 1.1 call directly rather than through Common.connect, with a
				// 5000 ms transport timeout.
				HttpTransportSE ht = new HttpTransportSE(Common.serverUrl(URL), 5000);
				ht.debug = true;
				try {
					// Network and parse errors are only logged here; they leave no SoapObject in
					// bodyIn, so the check below turns them into -1.
					ht.call(Common.NAMESPACE + methodName, envelope);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				SoapObject detail = envelope.bodyIn instanceof SoapObject
						? (SoapObject) envelope.bodyIn : null;
				if (detail != null) {
					Log.d("DailyQD", detail.toString());
					try {
						JSONObject jsonO = new JSONObject(detail
								.getProperty(0).toString());

						JSONArray jsonArray = jsonO
								.getJSONArray("manuscriptList");

						// Each element must carry all nine fields, because getString throws on a
						// missing one and sends the whole reply to the error path; piclinks,
						// free2, comment and topicId stay in the map but are not inserted.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("subtitle", jsonObject.getString("subtitle"));
							map.put("briefabstract",
									jsonObject.getString("briefabstract"));
							map.put("pubtime", jsonObject.getString("pubtime"));
							map.put("attr", jsonObject.getString("attr"));
							map.put("piclinks", jsonObject.getString("piclinks"));
							map.put("free2", jsonObject.getString("free2"));
							map.put("articleid",
									jsonObject.getString("articleid"));
							map.put("comment", jsonObject.getString("comment"));
							map.put("topicId", jsonObject.getString("topicId"));
							Log.d("debug", "添加新闻到list:"+jsonObject.getString("subtitle"));
							dataList.add(map);
						}

						// Message 102 makes handler start saveDataToLocal; an empty manuscriptList
						// still reaches it and completes with nothing saved.
						handler.sendEmptyMessage(102);

					} catch (JSONException e) {
						e.printStackTrace();
						downloading = false;
						handler.sendEmptyMessage(-1);
					}

				} else {
					downloading = false;
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	/**
	 * Callback the host implements to reload its pages after the dialog closes.
	 */
	public interface DownloadcbListener {
		public void refreshPagesUI();
	}
}
