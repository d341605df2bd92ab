/*
 * Uses trim, so tabs and newlines alone also count as empty.
 */
package com.jaltarex.utils;

/**
 * 输入检查
 */
public class CheckUtil {

	/**
	 * 字符串为 null、空或只含空白时返回 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
