package com.tortatix.pwrdsdk_lib.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtil {

    /**
     * A large or extra-large screen counts as a pad.
     */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
