/*
 * Reads OS, device and package details from Build, PackageManager and DeviceUtils, then gathers
 * them into one AndroidDeviceInfo in collectDeviceInfo. The other static getters are the
 * single-value sources that collectDeviceInfo calls.
 */
package com.tortatix.gateway.gwsdk_library.c;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brimemex.framework.base.device.DeviceUtils;
import com.tortatix.gateway.gwsdk_library.bean.AndroidDeviceInfo;

public class DeviceInfoHelper {
    /**
     * 获取操作系统版本号
     * @return 操作系统版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceUUID(context);
    }

    /**
     * 获取 sdk 版本号。
     * @return 返回 sdk 版本号
     */
    public static String getSdkVersion() {
        // Hard-coded; it matches the version string EventReporter.initAppInfo registers.
        return "1.0.0";
    }

    /**
     * 获取当前应用程序的版本名
     *
     * @param context 上下文对象
     * @return 返回版本名
     */
    public static String getAppVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup only prints the trace, and the method then returns null, so callers
            // must accept a null version.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Values are read fresh on every call, so the application version can be null while the
     * Build-based fields always come straight from the system.
     */
    public static AndroidDeviceInfo collectDeviceInfo(Context context) {
        AndroidDeviceInfo deviceInfo = new AndroidDeviceInfo();

        deviceInfo.setApplicationVersion(getAppVersion(context));
        deviceInfo.setDeviceId(getDeviceId(context));
        deviceInfo.setDeviceName(getDeviceName());
        deviceInfo.setDeviceType(getDeviceType());
        deviceInfo.setOsVersion(getOsVersion());
        deviceInfo.setSdkVersion(getSdkVersion());
        deviceInfo.setPackageName(context.getPackageName());
        return deviceInfo;
    }

    /**
     * 获取设备品牌
     * @return 设备品牌
     */
    public static String getDeviceType() {
        // Despite the name, this is the brand string, not a device category.
        return Build.BRAND;
    }

    /**
     * 获取设备名称
     * @return 设备名称
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }
}
