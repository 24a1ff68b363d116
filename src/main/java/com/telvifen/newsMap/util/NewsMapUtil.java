/*
 * Fetches news-map data from a SOAP service and turns the JSON text it returns into item objects.
 * Each fetch method packs its arguments into one JSON string, sends it as the single "arg0"
 * property through Common.connect, and reads the reply's first property as JSON. It then fills the
 * caller's lists and signals the caller's Handler with message 1001 on success, or -1 when the
 * call returns null or parsing throws. Results reach the caller only through the passed-in lists
 * and that message, so the lists should be read once the message arrives. getBitmap stands apart
 * and downloads and decodes one image over HTTP.
 */
package com.telvifen.newsMap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.telvifen.qingdaopaper.util.Common;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

public class NewsMapUtil {
	
	/**
	 * Clears all three output lists first, so after a failed call they are empty or hold only the
	 * entries parsed before the error. The server's placeX carries longitude and placeY carries
	 * latitude. For example, latitude 36.07 and longitude 120.38 are sent as placeX "120.38" and
	 * placeY "36.07", and each returned point is rebuilt as LatLng(placeY, placeX).
	 */
	public static void getNewsMapItems(Context context,String userId,double latitude,double longitude,List<NewsMapItem> postList,List<NewsMapItem> sceneryList,List<NewsMapNearbyItem> nearbyList,Handler mHandler) {
		postList.clear();
		sceneryList.clear();
		nearbyList.clear();
		String[] propertyname = { "arg0" };
		List<Object> propertyList = new ArrayList<Object>(); // 参数列表
		
		JSONObject obj=new JSONObject();
		// Coordinates are concatenated with "" so the server receives them as JSON strings, not
		// numbers.
		try {
			obj.put("userId",userId);
			obj.put("placeX", longitude+"");
			obj.put("placeY", latitude+"");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String param = obj.toString();
		propertyList.add(param);
		SoapObject detail = Common.connect(Common.URL4, "getNewsMap",
				Common.NAMESPACE, propertyname, propertyList, context);
		if (detail != null) {
			try {
				String result = detail.getProperty(0).toString();
				Log.d("data", result);
				JSONObject jsonObject = new JSONObject(result);
				// getJSONArray throws if any of the three keys is missing, which sends -1 even
				// when the other arrays parsed. The key "scnenList" must match the server's
				// spelling exactly.
				JSONArray jsonWTList = jsonObject.getJSONArray("wtList");
				JSONArray jsonScenList = jsonObject.getJSONArray("scnenList");
				JSONArray jsonUserList = jsonObject.getJSONArray("userList");
				JSONObject jsonO;
				NewsMapItem item;
				NewsMapNearbyItem nearItem;
				// Posts and scenery both become NewsMapItem and are told apart only by the type
				// string passed here, "post" or "scenery".
				for (int i = 0; i < jsonWTList.length(); i++) {
					 jsonO = jsonWTList.getJSONObject(i);
						LatLng ll = new LatLng(Double.parseDouble(jsonO.getString("placeY")), Double.parseDouble(jsonO.getString("placeX")));
						item = new NewsMapItem(ll, "post");
						item.idString = jsonO.getString("id");
						postList.add(item);
				}
				for (int i = 0; i < jsonUserList.length(); i++) {
					jsonO = jsonUserList.getJSONObject(i);
					LatLng ll = new LatLng(Double.parseDouble(jsonO.getString("placeY")), Double.parseDouble(jsonO.getString("placeX")));
					nearItem = new NewsMapNearbyItem(ll);
					nearItem.userId = jsonO.getString("userId");
					// getBoolean accepts a JSON boolean or the strings "true"/"false"; anything
					// else throws and ends the whole parse.
					nearItem.isFocus = jsonO.getBoolean("isConcerned");
					nearItem.url = jsonO.getString("userImg");
					nearItem.userName = jsonO.getString("userName");
					nearbyList.add(nearItem);
				}
				for (int i = 0; i < jsonScenList.length(); i++) {
					 jsonO = jsonScenList.getJSONObject(i);
						LatLng ll = new LatLng(Double.parseDouble(jsonO.getString("placeY")), Double.parseDouble(jsonO.getString("placeX")));
						item = new NewsMapItem(ll, "scenery");
						item.idString = jsonO.getString("id");
						sceneryList.add(item);
				}
				// Sent only after all three lists are filled, so the handler never sees a
				// half-built result on success.
				mHandler.sendEmptyMessage(1001);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(-1);
			}
		}else {
			mHandler.sendEmptyMessage(-1);
		}
	}
	
	/**
	 * Returns null for any status other than 200, and also when BitmapFactory cannot decode the
	 * bytes. It does network I/O on the calling thread, which Android forbids on the main thread.
	 * The inner finally closes the stream before the outer finally disconnects.
	 */
	public static Bitmap getBitmap(String path) throws IOException {  
	    URL url = new URL(path);  
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
	    try {
	        // The 5000 ms limit applies to establishing the connection only.
	        conn.setConnectTimeout(5000);  
	        conn.setRequestMethod("GET");  
	        if (conn.getResponseCode() == 200){  
	            InputStream inputStream = conn.getInputStream();  
	            try {
	                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);  
	                return bitmap;  
	            } finally {
	                inputStream.close();
	            }
	        }  
	        return null;  
	    } finally {
	        conn.disconnect();
	    }
	}  
	
