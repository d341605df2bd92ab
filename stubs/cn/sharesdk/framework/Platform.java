// Plain stand-in for ShareSDK (cn.sharesdk): not served by any registry and not rebuilt (a sharing service); only the members this app calls.
package cn.sharesdk.framework;

/**
 * 一个分享平台（如 "Wechat"、"SinaWeibo"、"QQ"）。
 */
public abstract class Platform {

	public abstract String getName();

	/** 要分享的内容。 */
	public static class ShareParams {

		private String title, text, titleUrl, imageUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
