/*
 * Fills in share content per target platform for the one-key share flow: onShare gets the platform
 * and its params, and for Wechat, SinaWeibo and QQ it overwrites the title, text, title link and
 * image link with the same fixed values.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 此类是分享内容设置的回调监听，可以让不同的平台分享不同的内容。
 */
public class ShareContentCustomize implements ShareContentCustomizeCallback {
	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// Matching is by exact, case-sensitive platform name. Any other platform falls through
		// untouched and keeps whatever params the caller already set.
		if ("Wechat".equals(platform.getName())) {

			paramsToShare.setTitle("道说");
			paramsToShare
					.setText("道说是基于手机端LBS的语音导游服务平台，旨在提供更加个性化、便捷化、实用化，更加灵活、更加贴近旅友的人性化服务。");
			paramsToShare.setTitleUrl("http://203.0.113.1/download/jaltarex1.apk");

			paramsToShare.setImageUrl("http://203.0.113.1/logo.png");
		} else if ("SinaWeibo".equals(platform.getName())) {

			paramsToShare.setTitle("道说");
			paramsToShare
					.setText("道说是基于手机端LBS的语音导游服务平台，旨在提供更加个性化、便捷化、实用化，更加灵活、更加贴近旅友的人性化服务。");
			paramsToShare.setTitleUrl("http://203.0.113.1/download/jaltarex1.apk");

			paramsToShare.setImageUrl("http://203.0.113.1/logo.png");
		} else if ("QQ".equals(platform.getName())) {
			paramsToShare.setTitle("道说");
			paramsToShare
					.setText("道说是基于手机端LBS的语音导游服务平台，旨在提供更加个性化、便捷化、实用化，更加灵活、更加贴近旅友的人性化服务。");
			paramsToShare.setTitleUrl("http://203.0.113.1/download/jaltarex1.apk");
			paramsToShare.setImageUrl("http://203.0.113.1/logo.png");
		}
	}
}
