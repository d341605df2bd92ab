/*
 * Wraps one tag string as a public field.
 */
package com.jaltarex.bean.second;

public class Tag {
	// {"tag":"冒险"}
	public String tag;
}
