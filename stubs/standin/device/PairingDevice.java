// Stand-in for the device end of smartlink and AP configuration: a gateway or Wi-Fi device in
// pairing mode on the phone's LAN. It takes the Wi-Fi credentials the app's Smartlink wrapper sends
// (the smartlink broadcast or, in AP mode, the message to its hotspot), joins that network and
// announces itself with its MAC and IP; once on the network it answers the app's LAN scans with its
// MAC, IP and xlink product id. A run says which device answers (start(mac, ip, productId)).
package standin.device;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;

/**
 * One device in pairing mode, listening for UDP on 127.0.0.1. start() points the app's LAN
 * traffic with devices at it: the system property {@value #SETTING} ("host:port").
 */
public final class PairingDevice {

    /** The setting that the app's Smartlink wrapper and device scan read for the devices' address. */
    public static final String SETTING = "smarthome.lan";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public final String mac;
    public final String ip;
    public final String productId;
    private final DatagramSocket socket;
    private final String address;
    private volatile boolean online;
    private String ssid;
    private String password;
    private String mode;

    private PairingDevice(String mac, String ip, String productId) throws IOException {
        this.mac = mac;
        this.ip = ip;
        this.productId = productId;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        address = "127.0.0.1:" + socket.getLocalPort();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "pairing-device");
        thread.setDaemon(true);
        thread.start();
    }

    /** A device in pairing mode with this MAC, the IP it gets on the network, and its product. */
    public static PairingDevice start(String mac, String ip, String productId) throws IOException {
        PairingDevice device = new PairingDevice(mac, ip, productId);
        System.setProperty(SETTING, device.address);
        return device;
    }

    /** The device is on the network already (a wired gateway): it answers scans at once. */
    public PairingDevice online() {
        online = true;
        return this;
    }

    /** The network it was given, null until it got the credentials. */
    public synchronized String ssid() {
        return ssid;
    }

    public synchronized String password() {
        return password;
    }

    /** How it got the credentials: "smartlink" or "ap_config". */
    public synchronized String mode() {
        return mode;
    }

    public void stop() {
        socket.close();
        if (address.equals(System.getProperty(SETTING))) {
            System.clearProperty(SETTING);
        }
    }

    private void serve() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                JSONObject message = new JSONObject(new String(packet.getData(), 0, packet.getLength(), UTF_8));
                JSONObject answer = answer(message);
                if (answer != null) {
                    byte[] data = answer.toString().getBytes(UTF_8);
                    socket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
                }
            } catch (JSONException e) {
                // not a message for devices
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Its answer to one message, null when it does not answer. */
    private JSONObject answer(JSONObject message) throws JSONException {
        String cmd = message.optString("cmd");
        if ("smartlink".equals(cmd) || "ap_config".equals(cmd)) {
            if (online) {
                return null;
            }
            synchronized (this) {
                ssid = message.optString("ssid");
                password = message.optString("password");
                mode = cmd;
            }
            online = true;
            return new JSONObject().put("cmd", "config_ack").put("mac", mac).put("ip", ip);
        }
        if ("scan".equals(cmd) && online) {
            return new JSONObject().put("cmd", "device").put("mac", mac).put("ip", ip).put("product_id", productId);
        }
        return null;
    }
}
