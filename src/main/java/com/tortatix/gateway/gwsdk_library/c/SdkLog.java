/*
 * Sends debug and error messages to Logcat under one tag, behind a static flag that starts false,
 * so nothing is printed until setEnabled(true).
 */
package com.tortatix.gateway.gwsdk_library.c;

import android.util.Log;

public class SdkLog {

    private static boolean enabled;
    private static String TAG = "GateWaySdk";

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void setEnabled(boolean enabled) {
        SdkLog.enabled = enabled;
    }

    public static void error(String msg){
        if (enabled) {
            Log.e(TAG, msg);
        }
    }
}
