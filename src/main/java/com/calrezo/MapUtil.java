package com.calrezo;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;

/**
 * Starts the Baidu map SDK, which the map screens and the geocoder need before they are made.
 */
public class MapUtil {

    private MapUtil() {
    }

    public static void initSDK(Context context) {
        SDKInitializer.initialize(context.getApplicationContext());
    }
}
