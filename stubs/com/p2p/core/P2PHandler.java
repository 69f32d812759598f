// Stand-in for the P2P camera SDK (com.p2p.core, not served by any registry): the cameras and the
// camera cloud are not rebuilt. P2PHandler keeps the connect state, the listeners the app registers
// with p2pInit and the local recording; each request to a camera goes to the device player a run
// has set, and a run plays a camera by handing its answer to the registered listeners through
// deliverSetting / deliverCall, the way the SDK calls them, and its monitored picture through
// deliverFrame. The Wi-Fi configuration (smart link) that a camera in configuration mode hears
// goes to the device player too, connected or not.
package com.p2p.core;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * The entry point of the P2P camera SDK: connection of the camera account, requests to the
 * cameras and local recording of the monitored video.
 */
public class P2PHandler {

    /**
     * The camera side of a run: sees each request the app sends to a camera.
     */
    public interface DevicePlayer {

        void onRequest(String request, Object... args);
    }

    /** A camera's answer, handed to the settings listener. */
    public interface SettingReply {

        void deliver(P2PInterface.ISetting setting);
    }

    /** A call event, handed to the call listener. */
    public interface CallReply {

        void deliver(P2PInterface.IP2P p2p);
    }

    /** Gets the monitored camera's pictures while a call is open. */
    public interface VideoListener {

        void onFrame(Bitmap frame);
    }

    private static P2PHandler instance;

    private volatile P2PInterface.IP2P p2pListener;
    private volatile P2PInterface.ISetting settingListener;
    private volatile DevicePlayer devicePlayer;
    private volatile boolean connectRefused;
    private volatile boolean connected;
    private volatile VideoListener videoListener;
    private volatile String callId;
    private volatile boolean speaking;
    private String recordingPath;

    public static synchronized P2PHandler getInstance() {
        if (instance == null) {
            instance = new P2PHandler();
        }
        return instance;
    }

    /** Registers the listeners that get the calls' events and the cameras' answers. */
    public void p2pInit(Context context, P2PInterface.IP2P p2pListener, P2PInterface.ISetting settingListener) {
        this.p2pListener = p2pListener;
        this.settingListener = settingListener;
    }

    /**
     * Connects the camera account to the P2P network. It succeeds for any account number unless
     * a run made the cloud refuse it.
     */
    public boolean p2pConnect(String threeNumber, int sessionId, int sessionId2, int rCode1, int rCode2, int customerId) {
        connected = threeNumber != null && !threeNumber.isEmpty() && !connectRefused;
        return connected;
    }

    public void p2pDisconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Makes later connects fail (true) or succeed again (false). */
    public void setConnectRefused(boolean connectRefused) {
        this.connectRefused = connectRefused;
    }

    /**
     * The numeric form of a device password that the cameras take. A password of up to nine
     * digits is its own number; any other is turned into a number by its hash.
     */
    public String EntryPassword(String password) {
        if (password.matches("\\d{1,9}")) {
            return String.valueOf(Long.parseLong(password));
        }
        return String.valueOf(password.hashCode() & 0x7fffffff);
    }

    /** Asks the camera for all its settings; the answers come through the settings listener. */
    public void getNpcSettings(String contactId, String password) {
        request("getNpcSettings", contactId, password);
    }

    /** Asks for the online state of the cameras; the answer comes as vRetGetFriendStatus. */
    public void getFriendStatus(String[] contactIds) {
        request("getFriendStatus", (Object) contactIds);
    }

    /**
     * Calls the camera to monitor it (callType 1); the progress comes through the call listener
     * (vAccept, then vConnectReady when the video is ready, vReject when it ends).
     */
    public void call(String threeNumber, String contactId, String password, int callType) {
        callId = contactId;
        request("call", threeNumber, contactId, password, callType);
    }

    /** Ends the open call; the camera stops sending pictures and sound. */
    public void reject() {
        String id = callId;
        callId = null;
        speaking = false;
        if (id != null) {
            request("reject", id);
        }
    }

    /** The camera of the open call, null while none is open. */
    public String getCallId() {
        return callId;
    }

    /** Sends the phone's microphone to the camera of the open call (true) or stops it (false). */
    public void setSpeak(boolean speak) {
        String id = callId;
        if (id != null && speaking != speak) {
            speaking = speak;
            request("setSpeak", id, speak);
        }
    }

    /** The screen that shows the monitored pictures; null stops showing them. */
    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /** Asks the camera for its alarm e-mail; the answer comes as vRetAlarmEmailResult(WithSMTP). */
    public void getAlarmEmail(String contactId, String password) {
        request("getAlarmEmail", contactId, password);
    }

    /** Sets the address the camera mails its alarms to, sent through the camera's own mail server. */
    public void setAlarmEmail(String contactId, String password, String email) {
        request("setAlarmEmail", contactId, password, email);
    }

    /**
     * Sets the address the camera mails its alarms to and the SMTP account it sends them with
     * (server, port, user, password, encrypt 0 none / 1 SSL).
     */
    public void setAlarmEmailWithSMTP(String contactId, String password, String email, String smtpServer,
                                      int smtpPort, String smtpUser, String smtpPassword, int encrypt) {
        request("setAlarmEmailWithSMTP", contactId, password, email, smtpServer, smtpPort, smtpUser, smtpPassword, encrypt);
    }

    /**
     * Sends the Wi-Fi (name, password, auth mode) and the phone's address (IPv4 as WifiInfo gives
     * it, which the cameras announce themselves to) to the cameras in configuration mode nearby;
     * it is repeated until stopSmartLink.
     */
    public void startSmartLink(String ssid, String wifiPassword, int authMode, int localIp) {
        DevicePlayer player = devicePlayer;
        if (player != null) {
            player.onRequest("startSmartLink", ssid, wifiPassword, authMode, localIp);
        }
    }

    public void stopSmartLink() {
        DevicePlayer player = devicePlayer;
        if (player != null) {
            player.onRequest("stopSmartLink");
        }
    }

    /** Starts recording the monitored video into the file at path; false if that cannot start. */
    public synchronized boolean starRecoding(String path) {
        if (recordingPath != null || path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists() && !file.createNewFile()) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        recordingPath = path;
        return true;
    }

    /** Stops the recording: 1 when one was running and its file is complete, 0 otherwise. */
    public synchronized int stopRecoding() {
        if (recordingPath == null) {
            return 0;
        }
        recordingPath = null;
        return 1;
    }

    public void setDevicePlayer(DevicePlayer devicePlayer) {
        this.devicePlayer = devicePlayer;
    }

    /** Hands a camera's answer to the registered settings listener, on the caller's thread. */
    public void deliverSetting(SettingReply reply) {
        P2PInterface.ISetting listener = settingListener;
        if (listener != null) {
            reply.deliver(listener);
        }
    }

    /** Hands a call event to the registered call listener, on the caller's thread. */
    public void deliverCall(CallReply reply) {
        P2PInterface.IP2P listener = p2pListener;
        if (listener != null) {
            reply.deliver(listener);
        }
    }

    /**
     * Hands the monitored camera's picture to the screen showing it, on the caller's thread, while
     * a call is open.
     */
    public void deliverFrame(Bitmap frame) {
        VideoListener listener = videoListener;
        if (callId != null && listener != null) {
            listener.onFrame(frame);
        }
    }

    private void request(String name, Object... args) {
        DevicePlayer player = devicePlayer;
        if (connected && player != null) {
            player.onRequest(name, args);
        }
    }
}
