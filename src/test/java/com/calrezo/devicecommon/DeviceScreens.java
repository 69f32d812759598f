package com.calrezo.devicecommon;

import static com.calrezo.Screens.requests;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calrezo.Await;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.UserInfo;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.datacom.aes.AES128Utils;
import com.calrezo.smarthome.MyApplication;

import org.apache.http.Header;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import standin.cloud.CloudServer;

/**
 * What the device settings tests share: a gateway (or Wi-Fi device) with its AES key and its
 * sub-devices in the managers, the standard extras the device screens send, the commands the
 * gateway got and its replies through the xlink stand-in, the signed-in cloud user, and taps on
 * list rows.
 */
final class DeviceScreens {

    static final String AES_KEY = "0123456789abcdef";
    static final String PRODUCT_ID = "160fa2b1c2d3e4f5a6b7c8d9e0f1a2b3";
    static final int USER_ID = 1001;
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final AtomicInteger MACS = new AtomicInteger();

    private DeviceScreens() {
    }

    /** Empties the managers and sets the signed-in user. */
    static void reset() {
        DeviceManage.getInstance().clearAllDevice();
        SubDeviceManage.deviceMap.clear();
        UserInfo user = new UserInfo();
        user.setId(USER_ID);
        user.setNickname("Demo");
        MyApplication.getMyApplication().setUserInfo(user);
    }

    /** A new MAC per call, as the managers keep devices across tests. */
    static String newMac() {
        return String.format("DC%010X", MACS.incrementAndGet() + (System.nanoTime() & 0xFFFFFF) * 1000);
    }

    /** An online device of this type and cloud id, with its AES key, in DeviceManage. */
    static XlinkDevice device(String mac, int type, int deviceId) {
        XlinkDevice device = new XlinkDevice();
        device.setDeviceMac(mac);
        device.setxDevice(new XDevice(mac));
        device.setProductId(PRODUCT_ID);
        device.setDeviceId(deviceId);
        device.setDeviceType(type);
        device.setDeviceName("Device " + deviceId);
        device.setDeviceState(1);
        device.setIconNumber(1);
        device.setAesKey(AES_KEY);
        DeviceManage.getInstance().addDevice(device);
        return device;
    }

    /** An online sub-device of the gateway in SubDeviceManage. */
    static SubDevice subDevice(String gatewayMac, String zigbeeMac, int type, int index, String name) {
        SubDevice device = new SubDevice();
        device.setDeviceMac(gatewayMac);
        device.setZigbeeMac(zigbeeMac);
        device.setDeviceType(type);
        device.setIndex(index);
        device.setDeviceName(name);
        device.setIconNumber(1);
        device.setOnlineStatus(true);
        SubDeviceManage.getInstance().addDevice(device);
        return device;
    }

    /** The standard extras of a device screen: a sub-device when zigbeeMac is set. */
    static Intent extras(String deviceMac, String zigbeeMac) {
        Intent intent = new Intent();
        intent.putExtra("isdevice", true);
        intent.putExtra("device-mac", deviceMac);
        intent.putExtra("is-sub", zigbeeMac != null);
        if (zigbeeMac != null) {
            intent.putExtra("zigbee-mac", zigbeeMac);
        }
        return intent;
    }

    /** The last command the device got through the pipe, decrypted. */
    static JSONObject lastCommand(String mac) throws Exception {
        byte[] sent = XlinkAgent.getInstance().getLastSentData(mac);
        assertNotNull("nothing was sent to " + mac, sent);
        return new JSONObject(AES128Utils.HmDecrypt(new String(sent, UTF_8), AES_KEY));
    }

    /** Waits for a new command (one whose bytes differ from before) and returns it decrypted. */
    static JSONObject awaitCommand(String mac, final byte[] before) throws Exception {
        Await.until(() -> {
            byte[] sent = XlinkAgent.getInstance().getLastSentData(mac);
            return sent != null && (before == null || !java.util.Arrays.equals(sent, before));
        });
        return lastCommand(mac);
    }

    static byte[] sentBytes(String mac) {
        return XlinkAgent.getInstance().getLastSentData(mac);
    }

    /** The device answers {"CID":30012,"SN":..,"RC":rc,"PL":{key:value}}, encrypted with its key. */
    static void reply(String mac, int sn, int rc, String key, Object value) throws Exception {
        JSONObject message = new JSONObject().put("CID", 30012).put("SN", sn).put("RC", rc)
                .put("PL", new JSONObject().put(key, value));
        String data = AES128Utils.HmEncrypt(message.toString(), AES_KEY);
        XlinkAgent.getInstance().deliverPipeData(new XDevice(mac), data.getBytes(UTF_8));
    }

    /** Starts the cloud stand-in with an empty store and signs the demo account in. */
    static CloudServer signIn() throws Exception {
        CloudServer cloud = CloudServer.start();
        cloud.reset();
        final AtomicReference<Map<String, String>> tokens = new AtomicReference<>();
        HttpManage.getInstance().doLogin(MyApplication.getMyApplication(), "demo@example.com", "demo1234",
                new HttpManage.ResultCallback<Map<String, String>>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        fail("sign-in failed: " + (error == null ? "" : error.getCode()));
                    }

                    @Override
                    public void onSuccess(int code, Map<String, String> response) {
                        tokens.set(response);
                    }
                });
        Await.until(() -> tokens.get() != null);
        MyApplication app = MyApplication.getMyApplication();
        app.setAccessToken(tokens.get().get("access_token"));
        app.setRefresh_token(tokens.get().get("refresh_token"));
        app.setAppid(Integer.parseInt(tokens.get().get("user_id")));
        app.setAuthKey(tokens.get().get("authorize"));
        return cloud;
    }

    /** Waits until the cloud got a request with this method and path, and returns the last. */
    static CloudServer.Request awaitRequest(CloudServer cloud, String method, String path) throws Exception {
        Await.until(() -> !requests(cloud, method, path).isEmpty());
        List<CloudServer.Request> found = requests(cloud, method, path);
        return found.get(found.size() - 1);
    }

    /**
     * The next screen started for a result (the started screens are queued app-wide, so the ones
     * of other classes are passed over).
     */
    static org.robolectric.shadows.ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> target) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && target.getName().equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        fail("no " + target.getSimpleName() + " was started");
        return null;
    }

    /** Forgets the screens started so far. */
    static void clearStarted(Activity from) {
        while (shadowOf(from).getNextStartedActivityForResult() != null) {
            // drained
        }
        while (shadowOf(from).getNextStartedActivity() != null) {
            // drained
        }
    }
}
