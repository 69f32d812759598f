// Stand-in for the xlink device cloud that com.calrezo.baselibrary.http.HttpManage talks to: its
// routes on the CloudServer, answered from the server's store.
package standin.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the xlink cloud's REST API (paths under /v2, plus QQ's /oauth2.0/me, which the
 * app asks through the same client). It signs in the accounts of accounts.json, keeps what the
 * app sends and answers from the store. Every /v2 call but the sign-ins needs the Access-Token
 * that a sign-in handed out, else HTTP 403 with error 4031003. Errors are the cloud's
 * {"error":{"code":..,"msg":..}}: 4001007 wrong password, 4041011 unknown user, 4001001 a bad
 * field, 4041001 a missing record.
 *
 * Collections (runs and tests fill the ones the app never writes, by POST /standin/xlink/{name}
 * with a record or an array of records, or with add and addDevice):
 * devices {id, mac, product_id, name, is_online, firmware_version}; subscriptions {user_id,
 * device_id}; device_properties, home_properties, user_properties {key, property};
 * firmwares {product_id, type, version, description}; upgrades; shares {invite_code, device_id,
 * from_id, from_name, user_id, to_name, state, gen_date}; messages {id, from (device id),
 * create_date, is_read, alert_name, alert_value}, which report adds as a device reports;
 * homes {id, name, creator, user_list [{user_id, role}]}; home_devices {home_id, mac,
 * product_id, ...}; home_invitations; home_messages {id, home_id, title, content, creator,
 * create_time}; member_messages {id, home_id, create_date, ...};
 * feedbacks {id, user_id, content, images, recontent, reImages, createTime}; data_{table} (the app's
 * records, each with an objectId); xfiles; users (what users changed: bound open ids);
 * tokens; qq_tokens {access_token, client_id, openid}.
 */
public final class XlinkCloudRoutes {

    private static final int FIELD_INVALID = 4001001;
    private static final int PASSWORD_WRONG = 4001007;
    private static final int TOKEN_INVALID = 4031003;
    private static final int NOT_FOUND = 4041001;
    private static final int USER_MISSING = 4041011;

    /** Third-party sources as the app numbers them, and the prefix of their open id field. */
    private static final String[][] SOURCES = {{"4", "wx"}, {"5", "qq"}, {"6", "wb"}};

    private interface Action {
        CloudServer.Reply run(CloudServer.Request request, String[] vars, int user) throws Exception;
    }

    private final CloudServer server;

    private XlinkCloudRoutes(CloudServer server) {
        this.server = server;
    }

    static void register(CloudServer server) {
        XlinkCloudRoutes routes = new XlinkCloudRoutes(server);
        routes.registerUser();
        routes.registerDevices();
        routes.registerShares();
        routes.registerMessages();
        routes.registerHomes();
        routes.registerData();
    }

    /** Adds a record to a collection. */
    public static void add(CloudServer server, String collection, JSONObject record) {
        synchronized (server) {
            server.collection(collection).put(record);
        }
    }

