/*
 * Read-only value set once through the constructor; as int, each size is capped at
 * Integer.MAX_VALUE bytes.
 */
package com.jaltarex.bean;

/**
 * 一组下载的总大小与已完成大小（字节）
 */
public class LoadInfo {

	private int fileSize;
	private int complete;
	private String urlstring;

	public LoadInfo(int fileSize, int complete, String urlstring) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.urlstring = urlstring;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}
}
