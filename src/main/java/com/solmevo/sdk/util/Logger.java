/*
 * Logs at info level under one shared tag, with each message prefixed by its caller's tag.
 */
package com.solmevo.sdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "Lebian";

    public static void log(String tag, String format, Object... args) {
        Log.i(TAG, "---" + tag + "--- " + String.format(format, args));
    }
}
