/*
 * Holds integer codes and one mutable flag shared across the app. REGIST_FROM_LOGIN,
 * LOGIN_FROM_GUIDEINFO and ORDER_FROM_ORDERLIST all equal 23, so a receiver cannot tell them apart
 * by value.
 */
package com.jaltarex.utils;

/**
 * 公共常量
 */
public class GlobalParams {

	/** 登陆成功 */
	public static final int LOGIN_SUCCESS = 20;
	/**
	 * The only non-final field, so any code can change it and all readers see the same value.
	 */
	public static boolean isWap = false; // 是否是wap的模式
	/** 登录之后跳转什么页面 来自于预约 */
	public static final int LOGIN_FROM_APPOINTMENT = 21;
	/** 登录之后跳转什么页面 来自于我的 */
	public static final int LOGIN_FROM_MINE = 22;
	/** 注册之后跳转什么页面 来自去登陆页面 */
	public static final int REGIST_FROM_LOGIN = 23;
	/** 登录之后跳转什么页面 来自于解说词 */
	public static final int LOGIN_FROM_GUIDEINFO = 23;
	/** 登录之后跳转什么页面 来自于攻略 */
	public static final int LOGIN_FROM_STRATEGY = 24;
	/** 退出登录之前来自哪个页面 */
	public static final int LOGOUT_FROM = 74;
	/*** 订单页面跳转列表页面 */
	public static final int ORDER_FROM_ORDERLIST = 23;
	/***
	 * 地图页面标记 需要刷新ui
	 */
	public static final int REFRESH_UI = 99;
	/**
	 * Request and response codes come in adjacent pairs, 52/53 and 55/56.
	 */
	public static final int MANAGE_ADDRESS_REQUEST = 52;
	public static final int MANAGE_ADDRESS_RESPONSE = 53;
	public static final int MY_FIXER_REQUEST = 55;
	public static final int MY_FIXER_RESPONSE = 56;

	/** 新增技师，技师现在的位置 */
	public static final int ADD_FIXER_LOCATION = 100;
	/** 技师简介编辑页面 */
	public static final int FIXER_DESC_EDIT = 101;
	/** 地址选择 */
	public static final int PICK_ADDRESS = 102;
	
	public static final int MAPFRAGMENTTAG = 901;
	public static final int ORDERFRAGMENTTAG = 902;
	public static final int MYFRAGMENTTAG = 903;
}
