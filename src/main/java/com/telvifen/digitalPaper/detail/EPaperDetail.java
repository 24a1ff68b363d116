/*
 * Plain holder for one article's detail: title fields, author, body text, a collected flag that
 * starts false and an image list that starts empty.
 */
package com.telvifen.digitalPaper.detail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class EPaperDetail {
	public boolean isCollected=false;
	public String title;
	public String subTitle;
	public String introTitle;
	public String author;
	public String content;
	public List<HashMap<String, Object>> imgList=new ArrayList<HashMap<String,Object>>();

	public EPaperDetail() {}
}
