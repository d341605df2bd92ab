/*
 * Holds server endpoint addresses as string constants. Most are BASE_URL plus a controller and
 * action path, so they follow BASE_URL. The full literal addresses further down repeat the host in
 * two request styles, a path style and a query style with m, c and a parameters, and they do not
 * change when BASE_URL does. Each is a static final string built only from literals, so it is a
 * compile-time constant copied into the classes that use it, and a change needs those classes
 * rebuilt.
 */
package com.jaltarex.utils;

/**
 * 专门存放常量的类
 */
public class ConstantsValue {

	/**
	 * Ends with a slash, so the suffixes below are appended without one.
	 */
	public static final String BASE_URL = "http://203.0.113.10/guide/index.php/Mobile/";
	/** 注册 */
	public static final String REGIST = BASE_URL + "Member/reg";

	/** 登录 */
	public static final String LOGIN = BASE_URL + "Member/login";

	/** 列表 */
	public static final String STRATEGY = BASE_URL;
	/**
	 * STRATEGY, HOMEINFO, MYINFO, SAYSCENERY, APPOINTMENTINFO, GUIDEHERO and FORGETPASSWORD add no
	 * path and equal BASE_URL exactly.
	 */
	public static final String HOMEINFO = BASE_URL;
	public static final String HOMEURLS = BASE_URL + "Banner/getBanner";// 首页bannerurl

	public static final String MYINFO = BASE_URL ;

	public static final String SAYSCENERY = BASE_URL; // 说景点

	/** 详情 */
	public static final String TRAVELDETAIL = BASE_URL + "Travels/getDetail";
	public static final String SAYSCENERYDETAIL = BASE_URL + "Talk/getDetail";
	public static final String APPOINTMENTINFO = BASE_URL ;
	public static final String GUIDEHERO = BASE_URL;

	/** 点赞 */
	public static final String MYLIKEANDCOLLECTION = BASE_URL
			+ "Person/likes";

	/** 退出登录 */
	public static final String LOGOUT = BASE_URL + "Member/logout";

	/** 预约结伴 导游 帮手 */
	public static final String GUIDEATHAND = BASE_URL + "Guide/getNear";
	/**
	 * Same action as GUIDEATHAND under a different controller.
	 */
	public static final String HEROATHAND = BASE_URL + "Smart/getNear";
	/** 智能帮手详情 */
	public static final String GETHERODEATIL = BASE_URL + "Smart/getDetail";

	/** 导游行程 */
	public static final String TRAVELLIST = BASE_URL + "Travels/getList";
	/** 好友圈的攻略列表 */
	public static final String HOMESTRATEGY = BASE_URL + "Travels/getList";
	/** 好友圈的说景点列表 */
	public static final String HOMESAYSCENERY = BASE_URL + "Talk/getList";
	public static final String APPOINTLIST = BASE_URL
			+ "Order/getList";
	public static final String HEROTRAVELLIST = BASE_URL
			+ "Travels/getList";
	/**
	 * TALKLIST and HEROTALKLIST hold the same string as HOMESAYSCENERY, and HOMESTRATEGY and
	 * HEROTRAVELLIST repeat TRAVELLIST, so editing one of them leaves its twins unchanged.
	 */
	public static final String TALKLIST = BASE_URL + "Talk/getList";
	public static final String HEROTALKLIST = BASE_URL + "Talk/getList";

	public static final String GETINFO = BASE_URL + "Person/getInfo";
	public static final String ADDADVICE = BASE_URL + "Person/addAdvice";
	public static final String FASTLOGIN = BASE_URL
			+ "Member/fastLogin";
	public static final String GETDETAIL = BASE_URL + "Guide/getDetail";
	public static final String COMMENTLIST = BASE_URL
			+ "Comment/getComment";
	public static final String ADDCOMMENT = BASE_URL
			+ "Person/comment";
	public static final String ADDAPPOINT = BASE_URL
			+ "Order/addOrder";
	public static final String CANCELAPPOINT = BASE_URL
			+ "Order/cancelOrder";

