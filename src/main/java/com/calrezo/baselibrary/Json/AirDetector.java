package com.calrezo.baselibrary.Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests for the Wi-Fi air detector: reads, and the writes of its language, temperature unit and
 * temperature/humidity alarm. They use the gateway header (see CalrezoCom) with the user id and
 * nickname the caller passes as TEID and SID. The detector answers a write under the same OID.
 * Each returns null if the JSON cannot be built.
 */
public class AirDetector {

    /** Current readings: AQI, PM2.5, PM10, formaldehyde, TVOC, temperature, humidity, battery. */
    private static final String OID_AIR_DATA = "2.1.1.255.5.8";
    /** Settings: beep, screen timer, light colour and on/off, language, temperature unit. */
    private static final String OID_AIR_SETTING = "2.1.1.255.5.1";
    /** Device name. */
    private static final String OID_NAME = "2.1.1.254";
    /** Voice language, "CN" or "US". */
    private static final String OID_LANGUAGE = "2.1.1.255.5.3";
    /** Temperature unit istmpec: 1 Celsius, 0 Fahrenheit. */
    private static final String OID_TEMP_UNIT = "2.1.1.255.5.7";
    /**
     * Temperature/humidity alarm: limits t_ckup, t_cklow (°C), h_ckup, h_cklow (%) and their
     * on (1) / off (0) flags t_ckvalid_up, t_ckvalid_low, h_ckvalid_up, h_ckvalid_low.
     */
    private static final String OID_THP_ALARM = "2.1.1.255.5.31";

    public static String GetAirMessage(String teid, String sid) {
        return read(teid, sid, OID_AIR_DATA);
    }

    public static String getAirName(String teid, String sid) {
        return read(teid, sid, OID_NAME);
    }

    public static String getAirSetting(String teid, String sid) {
        return read(teid, sid, OID_AIR_SETTING);
    }

    public static String getAirTHPAlarm(String teid, String sid) {
        return read(teid, sid, OID_THP_ALARM);
    }

    public static String setAirLanguage(String teid, String sid, String language) {
        try {
            return write(teid, sid, new JSONObject().put(OID_LANGUAGE, language));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String setAirTempUnit(String teid, String sid, int istmpec) {
        try {
            return write(teid, sid, new JSONObject().put(OID_TEMP_UNIT, istmpec));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** alarm holds the limits and flags to write (see OID_THP_ALARM). */
    public static String setAirTHPAlarm(String teid, String sid, JSONObject alarm) {
        try {
            return write(teid, sid, new JSONObject().put(OID_THP_ALARM, alarm));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String read(String teid, String sid, String oid) {
        try {
            JSONObject object = new JSONObject();
            object.put("SN", SmartPlug.mgetSN());
            object.put("CID", 30021);
            object.put("SID", sid);
            object.put("TEID", teid);
            object.put("ENCRYPT", 1);
            JSONObject pl = new JSONObject();
            pl.put("OID", new JSONArray().put(oid));
            object.put("PL", pl);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String write(String teid, String sid, JSONObject pl) {
        try {
            JSONObject object = new JSONObject();
            object.put("SN", SmartPlug.mgetSN());
            object.put("CID", 30011);
            object.put("SID", sid);
            object.put("TEID", teid);
            object.put("ENCRYPT", 1);
            object.put("PL", pl);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
