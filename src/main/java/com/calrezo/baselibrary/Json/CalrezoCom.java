package com.calrezo.baselibrary.Json;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.mode.AqiSet;
import com.calrezo.baselibrary.mode.CalrezoSet;
import com.calrezo.baselibrary.mode.ColorTempLightSet;
import com.calrezo.baselibrary.mode.CurtainControllerSet;
import com.calrezo.baselibrary.mode.EPlugSet;
import com.calrezo.baselibrary.mode.FourLightSet;
import com.calrezo.baselibrary.mode.LockSet;
import com.calrezo.baselibrary.mode.NetworkSetting;
import com.calrezo.baselibrary.mode.NigjtLightDevice;
import com.calrezo.baselibrary.mode.OnOffSet;
import com.calrezo.baselibrary.mode.PlugSet;
import com.calrezo.baselibrary.mode.RGBSet;
import com.calrezo.baselibrary.mode.RelaySoundSet;
import com.calrezo.baselibrary.mode.Remoteble.RcTimer;
import com.calrezo.baselibrary.mode.Remoteble.SendCode;
import com.calrezo.baselibrary.mode.SoundLightSetting;
import com.calrezo.baselibrary.mode.link.plBean.LinkBean;
import com.calrezo.baselibrary.mode.scene.pLBean.SceneBean;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON commands sent to a gateway over the pipe. Every command has the header
 * SN (sequence number, echoed in the reply), CID (30011 write, 30021 read), SID (user nickname),
 * TEID (user id) and ENCRYPT (the second argument of every builder: 1 for a command that goes out
 * AES-encrypted, 0 for the plain key request), and a PL payload keyed by OID. A read lists the
 * OIDs to read: {"PL":{"OID":["2.1.1.254"]}}. A write carries the values under their OID:
 * {"PL":{"2.1.1.0.3.5.2.32":{"OF1":1}}}. The gateway answers with CID 30022 or 30012, an RC
 * result code and the same PL keys.
 * <p>
 * Sub-device OIDs are "2.1.1.0.y1.y2.index.attr", where y1/y2 come from the device type
 * (SmartHomeUtils.typeToY1/typeToY2), index is the sub-device index and attr is 32 for control
 * values or 41 for linkage settings. "2.1.1.0.254.index" renames, "2.1.1.0.255.index" deletes
 * and "2.1.1.0.253.index" sets the icon of a sub-device.
 * <p>
 * Each builder returns null when the JSON cannot be built, like WifiMetrtingPluginJson.
 */
public class CalrezoCom {

    private static final int CID_WRITE = 30011;
    private static final int CID_READ = 30021;

    private static final String OID_GATEWAY_BASIC = "2.1.1.255.0.1";
    private static final String OID_NIGHT_LIGHT = OID_GATEWAY_BASIC + ".1";
    private static final String OID_NETWORK = "2.1.1.255.0.8";
    private static final String OID_RC = "2.1.1.255.3.30";
    private static final String OID_ZIGBEE_LIGHT = "2.1.1.7";
    private static final String OID_JOIN = "2.1.1.0.1";

    /** Shock sensor device type; its alarm level lives in the sub-device control values. */
    private static final int TYPE_SHOCK = 28;

    private static final Gson GSON = new Gson();

