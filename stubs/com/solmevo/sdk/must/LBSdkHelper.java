package com.solmevo.sdk.must;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonParser;
import com.solmevo.sdk.IQueryUpdateCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Lebian hot-update core, the payload that SdkLoader loads and
 * com.solmevo.sdk.LBSdkHelper reaches only by reflection. callMust actions: 1 {context} the SDK
 * is switched off (USE_LEBIAN false); 2 {context, IQueryUpdateCallback, extra} query update: asks
 * the hot-update server (the "lebian_server_url" setting) about the host's installed versionCode
 * and reports the IQueryUpdateCallback code on the main thread.
 */
public class LBSdkHelper {
    private static final String TAG = "Lebian";

    private static LBSdkHelper instance;
    private final Context context;
    private boolean attached;
    private boolean disabled;

    private LBSdkHelper(Context ctx) {
        this.context = ctx;
    }

    public static synchronized LBSdkHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new LBSdkHelper(ctx);
        }
        return instance;
    }

    public void init(String processName) {
        Log.i(TAG, "---must--- init in " + processName);
    }

    public Boolean attachBaseContext(Application app, Context base) {
        attached = true;
        return attached;
    }

    public void onCreate(Application app) {
        Log.i(TAG, "---must--- onCreate");
    }

    public Object callMust(int action, Object[] args) {
        switch (action) {
            case 1:
                disabled = true;
                return Boolean.TRUE;
            case 2:
                queryUpdate((IQueryUpdateCallback) args[1]);
                return Boolean.TRUE;
            default:
                return null;
        }
    }

    private void queryUpdate(final IQueryUpdateCallback callback) {
        if (disabled || !attached) {
            deliver(callback, disabled ? IQueryUpdateCallback.QUR_SDK_DISABLED : IQueryUpdateCallback.QUR_SDK_NOT_READY);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(callback, query());
            }
        }).start();
    }

    private int query() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int id = context.getResources().getIdentifier("lebian_server_url", "string", context.getPackageName());
            String url = Uri.parse(context.getString(id) + "/query").buildUpon()
                    .appendQueryParameter("pkg", info.packageName)
                    .appendQueryParameter("versionCode", String.valueOf(info.versionCode))
                    .appendQueryParameter("versionName", info.versionName)
                    .build().toString();
            String update = JsonParser.parseString(get(url)).getAsJsonObject().get("update").getAsString();
            switch (update) {
                case "none":
                    return IQueryUpdateCallback.QUR_NO_UPDATE;
                case "update":
                    return IQueryUpdateCallback.QUR_HAS_UPDATE;
                case "force":
                    return IQueryUpdateCallback.QUR_HAS_FORCE_UPDATE;
                default:
                    return IQueryUpdateCallback.QUR_UNKNOWN;
            }
        } catch (Exception e) {
            Log.e(TAG, "---must--- query update failed: " + e);
            return IQueryUpdateCallback.QUR_FAILED;
        }
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("http " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static void deliver(final IQueryUpdateCallback callback, final int code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onUpdateResult(code);
            }
        });
    }
}
