/*
 * Wraps the account endpoints: registration with an SMS code, login, requesting a code for sign-up
 * or for a password reset, resetting the password with that code, and logout. Every method follows
 * one pattern. It checks the network, builds a new HttpUtils and a POST body, and logs the call
 * with any password masked. It then sends the request and leaves the reply to the caller's
 * callback. When offline, it shows a toast instead and never calls the callback. regist and
 * resetPass each send a mobile_code, which pairs them with obtain and resetObtain respectively.
 */
package com.jaltarex.engine.Impl;

import com.jaltarex.utils.ExLog;
import com.jaltarex.utils.NetUtil;
import com.jaltarex.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class RegistAndLoginEngineImpl {

	/**
	 * The mobile, password and code go in unconverted, so a null value reaches RequestParams as
	 * is, unlike login and resetPass, which convert through String.valueOf.
	 */
	public void regist(String mobile, String password, String mobile_code, RequestCallBack<String> mRcb){
        if(NetUtil.checkNetwork(UIUtils.getContext())){
            HttpUtils http =new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("password", password);
			params.addBodyParameter("mobile_code", mobile_code);
			// 密码不写入日志
			ExLog.l(ExLog.getCurrentMethodName()+""+mobile+"--"+"***"+"--"+mobile_code+"--");
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/guide/index.php/Mobile/Member/reg", params,mRcb);
        }else {
            UIUtils.showToastSafe("");
        }

    }

	/**
	 * 登录
	 * @param mobile
	 * @param password
     * @param mRcb
     */
	public void login(String mobile, String password, RequestCallBack<String> mRcb){
        if(NetUtil.checkNetwork(UIUtils.getContext())){
            HttpUtils http =new HttpUtils();
            RequestParams params = new RequestParams();
            // String.valueOf turns a null mobile or password into the text "null", which is then
            // sent as the field value.
            params.addBodyParameter("mobile", String.valueOf(mobile));
			params.addBodyParameter("password", String.valueOf(password));
			ExLog.l(ExLog.getCurrentMethodName()+""+mobile+"--"+"***"+"--");
			// Unlike the other calls in this class, login goes over https, so the same host must
			// also serve TLS for this request to succeed.
			http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/guide/index.php/Mobile/Member/login", params,mRcb);
        }else {
            UIUtils.showToastSafe("");
        }

    }

	/**
	 * 获得验证码
	 * @param mobile
     * @param mRcb
     */
	public void obtain(String mobile, RequestCallBack<String> mRcb){
        // Builds the same body as resetObtain; only the endpoint differs. This one asks under
        // Member for the code that regist sends back.
        if(NetUtil.checkNetwork(UIUtils.getContext())){
            HttpUtils http =new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("mobile", String.valueOf(mobile));
			ExLog.l(ExLog.getCurrentMethodName()+""+mobile+"--");
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/guide/index.php/Mobile/Member/getCode", params,mRcb);
        }else {
            UIUtils.showToastSafe("");
        }

    }

	/**
	 * 忘记密码获取验证码
	 * @param mobile
	 * @param mRcb
     */
	public void resetObtain(String mobile, RequestCallBack<String> mRcb){
		if(NetUtil.checkNetwork(UIUtils.getContext())){
			HttpUtils http =new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", String.valueOf(mobile));
			ExLog.l(ExLog.getCurrentMethodName()+""+mobile+"--");
			// Asks under Reset instead of Member; the code it requests is the mobile_code that
			// resetPass sends together with the new password.
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/guide/index.php/Mobile/Reset/getCode", params,mRcb);
		}else {
			UIUtils.showToastSafe("");
		}

	}

	/**
	 * 忘记密码，重置密码
	 * @param mobile
	 * @param mobile_code
     * @param password
     * @param mRcb
     */
	public void resetPass(String mobile, String mobile_code, String password, RequestCallBack<String> mRcb){
		if(NetUtil.checkNetwork(UIUtils.getContext())){
			HttpUtils http =new HttpUtils();
			RequestParams params = new RequestParams();
			// The field order here matches the parameter order, but the endpoint reads the fields
			// by name, so the order has no effect on the request.
			params.addBodyParameter("mobile", String.valueOf(mobile));
			params.addBodyParameter("mobile_code", String.valueOf(mobile_code));
			params.addBodyParameter("password", String.valueOf(password));
			ExLog.l(ExLog.getCurrentMethodName()+""+mobile+"--"+mobile_code+"--"+"***"+"--");
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/guide/index.php/Mobile/Reset/resetPass", params,mRcb);
		}else {
			UIUtils.showToastSafe("");
		}

	}

	/**
	 * 退出登录
	 * @param session_id
     */
	public void logout(String session_id, RequestCallBack<String> mRcb){
		if(NetUtil.checkNetwork(UIUtils.getContext())){
			HttpUtils http =new HttpUtils();
			RequestParams params = new RequestParams();
			// Only the server is told; this method clears nothing held on the device, so any local
			// session state stays as it was.
			params.addBodyParameter("session_id", String.valueOf(session_id));
			ExLog.l(ExLog.getCurrentMethodName()+""+session_id+"--"+session_id+"--"+session_id+"--");
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/guide/index.php/Mobile/Member/logout", params,mRcb);
		}else {
			UIUtils.showToastSafe("");
		}

	}

}
