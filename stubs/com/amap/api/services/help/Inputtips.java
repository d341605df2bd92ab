// Stand-in for AMap's search SDK (com.amap.api.services): not served by any registry; only the members this
// app calls.
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.GeocoderTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入提示：把关键字交给 android.location.Geocoder.getFromLocationName，每个结果一条 Tip，
 * 在主线程上交给 InputtipsListener，rCode 见 GeocoderTask。city 不交给 Geocoder。
 */
public class Inputtips {

    private final Geocoder geocoder;
    private final InputtipsListener listener;

    public interface InputtipsListener {

        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    public Inputtips(Context context, InputtipsListener listener) {
        this.geocoder = new Geocoder(context);
        this.listener = listener;
    }

    public void requestInputtips(final String keyword, String city) throws AMapException {
        new GeocoderTask.ByName(keyword) {
            @Override
            protected void answer(List<Address> addresses, int rCode) {
                List<Tip> tips = new ArrayList<Tip>();
                if (addresses != null) {
                    for (Address a : addresses) {
                        // 提示名用 feature name，没有时用整个地址
                        tips.add(new Tip(a.getFeatureName() != null ? a.getFeatureName() : formatAddress(a)));
                    }
                }
                listener.onGetInputtips(tips, rCode);
            }
        }.start(geocoder);
    }
}
