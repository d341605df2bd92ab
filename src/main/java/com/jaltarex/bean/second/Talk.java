package com.jaltarex.bean.second;

public class Talk {
	public String talk_id;//话题id
	/**
	 * size and record are text; parse them before numeric use.
	 */
	public String size;
	public String record;
	public String time;//创建时间
	public String title;//标题
	public String nickname;//专属昵称
	public String cover;//话题图片地址
}
