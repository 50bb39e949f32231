package com.tortatix.pwrdsdk_base;

import android.content.Context;

/**
 * The application Context for SDK code that is given none. Set by the SDK's init.
 */
public class AppContextHolder {
    private static Context context;

    public static void setContext(Context context) {
        AppContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
