package com.calrezo.baselibrary.mode;

import java.util.ArrayList;
import java.util.List;

import io.xlink.wifi.sdk.XDevice;

/**
 * A Wi-Fi device or gateway bound to the user's xlink account, identified by deviceMac. Wraps the
 * SDK's XDevice and keeps the cloud data and the state the device last reported.
 */
public class XlinkDevice {
    /**
     * The SDK's handle, which pipe commands are sent through.
     */
    private XDevice xDevice;
    private String deviceMac;
    /**
     * Cloud device id.
     */
    private int deviceId;
    /**
     * Cloud product id.
     */
    private String productId;
    private String deviceName;
    private int deviceType;
    /**
     * 0 offline; any other value online.
     */
    private int deviceState;
    /**
     * Key for the pipe's AES encryption; empty until the gateway sends it.
     */
    private String aesKey;
    private String softwareVer;
    private int iconNumber;
    private String roomID;
    /**
     * Object id of the cloud RoomDevice record that places the device in roomID.
     */
    private String roomDeviceId;
    /**
     * Shows the "new" badge; cleared when the device diary is opened.
     */
    private boolean isNews;
    /**
     * Set while a firmware update is available.
     */
    private boolean isupdevice;
    /**
     * Cached time of the earliest stored reading, so charts need not query for it.
     */
    private String earliest;
    /**
     * Reading of Wi-Fi devices: plug power in hundredths of a watt (1042), temperature
     * (100), air quality (1043), gas in ppm (1044).
     */
    private int power;
    private int relayOnoff;
    /**
     * Gateway alarm voice; for the gas alarm (1044) its alarm level: 0 normal, 1 slight, 2 serious.
     */
    private int alarmVoice;
    /**
     * Number of rings the gateway offers.
     */
    private int ringNumber;
    /**
     * Gateway arm state (AT).
     */
    private int armtype;
    private int alarmlevel;
    private int soundlevel;
    private int betimer;
    private String gwlanguage;
    private int gwlightlevel;
    private int gwlightonoff;
    /**
     * Night light off timer, one of 60, 120, 180 or 240.
     */
    private int lgtimer;
    /**
     * Timed arming: when the gateway disarms, arms for away and arms for at home.
     */
    private ArmSetting disarmSetting = new ArmSetting();
    private ArmSetting awaySetting = new ArmSetting();
    private ArmSetting atHomeSetting = new ArmSetting();

    public XDevice getxDevice() {
        return xDevice;
    }

    public void setxDevice(XDevice xDevice) {
        this.xDevice = xDevice;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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

    public int getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public String getSoftwareVer() {
        return softwareVer;
    }

    public void setSoftwareVer(String softwareVer) {
        this.softwareVer = softwareVer;
    }

    public int getIconNumber() {
        return iconNumber;
    }

    public void setIconNumber(int iconNumber) {
        this.iconNumber = iconNumber;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getRoomDeviceId() {
        return roomDeviceId;
    }

    public void setRoomDeviceId(String roomDeviceId) {
        this.roomDeviceId = roomDeviceId;
    }

    public boolean isNews() {
        return isNews;
    }

    public void setNews(boolean isNews) {
        this.isNews = isNews;
    }

    public boolean isupdevice() {
        return isupdevice;
    }

    public void setIsupdevice(boolean isupdevice) {
        this.isupdevice = isupdevice;
    }

    public String getEarliest() {
        return earliest;
    }

    public void setEarliest(String earliest) {
        this.earliest = earliest;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getRelayOnoff() {
        return relayOnoff;
    }

    public void setRelayOnoff(int relayOnoff) {
        this.relayOnoff = relayOnoff;
    }

    public int getAlarmVoice() {
        return alarmVoice;
    }

    public void setAlarmVoice(int alarmVoice) {
        this.alarmVoice = alarmVoice;
    }

    public int getRingNumber() {
        return ringNumber;
    }

    public void setRingNumber(int ringNumber) {
        this.ringNumber = ringNumber;
    }

    public int getArmtype() {
        return armtype;
    }

    public void setArmtype(int armtype) {
        this.armtype = armtype;
    }

    public int getAlarmlevel() {
        return alarmlevel;
    }

    public void setAlarmlevel(int alarmlevel) {
        this.alarmlevel = alarmlevel;
    }

    public int getSoundlevel() {
        return soundlevel;
    }

    public void setSoundlevel(int soundlevel) {
        this.soundlevel = soundlevel;
    }

    public int getBetimer() {
        return betimer;
    }

    public void setBetimer(int betimer) {
        this.betimer = betimer;
    }

    public String getGwlanguage() {
        return gwlanguage;
    }

    public void setGwlanguage(String gwlanguage) {
        this.gwlanguage = gwlanguage;
    }

    public int getGwlightlevel() {
        return gwlightlevel;
    }

    public void setGwlightlevel(int gwlightlevel) {
        this.gwlightlevel = gwlightlevel;
    }

    public int getGwlightonoff() {
        return gwlightonoff;
    }

    public void setGwlightonoff(int gwlightonoff) {
        this.gwlightonoff = gwlightonoff;
    }

    public int getLgtimer() {
        return lgtimer;
    }

    public void setLgtimer(int lgtimer) {
        this.lgtimer = lgtimer;
    }

    public ArmSetting getDisarmSetting() {
        return disarmSetting;
    }

    public void setDisarmSetting(ArmSetting disarmSetting) {
        this.disarmSetting = disarmSetting;
    }

    public ArmSetting getAwaySetting() {
        return awaySetting;
    }

    public void setAwaySetting(ArmSetting awaySetting) {
        this.awaySetting = awaySetting;
    }

    public ArmSetting getAtHomeSetting() {
        return atHomeSetting;
    }

    public void setAtHomeSetting(ArmSetting atHomeSetting) {
        this.atHomeSetting = atHomeSetting;
    }

    /**
     * One timed arm-state change of the gateway: month MM, day DD, hour HH and minute Mm of the
     * time list, the week flags WF, and for the at-home state the DS list.
     */
    public static class ArmSetting {
        private int MM;
        private int DD;
        private int HH;
        private int Mm;
        private int WF;
        private List<Integer> DS = new ArrayList<>();

        public int getMM() {
            return MM;
        }

        public void setMM(int MM) {
            this.MM = MM;
        }

        public int getDD() {
            return DD;
        }

        public void setDD(int DD) {
            this.DD = DD;
        }

        public int getHH() {
            return HH;
        }

        public void setHH(int HH) {
            this.HH = HH;
        }

        public int getMm() {
            return Mm;
        }

        public void setMm(int Mm) {
            this.Mm = Mm;
        }

        public int getWF() {
            return WF;
        }

        public void setWF(int WF) {
            this.WF = WF;
        }

        public List<Integer> getDS() {
            return DS;
        }

        public void setDS(List<Integer> DS) {
            this.DS = DS;
        }
    }
}
