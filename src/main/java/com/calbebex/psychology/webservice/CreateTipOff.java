/*
 * Builds a tip-off report from the name, phone, content and user id, plus either a video URL or a
 * list of bitmaps, and turns the reply into a handler signal. The setters must be called before
 * the request is built. getInputParam sends the video under "vedios" when one is set; otherwise it
 * encodes each picture as Base64 into a JSON array under "pictures". analysisOutput sends message
 * 100 when the reply's "result" is "0" and -1 for any other value.
 */
package com.calbebex.psychology.webservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.telvifen.qingdaopaper.util.Common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dt>CreateTipOff</dt>
 * <dd>Description: 创建举报 </dd>
 */
public class CreateTipOff extends WebServiceInterface {
	/**
	 * 用户Id
	 */
	private String userId = "";
	/**
	 * 名称
	 */
	private String name = "";
	/**
	 * 反馈
	 */
	private String content = "";
	/**
	 * 电话号码
	 */
	private String phoneString = "";
	/**
	 * 视频分享的url
	 */
	private String videoUrl = "";
	/**
	 * 图片列表
	 */
	private List<Bitmap> pictureList;

	public CreateTipOff(Context context) {
		super(context);
	}

	/**
	 * 生成图片Base64字符串的json数组
	 * @return
	 */
	private JSONArray getPictureArray() {
		// Each bitmap becomes one string entry, in list order. pictureList must be set by then,
		// and an empty list yields an empty array.
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < pictureList.size(); i++) {
			String picString = Common.bitMapToBase64(pictureList.get(i));
			jsonArray.put(picString);
		}
		return jsonArray;

	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("name", name);
		jsonObject.put("phone", phoneString);
		jsonObject.put("content", content);
		// Video and pictures exclude each other. An empty videoUrl, which is the default, selects
		// pictures; any other value sends only the video URL and leaves the bitmaps unencoded.
		if ("".equals(videoUrl)) {
			if (!getPictureArray().equals("")) {
				jsonObject.put("pictures", getPictureArray());
			}
		} else {
			jsonObject.put("vedios", videoUrl);
		}

		jsonObject.put("userId", userId);

		return jsonObject;
	}

	@Override
	protected void analysisOutput(String result, Handler handler)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// getString throws JSONException when "result" is missing, so neither message is sent for
		// such a reply.
		String state = jsonObject.getString("result");

		if ("0".equals(state)) {
			handler.sendEmptyMessage(100);
		} else {
			handler.sendEmptyMessage(-1);
		}
		Log.i("print",result);
	}

	@Override
	protected String getMethodName() {
		return "createTipOff";
	}

	@Override
	protected String getURL() {
		return Common.URL;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhoneString() {
		return phoneString;
	}

	public void setPhoneString(String phoneString) {
		this.phoneString = phoneString;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public List<Bitmap> getPictureList() {
		return pictureList;
	}

	public void setPictureList(List<Bitmap> pictureList) {
		this.pictureList = pictureList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
