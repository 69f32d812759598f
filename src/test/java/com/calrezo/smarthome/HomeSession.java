package com.calrezo.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.HmDeviceBaseManage;
import com.calrezo.baselibrary.manage.RoomManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.Room;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.datacom.aes.AES128Utils;
import com.calrezo.smarthome.activity.MainActivity;
import com.calrezo.smarthome.activity.SplashActivity;
import com.calrezo.smarthome.fragment.RoomFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import standin.cloud.CloudServer;
import standin.cloud.XlinkCloudRoutes;

/**
 * The main screen as the app reaches it, for the tests of the screens it opens: the stand-in's
 * account signed in from the launcher, MainActivity opened with the intent the launcher sends,
 * and the home's rooms kept in the cloud stand-in (table "Room"), which the home tab reads into
 * RoomManage.
 */
public final class HomeSession {

    public static final int USER_ID = 1001;
    public static final String PHONE = "13800000000";
    /** The xlink cloud products of a gateway (type 770) and of the Wi-Fi IR remote (type 100). */
    public static final String GATEWAY_PRODUCT = "03020000a1c2e3f403020000a1c2e3f4";
    public static final String REMOTE_PRODUCT = "00640000a1c2e3f400640000a1c2e3f4";
    /** The AES key that the devices played here hand the app. */
    public static final String KEY = "0123456789abcdef";

    /** The background service that openMainWith started. */
    private static ServiceController<CalrezoServer> service;

    private HomeSession() {
    }

    /** Empties the cloud stand-in and what the app keeps between screens. */
    public static CloudServer reset() {
        AddDeviceSteps.forgetEarlierTests();
        CloudServer cloud = CloudServer.start();
        cloud.reset();
        DeviceManage.getInstance().clearAllDevice();
        HmDeviceBaseManage.getInstance().clearHmDeviceBase();
        SubDeviceManage.deviceMap.clear();
        SubDeviceManage.listSycn.clear();
        RoomManage.getInstance().setHome(new ArrayList<Room>());
        RoomFragment.setInstanceNull();
        MainActivity.setXLinkDevice(null);
        MainActivity.setIsDevice(false);
        return cloud;
    }

    /** A room record of the home in the cloud. */
    public static void cloudRoom(CloudServer cloud, String objectId, String name, String background) throws Exception {
        XlinkCloudRoutes.add(cloud, "data_Room", new JSONObject().put("objectId", objectId)
                .put("room_name", name).put("room_bg_url", background));
    }

    /** Signs in from SplashActivity as a user does, and opens the main screen it then opens. */
    public static ActivityController<MainActivity> openMain() throws Exception {
        return Robolectric.buildActivity(MainActivity.class, signIn()).setup();
    }

