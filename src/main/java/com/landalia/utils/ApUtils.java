package com.landalia.utils;

import android.text.TextUtils;

/**
 * The Wi-Fi hotspots that cameras open in AP mode: named "GW_AP_" or "GW_IPC_" followed by the
 * camera's id.
 */
public class ApUtils {

    private static final String[] AP_PREFIXES = {"GW_AP_", "GW_IPC_"};

    /** Whether the Wi-Fi is a camera's hotspot. */
    public static boolean isApWifi(String ssid) {
        return getApDeviceId(ssid) != null;
    }

    /** The id of the camera whose hotspot this is, null for any other Wi-Fi. */
    public static String getApDeviceId(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        for (String prefix : AP_PREFIXES) {
            if (ssid.startsWith(prefix) && ssid.length() > prefix.length()) {
                return ssid.substring(prefix.length());
            }
        }
        return null;
    }
}
