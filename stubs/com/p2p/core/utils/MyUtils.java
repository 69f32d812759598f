// Stand-in for the P2P camera SDK (com.p2p.core, not served by any registry): its byte helpers for
// the cameras' data (little-endian numbers) and the packet that gives a camera in AP mode the
// Wi-Fi to join, in a plain layout of the stand-in's own.
package com.p2p.core.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Byte helpers of the camera protocol.
 */
public class MyUtils {

    /** The command number of the Wi-Fi packet. */
    public static final int CMD_AP_SET_WIFI = 1;

    /**
     * The packet that gives a camera in AP mode the Wi-Fi to join: the command and the Wi-Fi's
     * security type as 4-byte numbers, then the device id, SSID, Wi-Fi password and device
     * password, each as a 4-byte length and its UTF-8 bytes.
     */
    public static byte[] getApSendWifi(String deviceId, String ssid, String wifiPwd, int type, String devicePwd) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, CMD_AP_SET_WIFI);
        writeInt(out, type);
        writeString(out, deviceId);
        writeString(out, ssid);
        writeString(out, wifiPwd);
        writeString(out, devicePwd);
        return out.toByteArray();
    }

    /** The 4-byte little-endian number at offset. */
    public static int bytesToInt(byte[] src, int offset) {
        return (src[offset] & 0xFF)
                | (src[offset + 1] & 0xFF) << 8
                | (src[offset + 2] & 0xFF) << 16
                | (src[offset + 3] & 0xFF) << 24;
    }

    /** The 2-byte little-endian number at offset, unsigned. */
    public static int bytes2ToInt(byte[] src, int offset) {
        return (src[offset] & 0xFF) | (src[offset + 1] & 0xFF) << 8;
    }

    /** The 2-byte little-endian number at offset, signed. */
    public static short byte2ToShort(byte[] src, int offset) {
        return (short) bytes2ToInt(src, offset);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    private static void writeString(ByteArrayOutputStream out, String value) {
        byte[] bytes = (value == null ? "" : value).getBytes(Charset.forName("UTF-8"));
        writeInt(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }
}
