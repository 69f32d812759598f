/*
 * Represents one LitePal row. Extending DataSupport gives each instance save, update and delete,
 * and DataSupport's static queries return rows as DataDevice objects. Every kind of record shares
 * this one wide table, from a temperature reading to an arm-state change or a scene run, so a row
 * fills only the columns that its message carries. Absent ints hold Integer.MAX_VALUE and absent
 * strings hold null. The exceptions are MT, deviceType and subType, which have no initializer and
 * so start at 0, WET, which starts as an empty string, and isRead, which starts false. A record's
 * time is kept four ways: createDate, date, datestring and the split text parts.
 */
package com.calrezo.baselibrary.mode;

import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * One stored diary record (table datadevice): a cloud message about a device or sub-device,
 * flattened into columns. The field names are the column names that DiaryManage and the chart
 * screens query, and the reading fields are named as the keys of the device's state.
 */
public class DataDevice extends DataSupport {
    /**
     * Cloud message id; several rows of one message share it.
     */
    private String messageID;
    /**
     * Id of the user the record was fetched for (column userid).
     */
    private String userId;
    /**
     * The device the record belongs to; diaries of gateways hold the gateway MAC.
     */
    private String deviceId;
    private String deviceMac;
    /**
     * Zigbee MAC of the sub-device, or empty for the device itself.
     */
    private String subMac;
    /**
     * This field has no initializer, so a row whose message gives no type saves 0 here, not
     * Integer.MAX_VALUE. A query for an absent type must therefore test for 0 in this column and
     * in subType.
     */
    private int deviceType;
    /**
     * Device type of the sub-device.
     */
    private int subType;
    /**
     * Kind of record: "gcm notification", "deviceonline", "deviceoffline" or
     * "message_notice".
     */
    private String alertName;
    /**
     * The message payload as JSON text.
     */
    private String alertValue;
    /**
     * Key of the alarm text, e.g. "SubDevOffline_..." or "LOW_POWER_...".
     */
    private String bodyLocKey;
    /**
     * Message type of a message_notice record (1 to 11).
     */
    private int MT;
    /**
     * Whether the user has seen the record.
     */
    private boolean isRead;
    /**
     * Cloud creation time as UTC text; orders the diaries.
     */
    private String createDate;
    /**
     * Time of the reading, stored as milliseconds.
     */
    private Date date;
    /**
     * The same time as "yyyy-MM-dd HH:mm:ss".
     */
    private String datestring;
    /**
     * The parts of date as text (year, month, day, hour HH, minute Mm, second Ss).
     */
    private String year;
    /**
     * These are text columns, so a query compares them as strings: "9" sorts after "10" unless the
     * parts are written with a leading zero, as in "09".
     */
    private String month;
    private String day;
    private String HH;
    private String Mm;
    private String Ss;
    /**
     * Value carried by an alarm record.
     */
    private String data;
    /**
     * Temperature and humidity readings as text; null when absent.
     */
    private String TP;
    /**
     * Because TP and HY are text, ORDER BY sorts them as strings and puts "9.5" after "10.2".
     * Convert them to numbers before filtering or scaling by value.
     */
    private String HY;
    /**
     * Humidity shown in the record list; "-" when there is none.
     */
    private String HD;
    /**
     * Energy of the Wi-Fi metering plug for the record's period; empty when absent.
     */
    private String WET = "";
    /**
     * Accumulated energy of the Zigbee metering plug. This and the other reading ints are
     * Integer.MAX_VALUE when absent, as the SQL of the diaries expects.
     */
    private int ET = Integer.MAX_VALUE;
    /**
     * A value of 2147483647 (Integer.MAX_VALUE) in any of these ints means the row did not carry
     * that key. Averaging or plotting it as a number would produce a huge false spike.
     */
    private int TV = Integer.MAX_VALUE;
    private int P1 = Integer.MAX_VALUE;
    private int P2 = Integer.MAX_VALUE;
    private int CC = Integer.MAX_VALUE;
    private int AQ = Integer.MAX_VALUE;
    private int GAS = Integer.MAX_VALUE;
    private int RO = Integer.MAX_VALUE;
    private int UO = Integer.MAX_VALUE;
    private int OL = Integer.MAX_VALUE;
    private int BA = Integer.MAX_VALUE;
    private int BP = Integer.MAX_VALUE;
    private int OF = Integer.MAX_VALUE;
    /**
     * The numbered fields (OF1 to OF3, and likewise for wf, TS, TE and Sh) and the r/u variants
     * are each a separate column from the unnumbered field. A record keeps each one apart, and a
     * query must name the exact column.
     */
    private int OF1 = Integer.MAX_VALUE;
    private int OF2 = Integer.MAX_VALUE;
    private int OF3 = Integer.MAX_VALUE;
    private int wf = Integer.MAX_VALUE;
    private int wf1 = Integer.MAX_VALUE;
    private int wf2 = Integer.MAX_VALUE;
    private int wf3 = Integer.MAX_VALUE;
    private int wf_r = Integer.MAX_VALUE;
    private int wf_u = Integer.MAX_VALUE;
    /**
     * Humidity check upper and lower bound; h_ckvalid turns the check on.
     */
    private String h_ckup;
    private String h_cklow;
    /**
     * Only this flag is an int. The bounds beside it are text, so a range check must parse h_ckup
     * and h_cklow before comparing a humidity reading against them.
     */
    private int h_ckvalid = Integer.MAX_VALUE;
    /**
     * Temperature check upper and lower bound; t_ckvalid turns the check on.
     */
    private String t_ckup;
    private String t_cklow;
    /**
     * The temperature check uses the same layout: an int flag with text bounds that must be parsed
     * before comparing.
     */
    private int t_ckvalid = Integer.MAX_VALUE;
    /**
     * OF and LE use the same key names as ColorTempLightSet, where OF is on/off and LE is
     * brightness, so a light's control values map onto these columns one for one.
     */
    private int LE = Integer.MAX_VALUE;
    private int CR = Integer.MAX_VALUE;
    private int CB = Integer.MAX_VALUE;
    private int CG = Integer.MAX_VALUE;
    private int DT = Integer.MAX_VALUE;
    private int MA = Integer.MAX_VALUE;
    private int OT = Integer.MAX_VALUE;
    private int RE = Integer.MAX_VALUE;
    private int AV = Integer.MAX_VALUE;
    private int ST = Integer.MAX_VALUE;
    private int Sh = Integer.MAX_VALUE;
    private int Sh1 = Integer.MAX_VALUE;
    private int Sh2 = Integer.MAX_VALUE;
    private int Sh3 = Integer.MAX_VALUE;
    /**
     * List values as JSON text; null when absent.
     */
    private String OFL;
    private String LEL;
    private String CWL;
    /**
     * LitePal stores this field in the column in_lpcolumn, "in" being an SQL keyword.
     */
    private String IN;
    /**
     * Timer values are text here, while ColorTempLightSet and Clothsetting carry TS and TE as
     * integer lists such as [1,1,8,30]. A list has to be turned into a string before it is set
     * here.
     */
    private String TS;
    private String TSr;
    private String TSu;
    private String TS1;
    private String TS2;
    private String TS3;
    private String TE;
    private String TEr;
    private String TEu;
    private String TE1;
    private String TE2;
    private String TE3;
    /**
     * These fields have the same names and Integer.MAX_VALUE defaults as
     * CalrezoSet.PLBean.GwBasicOID, so a basic-settings reply maps onto these columns field by
     * field. armtype takes the AT values, and alarm_voice and ringNumber have no column here.
     */
    private int armtype = Integer.MAX_VALUE;
    private int alarmlevel = Integer.MAX_VALUE;
    private int soundlevel = Integer.MAX_VALUE;
    private int betimer = Integer.MAX_VALUE;
    private String gwlanguage;
    private int gwlightlevel = Integer.MAX_VALUE;
    private int gwlightonoff = Integer.MAX_VALUE;
    private int lgtimer = Integer.MAX_VALUE;
    /**
     * Scene id of a scene record; 20 to 24 are the built-in modes.
     */
    private int SD = Integer.MAX_VALUE;
    /**
     * Scene name.
     */
    private String SN;
    /**
     * Name of the user who acted.
     */
    private String UN;
    /**
     * Linkage name.
     */
    private String LN;
    /**
     * Linkage result: 1 succeeded.
     */
    private int IS = Integer.MAX_VALUE;
    private String TD;
    private String DL;
    /**
     * Version a device was updated to.
     */
    private String VS;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getSubMac() {
        return subMac;
    }