    /**
     * Read request for the given OIDs: {"CID":30021,...,"PL":{"OID":[...]}}.
     */
    public static String getOID(int sn, int encrypt, List<String> oids) {
        try {
            JSONObject pl = new JSONObject();
            pl.put("OID", new JSONArray(oids));
            return command(sn, CID_READ, encrypt, pl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes control values to a sub-device: data (a JSON object, usually from one of the
     * get*Seting methods) goes under "2.1.1.0.y1.y2.index.32".
     */
    public static String setSubData(int sn, int encrypt, int deviceType, String index, String data) {
        return writeJson(sn, encrypt, subDeviceOid(deviceType, index, "32"), data);
    }

    /**
     * Writes a sound-and-light alarm's linkage settings (data from getLinkSoundLingt) under
     * "2.1.1.0.y1.y2.index.41".
     */
    public static String setSubSoundLink(int sn, int encrypt, int deviceType, String index, String data) {
        return writeJson(sn, encrypt, subDeviceOid(deviceType, index, "41"), data);
    }

    /**
     * Sets the alarm sensitivity ST of the shock sensor with the given index.
     */
    public static String setShockAlarmLevel(int sn, int encrypt, int index, int level) {
        try {
            JSONObject value = new JSONObject();
            value.put("ST", level);
            return write(sn, encrypt, subDeviceOid(TYPE_SHOCK, index + "", "32"), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Renames a sub-device: {"2.1.1.0.254.index":{"name":name}}.
     */
    public static String setSubName(int sn, int encrypt, int index, String name) {
        try {
            JSONObject value = new JSONObject();
            value.put("name", name);
            return write(sn, encrypt, "2.1.1.0.254." + index, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes a sub-device from the gateway: {"2.1.1.0.255.index":{}}.
     */
    public static String deleteSubDevice(int sn, int encrypt, int index) {
        return write(sn, encrypt, "2.1.1.0.255." + index, new JSONObject());
    }

    /**
     * Sets a sub-device's icon number RD (the value the sub-device list reports as RD):
     * {"2.1.1.0.253.index":{"RD":"3"}}. Takes its own sequence number.
     */
    public static String setIconNumber(int index, String iconNumber) {
        try {
            JSONObject value = new JSONObject();
            value.put("RD", iconNumber);
            return write(SmartPlug.mgetSN(), 1, "2.1.1.0.253." + index, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens (onOff 1) or closes (0) the gateway's Zigbee network for new sub-devices:
     * {"2.1.1.0.1":{"JN":1}}.
     */
    public static String setJoinSub(int sn, int encrypt, int onOff) {
        try {
            JSONObject value = new JSONObject();
            value.put("JN", onOff);
            return write(sn, encrypt, OID_JOIN, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as setJoinSub, with the install code IC the joining device needs.
     */
    public static String setJoinSub(int sn, int encrypt, int onOff, String installCode) {
        try {
            JSONObject value = new JSONObject();
            value.put("JN", onOff);
            value.put("IC", installCode);
            return write(sn, encrypt, OID_JOIN, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs scene sceneId: {"2.1.1.2.sceneId.1":{}}. The gateway answers under the same key.
     */
    public static String actionScene(int sn, int encrypt, int sceneId) {
        return write(sn, encrypt, "2.1.1.2." + sceneId + ".1", new JSONObject());
    }

    /**
     * Saves a scene on the gateway: a new one (SD not set) goes under "2.1.1.2.0" and gets its id
     * from the gateway, an existing one under "2.1.1.2.SD". The values left "not set"
     * (Integer.MAX_VALUE) are left out. The gateway answers with the stored scene.
     */
    public static String setScene(int sn, int encrypt, SceneBean scene) {
        String oid = scene.getSceneID() == Integer.MAX_VALUE ? "2.1.1.2.0" : "2.1.1.2." + scene.getSceneID();
        return writeJson(sn, encrypt, oid, withoutUnset(GSON.toJsonTree(scene)).toString());
    }

    /**
     * Deletes scene sceneId: {"2.1.1.2.sceneId.254":{}}. The gateway answers under the same key.
     */
    public static String deleteScene(int sn, int encrypt, int sceneId) {
        return write(sn, encrypt, "2.1.1.2." + sceneId + ".254", new JSONObject());
    }

    /**
     * Saves an automation on the gateway, as setScene does a scene: a new one (LD not set) under
     * "2.1.1.3.0", an existing one under "2.1.1.3.LD".
     */
    public static String setLink(int sn, int encrypt, LinkBean link) {
        String oid = link.getLinkID() == Integer.MAX_VALUE ? "2.1.1.3.0" : "2.1.1.3." + link.getLinkID();
        return writeJson(sn, encrypt, oid, withoutUnset(GSON.toJsonTree(link)).toString());
    }

    /**
     * Deletes automation linkId: {"2.1.1.3.linkId.254":{}}. The gateway answers under the same key.
     */
    public static String deleteLink(int sn, int encrypt, int linkId) {
        return write(sn, encrypt, "2.1.1.3." + linkId + ".254", new JSONObject());
    }

    /**
     * Writes the gateway's basic settings: the fields of basic that are set (not
     * Integer.MAX_VALUE or null) go under "2.1.1.255.0.1".
     */
    public static String setBasic(int sn, int encrypt, CalrezoSet.PLBean.GwBasicOID basic) {
        return writeJson(sn, encrypt, OID_GATEWAY_BASIC, toSetting(basic));
    }

    /**
     * Silences (MU 1) or un-silences (MU 0) the gateway's alarm sound, in its basic settings.
     */
    public static String setMute(int sn, int encrypt, boolean mute) {
        try {
            JSONObject value = new JSONObject();
            value.put("MU", mute ? 1 : 0);
            return write(sn, encrypt, OID_GATEWAY_BASIC, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the night light's sensor list (data from getNightLight) under "2.1.1.255.0.1.1".
     */
    public static String setNightLightDevice(int sn, int encrypt, String data) {
        return writeJson(sn, encrypt, OID_NIGHT_LIGHT, data);
    }

    /**
     * Writes the gateway's Wi-Fi list under "2.1.1.255.0.8".
     */
    public static String setNetworkSetting(int sn, int encrypt, NetworkSetting networkSetting) {
        return writeJson(sn, encrypt, OID_NETWORK, GSON.toJson(networkSetting));
    }

    /**
     * Switches the light of the Zigbee coordinator: {"2.1.1.7":{"ZLO":onOff}}, the value the
     * gateway reports back under the same key.
     */
    public static String setZigbeeLightOnoff(int sn, int encrypt, int onOff) {
        try {
            JSONObject value = new JSONObject();
            value.put("ZLO", onOff);
            return write(sn, encrypt, OID_ZIGBEE_LIGHT, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts a firmware update of one gateway module: {"2.1.1.6.module":{"UT":updateType,
     * "FC":force}}. The gateway reports the result RT under the same key ("2.1.1.6.1" for the
     * Wi-Fi module, "2.1.1.6.2" for the Zigbee module).
     */
    public static String upData(int sn, int encrypt, int module, int updateType, int force) {
        try {
            JSONObject value = new JSONObject();
            value.put("UT", updateType);
            value.put("FC", force);
            return write(sn, encrypt, "2.1.1.6." + module, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Makes the gateway send one infrared code: the SendCode goes under "2.1.1.255.3.30". The
     * gateway acknowledges with SC under the same key.
     */
    public static String setSendCode(int sn, SendCode sendCode) {
        return writeJson(sn, 1, OID_RC, GSON.toJson(sendCode));
    }

    /**
     * Stores a remote's on and off codes in the gateway (for voice assistants): the list goes
     * under "2.1.1.255.3.30" as an array.
     */
    public static String setEchoSendCode(int sn, List<SendCode> sendCodes) {
        try {
            JSONObject pl = new JSONObject();
            pl.put(OID_RC, new JSONArray(GSON.toJson(sendCodes)));
            return command(sn, CID_WRITE, 1, pl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets a remote's timer under "2.1.1.255.3.30". WF is written as its own key, the way
     * RCTControlActivity reads it back from "2.1.1.255.3.30.objectId".
     */
    public static String setRcTimer(int sn, RcTimer rcTimer) {
        try {
            JSONObject value = new JSONObject(GSON.toJson(rcTimer));
            value.put("WF", rcTimer.getWf());
            return write(sn, 1, OID_RC, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes everything the gateway stores for the remote objID: {"2.1.1.255.3.30.objID.254":{}}.
     */
    public static String deleteCode(int sn, String objID) {
        return write(sn, 1, OID_RC + "." + objID + ".254", new JSONObject());
    }

    public static String getOnOffSeting(OnOffSet set) {
        return toSetting(set);
    }

    public static String getPlugSeting(PlugSet set) {
        return toSetting(set);
    }

    public static String getEPlugSeting(EPlugSet set) {
        return toSetting(set);
    }

    public static String getRGBSeting(RGBSet set) {
        return toSetting(set);
    }

    public static String getColorTempSeting(ColorTempLightSet set) {
        return toSetting(set);
    }

    public static String getFourLightSeting(FourLightSet set) {
        return toSetting(set);
    }

    public static String getCurtainMotor(CurtainControllerSet set) {
        return toSetting(set);
    }

    public static String getLock(LockSet set) {
        return toSetting(set);
    }

    public static String getAqiSeting(AqiSet set) {
        return toSetting(set);
    }

    public static String getRelaySoundSeting(RelaySoundSet set) {
        return toSetting(set);
    }

    public static String getLinkSoundLingt(SoundLightSetting setting) {
        return toSetting(setting);
    }

    public static String getNightLight(NigjtLightDevice device) {
        return toSetting(device);
    }

    /**
     * The bean as a JSON object string, without the fields left at Integer.MAX_VALUE ("not set")
     * and without nulls, so a command changes only what the caller set.
     */
    private static String toSetting(Object bean) {
        JsonObject object = GSON.toJsonTree(bean).getAsJsonObject();
        Iterator<Map.Entry<String, JsonElement>> it = object.entrySet().iterator();
        while (it.hasNext()) {
            JsonElement value = it.next().getValue();
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()
                    && value.getAsLong() == Integer.MAX_VALUE) {
                it.remove();
            }
        }
        return object.toString();
    }

    /** The tree without the numbers left at Integer.MAX_VALUE ("not set"), at every depth. */
    private static JsonElement withoutUnset(JsonElement element) {
        if (element.isJsonObject()) {
            Iterator<Map.Entry<String, JsonElement>> it = element.getAsJsonObject().entrySet().iterator();
            while (it.hasNext()) {
                JsonElement value = it.next().getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()
                        && value.getAsLong() == Integer.MAX_VALUE) {
                    it.remove();
                } else {
                    withoutUnset(value);
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                withoutUnset(item);
            }
        }
        return element;
    }

    private static String subDeviceOid(int deviceType, String index, String attr) {
        return "2.1.1.0." + SmartHomeUtils.typeToY1(deviceType) + "." + SmartHomeUtils.typeToY2(deviceType)
                + "." + index + "." + attr;
    }

    private static String writeJson(int sn, int encrypt, String oid, String data) {
        try {
            return write(sn, encrypt, oid, new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String write(int sn, int encrypt, String oid, JSONObject value) {
        try {
            JSONObject pl = new JSONObject();
            pl.put(oid, value);
            return command(sn, CID_WRITE, encrypt, pl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String command(int sn, int cid, int encrypt, JSONObject pl) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("SN", sn);
        object.put("CID", cid);
        object.put("SID", BaseApplication.getMyApplication().getUserInfo().getNickname());
        object.put("TEID", BaseApplication.getMyApplication().getUserInfo().getId() + "");
        object.put("ENCRYPT", encrypt);
        object.put("PL", pl);
        return object.toString();
    }
}
