// Stand-in for com.libhttp, the camera cloud's HTTP module (not served by any registry): the
// answer to the request for the account's cameras.
package com.libhttp.entity;

import java.util.List;

/**
 * The camera list of the account, with the cloud's error code ("0" when the request succeeded).
 */
public class LoadDeviceResult {

    private String error_code;
    private List<DeviceSync> devices;

    public String getError_code() {
        return error_code;
    }

    public List<DeviceSync> getDevices() {
        return devices;
    }

    @Override
    public String toString() {
        return "LoadDeviceResult{error_code=" + error_code + ", devices=" + devices + "}";
    }
}
