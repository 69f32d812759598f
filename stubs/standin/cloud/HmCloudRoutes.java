// Stand-in for the NB-IoT ("Hm") cloud that com.calrezo.hwnbiot.http.HmHttpManage talks to: its
// routes on the CloudServer, answered from the server's store.
package standin.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the NB-IoT cloud (paths under /hm). It keeps what the app sends and answers from
 * the store: NB devices, the data points they report, the commands sent to them, the watches'
 * records and smart fences, each user's push settings and their orders. Runs and tests fill the
 * devices' reports (hm_points, hm_watch_*) and the push messages left (hm_push).
 *
 * Replies are JSON with code (200 on success) and msg; device registration carries the device at
 * the top level, data points under dPoint, everything else under data. Requests carry the
 * Access-Token that the xlink cloud's sign-in handed out (collection tokens {access_token,
 * user_id}, see XlinkCloudRoutes): without one HTTP 401, with an unknown one HTTP 403. Each
 * user's data is kept under their user id.
 * Orders are never paid here: they stay waiting for payment (status 1) until cancelled. A new
 * order comes with what its pay channel's SDK takes (WeChat's pay request, Alipay's order string),
 * with placeholder signatures.
 *
 * Collections: hm_devices {id, mac, name, productId, mcuVersion, wifiVersion}, hm_subscriptions
 * {user, deviceId}, hm_points {deviceId, dPoint}, hm_commands {commandid, deviceId or mac, method,
 * params, time}, hm_fences {mac, enable, fences}, hm_watch_alarm / _step / _heartrate / _blood /
 * _location {id, deviceId, ...the record}, hm_push {user, push*Status, push*Number}, hm_orders
 * {user, payId, payment, paymentType, paymentContent, ip, body, status, registrationTime}.
 */
final class HmCloudRoutes {

    private static final int OK = 200;
    /** A server-defined error (434626 to 434662): the app shows its msg. */
    private static final int ERR_DEVICE_DOES_NOT_EXIST = 434626;
    private static final int ERR_SHORTAGE_OF_PHONE_PUSH = 434673;
    private static final int ERR_SHORTAGE_OF_MAILBOX_DELIVERY = 434674;
    private static final int ERR_SHORTAGE_OF_SMS_PUSH = 434675;
    private static final int ERR_USER_ORDER_DOES_NOT_EXIST = 434702;

    private static final int ORDER_WAITING_FOR_PAYMENT = 1;

    private final CloudServer server;

    private HmCloudRoutes(CloudServer server) {
        this.server = server;
    }

    static void register(CloudServer server) {
        HmCloudRoutes routes = new HmCloudRoutes(server);
        server.route("*", "/hm/", routes::authorize);
        server.route("POST", "/hm/user/token", routes::userToken);
        server.route("POST", "/hm/device/register", routes::registerDevice);
        server.route("POST", "/hm/device/subscribe", routes::subscribeDevice);
        server.route("GET", "/hm/device/list", routes::deviceList);
        server.route("GET", "/hm/device/point", routes::getPoint);
        server.route("POST", "/hm/device/point", routes::setPoint);
        server.route("POST", "/hm/watch/check", routes::watchCheck);
        server.route("POST", "/hm/watch/fence", routes::setFence);
        for (String kind : new String[]{"alarm", "step", "heartrate", "blood", "location"}) {
            final String collection = "hm_watch_" + kind;
            server.route("GET", "/hm/watch/" + kind, request -> routes.watchRecords(request, collection));
        }
        server.route("GET", "/hm/push/status", routes::pushStatus);
        for (String channel : new String[]{"phone", "sms", "mailbox"}) {
            final String name = channel;
            server.route("POST", "/hm/push/" + channel, request -> routes.modifyPush(request, name));
        }
        server.route("POST", "/hm/order/create", routes::createOrder);
        server.route("POST", "/hm/order/cancel", routes::cancelOrder);
        server.route("GET", "/hm/order/status", routes::orderStatus);
        server.route("GET", "/hm/order/list", routes::orderList);
    }

    /** Passes requests with a signed-in user's access token on, refuses the others. */
    private CloudServer.Reply authorize(CloudServer.Request request) throws JSONException {
        String token = request.header("Access-Token");
        if (isEmpty(token)) {
            return new CloudServer.Reply(401, answer(401, "Access token missing").toString());
        }
        synchronized (server) {
            if (find(server.collection("tokens"), "access_token", token) == null) {
                return new CloudServer.Reply(403, answer(403, "Access token invalid").toString());
            }
        }
        return null;
    }

