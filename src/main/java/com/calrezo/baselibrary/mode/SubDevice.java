package com.calrezo.baselibrary.mode;

import org.litepal.crud.DataSupport;

/**
 * A Zigbee sub-device of a gateway, identified by the gateway's deviceMac and its own zigbeeMac.
 * Cached by SubDeviceManage and stored by LitePal in the subdevice table. Most fields mirror the
 * state the gateway reports for the device (its SS object); an int that is Integer.MAX_VALUE has
 * not been reported yet.
 */
public class SubDevice extends DataSupport {
    /**
     * MAC of the gateway the device is paired to; first half of the cache key.
     */
    private String deviceMac;
    /**
     * The device's own Zigbee MAC; second half of the cache key.
     */
    private String zigbeeMac;
    /**
     * For multi-way switches (types 3, 4, 10) one label per way, joined by "&^$".
     */
    private String deviceName;
    private int deviceType;
    /**
     * Position of the device in the gateway's list (ZX of the gateway reply).
     */
    private int index;
    private int iconNumber;
    private String roomID;
    /**
     * Object id of the cloud RoomDevice record that places the device in roomID.
     */
    private String roomDeviceId;
    private String zigbeeSoftwareVersion;
    private boolean onlineStatus;
    /**
     * Shows the "new" badge; cleared when the device diary is opened.
     */
    private boolean isNews;
    /**
     * The gateway itself. Not a stored column.
     */
    private transient XlinkDevice wifiDevice;
    /**
     * Cached time of the earliest stored reading, so charts need not query for it.
     */
    private String earliest;
    private int deviceOnoff;
    private int onoff1;
    private int onoff2;
    private int onoff3;
    private int onoff4;
    private int onoffAll;
    private int relayOnoff;
    private int usbOnoff;
    private int rgbOnoff;
    private int rgblevel;
    /**
     * Colour components; colour-temperature lights keep the colour temperature in R.
     */
    private int R;
    private int G;
    private int B;
    /**
     * Four-way light levels as a JSON array text, e.g. "[0,0,0,0]".
     */
    private String CWL;
    /**
     * Four-way light enable list as a JSON array text, e.g. "[0,0,0,0]".
     */
    private String LEL;
    /**
     * Four-way light timer start list as JSON text.
     */
    private String TS4;
    /**
     * Four-way light timer end list as JSON text.
     */
    private String TE4;
    /**
     * Metering plug power in tenths of a watt.
     */
    private int power;
    /**
     * Temperature unit flag (0 Fahrenheit, else Celsius); Integer.MAX_VALUE until reported.
     */
    private int kwm = Integer.MAX_VALUE;
    /**
     * Integer.MAX_VALUE until the device reports its battery.
     */
    private int batteryPercent = Integer.MAX_VALUE;
    /**
     * Linked ring number.
     */
    private int BL;
    /**
     * Sound-and-light alarm duration in seconds.
     */
    private int duration;
    private int shockAlarmSetting;
    /**
     * Curtain opening in percent; Integer.MAX_VALUE until reported.
     */
    private int MA = Integer.MAX_VALUE;
    /**
     * Door lock open type; Integer.MAX_VALUE until reported.
     */
    private int OT = Integer.MAX_VALUE;
    /**
     * Door lock user id of the last opening; Integer.MAX_VALUE until reported.
     */
    private int UID = Integer.MAX_VALUE;
    /**
     * Door lock password, as the gateway reports it.
     */
    private String PWS;
    /**
     * Door lock users and their names, as JSON array text of UserList.
     */
    private String userList;
    /**
     * Language code.
     */
    private String LG;
    /**
     * Temperature text. Public because the air screen reads the field directly.
     */
    public String temp;
    private String humidity;
    private String AQI;
    private String PM25;
    private String PM10;
    private String CHCO;
    /**
     * TVOC reading (the key is spelled TOVC).
     */
    private String TOVC;
    /**
     * Index of the device a dimmer switch is bound to; -1 or 0 when unbound.
     */
    private int ZX;
    /**
     * Devices bound to each way of a wireless switch, as JSON array text.
     */
    private String ZX1;
    private String ZX2;
    private String ZX3;
    private String ZX4;
    /**
     * Scenes run by the keys of a situation switch.
     */
    private int sceneId1;
    private int sceneId2;
    private int sceneId3;
    private int sceneId4;
    private int sceneId5;
    /**
     * Timers: Wf* week flags; start month Mm*, day Dd*, hour Sh*, minute Sm*;
     * end month Emm*, day Edd*, hour Eh*, minute Em*. No suffix is the first way.
     */
    private int Wf;
    private int Wf1;
    private int Wf2;
    /**
     * Detail-message switch of air sensors; Integer.MAX_VALUE until reported.
     */
    private int Wf4 = Integer.MAX_VALUE;
    private int Mm;
    private int Mm1;
    private int Mm2;
    private int Dd;
    private int Dd1;
    private int Dd2;
    private int Sh;
    private int Sh1;
    private int Sh2;
    private int Sm;
    private int Sm1;
    private int Sm2;
    private int Emm;
    private int Emm1;
    private int Emm2;
    private int Edd;
    private int Edd1;
    private int Edd2;
    private int Eh;
    private int Eh1;
    private int Eh2;
    private int Em;
    private int Em1;
    private int Em2;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getZigbeeMac() {
        return zigbeeMac;
    }

