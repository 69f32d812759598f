// Stand-in for the xlink IoT SDK (io.xlink.wifi.sdk, not served by any registry): the listener that
// the app registers with XlinkAgent.addXlinkListener to receive the pipe data devices send.
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;

/**
 * Receives pipe data from devices, on the main thread.
 */
public interface XlinkNetListener {

    void onRecvPipeData(XDevice device, byte flags, byte[] data);
}
