/*
 * Wraps each server call of the app's second API as one method that builds a form body from the
 * caller's values and sends it through a fresh xUtils HttpUtils. Every method first asks NetUtil
 * whether a network is available. If there is none, it shows a toast and returns without ever
 * calling the supplied RequestCallBack, so callers must not wait on the callback for the offline
 * case. The class holds no fields, so calls share no state and may be made in any order. The
 * session_id each method forwards comes from the caller.
 */
package com.jaltarex.engine.Impl;

import com.jaltarex.utils.ExLog;
import com.jaltarex.utils.NetUtil;
import com.jaltarex.utils.UIUtils;
import com.jaltarex.utils.orhan.Logger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 第二版网络请求
 * 
 */
public class SecondEngine {
	/**
	 * Posts the mobile number together with mobile_code and hands the raw string response to call.
	 * Nothing is checked locally, so an empty or wrong code is left for the server to reject.
	 */
	public void fastLogin(String mobile ,String mobile_code,
			RequestCallBack<String> call) {
		// Offline, the else branch only shows a toast, and call receives neither success nor
		// failure.
		if (NetUtil.checkNetwork(UIUtils.getContext())) {
			// 如果有网络

			HttpUtils httpUtils = new HttpUtils();

			// 设置网络参数
			RequestParams params = new RequestParams();
			// Appending "" turns a null argument into the four-character text "null", so the
			// server gets a field holding "null" rather than a missing field. A normal value such
			// as "13800000000" passes through unchanged.
			params.addBodyParameter("mobile", mobile + "");
			params.addBodyParameter("mobile_code", mobile_code + "");
			// ExLog.getCurrentMethodName() supplies the method name for the log line, which also
			// carries the mobile value but not mobile_code.
			ExLog.l("执行了" + ExLog.getCurrentMethodName() + "参数" + mobile +"--");

			// 请求网络数据
			httpUtils.send(HttpMethod.POST, "https://203.0.113.10/guide/index.php/Mobile/Member/fastLogin", params,
					call);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
	}
	
	/**
	 * Posts only the mobile field and passes the response to call. It shares the network guard and
	 * null-to-"null" conversion of fastLogin.
	 */
	public void fastObtain(String mobile ,RequestCallBack<String> call) {
		if (NetUtil.checkNetwork(UIUtils.getContext())) {
			// 如果有网络

			HttpUtils httpUtils = new HttpUtils();

			// 设置网络参数
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", mobile + "");
			ExLog.l("执行了" + ExLog.getCurrentMethodName() + "参数" + mobile +"--");

			// 请求网络数据
			httpUtils.send(HttpMethod.POST, "http://203.0.113.10/guide/index.php/Mobile/Message/getCode", params,
					call);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
	}
	
	
	
	/**
	 * 景区列表
	 * @param session_id
	 * @param category
	 * @param page
	 * @param list
	 * @param call
	 */
	public void scenicList(String session_id , String category,String page,String list ,
			RequestCallBack<String> call) {
		// page and list are passed as strings, so the caller formats the paging numbers; a page of
		// 2 must arrive as "2".
		if (NetUtil.checkNetwork(UIUtils.getContext())) {
			// 如果有网络

			HttpUtils httpUtils = new HttpUtils();

			// 设置网络参数
			RequestParams params = new RequestParams();
			params.addBodyParameter("session_id", session_id + "");
			params.addBodyParameter("category", category + "");
			params.addBodyParameter("page", page + "");
			params.addBodyParameter("list", list + "");
			// Only category is logged; session_id, page and list are sent but not written to the
			// log.
			ExLog.l("执行了" + ExLog.getCurrentMethodName() + "参数" + "--"+ category +"--");

			// 请求网络数据
			httpUtils.send(HttpMethod.POST, "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=scenicList", params, call);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
	}
	
	/**
	 * 导游订单支付
	 * @param session_id
	 * @param obj_id 导游id
	 * @param type
	 * @param mobile 手机
	 * @param phone  电话
	 * @param service_time 服务时间
	 * @param member_info  同行人信息
	 * @param remarks  备注
	 * @param price   金额
	 * @param trade_type 订单类型
	 * @param pay_mode  支付方式
	 * @param call
	 */
	public void wxObtainOrder(String session_id,String obj_id,String type,String mobile,
			String phone,String service_time,String member_info,String remarks,
			String price,String trade_type,String pay_mode,RequestCallBack<String> call) {
		// Sends eleven form fields in the order of the parameters. Each null argument becomes
		// "null" through the appended "", and price is forwarded as the caller's text with no
		// numeric check here.
		if (NetUtil.checkNetwork(UIUtils.getContext())) {
			// 如果有网络

			HttpUtils httpUtils = new HttpUtils();

			// 设置网络参数
			RequestParams params = new RequestParams();
			params.addBodyParameter("session_id", session_id + "");
			params.addBodyParameter("obj_id", obj_id + "");
			params.addBodyParameter("type", type + "");
			params.addBodyParameter("mobile", mobile + "");
			params.addBodyParameter("phone", phone + "");
			params.addBodyParameter("service_time", service_time + "");
			params.addBodyParameter("member_info", member_info + "");
			params.addBodyParameter("remarks", remarks + "");
			params.addBodyParameter("price", price + "");
			params.addBodyParameter("trade_type", trade_type + "");
			params.addBodyParameter("pay_mode", pay_mode + "");
			// Every order field except session_id is joined with "--" for the log, so the order of
			// values in the log line follows the order of the parameters.
			ExLog.l("执行了" + ExLog.getCurrentMethodName() + "参数》》" + "--"+obj_id
					+ "--" + type +"--"+mobile+"--"+phone+"--"+service_time
					+"--"+member_info+"--"+remarks+"--"+price+
					"--"+trade_type+"--"+pay_mode+"--");

			// 请求网络数据
			httpUtils.send(HttpMethod.POST, "http://203.0.113.10/guide/index.php/Pay/Unified/guideOrder", params, call);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
	}
	
	/**
	 * 导游详情
	 */
	public void getGuideInfo(String guide_id,RequestCallBack<String> call) {
		// Posts a single guide_id field; the detail comes back as a string in call.
		if (NetUtil.checkNetwork(UIUtils.getContext())) {
			// 如果有网络

			HttpUtils httpUtils = new HttpUtils();

			// 设置网络参数
			RequestParams params = new RequestParams();
			params.addBodyParameter("guide_id", guide_id + "");
			ExLog.l("执行了" + ExLog.getCurrentMethodName() + "参数》》" + guide_id +"--");

			// 请求网络数据
			httpUtils.send(HttpMethod.POST, "http://203.0.113.10/guide/index.php/Mobile/Tour/getDetail", params, call);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
	}
	
	
	/**
	 * 获取下载的mp3列表
	 * @param id
	 * @param call
	 */
	public void getDownMp3list(String id,RequestCallBack<String> call) {
		// Uses GET with no RequestParams, so id is concatenated into the query text unencoded. An
		// id of "42" ends the query with "&id=42", and a null id ends it with "&id=null".
		if (NetUtil.checkNetwork(UIUtils.getContext())) {
			// 如果有网络

			HttpUtils httpUtils = new HttpUtils();

			// 请求网络数据
			httpUtils.send(HttpMethod.GET, "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=getInfo&id="+id, call);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
	}
	
	/**
	 * 获取订单列表
	 * @param session_id
	 * @param condition
	 * @param call
	 */
	public void getSecondAppointmentList(String session_id,String condition,
			RequestCallBack<String> call) {
		// Unlike the other methods, this one does not append "" to its values.
		if (NetUtil.checkNetwork(UIUtils.getContext())) {
			// 如果有网络

			HttpUtils httpUtils = new HttpUtils();

			// 设置网络参数
			RequestParams params = new RequestParams();
			// session_id and condition go to addBodyParameter as given, so a null reaches the
			// library as null instead of becoming the text "null".
			params.addBodyParameter("session_id", session_id );
			params.addBodyParameter("condition", condition );

			// 请求网络数据
			httpUtils.send(HttpMethod.POST, "http://203.0.113.10/guide/index.php/Pay/Unified/orderList", params, call);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
	}
	
	
	
	/**
	 * 获取订单详情
	 * @param session_id
	 * @param order_id
	 * @param call
	 */
	public void getSecodnOrderDetail(String session_id,String order_id,
			RequestCallBack<String> call) {
		// Posts session_id and order_id and passes the detail response to call.
		if (NetUtil.checkNetwork(UIUtils.getContext())) {
			// 如果有网络

			HttpUtils httpUtils = new HttpUtils();

			// 设置网络参数
			RequestParams params = new RequestParams();
			params.addBodyParameter("session_id", session_id + "");
			params.addBodyParameter("order_id", order_id + "");

			// 请求网络数据
			httpUtils.send(HttpMethod.POST, "http://203.0.113.10/guide/index.php/Pay/Unified/orderDetail", params, call);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
	}
	
	
	/**
	 * 取消订单
	 * @param session_id
	 * @param order_id
	 * @param call
	 */
	public void deleteOrder(String session_id,String order_id,RequestCallBack<String> call) {
		// Posts session_id and order_id. The response in call tells the caller whether the
		// cancellation succeeded, since the method itself returns nothing.
		if (NetUtil.checkNetwork(UIUtils.getContext())) {
			// 如果有网络

			HttpUtils httpUtils = new HttpUtils();

			// 设置网络参数
			RequestParams params = new RequestParams();
			params.addBodyParameter("session_id", session_id + "");
			params.addBodyParameter("order_id", order_id + "");

			// 请求网络数据
			httpUtils.send(HttpMethod.POST, "http://203.0.113.10/guide/index.php/Pay/Unified/cancelOrder", params, call);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
	}
	
	
	/**
	 * 添加评价
	 * @param session_id
	 * @param order_id
	 * @param content
	 * @param score
	 * @param call
	 */
	public void addComment(String session_id,String order_id,String content,String score,
			RequestCallBack<String> call) {
		// score is a String here, so the caller decides its format. A rating of 5 is sent as the
		// text "5".
		if (NetUtil.checkNetwork(UIUtils.getContext())) {
			// 如果有网络

			HttpUtils httpUtils = new HttpUtils();

			// 设置网络参数
			RequestParams params = new RequestParams();
			params.addBodyParameter("session_id", session_id + "");
			params.addBodyParameter("order_id", order_id + "");
			params.addBodyParameter("content", content + "");
			params.addBodyParameter("score", score + "");

			// 请求网络数据
			httpUtils.send(HttpMethod.POST, "http://203.0.113.10/guide/index.php/Mobile/Person/addComment", params, call);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
	}
	
	
	/**
	 * 下载订单
	 * @param session_id
	 * @param obj_id
	 * @param price 价格
	 * @param trade_type
	 * @param pay_mode 支付方式
	 * @param call
	 */
	public void orderDownload(String session_id,String obj_id,String price,String trade_type,
			String pay_mode, RequestCallBack<String> call) {
		// Sends the same price, trade_type and pay_mode fields as wxObtainOrder but without
		// contact, time or remark fields.
		if (NetUtil.checkNetwork(UIUtils.getContext())) {
			// 如果有网络

			HttpUtils httpUtils = new HttpUtils();

			// 设置网络参数
			RequestParams params = new RequestParams();
			params.addBodyParameter("session_id", session_id + "");
			params.addBodyParameter("obj_id", obj_id + "");
			params.addBodyParameter("price", price + "");
			params.addBodyParameter("trade_type", trade_type + "");
			params.addBodyParameter("pay_mode", pay_mode + "");

			// 请求网络数据
			httpUtils.send(HttpMethod.POST, "http://203.0.113.10/guide/index.php/Pay/Unified/downloadOrder", params, call);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
	}
	
	/**
	 * 获取下载列表
	 * @param session_id
	 * @param page
	 * @param list
	 * @param call
	 */
	public void getDownList(String session_id ,String page,String list, RequestCallBack<String> call) {
		// Posts the session and paging strings; only page is logged, which is enough to trace
		// which page was requested.
		if (NetUtil.checkNetwork(UIUtils.getContext())) {
			// 如果有网络

			HttpUtils httpUtils = new HttpUtils();

			// 设置网络参数
			RequestParams params = new RequestParams();
			params.addBodyParameter("session_id", session_id + "");
			params.addBodyParameter("page", page + "");
			params.addBodyParameter("list", list + "");
			ExLog.l("执行了" + ExLog.getCurrentMethodName() + "参数" + "--"+ page +"--");

			// 请求网络数据
			httpUtils.send(HttpMethod.POST, "http://203.0.113.10/guide/index.php?m=Wap&c=Person&a=downloadList", params, call);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
	}
	
	
	/**
	 * 退出登录获取下载列表
	 * @param call
	 */
	public void getDownListlogout(RequestCallBack<String> call) {
		// Sends a POST with neither body parameters nor a session_id, to the same endpoint
		// scenicList uses with a body. Any filtering by category or page is therefore left to the
		// server's defaults.
		if (NetUtil.checkNetwork(UIUtils.getContext())) {
			// 如果有网络

			HttpUtils httpUtils = new HttpUtils();

			// 请求网络数据
			httpUtils.send(HttpMethod.POST, "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=scenicList", call);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
	}
	
	
	
	/**
	 * 我的景点
	 * @param session_id
	 * @param scenic_id
	 * @param page
	 * @param list
	 * @param call
	 */
	public void getgetScenic(String session_id, String scenic_id ,String page,String list,RequestCallBack<String> call) {
		// Posts session_id, scenic_id, page and list as strings; nothing is logged for this call.
		if (NetUtil.checkNetwork(UIUtils.getContext())) {
			// 如果有网络
			HttpUtils httpUtils = new HttpUtils();
			
			// 设置网络参数
			RequestParams params = new RequestParams();
			params.addBodyParameter("session_id", session_id + "");
			params.addBodyParameter("scenic_id", scenic_id + "");
			params.addBodyParameter("page", page + "");
			params.addBodyParameter("list", list + "");
			// 请求网络数据
			httpUtils.send(HttpMethod.POST, "http://203.0.113.10/guide/index.php?m=Wap&c=Person&a=getScenic",  params, call);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
	}
	
	/**
	 * 获取评论列表
	 * @param guide_id
	 * @param list
	 * @param page
	 * @param callBack
	 */
	public void getCommentList(String guide_id,int list,int page,RequestCallBack<String> callBack) {
		// list and page arrive as ints, unlike the String paging arguments elsewhere. The method
		// converts them to text before sending.
		if (NetUtil.checkNetwork(UIUtils.getContext())) {

			HttpUtils httpUtils = new HttpUtils();

			// 设置网络参数
			RequestParams params = new RequestParams();

			params.addBodyParameter("guide_id", guide_id+"");
			// int plus "" yields its decimal text, so list 10 and page 1 are sent as "10" and "1".
			// Note that list comes before page in the parameter order.
			params.addBodyParameter("list", list + "");
			params.addBodyParameter("page", page + "");
			// 请求网络数据
			httpUtils.send(HttpMethod.POST, "http://203.0.113.10/guide/index.php/Mobile/Tour/getComment", params,callBack);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
	}
	
	
	
	
	/**
	 * 获取附近的列表
	 * @param longitude
	 * @param latitude
	 * @param num  
	 * @param juli
	 * @param callBack
	 */
	public void getNearbyList(String longitude,String latitude,int num,int juli,RequestCallBack<String> callBack) {
		// Coordinates stay strings, while num and juli are ints converted to decimal text. For
		// example, num 20 and juli 5000 are sent as "20" and "5000".
		if (NetUtil.checkNetwork(UIUtils.getContext())) {

			HttpUtils httpUtils = new HttpUtils();

			// 设置网络参数
			RequestParams params = new RequestParams();
			params.addBodyParameter("longitude", longitude+"");
			params.addBodyParameter("latitude", latitude + "");
			params.addBodyParameter("num", num + "");
			params.addBodyParameter("juli", juli + "");
			
			// The log joins longitude and latitude with "_" and the ints with "-", giving text
			// such as "120.1_30.2-20-5000".
			Logger.v("请求的参数是："+longitude+"_"+latitude+"-"+num+"-"+juli);
			// 请求网络数据
			httpUtils.send(HttpMethod.POST, "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=search", params,
					callBack);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
	}
	
	
	
	/**
	 * 获取附近的景点列表
	 * @param longitude
	 * @param latitude
	 * @param callBack
	 */
	public void getSceneryDetail(String longitude,String latitude,RequestCallBack<String> callBack) {
		// Posts only the two coordinates. It uses the same guard and logging style as
		// getNearbyList, but the request goes to a different endpoint.
		if (NetUtil.checkNetwork(UIUtils.getContext())) {

			HttpUtils httpUtils = new HttpUtils();

			// 设置网络参数
			RequestParams params = new RequestParams();

			params.addBodyParameter("longitude", longitude+"");
			params.addBodyParameter("latitude", latitude + "");
			Logger.v("请求的参数是："+longitude+"_"+latitude+"-");
			// 请求网络数据
			httpUtils.send(HttpMethod.POST, "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=searchScenic", params,
					callBack);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
	}
	/**
	 * 购买
	 * @param session_id
	 * @param scenic_id
	 * @param platform
	 * @param pay_mode
	 * @param is_upgrade
	 * @param callBack
	 */
	public void getpay(String session_id, String scenic_id ,String platform,String pay_mode,String is_upgrade,RequestCallBack<String> callBack) {
		// All five values, including is_upgrade and platform, are sent as caller-formatted
		// strings. Null values become "null".
		if (NetUtil.checkNetwork(UIUtils.getContext())) {

			HttpUtils httpUtils = new HttpUtils();

			// 设置网络参数
			RequestParams params = new RequestParams();

			params.addBodyParameter("session_id", session_id+"");
			params.addBodyParameter("scenic_id", scenic_id + "");
			params.addBodyParameter("platform", platform + "");
			params.addBodyParameter("pay_mode", pay_mode + "");
			params.addBodyParameter("is_upgrade", is_upgrade + "");

			// 请求网络数据
			
			httpUtils.send(HttpMethod.POST, "http://203.0.113.10/guide/index.php?m=Wap&c=Person&a=pay", params,
					callBack);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
		
	}
	/**
	 * Posts session_id and scenic_id and returns the server's answer through callBack. No result
	 * is kept in this class between getpay and this call.
	 */
	public void getcheckPay(String session_id, String scenic_id ,RequestCallBack<String> callBack) {
		if (NetUtil.checkNetwork(UIUtils.getContext())) {

			HttpUtils httpUtils = new HttpUtils();

			// 设置网络参数
			RequestParams params = new RequestParams();

			params.addBodyParameter("session_id", session_id+"");
			params.addBodyParameter("scenic_id", scenic_id + "");

			// 请求网络数据
			
			httpUtils.send(HttpMethod.POST, "http://203.0.113.10/guide/index.php?m=Wap&c=Person&a=checkPay", params,
					callBack);
		} else {
			// 没有网络
			UIUtils.showToastSafe("没有网络");
		}
	}
}
