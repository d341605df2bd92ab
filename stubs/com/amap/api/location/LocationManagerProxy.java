// Stand-in for AMap's location SDK (com.amap.api.location, the LocationManagerProxy API): not served by any
// registry; only the members this app calls.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把定位请求交给 Android 的 LocationManager（在主线程的 Looper 上回调）。
 * provider "lbs" 表示：network 和 gps 中存在且已打开的都要；其他名字就只要那个 provider。
 * getInstance 每次给一个新的代理，destory() 撤掉它登记过的全部请求。
 */
public class LocationManagerProxy {

    /** 混合定位：network + gps */
    private static final String LBS = "lbs";

    private final LocationManager locationManager;
    /** 每个 AMapLocationListener 对应登记到 LocationManager 的那个 Android 监听器 */
    private final Map<AMapLocationListener, LocationListener> relays =
            new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
                                    AMapLocationListener listener) {
        LocationListener relay = relayOf(listener);
        // In this stub "lbs" only asks Android's LocationManager for whichever of network and GPS
        // exist and are on, so with both off the listener hears nothing; the real AMap SDK gets
        // "lbs" fixes from its own network positioning service instead.
        if (LBS.equals(provider)) {
            List<String> providers = locationManager.getAllProviders();
            String[] wanted = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
            for (String name : wanted) {
                if (providers.contains(name) && locationManager.isProviderEnabled(name)) {
                    locationManager.requestLocationUpdates(name, minTime, minDistance, relay,
                            Looper.getMainLooper());
                }
            }
        } else {
            locationManager.requestLocationUpdates(provider, minTime, minDistance, relay,
                    Looper.getMainLooper());
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener relay = relays.remove(listener);
        if (relay != null) {
            locationManager.removeUpdates(relay);
        }
    }

    /** 撤掉这个代理登记过的全部定位请求 */
    public void destory() {
        for (LocationListener relay : relays.values()) {
            locationManager.removeUpdates(relay);
        }
        relays.clear();
    }

    private LocationListener relayOf(final AMapLocationListener listener) {
        LocationListener relay = relays.get(listener);
        if (relay == null) {
            relay = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(new AMapLocation(location));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    listener.onStatusChanged(provider, status, extras);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    listener.onProviderEnabled(provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    listener.onProviderDisabled(provider);
                }
            };
            relays.put(listener, relay);
        }
        return relay;
    }
}