    public void setZigbeeMac(String zigbeeMac) {
        this.zigbeeMac = zigbeeMac;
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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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

    public String getZigbeeSoftwareVersion() {
        return zigbeeSoftwareVersion;
    }

    public void setZigbeeSoftwareVersion(String zigbeeSoftwareVersion) {
        this.zigbeeSoftwareVersion = zigbeeSoftwareVersion;
    }

    public boolean isOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public boolean isNews() {
        return isNews;
    }

    public void setNews(boolean isNews) {
        this.isNews = isNews;
    }

    public XlinkDevice getWifiDevice() {
        return wifiDevice;
    }

    public void setWifiDevice(XlinkDevice wifiDevice) {
        this.wifiDevice = wifiDevice;
    }

    public String getEarliest() {
        return earliest;
    }

    public void setEarliest(String earliest) {
        this.earliest = earliest;
    }

    public int getDeviceOnoff() {
        return deviceOnoff;
    }

    public void setDeviceOnoff(int deviceOnoff) {
        this.deviceOnoff = deviceOnoff;
    }

    public int getOnoff1() {
        return onoff1;
    }

    public void setOnoff1(int onoff1) {
        this.onoff1 = onoff1;
    }

    public int getOnoff2() {
        return onoff2;
    }

    public void setOnoff2(int onoff2) {
        this.onoff2 = onoff2;
    }

    public int getOnoff3() {
        return onoff3;
    }

    public void setOnoff3(int onoff3) {
        this.onoff3 = onoff3;
    }

    public int getOnoff4() {
        return onoff4;
    }

    public void setOnoff4(int onoff4) {
        this.onoff4 = onoff4;
    }

    public int getOnoffAll() {
        return onoffAll;
    }

    public void setOnoffAll(int onoffAll) {
        this.onoffAll = onoffAll;
    }

    public int getRelayOnoff() {
        return relayOnoff;
    }

    public void setRelayOnoff(int relayOnoff) {
        this.relayOnoff = relayOnoff;
    }

    public int getUsbOnoff() {
        return usbOnoff;
    }

    public void setUsbOnoff(int usbOnoff) {
        this.usbOnoff = usbOnoff;
    }

    public int getRgbOnoff() {
        return rgbOnoff;
    }

    public void setRgbOnoff(int rgbOnoff) {
        this.rgbOnoff = rgbOnoff;
    }

    public int getRgblevel() {
        return rgblevel;
    }

    public void setRgblevel(int rgblevel) {
        this.rgblevel = rgblevel;
    }

    public int getR() {
        return R;
    }

    public void setR(int R) {
        this.R = R;
    }

    public int getG() {
        return G;
    }

    public void setG(int G) {
        this.G = G;
    }

    public int getB() {
        return B;
    }

    public void setB(int B) {
        this.B = B;
    }

    public String getCWL() {
        return CWL;
    }

    public void setCWL(String CWL) {
        this.CWL = CWL;
    }

    public String getLEL() {
        return LEL;
    }

    public void setLEL(String LEL) {
        this.LEL = LEL;
    }

    public String getTS4() {
        return TS4;
    }

    public void setTS4(String TS4) {
        this.TS4 = TS4;
    }

    public String getTE4() {
        return TE4;
    }

    public void setTE4(String TE4) {
        this.TE4 = TE4;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getKwm() {
        return kwm;
    }

    public void setKwm(int kwm) {
        this.kwm = kwm;
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }

    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public int getBL() {
        return BL;
    }

    public void setBL(int BL) {
        this.BL = BL;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getShockAlarmSetting() {
        return shockAlarmSetting;
    }

    public void setShockAlarmSetting(int shockAlarmSetting) {
        this.shockAlarmSetting = shockAlarmSetting;
    }

    public int getMA() {
        return MA;
    }

    public void setMA(int MA) {
        this.MA = MA;
    }

    public int getOT() {
        return OT;
    }

    public void setOT(int OT) {
        this.OT = OT;
    }

    public int getUID() {
        return UID;
    }

    public void setUID(int UID) {
        this.UID = UID;
    }

    public String getPWS() {
        return PWS;
    }

    public void setPWS(String PWS) {
        this.PWS = PWS;
    }

    public String getUserList() {
        return userList;
    }

    public void setUserList(String userList) {
        this.userList = userList;
    }

    public String getLG() {
        return LG;
    }

    public void setLG(String LG) {
        this.LG = LG;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getAQI() {
        return AQI;
    }

    public void setAQI(String AQI) {
        this.AQI = AQI;
    }

    public String getPM25() {
        return PM25;
    }

    public void setPM25(String PM25) {
        this.PM25 = PM25;
    }

    public String getPM10() {
        return PM10;
    }

    public void setPM10(String PM10) {
        this.PM10 = PM10;
    }

    public String getCHCO() {
        return CHCO;
    }

    public void setCHCO(String CHCO) {
        this.CHCO = CHCO;
    }

    public String getTOVC() {
        return TOVC;
    }

    public void setTOVC(String TOVC) {
        this.TOVC = TOVC;
    }

    public int getZX() {
        return ZX;
    }

    public void setZX(int ZX) {
        this.ZX = ZX;
    }

    public String getZX1() {
        return ZX1;
    }

    public void setZX1(String ZX1) {
        this.ZX1 = ZX1;
    }

    public String getZX2() {
        return ZX2;
    }

    public void setZX2(String ZX2) {
        this.ZX2 = ZX2;
    }

    public String getZX3() {
        return ZX3;
    }

    public void setZX3(String ZX3) {
        this.ZX3 = ZX3;
    }

    public String getZX4() {
        return ZX4;
    }

    public void setZX4(String ZX4) {
        this.ZX4 = ZX4;
    }

    public int getSceneId1() {
        return sceneId1;
    }

    public void setSceneId1(int sceneId1) {
        this.sceneId1 = sceneId1;
    }

    public int getSceneId2() {
        return sceneId2;
    }

    public void setSceneId2(int sceneId2) {
        this.sceneId2 = sceneId2;
    }

    public int getSceneId3() {
        return sceneId3;
    }

    public void setSceneId3(int sceneId3) {
        this.sceneId3 = sceneId3;
    }

    public int getSceneId4() {
        return sceneId4;
    }

    public void setSceneId4(int sceneId4) {
        this.sceneId4 = sceneId4;
    }

    public int getSceneId5() {
        return sceneId5;
    }

    public void setSceneId5(int sceneId5) {
        this.sceneId5 = sceneId5;
    }

    public int getWf() {
        return Wf;
    }

    public void setWf(int Wf) {
        this.Wf = Wf;
    }

    public int getWf1() {
        return Wf1;
    }

    public void setWf1(int Wf1) {
        this.Wf1 = Wf1;
    }

    public int getWf2() {
        return Wf2;
    }

    public void setWf2(int Wf2) {
        this.Wf2 = Wf2;
    }

    public int getWf4() {
        return Wf4;
    }

    public void setWf4(int Wf4) {
        this.Wf4 = Wf4;
    }

    public int getMm() {
        return Mm;
    }

    public void setMm(int Mm) {
        this.Mm = Mm;
    }

    public int getMm1() {
        return Mm1;
    }

    public void setMm1(int Mm1) {
        this.Mm1 = Mm1;
    }

    public int getMm2() {
        return Mm2;
    }

    public void setMm2(int Mm2) {
        this.Mm2 = Mm2;
    }

    public int getDd() {
        return Dd;
    }

    public void setDd(int Dd) {
        this.Dd = Dd;
    }

    public int getDd1() {
        return Dd1;
    }

    public void setDd1(int Dd1) {
        this.Dd1 = Dd1;
    }

    public int getDd2() {
        return Dd2;
    }

    public void setDd2(int Dd2) {
        this.Dd2 = Dd2;
    }

    public int getSh() {
        return Sh;
    }

    public void setSh(int Sh) {
        this.Sh = Sh;
    }

    public int getSh1() {
        return Sh1;
    }

    public void setSh1(int Sh1) {
        this.Sh1 = Sh1;
    }

    public int getSh2() {
        return Sh2;
    }

    public void setSh2(int Sh2) {
        this.Sh2 = Sh2;
    }

    public int getSm() {
        return Sm;
    }

    public void setSm(int Sm) {
        this.Sm = Sm;
    }

    public int getSm1() {
        return Sm1;
    }

    public void setSm1(int Sm1) {
        this.Sm1 = Sm1;
    }

    public int getSm2() {
        return Sm2;
    }

    public void setSm2(int Sm2) {
        this.Sm2 = Sm2;
    }

    public int getEmm() {
        return Emm;
    }

    public void setEmm(int Emm) {
        this.Emm = Emm;
    }

    public int getEmm1() {
        return Emm1;
    }

    public void setEmm1(int Emm1) {
        this.Emm1 = Emm1;
    }

    public int getEmm2() {
        return Emm2;
    }

    public void setEmm2(int Emm2) {
        this.Emm2 = Emm2;
    }

    public int getEdd() {
        return Edd;
    }

    public void setEdd(int Edd) {
        this.Edd = Edd;
    }

    public int getEdd1() {
        return Edd1;
    }

    public void setEdd1(int Edd1) {
        this.Edd1 = Edd1;
    }

    public int getEdd2() {
        return Edd2;
    }

    public void setEdd2(int Edd2) {
        this.Edd2 = Edd2;
    }

    public int getEh() {
        return Eh;
    }

    public void setEh(int Eh) {
        this.Eh = Eh;
    }

    public int getEh1() {
        return Eh1;
    }

    public void setEh1(int Eh1) {
        this.Eh1 = Eh1;
    }

    public int getEh2() {
        return Eh2;
    }

    public void setEh2(int Eh2) {
        this.Eh2 = Eh2;
    }

    public int getEm() {
        return Em;
    }

    public void setEm(int Em) {
        this.Em = Em;
    }

    public int getEm1() {
        return Em1;
    }

    public void setEm1(int Em1) {
        this.Em1 = Em1;
    }

    public int getEm2() {
        return Em2;
    }

    public void setEm2(int Em2) {
        this.Em2 = Em2;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    /**
     * The per-way labels of deviceName, split at the "&^$" separator. A name without the
     * separator gives a single label; trailing empty labels are dropped, as String.split does.
     */
    public String[] getSplitName() {
        return deviceName.split("\\&\\^\\$");
    }
}
