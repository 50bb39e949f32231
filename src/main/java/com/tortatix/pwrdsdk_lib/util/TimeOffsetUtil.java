package com.tortatix.pwrdsdk_lib.util;

import android.content.Context;

/**
 * Server time minus device time, in seconds, so requests can be stamped with server time.
 */
public class TimeOffsetUtil {
    private static final String PREFS = "pwrdsdk_time";
    private static final String KEY_OFFSET = "time_offset";

    public static void saveTimeOffset(Context context, long offsetSeconds) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_OFFSET, offsetSeconds).apply();
    }

    public static long getServerTime(Context context) {
        return System.currentTimeMillis() / 1000 + context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_OFFSET, 0);
    }
}
