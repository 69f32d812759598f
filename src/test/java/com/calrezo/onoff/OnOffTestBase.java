package com.calrezo.onoff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.datacom.aes.AES128Utils;
import com.calrezo.smarthome.CalrezoServer;
import com.calrezo.smarthome.MyApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import standin.cloud.CloudServer;

/**
 * The switch, plug and lock screens against one gateway (type 770, with its AES key) played
 * through the xlink stand-in, with CalrezoServer running as the app runs it: the gateway's
 * replies reach the screens as the app's "data-subdevice" broadcasts and through deviceData.
 * Screens open with the standard extras that SmartHomeUtils.onClickDevice sends.
 */
abstract class OnOffTestBase {

    static final String AES_KEY = "0123456789abcdef";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final AtomicInteger macs = new AtomicInteger();

    XlinkDevice gateway;
    String mac;
    /** The commands sent to the gateway, decrypted, oldest first. */
    final List<String> commands = new CopyOnWriteArrayList<>();
    private ServiceController<CalrezoServer> service;

    @Before
    public void startGateway() throws Exception {
        AddDeviceSteps.forgetEarlierTests();
        CloudServer.start().reset();
        DeviceManage.getInstance().clearAllDevice();
        SubDeviceManage.deviceMap.clear();
        // Each test has its own gateway, as the managers keep their devices across tests.
        mac = String.format("AC%010X", macs.incrementAndGet() + (System.nanoTime() & 0xFFFFFF) * 1000);
        gateway = new XlinkDevice();
        gateway.setDeviceMac(mac);
        gateway.setxDevice(new XDevice(mac));
        gateway.setDeviceType(770);
        gateway.setDeviceName("Gateway");
        gateway.setAesKey(AES_KEY);
        DeviceManage.getInstance().addDevice(gateway);
        service = Robolectric.buildService(CalrezoServer.class).create().startCommand(0, 1);
        XlinkAgent.getInstance().setDevicePlayer(new XlinkAgent.DevicePlayer() {
            @Override
            public void onPipeDataSent(XDevice device, byte[] data) {
                if (mac.equals(device.getMacAddress())) {
                    try {
                        commands.add(AES128Utils.HmDecrypt(new String(data, UTF_8), AES_KEY));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            }
        });
    }

    @After
    public void stopGateway() {
        XlinkAgent.getInstance().setDevicePlayer(null);
        service.destroy();
        // The service's requests answer now, not in the next test's set-up.
        AddDeviceSteps.settleRequests();
    }

    /** An online sub-device of the gateway, known to SubDeviceManage. */
    SubDevice subDevice(String zigbeeMac, int index, int type, String name) {
        SubDevice device = new SubDevice();
        device.setDeviceMac(mac);
        device.setZigbeeMac(zigbeeMac);
        device.setIndex(index);
        device.setDeviceType(type);
        device.setDeviceName(name);
        device.setOnlineStatus(true);
        SubDeviceManage.getInstance().addDevice(device);
        return device;
    }

    /** The intent of a sub-device's tile: "isdevice", "device-mac", "is-sub", "zigbee-mac". */
    Intent deviceIntent(SubDevice device) {
        Intent intent = new Intent();
        intent.putExtra("isdevice", true);
        intent.putExtra("device-mac", device.getDeviceMac());
        intent.putExtra("is-sub", true);
        intent.putExtra("zigbee-mac", device.getZigbeeMac());
        return intent;
    }

    /** Creates, starts and resumes the screen with the sub-device's tile intent. */
    <T extends Activity> T open(Class<T> screen, SubDevice device) {
        return open(screen, deviceIntent(device));
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        return controller.get();
    }

    /** The screen that activity started last, created with the intent it was started with. */
    <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getName() + " to start, got " + next);
        }
        return open(screen, next);
    }

    /** Hands the result of a screen started for a result back to the screen that started it. */
    void returnResult(Activity from, Activity to) {
        Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** The last command sent to the gateway, decrypted, or null. */
    JSONObject lastCommand() throws Exception {
        return commands.isEmpty() ? null : new JSONObject(commands.get(commands.size() - 1));
    }

    /** The values the last command wrote under key. */
    JSONObject lastWrite(String key) throws Exception {
        JSONObject command = lastCommand();
        if (command == null || command.getInt("CID") != 30011) {
            throw new AssertionError("no write sent: " + command);
        }
        return command.getJSONObject("PL").getJSONObject(key);
    }

    /** The control key "2.1.1.0.y1.y2.index.32" of a sub-device. */
    static String controlKey(SubDevice device) {
        return "2.1.1.0." + SmartHomeUtils.typeToY1(device.getDeviceType()) + "."
                + SmartHomeUtils.typeToY2(device.getDeviceType()) + "." + device.getIndex() + ".32";
    }

    /** The gateway's answer to a write: {"CID":30012,"RC":rc,"PL":{key:{"SE":state}}}. */
    void gatewayReplies(String key, int rc, JSONObject state) throws Exception {
        JSONObject entry = state == null ? new JSONObject() : new JSONObject().put("SE", state);
        gatewaySends(new JSONObject().put("CID", 30012).put("RC", rc).put("PL", new JSONObject().put(key, entry)));
    }

    /** The gateway sends message (encrypted with its key, as it does) through the pipe. */
    void gatewaySends(JSONObject message) throws Exception {
        String data = AES128Utils.HmEncrypt(message.toString(), AES_KEY);
        XlinkAgent.getInstance().deliverPipeData(new XDevice(mac), data.getBytes(UTF_8));
    }

    /** The broadcasts the app sent with this action. */
    List<Intent> broadcasts(String action) {
        while (true) {
            // The service broadcasts from its own thread: read again if one came meanwhile.
            try {
                List<Intent> found = new ArrayList<>();
                for (Intent intent : shadowOf(MyApplication.getMyApplication()).getBroadcastIntents()) {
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

    /** A user's tap, a second after whatever came before (the screens drop hasty taps). */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** The name views of a list's rows (item_wireless_switch_bind), laid out as on a phone. */
    static List<TextView> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add((TextView) list.getChildAt(i).findViewById(R.id.txt_device_switch_name));
        }
        return rows;
    }

    static List<String> texts(List<TextView> views) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** Lets the main looper run what is due now. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        Await.until(condition);
    }
}