    /** This cloud's token for the xlink access token the request carries: the same token. */
    private CloudServer.Reply userToken(CloudServer.Request request) throws JSONException {
        return CloudServer.Reply.ok(answer(OK, "success").put("access_token", request.header("Access-Token")));
    }

    // ---- devices ---------------------------------------------------------------------------------

    private CloudServer.Reply registerDevice(CloudServer.Request request) throws JSONException {
        synchronized (server) {
            JSONArray devices = server.collection("hm_devices");
            String mac = request.params.get("mac");
            JSONObject device = find(devices, "mac", mac);
            if (device == null) {
                device = new JSONObject()
                        .put("id", nextId(devices, "id"))
                        .put("mac", mac)
                        .put("name", request.params.get("name"))
                        .put("productId", Integer.parseInt(request.params.get("productId")))
                        .put("mcuVersion", Integer.parseInt(request.params.get("mcuVersion")))
                        .put("wifiVersion", Integer.parseInt(request.params.get("wifiVersion")));
                devices.put(device);
            }
            JSONObject reply = answer(OK, "success");
            for (String key : keys(device)) {
                reply.put(key, device.get(key));
            }
            return CloudServer.Reply.ok(reply);
        }
    }

    private CloudServer.Reply subscribeDevice(CloudServer.Request request) throws JSONException {
        synchronized (server) {
            String deviceId = request.params.get("deviceId");
            if (find(server.collection("hm_devices"), "id", deviceId) == null) {
                return CloudServer.Reply.ok(answer(ERR_DEVICE_DOES_NOT_EXIST, "The device does not exist"));
            }
            String user = user(request);
            JSONArray subscriptions = server.collection("hm_subscriptions");
            boolean subscribed = false;
            for (JSONObject subscription : records(subscriptions)) {
                subscribed |= user.equals(subscription.optString("user"))
                        && deviceId.equals(subscription.optString("deviceId"));
            }
            if (!subscribed) {
                subscriptions.put(new JSONObject().put("user", user).put("deviceId", Integer.parseInt(deviceId)));
            }
            return CloudServer.Reply.ok(answer(OK, "success"));
        }
    }

    /** The devices that the user subscribed to; one that has reported data points is online. */
    private CloudServer.Reply deviceList(CloudServer.Request request) throws JSONException {
        synchronized (server) {
            String user = user(request);
            JSONArray list = new JSONArray();
            for (JSONObject subscription : records(server.collection("hm_subscriptions"))) {
                String deviceId = subscription.optString("deviceId");
                JSONObject device = find(server.collection("hm_devices"), "id", deviceId);
                if (user.equals(subscription.optString("user")) && device != null) {
                    list.put(new JSONObject(device.toString())
                            .put("isOnline", find(server.collection("hm_points"), "deviceId", deviceId) != null));
                }
            }
            return CloudServer.Reply.ok(answer(OK, "success").put("list", list));
        }
    }

    /** The device's last reported data points; a registered device that reported none has none. */
    private CloudServer.Reply getPoint(CloudServer.Request request) throws JSONException {
        synchronized (server) {
            String deviceId = request.params.get("deviceId");
            JSONObject point = find(server.collection("hm_points"), "deviceId", deviceId);
            if (point == null && find(server.collection("hm_devices"), "id", deviceId) == null) {
                return CloudServer.Reply.ok(answer(ERR_DEVICE_DOES_NOT_EXIST, "The device does not exist"));
            }
            JSONObject dPoint = point == null ? new JSONObject() : point.optJSONObject("dPoint");
            return CloudServer.Reply.ok(answer(OK, "success").put("dPoint", dPoint));
        }
    }

    /** Queues the command (an HmSetPoint: method and params) for the device. */
    private CloudServer.Reply setPoint(CloudServer.Request request) throws JSONException {
        JSONObject command = request.json();
        return queueCommand(new JSONObject()
                .put("deviceId", Integer.parseInt(request.params.get("deviceId")))
                .put("method", command.optString("method"))
                .put("params", command.optJSONObject("params")));
    }

    // ---- watches -------------------------------------------------------------------------------

    private CloudServer.Reply watchCheck(CloudServer.Request request) throws JSONException {
        return queueCommand(new JSONObject()
                .put("mac", request.params.get("mac"))
                .put("method", "check"));
    }

    /** Keeps the watch's fences (replacing the ones before) and queues them for the watch. */
    private CloudServer.Reply setFence(CloudServer.Request request) throws JSONException {
        String mac = request.params.get("mac");
        boolean enable = Boolean.parseBoolean(request.params.get("enable"));
        JSONArray fences = new JSONArray(request.body);
        synchronized (server) {
            JSONArray all = server.collection("hm_fences");
            JSONObject setting = find(all, "mac", mac);
            if (setting == null) {
                setting = new JSONObject().put("mac", mac);
                all.put(setting);
            }
            setting.put("enable", enable).put("fences", fences);
        }
        return queueCommand(new JSONObject()
                .put("mac", mac)
                .put("method", "fence")
                .put("params", new JSONObject().put("enable", enable).put("fences", fences)));
    }

