/*
 * Gson target for the air box's reading message. AirMib holds PL, PL holds the single entry under
 * the dotted key, and OIDBean holds the readings. The field initializers supply the defaults for
 * keys the reply lacks.
 */
package com.calrezo.air.modle;

import com.google.gson.annotations.SerializedName;

/**
 * The Wi-Fi air box's (1043) reading, {"PL":{"2.1.1.255.5.8":{"AQI":..,"TP":"..",..}}}. Readings
 * that the reply lacks stay Integer.MAX_VALUE, or empty for the text ones.
 */
public class AirMib {

    /**
     * Named PL to match the reply's key; Gson matches by field name here, so renaming it breaks
     * parsing.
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
         * The dotted key cannot be a Java name, so SerializedName maps it onto this field.
         */
        @SerializedName("2.1.1.255.5.8")
        private OIDBean OID;

        public OIDBean getOID() {
            return OID;
        }

        public void setOID(OIDBean OID) {
            this.OID = OID;
        }
    }

    /**
     * The "2.1.1.255.5.8" entry: air quality index, TVOC, PM2.5, formaldehyde (CHCO), PM10,
     * temperature TP and humidity HY, battery percent BA and battery alarm BP.
     */
    public static class OIDBean {

        /**
         * These names match the reply's keys as they stand; MAX_VALUE marks a reading the reply
         * left out.
         */
        private int AQI = Integer.MAX_VALUE;
        private int TVOC = Integer.MAX_VALUE;
        private int PM25 = Integer.MAX_VALUE;
        private int CHCO = Integer.MAX_VALUE;
        private int PM10 = Integer.MAX_VALUE;
        /**
         * TP, HY and BA are read as text, so they are strings with no initializer rather than the
         * MAX_VALUE marker.
         */
        @SerializedName("TP")
        private String Temp;
        @SerializedName("HY")
        private String Humidity;
        @SerializedName("BA")
        private String BatteryPercent;
        /**
         * BP is read as a number, so it takes the MAX_VALUE marker like the other numeric
         * readings.
         */
        @SerializedName("BP")
        private int BatteryAlm = Integer.MAX_VALUE;

        public int getAQI() {
            return AQI;
        }

        public void setAQI(int AQI) {
            this.AQI = AQI;
        }

        public int getTVOC() {
            return TVOC;
        }

        public void setTVOC(int TVOC) {
            this.TVOC = TVOC;
        }

        public int getPM25() {
            return PM25;
        }

        public void setPM25(int PM25) {
            this.PM25 = PM25;
        }

        public int getCHCO() {
            return CHCO;
        }

        public void setCHCO(int CHCO) {
            this.CHCO = CHCO;
        }

        public int getPM10() {
            return PM10;
        }

        public void setPM10(int PM10) {
            this.PM10 = PM10;
        }

        public String getTemp() {
            return Temp;
        }

        public void setTemp(String temp) {
            Temp = temp;
        }

        public String getHumidity() {
            return Humidity;
        }

        public void setHumidity(String humidity) {
            Humidity = humidity;
        }

        public String getBatteryPercent() {
            return BatteryPercent;
        }

        public void setBatteryPercent(String batteryPercent) {
            BatteryPercent = batteryPercent;
        }

        public int getBatteryAlm() {
            return BatteryAlm;
        }

        public void setBatteryAlm(int batteryAlm) {
            BatteryAlm = batteryAlm;
        }
    }
}
