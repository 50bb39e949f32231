/*
 * Reads booleans from the SDK's own private preferences file; a missing key gives the passed
 * default.
 */
package com.solmevo.sdk.base;

import android.content.Context;

public class PrefUtils {
    private static final String PREFS_NAME = "lebian_sdk";

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
