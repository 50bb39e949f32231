/*
 * Collects device, network and locale facts as strings for the SDK. It reads them from Android
 * system services, Build fields, /proc/meminfo and the network interface list, and hands a few
 * lookups to DeviceUtils and PreferencesTools. Most getters catch their own exceptions and fall
 * back to the placeholder "NULL" or an empty string. Several methods have no try block, including
 * getBoard, getCountryCode and getSimOperatorCode. getWifiSsid first calls getNetworkType and
 * stops when it reports "no", and getRandomId builds on getOldDeviceUuid.
 */
package com.tortatix.dfga.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.brimemex.framework.base.device.DeviceUtils;
import com.tortatix.dfga.sdk.manager.PreferencesTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class DeviceInfoUtils {

    /**
     * Value returned in place of a missing or failed reading; nullIfEmpty, getNullPlaceholder and
     * getNullPlaceholder2 all end up returning it.
     */
    private static final String NULL_PLACEHOLDER = "NULL";
    private static final String EMPTY_PLACEHOLDER = "";

    private static String cachedValue;

    /**
     * 获取旧版设备UUID，出错时返回"NULL"
     */
    @Deprecated
    public static String getOldDeviceUuid(Context context) {
        try {
            return DeviceUtils.getOldDeviceUUID(context);
        } catch (Exception ex) {
            return NULL_PLACEHOLDER;
        }
    }

    public static String getDfgaUdid(Context context, String unityUdid, String sdkUdid) {
        return DeviceUtils.getDfgaUdid(context, unityUdid, sdkUdid);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so both become "NULL"; any other string
     * passes through unchanged.
     */
    private static String nullIfEmpty(String value) {
        return TextUtils.isEmpty(value) ? NULL_PLACEHOLDER : value;
    }

    /**
     * The input is lowercased before comparing, so "<Unknown SSID>" also maps to "NULL"; any other
     * SSID is returned in its original case.
     */
    public static String normalizeSsid(String ssidFromAndroidTvSetTopBox) {
        return TextUtils.equals("<unknown ssid>",ssidFromAndroidTvSetTopBox.toLowerCase())?
                NULL_PLACEHOLDER : ssidFromAndroidTvSetTopBox;
    }

    /**
     * 获取wlan0网卡的MAC地址<br>
     *
     * @return 无硬件地址时返回空串，未找到wlan0或出错时返回02:00:00:00:00:00
     */
    public static String getMacAddress() {
        // Default for when no interface is named wlan0 or the lookup throws; only a wlan0 with no
        // hardware address returns the empty string instead.
        String mac = "02:00:00:00:00:00";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon; %X prints a
                        // negative byte as unsigned, so 0xA4 prints "A4" rather than a
                        // sign-extended value.
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        // Removes the colon left after the last byte; for an empty address array
                        // the builder stays empty and the check keeps deleteCharAt from throwing.
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception e) {
            Logger.e("get mac failed, maybe forget \"android.permission.INTERNET\"? Error:" + e.getMessage());
        }
        return mac;
    }

    /**
     * Returns "NULL", since nullIfEmpty turns the empty string into the placeholder.
     */
    public static String getNullFallback() {
        return nullIfEmpty("");
    }

    public static String getDeviceUuid(Context context) {
        return DeviceUtils.getDeviceUUID(context);
    }

    public static String getAndroidId(Context context) {
        return DeviceUtils.getAndroidId(context);
    }

    /**
     * Returns the constant directly; the value is the same as getNullPlaceholder's.
     */
    public static String getNullPlaceholder2() {
        return NULL_PLACEHOLDER;
    }

    /**
     * The empty constant passed through nullIfEmpty yields "NULL"; the catch blocks in this class
     * use it as their fallback.
     */
    public static String getNullPlaceholder() {
        return nullIfEmpty(EMPTY_PLACEHOLDER);
    }

    public static String getManufacturer() {
        try {
            String manufacturer = Build.MANUFACTURER;
            // A null manufacturer becomes the empty string while an exception yields "NULL", so
            // the two outcomes can be told apart.
            return manufacturer == null ? "" : manufacturer;
        } catch (Exception ex) {
            return getNullPlaceholder();
        }
    }

    public static String getDeviceId(Context context) {
        // Starts as "NULL" so that a missing TelephonyManager returns the placeholder without
        // calling into it.
        String IMEICode = NULL_PLACEHOLDER;
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != mTelephonyMgr) {
            try {
                IMEICode = mTelephonyMgr.getDeviceId();
                // Empty, fifteen zeros and "0" all count as no identifier; any other value is
                // lowercased before it is returned.
                if (TextUtils.isEmpty(IMEICode) || IMEICode.equals("000000000000000") || IMEICode.equals("0")) {
                    IMEICode = NULL_PLACEHOLDER;
                } else {
                    IMEICode = IMEICode.toLowerCase();
                }
            } catch (Exception ex) {
                // Any exception from getDeviceId, such as a SecurityException when the phone-state
                // permission is missing, also yields "NULL".
                IMEICode = NULL_PLACEHOLDER;
                Logger.e(ex.toString());
            }
        }

        Logger.d("deviceId = " + IMEICode);
        return IMEICode;
    }

    public static String getOsVersion() {
        try {
            String release = Build.VERSION.RELEASE;
            return release == null ? "" : release;
        } catch (Exception ex) {
            return getNullPlaceholder();
        }
    }

    public static String getTotalMemory(Context ctx) {
        try {
            long total = 0L;
            // From API 16 the total comes from MemoryInfo.totalMem in bytes; older releases fall
            // back to reading /proc/meminfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                manager.getMemoryInfo(memoryInfo);
                total = memoryInfo.totalMem;
            } else {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
                    String line = reader.readLine();
                    // Takes the second whitespace-separated token of the first line of
                    // /proc/meminfo, which is in kilobytes, and turns it into bytes.
                    String value = line.split("\\s+")[1];
                    // Integer.valueOf parses the kilobyte count, and multiplying by 1024L makes
                    // the product a long, so the byte total is not limited to the int range.
                    total = Integer.valueOf(value) * 1024L;
                    reader.close();
                } catch (FileNotFoundException e) {
                    // A missing or unreadable file leaves total at 0, so the method returns "0"
                    // rather than "NULL".
                    Logger.e("DeviceUtils->getSystemTotalMemory, " + e.toString());
                } catch (IOException e) {
                    Logger.e("DeviceUtils->getSystemTotalMemory, " + e.toString());
                }
            }

            // Integer division turns bytes into megabytes. 4294967296 bytes gives "4096", and a
            // /proc value of 2048000 kB, which is 2097152000 bytes, gives "2000".
            total = total / (1024 * 1024);
            return String.valueOf(total);
        } catch (Exception ex) {
            // Other failures, such as a first line without a second token or a non-numeric value,
            // are not caught by the inner handlers and return "NULL" here.
            return getNullPlaceholder();
        }

    }

    public static String getModel() {
        try {
            return Build.MODEL;
        } catch (Exception ex) {
            return getNullPlaceholder();
        }
    }

    public static String getCarrierName(Context ctx) {
        String carrier = "";

        try {
            TelephonyManager tm = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE));
            // A fixed set of SIM operator codes maps to fixed display labels, three codes sharing
            // the first label; any other code, including an empty one, gives "NULL".
            if (tm.getSimOperator().equals("46000") || tm.getSimOperator().equals("46002")
                || tm.getSimOperator().equals("46007")) {
                carrier = "中国移动";
            } else if (tm.getSimOperator().equals("46001")) {
                carrier = "中国联通";
            } else if (tm.getSimOperator().equals("46003")) {
                carrier = "中国电信";
            } else {
                carrier = getNullPlaceholder2();
            }
        } catch (Exception ex) {
            // A null TelephonyManager or a null operator string throws inside the try and lands
            // here, also giving "NULL".
            carrier = getNullPlaceholder2();
            Logger.e("DeviceUtils->getDeviceCarrier, " + ex.toString());
        }

        return carrier;
    }

    /**
     * Returns the constant "2" on every call; nothing here depends on the device.
     */
    public static String getPlatformCode() {
        try {
            return String.valueOf(2);
        } catch (Exception ex) {
            return getNullPlaceholder();
        }
    }

    public static String getNetworkType(Context context) {
        // "no" is returned when there is no active network. It is also kept for connection types
        // and mobile subtypes that none of the branches below match.
        String type = "no";

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null) {
                return type;
            }

            int nType = info.getType();
            // Wi-Fi is reported as is; only mobile connections are split further by radio subtype.
            if (nType == ConnectivityManager.TYPE_WIFI) {
                type = "wifi";
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                int nSubType = info.getSubtype();
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // LTE counts as "4G" only when not roaming. UMTS and HSDPA count as "3G" whether
                // roaming or not, but EVDO_0 only when not roaming. The 2G branch follows the same
                // pattern, with CDMA as the roaming-checked case.
                if (nSubType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
                    type = "4G";
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || (nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        && !telephonyManager.isNetworkRoaming())) {
                    type = "3G";
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || (nSubType == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager
                    .isNetworkRoaming())) {
                    type = "2G";
                }

            }
            return type;

        } catch (Exception ex) {
            // An exception, for example from a null ConnectivityManager, returns "NULL", which
            // getWifiSsid does not treat as offline.
            return getNullPlaceholder();
        }
    }

    public static String getBrand() {
        try {
            return Build.BRAND;
        } catch (Exception ex) {
            return getNullPlaceholder();
        }
    }

    public static String getScreenResolution(Context context) {
        try {
            String screenResolution = "";
            // Any Throwable from the display lookup is swallowed and leaves the empty string, so
            // failed metrics give "" rather than "NULL".
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);

                // Width comes first, so a portrait display of 1080 by 2340 pixels yields
                // "1080x2340".
                screenResolution = dm.widthPixels + "x" + dm.heightPixels;
            } catch (Throwable ex) {
            }
            return screenResolution;
        } catch (Exception ex) {
            return getNullPlaceholder();
        }
    }

    public static String getWifiSsid(Context context) {
        // Uses getNetworkType as an offline check; only the exact result "no" short-circuits, so a
        // mobile connection still goes on to query the Wi-Fi manager.
        if (context == null || TextUtils.equals(getNetworkType(context), "no")){
            return NULL_PLACEHOLDER;
        }

        String ssid = NULL_PLACEHOLDER;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    ssid = wifiInfo.getSSID();
                    // WifiInfo wraps an SSID that decodes as text in double quotes, so "\"Home\""
                    // becomes Home; requiring a length above 2 leaves a bare pair of quotes as it
                    // is.
                    if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                        ssid = ssid.substring(1, ssid.length() - 1);
                    }
                }
            }
        } catch (Exception ex) {
            ssid = NULL_PLACEHOLDER;
            Logger.e(ex.toString());
        }

        Logger.d("SSID = " + ssid);
        // ssid cannot be null here, because a null getSSID result throws at the length call and is
        // replaced in the catch.
        return normalizeSsid(ssid);
    }

    public static String getWifiBssid(Context context) {
        // Starts empty, so a missing WifiManager or WifiInfo returns "" while an exception returns
        // "NULL".
        String bssid = "";

        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (null != wifi) {
                WifiInfo info = wifi.getConnectionInfo();
                if (null != info) {
                    bssid = info.getBSSID();
                }

            }
        } catch (Exception ex) {
            bssid = NULL_PLACEHOLDER;
        }

        // getBSSID returns null when no network is associated; that case also becomes "NULL".
        return (bssid == null) ? getNullPlaceholder() : bssid;
    }

    public static String getLocalIpAddress() {
        // Scans only interfaces whose display name is exactly wlan0 or eth0, skipping loopback and
        // link-local addresses. The first IPv4 address found is returned at once. If only IPv6
        // addresses qualify, the last one seen is kept, and "" means none qualified.
        String ip = "";
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {

                NetworkInterface ni = en_netInterface.nextElement();

                if (ni.getDisplayName().equals("wlan0") || ni.getDisplayName().equals("eth0")) {
                    Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                    while (en_ip.hasMoreElements()) {
                        InetAddress intf = en_ip.nextElement();
                        boolean isIPv4 = intf instanceof Inet4Address;
                        boolean isIPv6 = intf instanceof Inet6Address;
                        Logger.e("isIPv4 = " + isIPv4 + ", isIPv6 = " + isIPv6);
                        Logger.e("HostAddress = " + intf.getHostAddress());
                        boolean isLinkLocalAddress = intf.isLinkLocalAddress();
                        Logger.e("isLinkLocalAddress = " + isLinkLocalAddress);
                        Logger.e("isLoopbackAddress = " + intf.isLoopbackAddress());
                        if (intf.isLoopbackAddress() || intf.isLinkLocalAddress()) {
                            continue;
                        } else {
                            ip = intf.getHostAddress();
                            if (isIPv4)
                                return ip;

                        }
                    }// end of while()
                }
            }// end of while()

        } catch (SocketException ex) {
            // A SocketException while listing interfaces maps to "NULL".
            ip = getNullPlaceholder();
        }
        Logger.e("ip = " + ip);
        return ip;
    }

    public static String getRandomId(Context context) {
        try {
            // Joins the old UUID (or "NULL"), the current time in milliseconds and a random int
            // before hashing, so each call yields a new value rather than a stable device id.
            return Md5Utils.md5(getOldDeviceUuid(context) + System.currentTimeMillis() + new Random().nextInt());
        } catch (Exception ex) {
            return getNullPlaceholder();
        }
    }

    public static String getSdCardSizeMb() {
        // Stays empty when external storage is not mounted, so that case gives "" rather than
        // "NULL".
        String size = "";

        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                long blockSize = sf.getBlockSize();
                long blockCount = sf.getBlockCount();
                // Total capacity, not free space: block size times block count in bytes, divided
                // twice by 1024. For example 4096-byte blocks times 262144 blocks give "1024".
                size = String.valueOf((blockSize * blockCount / 1024) / 1024);
            }
        } catch (Exception ex) {
            size = getNullPlaceholder();
        }
        return size;
    }

    public static String getCountryCode(Context context) {
        String countryCode = "";
        if (context != null) {
            // Takes the country of the configuration locale, such as "US"; a null context or a
            // locale without a country gives "NULL".
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getNullPlaceholder();
        }
        return countryCode;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getSimOperatorCode(Context context) {
        String simOperator = "";
        if (context != null) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator gives the operator's MCC+MNC digits; an empty or null result becomes
            // "NULL" below.
            simOperator = manager.getSimOperator();
        }

        if (TextUtils.isEmpty(simOperator)) {
            simOperator = getNullPlaceholder();
        }
        return simOperator;
    }

    public static long getCurrentTimeMillis() {
        // Same epoch milliseconds as System.currentTimeMillis, obtained through a new Calendar
        // instance.
        return Calendar.getInstance().getTimeInMillis();
    }

    public static String getLocaleInfo(Context context) {
        StringBuilder ret = new StringBuilder();
        // Language comes from the default locale and country from the context's configuration, so
        // the two can differ. A default of English with a US configuration gives "en-US", a null
        // context gives just "en", and a missing country gives "en-NULL".
        ret.append(Locale.getDefault().getLanguage());
        if (context != null) {
            ret.append("-");
            ret.append(getCountryCode(context));
        }

        return ret.toString();
    }

    public static String getAdId(Context context) {
        return PreferencesTools.getAdId(context);
    }
    
    public static String getAfId(Context context) {
      return PreferencesTools.getAfId(context);
    }
}
