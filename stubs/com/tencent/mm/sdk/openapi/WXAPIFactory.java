// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk): not served by any registry and not rebuilt (a payment service); only the members this app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/** 这里没有微信：注册和支付请求都不成功，什么也不会被支付。context 不被使用（可在 onCreate 之前调用）。 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		// This stub ignores appId, whereas the real factory builds an API object bound to that
		// app.
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(PayReq req) {
				return false;
			}
		};
	}
}
