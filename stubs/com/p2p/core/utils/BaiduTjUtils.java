// Stand-in for the P2P camera SDK (com.p2p.core, not served by any registry): its usage statistics
// helper. Nothing is sent; the event is only logged.
package com.p2p.core.utils;

import android.content.Context;
import android.util.Log;

/**
 * Counts usage events of the camera screens.
 */
public class BaiduTjUtils {

    public static void onEvent(Context context, String eventId, String label) {
        Log.d("BaiduTjUtils", eventId + ":" + label);
    }
}
