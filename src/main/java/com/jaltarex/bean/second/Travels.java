/*
 * Holder with public fields for one travel record. Its browse, favorite and likes counts and its
 * days field are all strings.
 */
package com.jaltarex.bean.second;

public class Travels {
	public String travels_id;
	public String title;
	public String subtitle;
	public String time;
	public String avatar;
	public String browse;
	public String favorite;
	public String likes;
	public String cover;
	public String pics;
	public String days;
	
	
}
