/*
 * Holder with public fields for an id, a downfiles string and a name.
 */
package com.jaltarex.bean;

/**
 * 讲解员具体信息
 */
public class VoiceItemBean {
	public String id;//id编号
	public String downfiles;
	public String name;
}
