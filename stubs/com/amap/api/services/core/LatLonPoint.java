// Stand-in for AMap's search SDK (com.amap.api.services): not served by any registry; only the members this
// app calls.
package com.amap.api.services.core;

/**
 * 检索用的坐标点，纬度在前。toString 给出 "纬度,经度"。
 */
public class LatLonPoint {

    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
