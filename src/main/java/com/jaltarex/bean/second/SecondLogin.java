package com.jaltarex.bean.second;

/**
 * Codes differ from Login: wrong credentials is 1 here, not 3.
 */
public class SecondLogin {
	// 错误代码：

	// * 0 -> 成功

	// * 1 -> 用户名或者密码错误

	// * 2 -> 用户名或者密码都为空

	// * 3 -> session_id错误

	// * 4 -> session_id消息错误

	// * 5 -> 参数不正确

	// * 6 -> 未知错误
	public String status;
	public String mess;
	public String session_id;
}
