package com.calrezo.baselibrary.mode.watch;

import com.google.gson.annotations.SerializedName;

import org.litepal.crud.DataSupport;

/**
 * A blood pressure record of a watch, fetched page by page from the Hm cloud and stored by LitePal.
 */
public class WatchesBloodpressure extends DataSupport {
    /**
     * The cloud's id of the record; the largest stored one is where the next fetch starts.
     */
    @SerializedName(value = "recordId", alternate = {"id"})
    private long recordId;
    /**
     * Cloud id of the watch (HmDeviceBase id).
     */
    private String deviceid;
    private String userid;
    /**
     * Time of the record in seconds.
     */
    private String createtime;
    /**
     * The parts of createtime as text (year, month, day, hour HH, minute Mm, second Ss).
     */
    private String year;
    private String month;
    private String day;
    private String HH;
    private String Mm;
    private String Ss;
    /**
     * Blood pressure in mmHg.
     */
    private int systolic;
    private int diastolic;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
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

    public int getSystolic() {
        return systolic;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }
}
