/*
 * Mutable holder for one route record. Scalar fields describe the route and its start and stop
 * points, and lists hold map coordinates plus per-point audio, name, picture and description
 * entries. Values enter through the full constructor or the setters and leave through the getters.
 * No method relates the sizes of the lists or checks them for null. The full constructor never
 * sets time, so time stays null until setTime is called. toString prints only some of the fields.
 */
package com.jaltarex.bean;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

//用于后台请求的数据（线路）的列表body
public class LineBean {
	/**
	 * This is the only field that the full constructor does not take, so it is null until setTime
	 * assigns it.
	 */
	private String  time;
	private int lineID;
	private int lineLevel;
	private String title;
	private String subtitle;
	private String imgsrc;
	private String describe;
	private String startpoint;
	private String keyWord;
	private String stoppoint;
	private int distance;
	/**
	 * Route coordinates as AMap 2D LatLng points. The constructor and setter store the caller's
	 * list reference, so later changes to that list show through this bean.
	 */
	private List<LatLng> latlngList;
	/**
	 * Nothing in the class ties the sizes of these per-point lists to each other or to latlngList,
	 * so a caller indexing them together must check each length.
	 */
	private List<String> audioGuideList;
	private List<String> pointNameList;
	private List<String> pointPicList;
	private List<String> pointDescribeList;
	

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Leaves every reference field null and every int field 0.
	 */
	public LineBean() {
		super();
	}

	/**
	 * Assigns every field except time, and keeps each list by reference instead of copying it.
	 */
	public LineBean(int lineID, int lineLevel, String title, String subtitle, String imgsrc, String describe,
			String startpoint, String keyWord, String stoppoint, int distance, List<LatLng> latlngList,
			List<String> audioGuideList, List<String> pointNameList, List<String> pointPicList,
			List<String> pointDescribeList) {
		super();
		this.lineID = lineID;
		this.lineLevel = lineLevel;
		this.title = title;
		this.subtitle = subtitle;
		this.imgsrc = imgsrc;
		this.describe = describe;
		this.startpoint = startpoint;
		this.keyWord = keyWord;
		this.stoppoint = stoppoint;
		this.distance = distance;
		this.latlngList = latlngList;
		this.audioGuideList = audioGuideList;
		this.pointNameList = pointNameList;
		this.pointPicList = pointPicList;
		this.pointDescribeList = pointDescribeList;
	}

	public int getLineID() {
		return lineID;
	}

	public void setLineID(int lineID) {
		this.lineID = lineID;
	}

	public int getLineLevel() {
		return lineLevel;
	}

	public void setLineLevel(int lineLevel) {
		this.lineLevel = lineLevel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getStartpoint() {
		return startpoint;
	}

	public void setStartpoint(String startpoint) {
		this.startpoint = startpoint;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getStoppoint() {
		return stoppoint;
	}

	public void setStoppoint(String stoppoint) {
		this.stoppoint = stoppoint;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller alter this bean.
	 */
	public List<LatLng> getLatlngList() {
		return latlngList;
	}

	public void setLatlngList(List<LatLng> latlngList) {
		this.latlngList = latlngList;
	}

	public List<String> getAudioGuideList() {
		return audioGuideList;
	}

	public void setAudioGuideList(List<String> audioGuideList) {
		this.audioGuideList = audioGuideList;
	}

	public List<String> getPointNameList() {
		return pointNameList;
	}

	public void setPointNameList(List<String> pointNameList) {
		this.pointNameList = pointNameList;
	}

	public List<String> getPointPicList() {
		return pointPicList;
	}

	public void setPointPicList(List<String> pointPicList) {
		this.pointPicList = pointPicList;
	}

	public List<String> getPointDescribeList() {
		return pointDescribeList;
	}

	public void setPointDescribeList(List<String> pointDescribeList) {
		this.pointDescribeList = pointDescribeList;
	}

	@Override
	public String toString() {
		// Leaves out subtitle, imgsrc, describe, distance and audioGuideList, and prints each list
		// through its own toString.
		return "LineBean [lineID=" + lineID + ", lineLevel=" + lineLevel
				+ ", title=" + title + ", startpoint=" + startpoint
				+ ", keyWord=" + keyWord + ", stoppoint=" + stoppoint
				+ ", time=" + time + ", latlngList=" + latlngList
				+ ", pointNameList=" + pointNameList + ", pointPicList="
				+ pointPicList + ", pointDescribeList=" + pointDescribeList
				+ "]";
	}


}
