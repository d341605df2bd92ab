// Plain stand-in for ShareSDK (cn.sharesdk): not served by any registry and not rebuilt (a sharing service); only the members this app calls.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * initSDK does nothing in this stub, while the real ShareSDK sets up its sharing framework there.
 */
public class ShareSDK {

	/** 没有分享服务，无需初始化。 */
	public static void initSDK(Context context) {
	}
}
