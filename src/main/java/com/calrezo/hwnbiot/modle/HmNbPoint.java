/*
 * Holds one parsed device report as plain fields for Gson. HmNbPoint wraps a single DPointBean,
 * and DPointBean carries fourteen integer values, each with a getter and a setter. Gson fills the
 * fields directly by name, so the JSON keys must match the field names, including the capitals of
 * Lat and Lon; the getters and setters play no part in parsing. A key missing from the input
 * leaves its int at 0, so a missing value cannot be told apart from a real 0.
 */
package com.calrezo.hwnbiot.modle;

import com.google.gson.annotations.Expose;

public class HmNbPoint {
    @Expose
    private DPointBean dPoint;

    public DPointBean getDPoint() {
        return dPoint;
    }

    public void setDPoint(DPointBean dPoint) {
        this.dPoint = dPoint;
    }

    /**
     * DPointBean does not override toString, so this prints the default class-name-and-hash form
     * for dPoint, or null when it is unset.
     */
    @Override
    public String toString() {
        return "HmNbPoint{" +
                "dPoint=" + dPoint +
                '}';
    }

    public static class DPointBean {
        @Expose
        private int alarmType;
        @Expose
        private int batteryLevel;
        @Expose
        private int batteryPercent;
        @Expose
        private int beepsoundlevel;
        @Expose
        private int dbm;
        @Expose
        private int gas;
        @Expose
        private int gasalarm;
        @Expose
        private int handonoff;
        @Expose
        private int hump;
        @Expose
        private int language;
        /**
         * Because the field name is capitalized, Gson's default naming uses the key Lat, and a
         * lowercase lat in the input would not bind here; the same holds for Lon.
         */
        @Expose
        private int Lat;
        @Expose
        private int Lon;
        @Expose
        private int signalStrength;
        @Expose
        private int temp;



        public int getAlarmType() {
            return alarmType;
        }

        public int getBatteryLevel() {
            return batteryLevel;
        }

        public int getBatteryPercent() {
            return batteryPercent;
        }

        public int getBeepsoundlevel() {
            return beepsoundlevel;
        }

        public int getDbm() {
            return dbm;
        }

        public int getGas() {
            return gas;
        }

        public int getGasalarm() {
            return gasalarm;
        }

        public int getHandonoff() {
            return handonoff;
        }

        public int getHump() {
            return hump;
        }

        public int getLanguage() {
            return language;
        }

        public int getLat() {
            return Lat;
        }

        public int getLon() {
            return Lon;
        }

        public int getSignalStrength() {
            return signalStrength;
        }

        public int getTemp() {
            return temp;
        }

        public void setAlarmType(int alarmType) {
            this.alarmType = alarmType;
        }

        public void setBatteryLevel(int batteryLevel) {
            this.batteryLevel = batteryLevel;
        }

        public void setBatteryPercent(int batteryPercent) {
            this.batteryPercent = batteryPercent;
        }

        public void setBeepsoundlevel(int beepsoundlevel) {
            this.beepsoundlevel = beepsoundlevel;
        }

        public void setDbm(int dbm) {
            this.dbm = dbm;
        }

        public void setGas(int gas) {
            this.gas = gas;
        }

        public void setGasalarm(int gasalarm) {
            this.gasalarm = gasalarm;
        }

        public void setHandonoff(int handonoff) {
            this.handonoff = handonoff;
        }

        public void setHump(int hump) {
            this.hump = hump;
        }

        public void setLanguage(int language) {
            this.language = language;
        }

        public void setLat(int Lat) {
            this.Lat = Lat;
        }

        public void setLon(int Lon) {
            this.Lon = Lon;
        }

        public void setSignalStrength(int signalStrength) {
            this.signalStrength = signalStrength;
        }

        public void setTemp(int temp) {
            this.temp = temp;
        }
    }
}
