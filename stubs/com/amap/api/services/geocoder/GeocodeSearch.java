// Stand-in for AMap's search SDK (com.amap.api.services): not served by any registry; only the members this
// app calls.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.services.core.GeocoderTask;
import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 地理编码 / 逆地理编码：交给 android.location.Geocoder（每个 GeocodeSearch 一个，构造时建好），
 * 结果在主线程上交给 OnGeocodeSearchListener，rCode 见 GeocoderTask。
 */
public class GeocodeSearch {

    /** 高德坐标系 */
    public static final String AMAP = "autonavi";
    /** GPS 原生坐标系 */
    public static final String GPS = "gps";

    private final Geocoder geocoder;
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
        geocoder = new Geocoder(context);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** 逆地理编码：第一个结果的地址作为 formatAddress；没有结果时 getRegeocodeAddress() 为 null */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        final LatLonPoint point = query.getPoint();
        new GeocoderTask() {
            @Override
            protected List<Address> query(Geocoder geocoder) throws IOException {
                return geocoder.getFromLocation(point.getLatitude(), point.getLongitude(), MAX_RESULTS);
            }

            @Override
            protected void query(Geocoder geocoder, Geocoder.GeocodeListener listener) {
                geocoder.getFromLocation(point.getLatitude(), point.getLongitude(), MAX_RESULTS, listener);
            }

            @Override
            protected void answer(List<Address> addresses, int rCode) {
                if (listener == null) {
                    return;
                }
                RegeocodeResult result = null;
                if (rCode == CODE_OK) {
                    RegeocodeAddress address = null;
                    if (addresses != null && !addresses.isEmpty()) {
                        address = new RegeocodeAddress(formatAddress(addresses.get(0)));
                    }
                    result = new RegeocodeResult(address);
                }
                listener.onRegeocodeSearched(result, rCode);
            }
        }.start(geocoder);
    }

    /** 地理编码：每个结果一个 GeocodeAddress */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        new GeocoderTask.ByName(query.getLocationName()) {
            @Override
            protected void answer(List<Address> addresses, int rCode) {
                if (listener == null) {
                    return;
                }
                GeocodeResult result = null;
                if (rCode == CODE_OK) {
                    List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
                    if (addresses != null) {
                        for (Address a : addresses) {
                            // The point's coordinates come straight from Geocoder's Address and
                            // are not converted into AMap's GCJ-02 system, which is the system the
                            // real geocode search returns points in.
                            list.add(new GeocodeAddress(new LatLonPoint(a.getLatitude(), a.getLongitude()),
                                    formatAddress(a)));
                        }
                    }
                    result = new GeocodeResult(list);
                }
                listener.onGeocodeSearched(result, rCode);
            }
        }.start(geocoder);
    }
}
