// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk): not served by any registry and not rebuilt (a payment service); only the members this app calls.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** 发出支付请求；返回 false 表示没有发出。 */
	boolean sendReq(PayReq req);
}
