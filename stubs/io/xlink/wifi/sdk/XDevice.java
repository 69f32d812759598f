// Stand-in for the xlink IoT SDK (io.xlink.wifi.sdk, not served by any registry): a gateway or Wi-Fi
// device as the SDK knows it, identified by its MAC address.
package io.xlink.wifi.sdk;

/**
 * An xlink device.
 */
public class XDevice {

    private String macAddress;

    public XDevice(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
