/*
 * Response holder that pairs mess and status with a list of Travels records.
 */
package com.jaltarex.bean.second;

import java.util.List;

public class Travelist {
	public String mess;
	public String status;
	public List<Travels> travels;
}
