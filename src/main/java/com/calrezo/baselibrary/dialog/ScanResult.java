/*
 * A plain holder for one Wi-Fi scan entry, copied field by field from the platform ScanResult so
 * the dialog can filter and sort it.
 */
package com.calrezo.baselibrary.dialog;

/**
 * wifi对象
 */
public class ScanResult {
    
    public String SSID;
	public String BSSID;
    public int level;        //信号强度
    public int frequency;    //频率
    

    public ScanResult() {
        
    }
    
    public ScanResult(android.net.wifi.ScanResult scanResult) {
        BSSID = scanResult.BSSID;
        SSID = scanResult.SSID;
        frequency = scanResult.frequency;
        level = scanResult.level;
    }
    
    
}
