/*
 * Copies latitude and longitude from the search SDK's point type into the 2D map's LatLng; the
 * argument must be non-null.
 */
package com.jaltarex.utils;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图坐标转换
 */
public class AMapUtil {

	/**
	 * 把搜索结果中的 LatLonPoint 转为地图用的 LatLng
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
}
