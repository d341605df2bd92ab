/*
 * Shows short toasts from any thread by running them on the main looper, with the application
 * instance as the context that getContext returns.
 */
package com.jaltarex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jaltarex.application.JaltarexApplication;

/**
 * 界面相关的工具方法
 */
public class UIUtils {

	/**
	 * 应用的全局 Context
	 */
	public static Context getContext() {
		return JaltarexApplication.getInstance();
	}

	/**
	 * 在主线程弹出 Toast，可在任意线程调用
	 */
	public static void showToastSafe(final String text) {
		// On the main thread the toast is shown at once. Elsewhere it is posted to a new Handler
		// on the main looper, so it appears later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
