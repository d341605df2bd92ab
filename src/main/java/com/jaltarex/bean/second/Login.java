package com.jaltarex.bean.second;

public class Login {
	/**
	 * status
	 * 5 --->参数不正确
	 * 2 --->用户名或密码不能为空或者包含非法字符
	 * 3 --->用户名或密码错误
	 * 0 --->成功
	 * mess --->如果status=5或者2，则提供此项，内容为参数
	 */
	public String mess;
	public String session_id;
	/**
	 * status is text; "0" as a string marks a successful login.
	 */
	public String status;
	public String member_id;
}
