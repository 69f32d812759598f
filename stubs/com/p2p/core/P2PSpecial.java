// Stand-in for the P2P camera SDK (com.p2p.core, not served by any registry): its requests to the
// camera cloud. The camera cloud is not rebuilt here: HttpSend sends each request over HTTP to the
// server that the setting smarthome.server (a system property holding a base URL) names, where the
// camera cloud stand-in (standin.cloud.CameraCloudRoutes) answers it.
package com.p2p.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.LoadDeviceResult;
import com.libhttp.entity.LoginResult;
import com.libhttp.subscribers.SubscriberListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's requests to the camera cloud.
 */
public class P2PSpecial {

    /**
     * The camera cloud's HTTP requests. Each runs on its own thread; the listener gets onStart at
     * once, then the answer (or the failure) on the main thread. The requests after the sign-in
     * go with the session it opened.
     */
    public static class HttpSend {

        private static HttpSend instance;
        private volatile String sessionID = "";

        public static synchronized HttpSend getInstance() {
            if (instance == null) {
                instance = new HttpSend();
            }
            return instance;
        }

        /**
         * Signs the app's signed-in user (by the access token of the app's sign-in) in to the
         * camera cloud; the answer is the user's camera account and the session's ids and codes.
         */
        public void login(String accessToken, final SubscriberListener<LoginResult> listener) {
            send("/camera/login", LoginResult.class, listener, "accessToken", accessToken);
        }

        /** Reads the account's cameras, at most pageSize of them from page pageIndex on. */
        public void readDevice(String modifyTime, int pageSize, int pageIndex, String deviceId,
                               SubscriberListener<LoadDeviceResult> listener) {
            send("/camera/devices", LoadDeviceResult.class, listener, "sessionID", sessionID,
                    "pageSize", "" + pageSize, "pageIndex", "" + pageIndex);
        }

        /** Binds a camera to the account, or changes the name and password of one bound. */
        public void addDevice(String deviceId, String remarkName, String devicePassword,
                              SubscriberListener<HttpResult> listener) {
            send("/camera/device", HttpResult.class, listener, "sessionID", sessionID,
                    "deviceID", deviceId, "remarkName", remarkName, "devicePassword", devicePassword);
        }

        private <T> void send(final String path, final Class<T> type, final SubscriberListener<T> listener,
                              final String... params) {
            listener.onStart();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final T result = new Gson().fromJson(post(path, params), type);
                        if (result instanceof LoginResult && "0".equals(((LoginResult) result).getError_code())) {
                            sessionID = ((LoginResult) result).getSessionID();
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onNext(result);
                            }
                        });
                    } catch (final Exception e) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError("", e);
                            }
                        });
                    }
                }
            }, "camera-cloud").start();
        }

        /** Posts the form (pairs of name and value) to the path; the answer's body. */
        private static String post(String path, String... params) throws Exception {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                if (params[i + 1] != null) {
                    form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
                            .append(URLEncoder.encode(params[i + 1], "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("smarthome.server") + path)
                    .openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
