/*
 * Holds a banner string, a URL and a message as public fields.
 */
package com.jaltarex.bean.second;

public class Banner {
	public String banner;
	public String url;
	public String message;
}
