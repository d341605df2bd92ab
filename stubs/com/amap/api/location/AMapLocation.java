// Stand-in for AMap's location SDK (com.amap.api.location, the LocationManagerProxy API): not served by any
// registry; only the members this app calls.
package com.amap.api.location;

import android.location.Location;

/**
 * 一次定位结果：就是 Android 的 Location（坐标、精度、extras 原样拷过来）。
 */
public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }
}
