package com.calrezo.devicecommon.modle;

/**
 * Result of a Smartlink configuration: the device that joined the network.
 */
public class SmartLink {

    private DeviceBean device;

    public DeviceBean getDevice() {
        return device;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    /**
     * The configured device: MAC address, IP address and name.
     */
    public static class DeviceBean {

        private String macAddress;
        private String deviceIP;
        private String deviceName;

        public String getMacAddress() {
            return macAddress;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public String getDeviceIP() {
            return deviceIP;
        }

        public void setDeviceIP(String deviceIP) {
            this.deviceIP = deviceIP;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }
}