	/**
	 * FASTOBTAIN, OBTAIN and RESETCODE all end in getCode but sit under three different
	 * controllers.
	 */
	public static final String FASTOBTAIN = BASE_URL
			+ "Message/getCode";
	public static final String OBTAIN = BASE_URL
			+ "Member/getCode";
	public static final String UPDATEHEAD = BASE_URL
			+ "Person/updAvatar";
	public static final String UPDATEINFO = BASE_URL
			+ "Person/updInfo";
	public static final String RESETPASS = BASE_URL
			+ "Reset/resetPass";
	public static final String RESETCODE = BASE_URL
			+ "Reset/getCode";
	/**
	 * Equals BASE_URL with no path, unlike RESETPASS and RESETCODE above it.
	 */
	public static final String FORGETPASSWORD = BASE_URL;

	/** 微信支付 */
	public static final String PAYORDER = "http://203.0.113.10/guide/index.php/Weixin/Pay/order";

	/** 检查版本 */
	public static final String CHECKUPDATE = "http://203.0.113.10/guide/index.php/Mobile/Version/checkUpdate";

	/** 解说词 */
	public static final String DECONDGETNEARBY = "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=search";
	/**
	 * Carries a fixed id and fixed x and y values in its query; SECONDdOWNLOADURL holds the
	 * identical string.
	 */
	public static final String GUIDETALK = "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=getInfo&id=1000&x=116.400935&y=39.922502";
	public static final String SCENERYWAY = "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=getLine";
	public static final String SCENERYLIST = "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=lists";
	/**
	 * WAYINTRO, WAYINTROMORE and WAYSCENERY fix id=1 in the query instead of taking an id from the
	 * caller.
	 */
	public static final String WAYINTRO="http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=getLineDesc&id=1"; 
	public static final String WAYINTROMORE="http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=getLineInfo&id=1";
	public static final String WAYSCENERY ="http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=getSight&id=1";
	public static final String SECONDSCENERYDETAIL = "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=searchScenic";
	public static final String SECONDGETSCENIC = "http://203.0.113.10/guide/index.php?m=Wap&c=Person&a=getScenic";

	/** 支付 */
	public static final String WXPAY = "http://203.0.113.10/guide/index.php/Pay/Unified/guideOrder";
	/**
	 * SECONDPAY and CHECKPAY use the query style, while WXPAY and the order addresses use the path
	 * style.
	 */
	public static final String SECONDPAY = "http://203.0.113.10/guide/index.php?m=Wap&c=Person&a=pay";
	public static final String CHECKPAY = "http://203.0.113.10/guide/index.php?m=Wap&c=Person&a=checkPay";
	public static final String SECONDORDERLIST = "http://203.0.113.10/guide/index.php/Pay/Unified/orderList";
	public static final String SECONDORDERDETAIL = "http://203.0.113.10/guide/index.php/Pay/Unified/orderDetail";
	public static final String SECONDDOWNLOADLIST = "http://203.0.113.10/guide/index.php?m=Wap&c=Person&a=downloadList";

	public static final String SECONDPAYDOWN = "http://203.0.113.10/guide/index.php/Pay/Unified/downloadOrder";
	public static final String SECONDDELETEORDER = "http://203.0.113.10/guide/index.php/Pay/Unified/cancelOrder";
	/**
	 * SECONDCOMMENTLIST, SECONDADDCOMMENT, SECONDDUIDEINFO and SECONDGUIDELIST spell out the same
	 * prefix as BASE_URL instead of building on it.
	 */
	public static final String SECONDCOMMENTLIST = "http://203.0.113.10/guide/index.php/Mobile/Tour/getComment";
	public static final String SECONDADDCOMMENT = "http://203.0.113.10/guide/index.php/Mobile/Person/addComment";
	public static final String SECONDDUIDEINFO = "http://203.0.113.10/guide/index.php/Mobile/Tour/getDetail";
	public static final String SECONDGUIDELIST = "http://203.0.113.10/guide/index.php/Mobile/Tour/getList";
	public static final String SECONDSCENERYLIST = "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=scenicList";
	public static final String SECONDdOWNLOADURL = "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=getInfo&id=1000&x=116.400935&y=39.922502";
	/**
	 * Ends at id=, so a caller must append the id; unlike SECONDdOWNLOADURL it carries no x or y
	 * values.
	 */
	public static final String SECONDDOWNLOAD = "http://203.0.113.10/guide/index.php?m=Wap&c=Scenic&a=getInfo&id=";

}
