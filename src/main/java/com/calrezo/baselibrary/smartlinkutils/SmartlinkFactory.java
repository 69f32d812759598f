package com.calrezo.baselibrary.smartlinkutils;

import android.content.Context;

/**
 * Makes the configurator for a device being added: smartlink (the credentials broadcast on the
 * phone's Wi-Fi) or, with ap set, AP mode (the phone is on the device's own hotspot). Every
 * device type takes the credentials the same way.
 */
public class SmartlinkFactory {

    public static Smartlink getSmartlink(Context context, int deviceType, ConfigCallback callback, boolean ap) {
        Smartlink smartlink = new Smartlink(ap);
        smartlink.setConfigCallback(callback);
        return smartlink;
    }
}
