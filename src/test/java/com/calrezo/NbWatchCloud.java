package com.calrezo;

import android.app.Activity;
import android.content.Intent;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.manage.HmDeviceBaseManage;
import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.baselibrary.mode.UserInfo;
import com.calrezo.hwnbiot.http.HmHttpManage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudServer;

/**
 * What the NB device and watch tests share: the cloud stand-in with user 1001 signed in, the NB
 * devices the cloud and the app know, the reports the devices make, the commands they were sent,
 * and opening the screens the way the app does.
 */
public final class NbWatchCloud {

    public static final int USER = 1001;
    private static final String TOKEN = "token-nb-watch";

    private NbWatchCloud() {
    }

    /**
     * A fresh cloud with user 1001 signed in, no NB devices in the app, no address or position
     * set for the map SDK, and no click of an earlier test remembered by the click guards.
     */
    public static CloudServer start() throws Exception {
        AddDeviceSteps.forgetEarlierTests();
        CloudServer server = CloudServer.start();
        server.reset();
        server.collection("tokens").put(new JSONObject().put("access_token", TOKEN).put("user_id", USER));
        HmHttpManage.setAccessToken(TOKEN);
        UserInfo user = new UserInfo();
        user.setId(USER);
        BaseApplication.getMyApplication().setUserInfo(user);
        HmDeviceBaseManage.getInstance().clearHmDeviceBase();
        GeoCoder.setAddress(null, null);
        LocationClient.setLocation(null);
        return server;
    }

    /** An NB device registered in the cloud and subscribed by the user, as the app lists it. */
    public static HmDeviceBase device(CloudServer server, int id, String mac, String name, int productId) throws Exception {
        synchronized (server) {
            server.collection("hm_devices").put(new JSONObject().put("id", id).put("mac", mac).put("name", name)
                    .put("productId", productId).put("mcuVersion", 1).put("wifiVersion", 1));
            server.collection("hm_subscriptions").put(new JSONObject().put("user", "" + USER).put("deviceId", id));
        }
        HmDeviceBase device = new HmDeviceBase();
        device.setId(id);
        device.setMac(mac);
        device.setName(name);
        device.setProductId(productId);
        device.setOnline(true);
        HmDeviceBaseManage.getInstance().addHmDeviceBase(device);
        return device;
    }

    /** The device's report of its data points, which the cloud answers getPoint with. */
    public static void report(CloudServer server, int deviceId, JSONObject dPoint) throws Exception {
        synchronized (server) {
            JSONArray points = server.collection("hm_points");
            for (int i = 0; i < points.length(); i++) {
                if (points.getJSONObject(i).getInt("deviceId") == deviceId) {
                    points.getJSONObject(i).put("dPoint", dPoint);
                    return;
                }
            }
            points.put(new JSONObject().put("deviceId", deviceId).put("dPoint", dPoint));
        }
    }

    /** A record of a watch (kind: alarm, step, heartrate, blood or location). */
    public static void record(CloudServer server, String kind, JSONObject record) {
        synchronized (server) {
            server.collection("hm_watch_" + kind).put(record);
        }
    }

    /** The commands the cloud queued for the devices, oldest first. */
    public static List<JSONObject> commands(CloudServer server) throws Exception {
        List<JSONObject> commands = new ArrayList<>();
        synchronized (server) {
            JSONArray all = server.collection("hm_commands");
            for (int i = 0; i < all.length(); i++) {
                commands.add(new JSONObject(all.getJSONObject(i).toString()));
            }
        }
        return commands;
    }

    /** The requests the cloud received on path, oldest first. */
    public static List<CloudServer.Request> requests(CloudServer server, String path) {
        List<CloudServer.Request> found = new ArrayList<>();
        synchronized (server) {
            for (CloudServer.Request request : server.received) {
                if (request.path.equals(path)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** The standard extras of a device screen, as the device tile sends them. */
    public static Intent deviceIntent(Class<? extends Activity> screen, String mac) {
        Intent intent = new Intent(BaseApplication.getMyApplication(), screen);
        intent.putExtra("isdevice", true);
        intent.putExtra("device-mac", mac);
        return intent;
    }
}
