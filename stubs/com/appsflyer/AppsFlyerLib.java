package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AppsFlyer SDK (an ad-attribution service, not rebuilt here): keeps an install
 * id per app install, as the real one does, and records (and prints) the events it is given
 * instead of reporting them.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private final List<String> events = new ArrayList<>();
    private String devKey;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("AF_INSTALLATION", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getMostSignificantBits());
            prefs.edit().putString("AF_INSTALLATION", uid).commit();
        }
        return uid;
    }

    public synchronized void start(Context context, String devKey) {
        this.devKey = devKey;
    }

    public void setDebugLog(boolean debug) {
    }

    /**
     * Not recorded before start().
     */
    public synchronized void logEvent(Context context, String eventName, Map<String, Object> values) {
        if (devKey == null) {
            return;
        }
        String line = eventName + " " + values;
        events.add(line);
        System.out.println("[appsflyer] event " + line);
    }
}
