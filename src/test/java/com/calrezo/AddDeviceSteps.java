package com.calrezo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.utils.AntiShake;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.utils.UsefullUtill;
import com.loopj.android.http.AsyncHttpClient;
import com.lzy.okgo.request.base.Request;

import org.apache.http.Header;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

import standin.cloud.CloudServer;

/**
 * Steps the add-device and gateway screen tests share: opening a screen with the intent the app
 * started it with, following the app to the next screen, the phone's Wi-Fi, the signed-in cloud
 * user, and taps on list rows.
 */
public final class AddDeviceSteps {

    private AddDeviceSteps() {
    }

    /**
     * Leaves earlier tests behind, before a test sets up: their late answers land now (settle),
     * and their clicks and refreshes are forgotten, which UsefullUtill.judgeClick and AntiShake
     * would otherwise hold against this test's (the fake clock starts anew in each test).
     */
    public static void forgetEarlierTests() {
        settleRequests();
        try {
            Field field = UsefullUtill.class.getDeclaredField("lastClickTimes");
            field.setAccessible(true);
            ((SparseArray<?>) field.get(null)).clear();
            for (String name : new String[]{"instance", "lastClickTime"}) {
                Field antiShake = AntiShake.class.getDeclaredField(name);
                antiShake.setAccessible(true);
                antiShake.set(null, null);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the requests in flight finish and delivers their answers, when a test ends or before
     * one sets up: an answer that came after its test ended would otherwise reach the next test's
     * screens and managers. An answer for a screen that is gone is dropped.
     */
    public static void settleRequests() {
        for (int i = 0; i < 100; i++) {
            try {
                awaitRequests();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            try {
                shadowOf(Looper.getMainLooper()).idle();
                // an answer may have sent the next request (the rooms, then their devices)
                if (!requestsInFlight()) {
                    return;
                }
            } catch (RuntimeException lateAnswer) {
                // the answer of a screen that is gone
            }
        }
    }

    /** Lets the requests in flight finish and their answers reach the screens. */
    public static void finishRequests() throws Exception {
        awaitRequests();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no request of the app's HTTP clients (HttpManage's and OkGo's) is in flight. */
    private static void awaitRequests() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (requestsInFlight() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    private static boolean requestsInFlight() {
        try {
            Field client = HttpManage.class.getDeclaredField("client");
            client.setAccessible(true);
            Field okGo = Request.class.getDeclaredField("EXECUTOR");
            okGo.setAccessible(true);
            return ((ThreadPoolExecutor) ((AsyncHttpClient) client.get(HttpManage.getInstance())).getThreadPool()).getActiveCount() > 0
                    || ((ThreadPoolExecutor) okGo.get(null)).getActiveCount() > 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen of this class that from started, passing over the others. */
    public static Intent started(Activity from, Class<?> target) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        fail("no " + target.getSimpleName() + " was started");
        return null;
    }

    /** Waits until from starts a screen of this class, and returns its intent. */
    public static Intent awaitStarted(final Activity from, final Class<?> target) throws Exception {
        final AtomicReference<Intent> found = new AtomicReference<>();
        Await.until(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                    found.set(next);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /**
     * Waits while a screen animates without end (the choreographer paused, so that idling does
     * not run frame after frame): moves the clock one frame at a time, which draws the frame and
     * runs the work that is due, until from starts a screen of this class.
     */
    public static Intent awaitStartedFrameByFrame(Activity from, Class<?> target) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            if (System.currentTimeMillis() > end) {
                fail("no " + target.getSimpleName() + " was started");
            }
            Thread.sleep(10);
        }
    }

    /** Forgets the screens started so far. */
    public static void clearStarted(Activity from) {
        while (shadowOf(from).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** The phone is on this Wi-Fi (ssid without quotes, access point bssid), with the Wi-Fi and location permissions. */
    public static void phoneOnWifi(String ssid, String bssid) {
        MyApplication app = MyApplication.getMyApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        WifiManager wifi = (WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Starts the cloud stand-in with an empty store and signs the demo account in. */
    public static CloudServer signIn() throws Exception {
        CloudServer cloud = CloudServer.start();
        cloud.reset();
        final AtomicReference<Map<String, String>> tokens = new AtomicReference<>();
        HttpManage.getInstance().doLogin(MyApplication.getMyApplication(), "demo@example.com", "demo1234",
                new HttpManage.ResultCallback<Map<String, String>>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        fail("sign-in failed");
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

    /** Lays the view out tall enough for every row of its lists to be bound. */
    public static void layOut(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /** The texts of the TextView with this id in each row, top to bottom. */
    public static List<String> rowTexts(RecyclerView list, int textId) {
        layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(textId);
            if (text instanceof TextView) {
                texts.add(((TextView) text).getText().toString());
            }
        }
        return texts;
    }

    /** The first row whose TextView textId shows text. */
    public static View row(RecyclerView list, int textId, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(textId);
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        fail("no row \"" + text + "\" in " + rowTexts(list, textId));
        return null;
    }

    /** Taps the first row whose TextView textId shows text. */
    public static void tapRow(RecyclerView list, int textId, String text) {
        row(list, textId, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of this class under root, or null. */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
