/*
 * Reports whether a network is connected now; it does not test that a server can be reached.
 */
package com.jaltarex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检查
 */
public class NetUtil {

	/**
	 * 当前有已连接的网络时返回 true
	 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network, which gives false.
		return info != null && info.isConnected();
	}
}
