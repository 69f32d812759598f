// Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served by any registry): the
// geocoding service. A reverse geocode answers with the address a run sets through setAddress
// (RESULT_NOT_FOUND while none is set), later on the main thread, as the service does.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Finds the address of a point (reverseGeoCode) and tells the listener. Needs
 * SDKInitializer.initialize first.
 */
public class GeoCoder {

    private static String address;
    private static String street;
    private static LatLng lastAsked;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        SDKInitializer.checkInitialized();
        return new GeoCoder();
    }

    /**
     * Stand-in only: the address (and its street) that reverse geocodes answer from now on; null
     * makes them find nothing.
     */
    public static synchronized void setAddress(String address, String street) {
        GeoCoder.address = address;
        GeoCoder.street = street;
    }

    /** Stand-in only: the point the last reverse geocode asked about, for runs to read. */
    public static synchronized LatLng getLastAsked() {
        return lastAsked;
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Asks for the address of the option's point; false once destroyed. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.setLocation(option.getLocation());
        synchronized (GeoCoder.class) {
            lastAsked = option.getLocation();
            if (address == null) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            } else {
                result.setAddress(address);
                result.getAddressDetail().street = street;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
