/*
 * Holds one photo string plus big, mid and small variants, all as strings.
 */
package com.jaltarex.bean.second;

//旅游图片
public class Photos {
	public String photo;
	public String big_photo;
	public String mid_photo;
	public String small_photo;
}
