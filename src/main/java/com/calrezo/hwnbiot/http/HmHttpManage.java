package com.calrezo.hwnbiot.http;

import com.calrezo.baselibrary.http.ServerSetting;
import com.calrezo.baselibrary.mode.watch.WatchesSmartFence;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.hwnbiot.modle.HmConstant;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

/**
 * Client of the NB-IoT ("Hm") cloud: NB devices and their data points and commands, the watch
 * records, the push settings and the orders that buy push messages. Every request carries the
 * signed-in user's access token; the callback parses the reply (a String, a bean or a Code
 * envelope, as its type says).
 */
public class HmHttpManage {

    private static final String URL = "http://" + HmConstant.host + "/hm";
    /** Records per page of the watch record lists; a full page means there may be more. */
    private static final int PAGE_SIZE = 100;

    private static HmHttpManage instance;
    private static String accessToken;

    private HmHttpManage() {
    }

    public static synchronized HmHttpManage getInstance() {
        if (instance == null) {
            instance = new HmHttpManage();
        }
        return instance;
    }

    /** The token that the following requests carry (the one the user signed in with). */
    public static void setAccessToken(String token) {
        accessToken = token;
    }

    private <T> GetRequest<T> get(String path) {
        GetRequest<T> request = OkGo.<T>get(ServerSetting.url(URL + path)).tag(this);
        return accessToken == null ? request : request.headers("Access-Token", accessToken);
    }

    private <T> PostRequest<T> post(String path) {
        PostRequest<T> request = OkGo.<T>post(ServerSetting.url(URL + path)).tag(this);
        return accessToken == null ? request : request.headers("Access-Token", accessToken);
    }

    /**
     * This cloud's access token for the user signed in to the xlink cloud with xlinkAccessToken;
     * the reply is {"access_token": ..}, for setAccessToken.
     */
    public <T> void getAccessToken(String xlinkAccessToken, Dialogback<T> callback) {
        OkGo.<T>post(ServerSetting.url(URL + "/user/token")).tag(this)
                .headers("Access-Token", xlinkAccessToken)
                .execute(callback);
    }

    // ---- devices ---------------------------------------------------------------------------------

    /** Registers an NB device (or finds it, if it is registered already); the reply is the device. */
    public <T> void onRegisterDevice(String productId, String mac, String mcuVersion, String wifiVersion,
                                     String name, Dialogback<T> callback) {
        this.<T>post("/device/register")
                .params("productId", productId)
                .params("mac", mac)
                .params("mcuVersion", mcuVersion)
                .params("wifiVersion", wifiVersion)
                .params("name", name)
                .execute(callback);
    }

    /** Binds a registered device to the user. */
    public <T> void onSubscribeDevice(int deviceId, Dialogback<T> callback) {
        this.<T>post("/device/subscribe")
                .params("deviceId", String.valueOf(deviceId))
                .execute(callback);
    }

    /** The devices that the user subscribed to, under "list": {id, mac, name, productId, isOnline}. */
    public <T> void getSubscribeDevices(JsonCallback<T> callback) {
        this.<T>get("/device/list").execute(callback);
    }

    /** The device's latest data points, under "dPoint". */
    public <T> void getPoint(int deviceId, Dialogback<T> callback) {
        this.<T>get("/device/point")
                .params("deviceId", String.valueOf(deviceId))
                .execute(callback);
    }

    /** Sends a command (an HmSetPoint as JSON) to the device; the reply carries its commandid. */
    public <T> void setNBPoint(String json, int deviceId, Dialogback<T> callback) {
        this.<T>post("/device/point")
                .params("deviceId", String.valueOf(deviceId))
                .upJson(json)
                .execute(callback);
    }

    // ---- watches -------------------------------------------------------------------------------

    /** Asks the watch to measure now; the reply carries the command's commandid. */
    public <T> void setWatchCheck(String mac, Dialogback<T> callback) {
        this.<T>post("/watch/check")
                .params("mac", mac)
                .execute(callback);
    }

