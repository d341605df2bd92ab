package com.jaltarex.bean.second;

/**
 * status is text; compare against "0" or "1", not integers.
 */
public class Likehero {
    /**
     * status
     * 1 --->该讲解员被当前用户点赞过
     * status
     * 0 --->成功
     * mess --->如果是状态status为5，即参数不正确，则提供此项，内容为“缺少参数”
     */
    public String status;
    public String mess;
    public String info;
}
