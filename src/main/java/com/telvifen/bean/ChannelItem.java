/*
 * A channel whose four fields are set once in the constructor and never changed; only id and name
 * can be read back.
 */
package com.telvifen.bean;

/**
 * 频道：编号、名称、排序及是否选中
 */
public class ChannelItem {
	private String id;
	private String name;
	private int orderId;
	private int selected;

	public ChannelItem(String id, String name, int orderId, int selected) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
