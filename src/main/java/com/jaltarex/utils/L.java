package com.jaltarex.utils;

import android.util.Log;

/**
 * 日志输出工具，设置 LOG_LEVEL=5 可禁用logi输出
 * 
 */
public class L {
	// 低于LOG_LEVEL的日志不输出
	public static int LOG_LEVEL = Log.VERBOSE;
	private static String TAG = "foxd";

	/**
	 * 输出日志
	 * 
	 * @param tag
	 * @param msg
	 * @param level
	 */
	private final static void log(String tag, String msg, int level) {
		// Levels are android.util.Log priorities. logi logs at INFO (4), so a LOG_LEVEL of 5 or
		// higher silences it.
		if (level >= LOG_LEVEL) {
			Log.println(level, tag, msg);
		}
	}

	private final static void log(String msg, int level) {
		log(TAG, msg, level);
	}

	/**
	 * 输出全局log
	 * 
	 * @param msg
	 */
	public final static void logi(String msg) {
		if (msg == null) {
			log("null", Log.INFO);
		} else {
			log(msg, Log.INFO);
		}
	}

	/**
	 * 输出全局log
	 * 
	 * @param msg
	 */
	public final static void logi(String title, Object msg) {
		// With a null msg, only "null" is logged and title is dropped.
		if (msg == null) {
			log("null", Log.INFO);
		} else {
			log(title + "-->" + msg.toString(), Log.INFO);
		}
	}
}
