package com.calrezo.baselibrary.Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read requests for the Wi-Fi air detector. They use the gateway header (see CalrezoCom) with the
 * user id and nickname the caller passes as TEID and SID. Each returns null if the JSON cannot be
 * built.
 */
public class AirDetector {

    /** Current readings: AQI, PM2.5, PM10, formaldehyde, TVOC, temperature, humidity, battery. */
    private static final String OID_AIR_DATA = "2.1.1.255.5.8";
    /** Settings: beep, screen timer, light colour and on/off, language, temperature unit. */
    private static final String OID_AIR_SETTING = "2.1.1.255.5.1";
    /** Device name. */
    private static final String OID_NAME = "2.1.1.254";

    public static String GetAirMessage(String teid, String sid) {
        return read(teid, sid, OID_AIR_DATA);
    }

    public static String getAirName(String teid, String sid) {
        return read(teid, sid, OID_NAME);
    }

    public static String getAirSetting(String teid, String sid) {
        return read(teid, sid, OID_AIR_SETTING);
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
}
