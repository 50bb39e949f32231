/*
 * Talks to the platform server with form-encoded HTTP POSTs. Each public request method queues its
 * work on one shared single-thread executor, so calls run in the order they were made and never
 * overlap, and each goes through request(). The login answer fills the static uid, channel and
 * session, which the platform-data, bill, push and log calls later read; before a successful login
 * those are sent as empty values. Results go to the activity on the UI thread or to Unity through
 * UnitySendMessage, and login and platform-data failures are also stored in
 * PwrdPlayerActivity.m_ErrMessage.
 */
package com.brimemex.gp.mk;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the Moby platform, the game's own server (the moby_server_url setting): version check,
 * Moby login with the PW uid, platform data, bill numbers, push token and event logs. Requests run
 * one at a time in the background. A new instance starts logged out of Moby.
 */
public class MobySDKWrapper {
    /**
     * Shared by every instance and by the static logEvent; with a single worker, a reqBillNo waits
     * behind any request queued before it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Static so that logEvent can read it without an instance; it is null until a login succeeds,
     * and each new instance clears it.
     */
    public static String strMobyPlatformUserID;
    public static String strMobyChannel;
    /**
     * Session token from the login answer, sent with the platform, bill and push calls.
     */
    private static String strMobySession;

    /**
     * Read when reqVersionCheck queues its request, so it must be set before that call.
     */
    public String strResVer = "";
    /**
     * Written on the worker thread, and onVersionCheckFinished is posted only after both flags are
     * set.
     */
    public boolean haveForceUpdate = false;
    public boolean haveHotFix = false;

    private final PwrdPlayerActivity m_Activity;

    public MobySDKWrapper(PwrdPlayerActivity activity) {
        m_Activity = activity;
        strMobyPlatformUserID = null;
        strMobyChannel = null;
        // Clearing the statics here drops any earlier login, even one made through another
        // instance.
        strMobySession = null;
    }

