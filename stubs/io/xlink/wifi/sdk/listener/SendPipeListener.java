// Stand-in for the xlink IoT SDK (io.xlink.wifi.sdk, not served by any registry): the result
// listener of XlinkAgent.sendPipeData, called on the main thread with the result code (0 = sent)
// and the message id.
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;

/**
 * Told whether pipe data reached the device.
 */
public abstract class SendPipeListener {

    public abstract void onSendLocalPipeData(XDevice device, int code, int messageId);
}
