/*
 * Writes debug and error lines under the tag "DfgaSDK", wrapping a name in dashes before each
 * message.
 */
package com.tortatix.dfga.sdk.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "DfgaSDK";

    public static void d(String msg) {
        Log.d(TAG, "---DfgaSDK--- " + msg);
    }

    /**
     * The tag argument goes into the message text; the log tag stays "DfgaSDK".
     */
    public static void d(String tag, String msg) {
        Log.d(TAG, "---" + tag + "--- " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, "---DfgaSDK--- " + msg);
    }
}
