package com.calrezo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.UserInfo;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.datacom.aes.AES128Utils;
import com.calrezo.smarthome.CalrezoServer;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import standin.cloud.CloudServer;
import standin.cloud.XlinkCloudRoutes;

/**
 * Plays one device with an AES key (a gateway, or a Wi-Fi device such as the metering plug) for
 * a device-screen test: keeps every command the app sends it (decrypted), sends its replies
 * through the xlink pipe, and can run CalrezoServer, which stores the replies and announces them
 * ("data-subdevice", "data_xlinkdevice") as in the app, and can report to the cloud, whose
 * messages the service stores. The signed-in user is USER_ID.
 */
public final class GatewayPlayer implements XlinkAgent.DevicePlayer {

    public static final String KEY = "0123456789abcdef";
    public static final int USER_ID = 1001;
    /** The device's id in the cloud, once the user has signed in. */
    public static final int CLOUD_ID = 41;
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final AtomicInteger macs = new AtomicInteger();

    public final String mac;
    public final XlinkDevice device;
    private final List<JSONObject> commands = new CopyOnWriteArrayList<>();
    private final List<String> reported = new CopyOnWriteArrayList<>();
    private ServiceController<CalrezoServer> service;

    private GatewayPlayer(int type) {
        AddDeviceSteps.forgetEarlierTests();
        UserInfo user = new UserInfo();
        user.setId(USER_ID);
        user.setNickname("tester");
        MyApplication.getMyApplication().setUserInfo(user);
        DeviceManage.getInstance().clearAllDevice();
        SubDeviceManage.deviceMap.clear();
        // Each test has its own device, as the managers keep their devices across tests.
        mac = String.format("AC%010X", macs.incrementAndGet() + (System.nanoTime() & 0xFFFFFF) * 1000);
        device = new XlinkDevice();
        device.setDeviceMac(mac);
        device.setxDevice(new XDevice(mac));
        device.setDeviceType(type);
        device.setDeviceName("Device " + type);
        device.setDeviceState(1);
        device.setAesKey(KEY);
        DeviceManage.getInstance().addDevice(device);
        XlinkAgent.getInstance().setDevicePlayer(this);
    }

    /** A device of this type, online, with its key; the app's commands to it are kept. */
    public static GatewayPlayer device(int type) {
        return new GatewayPlayer(type);
    }

    /** A gateway (type 770) with CalrezoServer running, as in the app. */
    public static GatewayPlayer gatewayWithService() {
        return device(770).startService();
    }

    public GatewayPlayer startService() {
        CloudServer.start().reset();
        service = Robolectric.buildService(CalrezoServer.class).create().startCommand(0, 1);
        return this;
    }

    /**
     * The user signs in from SplashActivity, and CalrezoServer runs and polls the cloud for the
     * messages of the device, which has its cloud id (CLOUD_ID).
     */
    public GatewayPlayer signedInWithService() throws Exception {
        CloudServer.start().reset();
        HomeSession.signIn();
        device.setDeviceId(CLOUD_ID);
        service = Robolectric.buildService(CalrezoServer.class).create().startCommand(0, 1);
        return this;
    }

    /**
     * The device reports to the cloud at time (milliseconds): the cloud keeps the report as a
     * message under the alert name, for the service to fetch; returns the message's id.
     */
    public String reports(String alertName, JSONObject alertValue, long time) {
        String id = XlinkCloudRoutes.report(CloudServer.start(), CLOUD_ID, alertName, alertValue, time).optString("id");
        reported.add(id);
        return id;
    }

    /** Waits until the service has stored each message that the device reported. */
    public void awaitStored() throws Exception {
        Await.until(() -> {
            for (String id : reported) {
                if (DataSupport.where("messageID = ?", id).count(DataDevice.class) == 0) {
                    return false;
                }
            }
            return true;
        });
    }

