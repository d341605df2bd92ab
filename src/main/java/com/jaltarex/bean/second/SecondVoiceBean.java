/*
 * Holder with public fields for one voice item. It has string data fields plus two boolean flags,
 * isPause and isComplete, and both flags default to false until assigned.
 */
package com.jaltarex.bean.second;

public class SecondVoiceBean {
    public String downfiles;
    public String range;
    public String id;
    public String url;
    /** 描述 */
    public String message;
    /** 经度 */
    public String longitude;
    /** 纬度 */
    public String latitude;
    public boolean isPause;// 是否播放状态
    public boolean isComplete;// 音频资源是否下载完成
    public String img;
    public String name;
}
