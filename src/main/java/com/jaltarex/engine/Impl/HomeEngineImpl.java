/*
 * Requests the home banner data. When a network is available, it POSTs the count to the banner
 * endpoint through xUtils HttpUtils and leaves the reply to the caller's callback. When there is
 * no network, it shows a toast and never calls the callback.
 */
package com.jaltarex.engine.Impl;

import com.jaltarex.utils.ExLog;
import com.jaltarex.utils.NetUtil;
import com.jaltarex.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HomeEngineImpl {

	public void getHomeUrls(int count, RequestCallBack<String> mRcb){
        if(NetUtil.checkNetwork(UIUtils.getContext())){
            // A new HttpUtils is made for each call, so requests share no client state.
            HttpUtils http =new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("count", String.valueOf(count));
			ExLog.l(ExLog.getCurrentMethodName()+""+count+"--"+count+"--"+count+"--");
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10/guide/index.php/Mobile/Banner/getBanner", params,mRcb);
        }else {
            UIUtils.showToastSafe("");
        }

    }
}
