// Stand-in for AMap's search SDK (com.amap.api.services): not served by any registry; only the members this
// app calls.
package com.amap.api.services.core;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * 不是 AMap 的类：GeocodeSearch 和 Inputtips 共用的一次 android.location.Geocoder 查询。
 * API 33 起用 Geocoder 带回调的方法，以前用同步方法放在工作线程上；结果总是 post 到主线程交回。
 * rCode：0 成功；27 Geocoder 报错或没有服务（IOException / onError，当作网络错误）；
 * 32 查询参数不合法（IllegalArgumentException）。
 */
public abstract class GeocoderTask {

    public static final int CODE_OK = 0;
    public static final int CODE_IO_ERROR = 27;
    public static final int CODE_BAD_QUERY = 32;

    /** 每次查询最多要的结果数 */
    public static final int MAX_RESULTS = 5;

    /** API 33 以下：同步查询（在工作线程上调用） */
    protected abstract List<Address> query(Geocoder geocoder) throws IOException;

    /** API 33 起：带回调的查询 */
    protected abstract void query(Geocoder geocoder, Geocoder.GeocodeListener listener);

    /** 在主线程上交回结果；失败时 addresses 为 null，成功时可能为 null 或空 */
    protected abstract void answer(List<Address> addresses, int rCode);

    /** 按名称查询：GeocodeSearch 的地理编码和 Inputtips 共用 */
    public abstract static class ByName extends GeocoderTask {

        private final String name;

        protected ByName(String name) {
            this.name = name;
        }

        @Override
        protected List<Address> query(Geocoder geocoder) throws IOException {
            return geocoder.getFromLocationName(name, MAX_RESULTS);
        }

        @Override
        protected void query(Geocoder geocoder, Geocoder.GeocodeListener listener) {
            geocoder.getFromLocationName(name, MAX_RESULTS, listener);
        }
    }

    public void start(final Geocoder geocoder) {
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                query(geocoder, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        post(addresses, CODE_OK);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        post(null, CODE_IO_ERROR);
                    }
                });
            } catch (IllegalArgumentException e) {
                post(null, CODE_BAD_QUERY);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    post(query(geocoder), CODE_OK);
                } catch (IOException e) {
                    post(null, CODE_IO_ERROR);
                } catch (IllegalArgumentException e) {
                    post(null, CODE_BAD_QUERY);
                }
            }
        }).start();
    }

    private void post(final List<Address> addresses, final int rCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer(addresses, rCode);
            }
        });
    }

    /** 地址行用空格连起来；没有地址行时用 feature name，再没有用 locality（都没有时为 null） */
    public static String formatAddress(Address address) {
        if (address.getMaxAddressLineIndex() < 0) {
            return address.getFeatureName() != null ? address.getFeatureName() : address.getLocality();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(address.getAddressLine(i));
        }
        return sb.toString();
    }
}