    public void stop() {
        XlinkAgent.getInstance().setDevicePlayer(null);
        if (service != null) {
            service.destroy();
            service = null;
        }
        AddDeviceSteps.settleRequests();
    }

    /** An online sub-device of the gateway, known to SubDeviceManage. */
    public SubDevice subDevice(String zigbeeMac, int index, int type) {
        SubDevice sub = new SubDevice();
        sub.setDeviceMac(mac);
        sub.setZigbeeMac(zigbeeMac);
        sub.setIndex(index);
        sub.setDeviceType(type);
        sub.setDeviceName("Sub " + index);
        sub.setOnlineStatus(true);
        SubDeviceManage.getInstance().addDevice(sub);
        return sub;
    }

    /** The intent a device screen is opened with: the standard extras of the device. */
    public Intent screenIntent(SubDevice sub) {
        Intent intent = new Intent();
        intent.putExtra("isdevice", true);
        intent.putExtra("device-mac", mac);
        intent.putExtra("is-sub", sub != null);
        if (sub != null) {
            intent.putExtra("zigbee-mac", sub.getZigbeeMac());
        }
        return intent;
    }

    @Override
    public void onPipeDataSent(XDevice xDevice, byte[] data) {
        if (!mac.equals(xDevice.getMacAddress())) {
            return;
        }
        try {
            String text = new String(data, UTF_8);
            commands.add(new JSONObject(text.startsWith("{") ? text : AES128Utils.HmDecrypt(text, KEY)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Every command sent so far, oldest first. */
    public List<JSONObject> commands() {
        return new ArrayList<>(commands);
    }

    /** The values of the last write under this OID, null when none was sent. */
    public JSONObject lastWrite(String oid) throws Exception {
        JSONObject found = null;
        for (JSONObject command : commands) {
            JSONObject pl = command.getJSONObject("PL");
            if (command.getInt("CID") == 30011 && pl.has(oid)) {
                found = pl.getJSONObject(oid);
            }
        }
        return found;
    }

    /** The write commands sent so far. */
    public List<JSONObject> writes() throws Exception {
        List<JSONObject> writes = new ArrayList<>();
        for (JSONObject command : commands) {
            if (command.getInt("CID") == 30011) {
                writes.add(command);
            }
        }
        return writes;
    }

    /** Whether a read of this OID was sent. */
    public boolean wasRead(String oid) throws Exception {
        for (JSONObject command : commands) {
            JSONArray oids = command.getJSONObject("PL").optJSONArray("OID");
            for (int i = 0; oids != null && i < oids.length(); i++) {
                if (oid.equals(oids.getString(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The device sends message, encrypted with its key as it does. */
    public void sends(JSONObject message) throws Exception {
        String data = AES128Utils.HmEncrypt(message.toString(), KEY);
        XlinkAgent.getInstance().deliverPipeData(new XDevice(mac), data.getBytes(UTF_8));
    }

    /** How many broadcasts with this action the app has sent. */
    public static int broadcasts(String action) {
        while (true) {
            // The service sends broadcasts from its own thread: count again if one came meanwhile.
            try {
                int count = 0;
                for (Intent intent : shadowOf(MyApplication.getMyApplication()).getBroadcastIntents()) {
                    if (action.equals(intent.getAction())) {
                        count++;
                    }
                }
                return count;
            } catch (ConcurrentModificationException e) {
                Thread.yield();
            }
        }
    }

    /** Waits until the app has sent more than count broadcasts with this action, and they arrived. */
    public static void awaitBroadcasts(final String action, final int count) throws Exception {
        Await.until(() -> broadcasts(action) > count);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's answer {"SN":sn,"CID":cid,"RC":1,"PL":{key:value}}. */
    public static JSONObject reply(int sn, int cid, String key, Object value) throws Exception {
        return new JSONObject().put("SN", sn).put("CID", cid).put("RC", 1)
                .put("PL", new JSONObject().put(key, value));
    }
}
