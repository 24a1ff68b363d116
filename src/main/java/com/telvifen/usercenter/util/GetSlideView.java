/*
 * Lets an implementing class hand its SlideViewForUsercenter to callers.
 */
package com.telvifen.usercenter.util;

public interface GetSlideView {
	public SlideViewForUsercenter getSlideView();
}
