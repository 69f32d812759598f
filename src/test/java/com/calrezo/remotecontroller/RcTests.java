package com.calrezo.remotecontroller;

import static com.calrezo.Screens.open;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.datacom.aes.AES128Utils;
import com.calrezo.remotecontroller.manage.RcDeviceManage;
import com.calrezo.remotecontroller.manage.SupportedKeyManage;
import com.calrezo.remotecontroller.modle.RcDevice;
import com.calrezo.remotecontroller.modle.SupportedKey;
import com.calrezo.smarthome.MyApplication;

import org.apache.http.Header;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import standin.cloud.CloudServer;

/**
 * What the remote-control tests share: the cloud stand-in signed in with the demo account, an IR
 * controller on the xlink stand-in, its remotes in the cloud, the screens opened the way the app
 * opens them, and the commands the controller received.
 */
final class RcTests {

    static final String KEY = "0123456789abcdef";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private RcTests() {
    }

    /** The cloud stand-in, emptied, with the app signed in to it. */
    static CloudServer signedInCloud() throws Exception {
        AddDeviceSteps.forgetEarlierTests();
        CloudServer cloud = CloudServer.start();
        cloud.reset();
        DeviceManage.getInstance().clearAllDevice();
        RcDeviceManage.getInstance().clearRcDevice();
        SupportedKeyManage.getInstance().clearSupportedKey();
        final AtomicReference<Map<String, String>> tokens = new AtomicReference<>();
        MyApplication app = MyApplication.getMyApplication();
        HttpManage.getInstance().doLogin(app, "demo@example.com", "demo1234", new HttpManage.ResultCallback<Map<String, String>>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
            }

            @Override
            public void onSuccess(int code, Map<String, String> response) {
                tokens.set(response);
            }
        });
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tokens.get() != null;
            }
        });
        app.setAccessToken(tokens.get().get("access_token"));
        app.setRefresh_token(tokens.get().get("refresh_token"));
        app.setAppid(Integer.parseInt(tokens.get().get("user_id")));
        app.setAuthKey(tokens.get().get("authorize"));
        return cloud;
    }

    /** An IR controller (a gateway or the Wi-Fi remote) with its AES key, known to the app. */
    static XlinkDevice controller(String mac, int type) {
        XlinkDevice device = new XlinkDevice();
        device.setDeviceMac(mac);
        device.setDeviceName("IR " + mac);
        device.setxDevice(new XDevice(mac));
        device.setAesKey(KEY);
        device.setDeviceType(type);
        DeviceManage.getInstance().addDevice(device);
        return device;
    }

    /** The intent SmartHomeUtils.onClickDevice sends for a main device. */
    static Intent deviceIntent(String mac) {
        Intent intent = new Intent();
        intent.putExtra("isdevice", true);
        intent.putExtra("device-mac", mac);
        intent.putExtra("is-sub", false);
        return intent;
    }

    /** A remote saved in the cloud's RemoteDevices table, whose keys each send "type-label". */
    static JSONObject savedRemote(CloudServer cloud, String mac, String objectId, String name, int type,
                                  int template, List<SupportedKey> keys) throws Exception {
        RcDevice rcDevice = new RcDevice();
        rcDevice.setObjectId(objectId);
        rcDevice.setDeviceMac(mac);
        rcDevice.setName(name);
        rcDevice.setType(type);
        rcDevice.setTemplate(template);
        rcDevice.setZip(3);
        rcDevice.setCodeNum("1000");
        rcDevice.setRegion("GLOBAL");
        rcDevice.setIrData(Convert.toJson(keys));
        JSONObject record = new JSONObject(Convert.toJson(rcDevice));
        synchronized (cloud) {
            cloud.collection("data_RemoteDevices").put(record);
        }
        return record;
    }

    /** A key with its 7-key label and code. */
    static SupportedKey key(String name, String label, String code) {
        SupportedKey key = new SupportedKey();
        key.setKey(name);
        key.setKeyId(name);
        key.setKeyLabel7(label);
        key.setIrData(code);
        return key;
    }

    /** Adds a record to the IR-code library of the stand-in. */
    static void library(CloudServer cloud, String function, JSONObject params, Object data) throws Exception {
        synchronized (cloud) {
            cloud.collection("rc_library").put(new JSONObject()
                    .put("function", function).put("params", params).put("data", data));
        }
    }

    /** The screen that from started last, created with the intent it was started with. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return open(type, intent);
    }

    /** Taps the row at position of a list. */
    static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    /** The view of the row at position of a list, as it is shown now. */
    static View row(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the click debounce (AntiShake, 500 ms) pass. */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The last command the controller received, decrypted, or null; clearCommands leaves {}. */
    static JSONObject lastCommand(String mac) throws Exception {
        byte[] sent = XlinkAgent.getInstance().getLastSentData(mac);
        if (sent == null) {
            return null;
        }
        String text = new String(sent, UTF_8);
        return new JSONObject(text.startsWith("{") ? text : AES128Utils.HmDecrypt(text, KEY));
    }

    /** Waits until the controller's last command is a remote's code with this code, and returns it. */
    static JSONObject awaitCode(final String mac, final String code) throws Exception {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject command = lastCommand(mac);
                JSONObject payload = command == null ? null : command.optJSONObject("PL");
                JSONObject sendCode = payload == null ? null : payload.optJSONObject("2.1.1.255.3.30");
                return sendCode != null && code.equals(sendCode.optString("code"));
            }
        });
        return lastCommand(mac).getJSONObject("PL").getJSONObject("2.1.1.255.3.30");
    }

    /** Forgets the commands sent so far to the controller: its last command reads {}. */
    static void clearCommands(String mac) {
        XlinkAgent.getInstance().sendPipeData(new XDevice(mac), "{}".getBytes(UTF_8), new io.xlink.wifi.sdk.listener.SendPipeListener() {
            @Override
            public void onSendLocalPipeData(XDevice xDevice, int code, int messageId) {
            }
        });
    }

    /** The cloud requests received so far whose path is this one. */
    static int requests(CloudServer cloud, String method, String path) {
        int count = 0;
        synchronized (cloud) {
            for (CloudServer.Request request : cloud.received) {
                if (request.method.equals(method) && request.path.equals(path)) {
                    count++;
                }
            }
        }
        return count;
    }
}