    public void setSubMac(String subMac) {
        this.subMac = subMac;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Returns 0 when unset, the same as deviceType, because neither field has an initializer.
     */
    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getAlertName() {
        return alertName;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public String getAlertValue() {
        return alertValue;
    }

    public void setAlertValue(String alertValue) {
        this.alertValue = alertValue;
    }

    public String getBodyLocKey() {
        return bodyLocKey;
    }

    public void setBodyLocKey(String bodyLocKey) {
        this.bodyLocKey = bodyLocKey;
    }

    /**
     * Returns 0 for a row that is not a message_notice record, because MT has no initializer; the
     * notice types start at 1.
     */
    public int getMT() {
        return MT;
    }

    public void setMT(int MT) {
        this.MT = MT;
    }

    /**
     * Returns false for a newly built record, so a freshly fetched row counts as unread until
     * setRead(true) is called and the row is saved.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns the held Date object itself, so changing it through the result also changes this
     * record's field.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Each part of this text has a fixed width, so string order matches time order, unlike the
     * split year, month and day parts.
     */
    public String getDatestring() {
        return datestring;
    }

    public void setDatestring(String datestring) {
        this.datestring = datestring;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHH() {
        return HH;
    }

    public void setHH(String HH) {
        this.HH = HH;
    }

    public String getMm() {
        return Mm;
    }

    public void setMm(String Mm) {
        this.Mm = Mm;
    }

    public String getSs() {
        return Ss;
    }

    public void setSs(String Ss) {
        this.Ss = Ss;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTP() {
        return TP;
    }

    public void setTP(String TP) {
        this.TP = TP;
    }

    public String getHY() {
        return HY;
    }

    public void setHY(String HY) {
        this.HY = HY;
    }

    public String getHD() {
        return HD;
    }

    public void setHD(String HD) {
        this.HD = HD;
    }

    /**
     * A new record returns an empty string, not null, until a value is set. WET is the only text
     * reading with a non-null default.
     */
    public String getWET() {
        return WET;
    }

    public void setWET(String WET) {
        this.WET = WET;
    }

    /**
     * Check that ET is not Integer.MAX_VALUE before using it. An accumulated value of 0 is a real
     * reading, not an absent one.
     */
    public int getET() {
        return ET;
    }

    public void setET(int ET) {
        this.ET = ET;
    }

    public int getTV() {
        return TV;
    }

    public void setTV(int TV) {
        this.TV = TV;
    }

    public int getP1() {
        return P1;
    }

    public void setP1(int P1) {
        this.P1 = P1;
    }

    public int getP2() {
        return P2;
    }

    public void setP2(int P2) {
        this.P2 = P2;
    }

    public int getCC() {
        return CC;
    }

    public void setCC(int CC) {
        this.CC = CC;
    }

    public int getAQ() {
        return AQ;
    }

    public void setAQ(int AQ) {
        this.AQ = AQ;
    }

    public int getGAS() {
        return GAS;
    }

    public void setGAS(int GAS) {
        this.GAS = GAS;
    }

    public int getRO() {
        return RO;
    }

    public void setRO(int RO) {
        this.RO = RO;
    }

    public int getUO() {
        return UO;
    }

    public void setUO(int UO) {
        this.UO = UO;
    }

    public int getOL() {
        return OL;
    }

    public void setOL(int OL) {
        this.OL = OL;
    }

    public int getBA() {
        return BA;
    }

    public void setBA(int BA) {
        this.BA = BA;
    }

    public int getBP() {
        return BP;
    }

    public void setBP(int BP) {
        this.BP = BP;
    }

    public int getOF() {
        return OF;
    }

    public void setOF(int OF) {
        this.OF = OF;
    }

    public int getOF1() {
        return OF1;
    }

    public void setOF1(int OF1) {
        this.OF1 = OF1;
    }

    public int getOF2() {
        return OF2;
    }

    public void setOF2(int OF2) {
        this.OF2 = OF2;
    }

    public int getOF3() {
        return OF3;
    }

    public void setOF3(int OF3) {
        this.OF3 = OF3;
    }

    public int getWf() {
        return wf;
    }

    public void setWf(int wf) {
        this.wf = wf;
    }

    public int getWf1() {
        return wf1;
    }

    public void setWf1(int wf1) {
        this.wf1 = wf1;
    }

    public int getWf2() {
        return wf2;
    }

    public void setWf2(int wf2) {
        this.wf2 = wf2;
    }

    public int getWf3() {
        return wf3;
    }

    public void setWf3(int wf3) {
        this.wf3 = wf3;
    }

    public int getWf_r() {
        return wf_r;
    }

    public void setWf_r(int wf_r) {
        this.wf_r = wf_r;
    }

    public int getWf_u() {
        return wf_u;
    }

    public void setWf_u(int wf_u) {
        this.wf_u = wf_u;
    }

    public String getH_ckup() {
        return h_ckup;
    }

    public void setH_ckup(String h_ckup) {
        this.h_ckup = h_ckup;
    }

    public String getH_cklow() {
        return h_cklow;
    }

    public void setH_cklow(String h_cklow) {
        this.h_cklow = h_cklow;
    }

    /**
     * Returns Integer.MAX_VALUE when the record carries no check settings, so do not treat every
     * nonzero value as the check being turned on.
     */
    public int getH_ckvalid() {
        return h_ckvalid;
    }

    public void setH_ckvalid(int h_ckvalid) {
        this.h_ckvalid = h_ckvalid;
    }

    public String getT_ckup() {
        return t_ckup;
    }

    public void setT_ckup(String t_ckup) {
        this.t_ckup = t_ckup;
    }

    public String getT_cklow() {
        return t_cklow;
    }

    public void setT_cklow(String t_cklow) {
        this.t_cklow = t_cklow;
    }

    /**
     * Returns Integer.MAX_VALUE on rows without temperature check settings, the same as h_ckvalid.
     */
    public int getT_ckvalid() {
        return t_ckvalid;
    }

    public void setT_ckvalid(int t_ckvalid) {
        this.t_ckvalid = t_ckvalid;
    }

    public int getLE() {
        return LE;
    }

    public void setLE(int LE) {
        this.LE = LE;
    }

    public int getCR() {
        return CR;
    }

    public void setCR(int CR) {
        this.CR = CR;
    }

    public int getCB() {
        return CB;
    }

    public void setCB(int CB) {
        this.CB = CB;
    }

    public int getCG() {
        return CG;
    }

    public void setCG(int CG) {
        this.CG = CG;
    }

    public int getDT() {
        return DT;
    }

    public void setDT(int DT) {
        this.DT = DT;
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

    public int getRE() {
        return RE;
    }

    public void setRE(int RE) {
        this.RE = RE;
    }

    public int getAV() {
        return AV;
    }

    public void setAV(int AV) {
        this.AV = AV;
    }

    public int getST() {
        return ST;
    }

    public void setST(int ST) {
        this.ST = ST;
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

    public int getSh3() {
        return Sh3;
    }

    public void setSh3(int Sh3) {
        this.Sh3 = Sh3;
    }

    public String getOFL() {
        return OFL;
    }

    public void setOFL(String OFL) {
        this.OFL = OFL;
    }

    public String getLEL() {
        return LEL;
    }

    public void setLEL(String LEL) {
        this.LEL = LEL;
    }

    public String getCWL() {
        return CWL;
    }

    public void setCWL(String CWL) {
        this.CWL = CWL;
    }

    public String getIN() {
        return IN;
    }

    public void setIN(String IN) {
        this.IN = IN;
    }

    public String getTS() {
        return TS;
    }

    public void setTS(String TS) {
        this.TS = TS;
    }

    public String getTSr() {
        return TSr;
    }

    public void setTSr(String TSr) {
        this.TSr = TSr;
    }

    public String getTSu() {
        return TSu;
    }

    public void setTSu(String TSu) {
        this.TSu = TSu;
    }

    public String getTS1() {
        return TS1;
    }

    public void setTS1(String TS1) {
        this.TS1 = TS1;
    }

    public String getTS2() {
        return TS2;
    }

    public void setTS2(String TS2) {
        this.TS2 = TS2;
    }

    public String getTS3() {
        return TS3;
    }

    public void setTS3(String TS3) {
        this.TS3 = TS3;
    }

    public String getTE() {
        return TE;
    }

    public void setTE(String TE) {
        this.TE = TE;
    }

    public String getTEr() {
        return TEr;
    }

    public void setTEr(String TEr) {
        this.TEr = TEr;
    }

    public String getTEu() {
        return TEu;
    }

    public void setTEu(String TEu) {
        this.TEu = TEu;
    }

    public String getTE1() {
        return TE1;
    }

    public void setTE1(String TE1) {
        this.TE1 = TE1;
    }

    public String getTE2() {
        return TE2;
    }

    public void setTE2(String TE2) {
        this.TE2 = TE2;
    }

    public String getTE3() {
        return TE3;
    }

    public void setTE3(String TE3) {
        this.TE3 = TE3;
    }

    /**
     * Returns Integer.MAX_VALUE when the record is not about arming. Compare it with the exact arm
     * types rather than with a range such as "greater than 0".
     */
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

    /**
     * Returns Integer.MAX_VALUE on rows that are not scene records. That value lies outside 20 to
     * 24, so a test for the built-in range cannot mistake such a row for a built-in mode.
     */
    public int getSD() {
        return SD;
    }

    public void setSD(int SD) {
        this.SD = SD;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getUN() {
        return UN;
    }

    public void setUN(String UN) {
        this.UN = UN;
    }

    public String getLN() {
        return LN;
    }

    public void setLN(String LN) {
        this.LN = LN;
    }

    /**
     * Compare with 1 to test for success. An absent result is Integer.MAX_VALUE, which a simple
     * nonzero test would also count as success.
     */
    public int getIS() {
        return IS;
    }

    public void setIS(int IS) {
        this.IS = IS;
    }

    public String getTD() {
        return TD;
    }

    public void setTD(String TD) {
        this.TD = TD;
    }

    public String getDL() {
        return DL;
    }

    public void setDL(String DL) {
        this.DL = DL;
    }

    /**
     * Returns null on every record that does not name an update version.
     */
    public String getVS() {
        return VS;
    }

    public void setVS(String VS) {
        this.VS = VS;
    }
}
