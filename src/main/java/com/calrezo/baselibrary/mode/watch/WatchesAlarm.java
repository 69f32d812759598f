package com.calrezo.baselibrary.mode.watch;

import com.google.gson.annotations.SerializedName;

import org.litepal.crud.DataSupport;

/**
 * An alarm record of a watch, fetched page by page from the Hm cloud and stored by LitePal.
 */
public class WatchesAlarm extends DataSupport {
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
}
