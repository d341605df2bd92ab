/*
 * Collects app-wide static values: server endpoint strings, list type labels, the playback state
 * enum, storage paths for cache, images, downloads and crash files, and integer codes for player
 * commands, audio sources and map screens. Nothing here changes after class loading. The two path
 * methods build a new string on each call, and the path fields are computed once at load time.
 */
package com.jaltarex.constant;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Constant {

	public static final String URL = "";

	public static final String SERVERURL = "";

	public static final String DIVECE = "";// 设备ID

	public static final String VOICEURL = "";

	/**
	 * These web page endpoints share one host and choose the page with the query parameters m, c
	 * and a.
	 */
	public static final String LISTURL = "http://203.0.113.10/daoshuo/index.php?m=wap&siteid=1&a=download";// 列表加载

	public static final String CENTER = "http://203.0.113.10/daoshuo/index.php?m=wap&siteid=1&a=information";// 个人中心

	public static final String COMPLAIN = "http://203.0.113.10/daoshuo/index.php?m=wap&siteid=1&a=complain";// 我要投诉

	public static final String LINE = "http://203.0.113.10/daoshuo/index.php?m=wap&siteid=1&a=show&catid=24&typeid=5&id=21&guide=1";// 线路介绍

	public static final String LOGINURL = "http://203.0.113.10/daoshuo/index.php?m=mobile&c=login&a=mobilelogin";// 登录链接

	public static final String ISLOGIN = "http://203.0.113.10/daoshuo/index.php?m=wap&siteid=1&a=islogin";

	public static final String MAINIMG = "";

	public static final String LOGOUT = "";

	public static final String DEVICELOGOUT = "";

	public static final String REGURL = "http://203.0.113.10/daoshuo/index.php?m=mobile&c=register&a=mobileregister";// 注册链接

	public static final String VERIFYURL = "http://203.0.113.10/daoshuo/index.php?m=mobile&c=register&a=getVerify";// 下发注册验证码

	public static final String OTHERLOGINURL = "http://203.0.113.10/daoshuo/index.php?m=mobile&c=login&a=otherlogin";// 第三方登录

	public static final String FORGETMATCHURL = "http://203.0.113.10/daoshuo/index.php?m=mobile&c=forgotpassword&a=getVerify";
	// 忘记密码验证码接口

	public static final String FORGETURL = "http://203.0.113.10/daoshuo/index.php?m=mobile&c=forgotpassword&a=setnewpassword";
	// 忘记密码制定新密码

	public static final String PASSWORDMATCHURL = "http://203.0.113.10/daoshuo/index.php?m=mobile&c=again&a=getVerify";
	// 修改密码获取验证码接口

	public static final String PASSWORDURL = "http://203.0.113.10/daoshuo/index.php?m=mobile&c=again&&a=againpassword";
	// 修改密码制定新密码

	public static final String TYPE_0 = "";// 列表类型

	public static final String TYPE_1 = "";// 就是类型

	public static final String TYPE_2 = "";// 就是类型

	public static final String TYPE_3 = "\u9417\u7845\u58ca\u6901\u6130\u30ae";// 就是类型

	public static final String TYPE_4 = "";// 类型

	public static final String TYPE_5 = "";

	// 当前播放状态枚举
	public static enum PLAYSTATUS {
		STOP, PAUSE, PLAYING
	}

	// 缓存/导出/等文件路径
	public static final String sdCardPath = Environment
			.getExternalStorageDirectory().getPath() + "/jaltarex/";

	/**
	 * Evaluated once when the class loads, so the external storage root is read at that moment and
	 * not again; the value is the sdCardPath folder with images/ appended.
	 */
	public static final String sdCardImgPath = Environment
			.getExternalStorageDirectory().getPath() + "/jaltarex/images/";

	/**
	 * Built on each call from the app's private files directory, with a trailing separator so a
	 * file name can be appended directly; for example, a files directory of /data/x/files gives
	 * /data/x/files/images/. It only builds the string and does not create the folder.
	 */
	public static final String getImagePath(Context ctx) {
		return ctx.getFilesDir().getPath() + File.separator
				+ "images" + File.separator;
	}

	/**
	 * Built on each call from the external storage root, with a separator at the end so callers
	 * can append a file name without adding one.
	 */
	public static final String getDownLoadPath(Context ctx) {
		return Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/jaltarex"
				+ File.separator
				+ "downlaod"
				+ File.separator;
	}

	public static final String EXCEPTIONPATH = "/sdcard/crash/";

	/**
	 * FROM_AUDIO and FROM_SPEECH tell two sources apart only by their int value, so the two must
	 * stay distinct.
	 */
	public static final int FROM_AUDIO = 0;

	public static final int FROM_SPEECH = 1;
	/**
	 * The command codes run from 0 to 7 in steps of one. Each must stay unique, because code that
	 * matches on the int cannot tell two equal codes apart.
	 */
	public static final int CMD_PLAY = 0;
	public static final int CMD_PAUSE = 1;
	public static final int CMD_STOP = 2;
	public static final int CMD_PRE = 3;
	public static final int CMD_NEXT = 4;
	public static final int CMD_CURRENT = 5;
	public static final int CMD_SEEKTO = 6;
	public static final int CMD_PLAYNOTICE = 7;

	/**
	 * The map screen codes start at 1, not 0, and run to 7. Like the command codes they are plain
	 * ints, so nothing stops a caller from passing a value outside this range.
	 */
	public static final int MAP_JALTAREX = 1;
	public static final int MAP_DAOSAYLIST = 2;
	public static final int MAP_LINE = 3;
	public static final int MAP_LINELIST = 4;
	public static final int MAP_GUIDE = 5;
	public static final int MAP_NEARBY = 6;
	public static final int MAP_SECOND = 7;

}
