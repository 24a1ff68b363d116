/*
 * Builds the skin for the int stored under "skinstyle" in the "skininfo" preferences: 0 gives
 * SpecialSkin, and 1 or any other value gives ClassicRedSkin.
 */
package com.calbebex.psychology.skins;

import android.content.Context;
import android.content.SharedPreferences;

public class SkinFactory {

	
	public static SkinChange getCurrentSkin(Context cxt){
		SharedPreferences sp = cxt.getSharedPreferences("skininfo", Context.MODE_PRIVATE);
		// A missing key defaults to 1, the classic red skin.
		int skinStyle =  sp.getInt("skinstyle", 1);
		SkinChange skinManage = null;
		switch (skinStyle) {
		case 0:
			skinManage = new SpecialSkin(cxt);
			break;
		case 1:
			skinManage = new ClassicRedSkin(cxt);
			break;
		default:
			skinManage = new ClassicRedSkin(cxt);
			break;
		}
		return skinManage;
		
	}
}
