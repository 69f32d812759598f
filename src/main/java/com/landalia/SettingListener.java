/*
 * Turns the P2P core library's ISetting callbacks into Android broadcasts for the rest of the app.
 * Most callbacks log their arguments, copy them into Intent extras under a fixed action string and
 * send that Intent through the application context, so a screen only needs a receiver for the
 * matching action. A few first write shared state: defence states, device types and update info
 * into the FList contact cache, and messages and alarm records through DataManager. They do this
 * before broadcasting, so receivers that read those stores see the new values. Callbacks that
 * receive a raw byte buffer choose their action from an option byte at index 1 or 2.
 * MonitorDeviceID is static and set from outside; it decides whether an incoming alarm opens the
 * alarm screen or only notifies the screen that is already monitoring.
 */
package com.landalia;

import android.content.Intent;
import android.util.Log;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.utils.UsefullUtill;
import com.landalia.activity.AlarmWithPictrueActivity;
import com.landalia.data.AlarmRecord;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.Message;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.data.SysMessage;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.utils.MusicManger;
import com.landalia.utils.Utils;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PInterface.ISetting;
import com.p2p.core.utils.MyUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Instances keep no per-object data beyond the TAG string. Every result therefore depends only on
 * the callback arguments, the two static fields and the shared FList, DataManager and
 * SharedPreferencesManager stores. Most broadcasts use plain sendBroadcast, so any registered
 * receiver gets them. Only the callbacks that route through sendAppBroadcast limit delivery to
 * this app's package.
 */
public class SettingListener implements ISetting {

    /**
     * Holds the id of the device currently being monitored, or an empty string when none is. It is
     * static, so the static setter and every instance share one value. vRetCustomCmd and toAlarm
     * read it with equals(), so the alarm branches depend on it being non-null.
     */
    private static String MonitorDeviceID = "";
    /**
     * Written only through setAlarm. It is static, so one value is shared by all instances of the
     * listener.
     */
    private static boolean isAlarming = false;

    /**
     * Stores the alarm flag in the shared static field. It also logs the new value at error level,
     * so every change shows up in the log stream next to the callback logs.
     */
    public static void setAlarm(boolean isAlarming) {
        BaseApplication.getLogger().e("isAlarm:" + isAlarming);
        SettingListener.isAlarming = isAlarming;
    }

    /**
     * The alarm code compares this id with the id of the device that sent the alarm. An empty
     * string means nothing is monitored, so the next alarm opens AlarmWithPictrueActivity. Any
     * other value makes alarms from other devices go out as a MONITOR_NEWDEVICEALARMING broadcast
     * instead.
     */
    public static void setMonitorID(String currentId) {
        BaseApplication.getLogger().e("id:" + currentId);
        MonitorDeviceID = currentId;
    }

    String TAG = "SDK";

    /**
     * Forwards the acknowledgement of a Wi-Fi list request. msgId is only logged, so receivers get
     * the bare result code and cannot match it to one particular request. The same holds for every
     * ACK_ callback below that broadcasts only "result" or "state".
     */
    @Override
    public void ACK_vRetGetWifiList(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);

        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_GET_SET_WIFI");
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Acknowledges a playback-file list request. The file names themselves arrive later through
     * vRetGetRecordFiles on RET_GET_PLAYBACK_FILES, which is a separate action, so screens listen
     * for both.
     */
    @Override
    public void ACK_vRetGetRecordFileList(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);

        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_GET_PLAYBACK_FILES");
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * The alarm-center query reply is only logged. Nothing is broadcast, so no receiver learns the
     * address, port or user id.
     */
    @Override
    public void vRetGetAlarmCenter(int result, int state, String ipAddress, int port, String userId) {
        BaseApplication.getLogger().e("result:" + result + "\tstate:" + state + "\tipdress:" + ipAddress + "\tport:" + port + "\tuserId:" + userId);

    }

    /**
     * Only logs the set result; no broadcast follows, so no screen hears about it.
     */
    @Override
    public void vRetSetAlarmCenter(int result) {
        BaseApplication.getLogger().e("result:" + result);

    }

    /**
     * Only logs; no receiver is told that alarm-center settings are unsupported.
     */
    @Override
    public void vRetDeviceNotSupportAlarmCenter() {
        BaseApplication.getLogger().e("vRetDeviceNotSupportAlarmCenter");

    }

