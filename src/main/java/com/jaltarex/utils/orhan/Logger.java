/*
 * Logs a verbose message under the "Logger" tag, followed by a chosen number of stack frames that
 * lie outside this class.
 */
package com.jaltarex.utils.orhan;

import android.util.Log;

/**
 * 日志输出，可附带调用栈中的若干个方法
 */
public class Logger {

	private static final String TAG = "Logger";

	/**
	 * 输出一条 verbose 日志，附带调用它的那个方法
	 */
	public static void v(String message) {
		v(message, 1);
	}

	/**
	 * 输出一条 verbose 日志，附带调用栈中最近的 methodCount 个方法
	 */
	public static void v(String message, int methodCount) {
		StringBuilder sb = new StringBuilder(String.valueOf(message));
		StackTraceElement[] trace = new Throwable().getStackTrace();
		// Frames of this class are skipped, so the listing starts at the caller.
		int start = 0;
		// Example: a caller of v("x") produces the frames v(String,int), v(String), caller. start
		// becomes 2, and one frame, the caller, is appended. A methodCount of zero or less appends
		// no frames.
		while (start < trace.length
				&& Logger.class.getName().equals(trace[start].getClassName())) {
			start++;
		}
		for (int i = start; i < trace.length && i < start + methodCount; i++) {
			sb.append("\n\tat ").append(trace[i].toString());
		}
		Log.v(TAG, sb.toString());
	}
}
