// Stand-in for the P2P camera SDK (com.p2p.core, not served by any registry): the cameras are not
// rebuilt and no datagram leaves the machine. send keeps the packet and hands it to the device
// player a run has set; a run plays the camera by passing its answer to deliverReply, which the
// handler gets as the SDK reports a camera's UDP answer (a message whose data holds "result" and
// "deviceId"), while listening.
package com.p2p.core.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Talks UDP with a camera in AP mode: sends it the Wi-Fi packet and reports its answers.
 */
public class UDPApHander {

    /**
     * The camera side of a run: sees each packet the app sends.
     */
    public interface DevicePlayer {

        void onPacketSent(String deviceId, int port, byte[] data);
    }

    private static UDPApHander instance;

    private volatile Handler handler;
    private volatile DevicePlayer devicePlayer;
    private volatile int listenPort = -1;
    private volatile boolean sending;
    private volatile byte[] lastPacket;

    private UDPApHander() {
    }

    public static synchronized UDPApHander getInstance(Context context) {
        if (instance == null) {
            instance = new UDPApHander();
        }
        return instance;
    }

    /** Starts listening for the cameras' answers on the port. */
    public void startListner(int port) {
        listenPort = port;
    }

    /** The handler that gets the answers. */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Sends the packet to the camera's port; it is repeated until stopSend. */
    public void send(byte[] data, int port, String deviceId) {
        sending = true;
        lastPacket = data;
        DevicePlayer player = devicePlayer;
        if (player != null) {
            player.onPacketSent(deviceId, port, data);
        }
    }

    public void stopSend() {
        sending = false;
    }

    public void StopListen() {
        listenPort = -1;
    }

    public boolean isSending() {
        return sending;
    }

    /** The packet sent last, null before the first. */
    public byte[] getLastPacket() {
        return lastPacket;
    }

    public void setDevicePlayer(DevicePlayer devicePlayer) {
        this.devicePlayer = devicePlayer;
    }

    /** Hands a camera's answer to the handler; dropped while nothing listens. */
    public void deliverReply(String deviceId, int result) {
        Handler target = handler;
        if (listenPort < 0 || target == null) {
            return;
        }
        Message msg = target.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("result", result);
        data.putString("deviceId", deviceId);
        msg.setData(data);
        target.sendMessage(msg);
    }
}
