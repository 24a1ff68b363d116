/*
 * Maps a help type code from A0601 to A0612 to its Chinese label through a chain of equals checks.
 * Any other code, including null, returns the label for all types.
 */
package com.telvifen.usercenter.util;

public class UserCenterUtil {

	/**
	 * 
	 * @param typeCode
	 * @return 交通
	 */
	public static String getHelpType(String typeCode) {
		String typeString = "";
		// Calling equals on the constant means a null typeCode does not throw; it falls through to
		// the final else.
		if ("A0601".equals(typeCode)) { // 交通
			typeString = "交通";
		} else if ("A0602".equals(typeCode)) { // 旅游
			typeString = "旅游";
		} else if ("A0603".equals(typeCode)) { // 环保
			typeString = "环保";
		} else if ("A0604".equals(typeCode)) { // 城建
			typeString = "城建";
		} else if ("A0605".equals(typeCode)) { // 食安
			typeString = "食安";
		} else if ("A0606".equals(typeCode)) { // 劳动
			typeString = "劳动";
		} else if ("A0607".equals(typeCode)) { // 就业
			typeString = "就业";
		} else if ("A0608".equals(typeCode)) { // 社保
			typeString = "社保";
		} else if ("A0609".equals(typeCode)) { // 养老
			typeString = "养老";
		} else if ("A0610".equals(typeCode)) { // 教育
			typeString = "教育";
		} else if ("A0611".equals(typeCode)) { // 医疗
			typeString = "医疗";
		} else if ("A0612".equals(typeCode)) { // 其他
			typeString = "其他";
		} else { 								//全部
			typeString = "全部";
		}
		return typeString;
	}
	
}
