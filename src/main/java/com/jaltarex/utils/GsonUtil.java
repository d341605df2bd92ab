/*
 * Shares one Gson across calls; a Gson instance can be used from several threads.
 */
package com.jaltarex.utils;

import com.google.gson.Gson;

/**
 * json 与对象的转换
 */
public class GsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * 把 json 字符串转换成指定类型的对象；json 为 null 或空时返回 null，格式错误时 Gson 抛出异常
	 */
	public static <T> T jsonToBean(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
}
