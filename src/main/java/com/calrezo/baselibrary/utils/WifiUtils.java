/*
 * Wraps Android's WifiManager and settings services to scan for Wi-Fi access points, classify them
 * by SSID prefix, band and encryption, and check or open location settings. getInstance lazily
 * builds one shared object from the application context, and re-fetches its WifiManager if that is
 * missing. The instance methods run scans and location checks, while the static helpers take their
 * own Context or plain values and need no instance.
 */
package com.calrezo.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.calrezo.baselibrary.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取wifi列表工具
**/
public class WifiUtils {
    private Context context;
    private WifiManager wifiManager;
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static WifiUtils wifiutils;

    private WifiUtils(Context context){
        this.context=context;
        // Obtains the manager from the application context rather than the passed context, so the
        // held manager does not depend on the caller's lifetime.
        wifiManager=(WifiManager)BaseApplication.getMyApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private WifiUtils(WifiManager wifiManager){
        this.wifiManager=wifiManager;
    }

    public static WifiUtils getInstance() {
        if (wifiutils == null) {
            wifiutils = new WifiUtils(BaseApplication.getMyApplication());
        }

        // Also repairs an existing instance whose manager is null, such as one built through the
        // WifiManager constructor with null.
        if (wifiutils.wifiManager == null) {
            wifiutils.wifiManager= (WifiManager) BaseApplication.getMyApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        return wifiutils;
    }

    public List<ScanResult> getLists() {
        // 开始扫描
        wifiManager.startScan();
        return wifiManager.getScanResults();
    }

    /**
     * 判断 AP 是否为 5G 网络
     */
    public static boolean is5GWifi(int frequency) {
        // Checks the first decimal digit. For example, 5180 gives "5180" and true, while 2437
        // gives false.
        String frequencyText = String.valueOf(frequency);
        // 只判断频率是否以 5 开头

        return frequencyText.length() > 0 && frequencyText.charAt(0) == '5';
    }

    /**
     * 判断是否设备热点
     */
    public static boolean isApWifi(String ssid) {
        if(TextUtils.isEmpty(ssid)){
            return false;
        }
        if (ssid.startsWith("GW_IPC_") || ssid.startsWith("GW_AP_")){
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取扫描到的 wifi 列表
     * @return List<ScanResult>
     */
    public static List<ScanResult> getWifiList(Context context) {
        // Reads the cached scan results without starting a scan; returns an empty list when the
        // service is unavailable.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanList = new ArrayList<>();
        if (wifiManager != null) {
            scanList = wifiManager.getScanResults();
        }

        return scanList;
    }


    /**
     * 获取当前连接 wifi 的 MacAddress（bssid）
     */
    public static String getConnectedWifiMacAddress(Context context) {
        String bssid = null;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            List<ScanResult> wifiList = wifiManager.getScanResults();
            WifiInfo info = wifiManager.getConnectionInfo();
            if( info != null) {
                // bssid keeps this value unless the loop below finds a scan entry with an equal
                // BSSID, which it then assigns.
                bssid = info.getBSSID(); // 此处不准确，也有可能为 AP 的发射端 MacAdress
                if(wifiList != null && info != null) {
                    for (int i = 0; i < wifiList.size(); i++) {
                        ScanResult result = wifiList.get(i);
                        if (info.getBSSID() != null && info.getBSSID().equals(result.BSSID)) { // 能够获取一个准确地站点信息。
                            bssid = result.BSSID;
                        }
                    }
                }
            }
            return bssid;
        } else {
            return null;
        }
    }

    /**
     * 检查系统定位服务是否开启
     */
    public boolean isLocationEnabled(Context context){
        // LOCATION_MODE defaults to 0 when unset; any non-zero mode counts as enabled.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, 0) != 0;
    }

    /**
     * 是否开启gps
     */
    public boolean isOpenGps(Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 打开定位设置界面
     */
    public void openGps(Activity context){


        Intent callGPSSettingIntent = new Intent();

        callGPSSettingIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        // The request code 1315 comes back to this activity's onActivityResult when the settings
        // screen closes.
        context.startActivityForResult(callGPSSettingIntent,1315);

    }

    /**
     * 是否是网关热点
     */
    public static boolean isGatewayApWifi(String bssid) {
        if(TextUtils.isEmpty(bssid)){
            return false;
        }
        if (bssid.startsWith("HM_")){
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否为开放（未加密）wifi
     */
    public static boolean isWifiOpen(ScanResult result) {
        // Matching is case-insensitive on substrings, so "[WPA2-PSK-CCMP][ESS]" contains "wpa" and
        // gives false, while "[ESS]" gives true.
        return result.capabilities.toLowerCase().indexOf("wep") == -1 && result.capabilities.toLowerCase().indexOf("wpa") == -1;
    }

}
