// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk): not served by any registry and not rebuilt (a payment service); only the members this app calls.
package com.tencent.mm.sdk.modelpay;

/**
 * 微信支付请求的各字段。
 */
public class PayReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
