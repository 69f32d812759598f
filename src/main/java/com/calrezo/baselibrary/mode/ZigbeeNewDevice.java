package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gateway reply to a read of "2.1.1.0": one page of the sub-device list,
 * {"PL":{"2.1.1.0":{"PG":1,"NU":2,"DEV":[{"ZX":3,"ZM":"00124B...","ZN":"Switch","ZT":3,"RD":"1"}]}}}.
 */
public class ZigbeeNewDevice {

    /**
     * Null when the message has no PL key.
     */
    private PLBean PL;

    public PLBean getPL() {
        return PL;
    }

    public void setPL(PLBean PL) {
        this.PL = PL;
    }

    /**
     * PL of the message.
     */
    public static class PLBean {

        /**
         * The key contains dots, so it cannot be a Java identifier and must be named here. A reply
         * without this key, such as one to another read, leaves ZigbeeList null.
         */
        @SerializedName("2.1.1.0")
        private ZigbeeListBean ZigbeeList;

        public ZigbeeListBean getZigbeeList() {
            return ZigbeeList;
        }

        public void setZigbeeList(ZigbeeListBean ZigbeeList) {
            this.ZigbeeList = ZigbeeList;
        }

        /**
         * One page of the list: PG is this page's number, NU the number of pages, DEV the devices.
         */
        public static class ZigbeeListBean {

            /**
             * ZbListNu holds PG, this page's number, and ZbListSize holds NU, the page count. A
             * page with PG 1 and NU 2 is the first of two.
             */
            @SerializedName("PG")
            private int ZbListNu;
            @SerializedName("NU")
            private int ZbListSize;
            /**
             * Null, not an empty list, when DEV is absent.
             */
            @SerializedName("DEV")
            private List<SubDeviceBean> subDevice;

            public int getZbListNu() {
                return ZbListNu;
            }

            public void setZbListNu(int ZbListNu) {
                this.ZbListNu = ZbListNu;
            }

            public int getZbListSize() {
                return ZbListSize;
            }

            public void setZbListSize(int ZbListSize) {
                this.ZbListSize = ZbListSize;
            }

            public List<SubDeviceBean> getSubDevice() {
                return subDevice;
            }

            public void setSubDevice(List<SubDeviceBean> subDevice) {
                this.subDevice = subDevice;
            }

            /**
             * One sub-device: ZX index, ZM Zigbee MAC, ZN name, ZT device type, RD icon/room number, ZSV
             * Zigbee firmware version.
             */
            public static class SubDeviceBean {

                /**
                 * A missing ZX key gives index 0.
                 */
                @SerializedName("ZX")
                private int index;
                @SerializedName("ZM")
                private String deviceMac;
                @SerializedName("ZN")
                private String deviceName;
                @SerializedName("ZT")
                private int deviceType;
                @SerializedName("RD")
                private String roomID;
                /**
                 * ZSV is not in the example entry above; where it is absent, the version stays
                 * null.
                 */
                @SerializedName("ZSV")
                private String zigbeeSoftwareVersion;

                public int getIndex() {
                    return index;
                }

                public void setIndex(int index) {
                    this.index = index;
                }

                public String getDeviceMac() {
                    return deviceMac;
                }

                public void setDeviceMac(String deviceMac) {
                    this.deviceMac = deviceMac;
                }

                public String getDeviceName() {
                    return deviceName;
                }

                public void setDeviceName(String deviceName) {
                    this.deviceName = deviceName;
                }

                public int getDeviceType() {
                    return deviceType;
                }

                public void setDeviceType(int deviceType) {
                    this.deviceType = deviceType;
                }

                public String getRoomID() {
                    return roomID;
                }

                public void setRoomID(String roomID) {
                    this.roomID = roomID;
                }

                public String getZigbeeSoftwareVersion() {
                    return zigbeeSoftwareVersion;
                }

                public void setZigbeeSoftwareVersion(String zigbeeSoftwareVersion) {
                    this.zigbeeSoftwareVersion = zigbeeSoftwareVersion;
                }
            }
        }
    }
}
