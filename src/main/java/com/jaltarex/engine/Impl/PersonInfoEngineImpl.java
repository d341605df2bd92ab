/*
 * Calls the profile endpoints with a session id: fetching the profile, uploading a new avatar
 * file, and updating the signature, nickname and address. Each method first checks the network.
 * When a network is present, it builds a fresh HttpUtils and POST body and passes the reply to the
 * caller's callback. When there is none, it shows a toast and never calls the callback. The
 * methods share no state, so they can be called in any order.
 */
package com.jaltarex.engine.Impl;

import com.jaltarex.utils.ExLog;
import com.jaltarex.utils.NetUtil;
import com.jaltarex.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class PersonInfoEngineImpl {

	/**
	 * 获取个人信息
	 * @param session_id
	 * @param mRcb
     */
	public void getPersonInfo(String session_id, RequestCallBack<String> mRcb){
        if(NetUtil.checkNetwork(UIUtils.getContext())){
            HttpUtils http =new HttpUtils();
            RequestParams params = new RequestParams();
            // Unlike the other engines, this one adds the session id without String.valueOf, so a
            // null value reaches RequestParams unchanged.
            params.addBodyParameter("session_id", session_id);
			ExLog.l(ExLog.getCurrentMethodName()+""+session_id+"--"+session_id+"--");
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/guide/index.php/Mobile/Person/getInfo", params,mRcb);
        }else {
            UIUtils.showToastSafe("");
        }

    }

	/**
	 * 更新头像
	 * @param session_id
	 * @param avatar
     * @param mRcb
     */
	public void updateHeadPic(String session_id, File avatar, RequestCallBack<String> mRcb){
        if(NetUtil.checkNetwork(UIUtils.getContext())){
            HttpUtils http =new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("session_id", session_id);
			// The File overload of addBodyParameter attaches the file itself under the name
			// avatar, not a text value.
			params.addBodyParameter("avatar", avatar);
			// Concatenating a File gives its path, so the log shows where the file is and not what
			// it contains.
			ExLog.l(ExLog.getCurrentMethodName()+""+session_id+"--"+avatar+"--");
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/guide/index.php/Mobile/Person/updAvatar", params,mRcb);
        }else {
            UIUtils.showToastSafe("");
        }

    }

	/**
	 * 更新个人信息
	 * @param session_id
	 * @param sign
     * @param nickname
     * @param address
     * @param mRcb
     */
	public void updatePersonInfo(String session_id, String sign, String nickname, String address, RequestCallBack<String> mRcb){
        if(NetUtil.checkNetwork(UIUtils.getContext())){
            HttpUtils http =new HttpUtils();
            RequestParams params = new RequestParams();
            // All four fields are sent on every call; the method cannot send only the fields that
            // changed.
            params.addBodyParameter("session_id", session_id);
			params.addBodyParameter("sign", sign);
			params.addBodyParameter("nickname", nickname);
			params.addBodyParameter("address", address);
			ExLog.l(ExLog.getCurrentMethodName()+""+session_id+"--"+session_id+"--"+sign+"----"+nickname+"----"+address+"--");
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/guide/index.php/Mobile/Person/updInfo", params,mRcb);
        }else {
            UIUtils.showToastSafe("");
        }

    }
}
