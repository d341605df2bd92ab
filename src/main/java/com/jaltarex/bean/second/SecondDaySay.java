/*
 * Holder with public fields for one audio item, with double coordinates and an int juli. It also
 * has an AMap LatLng field that nothing in this class fills from the coordinates.
 */
package com.jaltarex.bean.second;

import com.amap.api.maps2d.model.LatLng;

public class SecondDaySay {
	
    public String id;// id编号
    public String downfiles;// 音频下载路径
    public String name;// 名字
    public String time;// 时间戳
    public String username;//用户名字
    public String avatar;
    public double longitude;
    public double latitude;
    public LatLng latLng;
    public int juli;
}