    /** The answer reaches PwrdPlayerActivity.onVersionCheckFinished on the UI thread. */
    public void reqVersionCheck() {
        // Both values are read on the calling thread, so a later change to strResVer does not
        // affect a request that is already queued.
        final String versionCode = String.valueOf(getPackageInfo().versionCode);
        final String resVer = strResVer;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    // getBoolean throws when a key is missing, which lands in the same failure
                    // branch as a network error.
                    JSONObject data = request("/version", "versionCode", versionCode, "versionName", getPackageVersion(), "resVer", resVer);
                    haveForceUpdate = data.getBoolean("forceUpdate");
                    haveHotFix = data.getBoolean("hotFix");
                    success = true;
                } catch (Exception e) {
                    Log.e("Unity", "Moby version check failed:" + e);
                }
                // success is reassigned, so the inner Runnable needs a final copy of it.
                final boolean bSuccess = success;
                m_Activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs in both cases, so the activity always gets an answer, with false on
                        // any failure.
                        m_Activity.onVersionCheckFinished(bSuccess);
                    }
                });
            }
        });
    }

    /** On success Unity gets OnMobyLogin; a failure is kept for ReqThirdPartUID. */
    public void mobyLogin(final String pwUid, final String platform) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = request("/login", "pwUid", pwUid, "platform", platform);
                    // getString throws on a missing key, which turns the whole login into the
                    // failure branch.
                    strMobySession = data.getString("session");
                    strMobyChannel = data.getString("channel");
                    strMobyPlatformUserID = data.getString("uid");
                } catch (Exception e) {
                    PwrdPlayerActivity.m_ErrMessage = "Moby login failed:" + e.getMessage();
                    Log.e("Unity", PwrdPlayerActivity.m_ErrMessage);
                    // Leaves without any Unity callback, so the stored message is the only record
                    // of the failure.
                    return;
                }
                m_Activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        m_Activity.OnMobyLogin(strMobyPlatformUserID);
                    }
                });
            }
        });
    }

    /** Unity gets the user's platform data as JSON through OnPlatformData. */
    public void reqPlatformData() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends the values of the last successful login; before any login they go as
                    // empty strings.
                    JSONObject data = request("/platform", "uid", strMobyPlatformUserID, "session", strMobySession);
                    // Unity is messaged from the worker thread, not the UI thread.
                    UnityPlayer.UnitySendMessage("app", "OnPlatformData", data.toString());
                } catch (Exception e) {
                    PwrdPlayerActivity.m_ErrMessage = "Moby platform data failed:" + e.getMessage();
                    Log.e("Unity", PwrdPlayerActivity.m_ErrMessage);
                }
            }
        });
    }

    /** Waits for the server's bill number; throws when there is none. */
    public String reqBillNo(String productId, String serverId, String roleId, String quantity, String vip,
                            String priceAmount, String currencyCode, String extraInfo) throws Exception {
        // Name/value pairs in order; the uid and session are read now, on the calling thread.
        final String[] params = {"uid", strMobyPlatformUserID, "session", strMobySession, "productId", productId,
                "serverId", serverId, "roleId", roleId, "quantity", quantity, "vip", vip, "price", priceAmount,
                "currency", currencyCode, "extra", extraInfo};
        // get() blocks the caller until this task and everything queued before it are done; a
        // server error or a missing billNo arrives wrapped in ExecutionException.
        return EXECUTOR.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return request("/bill", params).getString("billNo");
            }
        }).get();
    }

    /**
     * A failure here is only logged.
     */
    public void sendNotifyTokenToMobyPlatfom(final String fcmToken, final String token) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request("/push", "uid", strMobyPlatformUserID, "session", strMobySession, "token", token, "fcmToken", fcmToken);
                    Log.i("Unity", "notify token sent to Moby");
                } catch (Exception e) {
                    Log.e("Unity", "notify token not sent:" + e.getMessage());
                }
            }
        });
    }

    public static void logEvent(final String strEventName, final String strParam) {
        // Captured when the event is logged, so the event keeps the uid current at that moment
        // even if a later login changes it.
        final String uid = strMobyPlatformUserID;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request("/log", "event", strEventName, "param", strParam, "uid", uid);
                } catch (Exception e) {
                    Log.e("Unity", "logEvent " + strEventName + " failed:" + e.getMessage());
                }
            }
        });
    }

    public String getPackageVersion() {
        return getPackageInfo().versionName;
    }

    /** The resource version Unity gave versionCheck. */
    public String getHotFixVersion() {
        return strResVer;
    }

    /**
     * Gives both version values of the installed package; failing to find its own package is
     * rethrown as an unchecked exception.
     */
    private PackageInfo getPackageInfo() {
        try {
            return m_Activity.getPackageManager().getPackageInfo(m_Activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POSTs the form (name, value, …; null sent as ""); the answer's data, or an exception with its msg and code. */
    private static JSONObject request(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Walks the params in pairs, and only the values are URL-encoded; for example
        // ("a","1","b",null) gives a=1&b=, and with an odd count the last name is dropped.
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
        }
        // The base URL comes from the application context, so TankApplication.onCreate must have
        // run first.
        URL url = new URL(TankApplication.getContext().getString(R.string.moby_server_url) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Ten seconds each for connecting and for reading; a timeout throws into the caller's
        // catch.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies the whole body; read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject result = new JSONObject(body.toString("UTF-8"));
            // Any non-zero code becomes an exception, e.g. {"code":3,"msg":"x"} throws "x[3]"; a
            // body with no code at all throws JSONException.
            if (result.getInt("code") != 0) {
                throw new IOException(result.optString("msg") + "[" + result.getInt("code") + "]");
            }
            JSONObject data = result.optJSONObject("data");
            // A success without data gives an empty object, so a caller's getString then throws
            // for the missing key.
            return data != null ? data : new JSONObject();
        } finally {
            // Runs on success and after every exception.
            connection.disconnect();
        }
    }
}