    /** Signs in from SplashActivity as a user does; the intent of the main screen it then opens. */
    public static Intent signIn() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) splash.findViewById(R.id.et_account)).setText("demo@example.com");
        ((EditText) splash.findViewById(R.id.et_password)).setText("demo1234");
        splash.findViewById(R.id.btn_sign_in).performClick();
        Await.until(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Starts the background service that MainActivity asked for, as Android would start it. */
    public static ServiceController<CalrezoServer> startService(MainActivity main) {
        return createService(main).startCommand(0, 1);
    }

    /** Creates the background service that MainActivity asked for; its start command comes later. */
    private static ServiceController<CalrezoServer> createService(MainActivity main) {
        Intent asked = shadowOf(main.getApplication()).getNextStartedService();
        if (asked == null || !CalrezoServer.class.getName().equals(asked.getComponent().getClassName())) {
            throw new AssertionError("expected CalrezoServer to start, got " + asked);
        }
        return Robolectric.buildService(CalrezoServer.class, asked).create();
    }

    /**
     * Signs in from SplashActivity and opens the main screen it then opens, with the background
     * service that the screen starts (close stops it). Android creates the service once the
     * screen is created, and hands it its start command in a later turn of the main thread; here
     * the screen's start and the answers to what it asked come in between.
     */
    public static ActivityController<MainActivity> openMainAndService() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, signIn()).create();
        service = createService(main.get());
        main.start().postCreate(null).resume().visible();
        AddDeviceSteps.finishRequests();
        service.startCommand(0, 1);
        return main;
    }

    public static void close(ActivityController<MainActivity> main) {
        XlinkAgent.getInstance().setDevicePlayer(null);
        main.pause().stop().destroy();
        if (service != null) {
            service.destroy();
            service = null;
        }
        AddDeviceSteps.settleRequests();
    }

    /** Lays the main screen out as on a phone, so that its lists have their rows. */
    public static void layOut(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 4000);
    }

    /**
     * Signs in from the launcher with one online device of the account in the cloud (cloud id 1):
     * the main screen opens with the background service it starts (openMainAndService), and the
     * device answers each key request as it gets it, with its key sealed with its product's key
     * (the answer comes in plain JSON), which the app keeps.
     */
    public static ActivityController<MainActivity> openMainWith(CloudServer cloud, String mac, String productId,
                                                                String name) throws Exception {
        XlinkCloudRoutes.addDevice(cloud, USER_ID, new JSONObject().put("id", 1).put("mac", mac)
                .put("product_id", productId).put("name", name).put("is_online", true));
        final String answer = keyAnswer(productId);
        XlinkAgent.getInstance().setDevicePlayer((device, data) -> {
            if (mac.equals(device.getMacAddress()) && new String(data, Charset.forName("UTF-8")).contains("\"2.1.1.1.1\"")) {
                XlinkAgent.getInstance().deliverPipeData(device, answer.getBytes(Charset.forName("UTF-8")));
            }
        });
        ActivityController<MainActivity> main = openMainAndService();
        Await.until(() -> DeviceManage.getInstance().getDevice(mac) != null
                && KEY.equals(DeviceManage.getInstance().getDevice(mac).getAesKey()));
        return main;
    }

    /** A device's answer to the key request: KEY sealed with its product's key, in plain JSON. */
    public static String keyAnswer(String productId) throws Exception {
        return new JSONObject().put("CID", 30021).put("RC", 1).put("PL", new JSONObject().put("2.1.1.1.1",
                new JSONObject().put("KEY", AES128Utils.HmEncrypt(KEY, SmartHomeUtils.getKey(productId))))).toString();
    }

    /** The device sends message, encrypted with its key. */
    public static void sends(String mac, JSONObject message) throws Exception {
        XlinkAgent.getInstance().deliverPipeData(new XDevice(mac),
                AES128Utils.HmEncrypt(message.toString(), KEY).getBytes(Charset.forName("UTF-8")));
    }

    /** The last command that the device got, decrypted with its key; null before the first. */
    public static JSONObject lastCommand(String mac) throws Exception {
        byte[] sent = XlinkAgent.getInstance().getLastSentData(mac);
        String text = sent == null ? null : new String(sent, Charset.forName("UTF-8"));
        return text == null ? null : new JSONObject(text.startsWith("{") ? text : AES128Utils.HmDecrypt(text, KEY));
    }

    /** The gateway answers a read of its sub-devices ("2.1.1.0") with these: {ZX, ZM, ZN, ZT} each. */
    public static void subDevices(String mac, JSONObject... devices) throws Exception {
        sends(mac, new JSONObject().put("CID", 30022).put("RC", 1).put("PL", new JSONObject().put("2.1.1.0",
                new JSONObject().put("PG", 1).put("NU", 1).put("DEV", new JSONArray(devices)))));
    }

    /**
     * Long-presses the room grid's tile that shows name, once the grid shows it, and opens the
     * screen that it starts, which must be screen. The home tab drops a refresh that comes within a
     * second of the last one, and the clock stands still while a test waits: it moves on a second
     * at each look.
     */
    public static <T extends Activity> T longPress(MainActivity main, String name, Class<T> screen) throws Exception {
        RecyclerView grid = (RecyclerView) RoomFragment.getInstance().getView().findViewById(R.id.recycler_device);
        Await.until(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
            return AddDeviceSteps.rowTexts(grid, R.id.tv_txt).contains(name);
        });
        AddDeviceSteps.row(grid, R.id.tv_txt, name).performLongClick();
        return Screens.open(screen, AddDeviceSteps.started(main, screen));
    }
}
