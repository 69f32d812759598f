package com.landalia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrezo.AddDeviceSteps;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;
import com.libhttp.entity.DeviceSync;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.UDPApHander;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the camera tests share: the camera account signed in to the P2P stand-in, one camera
 * playing the device end (it records the requests the app sends it and the packets it gets in AP
 * mode, and answers when a test tells it to), the phone's Wi-Fi, the screens opened (destroyed
 * after each test, which frees the UDP port they listen on) and the steps of a user.
 */
public final class CameraSteps implements P2PHandler.DevicePlayer, UDPApHander.DevicePlayer {

    public static final String ACCOUNT = "1000001";
    public static final String CAMERA = "5123456";
    public static final String CAMERA_PASSWORD = "cam1pass";

    public final Application app = RuntimeEnvironment.getApplication();
    /** The requests the app sent the camera: the request's name, then its arguments. */
    public final List<List<Object>> requests = new ArrayList<>();
    /** The packets the app sent to a camera in AP mode. */
    public final List<byte[]> apPackets = new ArrayList<>();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Signs the camera account in, empties the camera list and sets this camera playing. */
    public CameraSteps() throws Exception {
        forgetClicks();
        FList.getInstance().devicesSync(new ArrayList<DeviceSync>());
        FList.getInstance().setApDevices(new ArrayList<com.landalia.entity.LocalDevice>());
        SettingListener.setMonitorID("");
        P2PHandler.getInstance().reject();
        P2PHandler.getInstance().stopRecoding();
        P2PHandler.getInstance().setConnectRefused(false);
        P2PHandler.getInstance().p2pConnect(ACCOUNT, 1, 2, 3, 4, 38);
        P2PHandler.getInstance().p2pInit(app, new P2PListener(), new SettingListener());
        new P2PConnect(app);
        NpcCommon.mThreeNum = ACCOUNT;
        P2PHandler.getInstance().setDevicePlayer(this);
        UDPApHander.getInstance(app).setDevicePlayer(this);
        UDPApHander.getInstance(app).StopListen();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Destroys the screens the test opened. */
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    @Override
    public synchronized void onRequest(String request, Object... args) {
        List<Object> sent = new ArrayList<>();
        sent.add(request);
        sent.addAll(Arrays.asList(args));
        requests.add(sent);
    }

    @Override
    public synchronized void onPacketSent(String deviceId, int port, byte[] data) {
        apPackets.add(data);
    }

    /** The last request of this name, null when none was sent. */
    public synchronized List<Object> lastRequest(String name) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).get(0).equals(name)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** Our camera in the account's list (as the cloud sync leaves it), with its password. */
    public Contact cameraInList() {
        DeviceSync device = new DeviceSync();
        device.setDeviceID(CAMERA);
        device.setRemarkName("Porch");
        device.setDevicePassword(P2PHandler.getInstance().EntryPassword(CAMERA_PASSWORD));
        device.setDropFlag("1");
        FList.getInstance().devicesSync(Arrays.asList(device));
        return FList.getInstance().isContact(CAMERA);
    }

    /** The phone is on the Wi-Fi ssid (with this IPv4 address) and sees these networks around. */
    public void phoneOnWifi(String ssid, int ip, ScanResult... around) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        try {
            shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{
                    (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)}));
        } catch (java.net.UnknownHostException e) {
            throw new AssertionError(e);
        }
        shadowOf(wifi()).setConnectionInfo(info);
        shadowOf(wifi()).setScanResults(Arrays.asList(around));
    }

    /** The phone has joined ssid: the connection changes and the phone tells the apps. */
    public void phoneJoins(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi()).setConnectionInfo(info);
        networkReported();
    }

    /** The phone tells the apps its network (as it does to each new listener, the broadcast being sticky). */
    public void networkReported() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** The networks the app asked the phone to join, by name. */
    public List<String> networksAdded() {
        List<String> names = new ArrayList<>();
        for (android.net.wifi.WifiConfiguration config : wifi().getConfiguredNetworks()) {
            names.add(config.SSID.replace("\"", ""));
        }
        return names;
    }

    public static ScanResult network(String ssid, String capabilities, int frequency, int level) {
        return ShadowScanResult.newInstance(ssid, "02:00:00:00:00:0" + (ssid.length() % 10), capabilities, level, frequency);
    }

    private WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /** The camera, once on the Wi-Fi, announces itself to the phone's UDP port. */
    public static void announce(int port, int cameraId, int type, int subType, int flag) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int value : new int[]{1, cameraId, type, subType, flag}) {
            out.write(value);
            out.write(value >> 8);
            out.write(value >> 16);
            out.write(value >> 24);
        }
        byte[] data = out.toByteArray();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
        }
    }

    /** Opens the screen with the intent the app started it with. */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass (the user's next tap is not a double click). */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the row of the list showing text in its TextView textId. */
    public static void tapRow(RecyclerView list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(textId);
            if (view instanceof TextView) {
                shown.add(((TextView) view).getText().toString());
                if (text.equals(((TextView) view).getText().toString())) {
                    list.getChildAt(i).performClick();
                    idle();
                    return;
                }
            }
        }
        fail("no row \"" + text + "\" in " + shown);
    }

    /**
     * Forgets the clicks of earlier tests, which the double-click guards would otherwise hold
     * against this test's (the fake clock starts anew in each test).
     */
    private static void forgetClicks() throws Exception {
        AddDeviceSteps.forgetEarlierTests();
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }
}
