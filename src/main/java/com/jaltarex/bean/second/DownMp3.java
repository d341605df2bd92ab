/*
 * Holder with public fields for one audio item: id, download path, name, image, timestamp, user
 * fields, coordinates and juli. All of them are strings, so numeric ones need parsing.
 */
package com.jaltarex.bean.second;

public class DownMp3 {
    public String id;// id编号
    public String downfiles;// 音频下载路径
    public String name;// 名字
    public String img;// 音频图片路径
    public String time;// 时间戳
    public String username;//用户名字
    public String acatar;//头像
    public String longitude;
    public String latitude;
    public String background;
    public String juli;
}
