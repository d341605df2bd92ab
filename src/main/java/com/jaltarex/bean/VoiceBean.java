package com.jaltarex.bean;

/**
 * 讲解员信息
 */
public class VoiceBean {
	public String id;// id编号
	public String url;
	public String message;// 描述
	/**
	 * Coordinates are kept as text and need parsing before math.
	 */
	public String longitude;// 经度
	public String latitude;// 纬度
	public boolean isPause;// 是否播放状态
	public boolean isComplete;// 音频资源是否下载完成
	public String img;// 音频图片路径
	public String name;// 名字
	
}
