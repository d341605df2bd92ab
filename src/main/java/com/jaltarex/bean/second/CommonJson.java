package com.jaltarex.bean.second;

/**
 * status is text; success is the string "0", not an integer.
 */
public class CommonJson {
    /**
     * status
     * 5 --->参数不正确
     * 0 --->成功
     * 1 --->失败
     * 6 --->未知错误
     * mess --->如果参数不正确，则提供此项，内容为"缺少参数"
     */

    public String status;
    public String mess;
}
