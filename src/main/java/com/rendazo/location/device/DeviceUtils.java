/*
 * Gathers device identifiers, the registered cell tower, the installed-app list and a device
 * summary through static helpers that read TelephonyManager, NetworkInterface, Settings and
 * PackageManager. Each reader catches its own exceptions and returns null (or "0" for the operator
 * code), so callers see missing data rather than errors. getDeviceIdentity chooses the first
 * usable identifier in a fixed order. getRegisteredCell hands each platform CellInfo to
 * buildCellInfo, which copies identity and signal fields into CellInfo2 by radio type.
 * getDeviceInfo combines the individual readers into one DeviceInfo2.
 */
package com.rendazo.location.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rendazo.location.SWLocationLog;
import com.rendazo.location.entities.AppInfo;
import com.rendazo.location.entities.CellInfo2;
import com.rendazo.location.entities.DeviceInfo2;
import com.rendazo.location.entities.IdPair;
import com.rendazo.location.permission.PermissionChecker2;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceUtils {
    /**
     * GSM.
     */
    private static final int TYPE_GSM = 1;
    /**
     * CDMA.
     */
    private static final int TYPE_CDMA = 2;
    /**
     * WCDMA.
     */
    private static final int TYPE_WCDMA = 3;
    /**
     * LTE.
     */
    private static final int TYPE_LTE = 4;

    /**
     * Tries sources in order: device ID, then the wlan0 MAC, then the Android ID. Each hit is
     * tagged with a type code ("1", "3" and "2" respectively), so the tag does not follow the
     * order of the checks. Returns null only when all three are empty or null.
     */
    public static IdPair getDeviceIdentity(Context context) {
        String imei = getDeviceId2(context);
        // A device ID made only of zeros, such as "000000000000000", is treated as absent and
        // falls through to the MAC.
        if (!TextUtils.isEmpty(imei) && !imei.matches("^0+$")) {
            return new IdPair(imei, "1");
        }

        String mac = getWlanMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            return new IdPair(mac, "3");
        }

        String androidId = getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            return new IdPair(androidId, "2");
        }

        return null;
    }

    /**
     * Returns the hardware address of the interface named wlan0 (case-insensitive) as
     * colon-separated uppercase hex. Returns null if there is no such interface, it has no
     * address, or the interface lookup throws.
     */
    public static String getWlanMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return null;
                }

                StringBuilder buf = new StringBuilder();
                // Each byte becomes two hex digits plus a colon; Formatter treats a negative byte
                // as unsigned, so -1 prints "FF". Six bytes give 18 characters, and the trailing
                // colon is then removed, leaving 17.
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first registered cell whose built CellInfo2 has an MCC below 1000; the platform
     * reports an unknown MCC as Integer.MAX_VALUE, so this skips cells without a usable country
     * code. Returns null below API 18, without location permission on runtime-permission devices,
     * when no cell qualifies, or on any exception.
     */
    public static CellInfo2 getRegisteredCell(Context context) {
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // getAllCellInfo needs location permission at runtime, so the method stops early
                // instead of letting the call fail.
                if (PermissionChecker2.isRuntimePermissionRequired(context) && !PermissionChecker2.hasLocationPermission(context)) {
                    SWLocationLog.error("no  ACCESS_FINE_LOCATION permission or ACCESS_COARSE_LOCATION permission");
                    return null;
                }
                List<CellInfo> cells = mTelephonyManager.getAllCellInfo();
                if (cells != null && !cells.isEmpty()) {
                    for (CellInfo cell : cells) {
                        if (cell.isRegistered()) {
                            CellInfo2 cellInfo = buildCellInfo(cell);
                            if (cellInfo != null && cellInfo.getMcc().intValue() < 1000) {
                                return cellInfo;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static CellInfo2 buildCellInfo(CellInfo cell) {
        try {
            if (cell instanceof CellInfoGsm) {
                CellInfoGsm gsm = (CellInfoGsm) cell;
                CellIdentityGsm id = gsm.getCellIdentity();
                CellInfo2 cellInfo = new CellInfo2();
                cellInfo.setCellType(TYPE_GSM);
                cellInfo.setMcc(id.getMcc());
                cellInfo.setMnc(id.getMnc());
                cellInfo.setLac(id.getLac());
                cellInfo.setCid(id.getCid());
                CellSignalStrength strength = gsm.getCellSignalStrength();
                if (strength != null) {
                    cellInfo.setAccuracy(strength.getAsuLevel());
                    cellInfo.setLevel(strength.getLevel());
                    cellInfo.setDistance(strength.getDbm());
                }
                return cellInfo;
            } else if (cell instanceof CellInfoLte) {
                CellInfoLte lte = (CellInfoLte) cell;
                CellIdentityLte id = lte.getCellIdentity();
                CellInfo2 cellInfo = new CellInfo2();
                cellInfo.setCellType(TYPE_LTE);
                cellInfo.setMcc(id.getMcc());
                cellInfo.setMnc(id.getMnc());
                cellInfo.setTac(id.getTac());
                // Stores the LTE cell identity (getCi) through setRadioType.
                cellInfo.setRadioType(id.getCi());
                cellInfo.setPci(id.getPci());
                CellSignalStrength strength = lte.getCellSignalStrength();
                if (strength != null) {
                    cellInfo.setAccuracy(strength.getAsuLevel());
                    cellInfo.setLevel(strength.getLevel());
                    cellInfo.setDistance(strength.getDbm());
                }
                return cellInfo;
            } else if (cell instanceof CellInfoWcdma) {
                CellInfoWcdma wcdma = (CellInfoWcdma) cell;
                CellIdentityWcdma id = wcdma.getCellIdentity();
                CellInfo2 cellInfo = new CellInfo2();
                cellInfo.setCellType(TYPE_WCDMA);
                cellInfo.setMcc(id.getMcc());
                cellInfo.setMnc(id.getMnc());
                cellInfo.setLac(id.getLac());
                cellInfo.setCid(id.getCid());
                cellInfo.setPsc(id.getPsc());
                CellSignalStrength strength = wcdma.getCellSignalStrength();
                if (strength != null) {
                    cellInfo.setAccuracy(strength.getAsuLevel());
                    cellInfo.setLevel(strength.getLevel());
                    cellInfo.setDistance(strength.getDbm());
                }
                return cellInfo;
            } else if (cell instanceof CellInfoCdma) {
                CellInfoCdma cdma = (CellInfoCdma) cell;
                CellInfo2 cellInfo = new CellInfo2();
                CellIdentityCdma id = cdma.getCellIdentity();
                cellInfo.setCellType(TYPE_CDMA);
                // CellIdentityCdma carries no MCC or MNC, so fixed values are stored instead; the
                // MCC is below 1000 and therefore passes the filter in getRegisteredCell.
                cellInfo.setMcc(460);
                cellInfo.setMnc(3);
                cellInfo.setNetworkType(id.getNetworkId());
                cellInfo.setBand(id.getBasestationId());
                cellInfo.setSignalStrength(id.getSystemId());
                CellSignalStrength strength = cdma.getCellSignalStrength();
                if (strength != null) {
                    cellInfo.setAccuracy(strength.getAsuLevel());
                    cellInfo.setLevel(strength.getLevel());
                    cellInfo.setDistance(strength.getDbm());
                }
                return cellInfo;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String getDeviceModel() {
        try {
            return Build.BRAND + " " + Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each field is filled by a helper that swallows its own errors, so any single field may be
     * null (or "0" for the channel) while the rest are still filled.
     */
    public static DeviceInfo2 getDeviceInfo(Context context) {
        DeviceInfo2 deviceInfo = new DeviceInfo2();
        deviceInfo.setImei(getDeviceId2(context));
        deviceInfo.setImsi(getSubscriberId2(context));
        deviceInfo.setAdvertisingId(getAndroidId(context));
        deviceInfo.setChannel(getOperatorType(context));
        deviceInfo.setOsVersion(getOsVersion());
        deviceInfo.setDeviceModel(getDeviceModel());
        return deviceInfo;
    }

    private static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Lists installed packages, keeping every non-system package and only those system packages
     * that have been updated. Returns an empty list when the package manager reports none, and
     * null if reading fails.
     */
    public static List<AppInfo> getInstalledApps(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            List<AppInfo> apps = new ArrayList<>();
            if (packages == null || packages.isEmpty()) {
                return apps;
            }

            for (PackageInfo pack : packages) {
                AppInfo app;
                // A zero FLAG_SYSTEM bit marks a user-installed package, which is always kept.
                if ((pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    app = buildAppInfo(pack);
                } else {
                    // A system package is skipped unless FLAG_UPDATED_SYSTEM_APP is set.
                    if ((pack.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                        continue;
                    }
                    app = buildAppInfo(pack);
                }
                apps.add(app);
            }
            return apps;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static AppInfo buildAppInfo(PackageInfo pack) {
        AppInfo app = new AppInfo();
        app.setAppId(pack.packageName);
        app.setVersionCode(pack.versionCode);
        app.setVersionName(pack.versionName);
        app.setFirstSeenTime(pack.firstInstallTime);
        app.setLastSeenTime(pack.lastUpdateTime);
        return app;
    }

    /**
     * No permission check is made here; a SecurityException from getDeviceId is caught and becomes
     * null.
     */
    private static String getDeviceId2(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getSubscriberId2(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getAndroidId(Context context) {
        try {
            return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the first five digits of the subscriber ID to an operator code: "1", "2" or "3" for the
     * listed prefixes, and "0" otherwise.
     */
    @SuppressLint("HardwareIds")
    private static String getOperatorType(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = null;
            // Without READ_PHONE_STATE on runtime-permission devices, the ID stays null and the
            // result is "0".
            if (PermissionChecker2.isRuntimePermissionRequired(context) && !PermissionChecker2.hasPhoneStatePermission(context)) {
                SWLocationLog.error("Requires Permission READ_PHONE_STATE");
            } else {
                IMSI = telephonyManager.getSubscriberId();
            }

            if (!TextUtils.isEmpty(IMSI)) {
                // An ID shorter than five characters makes substring throw; the catch then falls
                // through to "0".
                switch (IMSI.substring(0, 5)) {
                    case "46000":
                    case "46002":
                    case "46007":
                        return "1";
                    case "46001":
                        return "2";
                    case "46003":
                    case "46005":
                        return "3";
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }
}
