/*
 * Scans nearby Wi-Fi access points and hands a filtered, ordered list to a subclass through
 * onScanResult, or signals onPermissionDenied. The caller runs start() and then calls
 * onResultAvailable each time the system reports scan results. start() resets scanCount, so the
 * first report after it triggers a second scan and only the second report is turned into records.
 * buildWifiList places the connected access point first, sorts the rest by signal strength, and
 * keeps up to MAX_RESULTS strong entries.
 */
package com.rendazo.location.device;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.rendazo.location.SWLocationLog;
import com.rendazo.location.entities.WifiRecord;
import com.rendazo.location.permission.PermissionChecker2;

import java.util.ArrayList;
import java.util.List;

public abstract class WifiScanner {
    /**
     * max wifi result number
     */
    private static final int MAX_RESULTS = 15;
    /**
     * min wifi signal strength
     */
    private static final int MIN_RSSI = -80;
    /**
     * wifi scan result from system
     */
    private List<ScanResult> scanResults;
    /**
     * context for use
     */
    private Context context;
    /**
     * wifi manager
     */
    private WifiManager wifiManager;
    /**
     * Number of scan results received since the last start.
     */
    private int scanCount = 6;

    public WifiScanner(Context context) {
        this.context = context;
        initWifiManager();
    }

    public abstract void onScanResult(List<WifiRecord> wifiList);

    public abstract void onPermissionDenied();

    private void initWifiManager() {
        wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * When Wi-Fi is off, no scan is requested, scanCount is left unchanged and no callback fires.
     */
    public void start() {
        try {
            String msg;
            if (wifiManager.isWifiEnabled()) {
                msg = "start scan wifi list";
                scanCount = 0;
                wifiManager.startScan();
            } else {
                msg = "wifi disable, no scan wifi list";
            }
            SWLocationLog.info(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call after start() raises scanCount to 1 and only requests another scan. The
     * second call, and any later ones, read the scan results and deliver them.
     */
    public void onResultAvailable() {
        try {
            scanCount++;
            if (scanCount < 2) {
                wifiManager.startScan();
            } else {
                List<WifiRecord> wifiList;

                // On runtime-permission devices, reading results requires location permission;
                // without it only onPermissionDenied fires and onScanResult is not called.
                if (PermissionChecker2.isRuntimePermissionRequired(context)) {
                    if (!PermissionChecker2.hasLocationPermission(context)) {
                        onPermissionDenied();
                        SWLocationLog.error("you should apply relative permission first");
                        return;
                    }
                    scanResults = wifiManager.getScanResults();
                    wifiList = buildWifiList();
                } else {
                    scanResults = wifiManager.getScanResults();
                    wifiList = buildWifiList();
                }
                onScanResult(wifiList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * build wifi list from scan result.
     *
     * @return wifi list
     */
    private List<WifiRecord> buildWifiList() {
        SWLocationLog.info("get wifi list");
        final List<WifiRecord> wifiLists = new ArrayList<>();
        List<ScanResult> wifiList = new ArrayList<>();
        if (scanResults == null) {
            return wifiLists;
        }
        if (scanResults.isEmpty()) {
            return wifiLists;
        }
        wifiList.addAll(scanResults);
        String currentMac = null;
        boolean notUnionMac = false;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            currentMac = wifiInfo.getBSSID();
        }
        // True when a connected BSSID is known; only then does the sort give the connected entry
        // the first place.
        notUnionMac = currentMac != null;
        int size = wifiList.size();

        // sort by signal strength, connected network first
        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                ScanResult temp1 = wifiList.get(i);
                ScanResult temp2 = wifiList.get(j);
                String bssid1 = temp1.BSSID;
                String bssid2 = temp2.BSSID;
                if (!notUnionMac) {
                    if (temp1.level < temp2.level) {
                        wifiList.set(i, temp2);
                        wifiList.set(j, temp1);
                    }
                } else if (!bssid1.equals(currentMac)) {
                    if (bssid2.equals(currentMac)) {
                        wifiList.set(j, temp1);
                        wifiList.set(i, temp2);
                    } else {
                        if (temp1.level < temp2.level) {
                            wifiList.set(i, temp2);
                            wifiList.set(j, temp1);
                        }
                    }

                }
            }
        }
        int sizeWifi = wifiList.size();
        for (int i = 0; i < sizeWifi; i++) {
            ScanResult result = wifiList.get(i);
            // Only the first 15 sorted positions are examined. Weak entries among them are
            // dropped, not replaced, so fewer than 15 records can result.
            if (i >= MAX_RESULTS) {
                break;
            }
            if (result == null) {
                continue;
            }
            // Entries below -80 dBm are dropped; this can drop the connected network even though
            // the sort placed it first.
            if (result.level >= MIN_RSSI) {
                WifiRecord wifi = new WifiRecord();
                // Colons are stripped from the BSSID, so a 17-character form becomes 12 hex
                // characters.
                wifi.setBssid(result.BSSID.replace(":", ""));
                wifi.setSsid(result.SSID);
                wifi.setLevel(result.level);
                wifiLists.add(wifi);
            }
        }
        return wifiLists;
    }

    /**
     * Only scanResults and context are cleared; wifiManager is kept.
     */
    public void onDestroy() {
        scanResults = null;
        context = null;
    }
}
