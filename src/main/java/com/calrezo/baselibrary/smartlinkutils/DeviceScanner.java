/*
 * Broadcasts a scan request over UDP from a worker thread and hands each distinct device reply to
 * a Listener on the main thread, followed by one end notice. The socket field and the running flag
 * together mark the current scan. start replaces any running scan by closing its socket, and the
 * isCurrent check drops results posted by a stale thread. stop closes the socket, which breaks the
 * worker's blocking receive with an IOException.
 */
package com.calrezo.baselibrary.smartlinkutils;

import android.os.Handler;
import android.os.Looper;

import com.calrezo.baselibrary.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

/**
 * Finds the devices on the phone's LAN: broadcasts {"cmd":"scan"} on the devices' UDP port (or
 * to the "smarthome.lan" setting, as Smartlink does) once a second and reports each device that
 * answers {"cmd":"device","mac","ip","product_id"}, once per MAC, on the main thread.
 */
public class DeviceScanner {

    /** Told of each device found and of the end of the scan. */
    public interface Listener {

        void onDeviceFound(String mac, String ip, String productId);

        void onScanEnd();
    }

    /**
     * Used when the "smarthome.lan" setting is not set; Smartlink.lanTarget adds the device port.
     */
    private static final String BROADCAST_HOST = "255.255.255.255";
    private static final int SEND_INTERVAL = 1000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Posting through the main looper puts every Listener call on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the worker thread reads it without taking the lock.
     */
    private volatile boolean running;
    /**
     * Read and written only under this object's lock, in start, stop and isCurrent.
     */
    private DatagramSocket socket;

    /** Scans for timeout milliseconds; a scan already running is stopped first. */
    public synchronized void start(final int timeout, final Listener listener) throws IOException {
        // Stopping first makes the previous worker's later posts fail the isCurrent check.
        stop();
        final DatagramSocket scanSocket = new DatagramSocket();
        scanSocket.setBroadcast(true);
        // A receive timeout equal to the send interval wakes the loop at least once a second, so
        // it can resend and check the deadline and the flag.
        scanSocket.setSoTimeout(SEND_INTERVAL);
        socket = scanSocket;
        running = true;
        final byte[] data = "{\"cmd\":\"scan\"}".getBytes(UTF_8);
        // Resolved once per scan, so a change to the setting during a scan has no effect on it.
        final InetSocketAddress target = Smartlink.lanTarget(BROADCAST_HOST);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Per-scan set of MACs already reported; add returns false for a repeated MAC,
                // which suppresses duplicate replies.
                Set<String> found = new HashSet<>();
                long end = System.currentTimeMillis() + timeout;
                byte[] buffer = new byte[1024];
                try {
                    // The first request goes out at once; for a 5000 ms timeout, later ones follow
                    // at about 1, 2, 3 and 4 s.
                    scanSocket.send(new DatagramPacket(data, data.length, target));
                    long nextSend = System.currentTimeMillis() + SEND_INTERVAL;
                    while (running && System.currentTimeMillis() < end) {
                        if (System.currentTimeMillis() >= nextSend) {
                            scanSocket.send(new DatagramPacket(data, data.length, target));
                            nextSend = System.currentTimeMillis() + SEND_INTERVAL;
                        }
                        try {
                            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                            scanSocket.receive(reply);
                            // Only the received length of the reused buffer is decoded; a reply
                            // longer than 1024 bytes is cut off, and if that breaks the JSON it is
                            // logged and the loop goes on.
                            JSONObject answer = new JSONObject(new String(reply.getData(), 0, reply.getLength(), UTF_8));
                            String mac = answer.optString("mac");
                            if ("device".equals(answer.optString("cmd")) && found.add(mac)) {
                                found(scanSocket, listener, mac, answer.optString("ip"), answer.optString("product_id"));
                            }
                        } catch (SocketTimeoutException e) {
                            // nothing this round
                        } catch (JSONException e) {
                            BaseApplication.getLogger().e(e);
                        }
                    }
                } catch (IOException e) {
                    // A socket closed by stop() throws here; that is not logged while running is
                    // false.
                    if (running) {
                        BaseApplication.getLogger().e(e);
                    }
                }
                // Posted on every exit path, including errors, and dropped if the scan has since
                // been stopped or replaced.
                ended(scanSocket, listener);
            }
        }, "device-scan").start();
    }

    /** Stops the scan; the listener hears nothing more of it. */
    public synchronized void stop() {
        running = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private void found(final DatagramSocket scanSocket, final Listener listener, final String mac, final String ip,
                       final String productId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, because the scan may have been stopped after
                // the worker posted.
                if (isCurrent(scanSocket)) {
                    listener.onDeviceFound(mac, ip, productId);
                }
            }
        });
    }

    private void ended(final DatagramSocket scanSocket, final Listener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isCurrent(scanSocket)) {
                    // Stopping before onScanEnd leaves the scanner idle, so the listener may call
                    // start again from the callback.
                    stop();
                    listener.onScanEnd();
                }
            }
        });
    }

    private synchronized boolean isCurrent(DatagramSocket scanSocket) {
        return running && socket == scanSocket;
    }
}
