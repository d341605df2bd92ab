/*
 * Asks the home-screen launcher to add an icon for the app by broadcasting the install-shortcut
 * action; no result comes back.
 */
package com.jaltarex.utils;

import android.content.Context;
import android.content.Intent;

import com.jaltarex.activity.WelcomeAty;

/**
 * 在桌面创建应用的快捷方式
 */
public class CreateShortcut {

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * 发送创建快捷方式的广播，快捷方式启动应用的启动页 WelcomeAty
	 */
	public static void createShortCut(Context context, int iconResId, int nameResId) {
		// MAIN plus LAUNCHER with an explicit class, so tapping the shortcut starts WelcomeAty
		// directly.
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(context.getApplicationContext(), WelcomeAty.class);

		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(nameResId));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, iconResId));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		context.sendBroadcast(shortcut);
	}
}
