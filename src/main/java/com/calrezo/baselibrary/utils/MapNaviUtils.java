package com.calrezo.baselibrary.utils;

import com.calrezo.baselibrary.mode.LatLng;

/**
 * Converts map points between the GCJ-02 system (device locations, stored fences) and the BD-09
 * system used by the Baidu map.
 */
public class MapNaviUtils {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private MapNaviUtils() {
    }

    public static LatLng GCJ02ToBD09(LatLng gcj) {
        double x = gcj.longitude;
        double y = gcj.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    public static LatLng BD09ToGCJ02(LatLng bd) {
        double x = bd.longitude - 0.0065;
        double y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