    /**
     * Keeps what a device reports as the cloud's alarm rules do, as a message that /v2/messages
     * then serves: from the device (its cloud id), with a new id, unread, created at time
     * (milliseconds), under the rule's alert name, with the device's report as the alert value.
     * Returns the message.
     */
    public static JSONObject report(CloudServer server, int deviceId, String alertName, JSONObject alertValue, long time) {
        try {
            JSONObject message = new JSONObject().put("id", newId()).put("from", deviceId)
                    .put("alert_name", alertName).put("alert_value", alertValue.toString())
                    .put("create_date", format(new Date(time))).put("is_read", false);
            add(server, "messages", message);
            return message;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Stores a device (replacing one with the same id) and subscribes the user to it. */
    public static void addDevice(CloudServer server, int userId, JSONObject device) {
        synchronized (server) {
            JSONArray devices = server.collection("devices");
            remove(devices, find(devices, "id", device.opt("id")));
            devices.put(device);
            subscribe(server, userId, device.opt("id"));
        }
    }

    // ---- sign-in and users --------------------------------------------------------------------

    private void registerUser() {
        on("POST", "/v2/user_auth", false, (request, vars, user) -> {
            JSONObject body = request.json();
            String name = body.has("email") ? body.optString("email") : body.optString("phone");
            JSONObject account = accountNamed(name);
            if (account == null) {
                return error(404, USER_MISSING, "user not exist");
            }
            if (!account.optString("password").equals(body.optString("password"))) {
                return error(403, PASSWORD_WRONG, "password error");
            }
            return CloudServer.Reply.ok(session(account));
        });
        on("POST", "/v2/user_auth/third", false, (request, vars, user) -> {
            JSONObject body = request.json();
            String field = openIdField(body.optString("source"));
            if (field == null) {
                return error(400, FIELD_INVALID, "source invalid");
            }
            JSONObject account = accountWithOpenId(field, body.optString("open_id"));
            if (account == null) {
                return error(404, USER_MISSING, "user not exist");
            }
            return CloudServer.Reply.ok(session(account));
        });
        on("POST", "/v2/user/token/refresh", true, (request, vars, user) -> {
            // A new pair for the user of the refresh token; the old access token stays valid until
            // it expires, as requests already under way may still carry it.
            JSONObject old = find(server.collection("tokens"), "refresh_token", request.json().optString("refresh_token"));
            if (old == null || old.getInt("user_id") != user) {
                return error(403, TOKEN_INVALID, "refresh token invalid");
            }
            JSONObject token = new JSONObject()
                    .put("access_token", newId())
                    .put("refresh_token", newId())
                    .put("user_id", user)
                    .put("expire_in", 7200);
            server.collection("tokens").put(token);
            return CloudServer.Reply.ok(new JSONObject(token.toString()));
        });
        on("GET", "/v2/user/{id}", true, (request, vars, user) -> {
            JSONObject profile = profile(vars[0]);
            return profile == null ? error(404, USER_MISSING, "user not exist") : CloudServer.Reply.ok(profile);
        });
        on("GET", "/v2/user/{id}/open_info", true, (request, vars, user) -> {
            JSONObject profile = profile(vars[0]);
            if (profile == null) {
                return error(404, USER_MISSING, "user not exist");
            }
            return CloudServer.Reply.ok(new JSONObject().put("id", profile.get("id"))
                    .put("nickname", profile.optString("nickname")).put("avatar", profile.optString("avatar")));
        });
        on("POST", "/v2/user/{id}/third_bind", true, (request, vars, user) -> {
            JSONObject body = request.json();
            String field = openIdField(body.optString("source"));
            if (field == null || body.optString("open_id").isEmpty()) {
                return error(400, FIELD_INVALID, "source or open_id invalid");
            }
            changes(vars[0]).put(field, body.optString("open_id"));
            return CloudServer.Reply.ok(profile(vars[0]));
        });
        on("POST", "/v2/user/{id}/third_unbind", true, (request, vars, user) -> {
            String field = openIdField(request.json().optString("source"));
            if (field == null) {
                return error(400, FIELD_INVALID, "source invalid");
            }
            changes(vars[0]).put(field, "");
            return CloudServer.Reply.ok(profile(vars[0]));
        });
        on("PUT", "/v2/user/{id}/property", true, (request, vars, user) ->
                CloudServer.Reply.ok(merge(properties("user_properties", vars[0]), request.json())));
        on("GET", "/oauth2.0/me", false, (request, vars, user) -> {
            JSONObject token = find(server.collection("qq_tokens"), "access_token", request.params.get("access_token"));
            JSONObject answer = token == null
                    ? new JSONObject().put("error", 100016).put("error_description", "access token check failed")
                    : new JSONObject().put("client_id", token.optString("client_id")).put("openid", token.optString("openid"));
            return new CloudServer.Reply(200, "callback( " + answer + " );");
        });
        on("POST", "/standin/xlink/{collection}", false, (request, vars, user) -> {
            JSONArray records = request.body.trim().startsWith("[") ? new JSONArray(request.body) : new JSONArray().put(request.json());
            for (int i = 0; i < records.length(); i++) {
                server.collection(vars[0]).put(records.getJSONObject(i));
            }
            return CloudServer.Reply.ok(records);
        });
        on("GET", "/standin/xlink/{collection}", false, (request, vars, user) ->
                CloudServer.Reply.ok(server.collection(vars[0])));
    }

    /** A new token pair for the account, as the sign-ins answer it. */
    private JSONObject session(JSONObject account) throws JSONException {
        JSONObject token = new JSONObject()
                .put("access_token", newId())
                .put("refresh_token", newId())
                .put("user_id", account.getInt("user_id"))
                .put("expire_in", 7200);
        server.collection("tokens").put(token);
        return new JSONObject(token.toString()).put("authorize", account.optString("authorize"));
    }

    private JSONObject accountNamed(String name) {
        for (String key : new String[]{"account", "phone", "email"}) {
            JSONObject account = server.account(key, name);
            if (account != null) {
                return account;
            }
        }
        return null;
    }

    private JSONObject accountWithOpenId(String field, String openId) {
        if (openId.isEmpty()) {
            return null;
        }
        JSONObject changed = find(server.collection("users"), field, openId);
        return changed != null ? server.account("user_id", changed.optString("id")) : server.account(field, openId);
    }

    private static String openIdField(String source) {
        for (String[] entry : SOURCES) {
            if (entry[0].equals(source)) {
                return entry[1] + "_open_id";
            }
        }
        return null;
    }

    /** The user as getUserInfo answers it: the account's fields with what the user changed. */
    private JSONObject profile(String userId) throws JSONException {
        JSONObject account = server.account("user_id", userId);
        if (account == null) {
            return null;
        }
        JSONObject profile = new JSONObject()
                .put("id", account.getInt("user_id"))
                .put("nickname", account.optString("nickname"))
                .put("avatar", account.optString("avatar"))
                .put("email", account.optString("email", account.optString("account").contains("@") ? account.optString("account") : ""))
                .put("phone", account.optString("phone"));
        for (String[] entry : SOURCES) {
            profile.put(entry[1] + "_open_id", account.optString(entry[1] + "_open_id"));
        }
        return merge(profile, changes(userId));
    }

    /** The record of what a user changed, created on first use. */
    private JSONObject changes(String userId) throws JSONException {
        JSONArray users = server.collection("users");
        JSONObject changed = find(users, "id", userId);
        if (changed == null) {
            changed = new JSONObject().put("id", Integer.parseInt(userId));
            users.put(changed);
        }
        return changed;
    }

    // ---- devices ------------------------------------------------------------------------------

    private void registerDevices() {
        on("GET", "/v2/user/{id}/subscribe/devices", true, (request, vars, user) -> {
            List<JSONObject> devices = new ArrayList<>();
            for (JSONObject subscription : records("subscriptions")) {
                JSONObject device = find(server.collection("devices"), "id", subscription.opt("device_id"));
                if (subscription.optString("user_id").equals(vars[0]) && device != null) {
                    devices.add(device);
                }
            }
            return CloudServer.Reply.ok(page(devices, 0, 0));
        });
        on("POST", "/v2/user/{id}/register_subscribe", true, (request, vars, user) -> {
            JSONObject body = request.json();
            JSONObject device = null;
            int lastId = 0;
            for (JSONObject known : records("devices")) {
                lastId = Math.max(lastId, known.optInt("id"));
                if (known.optString("mac").equalsIgnoreCase(body.optString("mac"))
                        && known.optString("product_id").equals(body.optString("product_id"))) {
                    device = known;
                }
            }
            if (device == null) {
                device = new JSONObject().put("id", lastId + 1).put("mac", body.optString("mac"))
                        .put("product_id", body.optString("product_id")).put("name", body.optString("name"))
                        .put("is_online", true).put("firmware_version", "");
                server.collection("devices").put(device);
            }
            if (subscription(vars[0], device.optString("id")) == null) {
                subscribe(server, Integer.parseInt(vars[0]), device.opt("id"));
            }
            return CloudServer.Reply.ok(device);
        });
        on("POST", "/v2/user/{id}/unsubscribe", true, (request, vars, user) -> {
            JSONObject subscription = subscription(vars[0], request.json().optString("device_id"));
            if (subscription == null) {
                return error(404, NOT_FOUND, "subscription not exist");
            }
            remove(server.collection("subscriptions"), subscription);
            return CloudServer.Reply.ok(new JSONObject());
        });
        on("PUT", "/v2/product/{product_id}/device/{device_id}", true, (request, vars, user) -> {
            JSONObject device = find(server.collection("devices"), "id", vars[1]);
            if (device == null) {
                return error(404, NOT_FOUND, "device not exist");
            }
            device.put("name", request.json().optString("name"));
            return CloudServer.Reply.ok(device);
        });
        on("GET", "/v2/product/{product_id}/v_device/{device_id}/property", true, (request, vars, user) ->
                CloudServer.Reply.ok(properties("device_properties", vars[1])));
        on("POST", "/v2/product/{product_id}/v_device/{device_id}/property", true, (request, vars, user) ->
                CloudServer.Reply.ok(merge(properties("device_properties", vars[1]), request.json())));
        on("GET", "/v2/upgrade/firmware/check/{device_id}", true, (request, vars, user) -> {
            String type = request.params.get("type");
            JSONObject newest = null;
            for (JSONObject firmware : records("firmwares")) {
                if (firmware.optString("product_id").equals(request.params.get("product_id"))
                        && (type == null || type.equals(firmware.optString("type")))
                        && (newest == null || compareVersions(firmware.optString("version"), newest.optString("version")) > 0)) {
                    newest = firmware;
                }
            }
            JSONObject device = find(server.collection("devices"), "id", vars[0]);
            return CloudServer.Reply.ok(new JSONObject()
                    .put("current", device == null ? "" : device.optString("firmware_version"))
                    .put("newest", newest == null ? "" : newest.optString("version"))
                    .put("description", newest == null ? "" : newest.optString("description")));
        });
        on("POST", "/v2/upgrade/device", true, (request, vars, user) -> {
            JSONObject task = merge(new JSONObject(), request.json())
                    .put("id", newId()).put("status", "upgrading").put("create_date", now());
            server.collection("upgrades").put(task);
            return CloudServer.Reply.ok(task);
        });
    }

    private JSONObject subscription(String userId, String deviceId) {
        for (JSONObject subscription : records("subscriptions")) {
            if (subscription.optString("user_id").equals(userId) && subscription.optString("device_id").equals(deviceId)) {
                return subscription;
            }
        }
        return null;
    }

    private static void subscribe(CloudServer server, int userId, Object deviceId) {
        try {
            server.collection("subscriptions").put(new JSONObject().put("user_id", userId).put("device_id", deviceId));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ---- device shares ------------------------------------------------------------------------

    private void registerShares() {
        on("POST", "/v2/share/device", true, (request, vars, user) -> {
            JSONObject body = request.json();
            JSONObject invitee = accountNamed(body.optString("user"));
            if (invitee == null) {
                return error(404, USER_MISSING, "user not exist");
            }
            if (subscription(String.valueOf(user), body.optString("device_id")) == null) {
                return error(404, NOT_FOUND, "device not exist");
            }
            JSONObject sharer = server.account("user_id", String.valueOf(user));
            JSONObject share = new JSONObject()
                    .put("invite_code", newId())
                    .put("device_id", body.optInt("device_id"))
                    .put("from_id", user)
                    .put("from_name", sharer == null ? "" : sharer.optString("nickname"))
                    .put("user_id", invitee.getInt("user_id"))
                    .put("to_name", body.optString("user"))
                    .put("state", "pending")
                    .put("gen_date", System.currentTimeMillis());
            server.collection("shares").put(share);
            return CloudServer.Reply.ok(new JSONObject().put("invite_code", share.getString("invite_code")));
        });
        on("GET", "/v2/share/device/list", true, (request, vars, user) -> {
            JSONArray shares = new JSONArray();
            for (JSONObject share : records("shares")) {
                if (share.optInt("from_id") == user || share.optInt("user_id") == user) {
                    shares.put(share);
                }
            }
            return CloudServer.Reply.ok(shares);
        });
        on("POST", "/v2/share/device/accept", true, (request, vars, user) -> {
            JSONObject share = share(request);
            if (share == null) {
                return error(404, NOT_FOUND, "share not exist");
            }
            share.put("state", "accept");
            if (subscription(share.optString("user_id"), share.optString("device_id")) == null) {
                subscribe(server, share.optInt("user_id"), share.opt("device_id"));
            }
            return CloudServer.Reply.ok(share);
        });
        on("POST", "/v2/share/device/deny", true, (request, vars, user) -> {
            JSONObject share = share(request);
            return share == null ? error(404, NOT_FOUND, "share not exist") : CloudServer.Reply.ok(share.put("state", "deny"));
        });
        on("POST", "/v2/share/device/cancel", true, (request, vars, user) -> {
            JSONObject share = share(request);
            if (share == null) {
                return error(404, NOT_FOUND, "share not exist");
            }
            if ("accept".equals(share.optString("state"))) {
                remove(server.collection("subscriptions"), subscription(share.optString("user_id"), share.optString("device_id")));
            }
            return CloudServer.Reply.ok(share.put("state", "cancel"));
        });
        on("DELETE", "/v2/share/device/delete/{invite_code}", true, (request, vars, user) -> {
            JSONObject share = find(server.collection("shares"), "invite_code", vars[0]);
            if (share == null) {
                return error(404, NOT_FOUND, "share not exist");
            }
            remove(server.collection("shares"), share);
            return CloudServer.Reply.ok(new JSONObject());
        });
    }

    private JSONObject share(CloudServer.Request request) {
        return find(server.collection("shares"), "invite_code", request.json().optString("invite_code"));
    }

    // ---- messages -----------------------------------------------------------------------------

    private void registerMessages() {
        on("POST", "/v2/messages", true, (request, vars, user) -> {
            JSONObject body = request.json();
            JSONObject query = body.optJSONObject("query");
            JSONArray from = query == null || query.optJSONObject("from") == null ? null : query.optJSONObject("from").optJSONArray("$in");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject message : records("messages")) {
                if ((from == null || contains(from, message.optString("from")))
                        && matchesDate(message.optString("create_date"), query == null ? null : query.optJSONObject("create_date"))) {
                    found.add(message);
                }
            }
            sortByDate(found, "create_date", body.optJSONObject("order"));
            return CloudServer.Reply.ok(page(found, body.optInt("offset"), body.optInt("limit")));
        });
        on("POST", "/v2/message/read", true, (request, vars, user) -> {
            JSONArray ids = request.json().optJSONArray("message_ids");
            for (JSONObject message : records("messages")) {
                if (ids != null && contains(ids, message.optString("id"))) {
                    message.put("is_read", true);
                }
            }
            return CloudServer.Reply.ok(new JSONObject());
        });
        on("POST", "/v2/message/delete", true, (request, vars, user) -> {
            JSONArray ids = request.json().optJSONArray("message_ids");
            for (JSONObject message : records("messages")) {
                if (ids != null && contains(ids, message.optString("id"))) {
                    remove(server.collection("messages"), message);
                }
            }
            return CloudServer.Reply.ok(new JSONObject());
        });
        on("POST", "/v2/user/{id}/member_messages", true, (request, vars, user) -> {
            JSONObject body = request.json();
            JSONObject query = body.optJSONObject("query");
            List<String> homes = new ArrayList<>();
            for (JSONObject home : records("homes")) {
                if (member(home, vars[0]) != null || home.optString("creator").equals(vars[0])) {
                    homes.add(home.optString("id"));
                }
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject message : records("member_messages")) {
                String home = message.optString("home_id");
                if (homes.contains(home) && (!body.has("home_id") || body.optString("home_id").equals(home))
                        && matchesDate(message.optString("create_date"), query == null ? null : query.optJSONObject("create_date"))) {
                    found.add(message);
                }
            }
            sortByDate(found, "create_date", body.optJSONObject("order"));
            return CloudServer.Reply.ok(page(found, body.optInt("offset"), body.optInt("limit")));
        });
    }

    // ---- homes --------------------------------------------------------------------------------

    private void registerHomes() {
        on("GET", "/v2/home/{id}/property", true, (request, vars, user) ->
                CloudServer.Reply.ok(properties("home_properties", vars[0])));
        on("PUT", "/v2/home/{id}/property", true, (request, vars, user) ->
                CloudServer.Reply.ok(merge(properties("home_properties", vars[0]), request.json())));
        on("PUT", "/v2/home/{id}", true, (request, vars, user) -> {
            JSONObject home = home(vars[0]);
            return home == null ? error(404, NOT_FOUND, "home not exist")
                    : CloudServer.Reply.ok(home.put("name", request.json().optString("name")));
        });
        on("DELETE", "/v2/home/{id}", true, (request, vars, user) -> {
            JSONObject home = home(vars[0]);
            if (home == null) {
                return error(404, NOT_FOUND, "home not exist");
            }
            remove(server.collection("homes"), home);
            return CloudServer.Reply.ok(new JSONObject());
        });
        on("DELETE", "/v2/home/{id}/user/{user_id}", true, (request, vars, user) -> {
            JSONObject home = home(vars[0]);
            JSONObject member = home == null ? null : member(home, vars[1]);
            if (member == null) {
                return error(404, NOT_FOUND, "home member not exist");
            }
            JSONArray users = home.getJSONArray("user_list");
            for (int i = 0; i < users.length(); i++) {
                if (users.get(i) == member) {
                    users.remove(i);
                    break;
                }
            }
            return CloudServer.Reply.ok(new JSONObject());
        });
        on("GET", "/v2/home/{id}/devices", true, (request, vars, user) ->
                CloudServer.Reply.ok(page(recordsOf("home_devices", "home_id", vars[0]), 0, 0)));
        on("POST", "/v2/home/{id}/invite", true, (request, vars, user) -> {
            JSONObject home = home(vars[0]);
            if (home == null) {
                return error(404, NOT_FOUND, "home not exist");
            }
            JSONObject body = request.json();
            JSONObject invitee = accountNamed(body.optString("account"));
            if (invitee == null) {
                invitee = server.account("user_id", body.optString("account"));
            }
            JSONObject invitation = new JSONObject()
                    .put("id", newId())
                    .put("home_id", vars[0])
                    .put("home_name", home.optString("name"))
                    .put("inviter", user)
                    .put("invitee", invitee == null ? 0 : invitee.getInt("user_id"))
                    .put("invitee_account", body.optString("account"))
                    .put("role", body.optInt("role"))
                    .put("mode", body.optInt("mode"))
                    .put("status", 0)
                    .put("create_time", now());
            if (!body.optString("expire_time").isEmpty()) {
                invitation.put("end_time", body.optString("expire_time"));
            }
            if (body.has("authority")) {
                invitation.put("authority", body.opt("authority"));
            }
            server.collection("home_invitations").put(invitation);
            return CloudServer.Reply.ok(invitation);
        });
        on("POST", "/v2/home/{id}/user_accept", true, (request, vars, user) -> {
            JSONObject invitation = invitation(request);
            JSONObject home = home(vars[0]);
            if (invitation == null || home == null) {
                return error(404, NOT_FOUND, "invitation not exist");
            }
            invitation.put("status", 1);
            if (member(home, String.valueOf(user)) == null) {
                if (!home.has("user_list")) {
                    home.put("user_list", new JSONArray());
                }
                home.getJSONArray("user_list").put(new JSONObject().put("user_id", user).put("role", invitation.optInt("role")));
            } else {
                member(home, String.valueOf(user)).put("role", invitation.optInt("role"));
            }
            return CloudServer.Reply.ok(invitation);
        });
        on("POST", "/v2/home/{id}/user_deny", true, (request, vars, user) -> {
            JSONObject invitation = invitation(request);
            return invitation == null ? error(404, NOT_FOUND, "invitation not exist") : CloudServer.Reply.ok(invitation.put("status", 2));
        });
        on("POST", "/v2/home/{id}/invite/cancel", true, (request, vars, user) -> {
            JSONObject invitation = invitation(request);
            return invitation == null ? error(404, NOT_FOUND, "invitation not exist") : CloudServer.Reply.ok(invitation.put("status", 3));
        });
        on("GET", "/v2/user/{id}/home_inviter_list", true, (request, vars, user) ->
                CloudServer.Reply.ok(page(recordsOf("home_invitations", "inviter", vars[0]), 0, 0)));
        on("GET", "/v2/user/{id}/homes", true, (request, vars, user) -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject home : records("homes")) {
                if (member(home, vars[0]) != null || home.optString("creator").equals(vars[0])) {
                    found.add(home);
                }
            }
            return CloudServer.Reply.ok(page(found, 0, 0));
        });
        on("GET", "/v2/user/{id}/home_invitee_list", true, (request, vars, user) ->
                CloudServer.Reply.ok(page(recordsOf("home_invitations", "invitee", vars[0]), 0, 0)));
        on("POST", "/v2/homes/invitations/delete", true, (request, vars, user) -> {
            JSONArray ids = request.json().optJSONArray("invite_ids");
            for (JSONObject invitation : records("home_invitations")) {
                if (ids != null && contains(ids, invitation.optString("id"))) {
                    remove(server.collection("home_invitations"), invitation);
                }
            }
            return CloudServer.Reply.ok(new JSONObject());
        });
        on("GET", "/v2/home/{id}/messages", true, (request, vars, user) ->
                CloudServer.Reply.ok(page(recordsOf("home_messages", "home_id", vars[0]),
                        number(request.params.get("offset")), number(request.params.get("limit")))));
        on("POST", "/v2/home/{id}/message", true, (request, vars, user) -> {
            if (home(vars[0]) == null) {
                return error(404, NOT_FOUND, "home not exist");
            }
            JSONObject body = request.json();
            JSONObject message = new JSONObject()
                    .put("id", newId())
                    .put("home_id", vars[0])
                    .put("title", body.optString("title"))
                    .put("content", body.optString("content"))
                    .put("creator", String.valueOf(user))
                    .put("create_time", now());
            server.collection("home_messages").put(message);
            return CloudServer.Reply.ok(message);
        });
        on("DELETE", "/v2/home/{id}/messages", true, (request, vars, user) -> {
            for (JSONObject message : recordsOf("home_messages", "home_id", vars[0])) {
                remove(server.collection("home_messages"), message);
            }
            return CloudServer.Reply.ok(new JSONObject());
        });
        on("DELETE", "/v2/home/{id}/message/{message_id}", true, (request, vars, user) -> {
            JSONObject message = find(server.collection("home_messages"), "id", vars[1]);
            if (message == null || !message.optString("home_id").equals(vars[0])) {
                return error(404, NOT_FOUND, "message not exist");
            }
            remove(server.collection("home_messages"), message);
            return CloudServer.Reply.ok(new JSONObject());
        });
        on("GET", "/v2/feedback/list", true, (request, vars, user) -> {
            List<JSONObject> feedbacks = recordsOf("feedbacks", "user_id", request.params.get("user_id"));
            Collections.reverse(feedbacks);
            return CloudServer.Reply.ok(page(feedbacks, number(request.params.get("offset")), number(request.params.get("limit"))));
        });
        on("POST", "/v2/feedback", true, (request, vars, user) -> {
            JSONObject feedback = new JSONObject()
                    .put("id", newId())
                    .put("user_id", user)
                    .put("content", request.json().optString("content"))
                    .put("images", new JSONArray())
                    .put("recontent", "")
                    .put("reImages", new JSONArray())
                    .put("createTime", now());
            server.collection("feedbacks").put(feedback);
            return CloudServer.Reply.ok(feedback);
        });
    }

    private JSONObject home(String id) {
        return find(server.collection("homes"), "id", id);
    }

    private static JSONObject member(JSONObject home, String userId) {
        JSONArray users = home.optJSONArray("user_list");
        return users == null ? null : find(users, "user_id", userId);
    }

    private JSONObject invitation(CloudServer.Request request) {
        return find(server.collection("home_invitations"), "id", request.json().optString("invite_id"));
    }

    // ---- the app's records and files ----------------------------------------------------------

    private void registerData() {
        on("POST", "/v2/data/{table}/batch", true, (request, vars, user) -> {
            JSONArray records = new JSONArray(request.body);
            JSONArray stored = new JSONArray();
            for (int i = 0; i < records.length(); i++) {
                stored.put(create(vars[0], records.optJSONObject(i)));
            }
            return CloudServer.Reply.ok(stored);
        });
        on("POST", "/v2/data/{table}/query", true, (request, vars, user) -> {
            JSONObject body = request.json();
            JSONObject query = body.optJSONObject("query");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject record : records("data_" + vars[0])) {
                if (query == null || matches(record, query)) {
                    found.add(record);
                }
            }
            return CloudServer.Reply.ok(page(found, body.optInt("offset"), body.optInt("limit")));
        });
        on("POST", "/v2/data/{table}", true, (request, vars, user) ->
                CloudServer.Reply.ok(create(vars[0], request.json())));
        on("PUT", "/v2/data/{table}/{object_id}", true, (request, vars, user) -> {
            JSONObject record = find(server.collection("data_" + vars[0]), "objectId", vars[1]);
            if (record == null) {
                return error(404, NOT_FOUND, "record not exist");
            }
            JSONObject changes = request.json();
            changes.remove("objectId");
            return CloudServer.Reply.ok(merge(record, changes).put("updatedAt", now()));
        });
        on("DELETE", "/v2/data/{table}/{object_id}", true, (request, vars, user) -> {
            JSONObject record = find(server.collection("data_" + vars[0]), "objectId", vars[1]);
            if (record == null) {
                return error(404, NOT_FOUND, "record not exist");
            }
            remove(server.collection("data_" + vars[0]), record);
            return CloudServer.Reply.ok(new JSONObject());
        });
        on("POST", "/v2/xfile/upload", true, (request, vars, user) -> {
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(request.body);
            String id = newId();
            JSONObject file = new JSONObject()
                    .put("file_id", id)
                    .put("name", name.find() ? name.group(1) : id)
                    .put("download_url", server.baseUrl() + "/v2/xfile/download/" + id);
            server.collection("xfiles").put(file);
            return CloudServer.Reply.ok(file);
        });
    }

