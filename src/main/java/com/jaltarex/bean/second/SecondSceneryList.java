package com.jaltarex.bean.second;

public class SecondSceneryList {
    public String id;// id编号
    public String number;// 数字
    public String name;// 名字
    public String img;// 音频图片路径
    public String latitude;// 纬度
    public String longitude;// 经度
    public String is_complete;// 判断是否购买
    public String message;// 描述
    public String price;// 价格
    /**
     * Both booleans start false unless a JSON key or code sets them.
     */
    public boolean isDownloaded;
    public boolean isPause;
}
