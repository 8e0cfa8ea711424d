/*
 * Wraps the system WifiManager to turn Wi-Fi on or off, list nearby networks that have a name, and
 * classify signal strength and frequency band. One instance is created lazily under double-checked
 * locking and keeps the WifiManager of the first caller's application context; the Context passed
 * on later calls is ignored.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiUtil {

    private WifiManager             wifiManager;
    private static WifiUtil instance;

    private WifiUtil(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (WifiUtil.class) {
                if (instance == null) {
                    // The application context is used so that this long-lived instance does not
                    // hold on to an Activity.
                    instance = new WifiUtil(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void enableWifi() {
        // Reads the current state first, so setWifiEnabled is called only when the state would
        // change.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void disableWifi() {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    /**
     * 获取附近wifi的扫描结果（过滤掉SSID为空的）
     */
    public List<ScanResult> scanNetworks()     {
        List<ScanResult> results = new ArrayList<>();
        // Returns the results of the system's latest scan; this method does not start a new one.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null && scanResults.size() > 0) {
            for (int i = 0; i < scanResults.size(); i++) {
                ScanResult scanResult = scanResults.get(i);
                // Entries with a null or empty SSID are skipped, so nameless networks never reach
                // the returned list.
                if (scanResult != null && !TextUtils.isEmpty(scanResult.SSID)) {
                    results.add(scanResult);
                }
            }
        }
        return results;
    }

    public int getSignalLevel(int rssi) {
        // Integer.MAX_VALUE yields -1; every other value is turned into a level from 0 to 3 by
        // calculateSignalLevel with 4 levels.
        if (rssi == Integer.MAX_VALUE) {
            return -1;
        }
        return WifiManager.calculateSignalLevel(rssi, 4);
    }

    /**
     * is 2.4GHz
     */
    public boolean is24GHz(int freq) {
        // Both bounds are exclusive: 2412 MHz counts as 2.4 GHz, while exactly 2400 or 2500 does
        // not.
        return freq > 2400 && freq < 2500;

    }

    /**
     * is 5GHz
     */
    public boolean is5GHz(int freq) {
        // Exclusive bounds accept 4901 to 5899 MHz; e.g. 5180 passes, 5900 does not.
        return freq > 4900 && freq < 5900;
    }

}
