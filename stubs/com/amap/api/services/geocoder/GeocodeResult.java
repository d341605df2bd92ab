// Stand-in for AMap's search SDK (com.amap.api.services): not served by any registry; only the members this
// app calls.
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * 地理编码的结果：找到的地址（可能为空表）。
 */
public class GeocodeResult {

    private final List<GeocodeAddress> geocodeAddressList;

    public GeocodeResult(List<GeocodeAddress> geocodeAddressList) {
        this.geocodeAddressList = geocodeAddressList;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }
}