    /** Stores a record of the app's table with a new objectId. */
    private JSONObject create(String table, JSONObject fields) throws JSONException {
        String time = now();
        JSONObject record = merge(new JSONObject(), fields == null ? new JSONObject() : fields)
                .put("objectId", newId()).put("createdAt", time).put("updatedAt", time);
        server.collection("data_" + table).put(record);
        return record;
    }

    // ---- plumbing -----------------------------------------------------------------------------

    /**
     * Routes method and a path pattern ("{name}" matches one segment) to action, which gets the
     * segments' values and, when signedIn, the user of the request's Access-Token.
     */
    private void on(String method, String pattern, boolean signedIn, Action action) {
        String prefix = pattern.contains("{") ? pattern.substring(0, pattern.indexOf('{')) : pattern;
        server.route(method, prefix, request -> {
            String[] vars = match(pattern, request.path);
            if (vars == null) {
                return null;
            }
            synchronized (server) {
                int user = -1;
                if (signedIn) {
                    JSONObject token = find(server.collection("tokens"), "access_token", request.header("Access-Token"));
                    if (token == null) {
                        return error(403, TOKEN_INVALID, "access token invalid");
                    }
                    user = token.getInt("user_id");
                }
                return action.run(request, vars, user);
            }
        });
    }

    private static String[] match(String pattern, String path) throws Exception {
        String[] want = pattern.split("/");
        String[] got = path.split("/");
        if (want.length != got.length) {
            return null;
        }
        List<String> vars = new ArrayList<>();
        for (int i = 0; i < want.length; i++) {
            if (want[i].startsWith("{")) {
                vars.add(URLDecoder.decode(got[i], "UTF-8"));
            } else if (!want[i].equals(got[i])) {
                return null;
            }
        }
        return vars.toArray(new String[0]);
    }

