/*
 * Builds and caches identifiers for the current device and its account, for use in a user-agent
 * string and as a stable device ID. Each identifier is read first from values saved through
 * iDataCenterORM, then from system sources (account manager, reflected system classes, Wi-Fi and
 * telephony services), and anything newly found is saved back so later calls reuse it. The static
 * fields UserAgent and mAccount are shared by all callers and filled lazily by the first call that
 * finds a value.
 */
package com.xiaomi.mitv.idata.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

public class DeviceHelper {

    /**
     * Built user-agent string; it stays empty until formatUserAgent completes, so getUserAgent
     * keeps retrying the build until then.
     */
    static public String UserAgent = "";
    /**
     * First account of type "com.xiaomi" found by getAccountID or getAccountEmailAndPhone; once
     * set it is reused and never looked up again.
     */
    static public Account mAccount = null;

    static public String getUserAgent(Context context) {
        // Handles both null and empty, so an earlier failed build is attempted again on the next
        // call.
        if (UserAgent == null || UserAgent.length() <= 0){
            formatUserAgent(context);
        }
        return UserAgent;
    }

    static public String getMiID() {
        // Reads only the cached account and queries nothing, so it returns the fixed literal until
        // getAccountID or getAccountEmailAndPhone has cached an account.
        return (mAccount != null) ? mAccount.name : "1234567890";
    }

    static public String getAccountID(Context context) {
        if (mAccount != null) {
            return mAccount.name;
        }

        try {
            AccountManager mgr = AccountManager.get(context);
            Account[] accounts = mgr.getAccountsByType("com.xiaomi");
            // No account of this type yields an empty string and leaves mAccount null, so the next
            // call queries again.
            if (accounts.length < 1) {
                return "";
            }
            mAccount = accounts[0];
            return accounts[0].name;
        } catch (Exception e) {
            return "";
        }
    }

    static public String getAccountEmailAndPhone(Context context) {
        try {
            AccountManager mgr = AccountManager.get(context);
            if (mAccount == null) {
                Account[] accounts = mgr.getAccountsByType("com.xiaomi");
                if (accounts.length < 1) {
                    return "";
                }
                Log.d("DeviceHelper", "account name: " + accounts[0].name + " type: " + accounts[0].type);
                mAccount = accounts[0];
            }
            // The returned value of this lookup is not used.
            mgr.getUserData(mAccount, "extra_username");
            String email = mgr.getUserData(mAccount, "reg_email");
            String phone = mgr.getUserData(mAccount, "reg_phone");

            // Missing user data comes back as null and is joined as the text "null", e.g. "null /
            // 123".
            return email + " / " + phone;
        } catch (Exception e) {
            return "";
        }
    }

