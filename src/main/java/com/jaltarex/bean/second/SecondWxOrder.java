/*
 * Response holder with status and mess plus a WxOrderInfo object that carries order_no and ip
 * strings.
 */
package com.jaltarex.bean.second;

public class SecondWxOrder {
	public String status;
	public String mess;
	// 订单编号，ip
	public WxOrderInfo order_info;
	public class WxOrderInfo {
		public String order_no;
		public String ip;
	}
}