	/**
	 * Clears the list first, so each call replaces the previous page rather than appending to it.
	 * curPage and distance are sent as text along with the centre point. The reply object must
	 * hold both "microPasteList" and a "total" string.
	 */
	public static void getPostList(Context context,List<NewsMapMicroPasteItem> list,int curPage,double placeX,double placeY,double distance,Handler mHandler) {
		list.clear();
		String[] propertyname = { "arg0" };
		List<Object> propertyList = new ArrayList<Object>(); // 参数列表
		
		JSONObject obj=new JSONObject();
		try {
			obj.put("curPage",curPage+"");
			obj.put("placeX", placeX+"");
			obj.put("placeY", placeY+"");
			obj.put("distance", distance+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String param = obj.toString();
		propertyList.add(param);
		SoapObject detail = Common.connect(Common.URL4, "getAllMicroPasteList",
				Common.NAMESPACE, propertyname, propertyList, context);
		if (detail != null) {
			try {
				String result = detail.getProperty(0).toString();
				Log.d("debug", result);
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("microPasteList");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject o = jsonArray.getJSONObject(i);
					NewsMapMicroPasteItem mp = new NewsMapMicroPasteItem();
					mp.setContent(o.getString("content"));
					mp.setTitle(o.getString("title"));
					mp.setRowId(o.getString("rowId"));
					// Each post's "image" value must be a JSON array of strings; a missing key or
					// a non-array value throws and fails the whole call.
					JSONArray imageArray = o.getJSONArray("image");
					for (int j = 0; j < imageArray.length(); j++) {
						mp.getImage().add(imageArray.getString(j));
					}
					mp.setAuthor(o.getString("author"));
					mp.setReplyNum(o.getString("replyNum"));
					mp.setCreateTime(o.getString("createTime"));
					
					list.add(mp);
				}
				// The total travels as msg.obj, because obtainMessage(what, obj) is used rather
				// than setData, so the receiver must cast obj to Bundle to read it.
				Bundle bundle = new Bundle();
				bundle.putString("total", jsonObject.getString("total"));
				mHandler.obtainMessage(1001,bundle).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(-1);
			}
		}else
			mHandler.sendEmptyMessage(-1);
	}
	
	/**
	 * Unlike getPostList, this does not clear the list, so successive calls append to what the
	 * caller already holds. The server's "describe" becomes the content and "scnenName" the title.
	 */
	public static void getSceneryMarkList(Context context,List<SceneryMarkItem> list,int curPage,double placeX,double placeY,double distance,Handler mHandler) {
		String[] propertyname = { "arg0" };
		List<Object> propertyList = new ArrayList<Object>(); // 参数列表
		
		JSONObject obj=new JSONObject();
		try {
			obj.put("curPage",curPage+"");
			obj.put("placeX", placeX+"");
			obj.put("placeY", placeY+"");
			obj.put("distance", distance+"");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String param = obj.toString();
		propertyList.add(param);
		SoapObject detail = Common.connect(Common.URL4, "scnenLandMarkList",
				Common.NAMESPACE, propertyname, propertyList, context);
		if (detail != null) {
			try {
				String result = detail.getProperty(0).toString();
				Log.d("data", result);
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("scnenList");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject o = jsonArray.getJSONObject(i);
					SceneryMarkItem smi = new SceneryMarkItem();
					smi.setContent(o.getString("describe"));
					smi.setTitle(o.getString("scnenName"));
					smi.setRowId(o.getString("rowId"));
					smi.setImage(o.getString("image"));
					// Double.valueOf throws NumberFormatException on non-numeric coordinates, and
					// the broad catch turns that into message -1 with the list partly filled.
					smi.setPlaceX(Double.valueOf(o.getString("placeX")));
					smi.setPlaceY(Double.valueOf(o.getString("placeY")));
					list.add(smi);
				}
				Bundle bundle = new Bundle();
				bundle.putString("total", jsonObject.getString("total"));
				mHandler.obtainMessage(1001,bundle).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(-1);
			}
		}else {
			mHandler.sendEmptyMessage(-1);
		}
	}

	/**
	 * Queries the region bounded by two points, (placeX, placeY) and (placeX2, placeY2), rather
	 * than a centre and a distance. The reply is a bare JSON array, so there is no total and
	 * success is a plain 1001 message. The list is appended to, not cleared.
	 */
	public static void getAreaPostList(Context context, List<NewsMapMicroPasteItem> list,int curPage,double placeX, double placeY,double placeX2,double placeY2,Handler mHandler) {
		String[] propertyname = { "arg0" };
		List<Object> propertyList = new ArrayList<Object>(); // 参数列表
		
		JSONObject obj=new JSONObject();
		try {
			obj.put("curPage",curPage+	"");
			obj.put("placeX", placeX+"");
			obj.put("placeY", placeY+"");
			obj.put("placeX2", placeX2+"");
			obj.put("placeY2", placeY2+"");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String param = obj.toString();
		propertyList.add(param);
		SoapObject detail = Common.connect(Common.URL4, "getMicroPaste",
				Common.NAMESPACE, propertyname, propertyList, context);
		if (detail != null) {
			try {
				String result = detail.getProperty(0).toString();
				Log.d("data", result);
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject o = jsonArray.getJSONObject(i);
					NewsMapMicroPasteItem mp = new NewsMapMicroPasteItem();
					mp.setContent(o.getString("content"));
					mp.setTitle(o.getString("title"));
					mp.setRowId(o.getString("rowId"));
					JSONArray imageArray = o.getJSONArray("image");
					for (int j = 0; j < imageArray.length(); j++) {
						mp.getImage().add(imageArray.getString(j));
					}
					// This endpoint names the fields "userName" and "pubTime", where getPostList
					// reads "author" and "createTime"; both map to the same setters.
					mp.setAuthor(o.getString("userName"));
					mp.setReplyNum(o.getString("replyNum"));
					mp.setCreateTime(o.getString("pubTime"));
					list.add(mp);
				}
				mHandler.sendEmptyMessage(1001);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(-1);
			}
		}else {
			mHandler.sendEmptyMessage(-1);
		}
	}

	/**
	 * Uses the same two-point query as getAreaPostList, but for scenery marks: the reply is a bare
	 * array, the list is appended to without clearing, and the success message carries no total.
	 */
	public static void getAreaSceneryMarkList(Context context,List<SceneryMarkItem> list,int curPage,double placeX,double placeY,double placeX2,double placeY2,Handler mHandler) {
		String[] propertyname = { "arg0" };
		List<Object> propertyList = new ArrayList<Object>(); // 参数列表
		
		JSONObject obj=new JSONObject();
		try {
			obj.put("curPage",curPage+"");
			obj.put("placeX", placeX+"");
			obj.put("placeY", placeY+"");
			obj.put("placeX2", placeX2+"");
			obj.put("placeY2", placeY2+"");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String param = obj.toString();
		propertyList.add(param);
		SoapObject detail = Common.connect(Common.URL4, "getScnenLandMark",
				Common.NAMESPACE, propertyname, propertyList, context);
		if (detail != null) {
			try {
				String result = detail.getProperty(0).toString();
				Log.d("data", result);
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject o = jsonArray.getJSONObject(i);
					SceneryMarkItem smi = new SceneryMarkItem();
					smi.setContent(o.getString("describe"));
					smi.setTitle(o.getString("scnenName"));
					smi.setRowId(o.getString("rowId"));
					smi.setImage(o.getString("image"));
					smi.setPlaceX(Double.valueOf(o.getString("placeX")));
					smi.setPlaceY(Double.valueOf(o.getString("placeY")));
					list.add(smi);
				}
				mHandler.sendEmptyMessage(1001);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(-1);
			}
		}else {
			mHandler.sendEmptyMessage(-1);
		}
	}

}