	static public void formatUserAgent(Context ctx) {
        String client = "";
        PackageManager pkg = ctx.getPackageManager();
        try {
            PackageInfo pi = pkg.getPackageInfo(ctx.getPackageName(), 0);
            client = String.valueOf(pi.versionCode);
            String lang = Locale.getDefault().getCountry();
            // A saved device ID is tried before getDeviceID, which would otherwise read the same
            // setting again before computing a new one.
            String deviceID = iDataCenterORM.getSettingValue(ctx, iDataAPI.SETTINGS_CONTENT_URI, "deviceid");
            if (deviceID == null || deviceID.length() == 0) {
                deviceID = getDeviceID(ctx);
            }

            Log.d("iDataAgent UserAgent", "phone UA Info : " + Build.BOARD + Build.BRAND + " app " + client + "/" + Build.VERSION.INCREMENTAL
                    + "/" + Build.CPU_ABI + "/" + lang);
            // Thirteen fields are joined as name=value pairs separated by semicolons, e.g.
            // "sdk_int=19;client=5;lang=CN;...". If the package lookup throws, UserAgent keeps its
            // previous value.
            UserAgent = String
                    .format("sdk_int=%1$s;client=%2$s;lang=%3$s;manufacturer=%4$s;model=%5$s;brand=%6$s;board=%7$s;device=%8$s;product=%9$s;version_incremental=%10$s;eth0_address=%11$s;bt_address=%12$s;deviceid=%13$s",
                            Build.VERSION.SDK_INT, client, lang, Build.MANUFACTURER, Build.MODEL, Build.BRAND, Build.BOARD, Build.DEVICE, Build.PRODUCT, Build.VERSION.INCREMENTAL, iDataCenterORM.getInstance(ctx).getSettingValue("eth_macaddr"), iDataCenterORM.getInstance(ctx).getSettingValue("bt_macaddr"), deviceID);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public static String getDeviceID(Context ctx) {
        // A saved ID always wins, so after the first successful call the ID stays fixed across
        // calls.
        String id = iDataCenterORM.getSettingValue(ctx, iDataAPI.SETTINGS_CONTENT_URI, "deviceid");
        if (id != null && id.length() > 0) {
            return id;
        }

        // The reflective lookups below run only when the product name equals "entrapment"; other
        // devices go straight to the Wi-Fi and telephony fallbacks.
        if ("entrapment".equals(Build.PRODUCT)) {
            try {
                String className = "mitv.os.System";
                Class sys = Class.forName(className);
                Method t = sys.getMethod("getDeviceID");
                // The method is invoked with no instance, so it must be static. Its result is
                // saved and returned as it is, without the MD5 step applied further down.
                String deviceID = (String) t.invoke(sys);
                if (deviceID != null && deviceID.length() > 0) {
                    iDataCenterORM.addSetting(ctx, "deviceid", deviceID);
                    Log.d("DeviceHelper", "find deviceID address = " + deviceID);
                    return deviceID;
                }
            } catch (Exception e) {
                // The boot properties are tried only when the reflective call throws; an empty
                // result without an exception falls through to the Wi-Fi step instead.
                try {
                    Class sys = Class.forName("android.os.SystemProperties");
                    Method t = sys.getMethod("get", new Class[] { String.class });

                    // The Ethernet address is preferred over the Bluetooth one. Whichever is found
                    // first is saved both under its own key and as "deviceid", unhashed.
                    String eth_address = (String) t.invoke(sys, "bootenv.var.eth_macaddr");
                    if (eth_address != null && eth_address.length() > 0) {
                        iDataCenterORM.addSetting(ctx, "eth_macaddr", eth_address);
                        iDataCenterORM.addSetting(ctx, "deviceid", eth_address);
                        Log.d("DeviceHelper", "1 find eth address = " + eth_address);
                        return eth_address;
                    }
                    String bt = (String) t.invoke(sys, "bootenv.var.bt_mac");
                    if (bt != null && bt.length() > 0) {
                        iDataCenterORM.addSetting(ctx, "bt_macaddr", bt);
                        iDataCenterORM.addSetting(ctx, "deviceid", bt);
                        Log.d("DeviceHelper", "1 find bt address = " + bt);
                        return bt;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

        try {
            // Colons are removed before hashing, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
            // If this throws, id keeps the null or empty value read from the settings.
            id = wifi.getConnectionInfo().getMacAddress().replace(":", "");
            Log.d("DEVICE", "deviceid 1=" + id);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("DEVICE", "deviceid 1 exception=" + e.getMessage());
        }

        TelephonyManager TelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony fallback joins device ID and subscriber ID. A null device ID forces an
        // empty result even if a subscriber ID exists.
        if (id == null || id.length() == 0) {
            String m_szDevIDShort = TelephonyMgr.getDeviceId();
            id = TelephonyMgr.getSubscriberId();
            if (m_szDevIDShort == null)
                id = "";
            else
                id = m_szDevIDShort + (id == null ? "" : id);
            Log.d("DEVICE", "deviceid 2=" + id);
        }

        if (id == null || id.length() == 0) {
            id = TelephonyMgr.getLine1Number();
            Log.d("DEVICE", "deviceid 3=" + id);
        }

        // A random UUID is used only when id is still null; an empty string from the steps above
        // is hashed as it is.
        if (id == null) {
            id = UUID.randomUUID().toString();
            Log.d("DEVICE", "deviceid 4=" + id);
        }
        Log.d("DEVICE", "deviceid=" + id);
        // Every value reaching this point is stored as a 32-character lowercase MD5 hex string, so
        // raw MACs or phone numbers are not saved in this branch.
        id = MD5.toMd5(id.getBytes());
        iDataCenterORM.addSetting(ctx, "deviceid", id);
        return id;
    }

    static public String getEthernetAddress(Context ctx) {
        // The saved value comes first; the boot property is read only when nothing has been saved
        // yet, and a found value is saved for later calls.
        String eth_address = iDataCenterORM.getStringValue(ctx, "eth_macaddr", "");
        if (eth_address != null && eth_address.length() > 0) {
            return eth_address;
        }

        try {
            Class sys = Class.forName("android.os.SystemProperties");
            Method t = sys.getMethod("get", new Class[] { String.class });

            // Reflection reaches the hidden SystemProperties.get(String); any failure, including
            // the class being absent, ends in an empty string.
            String address = (String) t.invoke(sys, "bootenv.var.eth_macaddr");
            if (address != null && address.length() > 0) {
                iDataCenterORM.addSetting(ctx, "eth_macaddr", address);
                Log.d("DeviceHelper", "2 find eth address = " + address);
                return address;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    static public String getBluetoothAddress(Context ctx) {
        // Same lookup order as getEthernetAddress, using the "bt_macaddr" setting and the
        // "bootenv.var.bt_mac" property.
        String bt_address = iDataCenterORM.getStringValue(ctx, "bt_macaddr", "");
        if (bt_address != null && bt_address.length() > 0) {
            return bt_address;
        }

        try {
            Class sys = Class.forName("android.os.SystemProperties");
            Method t = sys.getMethod("get", new Class[] { String.class });

            String address = (String) t.invoke(sys, "bootenv.var.bt_mac");
            if (address != null && address.length() > 0) {
                iDataCenterORM.addSetting(ctx, "bt_macaddr", address);
                Log.d("DeviceHelper", "2 find bt address = " + address);
                return address;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    static public String getMacAddress(Context ctx) {
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // Unlike getDeviceID, the address is returned with its colons and is neither saved nor
        // hashed.
        if (info != null) {
            return info.getMacAddress();
        }
        return null;
    }

    static public String getIMEI(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null when the telephony service is unavailable, and otherwise whatever the
        // service reports.
        if (tm != null) {
            return tm.getDeviceId();
        }
        return null;
    }
}
