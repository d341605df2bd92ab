package com.jaltarex.bean.second;

/**
 * status is text; the string "0" means success per the codes.
 */
public class Regist {
   public String status;
   /**
    * 5 --->参数不正确
	* 2 --->用户名或密码不能为空或者包含非法字符
	* 0 --->成功
	*/
	public String mess;
	//专属工号
	public String member_id;
	//登录密码
	public String password;
}