    private static CloudServer.Reply error(int status, int code, String msg) throws JSONException {
        JSONObject error = new JSONObject().put("code", code).put("msg", msg);
        return new CloudServer.Reply(status, new JSONObject().put("error", error).toString());
    }

    /** The property object of a device, home or user, created empty on first use. */
    private JSONObject properties(String collection, String key) throws JSONException {
        JSONObject record = find(server.collection(collection), "key", key);
        if (record == null) {
            record = new JSONObject().put("key", key).put("property", new JSONObject());
            server.collection(collection).put(record);
        }
        return record.getJSONObject("property");
    }

    /** Copies every field of from into into; returns into. */
    private static JSONObject merge(JSONObject into, JSONObject from) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
        return into;
    }

    private static boolean matches(JSONObject record, JSONObject query) {
        Iterator<String> keys = query.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!query.optString(key).equals(record.optString(key))) {
                return false;
            }
        }
        return true;
    }

    /** {"count": all found, "list": the page}; a limit of 0 or less takes the rest. */
    private static JSONObject page(List<JSONObject> found, int offset, int limit) throws JSONException {
        JSONArray list = new JSONArray();
        int end = limit <= 0 ? found.size() : Math.min(found.size(), offset + limit);
        for (int i = Math.max(0, offset); i < end; i++) {
            list.put(found.get(i));
        }
        return new JSONObject().put("count", found.size()).put("list", list);
    }

    private List<JSONObject> records(String collection) {
        JSONArray array = server.collection(collection);
        List<JSONObject> records = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                records.add(array.optJSONObject(i));
            }
        }
        return records;
    }

    private List<JSONObject> recordsOf(String collection, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : records(collection)) {
            if (record.optString(key).equals(value)) {
                found.add(record);
            }
        }
        return found;
    }

    /** The first record whose field key has value (compared as text), or null. */
    private static JSONObject find(JSONArray array, String key, Object value) {
        if (value == null) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject record = array.optJSONObject(i);
            if (record != null && record.has(key) && String.valueOf(value).equals(record.optString(key))) {
                return record;
            }
        }
        return null;
    }

    private static void remove(JSONArray array, JSONObject record) {
        for (int i = 0; i < array.length(); i++) {
            if (array.opt(i) == record) {
                array.remove(i);
                return;
            }
        }
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Whether date meets every condition of {"$gt"|"$gte"|"$lt"|"$lte"|"$eq": other}. */
    private static boolean matchesDate(String date, JSONObject conditions) {
        if (conditions == null) {
            return true;
        }
        Iterator<String> keys = conditions.keys();
        while (keys.hasNext()) {
            String cond = keys.next();
            String other = conditions.optString(cond);
            if (other.isEmpty()) {
                continue;
            }
            int c = utc(date).compareTo(utc(other));
            boolean met = cond.equals("$gt") ? c > 0 : cond.equals("$gte") ? c >= 0
                    : cond.equals("$lt") ? c < 0 : cond.equals("$lte") ? c <= 0 : c == 0;
            if (!met) {
                return false;
            }
        }
        return true;
    }

    /** Sorts by the date field when order is {field: "asc"|"desc"}. */
    private static void sortByDate(List<JSONObject> records, final String field, JSONObject order) {
        if (order == null || !order.has(field)) {
            return;
        }
        final int sign = "desc".equalsIgnoreCase(order.optString(field)) ? -1 : 1;
        Collections.sort(records, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return sign * utc(a.optString(field)).compareTo(utc(b.optString(field)));
            }
        });
    }

    /** A date as UTC text that sorts in time order: milliseconds are turned into such text. */
    private static String utc(String date) {
        return date.matches("\\d+") ? format(new Date(Long.parseLong(date))) : date;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String now() {
        return format(new Date());
    }

    private static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
