package com.calrezo.baselibrary.smartlinkutils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calrezo.baselibrary.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

/**
 * The phone's end of handing a device in pairing mode the Wi-Fi credentials, over UDP. Each
 * datagram is one JSON object. startConfig sends {"cmd":"smartlink","ssid","bssid","password"}
 * (in AP mode "cmd" is "ap_config") twice a second until the device answers
 * {"cmd":"config_ack","mac","ip"} or the time is up: in smartlink mode as a broadcast on the
 * phone's Wi-Fi, in AP mode to the device itself, which is 192.168.1.1 on its hotspot. The
 * setting "smarthome.lan" (a system property "host:port") sends them to that address instead.
 * The callback is told the result on the main thread.
 */
public class Smartlink {

    /** The setting that points the LAN traffic with devices at another address ("host:port"). */
    public static final String LAN_SETTING = "smarthome.lan";
    /** The UDP port devices listen on, for the credentials and for scans. */
    static final int DEVICE_PORT = 48899;
    private static final String BROADCAST_HOST = "255.255.255.255";
    private static final String AP_HOST = "192.168.1.1";
    private static final int SEND_INTERVAL = 500;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final boolean ap;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile ConfigCallback configCallback;
    private volatile boolean running;
    private DatagramSocket socket;

    Smartlink(boolean ap) {
        this.ap = ap;
    }

    public void setConfigCallback(ConfigCallback configCallback) {
        this.configCallback = configCallback;
    }

    /**
     * Starts sending the credentials; the callback gets the answering device, or onErr after
     * timeout milliseconds without an answer. A configuration already running is stopped first.
     */
    public synchronized void startConfig(String ssid, String bssid, String password, final int timeout) throws JSONException, IOException {
        stopConfig();
        JSONObject message = new JSONObject();
        message.put("cmd", ap ? "ap_config" : "smartlink");
        message.put("ssid", ssid);
        message.put("bssid", bssid);
        message.put("password", password);
        final byte[] data = message.toString().getBytes(UTF_8);
        final InetSocketAddress target = lanTarget(ap ? AP_HOST : BROADCAST_HOST);
        final DatagramSocket configSocket = new DatagramSocket();
        configSocket.setBroadcast(true);
        configSocket.setSoTimeout(SEND_INTERVAL);
        socket = configSocket;
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long end = System.currentTimeMillis() + timeout;
                byte[] buffer = new byte[1024];
                try {
                    while (running && System.currentTimeMillis() < end) {
                        configSocket.send(new DatagramPacket(data, data.length, target));
                        try {
                            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                            configSocket.receive(reply);
                            JSONObject answer = new JSONObject(new String(reply.getData(), 0, reply.getLength(), UTF_8));
                            if ("config_ack".equals(answer.optString("cmd"))) {
                                succeed(configSocket, answer.optString("ip"), answer.optString("mac"));
                                return;
                            }
                        } catch (SocketTimeoutException e) {
                            // no answer yet: send again
                        } catch (JSONException e) {
                            BaseApplication.getLogger().e(e);
                        }
                    }
                } catch (IOException e) {
                    if (running) {
                        BaseApplication.getLogger().e(e);
                    }
                }
                fail(configSocket);
            }
        }, "smartlink").start();
    }

    /** Stops sending; the callback hears nothing more of this configuration. */
    public synchronized void stopConfig() {
        running = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public void release() {
        stopConfig();
        configCallback = null;
    }

    private void succeed(final DatagramSocket configSocket, final String ip, final String mac) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ConfigCallback callback = configCallback;
                if (isCurrent(configSocket) && callback != null) {
                    callback.onConfigSucceed(ip, mac);
                }
            }
        });
    }

    private void fail(final DatagramSocket configSocket) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ConfigCallback callback = configCallback;
                if (isCurrent(configSocket) && callback != null) {
                    callback.onErr();
                }
            }
        });
    }

    /** Whether the socket's configuration is the one running (not stopped or replaced). */
    private synchronized boolean isCurrent(DatagramSocket configSocket) {
        return running && socket == configSocket;
    }

    /**
     * Where LAN messages for devices go: the "smarthome.lan" setting when it is set, else host on
     * the devices' port.
     */
    static InetSocketAddress lanTarget(String host) {
        String setting = System.getProperty(LAN_SETTING);
        if (!TextUtils.isEmpty(setting)) {
            int colon = setting.lastIndexOf(':');
            return new InetSocketAddress(setting.substring(0, colon), Integer.parseInt(setting.substring(colon + 1)));
        }
        return new InetSocketAddress(host, DEVICE_PORT);
    }
}
