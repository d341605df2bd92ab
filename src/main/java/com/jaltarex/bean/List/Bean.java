/*
 * Holds one package-private string id behind a getter and a setter.
 */
package com.jaltarex.bean.List;

public class Bean {
	String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
