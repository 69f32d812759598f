// Stand-in for com.libhttp, the camera cloud's HTTP module (not served by any registry): one camera
// as the cloud keeps it for the account.
package com.libhttp.entity;

/**
 * A camera bound to the account: its id, the name the user gave it, its password in the numeric
 * form the cameras take, and the drop flag ("0" for a camera that was removed from the account).
 */
public class DeviceSync {

    private String deviceID;
    private String remarkName;
    private String devicePassword;
    private String dropFlag;

    public String getDeviceID() {
        return deviceID;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public String getDropFlag() {
        return dropFlag;
    }

    @Override
    public String toString() {
        return "DeviceSync{deviceID=" + deviceID + ", remarkName=" + remarkName + ", dropFlag=" + dropFlag + "}";
    }
}
