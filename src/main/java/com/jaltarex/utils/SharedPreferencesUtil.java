/*
 * Reads and writes strings in the "config" preferences file. Each call fetches the file through
 * the application context, so any Context works and all callers share the same instance.
 */
package com.jaltarex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写应用的配置文件（与 JaltarexApplication.sp 是同一个文件）
 */
public class SharedPreferencesUtil {

	/** 配置文件名 */
	public static final String CONFIG = "config";

	private static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(CONFIG,
				Context.MODE_PRIVATE);
	}

	/**
	 * 读取字符串，没有时返回 defValue
	 */
	public static String getStringData(Context context, String key, String defValue) {
		// defValue is returned only when the key is absent; a stored empty string is returned as
		// it is.
		return getPreferences(context).getString(key, defValue);
	}

	/**
	 * 保存字符串，value 为 null 时删除该项
	 */
	public static void saveStringData(Context context, String key, String value) {
		// commit() writes at once: logout saves null and then ends the process.
		getPreferences(context).edit().putString(key, value).commit();
	}
}
