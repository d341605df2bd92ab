package com.jaltarex.bean.second;

/**
 * Same status codes as CollectStrategy, with a guide in place of a line.
 */
public class LikeGuide {
    /**
     * 0 --> 添加成功
     * 1 --> 您已经收藏此导游
     * 2 --> 服务器错误
     * 3 --> 收藏失败
     * 4 --> 参数不正确
     * 5 --> 未登录
     */
    public String status;
    public String mess;
    public String info;
}
