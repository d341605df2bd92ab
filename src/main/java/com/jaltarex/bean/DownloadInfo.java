/*
 * Immutable record of one audio download: Dao.getInfo builds it from a row and Dao.saveInfo writes
 * its fields to one. Later progress goes to the database through Dao.updataInfos, since the object
 * has no setters.
 */
package com.jaltarex.bean;

/**
 * 一个音频文件的下载记录（存于数据库）
 */
public class DownloadInfo {

	private int id;
	private String name;
	private int fileSize;
	private int compeleteSize;
	private String url;
	private String listUrl;

	public DownloadInfo(int id, String name, int fileSize, int compeleteSize,
			String url, String listUrl) {
		this.id = id;
		this.name = name;
		this.fileSize = fileSize;
		this.compeleteSize = compeleteSize;
		this.url = url;
		this.listUrl = listUrl;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public String getUrl() {
		return url;
	}

	public String getListUrl() {
		return listUrl;
	}
}
