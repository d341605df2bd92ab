/*
 * Response holder for a user profile: status, mess and one MemberInfo object with avatar, address,
 * mobile, nickname and sign strings.
 */
package com.jaltarex.bean.second;

public class PersonInfo {
   public String status;
   public String mess;
	//用户信息
   public MemberInfo member_info;
    public class MemberInfo {
        public String avatar;
        public String address;
        public String mobile;
        public String nickname;
        public String sign;
    }
}
