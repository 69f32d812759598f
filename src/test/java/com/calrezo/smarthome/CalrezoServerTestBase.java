package com.calrezo.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.datacom.aes.AES128Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import standin.cloud.CloudServer;

/**
 * Starts CalrezoServer as the app does (create, then a start command) beside the cloud stand-in,
 * with one gateway (type 770) that has its AES key, and plays the gateway through the xlink
 * stand-in.
 */
abstract class CalrezoServerTestBase {

    static final String AES_KEY = "0123456789abcdef";
    static final String PRODUCT_ID = "160fa2b1c2d3e4f5a6b7c8d9e0f1a2b3";
    private static final AtomicInteger macs = new AtomicInteger();

    CloudServer cloud;
    MyApplication app;
    XlinkDevice gateway;
    String mac;
    ServiceController<CalrezoServer> controller;
    CalrezoServer server;

    @Before
    public void startService() {
        cloud = CloudServer.start();
        cloud.reset();
        app = MyApplication.getMyApplication();
        DeviceManage.getInstance().clearAllDevice();
        SubDeviceManage.deviceMap.clear();
        SubDeviceManage.listSycn.clear();
        // Each test has its own gateway, as the managers keep their devices across tests.
        mac = String.format("AC%010X", macs.incrementAndGet() + (System.nanoTime() & 0xFFFFFF) * 1000);
        gateway = new XlinkDevice();
        gateway.setDeviceMac(mac);
        gateway.setxDevice(new XDevice(mac));
        gateway.setProductId(PRODUCT_ID);
        gateway.setDeviceType(770);
        gateway.setDeviceName("Gateway");
        gateway.setAesKey(AES_KEY);
        DeviceManage.getInstance().addDevice(gateway);
        controller = Robolectric.buildService(CalrezoServer.class).create().startCommand(0, 1);
        server = controller.get();
    }

    @After
    public void stopService() {
        // The sign-in's requests, and those that their answers send, end while the cloud still
        // knows the user: answered after its reset, the user info fails and is asked again.
        AddDeviceSteps.settleRequests();
        // A test that destroyed the service itself clears controller.
        if (controller != null) {
            controller.destroy();
        }
        // The service's requests answer now, not in the next test's set-up.
        AddDeviceSteps.settleRequests();
    }

    /** The gateway sends message (encrypted with its key, as it does) through the pipe. */
    void gatewaySends(JSONObject message) throws Exception {
        String data = AES128Utils.HmEncrypt(message.toString(), AES_KEY);
        XlinkAgent.getInstance().deliverPipeData(new XDevice(mac), data.getBytes(Charset.forName("UTF-8")));
    }

    /** A gateway message {"CID":cid,"RC":1,"PL":{key:entry}}. */
    static JSONObject message(int cid, String key, JSONObject entry) throws Exception {
        return new JSONObject().put("CID", cid).put("RC", 1).put("PL", new JSONObject().put(key, entry));
    }

    /** The last command sent to the gateway through the pipe, decrypted with key. */
    JSONObject lastCommand(String key) throws Exception {
        byte[] sent = XlinkAgent.getInstance().getLastSentData(mac);
        return sent == null ? null : new JSONObject(AES128Utils.HmDecrypt(new String(sent, "UTF-8"), key));
    }

    /** A sub-device of the gateway, known to SubDeviceManage. */
    SubDevice subDevice(String zigbeeMac, int index, int type) {
        SubDevice device = new SubDevice();
        device.setDeviceMac(mac);
        device.setZigbeeMac(zigbeeMac);
        device.setIndex(index);
        device.setDeviceType(type);
        device.setDeviceName("Sub " + index);
        SubDeviceManage.getInstance().addDevice(device);
        return device;
    }

    /** The broadcasts the app sent with this action. */
    List<Intent> broadcasts(String action) {
        while (true) {
            // The parser sends broadcasts from its own thread: read again if one came meanwhile.
            try {
                List<Intent> found = new ArrayList<>();
                for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                    if (action.equals(intent.getAction())) {
                        found.add(intent);
                    }
                }
                return found;
            } catch (ConcurrentModificationException e) {
                Thread.yield();
            }
        }
    }

    /** Waits until the app has sent a broadcast with this action. */
    Intent awaitBroadcast(String action) throws Exception {
        Await.until(() -> !broadcasts(action).isEmpty());
        return broadcasts(action).get(0);
    }

    /** Lets the work that analysisData queued on other threads finish. */
    static void settle() throws Exception {
        CalrezoServer.analysisDataExecutor.submit(() -> { }).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
