/*
 * Filled by Gson; is_complete stays null if the reply lacks it.
 */
package com.jaltarex.bean;

/**
 * 支付结果查询的返回，is_complete 为 "1" 时已购买
 */
public class CheckPayBean {

	private String is_complete;

	public String getIs_complete() {
		return is_complete;
	}
}
