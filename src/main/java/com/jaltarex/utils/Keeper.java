/*
 * Stores and reads single values in SharedPreferences files. The config argument names the file,
 * and every file is opened in private mode through the application context. Each write uses
 * commit, which writes to disk before returning; its success flag is discarded. Reads return the
 * given default, or an empty string or 0 in the shorter overloads, when the key is missing.
 */
package com.jaltarex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量级数据存储，不同类型数据，尽量存在不同文件中。
 * 
 */
public class Keeper {
	public static final String PHONE_INFO = "PHONE_INFO";

	/**
	 * 保存String类型
	 * 
	 * @param context
	 * @param name
	 * @param value
	 * @param config
	 *            文件名
	 */
	public final static void putString(Context context, String name, String value, String config) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(config,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// commit blocks until the value is written; the boolean it returns is ignored.
		editor.putString(name, value).commit();
	}

	/**
	 * 获取一个String类型数据
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public final static String getString(Context context, String name, String config) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(config,
				Context.MODE_PRIVATE);
		// Returns an empty string, not null, for a missing key. A key stored under another type
		// throws ClassCastException.
		return sp.getString(name, "");
	}

	public final static String getString(Context context, String name, String def, String config) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(config,
				Context.MODE_PRIVATE);
		// def is returned only when the key is absent; a stored empty string is returned as is.
		return sp.getString(name, def);
	}

	/**
	 * 保存boolean类型
	 * 
	 * @param context
	 * @param name
	 * @param value
	 */
	public final static void putBoolean(Context context, String name, boolean value, String config) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(config,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(name, value).commit();
	}

	/**
	 * 获取一个boolean 类型数据
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public final static boolean getBoolean(Context context, String name, boolean def, String config) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(config,
				Context.MODE_PRIVATE);
		// The default applies only to a missing key, so a stored false and an absent key with def
		// false both give false.
		return sp.getBoolean(name, def);
	}

	/**
	 * 保存int类型
	 * 
	 * @param context
	 * @param name
	 * @param value
	 */
	public final static void putInt(Context context, String name, int value, String config) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(config,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(name, value).commit();
	}

	/**
	 * 获取一个int 类型数据
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public final static int getInt(Context context, String name, int def, String config) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(config,
				Context.MODE_PRIVATE);
		return sp.getInt(name, def);
	}

	/**
	 * 保存float类型
	 * 
	 * @param context
	 * @param name
	 * @param value
	 * @param config
	 *            文件名
	 */
	public final static void putFloat(Context context, String name, float value, String config) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(config,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(name, value).commit();
	}

	/**
	 * 获取一个float类型数据
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public final static float getFloat(Context context, String name, float def, String config) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(config,
				Context.MODE_PRIVATE);
		return sp.getFloat(name, def);
	}

	public final static void remove(Context context, String name, String config) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(config,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Removing a key that is not present leaves the file unchanged.
		editor.remove(name).commit();
	}

	/**
	 * 获取一个int类型数据，默认值为0
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public final static int geInt(Context context, String name, String config) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(config,
				Context.MODE_PRIVATE);
		// Works like getInt with a default of 0, so a stored 0 and a missing key look the same.
		return sp.getInt(name, 0);
	}


}
