/*
 * Values arrive only through Gson in ParseGson, so each field name must equal its JSON key.
 * pay_info stays null when the reply has no such object, so check it before reading PayInfo's
 * fields.
 */
package com.jaltarex.bean;

/**
 * 微信支付下单的返回
 */
public class WeixinPayBean {

	private String status;
	private PayInfo pay_info;

	public String getStatus() {
		return status;
	}

	public PayInfo getPay_info() {
		return pay_info;
	}

	public static class PayInfo {
		private String notify_url;
		private String appid;
		private String partnerid;
		private String noncestr;
		private String timestamp;
		private String sign;

		public String getNotify_url() {
			return notify_url;
		}

		public String getAppid() {
			return appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public String getSign() {
			return sign;
		}
	}
}
