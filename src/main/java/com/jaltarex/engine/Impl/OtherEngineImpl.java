/*
 * Sends user feedback. With a network, it POSTs the session id and the advice text to the feedback
 * endpoint through xUtils and hands the reply to the callback. Without a network it only shows a
 * toast, so the callback never fires.
 */
package com.jaltarex.engine.Impl;

import com.jaltarex.utils.ExLog;
import com.jaltarex.utils.NetUtil;
import com.jaltarex.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class OtherEngineImpl {

	public void submitFeedBack(String session_id, String advice, RequestCallBack<String> mRcb){
        if(NetUtil.checkNetwork(UIUtils.getContext())){
            HttpUtils http =new HttpUtils();
            RequestParams params = new RequestParams();
            // String.valueOf turns a null argument into the text "null", so the server receives
            // that word instead of an empty field.
            params.addBodyParameter("session_id", String.valueOf(session_id));
			params.addBodyParameter("advice", String.valueOf(advice));
			ExLog.l(ExLog.getCurrentMethodName()+""+session_id+"--"+advice+"--"+advice+"--");
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/guide/index.php/Mobile/Person/addAdvice", params,mRcb);
        }else {
            UIUtils.showToastSafe("");
        }

    }
}
