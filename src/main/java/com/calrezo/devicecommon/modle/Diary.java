package com.calrezo.devicecommon.modle;

/**
 * One row of a device's record list: day (dateYm) and time texts, the record text and the user
 * line, an icon given as a drawable id (imageIconSs) or, when that is 0, as a URL (imgUrlSs),
 * plus an optional colour, the alarm flag and the "new" mark.
 */
public class Diary {

    private String createDate;
    private String dateYm;
    private String datePTime;
    private String dateTimer;
    private String dateSs;
    private String dateSsUser;
    private int imageIconSs;
    private String imgUrlSs;
    private String color;
    private boolean alarm;
    private boolean showNew;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDateYm() {
        return dateYm;
    }

    public void setDateYm(String dateYm) {
        this.dateYm = dateYm;
    }

    public String getDatePTime() {
        return datePTime;
    }

    public void setDatePTime(String datePTime) {
        this.datePTime = datePTime;
    }

    public String getDateTimer() {
        return dateTimer;
    }

    public void setDateTimer(String dateTimer) {
        this.dateTimer = dateTimer;
    }

    public String getDateSs() {
        return dateSs;
    }

    public void setDateSs(String dateSs) {
        this.dateSs = dateSs;
    }

    public String getDateSsUser() {
        return dateSsUser;
    }

    public void setDateSsUser(String dateSsUser) {
        this.dateSsUser = dateSsUser;
    }

    public int getImageIconSs() {
        return imageIconSs;
    }

    public void setImageIconSs(int imageIconSs) {
        this.imageIconSs = imageIconSs;
    }

    public String getImgUrlSs() {
        return imgUrlSs;
    }

    public void setImgUrlSs(String imgUrlSs) {
        this.imgUrlSs = imgUrlSs;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isShowNew() {
        return showNew;
    }

    public void setShowNew(boolean showNew) {
        this.showNew = showNew;
    }
}
