package com.landalia.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.calrezo.baselibrary.BaseApplication;

import java.util.List;

/**
 * The phone's Wi-Fi for the camera screens: the network it is on, the networks around, and
 * joining one (a camera's hotspot in AP mode, or the home Wi-Fi again afterwards).
 */
public class WifiUtils {

    /** Security types of a network, as the Wi-Fi list gives them. */
    public static final int TYPE_OPEN = 0;
    public static final int TYPE_WEP = 1;
    public static final int TYPE_WPA = 2;

    private static WifiUtils instance;

    public static synchronized WifiUtils getInstance() {
        if (instance == null) {
            instance = new WifiUtils();
        }
        return instance;
    }

    private WifiUtils() {
    }

    private static WifiManager wifiManager() {
        return (WifiManager) BaseApplication.getMyApplication().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    /** Starts a scan and gives the networks found so far. */
    public List<ScanResult> getLists() {
        WifiManager wifiManager = wifiManager();
        wifiManager.startScan();
        return wifiManager.getScanResults();
    }

    /** The networks the last scan found, without starting another. */
    public List<ScanResult> getScanResults() {
        return wifiManager().getScanResults();
    }

    public WifiInfo getConnectWifiInfo() {
        return wifiManager().getConnectionInfo();
    }

    /** The name of the Wi-Fi the phone is on, "" when it is on none. */
    public String getConnectWifiName() {
        WifiInfo info = wifiManager().getConnectionInfo();
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        String ssid = info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** Whether the phone is on the Wi-Fi with this name. */
    public boolean isConnectWifi(String ssid) {
        return !TextUtils.isEmpty(ssid) && ssid.equals(getConnectWifiName());
    }

    /** Whether the phone is on any Wi-Fi. */
    public boolean isWifiConnected(Context context) {
        return !TextUtils.isEmpty(getConnectWifiName());
    }

    /**
     * Joins the Wi-Fi: with its password for a WEP or WPA network (type TYPE_WEP or TYPE_WPA),
     * as an open network when the password is empty whatever the type. The phone reports the
     * new connection with a connectivity broadcast.
     */
    public void connectWifi(String ssid, String password, int type) {
        WifiManager wifiManager = wifiManager();
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (TextUtils.isEmpty(password) || type == TYPE_OPEN) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == TYPE_WEP) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        int networkId = wifiManager.addNetwork(config);
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
    }
}
