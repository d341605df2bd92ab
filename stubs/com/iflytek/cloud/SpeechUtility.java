// Plain stand-in for iFlytek speech (com.iflytek.cloud): not served by any registry and not rebuilt (a speech service); only the members this app calls.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	/** 没有语音服务，无需登记。 */
	public static void createUtility(Context context, String params) {
	}
}
