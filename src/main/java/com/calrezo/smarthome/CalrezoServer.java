/*
 * Runs as a long-lived Android service that keeps the app's device, scene, link, sub-device and
 * message stores in step with the gateways and the cloud. Gateway pipe data is handed to mHandler
 * by the receiver pair (mBroadcastReceiver and CalrezoServerReceiver). It is parsed one message at
 * a time by analysisData on the analysisDataExecutor thread, written through the Manage singletons
 * and announced to the screens by broadcasts. Commands go back through sendJsonCmd, encrypted with
 * the device's AES key. Two handlers on the service's thread drive the rest: myHandler runs login,
 * member message sync, P2P, mute, firmware update and the notification controls, and mHandler runs
 * the token refresh, the message poll and the state queries sent after a key arrives. Two Timers
 * feed mHandler, and fields shared across threads hold the page accumulators per gateway MAC, the
 * diary batch datalist, the four spinner flags and the login and poll flags.
 */
package com.calrezo.smarthome;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.speech.EventListener;
import com.calrezo.air.modle.AirMib;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.DeviceUpDateManage;
import com.calrezo.baselibrary.manage.DiaryManage;
import com.calrezo.baselibrary.manage.LinkManage;
import com.calrezo.baselibrary.manage.MemberMessageManage;
import com.calrezo.baselibrary.manage.NotifyControlSettingManage;
import com.calrezo.baselibrary.manage.RoomDeviceManage;
import com.calrezo.baselibrary.manage.SceneManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.manage.SubNewAddDeviceManage;
import com.calrezo.baselibrary.mode.AESKey;
import com.calrezo.baselibrary.mode.ClothSetting.Clothsetting;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.mode.DeviceSS;
import com.calrezo.baselibrary.mode.CalrezoSet;
import com.calrezo.baselibrary.manage.HmDeviceBaseManage;
import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.baselibrary.mode.Link;
import com.calrezo.baselibrary.mode.MemberMessage;
import com.calrezo.baselibrary.mode.NotifyControlSetting;
import com.calrezo.baselibrary.mode.RefreshToken;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.TryRunnable;
import com.calrezo.baselibrary.mode.UserInfo;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.mode.ZigbeeNewDevice;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.CheckListBean;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.ExecBean;
import com.calrezo.baselibrary.mode.scene.pLBean.sceneBean.ExecListBean;
import com.calrezo.baselibrary.mode.watch.WatchesAlarm;
import com.calrezo.baselibrary.mode.watch.WatchesBloodpressure;
import com.calrezo.baselibrary.mode.watch.WatchesHeartrate;
import com.calrezo.baselibrary.mode.watch.WatchesLocation;
import com.calrezo.baselibrary.mode.watch.WatchesStep;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.SingleThreadUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.baselibrary.voice.control.MyWakeup;
import com.calrezo.datacom.aes.AES128Utils;
import com.calrezo.greendao.SettingTool;
import com.calrezo.gas.modle.GasDataModle;
import com.calrezo.hwnbiot.http.Dialogback;
import com.calrezo.hwnbiot.http.JsonCallback;
import com.calrezo.hwnbiot.http.HmHttpManage;
import com.calrezo.utils.Time;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.wifimetrtingplugin.json.WifiMetrtingPluginJson;
import com.landalia.P2PConnect;
import com.landalia.P2PListener;
import com.landalia.SettingListener;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.thread.MainThread;
import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.LoadDeviceResult;
import com.libhttp.subscribers.SubscriberListener;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.SendPipeListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindCallback;
import org.litepal.crud.callback.SaveCallback;

/**
 * onBind hands out a LoPongBinder whose getService returns this instance, and onStartCommand
 * returns START_REDELIVER_INTENT. State lives in instance fields, apart from the static instance,
 * context, the task queue and the two executors, which outlive a single service object.
 */
public class CalrezoServer extends Service {

    /**
     * Set in onCreate and cleared in onDestroy. isRunning and the static isRefreshMessage read it,
     * so once the service is gone they give their fallback answers, false and true.
     */
    private static CalrezoServer instance;
    /**
     * Sends message 1 to mHandler, the token refresh, but only while isRunTask is true; onCreate
     * schedules it 3 s after start and then every 30 × 60 × 1000 = 1,800,000 ms.
     */
    private TimerTask task;
    /**
     * Cancelled in onDestroy. A cancelled Timer takes no further tasks, so each service instance
     * needs its own timers, which is why they are final instance fields.
     */
    private final Timer timer = new Timer();

    /**
     * The what value of the message poll on mHandler. Its value 5 keeps it apart from mHandler's
     * other cases 1, 3, 10 and 1024.
     */
    private static final int GET_MESSAGE_TIMER = 5;
    /**
     * Sends GET_MESSAGE_TIMER to mHandler; scheduled 300 ms after onCreate and then every 3500 ms,
     * but it sends nothing while DeviceManage lists no devices or isMessageTask is false.
     */
    private TimerTask messageTask;
    private final Timer messageTimer = new Timer();
    /**
     * The application context, held statically for the service's lifetime and set to null in
     * onDestroy together with instance.
     */
    static Context context;
    /**
     * Gates the periodic token refresh. BROADCAST_LOGIN_FROM_OTHER turns it off, and
     * BROADCAST_LOGIN, BROADCAST_DISCONNECT and MESSAGE_REFRESHS on myHandler turn it back on.
     */
    private boolean isRunTask = true;
    /**
     * Date bound of the next message request, held as text. It comes from the stored diary's
     * newest or oldest createDate, from the last successful request, or from the newest stored
     * record after a reply that brought nothing new.
     */
    String createDate;
    /**
     * Gates the message poll. getMessage lowers it while a request is out; a successful reply, a
     * saved batch, a successful member sync or a head-icon login raises it, and a failed message
     * request leaves it lowered.
     */
    boolean isMessageTask = true;
    /**
     * MAC of the gateway whose sub-device list page was parsed most recently by case 9 of
     * analysisData.
     */
    private String thisDeviceMac;
    /**
     * Set in onCreate. showNotifiControlView posts nothing while it is null, and on versions
     * before O onDestroy cancels the control notification through it.
     */
    private NotificationManager manager;

    /**
     * myHandler's what value that runs goHome. mHandler sends it when the token refresh fails, so
     * a broken refresh token turns into a full login with the stored account.
     */
    private final int MESSAGE_LOGIN = 1200;
    /**
     * myHandler's what value for the steps after a login. Its value 1 is also the token refresh's,
     * but on mHandler, so the two never meet.
     */
    private final int MESSAGE_REFRESHS = 1;
    /**
     * Scenes gathered during a paged scene sync, keyed by gateway MAC. Pages add to the list, and
     * the last page deletes stored scenes missing from it and then clears it for the next sync.
     */
    private HashMap<String, List<Scene>> sceneListMap = new HashMap<>();
    /**
     * Links gathered during a paged link sync, keyed by gateway MAC and used the same way as
     * sceneListMap.
     */
    private HashMap<String, List<Link>> linkListMap = new HashMap<>();
    /**
     * Sub-devices gathered during a paged sub-device list, keyed by gateway MAC. Page number 1
     * starts a new list, and the last page compares it with the stored devices to find the ones to
     * remove.
     */
    private HashMap<String, List<SubDevice>> subDevMap = new HashMap<>();
    /**
     * True while a login started by goHome is under way, so a second goHome returns at once. A
     * failed login, a null third-party reply, a failed user info request or fetched user info
     * lowers it, as do the head-icon and other-login broadcasts.
     */
    boolean isLogin = false;

    /**
     * The comparison sent with createDate in each message request: "$gte" asks from that date on,
     * "$lt" for what lies before it.
     */
    String queryCreate = "$gte";
    /**
     * True until the first message request succeeds; while it holds, each poll tick first reads
     * the date window from the stored diary before asking.
     */
    boolean isStart = true;
    /**
     * MAX_LIMIT and MAX_Refresh go to every message request unchanged, as the strings "0" and
     * "1000".
     */
    int MAX_LIMIT = 0;
    int MAX_Refresh = 1000;
    /**
     * Lowered while a message request is out and raised again when that request ends, whether it
     * succeeded or failed. Other classes read it through the static isRefreshMessage().
     */
    public boolean isRefreshMessage = true;
    /**
     * Diary records built from one message reply, filled on SingleThreadUtils' thread and saved in
     * a single batch before being cleared. getMessage's failure path also saves and clears
     * whatever it still holds.
     */
    List<DataDevice> datalist = new ArrayList<>();

    /**
     * mHandler's what value that sends the state queries to one device. analysisData posts it 1 s
     * after a valid AES key has been stored, with the MAC under "macs".
     */
    private static final int SEND_TIZONE = 1024;
    /**
     * mHandler's what value that carries a message reply: the body under "response" and the date
     * the request used under "CreateDate".
     */
    private static final int SEND_RESPOSE_MESSAGE = 10;
    /**
     * Id of the control notification before O; as the text "0" it also names the notification
     * channel on O and later.
     */
    private static final int NOTIFY_CONTROL_ID = 0;
    /**
     * A random value made once per service instance and put into each control's click intent.
     * mBroadcastReceiver drops clicks whose token differs, such as those from a notification drawn
     * by an earlier instance.
     */
    private final String notifyControlToken = UUID.randomUUID().toString();
    /**
     * One spinner flag per notification slot, 0 to 3. A click flips it to show the spinner; the
     * gateway's matching reply or the slot's 10 s time-out clears it, and while it is set the slot
     * has no click action.
     */
    boolean showProgress1 = false;
    boolean showProgress2 = false;
    boolean showProgress3 = false;
    boolean showProgress4 = false;

    /**
     * myHandler's own what values. The four TIME_OUT values belong to slots 0 to 3 in order, so
     * each slot's time-out can be cancelled alone.
     */
    private static final int MSG_SYCN_SUBDEVICE = 10000;
    private static final int MSG_SYCN_MEMBER_MESSAGE = 10001;
    private static final int MSG_GET_IPC_DEVICES = 10002;
    private static final int MSG_CONNECT_P2P = 10003;
    private static final int MSG_DISCONNECT_P2P = 10004;
    private static final int MSG_SET_DEVICE_MUTE = 10005;
    private static final int MSG_EXEC_NOTIFY_CONTROL_TIME_OUT1 = 10006;
    private static final int MSG_EXEC_NOTIFY_CONTROL_TIME_OUT2 = 10007;
    private static final int MSG_EXEC_NOTIFY_CONTROL_TIME_OUT3 = 10008;
    private static final int MSG_EXEC_NOTIFY_CONTROL_TIME_OUT4 = 10009;
    private static final int MSG_EXEC_NOTIFY_CONTROL = 10010;
    private static final int MSG_EXEC_DEVICE_UPDATE = 10011;

