package com.tortatix.pwrdsdk_lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Now, in seconds.
     */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * A time in seconds as "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
