/*
 * Logging helpers: one debug tag, and a lookup of the caller's method name.
 */
package com.jaltarex.utils;

import android.util.Log;

/**
 * 调试日志输出
 */
public class ExLog {

	private static final String TAG = "ExLog";

	/**
	 * 输出一条日志
	 */
	public static void l(String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.d(TAG, String.valueOf(msg));
	}

	/**
	 * 返回调用者所在的方法名
	 */
	public static String getCurrentMethodName() {
		// [0] is this method, [1] the method that called it.
		StackTraceElement[] trace = new Throwable().getStackTrace();
		if (trace.length > 1) {
			// Example: called from the onSuccess callback in EditDataActivity, this returns
			// "onSuccess".
			return trace[1].getMethodName();
		}
		return "";
	}
}
