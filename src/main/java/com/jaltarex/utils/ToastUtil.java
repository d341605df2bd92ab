/*
 * Shows toasts built on the application context. Each toast is centred horizontally with a y
 * offset of 300, whichever method shows it. The short and long variants differ only in duration.
 * The network error toast always shows a fixed network-not-connected message for the short
 * duration.
 */
package com.jaltarex.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 用于输出提示信息
 * 
 */
public class ToastUtil {

	/**
	 * 显示短时Toast
	 * 
	 * @param context
	 * @param c
	 */
	public final static void showShortToast(Context context, CharSequence c) {
		Toast t = Toast.makeText(context.getApplicationContext(), c, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER_HORIZONTAL, 0, 300);
		t.show();
	}

	/**
	 * 显示长时Toast
	 * 
	 * @param context
	 * @param c
	 */
	public final static void showLongToast(Context context, CharSequence c) {
		Toast t = Toast.makeText(context.getApplicationContext(), c, Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER_HORIZONTAL, 0, 300);
		t.show();
	}
	
	public final static void showNetErrorToast(Context context) {
		Toast t = Toast.makeText(context.getApplicationContext(), "网络未连接，请稍后重试！", Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER_HORIZONTAL, 0, 300);
		t.show();
	}
}
