// Stand-in for AMap's location SDK (com.amap.api.location, the LocationManagerProxy API): not served by any
// registry; only the members this app calls.
package com.amap.api.location;

import android.location.LocationListener;

/**
 * 收定位结果的监听器。LocationManagerProxy 把每个 Android 定位转成 AMapLocation 交给
 * onLocationChanged(AMapLocation)；provider 的状态回调原样转交。
 */
public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
