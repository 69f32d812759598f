// Stand-in for the xlink IoT SDK (io.xlink.wifi.sdk, not served by any registry): the gateways and
// Wi-Fi devices are not rebuilt. sendPipeData keeps the bytes the app sends (readable per device MAC
// with getLastSentData), reports success with a message id to the send listener and hands the bytes
// to the device player a run has set; a run plays a device by passing that device's reply to
// deliverPipeData, which hands it to the registered XlinkNetListeners as the SDK delivers pipe data.
package io.xlink.wifi.sdk;

import android.os.Handler;
import android.os.Looper;

import io.xlink.wifi.sdk.listener.SendPipeListener;
import io.xlink.wifi.sdk.listener.XlinkNetListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The xlink agent: sends pipe data to devices and delivers the data devices send back. Listener
 * calls happen on the main thread.
 */
public class XlinkAgent {

    /**
     * The device side of a run: sees each pipe send and may answer through deliverPipeData.
     */
    public interface DevicePlayer {

        void onPipeDataSent(XDevice device, byte[] data);
    }

    private static XlinkAgent instance;

    private final List<XlinkNetListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> lastSent = new ConcurrentHashMap<>();
    private final AtomicInteger messageId = new AtomicInteger();
    private volatile DevicePlayer devicePlayer;
    private Handler handler;

    public static synchronized XlinkAgent getInstance() {
        if (instance == null) {
            instance = new XlinkAgent();
        }
        return instance;
    }

    public void addXlinkListener(XlinkNetListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setDevicePlayer(DevicePlayer devicePlayer) {
        this.devicePlayer = devicePlayer;
    }

    /**
     * Sends data to the device. Returns the message id; the listener then gets code 0 with the same
     * id.
     */
    public int sendPipeData(final XDevice device, byte[] data, final SendPipeListener listener) {
        final int id = messageId.incrementAndGet();
        lastSent.put(device.getMacAddress(), data);
        handler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSendLocalPipeData(device, 0, id);
            }
        });
        DevicePlayer player = devicePlayer;
        if (player != null) {
            player.onPipeDataSent(device, data);
        }
        return id;
    }

    /** The bytes last sent to the device with this MAC address, null when none were. */
    public byte[] getLastSentData(String macAddress) {
        return lastSent.get(macAddress);
    }

    /** Delivers data from the device to every registered XlinkNetListener. */
    public void deliverPipeData(final XDevice device, final byte[] data) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                for (XlinkNetListener listener : listeners) {
                    listener.onRecvPipeData(device, (byte) 0, data);
                }
            }
        });
    }

    private synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
