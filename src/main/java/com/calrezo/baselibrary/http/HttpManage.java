package com.calrezo.baselibrary.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.smarthome.MyApplication;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Client of the xlink cloud's REST API: sign-in, the user, subscribed devices and their
 * properties, device shares, messages, homes and their members, feedback, firmware, uploaded
 * files and the app's own records (data tables such as "RoomDevice"). Every request carries the
 * session's Access-Token (set on MyApplication after sign-in), and every answer comes back on
 * the main thread: onSuccess(status, body) for a 2xx status, otherwise onError with the cloud's
 * error ({"error":{"code":..,"msg":..}}).
 */
public class HttpManage {

    /** The xlink cloud; ServerSetting may point the client elsewhere. */
    private static final String HOST = "https://api2.xlink.cn";
    private static final String JSON = "application/json";

    private static HttpManage instance;

    private final MyAsyncHttpClient client = new MyAsyncHttpClient() {
        /**
         * Each request runs in its own context over the client's shared one: with the one shared
         * context, a request that ran beside another read the other's connection once that was
         * released, and failed with "Connection has been shut down".
         */
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                                                       HttpUriRequest uriRequest, String contentType,
                                                       ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    /**
     * The answer to one request. T is String (the body as the cloud sent it) for every call but
     * the sign-ins, which answer the token fields as a Map.
     */
    public static abstract class ResultCallback<T> {

        public abstract void onError(Header[] headers, Error error);

        public abstract void onSuccess(int code, T response);
    }

    /** A failed request: the cloud's error code and message, or the HTTP status when it sent none. */
    public static class Error {
        private int code;
        private String msg;

        public Error(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    private HttpManage() {
    }

    public static synchronized HttpManage getInstance() {
        if (instance == null) {
            instance = new HttpManage();
        }
        return instance;
    }

    // ---- sign-in and user ---------------------------------------------------------------------

    /**
     * Signs in with an e-mail address or a phone number. The answer holds access_token,
     * refresh_token, user_id, authorize and expire_in, all as text.
     */
    public void doLogin(Context context, String account, String password, final ResultCallback<Map<String, String>> callback) {
        JSONObject body = json(account.contains("@") ? "email" : "phone", account, "password", password);
        send(context, "POST", "/v2/user_auth", body.toString(), false, new LoginCallback(callback));
    }

    /**
     * Signs in with a third-party account (source 4 WeChat, 5 QQ, 6 Weibo) that a user has bound;
     * the answer is as for doLogin.
     */
    public void doThirdLogin(Context context, String source, String openId, String accessToken, String nickname, String avatar, final ResultCallback<Map<String, String>> callback) {
        JSONObject body = json("source", source, "open_id", openId, "access_token", accessToken, "name", nickname);
        putIfSet(body, "avatar", avatar);
        send(context, "POST", "/v2/user_auth/third", body.toString(), false, new LoginCallback(callback));
    }

    /**
     * Renews the signed-in user's token pair with the refresh token. The answer holds
     * access_token, refresh_token and expire_in.
     */
    public void refreshToken(Context context, String refreshToken, ResultCallback<String> callback) {
        send(context, "POST", "/v2/user/token/refresh", json("refresh_token", refreshToken).toString(), callback);
    }

    /** The signed-in user: id, nickname, avatar, email, phone and the bound qq/wx/wb open ids. */
    public void getUserInfo(Context context, ResultCallback<String> callback) {
        send(context, "GET", "/v2/user/" + userId(), null, callback);
    }

    /** Another user's public profile: id, nickname and avatar. */
    public void getOpenInfo(Context context, String userId, ResultCallback<String> callback) {
        send(context, "GET", "/v2/user/" + userId + "/open_info", null, callback);
    }

    /** Binds a third-party account (source 4 WeChat, 5 QQ, 6 Weibo) to the signed-in user. */
    public void onBindthird(Context context, String openId, String accessToken, String source, ResultCallback<String> callback) {
        JSONObject body = json("open_id", openId, "access_token", accessToken, "source", source);
        send(context, "POST", "/v2/user/" + userId() + "/third_bind", body.toString(), callback);
    }

    public void onUnbindthird(Context context, String source, ResultCallback<String> callback) {
        send(context, "POST", "/v2/user/" + userId() + "/third_unbind", json("source", source).toString(), callback);
    }

    /**
     * Asks QQ for the open id of a QQ access token. QQ answers
     * 'callback( {"client_id":"..","openid":".."} );'.
     */
    public void getQQOpenId(Context context, String accessToken, ResultCallback<String> callback) {
        String url = ServerSetting.url("https://graph.qq.com/oauth2.0/me?access_token=" + Uri.encode(accessToken));
        client.get(context, url, new Header[0], null, new Answer(callback));
    }

    /** Stores one property of the signed-in user, e.g. "notice"; answers all of the user's properties. */
    public void setProperty(Context context, String key, String value, ResultCallback<String> callback) {
        send(context, "PUT", "/v2/user/" + userId() + "/property", json(key, value).toString(), callback);
    }

    // ---- devices ------------------------------------------------------------------------------

    /** The devices the user subscribes to: {"count":n,"list":[{id, mac, product_id, name, ...}]}. */
    public void getSubscribe(Context context, ResultCallback<String> callback) {
        send(context, "GET", "/v2/user/" + userId() + "/subscribe/devices", null, callback);
    }

    public void unsubscribe(Context context, int deviceId, ResultCallback<String> callback) {
        send(context, "POST", "/v2/user/" + userId() + "/unsubscribe", json("device_id", deviceId).toString(), callback);
    }

    /**
     * Adds a device found on the LAN to the user: the cloud registers it (product and MAC) when it
     * is new and subscribes the user to it; answers the device {id, mac, product_id, name, ...}.
     */
    public void registerSubscribe(Context context, String productId, String mac, String name, ResultCallback<String> callback) {
        send(context, "POST", "/v2/user/" + userId() + "/register_subscribe",
                json("product_id", productId, "mac", mac, "name", name).toString(), callback);
    }

    /** Renames a device; answers the device. */
    public void setDevicename(Context context, String productId, int deviceId, String name, ResultCallback<String> callback) {
        send(context, "PUT", "/v2/product/" + productId + "/device/" + deviceId, json("name", name).toString(), callback);
    }

    /** The device's properties as one object, e.g. {"icon_number":3}. */
    public void onGetDeviceProperty(Context context, String productId, String deviceId, ResultCallback<String> callback) {
        send(context, "GET", "/v2/product/" + productId + "/v_device/" + deviceId + "/property", null, callback);
    }

    /** Sets the device's icon_number property; answers all of its properties. */
    public void onSetDeviceIconNumber(Context context, String productId, String deviceId, int iconNumber, ResultCallback<String> callback) {
        send(context, "POST", "/v2/product/" + productId + "/v_device/" + deviceId + "/property",
                json("icon_number", iconNumber).toString(), callback);
    }

    /**
     * The device's firmware: {"current":..,"newest":..,"description":..}. type and deviceType
     * narrow the check (e.g. type "3" for the gateway's coordinator) and may be null.
     */
    public void onVersion(Context context, String productId, String deviceId, String type, String deviceType, ResultCallback<String> callback) {
        StringBuilder path = new StringBuilder("/v2/upgrade/firmware/check/").append(deviceId)
                .append("?product_id=").append(Uri.encode(productId));
        if (type != null) {
            path.append("&type=").append(Uri.encode(type));
        }
        if (deviceType != null) {
            path.append("&device_type=").append(Uri.encode(deviceType));
        }
        send(context, "GET", path.toString(), null, callback);
    }

    /** Tells the cloud that the device is about to be upgraded; type and version may be empty. */
    public void onUpdevice(Context context, String productId, String deviceId, String type, String version, ResultCallback<String> callback) {
        JSONObject body = json("product_id", productId, "device_id", deviceId);
        putIfSet(body, "type", type);
        putIfSet(body, "version", version);
        send(context, "POST", "/v2/upgrade/device", body.toString(), callback);
    }

    // ---- device shares ------------------------------------------------------------------------

    /** The shares the user made or received, as a JSON array. */
    public void getlistSharedevice(Context context, ResultCallback<String> callback) {
        send(context, "GET", "/v2/share/device/list", null, callback);
    }

    /**
     * Shares the device with the account (phone or e-mail) for expire seconds, through the app
     * ("mode" "app", read-write); answers {"invite_code":..}.
     */
    public void shareDevice(Context context, String account, int deviceId, int expire, ResultCallback<String> callback) {
        send(context, "POST", "/v2/share/device", json("user", account, "expire", expire, "mode", "app",
                "device_id", deviceId, "authority", "RW").toString(), callback);
    }

    public void acceptShare(Context context, String inviteCode, ResultCallback<String> callback) {
        send(context, "POST", "/v2/share/device/accept", json("invite_code", inviteCode).toString(), callback);
    }

    public void denyShare(Context context, String inviteCode, ResultCallback<String> callback) {
        send(context, "POST", "/v2/share/device/deny", json("invite_code", inviteCode).toString(), callback);
    }

    public void cancelShareDevice(Context context, String inviteCode, ResultCallback<String> callback) {
        send(context, "POST", "/v2/share/device/cancel", json("invite_code", inviteCode).toString(), callback);
    }

    public void deleteSharedevice(Context context, String inviteCode, ResultCallback<String> callback) {
        send(context, "DELETE", "/v2/share/device/delete/" + Uri.encode(inviteCode), null, callback);
    }

    // ---- messages -----------------------------------------------------------------------------

    /**
     * The messages of the given devices whose create_date compares to createDate by cond
     * ("$gte", "$gt", "$lte", "$lt"); order ("desc" or "asc") sorts them by create_date and may
     * be null. Answers {"count":n,"list":[..]}.
     */
    public void getMessagesID(Context context, String offset, String limit, JSONArray deviceIds, String cond, String createDate, String order, ResultCallback<String> callback) throws JSONException {
        JSONObject query = new JSONObject();
        query.put("from", new JSONObject().put("$in", deviceIds));
        if (createDate != null && cond != null) {
            query.put("create_date", new JSONObject().put(cond, createDate));
        }
        JSONObject body = new JSONObject();
        body.put("offset", offset);
        body.put("limit", limit);
        body.put("query", query);
        if (order != null) {
            body.put("order", new JSONObject().put("create_date", order));
        }
        send(context, "POST", "/v2/messages", body.toString(), callback);
    }

    /** Marks messages read; callback may be null. */
    public void messageRead(Context context, JSONArray messageIds, ResultCallback<String> callback) {
        send(context, "POST", "/v2/message/read", json("message_ids", messageIds).toString(), callback);
    }

    /** Marks the cloud messages of these diary records (DataDevice) read, without an answer. */
    public void messageRead(List<?> dataDevices) {
        JSONArray ids = new JSONArray();
        for (Object item : dataDevices) {
            String id = ((DataDevice) item).getMessageID();
            if (id != null && !contains(ids, id)) {
                ids.put(id);
            }
        }
        if (ids.length() > 0) {
            messageRead(BaseApplication.getMyApplication(), ids, null);
        }
    }

    public void messageDelete(Context context, JSONArray messageIds, ResultCallback<String> callback) {
        send(context, "POST", "/v2/message/delete", json("message_ids", messageIds).toString(), callback);
    }

    /**
     * Messages of the members of the user's homes created after createDate, optionally of one
     * home and in one order ("desc" or "asc"). Answers {"count":n,"list":[..]}.
     */
    public void getMemberMessage(Context context, int offset, int limit, String homeId, String order, String createDate, ResultCallback<String> callback) {
        JSONObject body = json("offset", offset, "limit", limit);
        if (createDate != null) {
            put(body, "query", json("create_date", json("$gt", createDate)));
        }
        putIfSet(body, "home_id", homeId);
        if (order != null) {
            put(body, "order", json("create_date", order));
        }
        send(context, "POST", "/v2/user/" + userId() + "/member_messages", body.toString(), callback);
    }

    // ---- homes --------------------------------------------------------------------------------

    /** The home's properties, each as {"name":..,"value":..} under its key (home_icon, location, Lat, Lon). */
    public void getHomeProperty(Context context, String homeId, ResultCallback<String> callback) {
        send(context, "GET", "/v2/home/" + homeId + "/property", null, callback);
    }

    /** Stores the properties in the JSON object property; answers all of the home's properties. */
    public void setHomeProperty(Context context, String property, String homeId, ResultCallback<String> callback) {
        send(context, "PUT", "/v2/home/" + homeId + "/property", property, callback);
    }

    public void changeHomeName(Context context, String homeId, String name, ResultCallback<String> callback) {
        send(context, "PUT", "/v2/home/" + homeId, json("name", name).toString(), callback);
    }

    public void deleteHome(Context context, String homeId, ResultCallback<String> callback) {
        send(context, "DELETE", "/v2/home/" + homeId, null, callback);
    }

    /** Removes a member from the home (the user's own id to leave it). */
    public void deleteHomeUser(Context context, String homeId, String userId, ResultCallback<String> callback) {
        send(context, "DELETE", "/v2/home/" + homeId + "/user/" + userId, null, callback);
    }

    /** The devices shared into the home: {"count":n,"list":[{mac, product_id, ...}]}. */
    public void GetDeviceHomeList(Context context, String homeId, ResultCallback<String> callback) {
        send(context, "GET", "/v2/home/" + homeId + "/devices", null, callback);
    }

    /**
     * Invites the account into the home with a member role (MemberType) until endTime, by an
     * invitation mode (InvitationMode); authority may be null. Answers the invitation.
     */
    public void userInviteHome(Context context, String account, String role, String authority, String endTime, String mode, String homeId, ResultCallback<String> callback) {
        JSONObject body = json("account", account, "role", role, "expire_time", endTime, "mode", mode);
        putIfSet(body, "authority", authority);
        send(context, "POST", "/v2/home/" + homeId + "/invite", body.toString(), callback);
    }

    public void userAcceptHome(Context context, String inviteId, String homeId, ResultCallback<String> callback) {
        send(context, "POST", "/v2/home/" + homeId + "/user_accept", json("invite_id", inviteId).toString(), callback);
    }

    public void userDenyHome(Context context, String inviteId, String reason, String homeId, ResultCallback<String> callback) {
        send(context, "POST", "/v2/home/" + homeId + "/user_deny", json("invite_id", inviteId, "reason", reason).toString(), callback);
    }

    public void cancelHomeInvite(Context context, String inviteId, String homeId, ResultCallback<String> callback) {
        send(context, "POST", "/v2/home/" + homeId + "/invite/cancel", json("invite_id", inviteId).toString(), callback);
    }

    /** The invitations the user sent: {"count":n,"list":[..]}. */
    public void getUserInviterHomeList(Context context, String userId, ResultCallback<String> callback) {
        send(context, "GET", "/v2/user/" + userId + "/home_inviter_list", null, callback);
    }

    /** The invitations the user received: {"count":n,"list":[..]}. */
    /** The homes that the user created or is a member of: {"count":n,"list":[{id, name, creator, user_list}]}. */
    public void getUserHomeList(Context context, String userId, ResultCallback<String> callback) {
        send(context, "GET", "/v2/user/" + userId + "/homes", null, callback);
    }

    public void getUserInviteeHomeList(Context context, String userId, ResultCallback<String> callback) {
        send(context, "GET", "/v2/user/" + userId + "/home_invitee_list", null, callback);
    }

    public void deleteInvitationHome(Context context, JSONArray inviteIds, ResultCallback<String> callback) {
        send(context, "POST", "/v2/homes/invitations/delete", json("invite_ids", inviteIds).toString(), callback);
    }

    /** A page of the home's messages: {"count":n,"list":[..]}. */
    public void getHomeMessages(Context context, String homeId, int offset, int limit, ResultCallback<String> callback) {
        send(context, "GET", "/v2/home/" + homeId + "/messages?offset=" + offset + "&limit=" + limit, null, callback);
    }

    /** Posts a message (title and text) to the home's message board; answers the stored message. */
    public void sendHomeMessage(Context context, String homeId, String title, String content, ResultCallback<String> callback) {
        send(context, "POST", "/v2/home/" + homeId + "/message", json("title", title, "content", content).toString(), callback);
    }

    public void delHomeMessage(Context context, String homeId, String messageId, ResultCallback<String> callback) {
        send(context, "DELETE", "/v2/home/" + homeId + "/message/" + messageId, null, callback);
    }

    public void delAllHomeMessage(Context context, String homeId, ResultCallback<String> callback) {
        send(context, "DELETE", "/v2/home/" + homeId + "/messages", null, callback);
    }

    // ---- feedback -----------------------------------------------------------------------------

    /** A page of the user's feedback, newest first: {"count":n,"list":[..]}. */
    public void feedbackList(Context context, String userId, int offset, int limit, ResultCallback<String> callback) {
        send(context, "GET", "/v2/feedback/list?user_id=" + Uri.encode(userId) + "&offset=" + offset + "&limit=" + limit, null, callback);
    }

    /** Sends the signed-in user's feedback text; answers the stored feedback. */
    public void sendFeedback(Context context, String content, ResultCallback<String> callback) {
        send(context, "POST", "/v2/feedback", json("user_id", userId(), "content", content).toString(), callback);
    }

    // ---- the app's records --------------------------------------------------------------------

    /** Adds the JSON object json to the data table; answers the stored record with its objectId. */
    public void postData(Context context, String json, String table, ResultCallback<String> callback) {
        send(context, "POST", "/v2/data/" + table, json, callback);
    }

    /** Adds each object of the JSON array json; answers the stored records as an array. */
    public void postDataList(Context context, String json, String table, ResultCallback<String> callback) {
        send(context, "POST", "/v2/data/" + table + "/batch", json, callback);
    }

    /** Replaces the fields that json names in the record objectId; answers the record. */
    public void putData(Context context, String json, String table, String objectId, ResultCallback<String> callback) {
        send(context, "PUT", "/v2/data/" + table + "/" + objectId, json, callback);
    }

    public void deleteData(Context context, String table, String objectId, ResultCallback<String> callback) {
        send(context, "DELETE", "/v2/data/" + table + "/" + objectId, null, callback);
    }

    /**
     * Queries a data table with {"offset":..,"limit":..} and optionally "query" (field values to
     * match); answers {"count":n,"list":[..]}.
     */
    public void ckData(Context context, String query, String table, ResultCallback<String> callback) {
        send(context, "POST", "/v2/data/" + table + "/query", query, callback);
    }

    // ---- files --------------------------------------------------------------------------------

    /**
     * Uploads an image: the bitmap as JPEG under the file name of path. Answers
     * {"file_id":..,"name":..,"size":..,"download_url":..}.
     */
    public void uploadXFile(Context context, String path, Bitmap bitmap, ResultCallback<String> callback) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        RequestParams params = new RequestParams();
        params.put("file", new ByteArrayInputStream(jpeg.toByteArray()), new File(path).getName(), "image/jpeg");
        client.post(context, ServerSetting.url(HOST + "/v2/xfile/upload"), headers(true), params, null, new Answer(callback));
    }

    // ---- plumbing -----------------------------------------------------------------------------

    private static int userId() {
        return MyApplication.getMyApplication().getAppid();
    }

    private void send(Context context, String method, String path, String body, ResultCallback<String> callback) {
        send(context, method, path, body, true, callback);
    }

    private void send(Context context, String method, String path, String body, boolean signedIn, ResultCallback<String> callback) {
        String url = ServerSetting.url(HOST + path);
        Header[] headers = headers(signedIn);
        StringEntity entity = body == null ? null : entity(body);
        Answer answer = new Answer(callback);
        switch (method) {
            case "GET":
                client.get(context, url, headers, null, answer);
                break;
            case "POST":
                client.post(context, url, headers, entity, JSON, answer);
                break;
            case "PUT":
                client.put(context, url, headers, entity, JSON, answer);
                break;
            case "DELETE":
            default:
                client.delete(context, url, headers, entity, entity == null ? null : JSON, answer);
                break;
        }
    }

    private static Header[] headers(boolean signedIn) {
        String token = MyApplication.getMyApplication().getAccessToken();
        if (!signedIn || token == null) {
            return new Header[0];
        }
        return new Header[]{new BasicHeader("Access-Token", token)};
    }

    private static StringEntity entity(String body) {
        return new StringEntity(body, "UTF-8");
    }

    /** The cloud's error in body, or the status and the failure's message when it sent none. */
    private static Error toError(int status, String body, Throwable failure) {
        try {
            JSONObject error = new JSONObject(body).getJSONObject("error");
            return new Error(error.getInt("code"), error.optString("msg"));
        } catch (Exception e) {
            return new Error(status, failure == null ? body : failure.getMessage());
        }
    }

    /** Hands loopj's result to a ResultCallback on the main thread. */
    private static class Answer extends AsyncHttpResponseHandler {
        private final ResultCallback<String> callback;

        Answer(ResultCallback<String> callback) {
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            if (callback != null) {
                callback.onSuccess(statusCode, text(responseBody));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            String body = text(responseBody);
            BaseApplication.getLogger().e("HTTP " + statusCode + " " + getRequestURI() + " " + body);
            if (callback != null) {
                callback.onError(headers, toError(statusCode, body, error));
            }
        }

        private static String text(byte[] bytes) {
            return bytes == null ? "" : TextHttpResponseHandler.getResponseString(bytes, DEFAULT_CHARSET);
        }
    }

    /** Turns the sign-in answer into its fields as text and records that the account is signed in. */
    private static class LoginCallback extends ResultCallback<String> {
        private final ResultCallback<Map<String, String>> callback;

        LoginCallback(ResultCallback<Map<String, String>> callback) {
            this.callback = callback;
        }

        @Override
        public void onError(Header[] headers, Error error) {
            callback.onError(headers, error);
        }

        @Override
        public void onSuccess(int code, String response) {
            Map<String, String> fields = new HashMap<>();
            try {
                JSONObject object = new JSONObject(response);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    fields.put(key, object.getString(key));
                }
            } catch (JSONException e) {
                callback.onError(null, new Error(code, "bad sign-in answer: " + response));
                return;
            }
            BaseApplication.GW_ACCOUNT_LOGIN_SUCCEED = true;
            callback.onSuccess(code, fields);
        }
    }

    /** A JSON object of the key, value pairs given. */
    private static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(object, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void putIfSet(JSONObject object, String key, String value) {
        if (value != null && !value.isEmpty()) {
            put(object, key, value);
        }
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }
}
