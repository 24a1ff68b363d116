/*
 * Holds one saved draft's text fields and exposes its slide view through GetSlideView; slideView
 * stays null until a caller assigns it.
 */
package com.telvifen.bean;

import com.telvifen.usercenter.util.GetSlideView;
import com.telvifen.usercenter.util.SlideViewForUsercenter;

public class DraftItem implements GetSlideView{

	public String id;
	public String type;
	public String content;
	public String mediaList;
	public String reserve;
	public String date;
	public String askType;
	public String expertId;
	public String expertName;
	
	public SlideViewForUsercenter slideView;
	@Override
	public SlideViewForUsercenter getSlideView() {
		
		return slideView;
	}

}
