package com.telvifen.qingdaopaper.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

import android.content.Context;
import android.os.Handler;

/**
 * 关注 / 取消关注（在子线程中调用）
 */
public class ConcernUtil {

	/** 关注成功发送 1001，失败发送 -1 */
	public static void addConcern(Context context, String userId,
			String concernId, Handler handler) {
		handler.sendEmptyMessage(call(context, "addConcern", userId, concernId) ? 1001 : -1);
	}

	/** 取消关注成功发送 2001，失败发送 -1 */
	public static void delConcern(Context context, String userId,
			String concernId, Handler handler) {
		handler.sendEmptyMessage(call(context, "deleteConcern", userId, concernId) ? 2001 : -1);
	}

	/** 请求 {userId, concernId}，返回 result 为 "0" 即成功 */
	private static boolean call(Context context, String methodName,
			String userId, String concernId) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("userId", userId);
			obj.put("concernId", concernId);
			String[] propertyName = { "arg0" };
			List<Object> propertyList = new ArrayList<Object>();
			propertyList.add(obj.toString());
			SoapObject detail = Common.connect(Common.URL4, methodName,
					Common.NAMESPACE, propertyName, propertyList, context);
			return detail != null
					&& "0".equals(new JSONObject(detail.getProperty(0).toString()).getString("result"));
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
}
