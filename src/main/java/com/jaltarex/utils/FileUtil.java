/*
 * Formats metre distances for display.
 */
package com.jaltarex.utils;

import java.util.Locale;

/**
 * 文件与数值显示的工具
 */
public class FileUtil {

	/**
	 * 把米数格式化为显示用的距离：不足 1000 米显示整数米（如 "350m"），否则显示一位小数的公里（如 "1.2km"）
	 */
	public static String getDistance(float distance) {
		if (distance < 1000) {
			// The cast truncates, so 999.9 gives "999m".
			return (int) distance + "m";
		}
		// Locale.US keeps the dot as decimal mark, e.g. 1000 gives "1.0km".
		return String.format(Locale.US, "%.1fkm", distance / 1000f);
	}
}
