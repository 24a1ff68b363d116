/*
 * One quiz question whose seven options, A to G, and their scores sit in two parallel arrays
 * indexed 0 to 6. getItems returns only the options that hold text.
 */
package com.telvifen.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 趣味测试的一道题：题目及 A..G 七个选项和对应分数
 */
public class FunTest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	/**
	 * Index i in items and in scores belongs to the same option, so setItemC and setScoreC both
	 * write index 2.
	 */
	private String[] items = new String[7];
	private String[] scores = new String[7];

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setItemA(String itemA) {
		items[0] = itemA;
	}

	public void setItemB(String itemB) {
		items[1] = itemB;
	}

	public void setItemC(String itemC) {
		items[2] = itemC;
	}

	public void setItemD(String itemD) {
		items[3] = itemD;
	}

	public void setItemE(String itemE) {
		items[4] = itemE;
	}

	public void setItemF(String itemF) {
		items[5] = itemF;
	}

	public void setItemG(String itemG) {
		items[6] = itemG;
	}

	public void setScoreA(String scoreA) {
		scores[0] = scoreA;
	}

	public void setScoreB(String scoreB) {
		scores[1] = scoreB;
	}

	public void setScoreC(String scoreC) {
		scores[2] = scoreC;
	}

	public void setScoreD(String scoreD) {
		scores[3] = scoreD;
	}

	public void setScoreE(String scoreE) {
		scores[4] = scoreE;
	}

	public void setScoreF(String scoreF) {
		scores[5] = scoreF;
	}

	public void setScoreG(String scoreG) {
		scores[6] = scoreG;
	}

	/**
	 * 按 A..G 顺序返回非空的选项，每项含 "item"（选项文字）和 "score"（分数）
	 */
	public List<Map<String, String>> getItems() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < items.length; i++) {
			// An option is skipped when it is null, blank after trimming, or the literal string
			// "null". For A="Yes", B="null", C="No", the result is two maps, Yes then No. The
			// score is copied as is and stays null if it was never set.
			if (items[i] == null || items[i].trim().length() == 0
					|| "null".equals(items[i])) {
				continue;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("item", items[i]);
			map.put("score", scores[i]);
			list.add(map);
		}
		return list;
	}
}
