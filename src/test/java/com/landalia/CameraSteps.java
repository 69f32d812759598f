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
import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.activity.MainActivity;
import com.calrezo.smarthome.fragment.RoomFragment;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.UDPApHander;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSystemClock;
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

import standin.cloud.CameraCloudRoutes;
import standin.cloud.CloudServer;

/**
 * What the camera tests share: the app started from SplashActivity's sign-in, with the background
 * service that MainActivity asks for, which signs the user in to the camera cloud stand-in and
 * connects the camera account that it answers to the P2P stand-in; one camera playing the device
 * end (it records the requests the app sends it and the packets it gets in AP mode, and answers
 * when a test tells it to), the phone's Wi-Fi, the screens opened (destroyed after each test,
 * which frees the UDP port they listen on) and the steps of a user.
 */
public final class CameraSteps implements P2PHandler.DevicePlayer, UDPApHander.DevicePlayer {

    public static final String CAMERA = "5123456";
    public static final String CAMERA_PASSWORD = "cam1pass";

    public final Application app = RuntimeEnvironment.getApplication();
    public final CloudServer cloud;
    /** The requests the app sent the camera: the request's name, then its arguments. */
    public final List<List<Object>> requests = new ArrayList<>();
    /** The packets the app sent to a camera in AP mode. */
    public final List<byte[]> apPackets = new ArrayList<>();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ActivityController<MainActivity> main;

    /** The app started with no camera bound to the account, and this camera playing. */
    public CameraSteps() throws Exception {
        this(false);
    }

    /**
     * The app started, with our camera ("Porch", with its password) bound to the account in the
     * camera cloud when porchInCloud, and this camera playing.
     */
    public CameraSteps(boolean porchInCloud) throws Exception {
        cloud = HomeSession.reset();
        forgetClicks();
        SettingListener.setMonitorID("");
        P2PHandler.getInstance().reject();
        P2PHandler.getInstance().stopRecoding();
        P2PHandler.getInstance().setConnectRefused(false);
        P2PHandler.getInstance().setDevicePlayer(this);
        UDPApHander.getInstance(app).setDevicePlayer(this);
        UDPApHander.getInstance(app).StopListen();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (porchInCloud) {
            CameraCloudRoutes.addDevice(cloud, HomeSession.USER_ID, new JSONObject().put("deviceID", CAMERA)
                    .put("remarkName", "Porch").put("devicePassword", P2PHandler.getInstance().EntryPassword(CAMERA_PASSWORD))
                    .put("dropFlag", "1"));
        }
        startApp();
    }

    /**
     * The app starts (again), as a new process: nothing in memory, the user signs in from
     * SplashActivity and MainActivity starts the background service. Waits until the camera
     * account is connected and the account's cameras were asked for and listed.
     */
    public void startApp() throws Exception {
        stopApp();
        Field list = FList.class.getDeclaredField("instance");
        list.setAccessible(true);
        list.set(null, null);
        NpcCommon.mThreeNum = "";
        P2PHandler.getInstance().p2pDisconnect();
        final int listed = Screens.requests(cloud, "POST", "/camera/devices").size();
        main = HomeSession.openMainAndService();
        Await.until(() -> P2PHandler.getInstance().isConnected() && !NpcCommon.mThreeNum.isEmpty());
        // The second listing goes out a second after the connect.
        Screens.later(1100);
        Await.until(() -> Screens.requests(cloud, "POST", "/camera/devices").size() >= listed + 2
                && FList.getInstance().size() == boundCameras() && ownedByTheAccount());
        AddDeviceSteps.clearStarted(main.get());
    }

    /** Whether each listed camera is held for the connected camera account. */
    private static boolean ownedByTheAccount() {
        for (int i = 0; i < FList.getInstance().size(); i++) {
            if (!NpcCommon.mThreeNum.equals(FList.getInstance().get(i).activeUser)) {
                return false;
            }
        }
        return true;
    }

    /** How many cameras are bound to the account in the camera cloud. */
    private int boundCameras() throws Exception {
        int count = 0;
        synchronized (cloud) {
            JSONArray cameras = cloud.collection("camera_devices");
            for (int i = 0; i < cameras.length(); i++) {
                count += "1".equals(cameras.getJSONObject(i).getString("dropFlag")) ? 1 : 0;
            }
        }
        return count;
    }

    /** The camera account's number, as the camera cloud answered the sign-in. */
    public String account() {
        return NpcCommon.mThreeNum;
    }

    /** The room grid's tile showing this name, once the user pulled the grid down to refresh it. */
    public View tile(final String name) throws Exception {
        final RecyclerView grid = (RecyclerView) RoomFragment.getInstance().getView()
                .findViewById(com.calrezo.smarthome.R.id.recycler_device);
        RoomFragment.getInstance().onRefresh();
        // The home tab drops a refresh that comes within a second of the last one; the clock
        // moves on a second at each look.
        Await.until(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
            return AddDeviceSteps.rowTexts(grid, com.calrezo.smarthome.R.id.tv_txt).contains(name);
        });
        return AddDeviceSteps.row(grid, com.calrezo.smarthome.R.id.tv_txt, name);
    }

    public MainActivity main() {
        return main.get();
    }

    /** Destroys the screens the test opened, and the app's. */
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        stopApp();
    }

    private void stopApp() {
        if (main != null) {
            HomeSession.close(main);
            main = null;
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

    /** Our camera in the account's list, as the camera cloud listed it. */
    public Contact cameraInList() {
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
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }
}
