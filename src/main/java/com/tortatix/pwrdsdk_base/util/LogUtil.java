package com.tortatix.pwrdsdk_base.util;

import android.util.Log;

import com.tortatix.pwrdsdk_base.AppContextHolder;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil;

/**
 * The SDK's logger. debug and info lines show only while debugging is on (the server config's
 * log switch, or the game's enableLog); errors always show.
 */
public class LogUtil {
    private static final String TAG = "PwrdSdk";
    private static boolean debug;

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    /**
     * Back to the default: debug and info lines off until enabled again.
     */
    public static void clearLogs() {
        debug = false;
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * The "appId" of the app's pwrdsdk_config.xml.
     */
    public static String getAppId() {
        return ResourceUtil.getString(AppContextHolder.getContext(), "appId");
    }
}