    /** Replaces the watch's smart fences with fences and switches them on or off. */
    public <T> void setSmartFence(String mac, boolean enable, List<WatchesSmartFence> fences,
                                  Dialogback<T> callback) {
        this.<T>post("/watch/fence")
                .params("mac", mac)
                .params("enable", String.valueOf(enable))
                .upJson(Convert.toJson(fences))
                .execute(callback);
    }

    public <T> void getWatchAlarm(String deviceId, String lastId, String page, Dialogback<T> callback) {
        getWatchRecords("/watch/alarm", deviceId, lastId, page, callback);
    }

    public <T> void getWatchReportStep(String deviceId, String lastId, String page, Dialogback<T> callback) {
        getWatchRecords("/watch/step", deviceId, lastId, page, callback);
    }

    public <T> void getWatchReportHeartrate(String deviceId, String lastId, String page, Dialogback<T> callback) {
        getWatchRecords("/watch/heartrate", deviceId, lastId, page, callback);
    }

    public <T> void getWatchReportBlood(String deviceId, String lastId, String page, Dialogback<T> callback) {
        getWatchRecords("/watch/blood", deviceId, lastId, page, callback);
    }

    public <T> void getWatchLocation(String deviceId, String lastId, String page, Dialogback<T> callback) {
        getWatchRecords("/watch/location", deviceId, lastId, page, callback);
    }

    /**
     * One page (counted from 1) of the device's records whose id is above lastId (all of them when
     * lastId is null), under data.data.
     */
    private <T> void getWatchRecords(String path, String deviceId, String lastId, String page,
                                     Dialogback<T> callback) {
        this.<T>get(path)
                .params("deviceId", deviceId)
                .params("lastId", lastId)
                .params("page", page)
                .params("size", String.valueOf(PAGE_SIZE))
                .execute(callback);
    }

    // ---- push ----------------------------------------------------------------------------------

    /** Each channel's status (1 on) and the messages left on it. */
    public <T> void getPushStatus(Dialogback<T> callback) {
        this.<T>get("/push/status").execute(callback);
    }

    /** status: 1 on, 0 off. */
    public <T> void modifyPushPhoneStatus(int status, Dialogback<T> callback) {
        modifyPushStatus("/push/phone", status, callback);
    }

    public <T> void modifyPushSmsStatus(int status, Dialogback<T> callback) {
        modifyPushStatus("/push/sms", status, callback);
    }

    public <T> void modifyPushMailboxStatus(int status, Dialogback<T> callback) {
        modifyPushStatus("/push/mailbox", status, callback);
    }

    private <T> void modifyPushStatus(String path, int status, Dialogback<T> callback) {
        this.<T>post(path)
                .params("status", String.valueOf(status))
                .execute(callback);
    }

    // ---- orders --------------------------------------------------------------------------------

    /**
     * Creates an order for push messages: payment is the amount, paymentType the pay channel
     * (1 WeChat, 2 Alipay), paymentContent what is bought (1 SMS, 2 phone, 3 e-mail).
     */
    public <T> void onCreateOrder(String payment, int paymentType, String paymentContent, String ip,
                                  String body, Dialogback<T> callback) {
        this.<T>post("/order/create")
                .params("payment", payment)
                .params("paymentType", String.valueOf(paymentType))
                .params("paymentContent", paymentContent)
                .params("ip", ip)
                .params("body", body)
                .execute(callback);
    }

    public <T> void onCancelOrder(String payId, Dialogback<T> callback) {
        this.<T>post("/order/cancel")
                .params("payId", payId)
                .execute(callback);
    }

    /** The order, with its status (1 waiting for payment, 2 paid). */
    public <T> void getOrderStatus(String payId, Dialogback<T> callback) {
        this.<T>get("/order/status")
                .params("payId", payId)
                .execute(callback);
    }

    /** num orders from the offset-th on, newest first, under data.list. */
    public <T> void getOrderList(int offset, int num, Dialogback<T> callback) {
        this.<T>get("/order/list")
                .params("offset", String.valueOf(offset))
                .params("limit", String.valueOf(num))
                .execute(callback);
    }
}
