package com.calrezo.air;

import static com.calrezo.Screens.later;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.smarthome.MyApplication;

import org.apache.http.Header;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.cloud.CloudServer;

/**
 * What the air and gas screen tests share: opening a screen with an intent, following the screen
 * a tap started, the clock (click guards, delayed messages), menu rows, toasts and the commands
 * the played device got.
 */
public final class AirGasScreens {

    private AirGasScreens() {
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The right-hand text of the menu row whose label is left. */
    public static String rowValue(RecyclerView list, String left) {
        return text(row(list, left), R.id.tv_Right);
    }

    /** Taps the menu row whose label is left, after the click guard of the last tap. */
    public static void tapRow(RecyclerView list, String left) {
        later(300);
        row(list, left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, String left) {
        AddDeviceSteps.layOut(list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View label = list.getChildAt(i).findViewById(R.id.tv_Left);
            if (label instanceof TextView) {
                String text = ((TextView) label).getText().toString();
                if (left.equals(text)) {
                    return list.getChildAt(i);
                }
                labels.add(text);
            }
        }
        fail("no row \"" + left + "\" in " + labels);
        return null;
    }

    /** Waits until the device has got more than count commands, and returns the last. */
    public static JSONObject awaitCommand(final GatewayPlayer device, final int count) throws Exception {
        Await.until(() -> device.commands().size() > count);
        List<JSONObject> commands = device.commands();
        return commands.get(commands.size() - 1);
    }

    /** Waits for a write under oid and returns its value (an object or a plain value). */
    public static Object awaitWrite(final GatewayPlayer device, final String oid) throws Exception {
        Await.until(() -> lastWriteValue(device, oid) != null);
        return lastWriteValue(device, oid);
    }

    /** The value of the last write under oid, null when none was sent. */
    public static Object lastWriteValue(GatewayPlayer device, String oid) throws Exception {
        Object found = null;
        for (JSONObject command : device.commands()) {
            if (command.getInt("CID") == 30011 && command.getJSONObject("PL").has(oid)) {
                found = command.getJSONObject("PL").get(oid);
            }
        }
        return found;
    }

    /** How many writes under oid the device got. */
    public static int writes(GatewayPlayer device, String oid) throws Exception {
        int count = 0;
        for (JSONObject command : device.commands()) {
            if (command.getInt("CID") == 30011 && command.getJSONObject("PL").has(oid)) {
                count++;
            }
        }
        return count;
    }

    /** The OIDs a read command asks for. */
    public static List<String> readOids(JSONObject command) throws Exception {
        List<String> oids = new ArrayList<>();
        JSONArray array = command.getJSONObject("PL").getJSONArray("OID");
        for (int i = 0; i < array.length(); i++) {
            oids.add(array.getString(i));
        }
        return oids;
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
    public static CloudServer.Request awaitRequest(final CloudServer cloud, final String method, final String path)
            throws Exception {
        final AtomicReference<CloudServer.Request> found = new AtomicReference<>();
        Await.until(() -> {
            synchronized (cloud) {
                for (CloudServer.Request request : cloud.received) {
                    if (request.method.equals(method) && request.path.equals(path)) {
                        found.set(request);
                    }
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** The device's message {"CID":cid,"RC":rc,"PL":{key:value}}. */
    public static JSONObject message(int cid, int rc, String key, Object value) throws Exception {
        return new JSONObject().put("SN", 1).put("CID", cid).put("RC", rc)
                .put("PL", new JSONObject().put(key, value));
    }
}
