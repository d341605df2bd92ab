package com.jaltarex.bean.second;

/**
 * status holds the codes below as text, so compare with "0", not 0.
 */
public class CollectStrategy {
    /**
     * 0 --> 添加成功
     * 1 --> 您已经收藏此线路
     * 2 --> 服务器错误
     * 3 --> 收藏失败
     * 4 --> 参数不正确
     * 5 --> 未登录
     */
    public String status;
    public String mess;
    public String info;

}
