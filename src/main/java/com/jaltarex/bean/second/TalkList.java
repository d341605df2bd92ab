/*
 * Response holder that pairs mess and status with a list of Talk records.
 */
package com.jaltarex.bean.second;

import java.util.List;

public class TalkList {
	public String mess;
	public String status;
	public List<Talk> talk;
	
}
