// Stand-in for the camera cloud that the P2P camera SDK's cloud client (com.p2p.core.P2PSpecial.HttpSend)
// talks to: its routes on the CloudServer, answered from the server's store.
package standin.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * Stand-in for the camera cloud (paths under /camera, form posts). A user of the app signs in
 * with the access token that the xlink cloud's sign-in handed out (collection tokens, see
 * XlinkCloudRoutes): the user's first sign-in opens the user's camera account under a new number,
 * and each sign-in opens a new session, with new session ids and new codes for the P2P network.
 * The other requests carry the session id; the cloud keeps the cameras bound to the account and
 * lists them. Answers are JSON with error_code: "0" on success, "1" for an unknown token or
 * session.
 *
 * Collections: camera_accounts {user_id, userID (the account's number), sessionID, sessionID2,
 * P2PVerifyCode1, P2PVerifyCode2}; camera_devices {userID, deviceID, remarkName, devicePassword,
 * dropFlag ("1" bound, "0" removed)}.
 */
public final class CameraCloudRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final CloudServer server;

    private CameraCloudRoutes(CloudServer server) {
        this.server = server;
    }

    static void register(CloudServer server) {
        CameraCloudRoutes routes = new CameraCloudRoutes(server);
        server.route("POST", "/camera/login", routes::login);
        server.route("POST", "/camera/devices", routes::devices);
        server.route("POST", "/camera/device", routes::addDevice);
    }

    /** Binds a camera ({deviceID, remarkName, devicePassword, dropFlag}) to the camera account of the app's user. */
    public static void addDevice(CloudServer server, int userId, JSONObject device) throws JSONException {
        synchronized (server) {
            bind(server, account(server, "" + userId).getString("userID"), device);
        }
    }

    private CloudServer.Reply login(CloudServer.Request request) throws JSONException {
        synchronized (server) {
            JSONObject token = find(server.collection("tokens"), "access_token", request.params.get("accessToken"));
            if (token == null) {
                return CloudServer.Reply.ok(answer("1"));
            }
            JSONObject account = account(server, token.optString("user_id"));
            for (String key : new String[]{"sessionID", "sessionID2", "P2PVerifyCode1", "P2PVerifyCode2"}) {
                account.put(key, "" + RANDOM.nextInt(Integer.MAX_VALUE));
            }
            JSONObject reply = answer("0");
            for (String key : new String[]{"userID", "sessionID", "sessionID2", "P2PVerifyCode1", "P2PVerifyCode2"}) {
                reply.put(key, account.getString(key));
            }
            return CloudServer.Reply.ok(reply);
        }
    }

    /** The account's cameras, pageSize of them from page pageIndex on. */
    private CloudServer.Reply devices(CloudServer.Request request) throws JSONException {
        synchronized (server) {
            JSONObject account = session(request);
            if (account == null) {
                return CloudServer.Reply.ok(answer("1"));
            }
            int pageSize = Integer.parseInt(request.params.get("pageSize"));
            int skip = Integer.parseInt(request.params.get("pageIndex")) * pageSize;
            JSONArray devices = new JSONArray();
            JSONArray all = server.collection("camera_devices");
            for (int i = 0; i < all.length() && devices.length() < pageSize; i++) {
                JSONObject device = all.getJSONObject(i);
                if (device.optString("userID").equals(account.getString("userID")) && skip-- <= 0) {
                    devices.put(device);
                }
            }
            return CloudServer.Reply.ok(answer("0").put("devices", devices));
        }
    }

    private CloudServer.Reply addDevice(CloudServer.Request request) throws JSONException {
        synchronized (server) {
            JSONObject account = session(request);
            if (account == null) {
                return CloudServer.Reply.ok(answer("1"));
            }
            bind(server, account.getString("userID"), new JSONObject().put("deviceID", request.params.get("deviceID"))
                    .put("remarkName", request.params.get("remarkName"))
                    .put("devicePassword", request.params.get("devicePassword")).put("dropFlag", "1"));
            return CloudServer.Reply.ok(answer("0"));
        }
    }

    /** The camera account of the app's user, opened under a new number if the user has none. */
    private static JSONObject account(CloudServer server, String userId) throws JSONException {
        JSONArray accounts = server.collection("camera_accounts");
        JSONObject account = find(accounts, "user_id", userId);
        if (account == null) {
            String number;
            do {
                number = "" + (1000000 + RANDOM.nextInt(9000000));
            } while (find(accounts, "userID", number) != null);
            account = new JSONObject().put("user_id", userId).put("userID", number);
            accounts.put(account);
        }
        return account;
    }

    /** Keeps the camera for the account, in place of the account's camera with the same id. */
    private static void bind(CloudServer server, String number, JSONObject device) throws JSONException {
        JSONArray devices = server.collection("camera_devices");
        for (int i = 0; i < devices.length(); i++) {
            JSONObject kept = devices.getJSONObject(i);
            if (kept.optString("userID").equals(number) && kept.optString("deviceID").equals(device.optString("deviceID"))) {
                devices.remove(i);
                break;
            }
        }
        devices.put(device.put("userID", number));
    }

    private JSONObject session(CloudServer.Request request) {
        return find(server.collection("camera_accounts"), "sessionID", request.params.get("sessionID"));
    }

    private static JSONObject answer(String errorCode) throws JSONException {
        return new JSONObject().put("error_code", errorCode);
    }

    private static JSONObject find(JSONArray records, String key, String value) {
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record != null && value != null && value.equals(record.optString(key, null))) {
                return record;
            }
        }
        return null;
    }
}
