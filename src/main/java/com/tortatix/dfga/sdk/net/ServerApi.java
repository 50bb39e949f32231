/*
 * Sends HTTP requests to a collector whose base URL init reads from a string resource, so init
 * must run before any call or the URLs begin with "null". Config and server-ip fetches are queued
 * on one background thread and answer through callbacks on that thread, while the two uploads
 * block the caller and return a boolean. Every call goes through request, which sends a GET when
 * there is no body and a gzip JSON POST otherwise. The reply is parsed into a bean, and it counts
 * as success only when that bean's result is 0.
 */
package com.tortatix.dfga.sdk.net;

import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.bean.ConfigData;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.OpsDataResult;
import com.tortatix.dfga.sdk.bean.OpsResult;
import com.tortatix.dfga.sdk.bean.ServerIp;
import com.tortatix.dfga.sdk.bean.TaskInfo;
import com.tortatix.dfga.sdk.bean.UploadInfo;
import com.tortatix.dfga.sdk.manager.ConfigCallback;
import com.tortatix.dfga.sdk.manager.TaskIdCallback;
import com.tortatix.dfga.sdk.utils.GzipUtils;
import com.tortatix.dfga.sdk.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls to the dfga collector, one background thread for all of them. The collector's address is
 * the "dfga_server_url" setting of the app's resources.
 */
public class ServerApi {
    private static final int RESULT_OK = 0;
    /**
     * A single thread runs queued tasks one at a time in submission order. DeviceInfoUploadTask
     * also uses it for its blocking upload.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static String baseUrl;

    public static void init(Context context) {
        // getIdentifier returns 0 when the resource is missing, and getString(0) then throws, so
        // the app must define this string.
        int id = context.getResources().getIdentifier("dfga_server_url", "string", context.getPackageName());
        baseUrl = context.getString(id);
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void fetchAndApplyConfig(TaskInfo taskInfo, ConfigCallback callback, TaskIdCallback taskIdCallback) {
        fetchConfig("client", taskInfo, callback, taskIdCallback, false);
    }

    /**
     * Same request for the monitor config; a failure is not logged.
     */
    public static void fetchConfigQuietly(TaskInfo taskInfo, ConfigCallback callback, TaskIdCallback taskIdCallback) {
        fetchConfig("monitor", taskInfo, callback, taskIdCallback, true);
    }

    private static void fetchConfig(final String type, final TaskInfo taskInfo, final ConfigCallback callback,
                                    final TaskIdCallback taskIdCallback, final boolean quiet) {
        // Gives a URL such as base/config?type=client&tid=..&aid=..&chn=..&tvn=..;
        // appendQueryParameter percent-encodes each value.
        final String url = Uri.parse(baseUrl + "/config").buildUpon()
                .appendQueryParameter("type", type)
                .appendQueryParameter("tid", String.valueOf(taskInfo.getTid()))
                .appendQueryParameter("aid", String.valueOf(taskInfo.getAid()))
                .appendQueryParameter("chn", String.valueOf(taskInfo.getChannelId()))
                .appendQueryParameter("tvn", taskInfo.getTaskVersion())
                .build().toString();
        execute(new Runnable() {
            @Override
            public void run() {
                OpsDataResult result = null;
                try {
                    result = JsonUtils.fromJson(request(url, null), OpsDataResult.class);
                } catch (Exception e) {
                    if (!quiet) {
                        Logger.e("fetch " + type + " config failed: " + e);
                    }
                }
                // A thrown request, a non-200 status, a parse failure, a nonzero result or null
                // data all lead to onFailure.
                ConfigData data = result != null && result.getResult() == RESULT_OK ? result.getData() : null;
                if (data != null) {
                    callback.onSuccess(data);
                    // Runs after onSuccess, on the executor thread, with the task ID from the
                    // returned config.
                    taskIdCallback.onTaskIdChanged(data.getTaskId());
                } else {
                    callback.onFailure();
                }
                // Runs after either branch, so callers can rely on it as the last callback.
                callback.onComplete();
            }
        });
    }

    public static void fetchServerIps(final DataCallback<List<ServerIp>> callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The anonymous TypeToken subclass keeps the generic List<ServerIp> type for
                    // parsing. On any failure the callback is never called; only a log line is
                    // written.
                    List<ServerIp> list = JsonUtils.fromJson(request(baseUrl + "/serverips", null),
                            new TypeToken<List<ServerIp>>() {
                            });
                    callback.onResult(list);
                } catch (Exception e) {
                    Logger.e("fetch server ips failed: " + e);
                }
            }
        });
    }

    /**
     * Blocking: call it from the background thread. true when the collector took the batch.
     */
    public static boolean uploadEvents(UploadInfo uploadInfo) {
        return post("/upload", JsonUtils.toJson(uploadInfo));
    }

    public static boolean uploadDeviceInfo(DeviceInfo deviceInfo) {
        return post("/device", JsonUtils.toJson(deviceInfo));
    }

    /**
     * Any exception, from compression, network or parsing, is logged and gives false rather than
     * propagating.
     */
    private static boolean post(String path, String json) {
        try {
            OpsResult result = JsonUtils.fromJson(request(baseUrl + path, GzipUtils.gzipCompress(json)), OpsResult.class);
            return result != null && result.getResult() == RESULT_OK;
        } catch (Exception e) {
            Logger.e("post " + path + " failed: " + e);
            return false;
        }
    }

    private static String request(String url, byte[] gzipBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each time out after 10 seconds; a timeout surfaces as an IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // A null body leaves the connection at its default GET. setDoOutput must come before
            // getOutputStream.
            if (gzipBody != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Content-Encoding", "gzip");
                OutputStream out = connection.getOutputStream();
                out.write(gzipBody);
                out.close();
            }
            // Any status other than 200, including other 2xx codes, throws with the code in the
            // message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } finally {
            // Runs on both success and exception, so each request releases its connection.
            connection.disconnect();
        }
    }
}
