package com.calrezo.baselibrary.smartlinkutils;

/**
 * Told how handing a device the Wi-Fi credentials ended, on the main thread: the device that
 * answered (its IP address and MAC), or a failure (no answer in time, or the network failed).
 */
public interface ConfigCallback {

    void onConfigSucceed(String ip, String mac);

    void onErr();
}
