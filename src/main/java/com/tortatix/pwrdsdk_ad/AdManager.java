/*
 * Sets up attribution through AppsFlyer. A Builder writes the context and keys straight into the
 * singleton, start() launches the AppsFlyer SDK with the dev key and marks the manager as started,
 * and logEvent forwards events only after that. Calls must therefore run in this order: build,
 * then start, then log.
 */
package com.tortatix.pwrdsdk_ad;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

/**
 * Ad attribution: AppsFlyer started with the app's dev key, then the SDK's ad events. The Facebook
 * app id is kept for the Facebook app events.
 */
public class AdManager {
    private static AdManager instance;
    /**
     * The application context only, stored by Builder.setContext, so the singleton never holds an
     * Activity.
     */
    private Context context;
    private String appsFlyerKey;
    /**
     * Within this class it appears only in start's log line.
     */
    private String facebookAppId;
    private String logTag = "AdManager";
    /**
     * Set by start and never reset, so events logged after the first start always go through.
     */
    private boolean started;

    private AdManager() {
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public Builder getBuilder() {
        return new Builder(this);
    }

    public void start() {
        AppsFlyerLib.getInstance().start(context, appsFlyerKey);
        started = true;
        Log.i(logTag, "---AdManager--- started, facebook app " + facebookAppId);
    }

    /**
     * Independent of start; it changes AppsFlyer's own logging only.
     */
    public void setDebugMode(boolean debug) {
        AppsFlyerLib.getInstance().setDebugLog(debug);
    }

    /**
     * Affects only the log lines written after the call.
     */
    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    /**
     * Events before start() are dropped.
     */
    public void logEvent(String eventName, Map<String, Object> values) {
        if (!started) {
            Log.e(logTag, "---AdManager--- not started, dropped " + eventName);
            return;
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, values);
    }

    /**
     * The Builder holds no state of its own: every setter changes the shared AdManager
     * immediately, even if build() is never called.
     */
    public static class Builder {
        private final AdManager adManager;

        private Builder(AdManager adManager) {
            this.adManager = adManager;
        }

        public Builder setContext(Context context) {
            adManager.context = context.getApplicationContext();
            return this;
        }

        public Builder setAppsFlyerKey(String appsFlyerKey) {
            adManager.appsFlyerKey = appsFlyerKey;
            return this;
        }

        public Builder setFacebookAppId(String facebookAppId) {
            adManager.facebookAppId = facebookAppId;
            return this;
        }

        /**
         * Returns the same singleton that getInstance returns, not a new object.
         */
        public AdManager build() {
            return adManager;
        }
    }
}