    private CloudServer.Reply queueCommand(JSONObject command) throws JSONException {
        synchronized (server) {
            JSONArray commands = server.collection("hm_commands");
            long commandId = nextId(commands, "commandid");
            commands.put(command.put("commandid", commandId).put("time", now()));
            return CloudServer.Reply.ok(answer(OK, "success")
                    .put("data", new JSONObject().put("commandid", commandId)));
        }
    }

    /** A page (from 1) of the device's records with an id above lastId, oldest first. */
    private CloudServer.Reply watchRecords(CloudServer.Request request, String collection) throws JSONException {
        String deviceId = request.params.get("deviceId");
        String lastId = request.params.get("lastId");
        long after = isEmpty(lastId) ? Long.MIN_VALUE : Long.parseLong(lastId);
        int page = Integer.parseInt(request.params.get("page"));
        int size = Integer.parseInt(request.params.get("size"));
        List<JSONObject> found = new ArrayList<>();
        synchronized (server) {
            for (JSONObject record : records(server.collection(collection))) {
                if (deviceId.equals(record.optString("deviceId")) && record.optLong("id") > after) {
                    found.add(record);
                }
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.optLong("id"), b.optLong("id"));
            }
        });
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            list.put(found.get(i));
        }
        return CloudServer.Reply.ok(answer(OK, "success").put("data", new JSONObject()
                .put("page", page).put("size", size).put("total", found.size()).put("data", list)));
    }

    // ---- push ----------------------------------------------------------------------------------

    private CloudServer.Reply pushStatus(CloudServer.Request request) throws JSONException {
        synchronized (server) {
            JSONObject push = new JSONObject(pushOf(user(request)).toString());
            push.remove("user");
            return CloudServer.Reply.ok(answer(OK, "success").put("data", push));
        }
    }

    /** Switches a channel on (1) or off (0); it cannot go on with no messages left on it. */
    private CloudServer.Reply modifyPush(CloudServer.Request request, String channel) throws JSONException {
        String name = Character.toUpperCase(channel.charAt(0)) + channel.substring(1);
        int status = Integer.parseInt(request.params.get("status"));
        synchronized (server) {
            JSONObject push = pushOf(user(request));
            if (status == 1 && push.getInt("push" + name + "Number") <= 0) {
                int code = "phone".equals(channel) ? ERR_SHORTAGE_OF_PHONE_PUSH
                        : "sms".equals(channel) ? ERR_SHORTAGE_OF_SMS_PUSH : ERR_SHORTAGE_OF_MAILBOX_DELIVERY;
                return CloudServer.Reply.ok(answer(code, "No " + channel + " messages left"));
            }
            push.put("push" + name + "Status", status);
            return CloudServer.Reply.ok(answer(OK, "success"));
        }
    }

    /** The user's push settings, all off with nothing left until runs or tests add some. */
    private JSONObject pushOf(String user) throws JSONException {
        JSONArray all = server.collection("hm_push");
        JSONObject push = find(all, "user", user);
        if (push == null) {
            push = new JSONObject().put("user", user);
            all.put(push);
        }
        for (String name : new String[]{"Phone", "Sms", "Mailbox"}) {
            if (!push.has("push" + name + "Status")) {
                push.put("push" + name + "Status", 0);
            }
            if (!push.has("push" + name + "Number")) {
                push.put("push" + name + "Number", 0);
            }
        }
        return push;
    }

    // ---- orders --------------------------------------------------------------------------------

    private CloudServer.Reply createOrder(CloudServer.Request request) throws JSONException {
        synchronized (server) {
            JSONArray orders = server.collection("hm_orders");
            JSONObject order = new JSONObject()
                    .put("user", user(request))
                    .put("payId", "HM" + System.currentTimeMillis() + orders.length())
                    .put("payment", request.params.get("payment"))
                    .put("paymentType", Integer.parseInt(request.params.get("paymentType")))
                    .put("paymentContent", Integer.parseInt(request.params.get("paymentContent")))
                    .put("ip", request.params.get("ip"))
                    .put("body", request.params.get("body"))
                    .put("status", ORDER_WAITING_FOR_PAYMENT)
                    .put("registrationTime", now());
            orders.put(order);
            return CloudServer.Reply.ok(answer(OK, "success").put("data", payRequest(withoutUser(order))));
        }
    }

    /**
     * The order with what its pay channel's SDK takes to start paying: WeChat's pay request
     * (paymentType 1) or Alipay's order string (2). The stand-in holds no merchant keys, so the
     * signatures are placeholders: the channels answer unpaid and the order stays waiting.
     */
    private static JSONObject payRequest(JSONObject order) throws JSONException {
        String payId = order.getString("payId");
        switch (order.getInt("paymentType")) {
            case 1:
                return order.put("appid", "wx0000000000000000").put("partnerId", "1900000000")
                        .put("prepayId", "wx" + payId).put("nonceStr", payId)
                        .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("wxPackage", "Sign=WXPay").put("sign", "standin");
            case 2:
                return order.put("orderString", "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no="
                        + payId + "&total_amount=" + order.optString("payment") + "&sign=standin");
            default:
                return order;
        }
    }

    /** Drops an order that is still waiting for payment. */
    private CloudServer.Reply cancelOrder(CloudServer.Request request) throws JSONException {
        synchronized (server) {
            JSONArray orders = server.collection("hm_orders");
            JSONObject order = orderOf(request);
            if (order == null) {
                return CloudServer.Reply.ok(answer(ERR_USER_ORDER_DOES_NOT_EXIST, "The order does not exist"));
            }
            if (order.getInt("status") == ORDER_WAITING_FOR_PAYMENT) {
                for (int i = 0; i < orders.length(); i++) {
                    if (orders.opt(i) == order) {
                        orders.remove(i);
                        break;
                    }
                }
            }
            return CloudServer.Reply.ok(answer(OK, "success"));
        }
    }

    private CloudServer.Reply orderStatus(CloudServer.Request request) throws JSONException {
        synchronized (server) {
            JSONObject order = orderOf(request);
            if (order == null) {
                return CloudServer.Reply.ok(answer(ERR_USER_ORDER_DOES_NOT_EXIST, "The order does not exist"));
            }
            return CloudServer.Reply.ok(answer(OK, "success").put("data", withoutUser(order)));
        }
    }

    /** limit orders of the user from the offset-th on, newest first. */
    private CloudServer.Reply orderList(CloudServer.Request request) throws JSONException {
        int offset = Integer.parseInt(request.params.get("offset"));
        int limit = Integer.parseInt(request.params.get("limit"));
        String user = user(request);
        List<JSONObject> mine = new ArrayList<>();
        synchronized (server) {
            for (JSONObject order : records(server.collection("hm_orders"))) {
                if (user.equals(order.optString("user"))) {
                    mine.add(0, withoutUser(order));
                }
            }
        }
        JSONArray list = new JSONArray();
        for (int i = offset; i < Math.min(mine.size(), offset + limit); i++) {
            list.put(mine.get(i));
        }
        JSONObject help = new JSONObject()
                .put("count", String.valueOf(mine.size()))
                .put("limit", String.valueOf(limit))
                .put("offset", String.valueOf(offset));
        return CloudServer.Reply.ok(answer(OK, "success")
                .put("data", new JSONObject().put("help", help).put("list", list)));
    }

    private JSONObject orderOf(CloudServer.Request request) {
        String user = user(request);
        String payId = request.params.get("payId");
        for (JSONObject order : records(server.collection("hm_orders"))) {
            if (user.equals(order.optString("user")) && payId != null && payId.equals(order.optString("payId"))) {
                return order;
            }
        }
        return null;
    }

    private static JSONObject withoutUser(JSONObject order) throws JSONException {
        JSONObject copy = new JSONObject(order.toString());
        copy.remove("user");
        return copy;
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The id of the user that the request's access token was handed out to. */
    private String user(CloudServer.Request request) {
        synchronized (server) {
            return find(server.collection("tokens"), "access_token", request.header("Access-Token"))
                    .optString("user_id");
        }
    }

    private static JSONObject answer(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    /** The first record whose field key, as text, equals value. */
    private static JSONObject find(JSONArray records, String key, String value) {
        for (JSONObject record : records(records)) {
            if (value != null && value.equals(record.optString(key, null))) {
                return record;
            }
        }
        return null;
    }

    private static List<JSONObject> records(JSONArray array) {
        List<JSONObject> records = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject record = array.optJSONObject(i);
            if (record != null) {
                records.add(record);
            }
        }
        return records;
    }

    private static long nextId(JSONArray records, String key) {
        long max = 0;
        for (JSONObject record : records(records)) {
            max = Math.max(max, record.optLong(key));
        }
        return max + 1;
    }

    private static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        for (java.util.Iterator<String> it = object.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