    /**
     * Asks the cloud for the firmware versions of a device, passing the literal "3" and the device
     * type, and marks the device for an update when the cloud's newest is higher. With mcuVersion
     * given, a value derived from it is compared; without it, the cloud's own current version is.
     * Either way the device is stored again, and when an update exists a
     * BROADCAST_ACTION_SHOW_DEVICE_UPDATE_DIALOG broadcast carries the MAC, the description and
     * "mcu" followed by the newest version.
     */
    final void checkGatewayMcuFirmware(final XlinkDevice device, final String mcuVersion) {
        HttpManage.getInstance().onVersion(BaseApplication.getMyApplication(), device.getProductId(), device.getDeviceId() + "", "3", device.getDeviceType() + "", new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                // A failed request is only logged, with the text SmartHomeUtils.showHttpCode gives
                // for its code; the device's update flag stays as it was.
                if (error != null) {
                    BaseApplication.getLogger().e("Code:" + error.getCode() + SmartHomeUtils.showHttpCode(error.getCode()));
                }
            }

            @Override
            public void onSuccess(int code, String response) {
                BaseApplication.getLogger().e(device.getDeviceMac() + "检测协调器固件code:" + code + "\tresponse:" + response);
                String current = "";
                String newest = "";
                String description = "";
                // Missing keys leave the three values empty, and a body that is no JSON leaves
                // them all empty. An empty newest always takes the no-update branch below.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("current")) {
                        current = jsonObject.getString("current");
                    }

                    if (jsonObject.has("newest")) {
                        newest = jsonObject.getString("newest");
                    }
                    if (jsonObject.has("description")) {
                        description = jsonObject.getString("description");
                        // The description may itself be a JSON object with one text per language.
                        // The "CN" text is taken when SmartHomeUtils.isZh is true, else "US";
                        // plain text fails this parse and stays as it came.
                        try {
                            JSONObject descriptionObject = new JSONObject(description);
                            description = descriptionObject.getString(SmartHomeUtils.isZh(BaseApplication.getMyApplication()) ? "CN" : "US");
                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e);
                        }
                    }

                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }
                // mcuVersion is the ZSV string that case 2 of analysisData passes in; an empty one
                // falls back to comparing the cloud's own current value.
                if (!SmartHomeUtils.isEmptyString(mcuVersion)) {
                    String[] split = mcuVersion.split("\\.");
                    // Parts after the third are dropped, and the text is read as a float, scaled
                    // by 10, and 10 is taken off. "1.2.3" becomes "1.23", 12.3 and cur 2.3, while
                    // a two-part "1.2" keeps only "1", giving 10 and cur 0. The cloud's newest
                    // must be above cur.
                    float v = Float.parseFloat(split[0] + (split.length > 2 ? "." + split[1] : "") + (split.length > 2 ? split[2] : "")) * 10f;
                    float cur = v - 10;
                    if (!SmartHomeUtils.isEmptyString(newest) && Float.parseFloat(newest) > cur) {
                        // Storing the device again makes its update flag visible to other readers
                        // of DeviceManage. The version extra starts with "mcu", while the same
                        // dialog from case 2 uses "wsv".
                        device.setIsupdevice(true);
                        DeviceManage.getInstance().addDevice(device);
                        Intent intent = new Intent(Constant.BROADCAST_ACTION_SHOW_DEVICE_UPDATE_DIALOG);
                        intent.putExtra("device-mac", device.getDeviceMac());
                        intent.putExtra("description", description);
                        intent.putExtra("device_version", "mcu" + newest);
                        BaseApplication.getMyApplication().sendBroadcast(intent);
                    } else {
                        device.setIsupdevice(false);
                        DeviceManage.getInstance().addDevice(device);
                    }

                } else {
                    // Without a device version both sides come from the cloud reply, newest
                    // against current, each parsed as a float.
                    if (!SmartHomeUtils.isEmptyString(newest) && Float.parseFloat(newest) > Float.parseFloat(current)) {
                        device.setIsupdevice(true);
                        DeviceManage.getInstance().addDevice(device);
                        Intent intent = new Intent(Constant.BROADCAST_ACTION_SHOW_DEVICE_UPDATE_DIALOG);
                        intent.putExtra("device-mac", device.getDeviceMac());
                        intent.putExtra("description", description);
                        intent.putExtra("device_version", "mcu" + newest);
                        BaseApplication.getMyApplication().sendBroadcast(intent);
                    } else {
                        device.setIsupdevice(false);
                        DeviceManage.getInstance().addDevice(device);
                    }

                }

            }
        });
    }

    /**
     * Parses one JSON reply or report from the gateway with this MAC and applies it. CID and RC
     * are checked first; then each key under PL is mapped to a type number, and the matching case
     * updates the device, scene, link or sub-device stores and tells the screens by broadcast. It
     * runs on analysisDataExecutor for pipe data, on myHandler for MSG_SYCN_SUBDEVICE with json,
     * and calls itself again for scene and link keys it rewrites. Any exception is caught at the
     * end, which also stops the keys not yet handled.
     */
    final void analysisData(final String mac, final String message) {
        BaseApplication.getLogger().i(mac);
        BaseApplication.getLogger().json(message);
        // The gateway the message came from, looked up by MAC in DeviceManage. The cases below
        // change this object and store it again with addDevice, and any gateway fields they do not
        // touch keep their stored values.
        XlinkDevice wifiDevice = DeviceManage.getInstance().getDevice(mac);
        try {
            XlinkDevice gateway = wifiDevice;
            JSONObject obj = new JSONObject(message);
            JSONObject pl = obj.getJSONObject("PL");
            int CID = obj.getInt("CID");
            // For CID 40000 the RC value is never read; any other CID needs RC, and a message
            // without it throws and ends in the catch at the bottom.
            if (CID != 40000) {
                int rc = obj.getInt("RC");
                // RC zero or below marks a failed reply. Its keys are scanned only for removed
                // sub-devices and failed scenes, a tip with the RC text is shown in debug builds,
                // and "dataString-code" is broadcast with 1; nothing else is parsed.
                if (rc <= 0) {
                    Iterator<String> keys = pl.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        BaseApplication.getLogger().i("key:" + key);
                        // Keys are dotted numbers. A key whose fourth and fifth parts are 0 and
                        // 255 names a sub-device by the index in its sixth part, for example
                        // 2.1.1.0.255.7 for index 7, and that device is removed from both
                        // sub-device stores.
                        final String[] keyParts = key.split("\\.");
                        if (keyParts[3].equals("0") && keyParts[4].equals("255")) {
                            SubDevice device = SubDeviceManage.getInstance().getDevice(gateway.getDeviceMac(), Integer.parseInt(keyParts[5]));
                            if (device != null) {
                                SubDeviceManage.getInstance().removeDevice(gateway.getDeviceMac(), device.getZigbeeMac());
                                SubNewAddDeviceManage.getInstance().removeDevice(gateway.getDeviceMac(), device.getZigbeeMac());
                                MyApplication.getMyApplication().sendBroadcast(new Intent("remove-device"));
                            }
                        }


                        // Only six-part keys ending in 1 are checked for scenes here. For example
                        // 2.1.1.2.9.1 sends "exec_scene_fail" with scene_id "9" and the gateway's
                        // MAC.
                        if (keyParts.length == 6) {
                            if (keyParts[5].equals("1")) {
                                if (keyParts[0].equals("2") && keyParts[1].equals("1") && keyParts[2].equals("1") && keyParts[3].equals("2")) {
                                    //执行场景失败
                                    Intent intent = new Intent("exec_scene_fail");
                                    intent.putExtra("mac", mac);
                                    intent.putExtra("scene_id", keyParts[4]);
                                    MyApplication.getMyApplication().sendBroadcast(intent);

                                }
                            }
                        }

                    }
                    // The tip is shown only when BaseApplication.isApkInDebug is true; release
                    // builds only send the broadcast below.
                    if (BaseApplication.isApkInDebug(this)) {
                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), SmartHomeUtils.showRcCode(rc), 2, null);
                    }
                    MyApplication.getMyApplication().sendBroad("dataString-code", 1);
                    return;
                }
                // RC 2 ends the parsing too, with only a log line. RC 1 and values above 2 go on
                // to the keys below.
                if (rc == 2) {
                    BaseApplication.getLogger().d("延时回复这里不做处理");
                    return;
                }
            }

            // Each key picks a type number for the second switch. The numbers are only labels, and
            // any key not listed gets -1, which the default branch handles from the key's dotted
            // parts.
            Iterator<String> keys = pl.keys();
            int type;
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject jsonObject = pl.optJSONObject(key);
                switch (key) {
                    case "2.1.1.1.1":
                        type = 4;
                        break;
                    case "2.1.1.1":
                        type = 2;
                        break;
                    case "2.1.1.255.0.1":
                        type = 3;
                        break;
                    case "2.1.1.255.0.5.2":
                        type = 13;

                        break;
                    case "2.1.1.254":
                        type = 1;

                        break;
                    case "2.1.1.0":
                        type = 9;

                        break;
                    case "2.1.1.0.252":
                        type = 10;

                        break;
                    case "2.1.1.2.0":
                        type = 11;
                        break;
                    case "2.1.1.3.0":
                        type = 12;
                        break;
                    case "2.1.1.255.2.1":
                        type = 5;
                        break;
                    case "2.1.1.255.2.2":

                        type = 6;
                        break;
                    case "2.1.1.255.3.3":
                        type = 15;
                        break;
                    case "2.1.1.255.4.5":
                        type = 7;
                        break;
                    case "2.1.1.7":
                        type = 16;
                        break;
                    case "2.1.1.255.5.8":
                        type = 8;
                        break;
                    case "2.1.1.6.1":
                        type = 17;
                        break;
                    case "2.1.1.6.2":
                        type = 18;
                        break;

                    case "2.1.1.255.0.5":
                        type = 14;
                        break;
                    case "2.1.1.9":
                        type = 0;
                        break;
                    default:
                        type = -1;
                        break;
                }
                switch (type) {
                    // A ZLO value is broadcast with an action that ends in the gateway MAC, so
                    // only receivers registered for that exact gateway hear it.
                    case 16: {
                        if (jsonObject.has("ZLO")) {
                            int anInt = jsonObject.getInt("ZLO");
                            Intent intent = new Intent("zigbee_light_onoff" + gateway.getDeviceMac());
                            intent.putExtra("ZLO", anInt);
                            BaseApplication.getMyApplication().sendBroadcast(intent);
                        }
                        break;
                    }
                    // Any RT value ends the tracked update of this MAC in DeviceUpDateManage. RT 1
                    // shows a success tip; 0, 2 and 3 show a failure tip; any other value shows
                    // none. The tips are posted through mHandler to the main thread, since this
                    // usually runs on analysisDataExecutor.
                    case 17:
                    case 18: {
                        //在线升级网关设备状态反馈
                        if (jsonObject.has("RT")) {
                            int rt = jsonObject.getInt("RT");
                            DeviceUpDateManage.getInstance().removeUpdate(mac);
                            if (rt == 1) {

                                mHandler.post(() -> XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.update_firmware_succeed), 1, null));
                            } else if (rt == 0 || rt == 2 || rt == 3) {
                                mHandler.post(() -> XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.update_firmware_fail)));
                            }

                        }
                        break;
                    }
                    // Link replies. A link is stored when it has an action list; paged replies
                    // also drive a full sync that deletes stored links the gateway no longer
                    // reports.
                    case 12: {
                        if (pl.has("2.1.1.3.0")) { //联动
                            //解析联动
                            // The reply that holds no link (null) is read as one without paging.
                            JSONObject linkObject = jsonObject != null ? jsonObject : new JSONObject();
                            try {
                                // PG and NU, the paging values, sit in this key's own object. If
                                // that read fails, linkObject keeps the value set just above.
                                linkObject = pl.getJSONObject("2.1.1.3.0");
                            } catch (Exception e) {
                                BaseApplication.getLogger().e(e);
                            }

                            // The whole message, not just this key, is mapped to a Link, so all of
                            // the link's fields come from PL. A null result would throw on the
                            // next line and end in the outer catch.
                            Link link = UsefullUtill.getModelFromJSONStr(message, Link.class);
                            // With a known gateway and an OID, the link gets the gateway's MAC,
                            // and the gateway's device id goes into a condition of type 1, checks
                            // of type 1 or 4 and actions of type 1.
                            if (gateway != null && link.getPL().getOID() != null) {
                                link.setGatewayMac(gateway.getDeviceMac());

                                if (link.getPL().getOID().getConList() != null && link.getPL().getOID().getConList().getType() == 1) {
                                    link.getPL().getOID().getConList().setDeviceid(gateway.getDeviceId());
                                }

                                BaseApplication.getLogger().e("link enable:" + link.getPL().getOID().isEnable());
                                if (link.getPL().getOID().getCheckList() != null) {
                                    List<CheckListBean> checkList = link.getPL().getOID().getCheckList();
                                    for (int j = 0; j < checkList.size(); j++) {
                                        if (checkList.get(j).getType() == 1 || checkList.get(j).getType() == 4) {
                                            checkList.get(j).setDeviceId(gateway.getDeviceId());
                                        }
                                    }

                                }

                                List<ExecBean> execList = link.getPL().getOID().getExecList();
                                if (execList != null) {
                                    for (int j = 0; j < execList.size(); j++) {
                                        if (execList.get(j).getType() == 1) {
                                            execList.get(j).setDeviceId(gateway.getDeviceId());
                                        }
                                    }
                                }


                            }
                            // addLink runs before the paging step, so each page's link is saved
                            // even when the sync never reaches its last page.
                            if (link != null && link.getPL() != null && link.getPL().getOID() != null && link.getPL().getOID().getExecList() != null) {
                                LinkManage.getInstance().addLink(link);
                            }
                            try {
                                // With PG and NU the reply is one page of the full link list. With
                                // NU 3, pages 1, 2 and 3 each add their link to linkListMap; on
                                // page 3, where PG equals NU, every stored link of this gateway
                                // not among those three is deleted, and the list is cleared for
                                // the next sync.
                                if (linkObject.has("PG") && linkObject.has("NU")) {
                                    List<Link> links = linkListMap.get(mac);
                                    if (links == null) {
                                        links = new ArrayList<>();
                                        linkListMap.put(mac, links);
                                    }
                                    //添加同步联动
                                    if (link != null && link.getPL() != null && link.getPL().getOID() != null && link.getPL().getOID().getExecList() != null) {
                                        links.add(link);

                                    }

                                    if (linkObject.getInt("PG") == linkObject.getInt("NU")) {//最后一页需要做同步处理
                                        if (mac != null) {
                                            // removeAll compares with Link's equals, so which
                                            // stored links count as still present is decided
                                            // there.
                                            List<Link> deletelinks = new ArrayList<>(LinkManage.getInstance().findAllLink(mac));
                                            deletelinks.removeAll(links);
                                            links.clear();
                                            BaseApplication.getLogger().e("link need delete:" + deletelinks.size());
                                            for (int j = 0; j < deletelinks.size(); j++) {
                                                LinkManage.getInstance().deleteLink(deletelinks.get(j));
                                            }
                                        }
                                    }
                                } else {
                                    // Without paging, a CID 30022 reply whose link has no OID is
                                    // read as an empty list, and every stored link of this MAC is
                                    // deleted.
                                    if (CID == 30022) {
                                        if (link != null && link.getPL() != null && link.getPL().getOID() == null) {
                                            List<Link> allLink = new ArrayList<>(LinkManage.getInstance().findAllLink(mac));
                                            BaseApplication.getLogger().e("link need delete:" + allLink.size());
                                            for (int j = 0; j < allLink.size(); j++) {
                                                LinkManage.getInstance().deleteLink(allLink.get(j));
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                BaseApplication.getLogger().e(e);
                            }
                            // link_modify is sent after every link reply, whether or not anything
                            // changed.
                            MyApplication.getMyApplication().sendBroadcast(new Intent("link_modify"));
                        }
                        break;
                    }
                    // Scene replies, handled like links: each page's scene is stored and gathered,
                    // and the last page deletes stored scenes the gateway no longer reports.
                    case 11: {
                        if (pl.has("2.1.1.2.0")) {
                            JSONObject sceneObject = jsonObject;
                            try {
                                // PG and NU are read from this key's own object; on failure
                                // sceneObject stays as the key's value taken above.
                                sceneObject = pl.getJSONObject("2.1.1.2.0");
                            } catch (Exception e) {
                                BaseApplication.getLogger().e(e);
                            }
                            // The whole message is mapped to a Scene, and its gateway MAC is set
                            // before any checks. When the gateway is known, actions of type 1 get
                            // its device id.
                            Scene scene = UsefullUtill.getModelFromJSONStr(message, Scene.class);
                            scene.setGatewayMac(mac);

                            if (scene.getPL().getOID() != null && !SmartHomeUtils.isEmptyList(scene.getPL().getOID().getExecList())) {
                                if (gateway != null) {
                                    List<ExecListBean> execList = scene.getPL().getOID().getExecList();
                                    for (int j = 0; j < execList.size(); j++) {
                                        if (execList.get(j).getType() == 1) {
                                            execList.get(j).setDeviceId(gateway.getDeviceId());
                                        }
                                    }
                                }

                            }

                            try {
                                // A paged scene is stored inside this branch only when it has an
                                // action list. On the page where PG equals NU, the stored scenes
                                // of this MAC missing from those gathered are deleted, and the
                                // list is cleared.
                                if (sceneObject.has("PG") && sceneObject.has("NU")) {
                                    List<Scene> scenes = sceneListMap.get(mac);
                                    if (scenes == null) {
                                        scenes = new ArrayList<>();
                                        sceneListMap.put(mac, scenes);
                                    }

                                    if (scene != null && scene.getPL() != null && scene.getPL().getOID() != null && scene.getPL().getOID().getExecList() != null) {
                                        SceneManage.getInstance().addScene(scene);
                                        scenes.add(scene);
                                    }

                                    if (sceneObject.getInt("PG") == sceneObject.getInt("NU")) {//最后一页需要做同步处理
                                        if (mac != null) {
                                            List<Scene> deletescene = new ArrayList<>(SceneManage.getInstance().findAllScene(mac));
                                            deletescene.removeAll(scenes);
                                            scenes.clear();
                                            BaseApplication.getLogger().e("scene need delete size:" + deletescene.size());
                                            for (int j = 0; j < deletescene.size(); j++) {
                                                SceneManage.getInstance().deleteScene(deletescene.get(j));
                                            }
                                        }
                                    }

                                } else {
                                    // Without paging the scene is stored whenever it has an OID,
                                    // even with no actions.
                                    if (scene != null && scene.getPL() != null && scene.getPL().getOID() != null) {
                                        SceneManage.getInstance().addScene(scene);
                                    }
                                }

                            } catch (Exception e) {
                                BaseApplication.getLogger().e(e);
                            }
                            // scene_modify follows every scene reply, changed or not.
                            MyApplication.getMyApplication().sendBroadcast(new Intent("scene_modify"));
                        }

                        break;
                    }
                    case 0: {
                        // The value is kept as the raw string in the shared
                        // Constant.WIFI_DEVICE_MACS, replacing whatever was there before.
                        Constant.WIFI_DEVICE_MACS = pl.getString("2.1.1.9");
                        BaseApplication.getLogger().e("WIFI_DEVICE_MACS:" + Constant.WIFI_DEVICE_MACS);
                        break;
                    }
                    case 10: {
                        //artk接入设备子设备
                        List<DeviceSS.PLBean.OIDBean.DEVBean> read = Convert.fromJson(message, DeviceSS.class).getPL().getOID().getDEV();

                        // Sub-device states arrive as a DEV list from the whole message. A missing
                        // list ends the parsing of the whole message, so later keys are not
                        // handled.
                        if (read == null) {
                            BaseApplication.getLogger().e("devBeen == null");
                            return;
                        }
                        if (gateway != null) {
                            // The states are applied on a new thread per message. Each entry's ZX
                            // value is used as the sub-device index; entries that match no stored
                            // sub-device are skipped, and one "data-subdevice" broadcast of type
                            // ss follows for a list that is not empty.
                            new Thread(() -> {
                                for (int i = 0; i < read.size(); i++) {

                                    DeviceSS.PLBean.OIDBean.DEVBean.SSBean ss = read.get(i).getSS();
                                    SubDevice device = SubDeviceManage.getInstance().getDevice(gateway.getDeviceMac(), read.get(i).getZX());
                                    if (device != null) {
                                        SmartHomeUtils.typeSetSS(device, ss);
                                    }
                                }
                                if (!SmartHomeUtils.isEmptyList(read)) {
                                    Intent deviceIntent = new Intent("data-subdevice");
                                    deviceIntent.putExtra("data_subdevice_type", "data_subdevice_type_ss");
                                    deviceIntent.putExtra("device-mac", mac);
                                    MyApplication.getMyApplication().sendBroadcast(deviceIntent);
                                }
                            }).start();

                        }
                        break;
                    }
                    case 9: {
                        //获取子设备
                        ZigbeeNewDevice oid = UsefullUtill.getModelFromJSONStr(message, ZigbeeNewDevice.class);
                        // A null mapping of the whole message is read as an empty list: every
                        // sub-device of the gateway is cleared, the screens are told, and the
                        // message ends.
                        if (oid == null) {
                            SubDeviceManage.getInstance().clearAllDevice(gateway.getDeviceMac());
                            Intent deviceIntent = new Intent("data-subdevice");
                            deviceIntent.putExtra("data_subdevice_type", "data_subdevice_type_ss");
                            deviceIntent.putExtra("device-mac", mac);
                            MyApplication.getMyApplication().sendBroadcast(deviceIntent);
                            return;
                        }
                        List<ZigbeeNewDevice.PLBean.ZigbeeListBean.SubDeviceBean> subDeviceBeans = oid.getPL().getZigbeeList().getSubDevice();
                        if (subDeviceBeans == null) {
                            BaseApplication.getLogger().e("subDeviceBeanList == null");
                            return;
                        }
                        // Pages are numbered by ZbListNu out of ZbListSize. Page 1, or a gateway
                        // with no list yet, starts a fresh accumulator for this MAC.
                        List<SubDevice> subDevices = subDevMap.get(mac);
                        if (oid.getPL().getZigbeeList().getZbListNu() == 1 || subDevices == null) {
                            subDevices = new ArrayList<>();
                            subDevMap.put(mac, subDevices);
                        }

                        // thisDeviceMac follows the gateway of the page being parsed.
                        thisDeviceMac = mac;
                        if (subDeviceBeans.size() > 0) {
                            List<SubDevice> deviceList = new ArrayList<>();
                            for (int i = 0; i < subDeviceBeans.size(); i++) {
                                BaseApplication.getLogger().i("进入添加设备:" + subDeviceBeans.get(i).getDeviceName());
                                // Known sub-devices are found by gateway MAC and their own MAC and
                                // updated in place, so stored fields not set below keep their
                                // values; unknown ones start as new objects.
                                SubDevice updatedDevice = SubDeviceManage.getInstance().getDevice(gateway.getDeviceMac(), subDeviceBeans.get(i).getDeviceMac());
                                boolean isNewDevice = false;
                                if (updatedDevice == null) {
                                    isNewDevice = true;
                                    updatedDevice = new SubDevice();

                                }

                                BaseApplication.getLogger().i("设备来了。" + subDeviceBeans.get(i).getDeviceName() + "\n" + subDeviceBeans.get(i).getDeviceMac());
                                updatedDevice.setDeviceMac(gateway.getDeviceMac());
                                updatedDevice.setZigbeeMac(subDeviceBeans.get(i).getDeviceMac());
                                updatedDevice.setDeviceName(subDeviceBeans.get(i).getDeviceName());
                                updatedDevice.setIndex(subDeviceBeans.get(i).getIndex());
                                updatedDevice.setDeviceType(subDeviceBeans.get(i).getDeviceType());
                                // RoomID is read as a number for the icon, with 1 when it is not
                                // numeric.
                                updatedDevice.setIconNumber(UsefullUtill.stringToInt(subDeviceBeans.get(i).getRoomID(), 1));
                                updatedDevice.setWifiDevice(gateway);
                                // An empty software version in the report leaves the stored one
                                // unchanged.
                                if (!SmartHomeUtils.isEmptyString(subDeviceBeans.get(i).getZigbeeSoftwareVersion()))
                                    updatedDevice.setZigbeeSoftwareVersion(subDeviceBeans.get(i).getZigbeeSoftwareVersion());

                                // Only new sub-devices go through syncSubDeviceRoom, and the
                                // object it returns is the one kept from here on.
                                if (isNewDevice) {
                                    updatedDevice = RoomDeviceManage.getInstance().syncSubDeviceRoom(updatedDevice);
                                }
                                subDevices.add(updatedDevice);
                                deviceList.add(updatedDevice);

                            }
                            // The page's devices are stored together once the loop ends.
                            SubDeviceManage.getInstance().addDevices(deviceList);
                        }
                        // An empty page clears every sub-device of the gateway.
                        if (SmartHomeUtils.isEmptyList(subDeviceBeans)) {
                            SubDeviceManage.getInstance().clearAllDevice(gateway.getDeviceMac());
                        } else {
                            // On the last page, for one package name only, the state list
                            // 2.1.1.0.252 is requested, which comes back as case 10. Then each
                            // device in the list that getDiffrents returns from the gathered and
                            // stored devices is removed.
                            if (oid.getPL().getZigbeeList().getZbListNu() == oid.getPL().getZigbeeList().getZbListSize()) {
                                if ("com.hmmobile.smarthome".equals(BaseApplication.getMyApplication().getPackageName())) {
                                    List<String> oids = new ArrayList<>();
                                    oids.add("2.1.1.0.252");

                                    final String OID = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, oids);
                                    BaseApplication.getLogger().json(OID);

                                    sendJsonCmd(OID, gateway);
                                }
                                if (!SmartHomeUtils.isEmptyList(subDevices)) {
                                    List<SubDevice> storedDevices = new ArrayList<>();
                                    // The stored devices are copied into a new list before
                                    // comparing, so removals do not change the list being
                                    // compared.
                                    storedDevices.addAll(SubDeviceManage.getInstance().getGwDevices(gateway.getDeviceMac()));
                                    if (!SmartHomeUtils.isEmptyList(storedDevices)) {
                                        List<SubDevice> delete = SmartHomeUtils.getDiffrents(new ArrayList<>(subDevices), storedDevices);
                                        if (!SmartHomeUtils.isEmptyList(delete)) {
                                            for (int j = 0; j < delete.size(); j++) {
                                                SubDeviceManage.getInstance().removeDevice(delete.get(j));
                                            }
                                        }
                                    }

                                }

                            }
                        }

                        // data-subdevice is sent for every page, so screens redraw as pages
                        // arrive.
                        Intent deviceIntent = new Intent("data-subdevice");
                        deviceIntent.putExtra("data_subdevice_type", "data_subdevice_type_ss");
                        deviceIntent.putExtra("device-mac", mac);
                        MyApplication.getMyApplication().sendBroadcast(deviceIntent);
                        break;
                    }

                    case 6: {
                        // Only device type 1042 is handled. PW is text scaled by 100 and cut to an
                        // int, "12.34" giving 1234 and "0.019" giving 1; the device is stored and
                        // data_xlinkdevice sent only when this differs from the stored power.
                        if (gateway.getDeviceType() == 1042) {
                            int temp = (int) (Double.parseDouble(pl.getJSONObject("2.1.1.255.2.2").getString("PW")) * 100);
                            if (temp != gateway.getPower()) {
                                gateway.setPower(temp);
                                DeviceManage.getInstance().addDevice(gateway);
                                Intent intent = new Intent("data_xlinkdevice");
                                intent.putExtra("device-mac", gateway.getDeviceMac());
                                MyApplication.getMyApplication().sendBroadcast(intent);
                            }
                        }
                        break;
                    }
                    case 15: {
                        // For device type 100 only, TP becomes the power; no addDevice or
                        // broadcast follows here.
                        if (gateway.getDeviceType() == 100) {
                            gateway.setPower(jsonObject.getInt("TP"));
                        }
                        break;
                    }

                    case 13: {   //外出功能回复
                        // The DS numbers replace the at-home setting's DS list, and the gateway is
                        // stored; no broadcast is sent.
                        JSONArray DS = jsonObject.getJSONArray("DS");
                        ArrayList<Integer> dslist = new ArrayList<>();
                        for (int i = 0; i < DS.length(); i++) {
                            dslist.add(DS.getInt(i));

                        }
                        gateway.getAtHomeSetting().setDS(dslist);
                        BaseApplication.getLogger().i("修改设备属性");
                        DeviceManage.getInstance().addDevice(gateway);
                        break;
                    }
                    case 14: {   //定时布撤防
                        // Each AM entry's AS value chooses the setting it fills: 0 the disarm, 1
                        // the away and 2 the at-home setting. The first four TS numbers fill MM,
                        // DD, HH and Mm in that order, and WF is copied; other AS values are
                        // skipped.
                        Clothsetting clothsetting = Convert.fromJson(jsonObject.toString(), Clothsetting.class);

                        for (int i = 0; i < clothsetting.getAM().size(); i++) {
                            Clothsetting.AMBean amBean = clothsetting.getAM().get(i);
                            if (amBean.getAS() == 0) {
                                gateway.getDisarmSetting().setMM(amBean.getTS().get(0));
                                gateway.getDisarmSetting().setDD(amBean.getTS().get(1));
                                gateway.getDisarmSetting().setHH(amBean.getTS().get(2));
                                gateway.getDisarmSetting().setMm(amBean.getTS().get(3));
                                gateway.getDisarmSetting().setWF(amBean.getWF());
                            } else if (amBean.getAS() == 1) {
                                gateway.getAwaySetting().setMM(amBean.getTS().get(0));
                                gateway.getAwaySetting().setDD(amBean.getTS().get(1));
                                gateway.getAwaySetting().setHH(amBean.getTS().get(2));
                                gateway.getAwaySetting().setMm(amBean.getTS().get(3));
                                gateway.getAwaySetting().setWF(amBean.getWF());
                            } else if (amBean.getAS() == 2) {
                                gateway.getAtHomeSetting().setMM(amBean.getTS().get(0));
                                gateway.getAtHomeSetting().setDD(amBean.getTS().get(1));
                                gateway.getAtHomeSetting().setHH(amBean.getTS().get(2));
                                gateway.getAtHomeSetting().setMm(amBean.getTS().get(3));
                                gateway.getAtHomeSetting().setWF(amBean.getWF());
                            }
                        }


                        // An AT of Integer.MAX_VALUE leaves the arm type unchanged; case 3 uses
                        // the same check for each of its fields.
                        if (clothsetting.getAT() != Integer.MAX_VALUE) {
                            gateway.setArmtype(clothsetting.getAT());
                        }
                        BaseApplication.getLogger().i("修改设备属性");
                        DeviceManage.getInstance().addDevice(gateway);
                        // gateway_timing_change goes out with this MAC only after the gateway has
                        // been stored.
                        Intent timingIntent = new Intent("gateway_timing_change");
                        timingIntent.putExtra("device-mac", mac);
                        BaseApplication.getMyApplication().sendBroadcast(timingIntent);
                        break;
                    }
                    case 1: {

                        final String name = jsonObject.getString("name");
                        // The name is applied only when it is not empty and differs from the
                        // stored one. It is stored locally at once, and the cloud rename is
                        // started from the main thread through mHandler.
                        if (!(SmartHomeUtils.isEmptyString(name)) && !(gateway.getDeviceName().equals(name))) {
                            gateway.setDeviceName(name);
                            DeviceManage.getInstance().addDevice(gateway);
                            // A cloud rename error is only logged; the local name stays changed.
                            mHandler.post(() -> HttpManage.getInstance().setDevicename(BaseApplication.getMyApplication(), gateway.getProductId(), gateway.getDeviceId(), name, new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onError(Header[] headers, HttpManage.Error error) {
                                    if (error != null) {
                                        BaseApplication.getLogger().e("Code:" + error.getCode());
                                    }
                                }

                                @Override
                                public void onSuccess(int code, String response) {
                                    BaseApplication.getLogger().d("set device name code:" + code);
                                }
                            }));
                            MyApplication.getMyApplication().sendBroadcast(new Intent("change-device-name"));
                        }
                        break;
                    }
                    case 4: {

                        // The AESkey value under PL is decrypted with a key that
                        // SmartHomeUtils.getKey gives for the gateway's product id.
                        final AESKey mIEEE = Convert.fromJson(message, AESKey.class);
                        BaseApplication.getLogger().i("修改设备属性" + gateway.getProductId());
                        String decrypt = AES128Utils.HmDecrypt(mIEEE.getPL().getAESkey().getKey(), SmartHomeUtils.getKey(gateway.getProductId()));
                        BaseApplication.getLogger().i("修改设备属性");
                        // Only a 16-character result is accepted. It is stored, and SEND_TIZONE
                        // reaches mHandler 1 s later to ask the gateway for its state.
                        if (!TextUtils.isEmpty(decrypt) && decrypt.length() == 16) {
                            gateway.setAesKey(decrypt);

                            DeviceManage.getInstance().addDevice(gateway);
                            Message timeZoneMessage = new Message();
                            timeZoneMessage.what = SEND_TIZONE;
                            Bundle timeZoneData = new Bundle();
                            timeZoneData.putString("macs", mac);
                            timeZoneMessage.setData(timeZoneData);
                            mHandler.sendMessageDelayed(timeZoneMessage, 1000);
                        } else {
                            // Any other result clears the key on this object, so sendJsonCmd,
                            // given it, sends the key request instead of a command; the message
                            // then ends.
                            gateway.setAesKey(null);
                            BaseApplication.getLogger().e("aesKey长度不对");
                            return;
                        }

                        break;
                    }

                    case 5: {
                        // RO, read by the key that WifiMetrtingPluginJson names, becomes the relay
                        // state. The gateway is stored and data_xlinkdevice is sent each time,
                        // changed or not.
                        int RO = pl.getJSONObject("2.1.1.255.2.1").getInt(WifiMetrtingPluginJson.RO);
                        gateway.setRelayOnoff(RO);

                        DeviceManage.getInstance().addDevice(gateway);

                        Intent intent = new Intent("data_xlinkdevice");
                        intent.putExtra("device-mac", gateway.getDeviceMac());
                        BaseApplication.getMyApplication().sendBroadcast(intent);
                        break;
                    }


                    case 2: {
                        // WSV is required here: without it getString throws and the message ends.
                        final String WSV = jsonObject.getString("WSV");

                        // RN, when present, is stored as the ring number, which SEND_TIZONE later
                        // checks for 0.
                        if (jsonObject.has("RN")) {
                            int ringNumber = jsonObject.getInt("RN");
                            if (gateway != null) {
                                gateway.setRingNumber(ringNumber);
                                DeviceManage.getInstance().addDevice(gateway);
                            }
                        }

                        String ZSV = "";
                        if (jsonObject.has("ZSV")) {
                            ZSV = jsonObject.getString("ZSV");
                        }
                        final String zigbeeVersion = ZSV;
                        // WSV becomes the compared version as in checkGatewayMcuFirmware, without
                        // the scaling: "2.0.5" gives "2.05", and "2.0" gives "2".
                        String[] wsvParts = WSV.split("\\.");
                        final String mcuVersion = wsvParts[0] + (wsvParts.length > 2 ? "." + wsvParts[1] : "") + (wsvParts.length > 2 ? wsvParts[2] : "");
                        if (gateway != null) {
                            // The cloud check starts from the main thread through mHandler. When a
                            // ZSV came and the package is not the one named here,
                            // checkGatewayMcuFirmware decides with ZSV, and this reply is not
                            // read.
                            mHandler.post(() -> HttpManage.getInstance().onVersion(BaseApplication.getMyApplication(), gateway.getProductId(), gateway.getDeviceId() + "", null, null, new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onError(Header[] headers, HttpManage.Error error) {
                                    if (error != null) {
                                        BaseApplication.getLogger().e("Code:" + error.getCode());
                                    }
                                }

                                @Override
                                public void onSuccess(int code, String response) {
                                    try {
                                        if (!SmartHomeUtils.isEmptyString(zigbeeVersion) && !"com.hmmobile.smarthome".equals(BaseApplication.getMyApplication().getPackageName())) {
                                            checkGatewayMcuFirmware(gateway, zigbeeVersion);
                                        } else {
                                            JSONObject versionObject = new JSONObject(response);
                                            String newest = versionObject.has("newest") ? versionObject.getString("newest") : "";
                                            // A missing newest counts as no update. A newest above
                                            // the WSV value marks the device and offers the dialog
                                            // with a version extra starting with "wsv"; otherwise
                                            // the flag is cleared and the device stored.
                                            if (!SmartHomeUtils.isEmptyString(newest) && Float.parseFloat(newest) > Float.parseFloat(mcuVersion)) {
                                                gateway.setIsupdevice(true);
                                                DeviceManage.getInstance().addDevice(gateway);
                                                Intent updateIntent = new Intent(Constant.BROADCAST_ACTION_SHOW_DEVICE_UPDATE_DIALOG);
                                                updateIntent.putExtra("device-mac", gateway.getDeviceMac());
                                                updateIntent.putExtra("device_version", "wsv" + newest);
                                                BaseApplication.getMyApplication().sendBroadcast(updateIntent);
                                            } else {
                                                gateway.setIsupdevice(false);
                                                DeviceManage.getInstance().addDevice(gateway);
                                            }
                                        }
                                    } catch (Exception e) {
                                        BaseApplication.getLogger().e(e);
                                    }

                                }
                            }));
                        }

                        break;
                    }
                    case 3: {

                        // The basic settings are read field by field: a value of
                        // Integer.MAX_VALUE, or an empty language, leaves the gateway's field
                        // unchanged.
                        final CalrezoSet.PLBean.GwBasicOID basic = Convert.fromJson(jsonObject.toString(), CalrezoSet.PLBean.GwBasicOID.class);

                        if (basic.getArmtype() != Integer.MAX_VALUE) {
                            gateway.setArmtype(basic.getArmtype());
                            // Any reported arm type ends the spinner of each slot 0 to 3 that is
                            // bound to this gateway with an arm control (types 0, 1 or 2), and
                            // cancels that slot's time-out, whichever arm type it was. The view is
                            // redrawn once if any slot changed.
                            List<NotifyControlSetting> settings = NotifyControlSettingManage.getInstance().getSettings();
                            boolean isUpdate = false;
                            for (int i = 0; i < settings.size(); i++) {
                                NotifyControlSetting setting = settings.get(i);
                                if (setting != null && mac.equals(setting.getDeviceMac())) {
                                    if (setting.getControlType() == 0 || setting.getControlType() == 1 || setting.getControlType() == 2) {
                                        switch (i) {
                                            case 0:
                                                showProgress1 = false;
                                                myHandler.removeMessages(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT1);
                                                break;
                                            case 1:
                                                showProgress2 = false;
                                                myHandler.removeMessages(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT2);
                                                break;
                                            case 2:
                                                showProgress3 = false;
                                                myHandler.removeMessages(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT3);
                                                break;
                                            case 3:
                                                showProgress4 = false;
                                                myHandler.removeMessages(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT4);
                                                break;
                                        }
                                        isUpdate = true;
                                    }
                                }
                            }
                            if (isUpdate) {
                                myHandler.post(this::showNotifiControlView);
                            }
                        }
                        if (basic.getAlarmlevel() != Integer.MAX_VALUE) {
                            gateway.setAlarmlevel(basic.getAlarmlevel());
                        }
                        if (basic.getSoundlevel() != Integer.MAX_VALUE) {
                            gateway.setSoundlevel(basic.getSoundlevel());
                        }
                        if (basic.getBetimer() != Integer.MAX_VALUE) {
                            gateway.setBetimer(basic.getBetimer());
                        }
                        if (!SmartHomeUtils.isEmptyString(basic.getGwlanguage())) {
                            gateway.setGwlanguage(basic.getGwlanguage());
                        }
                        if (basic.getGwlightlevel() != Integer.MAX_VALUE) {
                            gateway.setGwlightlevel(basic.getGwlightlevel());
                        }
                        // A light change is also broadcast with an action ending in the gateway
                        // MAC, for receivers of that gateway only.
                        if (basic.getGwlightonoff() != Integer.MAX_VALUE) {
                            gateway.setGwlightonoff(basic.getGwlightonoff());
                            MyApplication.getMyApplication().sendBroadcast(new Intent("gw_light_onoff" + gateway.getDeviceMac()));
                        }
                        if (basic.getLgtimer() != Integer.MAX_VALUE) {
                            gateway.setLgtimer(basic.getLgtimer());
                        }
                        if (basic.getAlarm_voice() != Integer.MAX_VALUE) {
                            gateway.setAlarmVoice(basic.getAlarm_voice());
                        }
                        BaseApplication.getLogger().i("修改设备属性");
                        DeviceManage.getInstance().addDevice(gateway);
                        // data-gwbase follows every basic reply, after the gateway has been
                        // stored.
                        MyApplication.getMyApplication().sendBroadcast(new Intent("data-gwbase"));
                        break;
                    }
                    case 7: {
                        //燃气探测器
                        if (gateway.getDeviceType() == 1044) {
                            // For device type 1044 only, the key's value is mapped to
                            // GasDataModle. GAS goes to the power field and GASAlarm to the alarm
                            // voice field; both are stored and broadcast only when either one
                            // changed.
                            GasDataModle gasDataModle = UsefullUtill.getModelFromJSONStr(pl.getString("2.1.1.255.4.5"), GasDataModle.class);
                            if (gasDataModle != null) {
                                int GAS = gasDataModle.getGAS();
                                int GASAlarm = gasDataModle.getGASAlarm();
                                if (GAS != gateway.getPower() || GASAlarm != gateway.getAlarmVoice()) {
                                    gateway.setPower(GAS);
                                    gateway.setAlarmVoice(GASAlarm);
                                    DeviceManage.getInstance().addDevice(gateway);
                                    Intent deviceIntent = new Intent("data_xlinkdevice");
                                    deviceIntent.putExtra("device-mac", gateway.getDeviceMac());
                                    BaseApplication.getMyApplication().sendBroadcast(deviceIntent);
                                }
                            }

                        }

                        break;
                    }
                    case 8: {//ARTIK空气盒
                        // For device type 1043 only, AQI from the whole message becomes the power,
                        // with Integer.MAX_VALUE read as 0. A change is broadcast but not stored
                        // with addDevice.
                        if (gateway.getDeviceType() == 1043) {
                            AirMib airMib = UsefullUtill.getModelFromJSONStr(message, AirMib.class);
                            if (airMib != null) {
                                if (airMib.getPL() != null) {
                                    if (airMib.getPL().getOID() != null) {
                                        int aqi = airMib.getPL().getOID().getAQI() == Integer.MAX_VALUE ? 0 : airMib.getPL().getOID().getAQI();
                                        if (aqi != gateway.getPower()) {
                                            gateway.setPower(aqi);
                                            Intent intent2 = new Intent("data_xlinkdevice");
                                            intent2.putExtra("device-mac", gateway.getDeviceMac());
                                            BaseApplication.getMyApplication().sendBroadcast(intent2);
                                        }

                                    }
                                }

                            }
                        }

                        break;
                    }
                    default: {

                        // Keys without a fixed type are routed by their dotted parts: a fourth
                        // part of 0 for sub-devices, 2 for scenes and 3 for links.
                        String[] split = key.split("\\.");
                        if (split[3].equals("0")) {
                            switch (split[4]) {
                                // A key x.x.x.0.254.<index> renames the sub-device at that index;
                                // an unchanged or empty name ends the parsing of this message.
                                case "254": {

                                    SubDevice device = SubDeviceManage.getInstance().getDevice(gateway.getDeviceMac(), Integer.parseInt(split[5]));
                                    String name = jsonObject.getString("name");
                                    if (!device.getDeviceName().equals(name) && !SmartHomeUtils.isEmptyString(name)) {
                                        device.setDeviceName(name);
                                        SubDeviceManage.getInstance().addDevice(device);
                                        MyApplication.getMyApplication().sendBroadcast(new Intent("change-device-name"));
                                    } else {
                                        return;
                                    }
                                    break;
                                }
                                // A key x.x.x.0.255.<index> removes the sub-device at that index
                                // from both sub-device stores, as the failed-reply scan does.
                                case "255": {
                                    SubDevice device = SubDeviceManage.getInstance().getDevice(gateway.getDeviceMac(), Integer.parseInt(split[5]));
                                    if (device != null) {
                                        SubDeviceManage.getInstance().removeDevice(gateway.getDeviceMac(), device.getZigbeeMac());
                                        SubNewAddDeviceManage.getInstance().removeDevice(gateway.getDeviceMac(), device.getZigbeeMac());
                                        MyApplication.getMyApplication().sendBroadcast(new Intent("remove-device"));
                                    }

                                    break;
                                }
                                // Keys with 253 in the fifth part are ignored.
                                case "253":

                                    break;
                                default: {

                                    // Eight-part keys name the sub-device by their seventh part: a
                                    // last part of 32 applies the SE data (the SE object if
                                    // present, else the whole value), and 31 applies the SS data.
                                    // For example 2.1.1.0.1.1.5.32 sets the SE data of index 5.
                                    // Seven-part keys carry their states under SS, and each path
                                    // sends data-subdevice with both MACs.
                                    if (split.length == 8) {
                                        if (split[7].equals("32")) {
                                            SubDevice device = SubDeviceManage.getInstance().getDevice(gateway.getDeviceMac(), Integer.parseInt(split[6]));
                                            if (device != null) {
                                                JSONObject se = jsonObject;
                                                if (jsonObject.has("SE")) {
                                                    se = jsonObject.getJSONObject("SE");
                                                }
                                                SmartHomeUtils.typeSetSE(device, se.toString(), gateway);
                                                Intent seIntent = new Intent("data-subdevice");
                                                seIntent.putExtra("data_subdevice_type", "data_subdevice_type_se");
                                                seIntent.putExtra("device-mac", device.getDeviceMac());
                                                seIntent.putExtra("zigbee-mac", device.getZigbeeMac());
                                                MyApplication.getMyApplication().sendBroadcast(seIntent);
                                            }

                                        } else if (split[7].equals("31")) {
                                            SubDevice device = SubDeviceManage.getInstance().getDevice(gateway.getDeviceMac(), Integer.parseInt(split[6]));
                                            if (device != null) {
                                                DeviceSS.PLBean.OIDBean.DEVBean.SSBean ss = Convert.fromJson(jsonObject.toString(), DeviceSS.PLBean.OIDBean.DEVBean.SSBean.class);
                                                SmartHomeUtils.typeSetSS(device, ss);
                                                Intent ssIntent = new Intent("data-subdevice");
                                                ssIntent.putExtra("data_subdevice_type", "data_subdevice_type_ss");
                                                ssIntent.putExtra("device-mac", device.getDeviceMac());
                                                ssIntent.putExtra("zigbee-mac", device.getZigbeeMac());
                                                MyApplication.getMyApplication().sendBroadcast(ssIntent);
                                            }

                                        }
                                    } else if (split.length == 7) {
                                        SubDevice device = SubDeviceManage.getInstance().getDevice(gateway.getDeviceMac(), Integer.parseInt(split[6]));
                                        if (device != null) {
                                            DeviceSS.PLBean.OIDBean.DEVBean.SSBean ss = Convert.fromJson(jsonObject.getJSONObject("SS").toString(), DeviceSS.PLBean.OIDBean.DEVBean.SSBean.class);
                                            SmartHomeUtils.typeSetSS(device, ss);
                                            Intent ssIntent = new Intent("data-subdevice");
                                            ssIntent.putExtra("data_subdevice_type", "data_subdevice_type_ss");
                                            ssIntent.putExtra("device-mac", device.getDeviceMac());
                                            ssIntent.putExtra("zigbee-mac", device.getZigbeeMac());
                                            MyApplication.getMyApplication().sendBroadcast(ssIntent);
                                        }

                                    }
                                    break;
                                }
                            }

                        } else if (split.length >= 4 && split[3].equals("2")) {
                            // Fourth part 2: scene keys, with the scene id in the fifth part. A
                            // sixth part of 1 is a run reply: scene_exec is broadcast, and the
                            // spinner is cleared for each slot of this gateway whose control type
                            // plus 17 equals the id. For example control type 3 matches scene 20,
                            // the scene MSG_EXEC_NOTIFY_CONTROL runs for it.
                            if (split.length >= 6 && split[5].equals("1")) {
                                Intent sceneIntent = new Intent("scene_exec");
                                sceneIntent.putExtra("mac", mac);
                                sceneIntent.putExtra("scene_id", split[4]);
                                MyApplication.getMyApplication().sendBroadcast(sceneIntent);
                                // stringToInt gives -1 for an id that is not a number, which skips
                                // the slot check.
                                int sceneId = UsefullUtill.stringToInt(split[4], -1);

                                if (sceneId != -1) {

                                    List<NotifyControlSetting> settings = NotifyControlSettingManage.getInstance().getSettings();
                                    boolean isUpdate = false;
                                    for (int i = 0; i < settings.size(); i++) {
                                        NotifyControlSetting setting = settings.get(i);
                                        if (mac.equals(setting.getDeviceMac())) {
                                            if (setting.getControlType() + 17 == sceneId) {
                                                switch (i) {
                                                    case 0:
                                                        showProgress1 = false;
                                                        myHandler.removeMessages(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT1);
                                                        break;
                                                    case 1:
                                                        showProgress2 = false;
                                                        myHandler.removeMessages(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT2);
                                                        break;
                                                    case 2:
                                                        showProgress3 = false;
                                                        myHandler.removeMessages(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT3);
                                                        break;
                                                    case 3:
                                                        showProgress4 = false;
                                                        myHandler.removeMessages(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT4);
                                                        break;
                                                }
                                                isUpdate = true;
                                            }
                                        }
                                    }
                                    if (isUpdate) {
                                        myHandler.post(this::showNotifiControlView);
                                    }
                                }

                            } else if (split.length >= 6 && split[5].equals("254")) {
                                //删除场景
                                Scene scene = SceneManage.getInstance().getScene(Integer.parseInt(split[4]), mac);
                                // Sixth part 254: the scene found for the fifth part's id and this
                                // MAC is deleted, and scene_del is broadcast.
                                SceneManage.getInstance().deleteScene(scene);
                                MyApplication.getMyApplication().sendBroadcast(new Intent("scene_del"));
                            } else if (split.length >= 5 && !split[4].equals("0")) {
                                // Any other key with a non-zero id carries a scene body. It is
                                // moved under 2.1.1.2.0 with SD set to the id, and the whole
                                // message is parsed again so case 11 handles it; key 2.1.1.2.7
                                // becomes 2.1.1.2.0 with SD 7.
                                BaseApplication.getLogger().e("key:" + key);
                                jsonObject.put("SD", UsefullUtill.stringToInt(split[4]));
                                pl.remove(key);
                                pl.put("2.1.1.2.0", jsonObject);
                                obj.put("PL", pl);
                                analysisData(mac, obj.toString());
                            }
                        } else if (split.length >= 4 && split[3].equals("3")) {
                            // Fourth part 3: link keys, routed like scene keys. A sixth part of 1
                            // sets the stored link's enable value to EB and stores it again; 254
                            // deletes the link and broadcasts link_del.
                            if (split.length >= 6 && split[5].equals("1")) {
                                Link link = LinkManage.getInstance().getLink(Integer.parseInt(split[4]), mac);
                                int EB = jsonObject.getInt("EB");
                                link.getPL().getOID().setEnable(EB);
                                BaseApplication.getLogger().e("EB:" + EB + "\tlink:" + link.getJsonString());
                                LinkManage.getInstance().addLink(link);
                                MyApplication.getMyApplication().sendBroadcast(new Intent("link_modify"));
                            } else if (split.length >= 6 && split[5].equals("254")) {
                                //删除
                                Link link = LinkManage.getInstance().getLink(Integer.parseInt(split[4]), mac);
                                LinkManage.getInstance().deleteLink(link);
                                MyApplication.getMyApplication().sendBroadcast(new Intent("link_del"));
                            } else if (split.length >= 5 && !split[4].equals("0")) {
                                // Another non-zero id moves the body under 2.1.1.3.0 with LD set
                                // and parses again, so case 12 stores it: key 2.1.1.3.4 becomes
                                // 2.1.1.3.0 with LD 4. Without PG and NU, that pass only stores
                                // the link.
                                BaseApplication.getLogger().e("key:" + key);
                                jsonObject.put("LD", UsefullUtill.stringToInt(split[4]));
                                pl.remove(key);
                                pl.put("2.1.1.3.0", jsonObject);
                                obj.put("PL", pl);
                                analysisData(mac, obj.toString());
                            }
                        }
                        break;
                    }

                }


            }


        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }

    }

    /**
     * Connects the P2P layer with the active account's codes on SmartHomeUtils' executor. On
     * success the P2P handler is set up with new listeners, P2PConnect is created and MainThread
     * started; on failure only a log line is written. Unparsable codes or no active account end in
     * the catch.
     */
    final void connectP2P() {
        SmartHomeUtils.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                Account account = AccountPersist.getInstance().getActiveAccountInfo(CalrezoServer.this);
                try {
                    // The codes are stored as text, parsed as long and cast to int, which keeps
                    // the low 32 bits: "4294967297" becomes 1.
                    int codeStr1 = (int) Long.parseLong(account.rCode1);
                    int codeStr2 = (int) Long.parseLong(account.rCode2);
                    BaseApplication.getLogger().d("codeStr1=" + codeStr1 + "---------codeStr2=" + codeStr2 + "account.three_number=" + account.three_number);
                    boolean result = P2PHandler.getInstance().p2pConnect(account.three_number, (int) Long.parseLong(account.sessionId), (int) Long.parseLong(account.SessionID2), codeStr1, codeStr2, 38);
                    BaseApplication.getLogger().d("result=" + result);
                    if (result) {
                        // The account's three_number goes into NpcCommon.mThreeNum only after a
                        // successful connect, before p2pInit and MainThread start.
                        NpcCommon.mThreeNum = account.three_number;
                        P2PHandler.getInstance().p2pInit(BaseApplication.getMyApplication(), new P2PListener(), new SettingListener());
                        BaseApplication.getLogger().d("p2p init");
                        new P2PConnect(BaseApplication.getMyApplication());
                        MainThread.setOpenThread(true);
                        MainThread.getInstance(BaseApplication.getMyApplication()).go();
                    } else {
                        BaseApplication.getLogger().d("P2PINITERROR:30402002");
                    }
                    BaseApplication.getLogger().d("result=" + result);
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }
            }
        });
    }

    /**
     * MainThread is killed on the calling thread first; the P2P disconnect and the "DISCONNECT"
     * broadcast follow later on the executor.
     */
    final void disconnectP2P() {
        MainThread.getInstance(BaseApplication.getMyApplication()).kill();
        SmartHomeUtils.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                P2PHandler.getInstance().p2pDisconnect();
                Intent intent = new Intent();
                intent.setAction("DISCONNECT");
                BaseApplication.getMyApplication().sendBroadcast(intent);
            }
        });
    }

    /**
     * Reads the IPC device list from the cloud, keeps the devices whose drop flag is not "0" and
     * syncs them into FList on SingleThreadUtils' thread. Replies with an error code other than
     * "0", and failures, are only logged.
     */
    final void getIPCDevices() {
        HttpSend.getInstance().readDevice("0", 500, 0, "", new SubscriberListener<LoadDeviceResult>() {
            @Override
            public void onError(String errorCode, Throwable throwable) {
                BaseApplication.getLogger().e("error_code:" + errorCode);
            }

            @Override
            public void onNext(LoadDeviceResult result) {
                if (result == null) {
                    return;
                }
                BaseApplication.getLogger().i("result:" + result);
                if ("0".equals(result.getError_code())) {
                    try {
                        List<DeviceSync> devices = result.getDevices();
                        // Removing by index and stepping back keeps the walk in step: with flags
                        // "0", "0", "1", index 0 is removed twice and the device with "1" stays.
                        for (int i = 0; i < devices.size(); i++) {
                            if (devices.get(i).getDropFlag().equals("0")) {
                                devices.remove(i);
                                i--;
                            }
                        }
                        SingleThreadUtils.getIntance().execute(() -> FList.getInstance().devicesSync(devices));
                    } catch (Exception e) {
                        BaseApplication.getLogger().e(e.getMessage());
                    }
                }
            }

            @Override
            public void onStart() {
                BaseApplication.getLogger().i("onStart");
            }
        });
    }

    /**
     * Registers the receiver first, then takes the notification manager, draws the controls,
     * lowers the parser thread's priority, starts both timers, starts the member message and
     * sub-device syncs, and prunes the diary tables in the background.
     */
    @Override
    public void onCreate() {
        context = this.getApplicationContext();
        instance = this;
        // The receiver is registered here, so the service hears what is sent to it as soon as
        // isRunning() says it runs.
        initFilter();

        // The manager is taken before the first drawing, which myHandler runs 100 ms later;
        // showNotifiControlView posts nothing while manager is null.
        manager = (NotificationManager) CalrezoServer.this.getSystemService(NOTIFICATION_SERVICE);

        myHandler.postDelayed(this::showNotifiControlView, 100);
        // analysisDataExecutor has a single thread, so this first task lowers the priority of the
        // very thread that later runs analysisData.
        analysisDataExecutor.execute(() -> {
            Thread.currentThread().setPriority((Thread.MIN_PRIORITY));
        });
        task = new TimerTask() {

            @Override
            public void run() {

                if (isRunTask) {
                    mHandler.sendEmptyMessage(1);
                }
            }
        };
        // First run 3 s after start, then every 30 × 60 × 1000 = 1,800,000 ms, as long as the
        // timer is not cancelled.
        timer.schedule(task, 3 * 1000, 30 * 60 * 1000);


        messageTask = new TimerTask() {

            @Override
            public void run() {

                // Ticks are dropped while DeviceManage lists no devices or while isMessageTask is
                // false, so at most one message request is out at a time.
                if (DeviceManage.listDev.size() > 0) {
                    if (isMessageTask)
                        mHandler.sendEmptyMessage(GET_MESSAGE_TIMER);
                }
            }
        };
        // First tick after 300 ms, then every 3500 ms.
        messageTimer.schedule(messageTask, 300, 3500);
        // Member messages sync at once; that message then reschedules itself every 5 minutes.
        myHandler.sendEmptyMessage(MSG_SYCN_MEMBER_MESSAGE);
        // Staged sub-device states are written at once and then every 10 minutes.
        myHandler.sendEmptyMessage(MSG_SYCN_SUBDEVICE);

        // Two clean-ups of the diary tables run on SingleThreadUtils' thread; their counts and any
        // failure are only logged.
        SingleThreadUtils.getIntance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int i = DiaryManage.getInstance().deleteDataUselessRecodes();
                    BaseApplication.getLogger().d("count:" + i);
                    i = DiaryManage.getInstance().deleteDataUseless();
                    BaseApplication.getLogger().d("count:" + i);
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }
            }
        });
    }

    /**
     * Every client gets the same LoPongBinder, whose getService returns this instance.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * One binder instance, created with the service, serves all bind calls.
     */
    private IBinder binder = new LoPongBinder();

    /**
     * Clears the static references first, so isRunning turns false; then it removes the
     * notification, unregisters the receiver if initFilter marked it, pauses polling, cancels both
     * timers and empties both handlers.
     */
    @Override
    public void onDestroy() {
        instance = null;
        context = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        } else {
            manager.cancel(NOTIFY_CONTROL_ID);
        }
        super.onDestroy();
        // The flag that initFilter sets decides whether unregisterReceiver is called.
        if (isRegisterBroadcast) {
            BaseApplication.getLogger().d("注销广播");
            unregisterReceiver(mBroadcastReceiver);
        }

        // Lowering isMessageTask stops a poll tick that the timer already queued from asking
        // again.
        isMessageTask = false;

        timer.cancel();
        messageTimer.cancel();
        // The periodic syncs and time-outs queued on the handlers go with the service.
        myHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Runs on the thread that creates the service. It handles login, member messages, P2P, mute,
     * firmware update, and the notification control clicks and time-outs.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A failed token refresh ends here; goHome signs in with the stored account unless
                // a login is already under way.
                case MESSAGE_LOGIN:
                    goHome();

                    break;

                // Sent after onLogin or onThirdLogin stored new tokens; the pending copies are
                // removed so the steps run once.
                case MESSAGE_REFRESHS:
                    // login finished
                    myHandler.removeMessages(MESSAGE_REFRESHS);
                    isRunTask = true;
                    myHandler.sendEmptyMessage(MSG_SYCN_MEMBER_MESSAGE);
                    // The app hears of the new login, the gateway cameras sign in, and the user
                    // info is fetched again.
                    BaseApplication.getMyApplication().sendBroadcast(new Intent("app_reLogin"));
                    MyApplication.getMyApplication().LoginGWIPC();
                    HttpManage.getInstance().getUserInfo(MyApplication.getMyApplication(), new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onError(Header[] headers, HttpManage.Error error) {
                            // On failure, message 2 falls back to the cached user info, and
                            // isLogin is lowered so the next goHome can try again.
                            MyApplication.getLogger().e(error.getMsg() + "\t" + error.getCode());
                            Message message = new Message();
                            message.what = 2;
                            message.obj = error.getMsg() + "\t" + error.getCode();
                            myHandler.sendMessage(message);
                            isLogin = false;
                        }

                        @Override
                        public void onSuccess(int code, String string) {
                            MyApplication.getLogger().json(string);
                            // The user info is kept in memory and in Hawk, where case 2 reads it
                            // back when a later request fails. isLogin is lowered only when the
                            // info mapped, and then LoginGWIPC runs again.
                            MyApplication.getMyApplication().setUserInfo(Convert.fromJson(string, UserInfo.class));
                            if (MyApplication.getMyApplication().getUserInfo() != null) {
                                Hawk.put("UserInfo", MyApplication.getMyApplication().getUserInfo());
                                isLogin = false;
                                MyApplication.getMyApplication().LoginGWIPC();
                            }
                        }
                    });
                    break;

                case 2:
                    // A failed user info request falls back to the UserInfo cached in Hawk. With
                    // none cached it asks for message 1 again.
                    if (!Hawk.contains("UserInfo")) {
                        myHandler.sendEmptyMessage(MESSAGE_REFRESHS);
                        break;
                    }
                    // The cached info is used as it is; no new request is made.
                    MyApplication.getMyApplication().setUserInfo((UserInfo) Hawk.get("UserInfo"));
                    break;

                // With a user, share counts are updated and only newer member messages are asked
                // for; without one, all are asked for with a null date. Either way the next run is
                // due in 1000 × 60 × 5 = 300,000 ms.
                case MSG_SYCN_MEMBER_MESSAGE:
                    if (MyApplication.getMyApplication().getUserInfo() != null) {
                        getShareMessages();
                        SingleThreadUtils.getIntance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The max create_date query is keyed by user id, so it needs a
                                // user. Only messages newer than the newest stored are asked for.
                                DataSupport.where("user_id = ?", "" + MyApplication.getMyApplication().getUserInfo().getId()).maxAsync(MemberMessage.class, "create_date", String.class).listen(new FindCallback() {
                                    @Override
                                    public <T> void onFinish(T t) {
                                        String create_date = (String) t;
                                        MyApplication.getLogger().d("create_date:\t" + create_date);
                                        // An empty date gives time 0 and that time's UTC text; a
                                        // value Long.parseLong rejects keeps the raw text, since
                                        // the catch is empty.
                                        long timeLong = 0;
                                        try {
                                            if (!TextUtils.isEmpty(create_date)) {
                                                timeLong = Long.parseLong(create_date);
                                            }
                                            create_date = Time.getUTCTimeStr(timeLong);
                                        } catch (Exception e) {
                                        }
                                        MyApplication.getLogger().d("create_date:\t" + create_date);
                                        final String finalCreate_date = create_date;
                                        // The member message request is posted back to myHandler's
                                        // thread.
                                        myHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getMemberMessage(finalCreate_date);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    } else {
                        // With no user the request still goes out, with a null date.
                        getMemberMessage(null);
                    }
                    // Pending syncs are removed before the next is queued, so a single delayed
                    // sync stays scheduled.
                    myHandler.removeMessages(MSG_SYCN_MEMBER_MESSAGE);
                    myHandler.sendEmptyMessageDelayed(MSG_SYCN_MEMBER_MESSAGE, 1000 * 60 * 5);
                    break;

                case MSG_DISCONNECT_P2P:
                    disconnectP2P();
                    break;
                case MSG_GET_IPC_DEVICES: {
                    if (AccountPersist.getInstance().getActiveAccountInfo(CalrezoServer.this) != null) {
                        BaseApplication.getLogger().d("get devices");
                        getIPCDevices();
                    }
                    break;
                }
                // The IPC device list is asked for 1 s after the P2P connect starts, and only when
                // an active account exists.
                case MSG_CONNECT_P2P:
                    connectP2P();
                    myHandler.sendEmptyMessageDelayed(MSG_GET_IPC_DEVICES, 1000);
                    break;
                case MSG_SYCN_SUBDEVICE: {
                    String jsonString = msg.getData().getString("json");
                    // Without json this is the periodic sync: the sub-device states staged with
                    // addDeviceSync are written, and the next sync is due in 600000 ms, that is
                    // 10 minutes. Removing pending syncs first keeps a single one scheduled.
                    if (jsonString == null) {
                        myHandler.removeMessages(MSG_SYCN_SUBDEVICE);
                        myHandler.sendEmptyMessageDelayed(MSG_SYCN_SUBDEVICE, 600000);
                        SubDeviceManage.getInstance().deviceSync();
                        break;
                    }
                    try {
                        analysisData(msg.getData().getString("mac"), new JSONObject(jsonString).toString());
                    } catch (Exception e) {
                        BaseApplication.getLogger().e(e);
                    }

                    break;
                }

                case MSG_SET_DEVICE_MUTE: {
                    // CalrezoServerReceiver's "<mac>_<type>" sends the mute command at once; the
                    // plain MAC that mBroadcastReceiver sends 500 ms later reads the state back.
                    if (msg.obj != null && msg.obj.toString().contains("_")) {
                        // A "<mac>_<type>" value splits into the MAC and a number. Types 17 and 19
                        // always get the basic command with arm type 0; other types get the mute
                        // command in debug builds, for device type 771, or for 770 when
                        // compareVersionIsNew is true for its software version and "1.6.0".
                        String[] arr = msg.obj.toString().split("_");
                        String devMac = arr[0];
                        int type = UsefullUtill.stringToInt(arr[1]);
                        BaseApplication.getLogger().e("点击静音按键!");
                        XlinkDevice xlinkDevice = DeviceManage.getInstance().getDevice(devMac);
                        if (xlinkDevice != null) {
                            CalrezoSet.PLBean.GwBasicOID basicOID = new CalrezoSet.PLBean.GwBasicOID();
                            basicOID.setArmtype(0);
                            String jsonCmd = CalrezoCom.setBasic(SmartPlug.mgetSN(), 1, basicOID);
                            if (!(type == 17 || type == 19)) {
                                if (BaseApplication.isApkInDebug(CalrezoServer.this) || xlinkDevice.getDeviceType() == 771 || (xlinkDevice.getDeviceType() == 770 && UsefullUtill.compareVersionIsNew(xlinkDevice.getSoftwareVer(), "1.6.0"))) {
                                    jsonCmd = CalrezoCom.setMute(SmartPlug.mgetSN(), 1, true);
                                }
                            }
                            BaseApplication.getLogger().json(xlinkDevice.getDeviceMac() + "数据" + jsonCmd);
                            sendJsonCmd(jsonCmd, xlinkDevice);
                        }
                        break;
                    }
                    // A plain MAC asks the gateway for its basic settings (2.1.1.255.0.1), whose
                    // reply case 3 of analysisData applies.
                    final String mac = (String) msg.obj;
                    final XlinkDevice device = DeviceManage.getInstance().getDevice(mac);
                    if (device != null) {
                        try {
                            List<String> oids = new ArrayList<>();
                            oids.add("2.1.1.255.0.1");
                            sendJsonCmd(CalrezoCom.getOID(SmartPlug.mgetSN(), 1, oids), device);
                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e);
                        }
                    }

                    break;
                }
                // A tap on the notification slot in arg1, with its setting in obj. The slot's
                // spinner flag flips, its 10 s time-out restarts, and the view is redrawn before
                // any command goes out, so an unknown device still shows the spinner until the
                // time-out.
                case MSG_EXEC_NOTIFY_CONTROL: {
                    NotifyControlSetting setting = (NotifyControlSetting) msg.obj;
                    int position = msg.arg1;
                    String notifyDeviceMac = setting.getDeviceMac();
                    XlinkDevice xlinkDevice = DeviceManage.getInstance().getDevice(notifyDeviceMac);
                    int controlType = setting.getControlType();

                    switch (position) {
                        case 0:
                            showProgress1 = !showProgress1;
                            myHandler.removeMessages(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT1);
                            myHandler.sendEmptyMessageDelayed(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT1, 10 * 1000);
                            break;
                        case 1:
                            showProgress2 = !showProgress2;
                            myHandler.removeMessages(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT2);
                            myHandler.sendEmptyMessageDelayed(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT2, 10 * 1000);
                            break;
                        case 2:
                            showProgress3 = !showProgress3;
                            myHandler.removeMessages(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT3);
                            myHandler.sendEmptyMessageDelayed(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT3, 10 * 1000);
                            break;
                        case 3:
                            showProgress4 = !showProgress4;
                            myHandler.removeMessages(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT4);
                            myHandler.sendEmptyMessageDelayed(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT4, 10 * 1000);
                            break;

                    }
                    myHandler.post(CalrezoServer.this::showNotifiControlView);
                    if (xlinkDevice == null) return;
                    // The device type is copied into the setting, and setNotifyControlView picks
                    // the icons and text from it.
                    setting.setDeviceType(xlinkDevice.getDeviceType());
                    // control types 0, 1 and 2 are at home, away and disarm
                    if (controlType == 0 || controlType == 1 || controlType == 2) {
                        // Control 0 gives arm type 2, 1 gives 1 and 2 gives 0. The local arm type
                        // is set before the gateway confirms; the command starts from
                        // CalrezoCom.getOID for 2.1.1.255.0.1 with 0 as its second argument, and
                        // AT is put into its object under PL.
                        int armType = controlType == 0 ? 2 : (controlType == 1 ? 1 : 0);
                        xlinkDevice.setArmtype(armType);
                        try {
                            List<String> oids = new ArrayList<>();
                            oids.add("2.1.1.255.0.1");
                            JSONObject object = new JSONObject(CalrezoCom.getOID(SmartPlug.mgetSN(), 0, oids));
                            JSONObject plObject = object.getJSONObject("PL");
                            JSONObject basicObject = plObject.optJSONObject("2.1.1.255.0.1");
                            if (basicObject == null) {
                                basicObject = new JSONObject();
                            }
                            basicObject.put("AT", armType);
                            plObject.put("2.1.1.255.0.1", basicObject);
                            object.put("PL", plObject);
                            BaseApplication.getLogger().json(object.toString());
                            sendJsonCmd(object.toString(), xlinkDevice);
                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e);
                        }
                    } else {
                        String jsonCmd = "";
                        // Only device types 770 and 771 build a command: control types 3 to 5
                        // run scenes 20 to 22, whose reply clears the spinner. Any other type
                        // sends the empty jsonCmd.
                        switch (setting.getDeviceType()) {
                            case 770:
                            case 771:
                                switch (controlType) {
                                    case 3:
                                        jsonCmd = CalrezoCom.actionScene(SmartPlug.mgetSN(), 1, 20);
                                        break;
                                    case 4:
                                        jsonCmd = CalrezoCom.actionScene(SmartPlug.mgetSN(), 1, 21);
                                        break;
                                    case 5:
                                        jsonCmd = CalrezoCom.actionScene(SmartPlug.mgetSN(), 1, 22);
                                        break;
                                }
                                break;
                        }
                        BaseApplication.getLogger().d("jsonCmd:" + jsonCmd);
                        sendJsonCmd(jsonCmd, xlinkDevice);
                    }
                    break;
                }
                // obj carries the MAC; a missing or unknown MAC does nothing.
                case MSG_EXEC_DEVICE_UPDATE: {
                    if (msg.obj != null) {
                        String mac = msg.obj.toString();
                        final XlinkDevice device = DeviceManage.getInstance().getDevice(mac);
                        if (device != null) {
                            BaseApplication.getLogger().d("告诉云端准备升级设备固件！");
                            // The cloud is told first. Success and failure both send the upgrade
                            // command and mark the MAC as updating, so the cloud reply only
                            // changes the log.
                            HttpManage.getInstance().onUpdevice(BaseApplication.getMyApplication(), device.getProductId(), "" + device.getDeviceId(), "", "", new HttpManage.ResultCallback<String>() {
                                @Override
                                public void onError(Header[] headers, HttpManage.Error error) {
                                    BaseApplication.getLogger().d("error:" + error.getCode() + "\t" + SmartHomeUtils.showHttpCode(error.getCode()));
                                    String json = CalrezoCom.upData(SmartPlug.mgetSN(), 1, 1, 2, 0);
                                    BaseApplication.getLogger().d("发送固件升级命令给设备");
                                    sendJsonCmd(json, device);
                                    // addUpdate marks the MAC as updating; case 17 or 18 of
                                    // analysisData removes the mark when the gateway reports RT.
                                    DeviceUpDateManage.getInstance().addUpdate(device.getDeviceMac());
                                }

                                @Override
                                public void onSuccess(int code, String string) {
                                    BaseApplication.getLogger().d("code:" + code);
                                    BaseApplication.getLogger().json(string);
                                    String json = CalrezoCom.upData(SmartPlug.mgetSN(), 1, 1, 2, 0);
                                    BaseApplication.getLogger().d("发送固件升级命令给设备");
                                    sendJsonCmd(json, device);
                                    DeviceUpDateManage.getInstance().addUpdate(device.getDeviceMac());
                                }
                            });
                        }
                    }
                    break;
                }
                // A slot's time-out turns its spinner off and redraws the view, whether or not the
                // gateway answered; removeMessages drops any copy still queued.
                case MSG_EXEC_NOTIFY_CONTROL_TIME_OUT1:
                    showProgress1 = false;
                    myHandler.removeMessages(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT1);
                    myHandler.post(CalrezoServer.this::showNotifiControlView);
                    break;
                case MSG_EXEC_NOTIFY_CONTROL_TIME_OUT2:
                    showProgress2 = false;
                    myHandler.removeMessages(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT2);
                    myHandler.post(CalrezoServer.this::showNotifiControlView);
                    break;
                case MSG_EXEC_NOTIFY_CONTROL_TIME_OUT3:
                    showProgress3 = false;
                    myHandler.removeMessages(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT3);
                    myHandler.post(CalrezoServer.this::showNotifiControlView);
                    break;
                case MSG_EXEC_NOTIFY_CONTROL_TIME_OUT4:
                    showProgress4 = false;
                    myHandler.removeMessages(MSG_EXEC_NOTIFY_CONTROL_TIME_OUT4);
                    myHandler.post(CalrezoServer.this::showNotifiControlView);
                    break;
            }

        }
    };


    /**
     * getService has package access, so code outside this package cannot reach the service through
     * the binder.
     */
    public class LoPongBinder extends Binder {
        CalrezoServer getService() {
            return CalrezoServer.this;

        }
    }

    /**
     * Second handler on the same thread: the token refresh, the message poll and its replies, the
     * hand-off of pipe data and the state queries after a key arrives.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_MESSAGE_TIMER:
                    // Until a request has succeeded, the date window comes from the stored diary:
                    // the newest createDate of the user's records is read first.
                    if (isStart) {
                        DataSupport.where("userid = ?", "" + MyApplication.getMyApplication().getUserInfo().getId()).maxAsync(DataDevice.class, "createDate", String.class).listen(new FindCallback() {
                            @Override
                            public <T> void onFinish(T t) {
                                createDate = (String) t;
                                MyApplication.getLogger().i("createDate:\t" + createDate);
                                // No stored records: ask from a null date with $gte, newest first.
                                // Otherwise the oldest stored createDate is read and records
                                // before it ($lt) are asked for, newest first.
                                if (SmartHomeUtils.isEmptyString(createDate)) {
                                    queryCreate = "$gte";
                                    getMessage(createDate, isStart, queryCreate, "desc");
                                    return;
                                }
                                SingleThreadUtils.getIntance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (MyApplication.getMyApplication().getUserInfo() != null) {
                                            // The oldest date is read synchronously on
                                            // SingleThreadUtils' thread, and only with a user; the
                                            // request is posted back to mHandler.
                                            createDate = DataSupport.where("userid = ?", "" + MyApplication.getMyApplication().getUserInfo().getId()).min(DataDevice.class, "createDate", String.class);
                                            MyApplication.getLogger().i("createDate:\t" + createDate);
                                            queryCreate = "$lt";
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getMessage(createDate, isStart, queryCreate, "desc");
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                        break;
                    }
                    // After the first success each tick reuses the window of the last request, or
                    // the one SEND_RESPOSE_MESSAGE set, with a null last argument.
                    getMessage(createDate, isStart, queryCreate, null);
                    break;
                case 1:
                    myHandler.sendEmptyMessage(MSG_SYCN_MEMBER_MESSAGE);
                    // The token pair is renewed (every 30 minutes and at each login). A failed
                    // renewal signs in again through MESSAGE_LOGIN. The Hm cloud's token is
                    // fetched for the current xlink token.
                    HttpManage.getInstance().refreshToken(MyApplication.getMyApplication(), MyApplication.getMyApplication().getRefresh_token(), new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onError(Header[] headers, HttpManage.Error error) {
                            // Any refresh failure, whatever its code, leads to a full login
                            // through MESSAGE_LOGIN on myHandler.
                            MyApplication.getLogger().d("失败" + error.getMsg() + "s:" + error.getCode());
                            Message message = new Message();
                            message.what = MESSAGE_LOGIN;
                            myHandler.sendMessage(message);
                        }

                        @Override
                        public void onSuccess(int code, String string) {
                            MyApplication.getLogger().json(string);
                            RefreshToken refreshToken = Convert.fromJson(string, RefreshToken.class);
                            String access_token = refreshToken.getAccess_token();
                            String refresh_token = refreshToken.getRefresh_token();
                            // Both tokens are replaced, so the next refresh sends the new refresh
                            // token.
                            MyApplication.getMyApplication().setAccessToken(access_token);
                            MyApplication.getMyApplication().setRefresh_token(refresh_token);
                        }
                    });
                    HmHttpManage.getInstance().getAccessToken(MyApplication.getMyApplication().getAccessToken(), new Dialogback<Object>(BaseApplication.getMyApplication()) {
                        @Override
                        public void onSuccess(Response<Object> response) {
                            String json = response.body().toString();
                            try {
                                // The HmHttpManage cloud's access_token is kept first, and
                                // loadNbDevices runs only once it has been set.
                                HmHttpManage.setAccessToken(new JSONObject(json).getString("access_token"));
                                loadNbDevices();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case 3: {
                    // Pipe data that CalrezoServerReceiver forwards: the decrypted JSON under
                    // "data" and the device MAC under "macs". It is parsed on
                    // analysisDataExecutor's worker thread, one message at a time, and then
                    // passed on to the screens (see isRunning).
                    final String macs = msg.getData().getString("macs");
                    final String data = msg.getData().getString("data");
                    // Queuing on the single executor keeps messages in arrival order, and each
                    // BROADCAST_RECVPIPE goes out only after analysisData has applied that
                    // message.
                    analysisDataExecutor.execute(() -> {
                        analysisData(macs, data);
                        BaseApplication.getMyApplication().sendBroadcast(new Intent(Constant.BROADCAST_RECVPIPE).putExtra("device-mac", macs).putExtra("data", data));
                    });
                    break;
                }
                case SEND_RESPOSE_MESSAGE: {
                    // The body of a message request and the date it used (see getMessage). Each
                    // message not stored yet becomes a diary record (DataDevice) of the user in
                    // datalist, filled from its alert value (see diaryRecord); the records are
                    // then saved together.
                    final String response = msg.getData().getString("response");
                    MyApplication.getLogger().i("CreateDate:\t" + msg.getData().getString("CreateDate"));
                    SingleThreadUtils.getIntance().execute(new TryRunnable() {
                        @Override
                        public void exec() {
                            String userId = "" + MyApplication.getMyApplication().getUserInfo().getId();
                            try {
                                // A body without "list" is logged and falls through to the empty
                                // check with whatever datalist holds.
                                JSONArray list = new JSONObject(response).getJSONArray("list");
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject message = list.getJSONObject(i);
                                    String messageId = message.optString("id");
                                    // A message already stored for this user, matched by its id,
                                    // is skipped, so overlapping windows add nothing twice.
                                    if (DataSupport.where("userid = ? and messageID = ?", userId, messageId).count(DataDevice.class) > 0) {
                                        continue;
                                    }
                                    // diaryRecord fills the record from alert_value first; the
                                    // cloud fields set after it overwrite the ids, name, value,
                                    // read flag and dates.
                                    DataDevice dataDevice = diaryRecord(message.optString("alert_value"));
                                    dataDevice.setMessageID(messageId);
                                    dataDevice.setUserId(userId);
                                    dataDevice.setDeviceId(message.optString("from"));
                                    // from is the cloud device id; stringToInt gives -1 for text
                                    // that is not a number, and the lookup then runs with -1.
                                    XlinkDevice device = DeviceManage.getInstance().getDevice(UsefullUtill.stringToInt(message.optString("from"), -1));
                                    if (device != null) {
                                        dataDevice.setDeviceMac(device.getDeviceMac());
                                        dataDevice.setDeviceType(device.getDeviceType());
                                        // A record of the device itself carries the device's
                                        // MAC as its sub MAC, as the diaries and charts ask.
                                        if (dataDevice.getSubMac() == null) {
                                            dataDevice.setSubMac(device.getDeviceMac());
                                        }
                                    }
                                    dataDevice.setAlertName(message.optString("alert_name"));
                                    dataDevice.setAlertValue(message.optString("alert_value"));
                                    dataDevice.setRead(message.optBoolean("is_read"));
                                    dataDevice.setCreateDate(message.optString("create_date"));
                                    // A create_date that does not parse leaves the Date and its
                                    // text parts unset; the split parts are kept as separate text
                                    // fields next to the Date.
                                    Date date = Time.UTCDateStringDate(message.optString("create_date"));
                                    if (date != null) {
                                        dataDevice.setDate(date);
                                        dataDevice.setDatestring(Time.dateToString(date, "yyyy-MM-dd HH:mm:ss"));
                                        dataDevice.setYear(Time.dateToString(date, "yyyy"));
                                        dataDevice.setMonth(Time.dateToString(date, "MM"));
                                        dataDevice.setDay(Time.dateToString(date, "dd"));
                                        dataDevice.setHH(Time.dateToString(date, "HH"));
                                        dataDevice.setMm(Time.dateToString(date, "mm"));
                                        dataDevice.setSs(Time.dateToString(date, "ss"));
                                    }
                                    datalist.add(dataDevice);
                                }
                            } catch (JSONException e) {
                                BaseApplication.getLogger().e(e);
                            }
                            // New records are saved, and the messages are asked for again at once;
                            // a reply with nothing new ends that, and the timer then asks ($gte)
                            // from the newest stored record on.
                            if (SmartHomeUtils.isEmptyList(datalist)) {
                                // This runs on SingleThreadUtils' thread and writes createDate and
                                // queryCreate, which the next mHandler tick reads.
                                createDate = DataSupport.where("userid = ?", userId).max(DataDevice.class, "createDate", String.class);
                                queryCreate = "$gte";
                                return;
                            }
                            SingleThreadUtils.getIntance().execute(new TryRunnable() {
                                @Override
                                public void exec() {
                                    // The save is queued behind the parsing task on
                                    // SingleThreadUtils' thread, and the broadcast and the next
                                    // request follow it.
                                    DataSupport.saveAll(datalist);
                                    isRefreshMessage = true;
                                    // isMessageTask is raised before the check below, so the
                                    // immediate follow-up request goes out.
                                    isMessageTask = true;
                                    datalist.clear();
                                    // MainActivity counts the unread records again for its red
                                    // dot.
                                    sendBroadcast(new Intent("new_message"));
                                    if (DeviceManage.listDev.size() > 0 && isMessageTask) {
                                        mHandler.sendEmptyMessage(GET_MESSAGE_TIMER);
                                    }
                                }
                            });
                        }
                    });
                    break;
                }
                // The state queries after an AES key. For one package name, device type 1024 asks
                // for what cases 2 and 13 of analysisData read, plus case 3 while its ring number
                // is 0, and every device asks for the sub-device list and states (cases 9 and 10).
                // A device with no name also asks for it (case 1), for any package.
                case SEND_TIZONE: {
                    String macs = msg.getData().getString("macs");
                    XlinkDevice device = DeviceManage.getInstance().getDevice(macs);
                    if (device == null) {
                        break;
                    }
                    try {
                        List<String> oids;
                        if ("com.hmmobile.smarthome".equals(BaseApplication.getMyApplication().getPackageName())) {
                            BaseApplication.getLogger().d("sendtzone");
                            oids = new ArrayList<>();
                            if (device.getDeviceType() == 1024) {
                                oids.add("2.1.1.1");
                                oids.add("2.1.1.255.0.5.2");
                                if (device.getRingNumber() == 0) {
                                    oids.add("2.1.1.255.0.1");
                                }
                            }

                            oids.add("2.1.1.0");
                            oids.add("2.1.1.0.252");

                            // One command carries every OID listed.
                            sendJsonCmd(CalrezoCom.getOID(SmartPlug.mgetSN(), 1, oids), device);
                        }

                        // The name query goes out for any package name, but only when the stored
                        // name is empty.
                        if (SmartHomeUtils.isEmptyString(device.getDeviceName())) {
                            oids = new ArrayList<>();
                            oids.add("2.1.1.254");
                            sendJsonCmd(CalrezoCom.getOID(SmartPlug.mgetSN(), 1, oids), device);
                        }
                    } catch (Exception e) {
                        BaseApplication.getLogger().e(e);
                    }

                    break;
                }
            }
        }
    };

    /**
     * Encrypts a JSON command with the device's AES key and sends it as pipe data through
     * XlinkAgent. A device with no key gets the key request 2.1.1.1.1 (case 4 of analysisData) in
     * place of the command, which is dropped; the reply then stores the key. The send result is
     * only logged.
     */
    final void sendJsonCmd(String sendJsonCmd, XlinkDevice mDevice) {
        try {
            if (SmartHomeUtils.isEmptyString(mDevice.getAesKey())) {

                List<String> sendJsonCmdWifiOID = new ArrayList<>();
                sendJsonCmdWifiOID.add("2.1.1.1.1");
                sendJsonCmd = CalrezoCom.getOID(SmartPlug.mgetSN(), 0, sendJsonCmdWifiOID);
            }
            try {
                sendJsonCmd = AES128Utils.HmEncrypt(sendJsonCmd, mDevice.getAesKey());

            } catch (Exception e) {
                e.printStackTrace();
                BaseApplication.getLogger().i("加密失败");
            }

            // The command goes out as UTF-8 bytes to the SDK device the XlinkDevice holds; the
            // listener reports the outcome later.
            int sendPipeData = XlinkAgent.getInstance().sendPipeData(mDevice.getxDevice(), sendJsonCmd.getBytes("UTF-8"), new SendPipeListener() {
                @Override
                public void onSendLocalPipeData(XDevice device, int errorCode, int id) {
                    // Of these results only 5 does more than log: it broadcasts data-subdevice
                    // with data_xlinkdevice true.
                    switch (errorCode) {
                        case 0:
                            BaseApplication.getLogger().i("发送数据,msgId:" + id + "成功");
                            break;
                        case -100:
                            BaseApplication.getLogger().e("发送数据,msgId:" + id + "超时");
                            break;
                        case 10:
                            BaseApplication.getLogger().e("设备不在线");
                            break;
                        case 5:
                            BaseApplication.getLogger().i("控制设备失败,当前帐号未订阅此设备，请重新订阅");
                            Intent intent = new Intent("data-subdevice");
                            intent.putExtra("data_xlinkdevice", true);
                            MyApplication.getMyApplication().sendBroadcast(intent);
                            break;
                        default:
                            BaseApplication.getLogger().e("控制设备其他错误码:" + errorCode);
                    }
                }
            });
            // sendPipeData's return code is only logged, and no error reaches the caller.
            BaseApplication.getLogger().i("code:" + sendPipeData);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    /**
     * Handles, for mBroadcastReceiver, the pipe data and the other actions that mBroadcastReceiver
     * has no case for, and the parts of the record request, mute and login that it lacks.
     */
    private final CalrezoServerReceiver calrezoServerReceiver = new CalrezoServerReceiver(this);

    /**
     * Registered in initFilter for the actions SmartHomeUtils.regFilter supplies plus those added
     * there. Actions with no case go to calrezoServerReceiver, and several cases pass the intent
     * on to it too.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            BaseApplication.getLogger().i(action);
            if (action == null) return;
            switch (action) {
                case Constant.BROADCAST_ACTION_REQUEST_NB_DEVICE_RECORD:

                    // The watch records are fetched there, at most once a minute, before the flag
                    // is set here.
                    calrezoServerReceiver.onReceive(context, intent);
                    getNbDeviceRecord = true;
                    break;

                case Constant.BROADCAST_ACTION_NOTIFY_CONTROL_CLICK: {
                    // The token and bound checks drop clicks from another instance's notification
                    // and ids outside 0 to 3.
                    if (!notifyControlToken.equals(intent.getStringExtra("control_token"))) return;
                    int remote_id = intent.getIntExtra("remote_id", -1);
                    if (remote_id == -1 || remote_id > 3) return;
                    List<NotifyControlSetting> settings = NotifyControlSettingManage.getInstance().getSettings();
                    // A slot id beyond the current settings list is dropped, as settings may have
                    // shrunk since the notification was drawn.
                    if (remote_id >= settings.size()) return;
                    NotifyControlSetting notifyControlSetting = settings.get(remote_id);
                    BaseApplication.getLogger().i(notifyControlSetting.toString());
                    Message message = new Message();
                    message.what = MSG_EXEC_NOTIFY_CONTROL;
                    message.arg1 = remote_id;
                    message.obj = notifyControlSetting;
                    // The setting rides in obj and the slot in arg1; MSG_EXEC_NOTIFY_CONTROL does
                    // the rest on myHandler's thread.
                    myHandler.sendMessage(message);

                    break;
                }
                // A changed setting redraws the controls at once, on the receiver's thread.
                case Constant.BROADCAST_ACTION_NOTIFY_CONTROL_SETTING_CHANGE:
                    showNotifiControlView();
                    break;
                // After a user info fetch elsewhere, member messages sync and LoginGWIPC runs.
                case "login_get_user_info_succeed":
                    myHandler.sendEmptyMessage(CalrezoServer.MSG_SYCN_MEMBER_MESSAGE);
                    MyApplication.getMyApplication().LoginGWIPC();
                    break;
                // The queued refresh is replaced by an immediate one, so a single refresh is
                // queued.
                case Constant.BROADCAST_LOGIN:
                    //login success
                    mHandler.removeMessages(1);
                    isRunTask = true;
                    mHandler.sendEmptyMessage(1);
                    // and the silent re-login (MESSAGE_LOGIN)
                    calrezoServerReceiver.onReceive(context, intent);
                    break;
                case Constant.BROADCAST_DISCONNECT: {
                    //login failed
                    mHandler.removeMessages(1);
                    isRunTask = true;
                    // BROADCAST_LOGIN goes to the whole app, and this receiver handles it too, so
                    // the token refresh follows.
                    MyApplication.getMyApplication().sendBroadcast(new Intent(Constant.BROADCAST_LOGIN));
                    break;
                }
                case Constant.BROADCAST_DEVICEMUTE: {
                    String mac = intent.getStringExtra("device-mac");
                    // Each mute request removes the pending read-back, so only the last request
                    // within 500 ms reads the state back.
                    myHandler.removeMessages(MSG_SET_DEVICE_MUTE);
                    Message msg = new Message();
                    msg.obj = mac;
                    msg.what = MSG_SET_DEVICE_MUTE;
                    myHandler.sendMessageDelayed(msg, 500);
                    // The mute command itself goes out at once, as "<mac>_<type>".
                    calrezoServerReceiver.onReceive(context, intent);
                    break;
                }
                // isLogin is lowered so an earlier attempt cannot block goHome, and polling
                // resumes.
                case Constant.BROADCAST_LOGIN_FROM_HEAD_ICON:

                    isLogin = false;
                    isMessageTask = true;

                    // goHome still starts no login when no account and no third-party source is
                    // stored.
                    goHome();
                    break;
                // Stops the queued token refresh and the timer's later ones until BROADCAST_LOGIN,
                // BROADCAST_DISCONNECT or MESSAGE_REFRESHS turns isRunTask on again.
                case Constant.BROADCAST_LOGIN_FROM_OTHER:

                    mHandler.removeMessages(1);
                    isRunTask = false;
                    isLogin = false;
                    break;
                default:
                    // pipe data, P2P, camera account, new messages and device updates
                    calrezoServerReceiver.onReceive(context, intent);
                    break;
            }
        }
    };

    /**
     * Set by initFilter and read by onDestroy.
     */
    private boolean isRegisterBroadcast = false;


    /**
     * Signs in with the stored account. On success the tokens, app id and auth key go to
     * MyApplication, and MESSAGE_REFRESHS runs the post-login steps; a failure only lowers
     * isLogin.
     */
    private void onLogin(String name, String password) {
        HttpManage.getInstance().doLogin(MyApplication.getMyApplication(), name, password, new HttpManage.ResultCallback<Map<String, String>>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                MyApplication.getLogger().e("Code:" + error.getCode());
                isLogin = false;
            }

            @Override
            public void onSuccess(int code, Map<String, String> response) {

                // All four values come from the login reply map; user_id must be numeric for
                // parseInt.
                String authorize = response.get("authorize");
                String access_token = response.get("access_token");
                int appId = Integer.parseInt(response.get("user_id"));
                String refresh_token = response.get("refresh_token");
                MyApplication.getMyApplication().setAccessToken(access_token);
                MyApplication.getMyApplication().setAppid(appId);
                MyApplication.getMyApplication().setAuthKey(authorize);
                MyApplication.getMyApplication().setRefresh_token(refresh_token);
                MyApplication.getLogger().d("Auth", "appId:" + appId);
                // Only the app id and auth key are cached in Hawk; the tokens stay in
                // MyApplication.
                Hawk.put("appId", appId);
                Hawk.put("authKey", authorize);

                Message loginMessage = new Message();
                loginMessage.what = MESSAGE_REFRESHS;
                // MESSAGE_REFRESHS goes to myHandler, so the post-login steps run on its thread.
                myHandler.sendMessage(loginMessage);
            }
        });
    }

    /**
     * Works like onLogin for a third-party sign-in with the source, open id, token and nickname.
     */
    private void onThirdLogin(String source, String openId, String access_token, String nickname) {
        HttpManage.getInstance().doThirdLogin(MyApplication.getMyApplication(), source, openId, access_token, nickname, null, new HttpManage.ResultCallback<Map<String, String>>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                MyApplication.getLogger().d("Code:" + error.getCode());
                isLogin = false;
            }


            @Override
            public void onSuccess(int code, Map<String, String> response) {
                // A null reply counts like an error: isLogin is lowered and nothing is stored.
                if (response == null) {
                    isLogin = false;
                    return;
                }
                String authorize = response.get("authorize");
                String access_token = response.get("access_token");
                int appId = Integer.parseInt(response.get("user_id"));
                String refresh_token = response.get("refresh_token");
                MyApplication.getMyApplication().setAccessToken(access_token);
                MyApplication.getMyApplication().setAppid(appId);
                MyApplication.getMyApplication().setAuthKey(authorize);
                MyApplication.getMyApplication().setRefresh_token(refresh_token);
                MyApplication.getLogger().d("Auth", "appId:" + appId);

                Hawk.put("appId", appId);
                Hawk.put("authKey", authorize);

                myHandler.sendEmptyMessage(MESSAGE_REFRESHS);
            }
        });
    }

    /**
     * Starts at most one login at a time. A stored account and password come first; otherwise a
     * stored source other than 0 signs in through onThirdLogin with the stored open id, token and
     * name.
     */
    final void goHome() {
        boolean bol = Hawk.contains("MY_ACCOUNT");
        boolean ispass = Hawk.contains("MY_PASSWORD");
        // The stored keys are read before the guard, but they only feed the log line.
        if (isLogin) return;
        isLogin = true;
        MyApplication.getLogger().d("contains:" + bol + "ispass:" + ispass);
        if (bol && ispass) {
            onLogin(Hawk.get("MY_ACCOUNT"), Hawk.get("MY_PASSWORD"));
        } else {
            // A source of 0 starts no login.
            if (Hawk.contains("source")) {
                int source = Hawk.get("source", 0);
                if (source != 0) {
                    onThirdLogin(source + "", Hawk.get("open_id", ""), Hawk.get("access_token", ""), Hawk.get("name", ""));
                }
            }
        }
    }

    /**
     * Starts wake-word listening with the words file wakeUp.bin from the assets; its events are
     * only logged.
     */
    private void initBaiduHx() {
        MyWakeup myWakeup = new MyWakeup(this, new EventListener() {
            @Override
            public void onEvent(String s, String s1, byte[] bytes, int i, int i1) {
                BaseApplication.getLogger().d("name:" + s + "params:" + s1 + "data" + Arrays.toString(bytes) + "offset:" + i + "length:" + i1);
            }
        });
        Map<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("WP_WORDS_FILE", "assets:///wakeUp.bin");
        myWakeup.start(stringObjectHashMap);
    }

    /**
     * isRegisterBroadcast is raised before registerReceiver, and a registration failure is only
     * logged.
     */
    private void initFilter() {
        try {
            isRegisterBroadcast = true;
            MyApplication.getLogger().i("注册广播");
            // The filter starts from the actions SmartHomeUtils.regFilter supplies, then adds
            // those this service handles or passes on to calrezoServerReceiver.
            IntentFilter filter = SmartHomeUtils.regFilter();
            filter.addAction(Constant.BROADCAST_DEVICEMUTE);
            filter.addAction(Constant.BROADCAST_LOGIN);
            filter.addAction("login_get_user_info_succeed");
            filter.addAction(Constant.BROADCAST_ACTION_NOTIFY_CONTROL_SETTING_CHANGE);
            filter.addAction(Constant.BROADCAST_ACTION_NOTIFY_CONTROL_CLICK);
            filter.addAction(Constant.BROADCAST_ACTION_EXEC_DEVICE_UPDATE);
            filter.addAction(Constant.BROADCAST_ACTION_REQUEST_NB_DEVICE_RECORD);
            filter.addAction(Constant.BROADCAST_RECVPIPE_SYNC);
            filter.addAction(Constant.BROADCAST_IS_ADD_MESSAGE);
            filter.addAction("connect_p2p");
            filter.addAction("disconnect_p2p");
            filter.addAction("gw_account_login_succeed");
            registerReceiver(mBroadcastReceiver, filter);
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }

    }

    /**
     * Fills one control slot: a click PendingIntent, an icon and label picked from the setting's
     * device type and control type, and the spinner. Device types other than 770 and 771 get the
     * default icon and no text.
     */
    private void setNotifyControlView(RemoteViews views, NotifyControlSetting setting, int remoteId, int imageId, int textId, int progressId, boolean showProgress) {
        // A null view or setting leaves the slot as showNotifiControlView left it: visible but
        // unfilled.
        if (setting == null || views == null) {
            return;
        }
        Intent intent = new Intent(Constant.BROADCAST_ACTION_NOTIFY_CONTROL_CLICK);
        intent.putExtra("remote_id", remoteId);
        intent.putExtra("control_token", notifyControlToken);
        intent.setPackage(BaseApplication.getMyApplication().getPackageName());
        // The slot number is the request code, so each slot keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT renews its extras, the token included; setPackage limits the
        // broadcast to this app.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseApplication.getMyApplication(), remoteId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String text = "";
        // The device may be missing from DeviceManage; the arm icons then show their normal state.
        XlinkDevice device = DeviceManage.getInstance().getDevice(setting.getDeviceMac());
        int deviceType = setting.getDeviceType();
        // scene_lan is used for anything the switch does not match, and it stays while controls 4
        // and 5 are busy.
        int iconRes = R.drawable.scene_lan;
        if (deviceType == 770 || deviceType == 771) {
            switch (setting.getControlType()) {
                // Arm controls 0, 1 and 2 show their selected icon when the device's arm type is
                // 2, 1 and 0 in turn, the values MSG_EXEC_NOTIFY_CONTROL sets; while busy each
                // shows its own colored icon.
                case 0:
                    iconRes = showProgress ? R.drawable.scene_hong
                            : device != null && device.getArmtype() == 2 ? R.drawable.homearming_sel : R.drawable.homearming_normal;
                    text = " " + BaseApplication.getMyApplication().getString(R.string.gateway_at_home);
                    break;
                case 1:
                    iconRes = showProgress ? R.drawable.scene_lv
                            : device != null && device.getArmtype() == 1 ? R.drawable.homeoutarm_sel : R.drawable.homeoutarm_normal;
                    text = " " + BaseApplication.getMyApplication().getString(R.string.OutAway);
                    break;
                case 2:
                    iconRes = showProgress ? R.drawable.scene_zi
                            : device != null && device.getArmtype() == 0 ? R.drawable.homedisarmed_sel : R.drawable.homedisarmed_normal;
                    text = " " + BaseApplication.getMyApplication().getString(R.string.Disarm);
                    break;
                // Scene controls 3, 4 and 5: only 3 has a busy icon of its own.
                case 3:
                    iconRes = showProgress ? R.drawable.scene_cheng : R.drawable.home_goout;
                    text = " " + BaseApplication.getMyApplication().getString(R.string.out_home_state);
                    break;
                case 4:
                    if (!showProgress) {
                        iconRes = R.drawable.home_athome;
                    }
                    text = " " + BaseApplication.getMyApplication().getString(R.string.at_home_state);
                    break;
                case 5:
                    if (!showProgress) {
                        iconRes = R.drawable.home_sleep;
                    }
                    text = " " + BaseApplication.getMyApplication().getString(R.string.sleeping_state);
                    break;
                default:
                    break;
            }
        }
        // Each redraw builds a new RemoteViews, so a busy slot has no click action and can't be
        // tapped again until its reply or time-out.
        if (showProgress) {
            views.setViewVisibility(progressId, View.VISIBLE);
        } else {
            views.setViewVisibility(progressId, View.GONE);
            views.setOnClickPendingIntent(imageId, pendingIntent);
        }
        // Icon and text are set in both states; the text stays empty for device types other than
        // 770 and 771.
        views.setImageViewResource(imageId, iconRes);
        views.setTextViewText(textId, text);
    }

    /**
     * Builds the ongoing control notification from the current settings, with up to four slots. On
     * O and later it creates the channel once and makes the service foreground with id 1; before O
     * it posts under NOTIFY_CONTROL_ID. It runs on start, on setting changes, and after each
     * click, reply or time-out.
     */
    @SuppressLint("NewApi")
    final void showNotifiControlView() {
        List<NotifyControlSetting> settings = NotifyControlSettingManage.getInstance().getSettings();
        // A new RemoteViews each time means nothing carries over from the last drawing.
        RemoteViews views = new RemoteViews(BaseApplication.getMyApplication().getPackageName(), R.layout.layout_noti_control);
        views.setTextViewText(R.id.txt_app_name, BaseApplication.getMyApplication().getString(R.string.app_name));
        String packageName = BaseApplication.getMyApplication().getPackageName();
        int iconRes;
        // The small and header icon follows the package name, with login_icon for any other
        // package.
        if ("com.litong.smarthome".equals(packageName)) {
            iconRes = R.drawable.litong_ic_launcher;
        } else if ("com.goldenet.smarthome".equals(packageName)) {
            iconRes = R.drawable.goldenet_ic_launcher;
        } else if ("com.youdian.smarthome".equals(packageName)) {
            iconRes = R.drawable.youdian_ic_launcher;
        } else if ("com.calrezo.gelijia.smarthome".equals(packageName)) {
            iconRes = R.drawable.gelijia_ic_launcher;
        } else if ("com.ossmos.smarthome".equals(packageName)) {
            iconRes = R.drawable.icon_logo_ossmos;
        } else if ("com.tongyonghulian.smarthome".equals(packageName)) {
            iconRes = R.drawable.icon_logo_tongyonghulian;
        } else if ("com.mindmental.smarthome".equals(packageName)) {
            iconRes = R.drawable.icon_logo_mindmental;
        } else {
            iconRes = R.drawable.login_icon;
        }
        views.setImageViewResource(R.id.img_app_icon, iconRes);
        // Every slot starts hidden and each setting then shows its own, so a removed setting
        // leaves no stale slot.
        views.setViewVisibility(R.id.noti_control1, View.INVISIBLE);
        views.setViewVisibility(R.id.noti_control2, View.INVISIBLE);
        views.setViewVisibility(R.id.noti_control3, View.INVISIBLE);
        views.setViewVisibility(R.id.noti_control4, View.INVISIBLE);
        for (int i = 0; i < settings.size(); i++) {
            NotifyControlSetting setting = settings.get(i);
            int imageId;
            int textId;
            int progressId;
            boolean showProgress;
            switch (i) {
                case 0:
                    views.setViewVisibility(R.id.noti_control1, View.VISIBLE);
                    imageId = R.id.img_noti_control1;
                    textId = R.id.txt_noti_control1;
                    progressId = R.id.progress_noti_control1;
                    showProgress = showProgress1;
                    break;
                case 1:
                    views.setViewVisibility(R.id.noti_control2, View.VISIBLE);
                    imageId = R.id.img_noti_control2;
                    textId = R.id.txt_noti_control2;
                    progressId = R.id.progress_noti_control2;
                    showProgress = showProgress2;
                    break;
                case 2:
                    views.setViewVisibility(R.id.noti_control3, View.VISIBLE);
                    imageId = R.id.img_noti_control3;
                    textId = R.id.txt_noti_control3;
                    progressId = R.id.progress_noti_control3;
                    showProgress = showProgress3;
                    break;
                case 3:
                    views.setViewVisibility(R.id.noti_control4, View.VISIBLE);
                    imageId = R.id.img_noti_control4;
                    textId = R.id.txt_noti_control4;
                    progressId = R.id.progress_noti_control4;
                    showProgress = showProgress4;
                    break;
                // A fifth setting or beyond is skipped.
                default:
                    continue;
            }
            setNotifyControlView(views, setting, i, imageId, textId, progressId, showProgress);
        }
        // The builder's small icon is the launcher icon picked above.
        Notification.Builder builder = new Notification.Builder(BaseApplication.getMyApplication()).setSmallIcon(iconRes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(String.valueOf(NOTIFY_CONTROL_ID));
        }
        Notification notification = builder.setAutoCancel(false).setOngoing(true).build();
        // The same custom view serves both the collapsed and the expanded notification.
        notification.bigContentView = views;
        notification.contentView = views;
        // Assigning flags replaces those the builder set. Ongoing and no-clear keep it from being
        // swiped away, and alert-once keeps redraws silent.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        notification.flags |= Notification.FLAG_HIGH_PRIORITY;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        if (manager != null) {
            // The channel is created only when it is missing, so its name and importance are set
            // once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(String.valueOf(NOTIFY_CONTROL_ID)) == null) {
                NotificationChannel channel = new NotificationChannel(String.valueOf(NOTIFY_CONTROL_ID),
                        BaseApplication.getMyApplication().getResources().getString(R.string.setting_notify_control), NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // startForeground uses id 1, while the path before O posts under
                // NOTIFY_CONTROL_ID, 0; onDestroy clears each path with its own call.
                startForeground(1, notification);
            } else {
                manager.notify(NOTIFY_CONTROL_ID, notification);
            }
        }
    }

    /**
     * START_REDELIVER_INTENT asks the system to restart the service with its last intent if the
     * process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On O and later the notification is shown here, so startForeground is called as soon as
        // the service starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotifiControlView();
        }
        return START_REDELIVER_INTENT;
    }

    /**
     * Whether the service runs: MyApplication then sends it each device's pipe data as
     * BROADCAST_RECVPIPE_SYNC, and the screens get it as BROADCAST_RECVPIPE only once the service
     * has handled it.
     */
    static boolean isRunning() {
        return instance != null;
    }

    /**
     * With no service it answers true; otherwise it returns the service's flag, which is false
     * while a message request is out.
     */
    public static boolean isRefreshMessage() {
        if (instance != null) {
            return instance.isRefreshMessage;
        } else {
            return true;
        }
    }

    /**
     * A diary record filled from a message's alert value, a JSON object: its keys, and those of
     * the device state under "SS", fill the fields of the same name (MT, subMac, subType, data,
     * the readings TP, HY, P1, P2, CC, ET, WET, OL, OF and the rest; a list or object as its JSON
     * text), and the body_loc_key of its notification fills bodyLocKey. For example
     * {"MT":0,"subMac":"00158D0000D1","subType":21,"SS":{"TP":"22","HY":"47"}} gives MT 0, that
     * sub MAC and type, TP "22" and HY "47". A value that is no JSON object, or whose values do
     * not fit their fields, fills nothing.
     */
    static DataDevice diaryRecord(String alertValue) {
        JSONObject fields = new JSONObject();
        try {
            JSONObject value = new JSONObject(alertValue);
            // Top-level keys go first and SS keys after, so an SS key with the same name
            // overwrites the top-level value.
            JSONObject[] parts = {value, value.optJSONObject("SS")};
            for (JSONObject part : parts) {
                Iterator<String> keys = part == null ? null : part.keys();
                while (keys != null && keys.hasNext()) {
                    String key = keys.next();
                    Object field = part.get(key);
                    fields.put(key, field instanceof JSONObject || field instanceof JSONArray ? field.toString() : field);
                }
            }
            // body_loc_key is read from the notification object and is empty when that object
            // lacks it.
            if (value.optJSONObject("notification") != null) {
                fields.put("bodyLocKey", value.getJSONObject("notification").optString("body_loc_key"));
            }
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
        }
        DataDevice dataDevice = UsefullUtill.getModelFromJSONStr(fields.toString(), DataDevice.class);
        // A failed mapping still yields an empty record, so callers never get null.
        return dataDevice == null ? new DataDevice() : dataDevice;
    }

    /**
     * Requests the cloud messages of the devices SmartHomeUtils.getdeviceid lists, in the window
     * that mCreateDate and cond set, with payload ("desc" or null) as the last argument. With no
     * device ids it returns and leaves the flags as they were. Success hands the body to
     * SEND_RESPOSE_MESSAGE on mHandler; failure saves pending records and leaves polling paused.
     */
    final void getMessage(final String mCreateDate, boolean first, String cond, String payload) {
        MyApplication.getLogger().i("进入MAX_LIMIT:" + MAX_LIMIT + "\tMAX_Refresh:" + MAX_Refresh + "\tCreateDate:" + mCreateDate + "\tisStart:" + first);
        // The ids are read on each call, so devices added since the last tick are included.
        final JSONArray array = SmartHomeUtils.getdeviceid();
        if (array.length() <= 0) return;
        // Both flags are lowered while the request is out, which stops further poll ticks.
        isMessageTask = false;
        isRefreshMessage = false;
        try {
            HttpManage.getInstance().getMessagesID(MyApplication.getMyApplication(), MAX_LIMIT + "", MAX_Refresh + "", array, cond, mCreateDate, payload, new HttpManage.ResultCallback<String>() {
                @Override
                public void onError(Header[] headers, HttpManage.Error error) {
                    if (error != null) {
                        BaseApplication.getLogger().e("Code:" + error.getCode());
                        MyApplication.getLogger().e("获取消息失败:" + error.getMsg() + "\t" + error.getCode() + "\tCreateDate:" + mCreateDate);
                    }
                    // Both flags are raised first and then set again below depending on datalist;
                    // isRefreshMessage ends true on every failure path.
                    CalrezoServer.this.isRefreshMessage = true;
                    isMessageTask = true;
                    try {
                        // After a failure the poll rests (isMessageTask false) until a member
                        // sync succeeds. Rows already in datalist are still saved; the flags are
                        // reset and the list cleared only after the async save ends.
                        if (SmartHomeUtils.isEmptyList(datalist)) {
                            isMessageTask = false;
                            CalrezoServer.this.isRefreshMessage = true;
                            datalist.clear();
                        } else {
                            DataSupport.saveAllAsync(datalist).listen(new SaveCallback() {
                                @Override
                                public void onFinish(boolean success) {
                                    isMessageTask = false;
                                    CalrezoServer.this.isRefreshMessage = true;
                                    datalist.clear();
                                }
                            });
                        }
                    } catch (Exception e) {
                        CalrezoServer.this.isRefreshMessage = true;
                    }
                }

                @Override
                public void onSuccess(int code, String response) {
                    // The window used is kept for the next tick, and isStart is lowered so later
                    // ticks skip the diary lookup.
                    createDate = mCreateDate;
                    isStart = false;
                    CalrezoServer.this.isRefreshMessage = true;
                    isMessageTask = true;
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    bundle.putString("CreateDate", mCreateDate);
                    message.setData(bundle);
                    message.what = SEND_RESPOSE_MESSAGE;
                    mHandler.sendMessage(message);
                }
            });
        } catch (JSONException e) {
            // A request that can't be built only raises isRefreshMessage.
            e.printStackTrace();
            isRefreshMessage = true;
        }
    }


    /**
     * Fetches member messages from the cloud, newer than the given date text or all with null, and
     * stores them for the current user on SingleThreadUtils' thread. A full page of 500 asks again
     * at once.
     */
    final void getMemberMessage(final String logintype) {
        HttpManage.getInstance().getMemberMessage(BaseApplication.getMyApplication(), 0, 500, null, null, logintype, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                if (error != null) {
                    BaseApplication.getLogger().e("Code:" + error.getCode());
                } else {
                    BaseApplication.getLogger().e("getMemberMessage get message fail!");
                }
            }

            @Override
            public void onSuccess(int code, String response) {
                BaseApplication.getLogger().d("member message code:" + code);
                // A successful member sync raises isMessageTask, which restarts a 3.5 s poll left
                // paused by a failed message request.
                isMessageTask = true;
                SingleThreadUtils.getIntance().execute(new Runnable() {
                    @Override
                    public void run() {
                        int count = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A count of zero or less skips the list and, being under 500, ends
                            // the chain.
                            count = jsonObject.getInt("count");
                            if (count > 0) {
                                JSONArray array = jsonObject.getJSONArray("list");
                                List<MemberMessage> memberMessages = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    MemberMessage memberMessage = UsefullUtill.getModelFromJSONStr(array.getString(i), MemberMessage.class);
                                    // Entries that don't map, or that arrive while no user is set,
                                    // are skipped.
                                    if (!(memberMessage == null || BaseApplication.getMyApplication().getUserInfo() == null)) {
                                        memberMessage.setUser_id(BaseApplication.getMyApplication().getUserInfo().getId());
                                        memberMessages.add(memberMessage);
                                    }
                                }
                                if (!SmartHomeUtils.isEmptyList(memberMessages)) {
                                    MemberMessageManage.getInstance().saveMemberMessages(memberMessages);
                                }
                            }
                        } catch (JSONException e) {
                            BaseApplication.getLogger().e(e);
                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e);
                        }
                        // A full page means more messages are waiting; ask for the next batch
                        if (count >= 500) {
                            myHandler.sendEmptyMessage(MSG_SYCN_MEMBER_MESSAGE);
                        }
                    }
                });
            }
        });

    }

    /**
     * The device shares and home invitations addressed to the user that still wait for an answer
     * and came after those counted before raise the message centre's counts of them.
     */
    final void getShareMessages() {
        // MSG_SYCN_MEMBER_MESSAGE calls this only when user info is present, and the id is read
        // from it.
        final String userId = "" + MyApplication.getMyApplication().getUserInfo().getId();
        final SettingTool settings = SettingTool.getInstance(this);
        HttpManage.getInstance().getlistSharedevice(this, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                BaseApplication.getLogger().e("shares:" + (error == null ? "" : error.getCode()));
            }

            @Override
            public void onSuccess(int code, String response) {
                try {
                    // Shares count when user_id is the user, state is "pending" and gen_date is
                    // newer than the mark; the total is added to the stored share count.
                    int found = countNew(new JSONArray(response), "user_id", userId, "state", "pending", "gen_date", "device_share_date_");
                    settings.setDeviceShareTimes(userId, settings.getDeviceShareTimes(userId) + found);
                } catch (JSONException e) {
                    BaseApplication.getLogger().e(e);
                }
            }
        });
        // Invitations are fetched at the same time as shares; each reply updates its own count and
        // mark.
        HttpManage.getInstance().getUserInviteeHomeList(this, userId, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                BaseApplication.getLogger().e("invitations:" + (error == null ? "" : error.getCode()));
            }

            @Override
            public void onSuccess(int code, String response) {
                try {
                    // Invitations count when invitee is the user, status is "0" and create_time is
                    // newer, read from the array under "list".
                    int found = countNew(new JSONObject(response).getJSONArray("list"), "invitee", userId, "status", "0", "create_time", "home_share_date_");
                    settings.setHomeShareTimes(userId, settings.getHomeShareTimes(userId) + found);
                } catch (JSONException e) {
                    BaseApplication.getLogger().e(e);
                }
            }
        });
    }

    /**
     * How many of items name the user under userKey, are still waiting under stateKey and have a
     * time under dateKey (milliseconds or UTC text) after the newest counted before, which the
     * setting named setting + userId keeps and which this moves on.
     */
    private int countNew(JSONArray items, String userKey, String userId, String stateKey, String waiting, String dateKey, String setting) throws JSONException {
        SettingTool settings = SettingTool.getInstance(this);
        // The saved mark defaults to 0, so the first run counts every waiting item with a positive
        // time.
        long counted = Long.parseLong(settings.getSettingValue(setting + userId, "0"));
        long newest = counted;
        int found = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            Date date = Time.UTCDateStringDate(item.optString(dateKey));
            // A date that isn't UTC text is read as milliseconds, and as 0 when it is neither,
            // which never passes a mark of 0 or more.
            long time = date == null ? item.optLong(dateKey) : date.getTime();
            if (userId.equals(item.optString(userKey)) && waiting.equals(item.optString(stateKey)) && time > counted) {
                found++;
                // With a mark of 1000 and waiting items at 900, 1500 and 2000, found is 2 and the
                // mark moves to 2000; a second run over the same items counts 0.
                newest = Math.max(newest, time);
            }
        }
        // The mark is written back even when nothing was found, unchanged then.
        settings.setSettingValue(setting + userId, "" + newest);
        return found;
    }

    /**
     * The user's NB-IoT devices from that cloud, kept in HmDeviceBaseManage, which the room grid,
     * the NB screens and the watch record sync read; the grid then redraws.
     */
    private void loadNbDevices() {
        HmHttpManage.getInstance().getSubscribeDevices(new JsonCallback<Object>() {
            @Override
            public void onSuccess(Response<Object> response) {
                try {
                    // The body is turned back into JSON text to reach its "list", and each entry
                    // is mapped to HmDeviceBase.
                    JSONArray list = new JSONObject(Convert.toJson(response.body())).getJSONArray("list");
                    // The store is cleared before it is refilled, so devices gone from the cloud
                    // drop out; a parse failure after the clear leaves only those added so far.
                    HmDeviceBaseManage.getInstance().clearHmDeviceBase();
                    for (int i = 0; i < list.length(); i++) {
                        HmDeviceBaseManage.getInstance().addHmDeviceBase(Convert.fromJson(list.getString(i), HmDeviceBase.class));
                    }
                    sendBroadcast(new Intent("change-device-room-id"));
                } catch (JSONException e) {
                    BaseApplication.getLogger().e(e);
                }
            }
        });
    }

    /**
     * Syncs one watch's alarm records newer than those stored. The highest stored recordId is read
     * on SingleThreadUtils' thread (queued with execFrist), and then pages of 100 are asked for
     * from myHandler's thread. They are gathered in watchesAlarms and saved in one batch when a
     * short page, a code other than 200, or a reply without data.data ends the walk.
     */
    final void getWatchAlarmssRecords(HmDeviceBase base) {
        SingleThreadUtils.getIntance().execFrist(new HmDeviceBaseRunable(base) {
            // page lives in this runnable, so each sync walks its own pages from 1.
            private int page;
            private List<WatchesAlarm> watchesAlarms = new ArrayList<>();

            private void saveWatchAlarmsRecord() {
                // An empty batch saves nothing, as when the first page ends the walk with no
                // records.
                if (SmartHomeUtils.isEmptyList(watchesAlarms)) {
                    BaseApplication.getLogger().d("watch alarm list is empty");
                    return;
                }
                // The save is queued on SingleThreadUtils' thread instead of running on the HTTP
                // callback's thread.
                SingleThreadUtils.getIntance().execute(new Runnable() {
                    @Override
                    public void run() {
                        DataSupport.saveAll(watchesAlarms);
                    }
                });
            }

            @Override
            public void run() {
                // lastId is null when nothing is stored, and the same value goes with every page
                // request of this walk.
                final String lastId = DataSupport.where("deviceid=? and userid=?", "" + hmDeviceBase.getId(),
                        "" + BaseApplication.getMyApplication().getUserInfo().getId())
                        .max(WatchesAlarm.class, "recordId", String.class);
                BaseApplication.getLogger().e("lastId:" + lastId);
                page = 1;
                // The first page request starts from myHandler's thread.
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HmHttpManage.getInstance().getWatchAlarm("" + hmDeviceBase.getId(), lastId, "" + page, new Dialogback<String>(BaseApplication.getMyApplication()) {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    BaseApplication.getLogger().e(response.body());
                                    JSONObject object = new JSONObject(response.body());
                                    // Any code other than 200 ends the walk and saves what earlier
                                    // pages gathered.
                                    if (object.getInt("code") != 200) {
                                        saveWatchAlarmsRecord();
                                        return;
                                    }
                                    // A reply without data, or without data.data, ends the walk
                                    // the same way.
                                    if (!object.has("data")) {
                                        saveWatchAlarmsRecord();
                                        return;
                                    }
                                    JSONObject dataObject = object.getJSONObject("data");
                                    if (!dataObject.has("data")) {
                                        saveWatchAlarmsRecord();
                                        return;
                                    }
                                    JSONArray records = dataObject.getJSONArray("data");
                                    int length = records.length();
                                    // A full page of 100 asks for the next page with the same
                                    // callback from mHandler before this page is added. With 250
                                    // records, pages 1 and 2 are full, page 3 brings 50, and all
                                    // 250 are saved together.
                                    if (length >= 100) {
                                        // a full page, fetch the next one
                                        final Dialogback<String> callback = this;
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                page++;
                                                HmHttpManage.getInstance().getWatchAlarm("" + hmDeviceBase.getId(), lastId, "" + page, callback);
                                            }
                                        });
                                    }
                                    for (int i = 0; i < length; i++) {
                                        WatchesAlarm record = UsefullUtill.getModelFromJSONStr(records.getString(i), WatchesAlarm.class);
                                        // Records are tagged with the watch and user ids, which
                                        // the lastId query of the next sync filters on.
                                        record.setDeviceid("" + hmDeviceBase.getId());
                                        record.setUserid("" + BaseApplication.getMyApplication().getUserInfo().getId());
                                        watchesAlarms.add(record);
                                    }
                                    if (length < 100) {
                                        saveWatchAlarmsRecord();
                                    }
                                } catch (Exception e) {
                                    BaseApplication.getLogger().e(e);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The same page walk as for alarms, for blood pressure records; each record also gets date
     * parts from its createtime.
     */
    final void getWatchBloodPressureRecords(HmDeviceBase base) {
        SingleThreadUtils.getIntance().execFrist(new HmDeviceBaseRunable(base) {
            private int page;
            private List<WatchesBloodpressure> watchesBloodpressures = new ArrayList<>();

            private void saveWatchBloodPressuresRecord() {
                if (SmartHomeUtils.isEmptyList(watchesBloodpressures)) {
                    BaseApplication.getLogger().d("watch blood pressures list is empty");
                    return;
                }
                SingleThreadUtils.getIntance().execute(new Runnable() {
                    @Override
                    public void run() {
                        DataSupport.saveAll(watchesBloodpressures);
                    }
                });
            }

            @Override
            public void run() {
                // As with alarms, lastId is the highest stored recordId for this watch and user.
                final String lastId = DataSupport.where("deviceid=? and userid=?", "" + hmDeviceBase.getId(),
                        "" + BaseApplication.getMyApplication().getUserInfo().getId())
                        .max(WatchesBloodpressure.class, "recordId", String.class);
                BaseApplication.getLogger().e("lastId:" + lastId);
                page = 1;
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HmHttpManage.getInstance().getWatchReportBlood("" + hmDeviceBase.getId(), lastId, "" + page, new Dialogback<String>(BaseApplication.getMyApplication()) {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    BaseApplication.getLogger().e(response.body());
                                    JSONObject object = new JSONObject(response.body());
                                    if (object.getInt("code") != 200) {
                                        saveWatchBloodPressuresRecord();
                                        return;
                                    }
                                    if (!object.has("data")) {
                                        saveWatchBloodPressuresRecord();
                                        return;
                                    }
                                    JSONObject dataObject = object.getJSONObject("data");
                                    if (!dataObject.has("data")) {
                                        saveWatchBloodPressuresRecord();
                                        return;
                                    }
                                    JSONArray records = dataObject.getJSONArray("data");
                                    int length = records.length();
                                    // Full pages of 100 ask for the next page; the first short
                                    // page saves the whole batch.
                                    if (length >= 100) {
                                        // a full page, fetch the next one
                                        final Dialogback<String> callback = this;
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                page++;
                                                HmHttpManage.getInstance().getWatchReportBlood("" + hmDeviceBase.getId(), lastId, "" + page, callback);
                                            }
                                        });
                                    }
                                    for (int i = 0; i < length; i++) {
                                        WatchesBloodpressure record = UsefullUtill.getModelFromJSONStr(records.getString(i), WatchesBloodpressure.class);
                                        record.setDeviceid("" + hmDeviceBase.getId());
                                        // createtime is in seconds; three appended zeros make
                                        // milliseconds, so "90" becomes 90000 ms.
                                        Date date = new Date(UsefullUtill.stringToLong(record.getCreatetime() + "000"));
                                        record.setYear(Time.dateToString(date, "yyyy"));
                                        record.setMonth(Time.dateToString(date, "MM"));
                                        record.setDay(Time.dateToString(date, "dd"));
                                        record.setHH(Time.dateToString(date, "HH"));
                                        record.setMm(Time.dateToString(date, "mm"));
                                        record.setSs(Time.dateToString(date, "ss"));
                                        record.setUserid("" + BaseApplication.getMyApplication().getUserInfo().getId());
                                        watchesBloodpressures.add(record);
                                    }
                                    if (length < 100) {
                                        saveWatchBloodPressuresRecord();
                                    }
                                } catch (Exception e) {
                                    BaseApplication.getLogger().e(e);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The same page walk for heart rate records, with date parts from createtime as for blood
     * pressure.
     */
    final void getWatchHeartRateRecords(HmDeviceBase base) {
        SingleThreadUtils.getIntance().execFrist(new HmDeviceBaseRunable(base) {
            private int page;
            private List<WatchesHeartrate> watchesHeartrates = new ArrayList<>();

            private void saveWatchHeartRateRecord() {
                if (SmartHomeUtils.isEmptyList(watchesHeartrates)) {
                    BaseApplication.getLogger().d("watch heart rate list is empty");
                    return;
                }
                SingleThreadUtils.getIntance().execute(new Runnable() {
                    @Override
                    public void run() {
                        DataSupport.saveAll(watchesHeartrates);
                    }
                });
            }

            @Override
            public void run() {
                // lastId is the highest stored heart rate recordId for this watch and user.
                final String lastId = DataSupport.where("deviceid=? and userid=?", "" + hmDeviceBase.getId(),
                        "" + BaseApplication.getMyApplication().getUserInfo().getId())
                        .max(WatchesHeartrate.class, "recordId", String.class);
                BaseApplication.getLogger().e("lastId:" + lastId);
                page = 1;
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HmHttpManage.getInstance().getWatchReportHeartrate("" + hmDeviceBase.getId(), lastId, "" + page, new Dialogback<String>(BaseApplication.getMyApplication()) {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    BaseApplication.getLogger().e(response.body());
                                    JSONObject object = new JSONObject(response.body());
                                    if (object.getInt("code") != 200) {
                                        saveWatchHeartRateRecord();
                                        return;
                                    }
                                    if (!object.has("data")) {
                                        saveWatchHeartRateRecord();
                                        return;
                                    }
                                    JSONObject dataObject = object.getJSONObject("data");
                                    if (!dataObject.has("data")) {
                                        saveWatchHeartRateRecord();
                                        return;
                                    }
                                    JSONArray records = dataObject.getJSONArray("data");
                                    int length = records.length();
                                    // Full pages of 100 chain the next request; a shorter page
                                    // ends the walk and saves.
                                    if (length >= 100) {
                                        // a full page, fetch the next one
                                        final Dialogback<String> callback = this;
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                page++;
                                                HmHttpManage.getInstance().getWatchReportHeartrate("" + hmDeviceBase.getId(), lastId, "" + page, callback);
                                            }
                                        });
                                    }
                                    for (int i = 0; i < length; i++) {
                                        WatchesHeartrate record = UsefullUtill.getModelFromJSONStr(records.getString(i), WatchesHeartrate.class);
                                        record.setDeviceid("" + hmDeviceBase.getId());
                                        // The seconds in createtime become milliseconds by
                                        // appending three zeros before the date parts are cut.
                                        Date date = new Date(UsefullUtill.stringToLong(record.getCreatetime() + "000"));
                                        record.setYear(Time.dateToString(date, "yyyy"));
                                        record.setMonth(Time.dateToString(date, "MM"));
                                        record.setDay(Time.dateToString(date, "dd"));
                                        record.setHH(Time.dateToString(date, "HH"));
                                        record.setMm(Time.dateToString(date, "mm"));
                                        record.setSs(Time.dateToString(date, "ss"));
                                        record.setUserid("" + BaseApplication.getMyApplication().getUserInfo().getId());
                                        watchesHeartrates.add(record);
                                    }
                                    if (length < 100) {
                                        saveWatchHeartRateRecord();
                                    }
                                } catch (Exception e) {
                                    BaseApplication.getLogger().e(e);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The same page walk for location records, which are tagged with the watch and user but get no
     * date parts.
     */
    final void getWatchLocationsRecords(HmDeviceBase base) {
        SingleThreadUtils.getIntance().execFrist(new HmDeviceBaseRunable(base) {
            private int page;
            private List<WatchesLocation> watchesLocations = new ArrayList<>();

            private void saveWatchLocationsRecord() {
                if (SmartHomeUtils.isEmptyList(watchesLocations)) {
                    BaseApplication.getLogger().d("watch blood pressures list is empty");
                    return;
                }
                SingleThreadUtils.getIntance().execute(new Runnable() {
                    @Override
                    public void run() {
                        DataSupport.saveAll(watchesLocations);
                    }
                });
            }

            @Override
            public void run() {
                // lastId is the highest stored location recordId for this watch and user.
                final String lastId = DataSupport.where("deviceid=? and userid=?", "" + hmDeviceBase.getId(),
                        "" + BaseApplication.getMyApplication().getUserInfo().getId())
                        .max(WatchesLocation.class, "recordId", String.class);
                BaseApplication.getLogger().e("lastId:" + lastId);
                page = 1;
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HmHttpManage.getInstance().getWatchLocation("" + hmDeviceBase.getId(), lastId, "" + page, new Dialogback<String>(BaseApplication.getMyApplication()) {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    BaseApplication.getLogger().e(response.body());
                                    JSONObject object = new JSONObject(response.body());
                                    if (object.getInt("code") != 200) {
                                        saveWatchLocationsRecord();
                                        return;
                                    }
                                    if (!object.has("data")) {
                                        saveWatchLocationsRecord();
                                        return;
                                    }
                                    JSONObject dataObject = object.getJSONObject("data");
                                    if (!dataObject.has("data")) {
                                        saveWatchLocationsRecord();
                                        return;
                                    }
                                    JSONArray records = dataObject.getJSONArray("data");
                                    int length = records.length();
                                    // Full pages of 100 chain the next request; a shorter page
                                    // ends the walk and saves.
                                    if (length >= 100) {
                                        // a full page, fetch the next one
                                        final Dialogback<String> callback = this;
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                page++;
                                                HmHttpManage.getInstance().getWatchLocation("" + hmDeviceBase.getId(), lastId, "" + page, callback);
                                            }
                                        });
                                    }
                                    for (int i = 0; i < length; i++) {
                                        WatchesLocation record = UsefullUtill.getModelFromJSONStr(records.getString(i), WatchesLocation.class);
                                        record.setDeviceid("" + hmDeviceBase.getId());
                                        record.setUserid("" + BaseApplication.getMyApplication().getUserInfo().getId());
                                        watchesLocations.add(record);
                                    }
                                    if (length < 100) {
                                        saveWatchLocationsRecord();
                                    }
                                } catch (Exception e) {
                                    BaseApplication.getLogger().e(e);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The same page walk for step records, with date parts from createtime.
     */
    final void getWatchStepRecords(HmDeviceBase base) {
        SingleThreadUtils.getIntance().execFrist(new HmDeviceBaseRunable(base) {
            private int page;
            private List<WatchesStep> watchesSteps = new ArrayList<>();

            private void saveWatchStepRecord() {
                if (SmartHomeUtils.isEmptyList(watchesSteps)) {
                    BaseApplication.getLogger().d("watch steps list is empty");
                    return;
                }
                SingleThreadUtils.getIntance().execute(new Runnable() {
                    @Override
                    public void run() {
                        DataSupport.saveAll(watchesSteps);
                    }
                });
            }

            @Override
            public void run() {
                // lastId is the highest stored step recordId for this watch and user.
                final String lastId = DataSupport.where("deviceid=? and userid=?", "" + hmDeviceBase.getId(),
                        "" + BaseApplication.getMyApplication().getUserInfo().getId())
                        .max(WatchesStep.class, "recordId", String.class);
                BaseApplication.getLogger().e("lastId:" + lastId);
                page = 1;
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HmHttpManage.getInstance().getWatchReportStep("" + hmDeviceBase.getId(), lastId, "" + page, new Dialogback<String>(BaseApplication.getMyApplication()) {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    BaseApplication.getLogger().e(response.body());
                                    JSONObject object = new JSONObject(response.body());
                                    if (object.getInt("code") != 200) {
                                        saveWatchStepRecord();
                                        return;
                                    }
                                    if (!object.has("data")) {
                                        saveWatchStepRecord();
                                        return;
                                    }
                                    JSONObject dataObject = object.getJSONObject("data");
                                    if (!dataObject.has("data")) {
                                        saveWatchStepRecord();
                                        return;
                                    }
                                    JSONArray records = dataObject.getJSONArray("data");
                                    int length = records.length();
                                    // Full pages of 100 chain the next request; a shorter page
                                    // ends the walk and saves.
                                    if (length >= 100) {
                                        // a full page, fetch the next one
                                        final Dialogback<String> callback = this;
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                page++;
                                                HmHttpManage.getInstance().getWatchReportStep("" + hmDeviceBase.getId(), lastId, "" + page, callback);
                                            }
                                        });
                                    }
                                    for (int i = 0; i < length; i++) {
                                        WatchesStep record = UsefullUtill.getModelFromJSONStr(records.getString(i), WatchesStep.class);
                                        record.setDeviceid("" + hmDeviceBase.getId());
                                        // createtime seconds become milliseconds by appending
                                        // three zeros.
                                        Date date = new Date(UsefullUtill.stringToLong(record.getCreatetime() + "000"));
                                        record.setYear(Time.dateToString(date, "yyyy"));
                                        record.setMonth(Time.dateToString(date, "MM"));
                                        record.setDay(Time.dateToString(date, "dd"));
                                        record.setHH(Time.dateToString(date, "HH"));
                                        record.setMm(Time.dateToString(date, "mm"));
                                        record.setSs(Time.dateToString(date, "ss"));
                                        record.setUserid("" + BaseApplication.getMyApplication().getUserInfo().getId());
                                        watchesSteps.add(record);
                                    }
                                    if (length < 100) {
                                        saveWatchStepRecord();
                                    }
                                } catch (Exception e) {
                                    BaseApplication.getLogger().e(e);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Runnables waiting for tastEvent's worker, in the order they were added, guarded by their own
     * lock.
     */
    private static LinkedList<Runnable> list = new LinkedList<>();


    /**
     * The worker body runs queued runnables one by one until the queue is empty, then clears
     * thread so the next tastEvent starts a new worker. It holds the list lock while each runnable
     * runs, so a tastEvent from another thread waits until the queue is drained.
     */
    static Runnable run = new Runnable() {
        @Override
        public void run() {
            synchronized (list) {
                while (!list.isEmpty()) {
                    list.poll().run();

                }
                // thread is cleared while the list lock is still held, after the last runnable
                // ran.
                thread = null;
            }


        }
    };

    /**
     * A single-thread executor held statically and shared by every service instance.
     */
    static ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Runs analysisData for pipe data one message at a time in arrival order; being static, its
     * single thread outlives a service instance.
     */
    static ExecutorService analysisDataExecutor = Executors.newSingleThreadExecutor();
    /**
     * The current worker, or null when none runs; tastEvent checks and sets it under the class
     * lock.
     */
    private static Thread thread;

    /**
     * Queues a runnable and starts a worker thread when none is running; runnables run in the
     * order they were queued.
     */
    public static void tastEvent(Runnable runnable) {

        synchronized (list) {
            // The list lock is held only for the add, and the class lock guards thread.
            list.add(runnable);
        }
        synchronized (CalrezoServer.class) {
            if (thread == null) {
                thread = new Thread(run);
                thread.start();
            }
        }
    }

    /**
     * Carries the watch a record sync is for into the runnable that SingleThreadUtils runs.
     */
    private abstract static class HmDeviceBaseRunable implements Runnable {
        protected HmDeviceBase hmDeviceBase;

        public HmDeviceBaseRunable(HmDeviceBase hmDeviceBase) {
            this.hmDeviceBase = hmDeviceBase;
        }
    }

    /**
     * Raised once a record request broadcast has gone through calrezoServerReceiver.
     */
    boolean getNbDeviceRecord;
}
