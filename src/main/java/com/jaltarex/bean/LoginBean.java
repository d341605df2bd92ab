package com.jaltarex.bean;

//用于登录返回已结果封装
public class LoginBean {
}
