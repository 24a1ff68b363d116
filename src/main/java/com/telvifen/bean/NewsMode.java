/*
 * Lazily creates one shared NewsMode whose channel list is parsed from a built-in JSON array of
 * code and name pairs. Parallel arrays of codes and names are then filled from that list, so index
 * i of each array matches the i-th ChannelItem.
 */
package com.telvifen.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsMode {
	
	
	private static NewsMode newsmode=null;
	//频道名称
	String[] modeName;
	//频道ID
	String[] modeCode ;
	 
	List<ChannelItem> modeList = new ArrayList<ChannelItem>();
	
	
	private NewsMode(){
		String result="[{\"code\":\"A0101\",\"name\":\"要闻\"},{\"code\":\"A0107\",\"name\":\"政情\"},{\"code\":\"A0103\",\"name\":\"档案\"},{\"code\":\"A0105\",\"name\":\"创客\"},{\"code\":\"A0104\",\"name\":\"两会\"},{\"code\":\"A0102\",\"name\":\"调查\"},{\"code\":\"A0111\",\"name\":\"公益\"}]";
		// If parsing fails midway, the items read so far are kept and the arrays below are sized
		// to them.
		modeList.clear();
		// 解析内置的频道列表
		try {
			JSONArray jsonArray = new JSONArray(result);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				ChannelItem item = new ChannelItem(json.getString("code"),
						json.getString("name"), i, 1);
				modeList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		modeCode = new String[modeList.size()];
		modeName = new String[modeList.size()];
		for (int i = 0; i < modeList.size(); i++) {
			modeCode[i] = modeList.get(i).getId();
			modeName[i] = modeList.get(i).getName();
		}
	}
	/**
	 * The context argument is not read; the first call builds the instance and later calls return
	 * that same one.
	 */
	public static NewsMode getNewsMode(Context context){
		if(newsmode==null){
			newsmode = new NewsMode();
		}
		return newsmode;
	}
	public String[] getModeName() {
		return modeName;
	}
	/**
	 * Replacing an array leaves modeList unchanged, so the two can stop matching.
	 */
	public void setModeName(String[] modeName) {
		this.modeName = modeName;
	}
	public String[] getModeCode() {
		return modeCode;
	}
	public void setModeCode(String[] modeCode) {
		this.modeCode = modeCode;
	}
	public List<ChannelItem> getModeList() {
		return modeList;
	}
	
}
