package com.telvifen.qingdaopaper.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.myksoap2.SoapEnvelope;
import org.myksoap2.serialization.SoapObject;
import org.myksoap2.serialization.SoapSerializationEnvelope;
import org.myksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 公共常量与工具方法
 */
public class Common {
	public static final String URL = "http://203.0.113.10:8080/app/webservice/MainWebService?wsdl";
	public static final String URL2 = "http://client.example/app/webservice/PsychologicalWebService?wsdl";
	public static final String URL3 = "http://client.example/app/webservice/HelpCenterWebService?wsdl";
	public static final String URL4 = "http://client.example/app/webservice/FeedBackWebService?wsdl";
	// 收藏服务（createCollection 由 FeedBackWebService 提供）
	public static final String URL5 = "http://client.example/app/webservice/FeedBackWebService?wsdl";
	public static final String NAMESPACE = "http://service.ws.prm.com/";

	/**
	 * 系统属性 server（如 127.0.0.1:8080）存在时，用 http://server 替换地址的协议、主机和端口
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("server");
		if (server == null) {
			return url;
		}
		return url.replaceFirst("^\\w+://[^/]*", "http://" + server);
	}

	/**
	 * 传参数连接webservice，失败返回null
	 */
	public static SoapObject connect(String url, String methodName,
			String namespace, String[] propertyNameArray,
			List<Object> propertyList, Context context) {
		SoapObject rpc = new SoapObject(namespace, methodName);
		for (int i = 0; i < propertyNameArray.length; i++) {
			rpc.addProperty(propertyNameArray[i], propertyList.get(i));
		}
		Log.d("webservice", rpc.toString());

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.bodyOut = rpc;
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE ht = new HttpTransportSE(serverUrl(url), 5000);
		ht.debug = true;
		try {
			ht.call(namespace + methodName, envelope);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return envelope.bodyIn instanceof SoapObject ? (SoapObject) envelope.bodyIn : null;
	}

	/** SD卡根目录 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().toString();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** rowId 非空即为已登录 */
	public static boolean getLoginState(String rowId) {
		return rowId != null && !"".equals(rowId);
	}

	/** [0] 屏幕宽度，[1] 屏幕高度 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** 按子项高度设置ListView高度（ScrollView中使用） */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static String getNowDateString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** null 或 "null" 返回 "" */
	public static String isNull(String str) {
		if (str == null || "null".equals(str)) {
			return "";
		}
		return str;
	}

	/** 测量View，返回 {宽, 高} */
	public static int[] getViewSize(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
	}

	/** 距今时间描述，如"5分钟前" */
	public static String getTimeDescriptionFromNow(String date) {
		Date d;
		try {
			d = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(date.replace('-', '/'));
		} catch (ParseException e) {
			return date;
		}
		long minutes = (System.currentTimeMillis() - d.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	/** 设备标识（未登录时用作用户id） */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/** 下载图片 */
	public static Bitmap getBitmap(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
		conn.setConnectTimeout(5000);
		InputStream in = conn.getInputStream();
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		conn.disconnect();
		return bitmap;
	}

	public static boolean isPhoneNumber(String phone) {
		return phone.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isEmail(String email) {
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** 文件内容转Base64，读取失败返回"" */
	public static String filePathToBase64(String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 音频等文件转Base64 */
	public static String file2Base64(String path) {
		return filePathToBase64(path);
	}

	public static String bitMapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** 复制到剪贴板 */
	public static void copyCommment(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("comment", text));
	}

	/** 时间字符串只保留日期，如 "2015-03-08 10:00:00" 得 "2015-03-08" */
	public static String getFormatTimeString(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return sdf.format(sdf.parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	/** 当前应用的包信息，失败返回null */
	public static PackageInfo getAppInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
