/*
 * Checks GwBaseActivity's link to its gateway through a DeviceScreen subclass that records every
 * string handed to deviceData. gateway registers an XlinkDevice in DeviceManage, and open builds
 * the screen with the extras that pick that gateway by mac and, when a zigbee mac is given, a
 * sub-device. Commands are read back with XlinkAgent.getLastSentData and replies are injected with
 * deliverPipeData, so a test sends, inspects the bytes, delivers, then waits with awaitReply.
 */
package com.calrezo.baselibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calrezo.Await;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.datacom.aes.AES128Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

/**
 * A device screen's commands over the gateway pipe: the standard extras fill the device fields,
 * sendData encrypts with the gateway's AES key (or asks a keyless gateway for its key), and each
 * reply of the screen's gateway, broadcast decrypted by MyApplication, reaches deviceData.
 */
@RunWith(RobolectricTestRunner.class)
public class GwBaseActivityTest {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * The keyed gateways' AES key: it decrypts what sendData sent and encrypts the replies
     * delivered.
     */
    private static final String KEY = "0123456789abcdef";

    /** A device screen that keeps the replies it is handed. */
    public static class DeviceScreen extends GwBaseActivity {

        /**
         * Filled in delivery order on the screen; awaitReply polls it.
         */
        final List<String> replies = new ArrayList<>();

        @Override
        public void deviceData(String data) {
            replies.add(data);
        }
    }

    @Before
    public void setUp() {
        // Both managers are shared singletons, so devices of an earlier test are removed before
        // this test registers its own macs.
        DeviceManage.getInstance().clearAllDevice();
        SubDeviceManage.deviceMap.clear();
    }

    @Test
    public void aCommandGoesOutEncryptedAndTheReplyReachesDeviceData() throws Exception {
        XlinkDevice gateway = gateway("GW-A1", KEY);
        DeviceScreen screen = open(gateway.getDeviceMac(), null);
        // The device-mac extra resolves to the very XlinkDevice registered in DeviceManage.
        assertSame(gateway, screen.device);
        assertTrue(screen.isDevice);
        assertFalse(screen.isSub);
        assertNull(screen.subDevice);

        List<String> oids = new ArrayList<>();
        oids.add("2.1.1.255.0.1");
        String command = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, oids);
        assertTrue(screen.sendData(command));

        String sent = new String(XlinkAgent.getInstance().getLastSentData("GW-A1"), UTF_8);
        // The sent text does not start with "{" as the JSON command does, and decrypting it with
        // the same key gives the command back exactly.
        assertFalse(sent.startsWith("{"));
        assertEquals(command, AES128Utils.HmDecrypt(sent, KEY));

        final String reply = "{\"CID\":30005,\"RC\":1,\"PL\":{\"2.1.1.255.0.1\":{\"AT\":2}}}";
        // The reply arrives encrypted, yet deviceData receives the plain JSON.
        deliver("GW-A1", AES128Utils.HmEncrypt(reply, KEY));
        awaitReply(screen, reply);
    }

    @Test
    public void aGatewayWithoutAKeyIsAskedForItAndItsPlainReplyArrives() throws Exception {
        gateway("GW-B2", null);
        DeviceScreen screen = open("GW-B2", null);

        List<String> oids = new ArrayList<>();
        oids.add("2.1.1.0");
        // Without a key, sendData returns false and the command is not what goes out.
        assertFalse(screen.sendData(CalrezoCom.getOID(SmartPlug.mgetSN(), 1, oids), false));

        // The key request goes out in plain text, in place of the command.
        JSONObject sent = new JSONObject(new String(XlinkAgent.getInstance().getLastSentData("GW-B2"), UTF_8));
        JSONArray asked = sent.getJSONObject("PL").getJSONArray("OID");
        assertEquals(1, asked.length());
        assertEquals("2.1.1.1.1", asked.getString(0));

        String keyReply = "{\"CID\":30005,\"RC\":1,\"PL\":{\"2.1.1.1.1\":{\"AESkey\":{\"Key\":\"abc\"}}}}";
        // The key reply is delivered unencrypted and still reaches deviceData unchanged.
        deliver("GW-B2", keyReply);
        awaitReply(screen, keyReply);
    }

    @Test
    public void aReplyOfAnotherGatewayDoesNotReachTheScreen() throws Exception {
        gateway("GW-C3", KEY);
        gateway("GW-D4", KEY);
        DeviceScreen screen = open("GW-C3", null);
        DeviceScreen other = open("GW-D4", null);

        String reply = "{\"CID\":30005,\"RC\":1,\"PL\":{\"2.1.1.0\":{}}}";
        // Once GW-D4's screen has the reply, the GW-C3 screen must still have none, since delivery
        // goes by the gateway's mac.
        deliver("GW-D4", AES128Utils.HmEncrypt(reply, KEY));
        awaitReply(other, reply);
        assertTrue(screen.replies.isEmpty());
    }

    @Test
    public void aSubDeviceScreenGetsItsSubDeviceAndTheRepliesOfItsGateway() throws Exception {
        XlinkDevice gateway = gateway("GW-E5", KEY);
        SubDevice plug = new SubDevice();
        plug.setDeviceMac("GW-E5");
        plug.setZigbeeMac("Z-01");
        plug.setDeviceType(68);
        SubDeviceManage.getInstance().addDevice(plug);

        // The zigbee mac makes the screen take the SubDevice that SubDeviceManage holds for GW-E5
        // and Z-01.
        DeviceScreen screen = open("GW-E5", "Z-01");
        assertTrue(screen.isSub);
        assertSame(gateway, screen.device);
        assertSame(plug, screen.subDevice);

        String reply = "{\"CID\":30005,\"RC\":1,\"PL\":{\"2.1.1.0.5.3.1.32\":{}}}";
        // The reply is delivered on the gateway's mac, and the sub-device screen gets it like a
        // gateway screen.
        deliver("GW-E5", AES128Utils.HmEncrypt(reply, KEY));
        awaitReply(screen, reply);
    }

    private static XlinkDevice gateway(String mac, String key) {
        XlinkDevice device = new XlinkDevice();
        device.setDeviceMac(mac);
        device.setxDevice(new XDevice(mac));
        device.setAesKey(key);
        device.setDeviceType(770);
        DeviceManage.getInstance().addDevice(device);
        return device;
    }

    /** Opens a device screen with the standard extras; a zigbeeMac makes it a sub-device screen. */
    private static DeviceScreen open(String deviceMac, String zigbeeMac) {
        Intent intent = new Intent();
        intent.putExtra("isdevice", true);
        intent.putExtra("device-mac", deviceMac);
        // is-sub follows from whether a zigbee mac is given, so the two extras never disagree.
        intent.putExtra("is-sub", zigbeeMac != null);
        if (zigbeeMac != null) {
            intent.putExtra("zigbee-mac", zigbeeMac);
        }
        // setup takes the activity through create, start and resume, so the extras are read before
        // the test touches the screen.
        return Robolectric.buildActivity(DeviceScreen.class, intent).setup().get();
    }

    private static void deliver(String mac, String text) {
        XlinkAgent.getInstance().deliverPipeData(new XDevice(mac), text.getBytes(UTF_8));
    }

    private static void awaitReply(final DeviceScreen screen, final String reply) throws Exception {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.replies.contains(reply);
            }
        });
        // Every reply the screen got is its gateway's.
        assertEquals(Collections.nCopies(screen.replies.size(), reply), screen.replies);
    }
}
