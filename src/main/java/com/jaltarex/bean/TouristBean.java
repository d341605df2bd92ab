/*
 * Only getters; the fields stay null unless filled by reflection.
 */
package com.jaltarex.bean;

/**
 * 游客
 */
public class TouristBean {

	private String username;
	private String picture;

	public String getUsername() {
		return username;
	}

	public String getPicture() {
		return picture;
	}
}
