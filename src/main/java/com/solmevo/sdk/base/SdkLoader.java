package com.solmevo.sdk.base;

import android.content.Context;

import com.solmevo.sdk.util.Logger;

/**
 * Makes the hot-update core ("must") reachable in this process: MUST_CL is the class loader that
 * holds com.solmevo.sdk.must.LBSdkHelper, null until load() ran. The core ships inside the app,
 * so that loader is the app's own and there is nothing to unpack: init() and startBase() only
 * mark their step in the log.
 */
public class SdkLoader {
    private static final String TAG = "SdkLoader";

    public static ClassLoader MUST_CL;

    private static SdkLoader instance;
    private final Context appContext;

    private SdkLoader(Context ctx) {
        this.appContext = ctx;
    }

    public static SdkLoader getInstance(Context ctx) {
        synchronized (SdkLoader.class) {
            if (instance == null) {
                instance = new SdkLoader(ctx);
            }
        }
        return instance;
    }

    public void init() {
        Logger.log(TAG, "init() %s", appContext.getPackageName());
    }

    public void startBase() {
        Logger.log(TAG, "startBase()");
    }

    public synchronized void load(String processName) {
        if (MUST_CL == null) {
            MUST_CL = appContext.getClassLoader();
        }
        Logger.log(TAG, "load() procName %s", processName);
    }
}