    /**
     * Acknowledges a request to start a firmware update. Progress and the final outcome arrive
     * later through vRetDoDeviceUpdate on RET_DO_DEVICE_UPDATE, together with the device id.
     */
    @Override
    public void ACK_vRetDoDeviceUpdate(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_DO_DEVICE_UPDATE");
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Acknowledges a password change request. The device's own reply arrives separately in
     * vRetSetDevicePasswordResult on RET_SET_DEVICE_PASSWORD, so a screen waiting for the final
     * answer listens for both actions.
     */
    @Override
    public void ACK_vRetSetDevicePassword(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_SET_DEVICE_PASSWORD");
        intent.putExtra("result", result);
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Acknowledges an update check. The current and offered version strings arrive later in
     * vRetCheckDeviceUpdate, which also writes them into FList.
     */
    @Override
    public void ACK_vRetCheckDeviceUpdate(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);

        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_CHECK_DEVICE_UPDATE");
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Acknowledges an update cancel request. The device's answer follows in vRetCancelDeviceUpdate
     * on RET_CANCEL_DEVICE_UPDATE.
     */
    @Override
    public void ACK_vRetCancelDeviceUpdate(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_CANCEL_DEVICE_UPDATE");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Acknowledges a time query. The time string itself arrives in vRetGetDeviceTimeResult on
     * RET_GET_TIME.
     */
    @Override
    public void ACK_vRetGetDeviceTime(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);

        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_GET_TIME");
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Acknowledges a time change. The device's result arrives in vRetSetDeviceTimeResult on
     * RET_SET_TIME.
     */
    @Override
    public void ACK_vRetSetDeviceTime(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_SET_TIME");
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Acknowledges a version query on ACK_RET_GET_DEVICE_INFO. The version fields come through
     * vRetGetDeviceVersion on RET_GET_DEVICE_INFO, which differs only by the ACK_ prefix.
     */
    @Override
    public void ACK_vRetGetDeviceVersion(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);

        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_GET_DEVICE_INFO");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }


    /**
     * Acknowledges a Wi-Fi change. The device's set result arrives in vRetWifiResult, in the
     * branch where its result is not 1.
     */
    @Override
    public void ACK_vRetSetWifi(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);

        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_SET_WIFI");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Only logs the acknowledgement of an outgoing custom command. Custom commands coming from a
     * device are handled in vRetCustomCmd.
     */
    @Override
    public void ACK_vRetCustomCmd(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
    }

    /**
     * The parameter named state goes out under the "result" key. Receivers of the set and get
     * sensor-switch acks therefore read "result", not "state".
     */
    @Override
    public void ACK_vRetSetSensorSwitchs(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_SET_SENSOR_SWITCH");
        intent.putExtra("result", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Like the set ack, this publishes state as "result". The switch list itself comes later from
     * vRetGetSensorSwitchs as a Serializable list.
     */
    @Override
    public void ACK_vRetGetSensorSwitchs(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_GET_SENSOR_SWITCH");
        intent.putExtra("result", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Receivers of this ack must read the "state" key, not "result" as most acks use.
     */
    @Override
    public void ACK_vRetSetWiredAlarmInput(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_GET_WIRED_ALARM_INPUT");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Also keyed "state", matching the wired-alarm-input ack above.
     */
    @Override
    public void ACK_vRetSetWiredAlarmOut(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_GET_WIRED_ALARM_OUT");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Acknowledges a capacity query. The total and remaining capacity arrive in vRetGetSdCard on
     * RET_GET_SD_CARD_CAPACITY.
     */
    @Override
    public void ACK_vRetGetSDCard(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_GET_SD_CARD_CAPACITY");
        intent.putExtra("result", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Acknowledges a format request. The format outcome follows in vRetSdFormat on
     * RET_GET_SD_CARD_FORMAT.
     */
    @Override
    public void ACK_vRetSdFormat(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_GET_SD_CARD_FORMAT");
        intent.putExtra("result", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Published under "state". The FTP settings payload itself reaches receivers through
     * vRetFTPConfigInfo.
     */
    @Override
    public void ACK_vRetGetFTPInfo(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_GET_FTP_INFO");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Acknowledges a defence-area query. The area table arrives in vRetDefenceAreaResult, in the
     * branch where option is 1.
     */
    @Override
    public void ACK_vRetGetDefenceArea(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);

        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_GET_DEFENCE_AREA");
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Acknowledges a defence-area change. The outcome arrives in vRetDefenceAreaResult, in the
     * branch where option is anything but 1.
     */
    @Override
    public void ACK_vRetSetDefenceArea(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);

        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_SET_DEFENCE_AREA");
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Acknowledges a clear request. The device's result arrives in vRetClearDefenceAreaState on
     * RET_CLEAR_DEFENCE_AREA.
     */
    @Override
    public void ACK_vRetClearDefenceAreaState(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);

        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_CLEAR_DEFENCE_AREA");
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Chooses an action from the command byte at index 1 and attaches the sender id and the whole
     * buffer, so each receiver parses its own body. The buffer must hold at least two bytes, and
     * three for command 16, otherwise indexing throws ArrayIndexOutOfBoundsException before
     * anything is broadcast.
     */
    @Override
    public void vRetDefenceAreaName(String srcID, byte[] dataBuf) {
        BaseApplication.getLogger().e("contactid:" + srcID + "\tdata:" + UsefullUtill.bytesToHxString(dataBuf));
        Intent intent = new Intent();
        intent.putExtra("iSrcID", srcID);
        intent.putExtra("data", dataBuf);
        // Stays empty unless a case matches. For an unlisted command byte the Intent keeps no
        // action and is still sent by the broadcast at the end.
        String action = "";
        switch (dataBuf[1]) {
            case 3:
                action = "com.calrezo.RET_GET_DEFENCE_AREA_NAME";
                intent.setAction(action);
                break;
            case 5:
                action = "com.calrezo.RET_SET_DEFENCE_AREA_NAME";
                intent.setAction(action);
                break;
            case 7:
                action = "com.calrezo.RET_SETTING_LIGHT_CONTROL";
                intent.setAction(action);
                break;
            case 9:
                action = "com.calrezo.RET_GET_LIGHT_CONTROL_SETTING";
                intent.setAction(action);
                break;
            // Command 16 covers both directions. A third byte of 0 marks a set reply and any other
            // value a get reply. For example, bytes {x,16,0} go to RET_SET_VIDEO_COLOR_SWITCH and
            // {x,16,1} go to RET_GET_VIDEO_COLOR_SWITCH.
            case 16:
                if (dataBuf[2] == 0) {
                    action = "com.calrezo.RET_SET_VIDEO_COLOR_SWITCH";
                    intent.setAction(action);
                } else {
                    action = "com.calrezo.RET_GET_VIDEO_COLOR_SWITCH";
                    intent.setAction(action);
                }
                break;
            // Shares its action with vRetPresetMotorPos option 4. Receivers can tell the two
            // sources apart because this one adds "isNew"=1 and keeps the buffer under "data"
            // rather than "result".
            case 17://get是否支持预置位
                intent.putExtra("isNew", 1);
                action = "com.calrezo.RET_GET_IS_PRESETMOTOROS";
                intent.setAction(action);
                break;

            default:
                break;
        }

        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Option 1 marks a query reply: the list of per-group int arrays goes out as "data". Any other
     * option is a set reply. It carries oldgroup and olditem as "group" and "item" instead of the
     * list, so the receiver knows which entry the result belongs to.
     */
    @Override
    public void vRetDefenceAreaResult(int option, ArrayList<int[]> data, int oldgroup, int olditem) {
        BaseApplication.getLogger().e("result:" + option + "\tdata:" + data + "\tgroup:" + oldgroup + "\titem" + olditem);

        if (option == 1) {
            Intent intent = new Intent();
            intent.putExtra("result", option);
            intent.setAction("com.calrezo.RET_GET_DEFENCE_AREA");
            // ArrayList is Serializable, so the list travels as a Serializable extra, and
            // receivers read it back with getSerializableExtra.
            intent.putExtra("data", data);
            BaseApplication.getMyApplication().sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", option);
            intent.setAction("com.calrezo.RET_SET_DEFENCE_AREA");
            intent.putExtra("group", oldgroup);
            intent.putExtra("item", olditem);
            BaseApplication.getMyApplication().sendBroadcast(intent);
        }
    }


    /**
     * resultType 1 is a query reply carrying the bound id names and the maximum count. Any other
     * value is a set reply carrying the code and maxCount. Both branches convert srcId to a
     * decimal String, so receivers compare it with string ids; 1234567 becomes "1234567".
     */
    @Override
    public void vRetBindAlarmIdResult(int srcId, int resultType, int maxCount, String[] IdNameArray) {
        BaseApplication.getLogger().e("srcID:" + srcId + "\tresult:" + resultType + "\tmaxCount:" + maxCount + "\tdata:" + UsefullUtill.stringsToString(IdNameArray));
        if (resultType == 1) {
            Intent intent = new Intent();
            intent.setAction("com.calrezo.RET_GET_BIND_ALARM_ID");
            intent.putExtra("data", IdNameArray);
            intent.putExtra("max_count", maxCount);
            intent.putExtra("srcID", String.valueOf(srcId));
            BaseApplication.getMyApplication().sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", resultType);
            intent.setAction("com.calrezo.RET_SET_BIND_ALARM_ID");
            intent.putExtra("max_count", maxCount);

            intent.putExtra("srcID", String.valueOf(srcId));

            BaseApplication.getMyApplication().sendBroadcast(intent);
        }
    }

    /**
     * Passes the device id through with both codes under separate keys ("deleteResult" and
     * "resultType"), so a receiver can check each on its own.
     */
    @Override
    public void vRetDeleteDeviceAlarmID(String id, int result, int resultType) {
        BaseApplication.getLogger().e("deviceId:" + id + "\tresult:" + result + "\tresultType:" + resultType);
        Intent intent = new Intent();
        intent.putExtra("deviceId", id);
        intent.putExtra("deleteResult", result);
        intent.putExtra("resultType", resultType);
        intent.setAction("com.calrezo.DELETE_BINDALARM_ID");
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * srcId is converted to a String here as well. The bind-id acks and the RET_ bind-id replies
     * then carry the same id format under "srcID".
     */
    @Override
    public void ACK_vRetGetAlarmBindId(int srcId, int resultType) {
        BaseApplication.getLogger().e("srcID:" + srcId + "\tresult:" + resultType);
        Intent intent = new Intent();
        intent.putExtra("result", resultType);
        intent.setAction("com.calrezo.ACK_RET_GET_BIND_ALARM_ID");
        intent.putExtra("srcID", String.valueOf(srcId));
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Same conversion and keys as the get ack above, on its own ACK_RET_SET_BIND_ALARM_ID action.
     */
    @Override
    public void ACK_vRetSetAlarmBindId(int srcId, int resultType) {
        BaseApplication.getLogger().e("srcID:" + srcId + "\tresult:" + resultType);
        Intent intent = new Intent();
        intent.putExtra("result", resultType);
        intent.putExtra("srcID", String.valueOf(srcId));
        intent.setAction("com.calrezo.ACK_RET_SET_BIND_ALARM_ID");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Reads the option byte at index 1, then decodes an int from index 2 onward with
     * MyUtils.bytesToInt. If that decode throws, isSetting stays 0 and the broadcast still goes
     * out. The option read itself sits outside the try, so a buffer shorter than two bytes throws
     * before any broadcast.
     */
    @Override
    public void vRetGetApIsWifiSetting(String srcID, byte[] dataBuf) {
        BaseApplication.getLogger().e("contactId:" + srcID + "\tdata:" + UsefullUtill.bytesToHxString(dataBuf));
        byte option = dataBuf[1];
        int isSetting = 0;
        try {
            isSetting = MyUtils.bytesToInt(dataBuf, 2);
        } catch (Exception e) {

        }
        Intent intent = new Intent();
        intent.putExtra("contactId", srcID);
        // The byte is widened to int, so receivers read "option" with getIntExtra; a negative byte
        // stays negative after the widening.
        intent.putExtra("option", (int) option);
        intent.putExtra("isSetting", isSetting);
        intent.setAction("com.calrezo.RET_GET_AP_IS_WIFI_SETTING");
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }


    /**
     * The door-open result goes out under "state" with no device id attached.
     */
    @Override
    public void ACK_OpenDoor(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_OPEN_DOOR");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * LED acks carry the device id as "contactId", so a screen that shows several devices can
     * match the reply. msgId is only logged.
     */
    @Override
    public void ACK_VRetSetLed(String contactId, int msgId, int state) {
        BaseApplication.getLogger().e("contactId" + contactId + "\tmsgId:" + msgId + "\tstate:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_SET_LIGHT");
        intent.putExtra("contactId", contactId);
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Get counterpart of the LED set ack, with the same two extras on ACK_RET_GET_LIGHT.
     */
    @Override
    public void ACK_VRetGetLed(String contactId, int msgId, int state) {
        BaseApplication.getLogger().e("contactId" + contactId + "\tmsgId:" + msgId + "\tstate:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_GET_LIGHT");
        intent.putExtra("contactId", contactId);
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Here the device id goes out under "deviceId", not "contactId" as in the LED acks above.
     */
    @Override
    public void ACK_VRetSetKeepClient(String contactId, int msgId, int state) {
        BaseApplication.getLogger().e("contactId" + contactId + "\tmsgId:" + msgId + "\tstate:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_KEEP_CLIENT");
        intent.putExtra("state", state);
        intent.putExtra("deviceId", contactId);
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Acknowledges a preset request. The preset data itself arrives through vRetPresetMotorPos,
     * whose action depends on the option byte.
     */
    @Override
    public void ACK_VRetGetPresetPos(int msgId, int state) {
        Intent intent = new Intent();
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);
        intent.setAction("com.calrezo.ACK_RET_PRESET_POS");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Uses the same extra keys as vRetGetSdCard (total_capacity, remain_capacity, SDcardID, state)
     * but its own RET_GET_USB_CAPACITY action, so one parser can read both capacity replies.
     */
    @Override
    public void VRetGetUsb(int result1, int result2, int status, int resultType) {
        BaseApplication.getLogger().e("result1:" + result1 + "\tresult2:" + result2 + "\tSDcardID:" + status + "\tstate:" + resultType);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_USB_CAPACITY");

        intent.putExtra("total_capacity", result1);
        intent.putExtra("remain_capacity", result2);
        intent.putExtra("SDcardID", status);
        intent.putExtra("state", resultType);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The value is logged with the label subType but broadcast under "state", next to the device
     * id under "deviceId".
     */
    @Override
    public void ACK_VRetGetNvrInfo(String deviceID, int msgId, int state) {
        BaseApplication.getLogger().e("deviceId:" + deviceID + "\tmsgId:" + msgId + "\tsubType:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_GET_NVRINFO");
        intent.putExtra("state", state);
        intent.putExtra("deviceId", deviceID);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Acknowledges an NVR camera list request. The list itself arrives through vRetGetNvrIpcList
     * with the device id and count.
     */
    @Override
    public void ACK_VRetGetNvrIpcList(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_GET_NVR_IPC_LIST");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Only logs the generic result; no receiver hears about it.
     */
    @Override
    public void ACK_vResult(String contactId, int state) {
        BaseApplication.getLogger().e("deviceId:" + contactId + "\tresult:" + state);
    }

    /**
     * The first parameter, msgId, is what goes out under "result". The second parameter is only
     * logged.
     */
    @Override
    public void vACK_RecvSetLAMPStatus(int msgId, int state) {
        BaseApplication.getLogger().e("result:" + msgId + "\tvalue:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_SET_LAMP_STATUS");
        intent.putExtra("result", msgId);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Lamp status pushes carry the status as "result" and the device id as "deviceId". Set and get
     * use separate actions.
     */
    @Override
    public void vRecvSetLAMPStatus(String contactId, int states) {
        BaseApplication.getLogger().e("deviceId:" + contactId + "\tresult:" + states);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.SET_LAMP_STATUS");
        intent.putExtra("result", states);
        intent.putExtra("deviceId", contactId);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Same extras as the set push above, on GET_LAMP_STATUS.
     */
    @Override
    public void vRecvGetLAMPStatus(String contactId, int states) {
        BaseApplication.getLogger().e("deviceId:" + contactId + "\tresult:" + states);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.GET_LAMP_STATUS");
        intent.putExtra("result", states);
        intent.putExtra("deviceId", contactId);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The GPIO bytes go out unparsed under "data" without the contact id, which appears only in
     * the log line.
     */
    @Override
    public void vRecvSetGPIOStatus(String contactId, byte[] data) {
        BaseApplication.getLogger().e("contactid:" + contactId + "\tdata:" + Arrays.toString(data));
        Intent intent = new Intent();
        intent.setAction("com.calrezo.SET_GPIO_STATUS");
        intent.putExtra("data", data);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The preset-point support flag goes out under "result" with the device id under "deviceId".
     */
    @Override
    public void vRecvGetPrepointSurpporte(String contactId, int state) {
        BaseApplication.getLogger().e("deviceId:" + contactId + "\tresult:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.GET_PREPOINT_SURPPORTE");
        intent.putExtra("result", state);
        intent.putExtra("deviceId", contactId);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The current volume goes out under "value". The matching set reply, vRetSetVolumeResult, uses
     * "result" on RET_SET_VIDEO_VOLUME.
     */
    @Override
    public void vRetGetVideoVolumeResult(int state) {
        BaseApplication.getLogger().e("value:" + state);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_VIDEO_VOLUME");
        intent.putExtra("value", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The set reply for focus and zoom carries the device id, the result code and the position
     * value together, so a receiver needs no second message.
     */
    @Override
    public void vRetSetFocusZoom(String deviceId, int result, int value) {
        BaseApplication.getLogger().e("deviceId:" + deviceId + "\tresult:" + result + "\tvalue:" + value);

        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("result", result);
        intent.putExtra("value", value);
        intent.setAction("com.calrezo.RET_SET_FOCUS_ZOOM_POSITION");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Mirror of the set reply with identical keys, on the GET position action.
     */
    @Override
    public void vRetGetFocusZoom(String deviceId, int result, int value) {
        BaseApplication.getLogger().e("deviceId:" + deviceId + "\tresult:" + result + "\tvalue:" + value);

        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("result", result);
        intent.putExtra("value", value);
        intent.setAction("com.calrezo.RET_GET_FOCUS_ZOOM_POSITION");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The format goes out under "type". The set reply comes from vRetSetVideoFormatResult under
     * "result".
     */
    @Override
    public void vRetGetVideoFormatResult(int state) {
        BaseApplication.getLogger().e("type:" + state);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_VIDEO_FORMAT");
        intent.putExtra("type", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Hands the whole status snapshot to FList.frushContact, which updates the contact cache;
     * nothing is broadcast here. requestResult is narrowed to int only for the log line and passed
     * on as a byte.
     */
    @Override
    public void vRetGetIndexFriendStatus(int count, String[] contactIds, int[] idProperties, int[] statuses,
                                         int[] devTypes, int[] subTypes, int[] defenceStates, byte requestResult,
                                         long[] reserved) {
        BaseApplication.getLogger().e("count:" + count + "\tcontactIds:" + Arrays.toString(contactIds) + "\tIdProtery:" + Arrays.toString(idProperties) + "\tstatus:" + Arrays.toString(statuses) + "\tDevTypes:" + Arrays.toString(devTypes) + "\tSubType:" + Arrays.toString(subTypes) + "\tDefenceState:" + Arrays.toString(defenceStates) + "\tbRequestResult:" + (int) requestResult);
        FList.getInstance().frushContact(count, contactIds, idProperties, statuses, devTypes, subTypes, defenceStates, requestResult);

    }

    /**
     * Forwards to the four-argument frushContact overload. isFinished is only logged.
     */
    @Override
    public void vRetGetFriendStatus(int count, String[] contactIds, int[] statuses, int[] types, boolean isFinished) {
        BaseApplication.getLogger().e("count:" + count + "\tcontactIDs:" + UsefullUtill.stringsToString(contactIds) + "\tstatus:" + UsefullUtill.intsToHxString(statuses) + "\ttypes:" + Arrays.toString(types) + "\tisFinish:" + isFinished);

        FList.getInstance().frushContact(count, contactIds, statuses, types);
    }

    /**
     * Stores an incoming text message only if FList knows the sender. A message from an unknown id
     * ends after the log line, with nothing stored or broadcast.
     */
    @Override
    public void vRetMessage(String fromId, String msgStr) {
        BaseApplication.getLogger().e("contactId:" + fromId + "\tmsgStr:" + msgStr);

        Contact contact = FList.getInstance().isContact(fromId);
        if (contact == null) {
            return;
        }
        // The sender is fromId. The logged-in account NpcCommon.mThreeNum is both the recipient
        // and the owner (activeUser) of the stored row. The time is epoch milliseconds written as
        // a String.
        Message msg = new Message();
        msg.activeUser = NpcCommon.mThreeNum;
        msg.fromId = fromId;
        msg.toId = NpcCommon.mThreeNum;
        msg.msg = msgStr;
        msg.msgTime = String.valueOf(System.currentTimeMillis());
        // Flag -1 and state 4 go through String.valueOf because these Message fields take strings.
        msg.msgFlag = String.valueOf(-1);
        msg.msgState = String.valueOf(4);
        // Increments messageCount on the Contact object returned by FList. The database insert
        // below does not touch that counter.
        contact.messageCount++;
        DataManager.insertMessage(BaseApplication.getMyApplication(), msg);

        // The refresh broadcast is sent after the insert, so a receiver that reloads from
        // DataManager finds the new row.
        Intent intent = new Intent();
        intent.setAction("com.calrezo.refresh.contants");
        BaseApplication.getMyApplication().sendBroadcast(intent);
        // The notification sound plays for every message accepted above; this method has no
        // throttling.
        MusicManger.getInstance().playMsgMusic();
    }

    /**
     * Maps special result codes to defence states kept in FList. 9997 asks the device for its
     * settings again, using the stored password. 9998 stores state 4, 9999 stores state 3 and 9996
     * stores state 5. Only 9998 and 9999 broadcast RET_GET_REMOTE_DEFENCE; 9996 changes the cache
     * without a broadcast, and any other code does nothing beyond the log.
     */
    @Override
    public void ACK_vRetSetRemoteDefence(String contactId, int msgId, int result) {
        BaseApplication.getLogger().e("contactId:" + contactId + "\tmsgId:" + msgId + "\tresult:" + result);

        Intent intent;
        if (result == 9997) {
            Contact contact = FList.getInstance().isContact(contactId);
            // A sender missing from FList has no stored password, so the settings request is
            // skipped for it.
            if (contact != null) {
                P2PHandler.getInstance().getNpcSettings(contact.contactId, contact.contactPassword);
            }
        } else if (result == 9998) {
            // The cache is written before the broadcast, so a receiver that reads FList sees the
            // same state as the extra.
            FList.getInstance().setDefenceState(contactId, 4);
            intent = new Intent();
            intent.putExtra("state", 4);
            intent.putExtra("contactId", contactId);
            intent.setAction("com.calrezo.RET_GET_REMOTE_DEFENCE");
            BaseApplication.getMyApplication().sendBroadcast(intent);

        } else if (result == 9999) {
            FList.getInstance().setDefenceState(contactId, 3);
            intent = new Intent();
            intent.putExtra("state", 3);
            intent.putExtra("contactId", contactId);
            intent.setAction("com.calrezo.RET_GET_REMOTE_DEFENCE");
            BaseApplication.getMyApplication().sendBroadcast(intent);

        } else if (result == 9996) {
            FList.getInstance().setDefenceState(contactId, 5);
        }
    }

    /**
     * The RTSP callbacks here and below only log at info level; none of them reaches a receiver.
     */
    @Override
    public void vRetRTSPType_M3(String contactId, int state) {
        BaseApplication.getLogger().i("deviceId:" + contactId + "\tresult:" + state);
    }

    @Override
    public void vRetSetRTSPPWD(String contactId, int state) {
        BaseApplication.getLogger().i("deviceId:" + contactId + "\tresult:" + state);
    }

    @Override
    public void vRetSetRTSPResult(String contactId, int state) {
        BaseApplication.getLogger().i("deviceId:" + contactId + "\tresult:" + state);
    }

    @Override
    public void vRetGetRTSPResult(String contactId, int state) {
        BaseApplication.getLogger().i("deviceId:" + contactId + "\tresult:" + state);
    }

    /**
     * The time zone goes out under "state". The set reply, vRetSetTimeZone, only logs, and the set
     * ack is ACK_vRetSetTimeZone.
     */
    @Override
    public void vRetGetTimeZone(int state) {
        BaseApplication.getLogger().e("state:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_TIME_ZONE");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The visitor-unlock and night-colour callbacks below only log at debug level; nothing is
     * broadcast.
     */
    @Override
    public void vRetGetSupportSetVisitorUnlock(String deviceID, int state) {
        BaseApplication.getLogger().d("deviceId:" + deviceID + "\tiResult:" + state);
    }

    @Override
    public void vRetSetVisitorUnlock(String deviceID, int state) {
        BaseApplication.getLogger().d("deviceId:" + deviceID + "\tiResult:" + state);
    }

    @Override
    public void ACK_vRetSetNightColorSupport(String deviceID, int state) {
        BaseApplication.getLogger().d("deviceId:" + deviceID + "\tresult:" + state);
    }

    @Override
    public void vRetGetNightColorSupport(String deviceID, int state) {
        BaseApplication.getLogger().d("deviceId:" + deviceID + "\tresult:" + state);
    }

    /**
     * The ack goes out under "state". The device's later reply comes from
     * vRetSetVisitorDevicePassword under "result".
     */
    @Override
    public void ACK_VRetSetVisitorDevicePassword(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_SET_VISITOR_DEVICE_PASSWORD");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Acknowledges the initial-password request. The device's result follows in
     * vRetSetInitPasswordResult on RET_SET_INIT_PASSWORD.
     */
    @Override
    public void ACK_vRetSetInitPassword(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_SET_INIT_PASSWORD");
        intent.putExtra("result", result);
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * From here through vRetVisitorAuthority, the white-light, doorbell, visitor-authority and
     * lock callbacks only log at info level. Their byte payloads appear only as hex strings in the
     * log.
     */
    @Override
    public void vRetGetWhiteLightSupport(String deviceId, int type) {
        BaseApplication.getLogger().i("s:" + deviceId + "\ti" + type);
    }

    @Override
    public void vRetSupport443DoorBell(String deviceId, int type) {
        BaseApplication.getLogger().i("s:" + deviceId + "\ti" + type);
    }

    @Override
    public void vRetSetWhiteLight(String deviceId, int type) {
        BaseApplication.getLogger().i("deviceId:" + deviceId + "\tiResult:" + type);
    }

    @Override
    public void vRetGetWhiteLightState(String deviceId, int type) {
        BaseApplication.getLogger().i("s:" + deviceId + "\ti:" + type);
    }

    @Override
    public void vRetSetWhiteLightSchedule(String deviceId, int type) {
        BaseApplication.getLogger().i("deviceId:" + deviceId + "\tiResult:" + type);
    }

    @Override
    public void vRetWhiteLightScheduleTimeSetting(String deviceId, byte[] data) {
        BaseApplication.getLogger().i("s:" + deviceId + "\tdata:" + UsefullUtill.bytesToHxString(data));
    }

    @Override
    public void vRetGetVisitorAuthority(String deviceId, byte[] data) {
        BaseApplication.getLogger().i("deviceId:" + deviceId + "\tdata:" + UsefullUtill.bytesToHxString(data));
    }

    @Override
    public void vRetGetLockState(String deviceId, int type) {
        BaseApplication.getLogger().i("deviceId:" + deviceId + "\tresult:" + type);
    }

    @Override
    public void vRetSetVisitorAuthority(String deviceId, byte[] data) {
        BaseApplication.getLogger().i("deviceId:" + deviceId + "\tdata:" + UsefullUtill.bytesToHxString(data));
    }

    @Override
    public void vRetVisitorAuthority(String deviceId, int type) {
        BaseApplication.getLogger().i("deviceId:" + deviceId + "\tresult:" + type);
    }

    /**
     * Stores a system notice for the logged-in account with state 0 and type 2. It then sends two
     * broadcasts, REFRESH and RECEIVE_SYS_MSG, both after the insert, so listeners that reload
     * from DataManager find the new row.
     */
    @Override
    public void vRetSysMessage(String msgStr) {
        BaseApplication.getLogger().e("msg:" + msgStr);


        SysMessage sysMsg = new SysMessage();
        sysMsg.activeUser = NpcCommon.mThreeNum;
        sysMsg.msg = msgStr;
        // Epoch milliseconds as a String, the same time format vRetMessage uses for chat messages.
        sysMsg.msg_time = String.valueOf(System.currentTimeMillis());
        sysMsg.msgState = 0;
        sysMsg.msgType = 2;
        DataManager.insertSysMessage(BaseApplication.getMyApplication(), sysMsg);
        Intent intent = new Intent();
        intent.setAction("com.landalia.REFRESH");
        BaseApplication.getMyApplication().sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction("com.calrezo.RECEIVE_SYS_MSG");
        BaseApplication.getMyApplication().sendBroadcast(intent2);
    }

    /**
     * Only logs; the notification payload is neither stored nor broadcast.
     */
    @Override
    public void vRetSystemMsgNotify(long msgId, int msg_type, byte[] msg, int msg_size) {
        BaseApplication.getLogger().i("msgId:" + msgId + "\tmsgType:" + msg_type + "\tmsg:" + UsefullUtill.bytesToHxString(msg) + "\tmsgSize:" + msg_size);
    }

    /**
     * Writes the main and sub type into FList before broadcasting, so receivers can read either
     * the extras or the cache and get the same values.
     */
    @Override
    public void vRetDeviceType(String contactId, int type, int subType) {
        BaseApplication.getLogger().e("id:" + contactId + "\tmainType:" + type + "\tsubType:" + subType);
        FList.getInstance().setDeviceType(contactId, type, subType);

        Intent it = new Intent();
        it.setAction("com.calrezo.RET_DEVICE_TYPE");
        it.putExtra("id", contactId);
        it.putExtra("mainType", type);
        it.putExtra("subType", subType);
        BaseApplication.getMyApplication().sendBroadcast(it);
    }

    /**
     * The snapshot switch goes out under "value"; its set reply below uses "result".
     */
    @Override
    public void vRetGetAutoSnapshotSwitch(int value) {
        BaseApplication.getLogger().e("value:" + value);
        Intent intent = new Intent();
        intent.putExtra("value", value);
        intent.setAction("com.calrezo.RET_GET_AUTO_SNAPSHOT_SWITCH");
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    @Override
    public void vRetSetAutoSnapshotSwitch(int result) {
        BaseApplication.getLogger().e("result:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.RET_SET_AUTO_SNAPSHOT_SWITCH");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The AP-mode support reply is keyed "id" and "result", the same keys vRetSetWifiMode uses.
     */
    @Override
    public void vRetAPModeSurpport(String contactId, int result) {
        BaseApplication.getLogger().e("id:" + contactId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.putExtra("id", contactId);
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.RET_AP_MODESURPPORT");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The Wi-Fi mode set reply uses the same keys as vRetAPModeSurpport, on RET_SET_AP_MODE.
     */
    @Override
    public void vRetSetWifiMode(String contactId, int type) {
        BaseApplication.getLogger().e("id:" + contactId + "\tresult:" + type);
        Intent intent = new Intent();
        intent.putExtra("id", contactId);
        intent.putExtra("result", type);
        intent.setAction("com.calrezo.RET_SET_AP_MODE");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Unlike the two AP callbacks above, the AP start reply uses "contactId" rather than "id" for
     * the device.
     */
    @Override
    public void vRetSetApStart(String contactId, int iResult) {
        BaseApplication.getLogger().e("contactId:" + contactId + "\tiResult:" + iResult);
        Intent intent = new Intent();
        intent.putExtra("contactId", contactId);
        intent.putExtra("result", iResult);
        intent.setAction("com.calrezo.RET_AP_START");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The upgrade state goes out under "state". The set reply, vRetSetAutomaticUpgrade, only logs.
     */
    @Override
    public void vRetGetAutomaticUpgrade(int state) {
        BaseApplication.getLogger().e("state:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_AUTOMATIC_UPGRAD");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void vRetSetAutomaticUpgrade(int state) {
        BaseApplication.getLogger().e("state:" + state);
    }

    /**
     * Only logs. The acknowledgement that does broadcast comes from ACK_vRetSetInfraredSwitch.
     */
    @Override
    public void vRetSetInfraredSwitch(int result) {
        BaseApplication.getLogger().e("result:" + result);
    }

    /**
     * The infrared state goes out under "state".
     */
    @Override
    public void vRetGetInfraredSwitch(int state) {
        BaseApplication.getLogger().e("state:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_INFRARED_SWITCH");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Only logs. The broadcasting acknowledgement is ACK_vRetSetImageReverse.
     */
    @Override
    public void vRetSetImageReverse(int result) {
        BaseApplication.getLogger().e("result:" + result);
    }

    /**
     * The reverse state goes out under "type".
     */
    @Override
    public void vRetGetImageReverseResult(int state) {
        BaseApplication.getLogger().e("type:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_IMAGE_REVERSE");
        intent.putExtra("type", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);    //获取镜头倒置状态
    }

    /**
     * From here through ACK_vRetSetUpdateId, the defence switch, lock, GPIO, IR LED and LED
     * callbacks only log at error or info level.
     */
    @Override
    public void vRetDefenceSwitchStatus(int values) {
        BaseApplication.getLogger().e("result:" + values);
    }

    @Override
    public void vRetDefenceSwitchStatusResult(byte[] data) {
        BaseApplication.getLogger().e("result:" + UsefullUtill.bytesToHxString(data));
    }

    @Override
    public void vRetDefenceFrag(String who, int frag) {
        BaseApplication.getLogger().e("deviceId:" + who + "\tfrag:" + frag);
    }

    @Override
    public void vRetLockInfo(String iSrcID, byte[] dataBuf) {
        BaseApplication.getLogger().e("contactId:" + iSrcID + "\tdata:" + UsefullUtill.bytesToHxString(dataBuf));
    }

    @Override
    public void ACK_vRetSetLockInfo(String iSrcID, int msgFlag, int iResult) {
        BaseApplication.getLogger().e("msgId:" + msgFlag + "\tresult:" + iResult);
    }

    @Override
    public void ACK_vRetGetLockInfo(String iSrcID, int msgFlag, int iResult) {
        BaseApplication.getLogger().e("msgId:" + msgFlag + "\tresult:" + iResult);
    }

    @Override
    public void vRetGetGPIO(String srcID, int option, int result) {
        BaseApplication.getLogger().e("contactid:" + srcID + "\tresult:" + option + "\tbValueNs:" + result);
    }

    @Override
    public void vRetSetGPIO(String srcID, int option) {
        BaseApplication.getLogger().e("contactid:" + srcID + "\tresult:" + option);
    }

    @Override
    public void vRetLoginAnother(int count) {
        BaseApplication.getLogger().e("LoginStatus:" + count);

    }

    @Override
    public void vRetSetIRLEDResult(String srcID, int option) {
        BaseApplication.getLogger().e("contactId:" + srcID + "\tiResult:" + option);
    }

    @Override
    public void vRetGetIRLEDResult(int result) {
        BaseApplication.getLogger().e("value:" + result);
    }

    @Override
    public void vRetGetLEDResult(String srcID, int option) {
        BaseApplication.getLogger().e("contactId:" + srcID + "\tiResult:" + option);

    }

    @Override
    public void vRetSetLEDResult(String srcID, int option) {
        BaseApplication.getLogger().e("contactId:" + srcID + "\tiResult:" + option);
    }

    @Override
    public void ACK_vRetSetLEDStatus(String srcID, int msgFlag, int iResult) {
        BaseApplication.getLogger().e("msgId:" + msgFlag + "\tresult:" + iResult);
    }

    @Override
    public void ACK_vRetSetUpdateId(String contactID, int state, int progress) {
        BaseApplication.getLogger().i("ipFour:" + contactID + "\tmsgId:" + state + "\tresult:" + progress);
    }

    /**
     * Sent with no extras; the device id appears only in the log.
     */
    @Override
    public void vRetDeviceNotSupport(String contactId) {
        BaseApplication.getLogger().e("deviceId:" + contactId);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_DEVICE_NOT_SUPPORT");
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * APP收到报警信息后回调该函数
     */
    @Override
    public void vRetCustomCmd(int contactId, int len, byte[] buf) {
        // Decodes the bytes with the platform default charset. There are three outcomes. The exact
        // disconnect text sends RET_CUSTOM_CMD_DISCONNECT and returns. Text that starts with the
        // 11-character call prefix records and may raise an alarm. Every path that does not return
        // reaches the generic USER_DEFINDE_MESSAGE broadcast at the end.
        String cmdString = new String(buf);
        BaseApplication.getLogger().e("contactId:" + contactId + "\tlen:" + len + "\tcmdString:" + cmdString);
        try {
            // The id becomes a String for the stored record, the extras and the comparison with
            // MonitorDeviceID.
            String contactID = String.valueOf(contactId);
            // Taking the first 11 characters throws StringIndexOutOfBoundsException for shorter
            // commands, for example a 3-byte one. The catch below logs it and the generic
            // broadcast still runs. The disconnect text is longer than 11 characters, so its check
            // is reached.
            String anerfa_key = cmdString.substring(0, 11);
            if (cmdString.equals("anerfa:disconnect")) {
                Intent intent = new Intent();
                intent.setAction("com.calrezo.RET_CUSTOM_CMD_DISCONNECT");
                intent.putExtra("contactId", contactID);
                BaseApplication.getMyApplication().sendBroadcast(intent);
                // Returning here also skips the generic USER_DEFINDE_MESSAGE broadcast at the end
                // of the method.
                return;
            }
            if (anerfa_key.equals("anerfa:call")) {
                // The record is written and the history refresh is broadcast before the
                // ignore-interval check. Alarms suppressed below are therefore still stored.
                AlarmRecord record = new AlarmRecord();
                record.alarmTime = String.valueOf(System.currentTimeMillis());
                record.deviceId = contactID;
                // Type 13 appears both in the stored record and in the alarm extras below, so the
                // stored record and the live alert carry the same type.
                record.alarmType = 13;
                record.activeUser = NpcCommon.mThreeNum;
                record.group = -1;
                record.item = -1;
                // Both the insert and the broadcast use P2PConnect.mContext. The rest of this
                // class uses the application from BaseApplication.
                DataManager.insertAlarmRecord(P2PConnect.mContext, record);
                Intent intent = new Intent();
                intent.setAction("com.calrezo.REFRESH_ALARM_RECORD");
                P2PConnect.mContext.sendBroadcast(intent);

                // The ignore mark is compared with currentTimeMillis, so it is epoch milliseconds,
                // while the interval is scaled by 1000 from seconds. With an interval of 10 the
                // window is 10000 ms. A mark set 4000 ms ago gives 4000 < 10000, so the alarm is
                // not raised; a mark set 12000 ms ago lets it through.
                long ignoreAlarmTime = SharedPreferencesManager.getInstance().getIgnoreAlarmTime(BaseApplication.getMyApplication());
                int time = SharedPreferencesManager.getInstance().getAlarmTimeInterval(BaseApplication.getMyApplication());
                // alarms inside the ignore interval are dropped
                if (System.currentTimeMillis() - ignoreAlarmTime < time * 1000) {
                    // Suppressed alarms also skip the generic broadcast at the end. Alarms that
                    // pass continue to it after they are raised.
                    return;
                }

                // An empty MonitorDeviceID opens the full-screen alarm activity directly. Android
                // requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
                // an Activity, and setting it covers whatever P2PConnect.mContext holds.
                if (MonitorDeviceID.equals("")) {

                    Intent alarmIntent = new Intent();
                    alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alarmIntent.setClass(P2PConnect.mContext, AlarmWithPictrueActivity.class);
                    // alarm_id carries the int id here, unlike the String contactId sent in the
                    // broadcast branch, so the activity reads it with getIntExtra.
                    alarmIntent.putExtra("alarm_id", contactId);
                    alarmIntent.putExtra("alarm_type", 13);
                    alarmIntent.putExtra("isSupport", false);
                    alarmIntent.putExtra("group", 0);
                    alarmIntent.putExtra("item", 0);
                    alarmIntent.putExtra("isSupportDelete", false);
                    alarmIntent.putExtra("time", String.valueOf(System.currentTimeMillis()));
                    alarmIntent.putExtra("imageCounts", 0);
                    alarmIntent.putExtra("picture", "");
                    alarmIntent.putExtra("hasPictrue", false);
                    alarmIntent.putExtra("alarmTime", String.valueOf(System.currentTimeMillis()));
                    alarmIntent.putExtra("sensorName", "");
                    // This command uses mainType 5 and subType 0; toAlarm sends mainType 7 for its
                    // generic alarms.
                    alarmIntent.putExtra("mainType", 5);
                    alarmIntent.putExtra("subType", 0);
                    P2PConnect.mContext.startActivity(alarmIntent);

                } else {
                    // An alarm from the device that is already being monitored raises nothing
                    // beyond the debug log.
                    if (MonitorDeviceID.equals(contactID)) {

                        Log.d("dxsalarmmessage", "正在监控此设备" + contactID + "MonitorDeviceID-->" + MonitorDeviceID);
                    } else {// 监控着别的设备，提示报警通知
                        Log.d("dxsalarmmessage", "正在监控但不是此设备" + contactID + "MonitorDeviceID-->" + MonitorDeviceID);
                        // The notice to the screen watching another device carries messagetype 2,
                        // the door-alarm marker and the same alarm type 13 as the record.
                        Intent alarmIntent = new Intent();
                        alarmIntent.setAction("com.calrezo.MONITOR_NEWDEVICEALARMING");
                        alarmIntent.putExtra("messagetype", 2);
                        alarmIntent.putExtra("contactId", contactID);
                        alarmIntent.putExtra("CustomCmdDoorAlarm", true);
                        alarmIntent.putExtra("alarm_type", 13);
                        BaseApplication.getMyApplication().sendBroadcast(alarmIntent);
                    }
                }
            }

        } catch (Exception e) {
            // Catches the short-string case and any failure in storage or in starting the
            // activity. After logging, execution falls through to the generic broadcast.
            BaseApplication.getLogger().e(e);
        }

        // Every command that did not return early, failed parses included, is broadcast raw with
        // the numeric id and the original bytes.
        Intent intent = new Intent();
        intent.setAction("com.calrezo.USER_DEFINDE_MESSAGE");
        intent.putExtra("fromwhichdevice", contactId);
        intent.putExtra("Data", buf);
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Only the option byte at index 1 is broadcast, widened to int. The rest of the buffer appears
     * in the log only. A buffer needs at least two bytes.
     */
    @Override
    public void vRetSetApStaWifiInfo(String contactId, byte[] data) {
        BaseApplication.getLogger().e("contactId:" + contactId + "\tdata:" + UsefullUtill.bytesToHxString(data));
        byte option = data[1];

        Intent intent = new Intent();
        intent.putExtra("contactId", contactId);
        intent.putExtra("option", (int) option);
        intent.setAction("com.calrezo.RET_SET_AP_STA_WIFI_INFO");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The pre-record set reply goes out under "result"; the get reply below uses "state".
     */
    @Override
    public void vRetSetPreRecord(int result) {
        BaseApplication.getLogger().e("result:" + result);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_SET_PRE_RECORD");
        intent.putExtra("result", result);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void vRetGetPreRecord(int state) {
        BaseApplication.getLogger().e("state:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_PRE_RECORD");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Only logs the IP info payload; nothing is broadcast.
     */
    @Override
    public void vRetGetDeviceIPInfo(String contactId, byte[] data) {
        BaseApplication.getLogger().i("contactId:" + contactId + "\tdata:" + UsefullUtill.bytesToHxString(data));
    }

    /**
     * The first argument goes out under "deviceId" and the third under "errorCode", matching the
     * log labels rather than the parameter names.
     */
    @Override
    public void vRetGetAllarmImage(int picNumb, String picName, int devid) {
        BaseApplication.getLogger().e("id:" + picNumb + "\tfilename:" + picName + "\terrorCode:" + devid);

        Intent intent = new Intent();
        intent.putExtra("deviceId", picNumb);
        intent.putExtra("filename", picName);
        intent.putExtra("errorCode", devid);
        intent.setAction("com.calrezo.RET_GET_ALLARMIMAGE");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * result 1 is a query reply carrying the count, the current language and the full int array.
     * Any other value is a set reply carrying only the code, on RET_SET_LANGUEGE.
     */
    @Override
    public void vRetDeviceLanguege(int result, int languegeCount, int curlanguege, int[] langueges) {
        BaseApplication.getLogger().e("result:" + result + "\tlanguegecount:" + languegeCount + "\tcurlanguege:" + curlanguege + "\tlangueges:" + UsefullUtill.intsToHxString(langueges));

        if (result == 1) {
            Intent intent = new Intent();
            intent.putExtra("languegecount", languegeCount);
            intent.putExtra("curlanguege", curlanguege);
            intent.putExtra("langueges", langueges);
            intent.setAction("com.calrezo.RET_GET_LANGUEGE");
            BaseApplication.getMyApplication().sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", result);
            intent.setAction("com.calrezo.RET_SET_LANGUEGE");
            BaseApplication.getMyApplication().sendBroadcast(intent);
        }
    }

    /**
     * The motion state goes out under "motionState", not "state"; the set reply below uses
     * "result".
     */
    @Override
    public void vRetGetMotionResult(int state) {
        BaseApplication.getLogger().e("state:" + state);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_MOTION");
        intent.putExtra("motionState", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void vRetSetMotionResult(int result) {
        BaseApplication.getLogger().e("result:" + result);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_SET_MOTION");
        intent.putExtra("result", result);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * For the buzzer, the set reply uses "result" and the get reply below uses "buzzerState".
     */
    @Override
    public void vRetSetBuzzerResult(int result) {
        BaseApplication.getLogger().e("result:" + result);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_SET_BUZZER");
        intent.putExtra("result", result);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void vRetGetBuzzerResult(int state) {
        BaseApplication.getLogger().e("state:" + state);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_BUZZER");
        intent.putExtra("buzzerState", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Chooses the action from the option byte at index 2 for values 0 through 4. Any other value
     * leaves the Intent without an action, and it is still broadcast. The whole buffer goes out
     * under "result" as a byte array, not under "data" as in vRetDefenceAreaName.
     */
    @Override
    public void vRetPresetMotorPos(byte[] data) {

        BaseApplication.getLogger().e("result:" + UsefullUtill.bytesToHxString(data));
        Intent intent = new Intent();
        // For example, a buffer whose third byte is 0x02 goes to RET_GET_PRESETMOTOROS. At least
        // three bytes are needed or this read throws.
        if (data[2] == 0x00) {
            intent.setAction("com.calrezo.RET_TOSEE_PRESETMOTOROS");
        } else if (data[2] == 0x01) {
            intent.setAction("com.calrezo.RET_SET_PRESETMOTOROS");
        } else if (data[2] == 0x02) {
            intent.setAction("com.calrezo.RET_GET_PRESETMOTOROS");
        } else if (data[2] == 0x03) {
            intent.setAction("com.calrezo.RET_DELETE_PRESETMOTOROS");
        } else if (data[2] == 0x04) {
            intent.setAction("com.calrezo.RET_GET_IS_PRESETMOTOROS");
        }
        intent.putExtra("result", data);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * For motion sensitivity, the set reply uses "result" and the get reply below uses "value".
     */
    @Override
    public void vRetSetMotionSensResult(int result) {
        BaseApplication.getLogger().e("iResult:" + result);

        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.RET_SET_MOTION_SENS");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void vRetGetMotionSensResult(int getMotionSensResult) {
        BaseApplication.getLogger().e("value:" + getMotionSensResult);
        Intent intent = new Intent();
        intent.putExtra("value", getMotionSensResult);
        intent.setAction("com.calrezo.RET_GET_MOTION_SENS");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The record settings down to vRetGetRecordTimeResult follow one scheme: set replies use
     * "result", get replies use "type" or "time". Plan time arrives as a String and record time as
     * an int.
     */
    @Override
    public void vRetSetRecordTypeResult(int retSetRecordTypeResult) {
        BaseApplication.getLogger().e("result:" + retSetRecordTypeResult);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_SET_RECORD_TYPE");
        intent.putExtra("result", retSetRecordTypeResult);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void vRetGetRecordTypeResult(int retGetRecordTypeResult) {
        BaseApplication.getLogger().e("type:" + retGetRecordTypeResult);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_RECORD_TYPE");
        intent.putExtra("type", retGetRecordTypeResult);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void vRetSetRecordPlanTimeResult(int retSetRecordPlanTimeResult) {
        BaseApplication.getLogger().e("result:" + retSetRecordPlanTimeResult);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_SET_RECORD_PLAN_TIME");
        intent.putExtra("result", retSetRecordPlanTimeResult);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void vRetGetRecordPlanTimeResult(String retGetRecordPlanTimeResult) {
        BaseApplication.getLogger().e("time:" + retGetRecordPlanTimeResult);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_RECORD_PLAN_TIME");
        intent.putExtra("time", retGetRecordPlanTimeResult);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void vRetSetRecordTimeResult(int retSetRecordTimeResult) {
        BaseApplication.getLogger().e("result:" + retSetRecordTimeResult);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_SET_RECORD_TIME");
        intent.putExtra("result", retSetRecordTimeResult);
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    @Override
    public void vRetGetRecordTimeResult(int retGetRecordTimeResult) {
        BaseApplication.getLogger().e("time:" + retGetRecordTimeResult);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_RECORD_TIME");
        intent.putExtra("time", retGetRecordTimeResult);
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * Net type follows the same scheme: the set reply uses "result", the get reply below uses
     * "type".
     */
    @Override
    public void vRetSetNetTypeResult(int retSetNetTypeResult) {
        BaseApplication.getLogger().e("result:" + retSetNetTypeResult);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_SET_NET_TYPE");
        intent.putExtra("result", retSetNetTypeResult);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void vRetGetNetTypeResult(int retGetNetTypeResult) {
        BaseApplication.getLogger().e("type:" + retGetNetTypeResult);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_NET_TYPE");
        intent.putExtra("type", retGetNetTypeResult);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void vRetSetVideoFormatResult(int retSetVideoFormatResult) {
        BaseApplication.getLogger().e("result:" + retSetVideoFormatResult);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_SET_VIDEO_FORMAT");
        intent.putExtra("result", retSetVideoFormatResult);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The set reply uses RET_SET_VIDEO_VOLUME; the get side, vRetGetVideoVolumeResult, sends
     * "value" on RET_GET_VIDEO_VOLUME.
     */
    @Override
    public void vRetSetVolumeResult(int retSetVolumeResult) {
        BaseApplication.getLogger().e("result:" + retSetVolumeResult);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_SET_VIDEO_VOLUME");
        intent.putExtra("result", retSetVolumeResult);
        BaseApplication.getMyApplication().sendBroadcast(intent);

    }

    /**
     * The device's own answer to a password change, arriving after the ACK_vRetSetDevicePassword
     * acknowledgement.
     */
    @Override
    public void vRetSetDevicePasswordResult(int retSetDevicePasswordResult) {
        BaseApplication.getLogger().e("result:" + retSetDevicePasswordResult);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_SET_DEVICE_PASSWORD");
        intent.putExtra("result", retSetDevicePasswordResult);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The set reply puts its value under "state", the same key as the get reply below, so
     * receivers of both read one key.
     */
    @Override
    public void vRetSetRemoteRecordResult(int retSetRemoteRecordResult) {
        BaseApplication.getLogger().e("result:" + retSetRemoteRecordResult);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_SET_REMOTE_RECORD");
        intent.putExtra("state", retSetRemoteRecordResult);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void vRetGetRemoteRecordResult(int retGetRemoteRecordResult) {
        BaseApplication.getLogger().e("state:" + retGetRemoteRecordResult);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_REMOTE_RECORD");
        intent.putExtra("state", retGetRemoteRecordResult);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Broadcast without touching FList. The cached defence state changes only in the get reply and
     * the defence acks.
     */
    @Override
    public void vRetSetRemoteDefenceResult(String contactId, int state) {
        BaseApplication.getLogger().e("contactId:" + contactId + "\tresult:" + state);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_SET_REMOTE_DEFENCE");
        intent.putExtra("state", state);
        intent.putExtra("contactId", contactId);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Collapses the reported state for the cache: 1 stays 1, and any other value is stored as 0.
     * The broadcast still carries the raw state, so a reported 2 goes out as 2 while FList holds
     * 0.
     */
    @Override
    public void vRetGetRemoteDefenceResult(String contactId, int state) {
        BaseApplication.getLogger().e("state:" + state + "\tcontactId:" + contactId);
        if (state == 1) {
            FList.getInstance().setDefenceState(contactId, 1);
        } else {
            FList.getInstance().setDefenceState(contactId, 0);
        }
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_REMOTE_DEFENCE");
        intent.putExtra("state", state);
        intent.putExtra("contactId", contactId);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Maps the command byte at index 1 to an action. The byte at index 2 travels as "boption" and
     * the whole buffer as "data", so each receiver parses its own fields. Buffers shorter than
     * three bytes throw on the index-2 read before any broadcast.
     */
    @Override
    public void vRetFishEyeData(int iSrcID, byte[] data, int iDataSize) {
        BaseApplication.getLogger().e("iSrcID:" + iSrcID + "\tdata:" + UsefullUtill.bytesToHxString(data) + "\tdatasize:" + iDataSize);

        String action = "";
        Intent intent = new Intent();
        intent.putExtra("iSrcID", iSrcID);
        // "boption" is put as a byte extra, so receivers read it with getByteExtra, not
        // getIntExtra.
        intent.putExtra("boption", data[2]);
        intent.putExtra("data", data);
        // Each listed value maps to one action. For example, a command byte of 12 selects
        // RET_GET_SENSOR_WORKMODE and 37 selects RET_GOT_SHARE.
        switch (data[1]) {
            case 10:
                action = "com.calrezo.RET_GET_CURRENT_WORKMODE";
                break;

            case 2:
                action = "com.calrezo.RET_SET_IPC_WORKMODE";
                break;

            case 4:
                action = "com.calrezo.RET_SET_SENSER_WORKMODE";
                break;

            case 6:
                action = "com.calrezo.RET_SET_SCHEDULE_WORKMODE";
                break;

            case 8:
                action = "com.calrezo.RET_DELETE_SCHEDULE";
                break;

            case 12:
                action = "com.calrezo.RET_GET_SENSOR_WORKMODE";
                break;
            case 14:
                action = "com.calrezo.RET_GET_SCHEDULE_WORKMODE";
                break;

            case 16:
                action = "com.calrezo.RET_SET_ALLSENSER_SWITCH";
                break;

            case 18:
                action = "com.calrezo.RET_GET_ALLSENSER_SWITCH";
                break;

            case 20:
                action = "com.calrezo.RET_SET_LOWVOL_TIMEINTERVAL";
                break;

            case 22:
                action = "com.calrezo.RET_GET_LOWVOL_TIMEINTERVAL";
                break;

            case 24:
                action = "com.calrezo.RET_DELETE_ONE_CONTROLER";
                break;

            case 26:
                action = "com.calrezo.RET_DELETE_ONE_SENSOR";
                break;

            case 28:
                action = "com.calrezo.RET_CHANGE_CONTROLER_NAME";
                break;

            case 30:
                action = "com.calrezo.RET_CHANGE_SENSOR_NAME";
                break;

            case 32:
                action = "com.calrezo.RET_INTO_LEARN_STATE";
                break;

            case 34:
                action = "com.calrezo.RET_TURN_SENSOR";
                break;

            case 36:
                action = "com.calrezo.RET_SHARE_TO_MEMBER";
                break;

            case 37:
                action = "com.calrezo.RET_GOT_SHARE";
                break;

            case 39:
                action = "com.calrezo.RET_DEV_RECV_MEMBER_FEEDBACK";
                break;
            case 41:
                action = "com.calrezo.RET_ADMIN_DELETE_ONE_MEMBER";
                break;

            case 43:
                action = "com.calrezo.RET_DELETE_DEV";
                break;

            case 45:
                action = "com.calrezo.RET_GET_MEMBER_LIST";
                break;
            //客户端设置某个布撤的的报警情况
            case 47:
                action = "com.calrezo.RET_SET_ONE_SPECIAL_ALARM";
                break;
            //客户端获取所有布撤的的的报警情况
            case 49:
                action = "com.calrezo.RET_GET_ALL_SPECIAL_ALARM";
                break;

            case 51:
                action = "com.calrezo.RET_GET_LAMPSTATE";
                break;
            case 53:
                action = "com.calrezo.RET_KEEP_CLIENT";
                break;

            case 61:
                action = "com.calrezo.SET_LED_LIGHT";
                break;
            case 63:
                action = "com.calrezo.RET_LED_LIGHT";
                break;
            case 65:
                action = "com.calrezo.RET_SET_SENSOR_PREPOINT";
                break;
            default:
                // unknown option: broadcast without an action
                BaseApplication.getMyApplication().sendBroadcast(intent);
                // Returning here sends the action-less Intent exactly once, instead of falling
                // through to the shared send below.
                return;
        }
        // Shared tail for every matched case: the action is set once here rather than in each
        // case.
        intent.setAction(action);
        BaseApplication.getMyApplication().sendBroadcast(intent);

        return;
    }

    /**
     * Forwards the payload untouched; no option byte is read from it, and only the contact id is
     * logged.
     */
    @Override
    public void vRetFishInfo(String contactId, byte[] data) {
        BaseApplication.getLogger().e("contactid:" + contactId);

        Intent it = new Intent();
        it.setAction("com.calrezo.RET_GETFISHINFO");
        it.putExtra("iSrcID", contactId);
        it.putExtra("data", data);
        BaseApplication.getMyApplication().sendBroadcast(it);
    }

    /**
     * Work-group replies expose the byte at index 1 as "boption" and forward the full buffer. Get
     * and set replies use separate actions; each needs at least two bytes.
     */
    @Override
    public void vRetGetDefenceWorkGroup(String contactId, byte[] data) {
        BaseApplication.getLogger().e("contactid:" + contactId + "\tdata:" + UsefullUtill.bytesToHxString(data));

        Intent it = new Intent();
        it.putExtra("iSrcID", contactId);
        it.putExtra("data", data);
        it.putExtra("boption", data[1]);
        it.setAction("com.calrezo.RET_GET_DEFENCE_WORK_GROUP");
        BaseApplication.getMyApplication().sendBroadcast(it);
    }

    @Override
    public void vRetSetDefenceWorkGroup(String contactId, byte[] data) {
        BaseApplication.getLogger().e("contactid:" + contactId + "\tdata:" + UsefullUtill.bytesToHxString(data));

        Intent it = new Intent();
        it.putExtra("iSrcID", contactId);
        it.putExtra("data", data);
        it.putExtra("boption", data[1]);
        it.setAction("com.calrezo.RET_SET_DEFENCE_WORK_GROUP");
        BaseApplication.getMyApplication().sendBroadcast(it);
    }

    /**
     * Option bytes 0x1 and 0x6b count as query replies; every other value is a set reply. Both go
     * through sendAppBroadcast, so only receivers in this app's package get them.
     */
    @Override
    public void vRetFTPConfigInfo(String contactId, byte[] data) {
        BaseApplication.getLogger().e("contactid:" + contactId + "\tdata:" + UsefullUtill.bytesToHxString(data));
        Intent intent;
        String action;
        switch (data[1]) {
            case 0x1:
            case 0x6b:
                action = "com.calrezo.RET_GET_FTP_CONFIG_INFO";
                intent = new Intent();
                intent.putExtra("iSrcID", contactId);
                intent.putExtra("data", data);
                intent.setAction(action);
                break;

            default:
                action = "com.calrezo.RET_SET_FTP_CONFIG_INFO";
                intent = new Intent();
                intent.putExtra("iSrcID", contactId);
                intent.putExtra("data", data);
                intent.setAction(action);
                break;
        }
        sendAppBroadcast(intent);
    }

    /**
     * The visitor password number is delivered only inside this app's package, through
     * sendAppBroadcast.
     */
    @Override
    public void vRetNPCVistorPwd(int iPWD) {
        BaseApplication.getLogger().e("vRetNPCVistorPwd");

        Intent intent = new Intent();
        intent.putExtra("visitorpwd", iPWD);
        intent.setAction("com.calrezo.RET_GET_VISTOR_PASSWORD");
        sendAppBroadcast(intent);
    }

    /**
     * The NVR payload is forwarded with its byte at index 1 as the byte extra "boption". It needs
     * at least two bytes.
     */
    @Override
    public void vRetNVRInfo(int srcId, byte[] data, int datasize) {
        BaseApplication.getLogger().e("iSrcID:" + srcId + "\tdata:" + Arrays.toString(data) + "\tdatasize:" + datasize);

        Intent intent = new Intent();
        intent.putExtra("iSrcID", srcId);
        intent.putExtra("boption", data[1]);
        intent.putExtra("data", data);
        intent.setAction("com.calrezo.RET_GET_NVRINFO");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Only logs the IP config payload.
     */
    @Override
    public void vRetIpConfig(byte[] data) {
        BaseApplication.getLogger().e("result:" + UsefullUtill.bytesToHxString(data));

    }

    /**
     * result 1 carries the scan list and goes through sendAppBroadcast, which keeps it inside the
     * app's package. Any other value is a set reply sent with a plain broadcast, so it reaches
     * every registered receiver.
     */
    @Override
    public void vRetWifiResult(int result, int currentId, int count, int[] typeArray, int[] strengthArray, String[] ssidArray) {
        BaseApplication.getLogger().e("result:" + result + "\tcurrentId:" + currentId + "\tcount:" + count + "\ttypes:" + UsefullUtill.intsToHxString(typeArray) + "\tstrengths:" + UsefullUtill.intsToHxString(strengthArray) + "\tnames" + UsefullUtill.stringsToString(ssidArray));

        if (result == 1) {
            Intent intent = new Intent();
            intent.setAction("com.calrezo.RET_GET_WIFI");
            intent.putExtra("iCurrentId", currentId);
            intent.putExtra("iCount", count);
            intent.putExtra("iType", typeArray);
            intent.putExtra("iStrength", strengthArray);
            intent.putExtra("names", ssidArray);
            sendAppBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", result);
            intent.setAction("com.calrezo.RET_SET_WIFI");
            BaseApplication.getMyApplication().sendBroadcast(intent);
        }

    }

    /**
     * Capacity reply with the same extra keys as VRetGetUsb, on RET_GET_SD_CARD_CAPACITY.
     */
    @Override
    public void vRetGetSdCard(int totalCapacity, int remainCapacity, int sdCardId, int state) {
        BaseApplication.getLogger().e("result1:" + totalCapacity + "\tresult2:" + remainCapacity + "\tSDcardID:" + sdCardId + "\tstate:" + state);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_SD_CARD_CAPACITY");
        intent.putExtra("total_capacity", totalCapacity);
        intent.putExtra("remain_capacity", remainCapacity);
        intent.putExtra("SDcardID", sdCardId);
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The format result goes out on RET_GET_SD_CARD_FORMAT, which pairs with the
     * ACK_GET_SD_CARD_FORMAT acknowledgement.
     */
    @Override
    public void vRetSdFormat(int state) {
        BaseApplication.getLogger().e("result:" + state);

        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_SD_CARD_FORMAT");
        intent.putExtra("result", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * For the defence switch, the get reply uses "value" and the set reply below uses "result".
     */
    @Override
    public void vRetGetDefenceSwitch(int state) {
        BaseApplication.getLogger().e("\tvalue:" + state);

        Intent intent = new Intent();
        intent.putExtra("value", state);
        intent.setAction("com.calrezo.RET_GET_DEFENCE_SWITCH");
        BaseApplication.getMyApplication().sendBroadcast(intent);      //获取开启布撤开关
    }

    @Override
    public void vRetSetDefenceSwitch(int state) {
        BaseApplication.getLogger().e("result:" + state);
        Intent intent = new Intent();
        intent.putExtra("result", state);
        intent.setAction("com.calrezo.RET_SET_DEFENCE_SWITCH");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Only logs; the broadcasting acknowledgement is ACK_vRetSetTimeZone.
     */
    @Override
    public void vRetSetTimeZone(int result) {
        BaseApplication.getLogger().e("result:" + result);


    }

    /**
     * The ack carries the device id, so a receiver checking several devices can match each reply.
     */
    @Override
    public void ACK_vRetCheckDevicePassword(int msgId, int result, String deviceId) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result + "\tdeviceId:" + deviceId);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_CHECK_PASSWORD");
        intent.putExtra("result", result);
        intent.putExtra("deviceId", deviceId);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Only logs.
     */
    @Override
    public void ACK_vRetGetAlarmCenter(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);
    }

    /**
     * Acknowledges an alarm email query. The address itself arrives in vRetAlarmEmailResult or
     * vRetAlarmEmailResultWithSMTP.
     */
    @Override
    public void ACK_vRetGetAlarmEmail(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_GET_ALARM_EMAIL");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Carries the device id as "contactId"; the payload reply comes later in
     * vRetGetApIsWifiSetting.
     */
    @Override
    public void ACK_vRetGetApIsWifiSetting(String contactId, int msgId, int result) {
        BaseApplication.getLogger().e("contactId:" + contactId + "\tmsgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.putExtra("contactId", contactId);
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_GET_AP_IS_WIFI_SETTING");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Uses the same code-to-state mapping as ACK_vRetSetRemoteDefence (9998 to 4, 9999 to 3, 9996
     * to 5), but with no 9997 case, and here 9996 is broadcast too. -1 means no mapping: result 0
     * leaves FList untouched and sends only the ack.
     */
    @Override
    public void ACK_vRetGetDefenceStates(String contactId, int msgId, int result) {
        BaseApplication.getLogger().e("contactId:" + contactId + "\tmsgId:" + msgId + "\tresult:" + result);

        int state = -1;
        if (result == 9998) {
            state = 4;
        } else if (result == 9999) {
            state = 3;
        } else if (result == 9996) {
            state = 5;
        }
        if (state != -1) {
            FList.getInstance().setDefenceState(contactId, state);
            Intent intent = new Intent();
            intent.putExtra("state", state);
            intent.putExtra("contactId", contactId);
            intent.setAction("com.calrezo.RET_GET_REMOTE_DEFENCE");
            BaseApplication.getMyApplication().sendBroadcast(intent);
        }

        // Sent for every result, mapped or not, so a screen waiting on this acknowledgement always
        // gets it.
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_GET_REMOTE_DEFENCE");
        intent.putExtra("contactId", contactId);
        intent.putExtra("result", result);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The work-group acknowledgement goes out under "state".
     */
    @Override
    public void ACK_vRetGetDefenceWorkGroup(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_GET_DEFENCE_WORK_GROUP");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The device id is only logged; just the result code is broadcast.
     */
    @Override
    public void ACK_vRetGetNpcSettings(String contactId, int msgId, int result) {
        BaseApplication.getLogger().e("contactId:" + contactId + "\tmsgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_GET_NPC_SETTINGS");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The PIR light acks use "state", for get here and for set in ACK_vRetSetPIRLight.
     */
    @Override
    public void ACK_vRetGetPIRLight(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_GET_PIRLight");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Acknowledges a quality query. The quality value arrives through vRetVideoQuality when its
     * option byte is 1.
     */
    @Override
    public void ACK_vRetGetVideoQuality(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_GET_VIDEO_QUALITY");
        intent.putExtra("result", result);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Only logs.
     */
    @Override
    public void ACK_vRetGetVisitorAuthority(String deviceId, int result) {
        BaseApplication.getLogger().i("deviceId:" + deviceId + "\tresult:" + result);
    }

    /**
     * msgId is converted to a String under "msgFlag", the same type Message.msgFlag holds in
     * vRetMessage.
     */
    @Override
    public void ACK_vRetMessage(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RECEIVE_MSG");
        intent.putExtra("msgFlag", "" + msgId);
        intent.putExtra("result", result);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Only logs.
     */
    @Override
    public void ACK_vRetSetAlarmCenter(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);
    }

    /**
     * Acknowledges an email change. The device's reply comes from vRetAlarmEmailResultWithSMTP, in
     * the branch where the low bit is clear.
     */
    @Override
    public void ACK_vRetSetAlarmEmail(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_SET_ALARM_EMAIL");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Carries the device id; the device's later reply arrives in vRetSetApStaWifiInfo.
     */
    @Override
    public void ACK_vRetSetApStaWifiInfo(String contactId, int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.putExtra("contactId", contactId);
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_SET_AP_STA_WIFI_INFO");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Carries the device id; the device's own start reply arrives in vRetSetApStart.
     */
    @Override
    public void ACK_vRetSetApStart(String contactId, int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.putExtra("contactId", contactId);
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_AP_START");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The acknowledgement goes out under "state".
     */
    @Override
    public void ACK_vRetSetAutomaticUpgrade(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_GET_AUTOMATIC_UPGRADE");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Both GPIO set acks put state under "result", each on its own action.
     */
    @Override
    public void ACK_vRetSetGPIO(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_SET_GPIO");
        intent.putExtra("result", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetGPIO1_0(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_SET_GPIO1_0");
        intent.putExtra("result", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * From here to ACK_vRetSetVideoQuality, each set ack forwards one code. Most use "result"; the
     * PIR light, pre-record and time zone acks use "state".
     */
    @Override
    public void ACK_vRetSetImageReverse(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_VRET_SET_IMAGEREVERSE");
        intent.putExtra("result", result);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetInfraredSwitch(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_SET_INFRARED_SWITCH");
        intent.putExtra("result", result);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsBuzzer(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_SET_BUZZER");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsMotion(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_SET_MOTION");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsMotionSens(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_vRetSetNpcSettingsMotionSens");
        intent.putExtra("result", result);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsNetType(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_SET_NET_TYPE");
        intent.putExtra("result", result);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsRecordPlanTime(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_SET_RECORD_PLAN_TIME");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsRecordTime(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_SET_RECORD_TIME");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsRecordType(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_SET_RECORD_TYPE");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsVideoFormat(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_SET_VIDEO_FORMAT");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsVideoVolume(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_SET_VIDEO_VOLUME");
        intent.putExtra("result", result);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetPIRLight(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_SET_PIRLight");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetPreRecord(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_SET_PRE_RECORD");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetRemoteRecord(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.ACK_RET_SET_REMOTE_RECORD");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetTimeZone(int msgId, int state) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tstate:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_SET_TIME_ZONE");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetVideoQuality(int msgId, int result) {
        BaseApplication.getLogger().e("msgId:" + msgId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.ACK_RET_SET_VIDEO_QUALITY");
        intent.putExtra("result", result);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Only logs at info level; the visitor-unlock ack after it only logs at debug level.
     */
    @Override
    public void ACK_vRetSetVisitorAuthority(String deviceId, int result) {
        BaseApplication.getLogger().i("deviceId:" + deviceId + "\tresult:" + result);
    }

    @Override
    public void ACK_vRetSetVisitorUnlock(String deviceId, int result) {
        BaseApplication.getLogger().d("deviceId:" + deviceId + "\tresult:" + result);
    }

    /**
     * Raises a generic custom-command alarm. With no monitored device it opens
     * AlarmWithPictrueActivity with type 999 and mainType 7; otherwise it notifies through
     * MONITOR_NEWDEVICEALARMING. Unlike the call branch of vRetCustomCmd, it stores no record,
     * applies no ignore interval, and also notifies when the sender is the monitored device
     * itself.
     */
    public void toAlarm(int contactId, String cmdString) {
        BaseApplication.getLogger().e("contactId:" + contactId + "\tcmdString:" + cmdString);
        if (MonitorDeviceID.equals("")) {
            Intent intent = new Intent();
            // Required because the start goes through the application object, which is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(P2PConnect.mContext, AlarmWithPictrueActivity.class);
            intent.putExtra("alarm_id", contactId);
            intent.putExtra("alarm_type", 999);
            intent.putExtra("isSupport", false);
            intent.putExtra("group", 0);
            intent.putExtra("item", 0);
            intent.putExtra("isSupportDelete", false);
            intent.putExtra("time", String.valueOf(System.currentTimeMillis()));
            intent.putExtra("imageCounts", 0);
            intent.putExtra("picture", "");
            intent.putExtra("hasPictrue", false);
            intent.putExtra("alarmTime", String.valueOf(System.currentTimeMillis()));
            intent.putExtra("sensorName", "");
            intent.putExtra("mainType", 7);
            intent.putExtra("subType", 0);
            // Passes the raw command text along to the activity; the broadcast branch sends it
            // under the same key.
            intent.putExtra("customMsg", cmdString);
            BaseApplication.getMyApplication().startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("com.calrezo.MONITOR_NEWDEVICEALARMING");
            intent.putExtra("messagetype", 2);
            // The broadcast branch sends the id as a String, while the activity branch above sends
            // the int.
            intent.putExtra("contactId", String.valueOf(contactId));
            intent.putExtra("CustomCmdDoorAlarm", true);
            intent.putExtra("customMsg", cmdString);
            intent.putExtra("alarm_type", 999);
            BaseApplication.getMyApplication().sendBroadcast(intent);
        }
    }

    /**
     * Only the lowest bit of result matters. When it is set, the email is broadcast inside the app
     * package; when it is clear, nothing is sent. Result 3 has the bit set and is broadcast;
     * result 2 is not.
     */
    @Override
    public void vRetAlarmEmailResult(int result, String email) {
        BaseApplication.getLogger().e("result:" + result + "\temail:" + email);
        byte option = (byte) (result & 1);
        Log.d("option", "option:" + (int) option + "ooo-->" + (int) (byte) (result << 1 & 1));
        if (option == 1) {
            Intent intent = new Intent();
            intent.setAction("com.calrezo.RET_GET_ALARM_EMAIL");
            intent.putExtra("email", email);
            intent.putExtra("result", result);
            sendAppBroadcast(intent);
        }
    }

    /**
     * A set low bit marks a query reply carrying the SMTP details, with smtpMessage[5] used as the
     * device id, so the array needs at least six entries. A clear bit is a set reply carrying the
     * code and address. Result 1 takes the first branch and result 0 the second; both use
     * sendAppBroadcast.
     */
    @Override
    public void vRetAlarmEmailResultWithSMTP(int result, String email, int smtpPort, byte encrypt, String[] smtpMessage, byte reserve1) {
        BaseApplication.getLogger().e("result:" + result + "\temail:" + email + "\tsmtpport:" + smtpPort + "\tEntry:" + (int) encrypt + "\tSmptMessage:" + UsefullUtill.stringsToString(smtpMessage) + "\treserve1:" + (int) reserve1);
        if ((result & 1) == 1) {
            Intent intent = new Intent();
            intent.setAction("com.calrezo.RET_GET_ALARM_EMAIL_WITHSMTP");
            intent.putExtra("contactId", smtpMessage[5]);
            intent.putExtra("result", result);
            intent.putExtra("email", email);
            intent.putExtra("smtpport", smtpPort);
            intent.putExtra("SmptMessage", smtpMessage);
            // The byte values are widened to int, so receivers read "encrypt" and "isSupport" with
            // getIntExtra.
            intent.putExtra("encrypt", (int) encrypt);
            intent.putExtra("isSupport", (int) reserve1);
            sendAppBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", result);
            intent.putExtra("email", email);
            intent.setAction("com.calrezo.RET_SET_ALARM_EMAIL");
            sendAppBroadcast(intent);
        }
    }

    /**
     * The alarm preset payload is forwarded unparsed under "result".
     */
    @Override
    public void vRetAlarmPresetMotorPos(byte[] data) {
        BaseApplication.getLogger().e("result:" + UsefullUtill.bytesToHxString(data));
        Intent intent = new Intent();
        intent.setAction("com.calrezo.P2P_SET_ALARM_PRESET_MOTOR_POS");
        intent.putExtra("result", data);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The device's answer to the cancel request that ACK_vRetCancelDeviceUpdate acknowledged.
     */
    @Override
    public void vRetCancelDeviceUpdate(int result) {
        BaseApplication.getLogger().e("result:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.RET_CANCEL_DEVICE_UPDATE");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Stores the version pair in FList before broadcasting, so a screen that reads the cache later
     * sees the same versions as the extras.
     */
    @Override
    public void vRetCheckDeviceUpdate(String contactId, int result, String curVersion, String upgVersion) {
        BaseApplication.getLogger().e("contactId:" + contactId + "\tresult:" + result + "\tcur_version:" + curVersion + "\tupg_version:" + upgVersion);
        FList.getInstance().setUpdate(contactId, result, curVersion, upgVersion);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("cur_version", curVersion);
        intent.putExtra("upg_version", upgVersion);
        intent.putExtra("contactId", contactId);
        intent.setAction("com.calrezo.RET_CHECK_DEVICE_UPDATE");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The device's answer to the clear request that ACK_vRetClearDefenceAreaState acknowledged.
     */
    @Override
    public void vRetClearDefenceAreaState(int result) {
        BaseApplication.getLogger().e("result:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.RET_CLEAR_DEFENCE_AREA");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The progress value travels with the result code and the device id.
     */
    @Override
    public void vRetDoDeviceUpdate(String contactId, int result, int value) {
        BaseApplication.getLogger().e("contactId:" + contactId + "\tresult:" + result + "\tvalue:" + value);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("value", value);
        intent.putExtra("contactId", contactId);
        intent.setAction("com.calrezo.RET_DO_DEVICE_UPDATE");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Sent on RET_GET_FOCUS_ZOOM, separate from the position get and set actions above.
     */
    @Override
    public void vRetFocusZoom(String deviceId, int result) {
        BaseApplication.getLogger().e("deviceId:" + deviceId + "\tresult:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("deviceId", deviceId);
        intent.setAction("com.calrezo.RET_GET_FOCUS_ZOOM");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Expands the level byte at index 8 into booleans through Utils.getByteBinnery and broadcasts
     * them as "Level". The buffer needs at least ten bytes because index 9 is read. Each non-zero
     * entry becomes true, so entries {1,0,1,...} become {true,false,true,...}.
     */
    @Override
    public void vRetGPIOStatus(String contactId, byte[] data) {
        BaseApplication.getLogger().e("contactid:" + contactId + "\tdata:" + Arrays.toString(data));
        // Fixed at eight slots; any slot the loop does not write stays false.
        boolean[] levels = new boolean[8];
        byte option = data[1];
        MyUtils.byte2ToShort(data, 2);
        MyUtils.bytes2ToInt(data, 4);
        byte levelBits = data[8];
        byte reserved = data[9];
        int[] byteBinnery = Utils.getByteBinnery(levelBits, true);
        Log.d("dxsgpio", Arrays.toString(byteBinnery));
        for (int i = 0; i < byteBinnery.length; i++) {
            levels[i] = byteBinnery[i] != 0;
        }
        Intent intent = new Intent();
        intent.setAction("com.calrezo.GET_GPIO");
        intent.putExtra("Level", levels);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The audio device type goes out under "type".
     */
    @Override
    public void vRetGetAudioDeviceType(int type) {
        BaseApplication.getLogger().e("type:" + type);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_AUDIO_DEVICE_TYPE");
        intent.putExtra("type", type);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The device time arrives already formatted as a String and is forwarded as is.
     */
    @Override
    public void vRetGetDeviceTimeResult(String time) {
        BaseApplication.getLogger().e("time:" + time);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_TIME");
        intent.putExtra("time", time);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The three sub-version numbers go out as separate int extras alongside the version string.
     */
    @Override
    public void vRetGetDeviceVersion(int result, String curVersion, int ubootVersion, int kernelVersion, int rootfsVersion, int reserved) {
        BaseApplication.getLogger().e("result:" + result + "\tcur_version:" + curVersion + "\tiUbootVersion:" + ubootVersion + "\tiKernelVersion:" + kernelVersion + "\tiRootfsVersion:" + rootfsVersion);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("cur_version", curVersion);
        intent.putExtra("iUbootVersion", ubootVersion);
        intent.putExtra("iKernelVersion", kernelVersion);
        intent.putExtra("iRootfsVersion", rootfsVersion);
        intent.setAction("com.calrezo.RET_GET_DEVICE_INFO");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * number is forwarded as given, not derived from the length of the array.
     */
    @Override
    public void vRetGetNvrIpcList(String contactId, String[] data, int number) {
        BaseApplication.getLogger().e("contactId:" + contactId + "\tdata:" + UsefullUtill.stringsToString(data) + "\tnumber:" + number);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_NVR_IPC_LIST");
        intent.putExtra("contactId", contactId);
        intent.putExtra("data", data);
        intent.putExtra("number", number);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The PIR light control value goes out under "result" on RET_SETPIRLIGHT.
     */
    @Override
    public void vRetGetPIRLightControl(int value) {
        BaseApplication.getLogger().e("value:" + value);
        Intent intent = new Intent();
        intent.putExtra("result", value);
        intent.setAction("com.calrezo.RET_SETPIRLIGHT");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The option bytes travel as byte extras, so receivers read them with getByteExtra.
     */
    @Override
    public void vRetGetRecordFiles(String[] names, byte option0, byte option1) {
        BaseApplication.getLogger().e("names:" + UsefullUtill.stringsToString(names) + "\toption0:" + (int) option0 + "\toption1:" + (int) option1);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_PLAYBACK_FILES");
        intent.putExtra("recordList", names);
        intent.putExtra("option0", option0);
        intent.putExtra("option1", option1);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The switch list travels as a Serializable ArrayList of int arrays.
     */
    @Override
    public void vRetGetSensorSwitchs(int result, ArrayList<int[]> data) {
        BaseApplication.getLogger().e("result:" + result + "\tdata:" + data);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_SENSOR_SWITCH");
        intent.putExtra("result", result);
        intent.putExtra("data", data);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The wired input state goes out under "state", as does the output state below.
     */
    @Override
    public void vRetGetWiredAlarmInput(int state) {
        BaseApplication.getLogger().e("state:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_WIRED_ALARM_INPUT");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void vRetGetWiredAlarmOut(int state) {
        BaseApplication.getLogger().e("state:" + state);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_GET_WIRED_ALARM_OUT");
        intent.putExtra("state", state);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The group message callbacks, vRetNPCSettings and the offline variant only log; the message
     * bytes appear only as hex in the log.
     */
    @Override
    public void vRetGroupMessage(String groupName, int srcId, int receiveTime, byte[] msg, int msgSize, int msgType) {
        BaseApplication.getLogger().e("groupName:" + groupName + "\tsrcId:" + srcId + "\tReciveTime:" + receiveTime + "\tmsg" + UsefullUtill.bytesToHxString(msg) + "\tmsgSize:" + msgSize + "\tMesgType:" + msgType);
    }

    @Override
    public void vRetGroupMessageAck(String groupName, int srcId, int error) {
        BaseApplication.getLogger().e("groupName:" + groupName + "\tsrcId:" + srcId + "\tError:" + error);
    }

    @Override
    public void vRetGroupMessageOver() {
        BaseApplication.getLogger().e("vRetGroupMessageOver");
    }

    @Override
    public void vRetNPCSettings(int srcId, int count, int[] settingIds, int[] values) {
        BaseApplication.getLogger().i("iSrcID:" + srcId + "\tiCount:" + count + "\tiSettingID:" + UsefullUtill.intsToHxString(settingIds) + "\tiValue:" + UsefullUtill.intsToHxString(values));
    }

    @Override
    public void vRetOfflineGroupMessage(String groupName, int srcId, int receiveTime, byte[] msg, int msgSize, int msgType) {
        BaseApplication.getLogger().e("groupName:" + groupName + "\tsrcId:" + srcId + "\tReciveTime:" + receiveTime + "\tmsg" + UsefullUtill.bytesToHxString(msg) + "\tmsgSize:" + msgSize + "\tMesgType:" + msgType);
    }

    /**
     * The device's reply to a time change, on RET_SET_TIME.
     */
    @Override
    public void vRetSetDeviceTimeResult(int result) {
        BaseApplication.getLogger().e("result:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.calrezo.RET_SET_TIME");
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The GPIO set result goes out under "result".
     */
    @Override
    public void vRetSetGPIO(int result) {
        BaseApplication.getLogger().e("result:" + result);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_SET_GPIO");
        intent.putExtra("result", result);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * The device's reply that follows ACK_vRetSetInitPassword.
     */
    @Override
    public void vRetSetInitPasswordResult(int result) {
        BaseApplication.getLogger().e("result:" + result);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_SET_INIT_PASSWORD");
        intent.putExtra("result", result);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    @Override
    public void vRetSetSensorSwitchs(int result) {
        BaseApplication.getLogger().e("result:" + result);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_SET_SENSOR_SWITCH");
        intent.putExtra("result", result);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Goes out under "result", while its acknowledgement used "state".
     */
    @Override
    public void vRetSetVisitorDevicePassword(int result) {
        BaseApplication.getLogger().e("result:" + result);
        Intent intent = new Intent();
        intent.setAction("com.calrezo.RET_SET_VISITOR_DEVICE_PASSWORD");
        intent.putExtra("result", result);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Only logs; ACK_vRetSetWiredAlarmInput and ACK_vRetSetWiredAlarmOut are the ones that
     * broadcast.
     */
    @Override
    public void vRetSetWiredAlarmInput(int state) {
        BaseApplication.getLogger().e("state:" + state);
    }

    @Override
    public void vRetSetWiredAlarmOut(int state) {
        BaseApplication.getLogger().e("state:" + state);
    }

    /**
     * Option 1 at index 1 marks a query reply, and the decoded quality goes out with it. Any other
     * option is a set reply with no quality extra. The option itself is sent as "result", and
     * quality stays 0 if decoding from index 2 throws.
     */
    @Override
    public void vRetVideoQuality(String contactId, byte[] data) {
        BaseApplication.getLogger().e("contactId:" + contactId + "\tdata:" + UsefullUtill.bytesToHxString(data));
        byte option = data[1];
        int quality = 0;
        try {
            quality = MyUtils.bytesToInt(data, 2);
        } catch (Exception e) {

        }
        Intent intent = new Intent();
        intent.putExtra("contactId", contactId);
        intent.putExtra("result", (int) option);
        String action;
        if (option == 1) {
            intent.putExtra("quality", quality);
            action = "com.calrezo.RET_GET_VIDEO_QUALITY";
        } else {
            action = "com.calrezo.RET_SET_VIDEO_QUALITY";
        }
        intent.setAction(action);
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Sets this app's package name as the target, so Android delivers the broadcast only to
     * receivers inside the app. Every other broadcast in this class uses plain sendBroadcast with
     * no package restriction.
     */
    private static void sendAppBroadcast(Intent intent) {
        intent.setPackage(BaseApplication.getMyApplication().getPackageName());
        BaseApplication.getMyApplication().sendBroadcast(intent);
    }
}
