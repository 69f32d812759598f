/*
 * Builds the JSON command strings sent to a metering plug: on/off control, countdown, energy info,
 * and timer add, edit, delete and enable. Each command has the same header (SN, CID, SID from the
 * user nickname, TEID from the user id, ENCRYPT 1) and a PL payload keyed by dotted OID strings.
 * Read commands put a one-element array of OIDs under "OID". Write commands map an OID to its
 * value object. Every builder returns null if a JSONException is thrown.
 */
package com.calrezo.wifimetrtingplugin.json;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Json.SmartPlug;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiMetrtingPluginJson {

    /**
     * Set when the class first loads and refreshed from the signed-in user each time a command
     * is built.
     */
    public static String TEIDS = BaseApplication.getMyApplication().getUserInfo().getId() + "";

    /**
     * Rereads the user id on every call, so each command carries the current user; TEIDS is
     * overwritten as a side effect.
     */
    private static String currentTeid() {
        TEIDS = BaseApplication.getMyApplication().getUserInfo().getId() + "";
        return TEIDS;
    }
    /**
     * Key names used inside PL: OID holds the list of OIDs to read, and the others name value
     * fields of the device objects.
     */
    public static String OID = "OID";
    public static String RO = "RO";
    public static String LT = "LT";
    public static String TD = "TD";
    public static String TMr = "TMr";
    public static String TSr = "TSr";
    public static String TEr = "TEr";
    public static String WFr = "WFr";

    /**
     * Dotted OID strings; OID_TIMING_INDEX and OID_TIMING_INDEX_DELETE hold the literal "index",
     * which builders replace with a number.
     */
    public static class WifiMetrtingPluginOID {

        public final static String OID_ON_OFF_CONTROL = "2.1.1.255.2.1";        //开关控制
        public final static String OID_GET_PW_INFO = "2.1.1.255.2.2";       //获取总功耗、总用时、总电量
        public final static String OID_COUNT_DOWN_TIME = "2.1.1.4";     //倒计时 OID
        public final static String OID_TIMING = "2.1.1.5";      //定时 OID
        public final static String OID_TIMING_INDEX = OID_TIMING + ".index";        //第几个定时 OID
        public final static String OID_TIMING_INDEX_DELETE = OID_TIMING_INDEX + ".254";    //删除第几个定时

    }

    /**
     * Sends {"2.1.1.255.2.1": {"RO": 1}} to switch on, or RO 0 to switch off, as PL.
     */
    public static String jsonOnOffControl(boolean isOn) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The serial comes from SmartPlug here, unlike the timer set and edit builders, which
            // take it as a parameter.
            jsonObject.put("SN", SmartPlug.mgetSN());
            jsonObject.put("CID", 30011);
            jsonObject.put("SID", BaseApplication.getMyApplication().getUserInfo().getNickname());
            jsonObject.put("TEID", currentTeid());
            jsonObject.put("ENCRYPT", 1);

            JSONObject jsonObjectValue = new JSONObject();
            jsonObjectValue.put(RO, isOn ? 1 : 0);

            JSONObject payLoadObject = new JSONObject();
            payLoadObject.put(WifiMetrtingPluginOID.OID_ON_OFF_CONTROL, jsonObjectValue);

            jsonObject.put("PL", payLoadObject);
            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Asks for the on/off state; PL is {"OID": ["2.1.1.255.2.1"]}.
     */
    public static String jsonCmdGetOnOffState() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SN", SmartPlug.mgetSN());
            jsonObject.put("CID", 30021);
            jsonObject.put("SID", BaseApplication.getMyApplication().getUserInfo().getNickname());
            jsonObject.put("TEID", currentTeid());
            jsonObject.put("ENCRYPT", 1);

            JSONArray jsonObjectValue = new JSONArray();
            jsonObjectValue.put(WifiMetrtingPluginOID.OID_ON_OFF_CONTROL);

            JSONObject payLoadObject = new JSONObject();
            payLoadObject.put(OID, jsonObjectValue);

            jsonObject.put("PL", payLoadObject);
            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same shape as the state read, naming the countdown OID.
     */
    public static String jsonCmdGetCountDownTime() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SN", SmartPlug.mgetSN());
            jsonObject.put("CID", 30021);
            jsonObject.put("SID", BaseApplication.getMyApplication().getUserInfo().getNickname());
            jsonObject.put("TEID", currentTeid());
            jsonObject.put("ENCRYPT", 1);

            JSONArray jsonObjectValue = new JSONArray();
            jsonObjectValue.put(WifiMetrtingPluginOID.OID_COUNT_DOWN_TIME);

            JSONObject payLoadObject = new JSONObject();
            payLoadObject.put(OID, jsonObjectValue);

            jsonObject.put("PL", payLoadObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * RO and LT are wrapped in a one-element array, unlike the on/off command, which puts the
     * object directly under its OID; min is passed through as LT unchanged.
     */
    public static String jsonCmdSetCountDownTime(int min, boolean isOn) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SN", SmartPlug.mgetSN());
            jsonObject.put("CID", 30011);
            jsonObject.put("SID", BaseApplication.getMyApplication().getUserInfo().getNickname());
            jsonObject.put("TEID", currentTeid());
            jsonObject.put("ENCRYPT", 1);

            JSONObject jsonsetValue = new JSONObject();
            jsonsetValue.put(RO, isOn ? 1 : 0);
            jsonsetValue.put(LT, min);

            JSONArray jsonValueArray = new JSONArray();
            jsonValueArray.put(jsonsetValue);

            JSONObject payLoadObject = new JSONObject();
            payLoadObject.put(WifiMetrtingPluginOID.OID_COUNT_DOWN_TIME, jsonValueArray);

            jsonObject.put("PL", payLoadObject);
            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reads the totals object under OID_GET_PW_INFO with the same OID-array shape.
     */
    public static String jsonCmdGetPWInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SN", SmartPlug.mgetSN());
            jsonObject.put("CID", 30021);
            jsonObject.put("SID", BaseApplication.getMyApplication().getUserInfo().getNickname());
            jsonObject.put("TEID", currentTeid());
            jsonObject.put("ENCRYPT", 1);

            JSONArray jsonObjectValue = new JSONArray();
            jsonObjectValue.put(WifiMetrtingPluginOID.OID_GET_PW_INFO);

            JSONObject payLoadObject = new JSONObject();
            payLoadObject.put(OID, jsonObjectValue);

            jsonObject.put("PL", payLoadObject);
            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String jsonCmdGetTiming() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SN", SmartPlug.mgetSN());
            jsonObject.put("CID", 30021);
            jsonObject.put("SID", BaseApplication.getMyApplication().getUserInfo().getNickname());
            jsonObject.put("TEID", currentTeid());
            jsonObject.put("ENCRYPT", 1);

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(WifiMetrtingPluginOID.OID_TIMING);

            JSONObject payLoadObject = new JSONObject();
            payLoadObject.put(OID, jsonArray);

            jsonObject.put("PL", payLoadObject);
            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The caller supplies the serial number, and the new timer is always written under index 0.
     */
    public static String jsonCmdSetTiming(int sn, int[] timingStartFormat, int[] timingEndtimeFormat, int week) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SN", sn);
            jsonObject.put("CID", 30011);
            jsonObject.put("SID", BaseApplication.getMyApplication().getUserInfo().getNickname());
            jsonObject.put("TEID", currentTeid());
            jsonObject.put("ENCRYPT", 1);

            JSONObject payLoadObject = new JSONObject();
            // Arrays.toString gives text such as "[3, 9, 7, 5]", which JSONArray parses back into
            // a numeric array.
            payLoadObject.put(TSr, new JSONArray(Arrays.toString(timingStartFormat)));
            payLoadObject.put(TEr, new JSONArray(Arrays.toString(timingEndtimeFormat)));
            payLoadObject.put(WFr, week);

            JSONObject payLoadAllObject = new JSONObject();
            // Replacing "index" in "2.1.1.5.index" gives the key "2.1.1.5.0".
            payLoadAllObject.put(WifiMetrtingPluginOID.OID_TIMING_INDEX.replace("index", 0 + ""), payLoadObject);

            jsonObject.put("PL", payLoadAllObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same payload as jsonCmdSetTiming, but the key uses the given index, so index 2 writes
     * "2.1.1.5.2".
     */
    public static String jsonCmdModifyTiming(int sn, int index, int[] timingStartFormat, int[] timingEndtimeFormat, int week) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SN", sn);
            jsonObject.put("CID", 30011);
            jsonObject.put("SID", BaseApplication.getMyApplication().getUserInfo().getNickname());
            jsonObject.put("TEID", currentTeid());
            jsonObject.put("ENCRYPT", 1);

            JSONObject payLoadObject = new JSONObject();
            payLoadObject.put(TSr, new JSONArray(Arrays.toString(timingStartFormat)));
            payLoadObject.put(TEr, new JSONArray(Arrays.toString(timingEndtimeFormat)));
            payLoadObject.put(WFr, week);

            JSONObject payLoadAllObject = new JSONObject();
            payLoadAllObject.put(WifiMetrtingPluginOID.OID_TIMING_INDEX.replace("index", index + ""), payLoadObject);

            jsonObject.put("PL", payLoadAllObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For index 3 the key becomes "2.1.1.5.3.254" with an empty object as its value.
     */
    public static String jsonCmdTimingDelete(int index) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SN", SmartPlug.mgetSN());
            jsonObject.put("CID", 30011);
            jsonObject.put("SID", BaseApplication.getMyApplication().getUserInfo().getNickname());
            jsonObject.put("TEID", currentTeid());
            jsonObject.put("ENCRYPT", 1);

            JSONObject payLoadObject = new JSONObject();
            payLoadObject.put(WifiMetrtingPluginOID.OID_TIMING_INDEX_DELETE.replace("index", index + ""), new JSONObject());

            jsonObject.put("PL", payLoadObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only WFr is sent for the given index; this is the same field whose high bit TimersAdapter
     * reads as enabled.
     */
    public static String jsonCmdTimingEnable(int index, int week) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SN", SmartPlug.mgetSN());
            jsonObject.put("CID", 30011);
            jsonObject.put("SID", BaseApplication.getMyApplication().getUserInfo().getNickname());
            jsonObject.put("TEID", currentTeid());
            jsonObject.put("ENCRYPT", 1);

            JSONObject payLoadObject = new JSONObject();
            payLoadObject.put(WFr, week);

            JSONObject payLoadAllObject = new JSONObject();
            payLoadAllObject.put(WifiMetrtingPluginOID.OID_TIMING_INDEX.replace("index", index + ""), payLoadObject);

            jsonObject.put("PL", payLoadAllObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
