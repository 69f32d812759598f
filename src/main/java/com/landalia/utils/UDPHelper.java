package com.landalia.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.p2p.core.utils.MyUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Listens on a UDP port of the phone for the announce a camera broadcasts once it has joined the
 * Wi-Fi. The announce holds five 4-byte little-endian numbers: the command CMD_ANNOUNCE, the
 * camera's id, its type, its sub type and its flag (1 when its password is set). Each announce
 * reaches the callback as message HANDLER_MESSAGE_RECEIVE_MSG, whose data holds "contactId",
 * "type", "subType", "frag", "ip" (the sender's address) and "ipFlag" (its last number); a port
 * that cannot be bound is reported as HANDLER_MESSAGE_BIND_ERROR.
 */
public class UDPHelper {

    public static final int HANDLER_MESSAGE_BIND_ERROR = 1;
    public static final int HANDLER_MESSAGE_RECEIVE_MSG = 2;
    public static final int CMD_ANNOUNCE = 1;
    private static final int ANNOUNCE_LENGTH = 20;

    private final int port;
    private volatile Handler callBack;
    private DatagramSocket socket;

    public UDPHelper(Context context, int port) {
        this.port = port;
    }

    public void setCallBack(Handler callBack) {
        this.callBack = callBack;
    }

    /** Starts listening; does nothing while it listens. */
    public synchronized void StartListen() {
        if (socket != null) {
            return;
        }
        final DatagramSocket listenSocket;
        try {
            listenSocket = new DatagramSocket(null);
            try {
                listenSocket.setReuseAddress(true);
                listenSocket.bind(new InetSocketAddress(port));
            } catch (IOException e) {
                listenSocket.close();
                throw e;
            }
        } catch (IOException e) {
            send(HANDLER_MESSAGE_BIND_ERROR, null);
            return;
        }
        socket = listenSocket;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                listen(listenSocket);
            }
        }, "camera-udp-" + port);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void StopListen() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private void listen(DatagramSocket listenSocket) {
        byte[] buffer = new byte[1024];
        while (!listenSocket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                listenSocket.receive(packet);
            } catch (IOException e) {
                return;
            }
            Bundle data = parseAnnounce(packet.getData(), packet.getLength(), packet.getAddress());
            if (data != null) {
                send(HANDLER_MESSAGE_RECEIVE_MSG, data);
            }
        }
    }

    /** The announce's values as the callback gets them, null for any other packet. */
    static Bundle parseAnnounce(byte[] packet, int length, InetAddress sender) {
        if (length < ANNOUNCE_LENGTH || MyUtils.bytesToInt(packet, 0) != CMD_ANNOUNCE) {
            return null;
        }
        Bundle data = new Bundle();
        data.putString("contactId", String.valueOf(MyUtils.bytesToInt(packet, 4)));
        data.putInt("type", MyUtils.bytesToInt(packet, 8));
        data.putInt("subType", MyUtils.bytesToInt(packet, 12));
        data.putString("frag", String.valueOf(MyUtils.bytesToInt(packet, 16)));
        String ip = sender.getHostAddress();
        data.putString("ip", ip);
        data.putString("ipFlag", ip.substring(ip.lastIndexOf('.') + 1));
        return data;
    }

    private void send(int what, Bundle data) {
        Handler handler = callBack;
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(what);
        if (data != null) {
            message.setData(data);
        }
        handler.sendMessage(message);
    }
}
