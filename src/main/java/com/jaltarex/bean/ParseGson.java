/*
 * Holds one static parser for the WeChat Pay order reply. Each call creates its own Gson, while
 * GsonUtil shares one.
 */
package com.jaltarex.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * @category json 解析类
 * 
 */
public class ParseGson {

	/**
	 * 获取微信支付数据对象，json 为空时返回 null
	 */
	public static WeixinPayBean getWeixinPayBean(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		// Malformed JSON makes Gson throw instead of returning null.
		return new Gson().fromJson(jsonString, WeixinPayBean.class);
	}

}
