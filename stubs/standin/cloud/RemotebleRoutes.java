// Stand-in for the IR-code cloud that com.calrezo.baselibrary.http.RemotebleHttpManage talks to:
// its routes on the CloudServer, answered from the server's store.
package standin.cloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the IR-code cloud (POST /rc/{function}, form parameters). Replies are the cloud's
 * envelope: code (1 on success, a negative error code otherwise), msg and data.
 *
 * The code library is the collection rc_library, which runs and tests fill: each record is
 * {function, params: {name: value, ...}, data}; a call of that function whose parameters hold all
 * of the record's params is answered with its data (null data when no record matches).
 *
 * login checks user_email and user_pwd, sent AES-256-CBC encrypted as the app's
 * com.calrezo.datacom.aes256cbc.Encode does it, keyed by the time in tens of seconds, against the
 * accounts (account and password) in accounts.json (-1 or -3 when one is missing, -701 when they
 * match no account). get_server_time answers this server's clock.
 * An unknown function is answered with -999.
 */
final class RemotebleRoutes {

    private static final int SUCCESS = 1;
    private static final int EMAIL_MISSING = -1;
    private static final int PASSWORD_MISSING = -3;
    private static final int INVALID_LOGIN = -701;
    private static final int INVALID_FUNCTION_CALL = -999;

    /** The functions answered from rc_library. */
    private static final Set<String> LIBRARY = new HashSet<>(Arrays.asList(
            "get_db_version", "get_master_key", "get_supported_device", "get_supported_major",
            "get_supported_brand", "get_codelist_band_full", "get_codelist_band_quick",
            "get_supported_key", "get_modelnum_by_codenum", "get_irdata_code", "get_irdata_key"));

    private final CloudServer server;

    private RemotebleRoutes(CloudServer server) {
        this.server = server;
    }

    static void register(CloudServer server) {
        server.route("POST", "/rc/", new RemotebleRoutes(server)::call);
    }

    private CloudServer.Reply call(CloudServer.Request request) throws JSONException {
        String function = request.path.substring("/rc/".length());
        if ("login".equals(function)) {
            return login(request);
        }
        if ("get_server_time".equals(function)) {
            return reply(SUCCESS, "success",
                    new JSONObject().put("server_time", String.valueOf(System.currentTimeMillis() / 1000)));
        }
        if (LIBRARY.contains(function)) {
            return reply(SUCCESS, "success", lookUp(function, request));
        }
        return reply(INVALID_FUNCTION_CALL, "Invalid Function Call", null);
    }

    /** Any key of the last minute or so that opens both fields to an account's ones lets in. */
    private CloudServer.Reply login(CloudServer.Request request) throws JSONException {
        String email = request.params.get("user_email");
        String password = request.params.get("user_pwd");
        if (email == null || email.isEmpty()) {
            return reply(EMAIL_MISSING, "Email missing", null);
        }
        if (password == null || password.isEmpty()) {
            return reply(PASSWORD_MISSING, "Password missing or too short", null);
        }
        long window = System.currentTimeMillis() / 10000;
        for (long keys = window + 1; keys >= window - 6; keys--) {
            String plainEmail = decrypt(email, keys);
            JSONObject account = plainEmail == null ? null : server.account("account", plainEmail);
            if (account != null && account.optString("password").equals(decrypt(password, keys))) {
                return reply(SUCCESS, "success", new JSONObject().put("user_email", plainEmail));
            }
        }
        return reply(INVALID_LOGIN, "either email/password", null);
    }

    /** The data of the first rc_library record of the function whose params the request holds. */
    private Object lookUp(String function, CloudServer.Request request) {
        synchronized (server) {
            for (int i = 0; i < server.collection("rc_library").length(); i++) {
                JSONObject record = server.collection("rc_library").optJSONObject(i);
                if (record == null || !function.equals(record.optString("function"))) {
                    continue;
                }
                JSONObject params = record.optJSONObject("params");
                boolean matches = true;
                if (params != null) {
                    for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                        String name = it.next();
                        matches &= params.optString(name).equals(request.params.get(name));
                    }
                }
                if (matches) {
                    return record.opt("data");
                }
            }
            return null;
        }
    }

    /**
     * The text that the app encrypted with the key of the given time in tens of seconds (epoch
     * seconds without the last digit), or null when that key does not open it. The key is the
     * lower-case MD5 hex of the time, the IV its first 16 characters.
     */
    private static String decrypt(String cipherText, long keys) {
        try {
            String hexKey = md5Hex(String.valueOf(keys));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(hexKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(hexKey.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String md5Hex(String text) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static CloudServer.Reply reply(int code, String msg, Object data) throws JSONException {
        return CloudServer.Reply.ok(new JSONObject()
                .put("code", code)
                .put("msg", msg)
                .put("data", data == null ? JSONObject.NULL : data));
    }
}
