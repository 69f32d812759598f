package com.calrezo.gas.json;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Json.SmartPlug;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Commands for the Wi-Fi gas detector (1044), with the gateway header of CalrezoCom (SN, CID
 * 30011 write or 30021 read, SID user nickname, TEID user id, ENCRYPT 1) and a PL keyed by OID.
 * The detector's OIDs: "2.1.1.255.4.1" basic data (language, handonoff, beepsoundlevel),
 * "2.1.1.255.4.4" valve manipulator command, "2.1.1.255.4.5" reading (GAS, GASAlarm, TP),
 * "2.1.1.255.4.6" self-check, "2.1.1.255.4.31" temperature alarm (t_ckup, t_ckvalid_up) and
 * "2.1.1.254" name. The detector answers under the same keys; a write is answered with its
 * result, and RC 10000 while the sensor is still warming up. Each builder returns null when the
 * JSON cannot be built.
 */
public class GasJson {

    private static final int CID_WRITE = 30011;
    private static final int CID_READ = 30021;

    private static final String OID_BASIC = "2.1.1.255.4.1";
    private static final String OID_MANIPULATOR = "2.1.1.255.4.4";
    private static final String OID_GAS_DATA = "2.1.1.255.4.5";
    private static final String OID_SELF_CHECK = "2.1.1.255.4.6";
    private static final String OID_TEMP_ALARM = "2.1.1.255.4.31";
    private static final String OID_NAME = "2.1.1.254";

    /** Reads the basic data and the current reading. */
    public static String GetDeviceGasDate() {
        return read(new JSONArray().put(OID_BASIC).put(OID_GAS_DATA));
    }

    /** Reads one OID of the detector, e.g. "2.1.1.255.4.31". */
    public static String GetGasMessage(String oid) {
        return read(new JSONArray().put(oid));
    }

    /** Starts (1) the self-check; the detector reports 0 (passed) or a fault code under the same key. */
    public static String SetGasCheck(int check) {
        try {
            return write(new JSONObject().put(OID_SELF_CHECK, check));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Opens (1) or closes (0) the gas valve through the manipulator. */
    public static String SetGasManipulator(int handonoff) {
        try {
            return write(new JSONObject().put(OID_MANIPULATOR, handonoff));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Stores the device name in the detector: {"2.1.1.254":{"name":name}}. */
    public static String SetGasName(String name) {
        try {
            return write(new JSONObject().put(OID_NAME, new JSONObject().put("name", name)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Sets the upper temperature alarm t_ckup (°C) and whether it is on (t_ckvalid_up 1) or off (0). */
    public static String SetGasTempAlarm(int tCkup, int tCkvalidUp) {
        try {
            JSONObject alarm = new JSONObject();
            alarm.put("t_ckup", tCkup);
            alarm.put("t_ckvalid_up", tCkvalidUp);
            return write(new JSONObject().put(OID_TEMP_ALARM, alarm));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Sets the voice language ("CN" or "US") in the basic data. */
    public static String SetGasLanguage(String language) {
        try {
            return write(new JSONObject().put(OID_BASIC, new JSONObject().put("language", language)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String read(JSONArray oids) {
        try {
            return command(CID_READ, new JSONObject().put("OID", oids));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String write(JSONObject pl) {
        try {
            return command(CID_WRITE, pl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String command(int cid, JSONObject pl) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("SN", SmartPlug.mgetSN());
        object.put("CID", cid);
        object.put("SID", BaseApplication.getMyApplication().getUserInfo().getNickname());
        object.put("TEID", BaseApplication.getMyApplication().getUserInfo().getId() + "");
        object.put("ENCRYPT", 1);
        object.put("PL", pl);
        return object.toString();
    }
}
