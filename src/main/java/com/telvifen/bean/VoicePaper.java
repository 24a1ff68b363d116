/*
 * Serializable holder for one voice-paper type with three lists of MessageItem. Getters return a
 * fresh ArrayList copy, so callers can't add or remove entries in the stored lists, though the
 * items themselves are shared.
 */
package com.telvifen.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoicePaper implements Serializable{
	private static final long serialVersionUID = 1L;
	private String typeId;
	private String typeName;
	private String state;
	private List<MessageItem> playLastList = new ArrayList<MessageItem>();// 播放
	private List<MessageItem> alllistenList = new ArrayList<MessageItem>();// 全部听
	private List<MessageItem> threeMinutesList = new ArrayList<MessageItem>();// 3分钟听

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String type) {
		this.typeId = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public List<MessageItem> getPlayLastList() {
		List<MessageItem> list = new ArrayList<MessageItem>();
		list.addAll(this.playLastList);
		return list;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show up in this object;
	 * setAlllistenList does the same.
	 */
	public void setPlayLastList(List<MessageItem> playLastList) {
		this.playLastList = playLastList;
	}

	public List<MessageItem> getAlllistenList() {
		List<MessageItem> list = new ArrayList<MessageItem>();
		list.addAll(this.alllistenList);
		return list;
	}

	public void setAlllistenList(List<MessageItem> alllistenList) {
		this.alllistenList = alllistenList;
	}

	public List<MessageItem> getThreeMinutesList() {
		List<MessageItem> list = new ArrayList<MessageItem>();
		list.addAll(this.threeMinutesList);
		return list;
	}

	/**
	 * Unlike the other two setters, this copies entries into the existing list, so later changes
	 * to the argument do not affect this object; a null argument makes addAll throw.
	 */
	public void setThreeMinutesList(List<MessageItem> threeMinutesList) {
		this.threeMinutesList.clear();
		this.threeMinutesList.addAll(threeMinutesList);
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
