/*
 * Mutable holder for one point, filled through setters. Only round and latLng have getters, so the
 * other fields cannot be read from outside this class.
 */
package com.jaltarex.bean;

import com.amap.api.maps2d.model.LatLng;

/**
 * 一个道说点（地图上的一个音频讲解点）
 */
public class JaltaRexBean {

	private int jaltarexID;
	private String title;
	/** 播放范围（米） */
	private int round;
	private String describe;
	private String createTime;
	private String audioUrl;
	/**
	 * Null until setLatLng is called; getLatLng returns null before that.
	 */
	private LatLng latLng;
	private String image;

	public void setJaltarexID(int jaltarexID) {
		this.jaltarexID = jaltarexID;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRound() {
		return round;
	}

	public void setRound(int round) {
		this.round = round;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
