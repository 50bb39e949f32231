/*
 * Process checks for the hot-update SDK: the name of one of this app's running processes looked up
 * by pid, and a guess from build properties about whether the device is an emulator.
 */
package com.solmevo.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class ProcessUtils {

    /**
     * null when the pid is not one of this app's running processes.
     */
    public static String getProcessName(Context ctx, int pid) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // The list can be null, in which case the method returns null, just as it does when no pid
        // matches.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isRunningOnVm() {
        // True as soon as any one of the fingerprint, hardware or model markers matches.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }
}
