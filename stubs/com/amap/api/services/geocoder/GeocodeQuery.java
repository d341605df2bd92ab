// Stand-in for AMap's search SDK (com.amap.api.services): not served by any registry; only the members this
// app calls.
package com.amap.api.services.geocoder;

/**
 * 地理编码的查询。city（城市名或 citycode）不交给 Geocoder：Geocoder 只拿到地址本身。
 */
public class GeocodeQuery {

    private final String locationName;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
    }

    public String getLocationName() {
        return locationName;
    }
}
