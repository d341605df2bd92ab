/*
 * Response holder that pairs status and mess with a list of Banner entries.
 */
package com.jaltarex.bean.second;

import java.util.List;

public class HomeUrls {
	public String status;
	public String mess;
	public List<Banner> banners;
	
	
}
