// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): the SDK's start.
// A MapView or a GeoCoder made before initialize throws, as in the SDK.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Starts the map SDK with the application's context; the maps and the searches need it first.
 */
public class SDKInitializer {

    private static Context context;

    private SDKInitializer() {
    }

    public static synchronized void initialize(Context applicationContext) {
        context = applicationContext.getApplicationContext();
    }

    /** Stand-in only: throws when initialize has not run, as the SDK's map and search classes do. */
    public static synchronized void checkInitialized() {
        if (context == null) {
            throw new IllegalStateException("The map SDK is not initialised: call SDKInitializer.initialize(Context) first");
        }
    }
}
