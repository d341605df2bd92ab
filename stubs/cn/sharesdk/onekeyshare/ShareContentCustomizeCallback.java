// Plain stand-in for ShareSDK (cn.sharesdk): not served by any registry and not rebuilt (a sharing service); only the members this app calls.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 分享前按平台改写分享内容。
 */
public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
