/*
 * Keeps the client-log upload settings (interval and piece count) for a task, either as the copy
 * the server returned or rebuilt from stored preferences. updateClientConfig starts a server fetch
 * only for task id 2 and only while nothing is cached. A successful fetch caches the config in
 * this enum singleton, writes interval and piece to PreferencesTools and clears the client stopped
 * flag; a failure sets that flag. The TaskIdCallback passed along calls
 * MonitorConfigManager.updateMonitorConfig when invoked. The server IP list is fetched in the same
 * call and stored separately.
 */
package com.tortatix.dfga.sdk.manager;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.ConfigData;
import com.tortatix.dfga.sdk.bean.ServerIp;
import com.tortatix.dfga.sdk.bean.TaskInfo;
import com.tortatix.dfga.sdk.a.Config;
import com.tortatix.dfga.sdk.net.DataCallback;
import com.tortatix.dfga.sdk.net.ServerApi;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.List;

public enum ClientConfigManager {
    INSTANCE;
    /**
     * Null until a server fetch succeeds. Once set, both getters return it whatever task id they
     * are given, so later preference changes no longer show through them.
     */
    private ConfigData clientConfig = null;

    public ConfigData getClientConfig(Context context) {
        if (clientConfig == null) {
            return loadClientConfig(context, PreferencesTools.getTaskid(context));
        } else {
            return clientConfig;
        }
    }

    public void updateClientConfig(final Context context, final int taskId) {
        Logger.e("update client config. taskId:" + taskId);
        // Any task id other than 2 returns right after logging, with neither fetch started.
        if (taskId != 2) {
            return;
        }
        // Once a config is cached, later calls skip both fetches, including the server IP list
        // refresh.
        if (clientConfig != null) {
            return;
        }
        TaskInfo taskInfo = TaskInfoCache.getInstance().getTaskInfo(context, taskId);

        if (taskInfo != null) {
            ServerApi.fetchAndApplyConfig(taskInfo, new ClientConfigCallback(context), new ClientUpdateCallback(context));
        }
        // Runs whether or not a TaskInfo was found; setServerIpList keeps the old stored list when
        // the result is null or empty.
        ServerApi.fetchServerIps(new DataCallback<List<ServerIp>>() {
            @Override
            public void onResult(List<ServerIp> data) {
                PreferencesTools.setServerIpList(context, data);
            }
        });
    }

    public ConfigData getClientConfigById(Context context, int taskId) {
        if (clientConfig == null) {
            return loadClientConfig(context, taskId);
        } else {
            return clientConfig;
        }
    }

    /**
     * Builds a new ConfigData on each call from preferences, not from the cache. A stored interval
     * or piece of zero or less is replaced by the Config default, so the result always carries
     * positive values.
     */
    public ConfigData loadClientConfig(Context context, int taskId) {
        ConfigData data = new ConfigData();
        data.setTaskId(taskId);
        data.setAppId(String.valueOf(PreferencesTools.getAppId(context, taskId)));
        int time = PreferencesTools.getClientLogIntervalTime(context);
        if (time <= 0) {
            time = Config.TimeConfig.defaultSeconds;
        }
        int piece = PreferencesTools.getClientLogUpdatePiece(context);
        if (piece <= 0) {
            piece = Config.CountConfig.defaultCount;
        }
        data.setIntervalTime(time);
        data.setUploadPiece(piece);
        return data;
    }

    private class ClientUpdateCallback implements TaskIdCallback {
        private Context appContext;

        ClientUpdateCallback(Context context) {
            this.appContext = context;
        }

        @Override
        public void onTaskIdChanged(int taskId) {
            MonitorConfigManager.INSTANCE.updateMonitorConfig(appContext, taskId);
        }
    }

    private class ClientConfigCallback implements ConfigCallback {
        private Context appContext;

        ClientConfigCallback(Context context) {
            // Holds the application context rather than the caller's, while ClientUpdateCallback
            // keeps the context it was given.
            this.appContext = context.getApplicationContext();
        }

        @Override
        public void onSuccess(ConfigData data) {
            clientConfig = data;
            PreferencesTools.setClientLogIntervalTime(appContext, data.getIntervalTime());
            // Only percents from 1 to 100 are passed on. setClientLogUpdatePiece multiplies by 5
            // and applies its own range check, so the piece can still be dropped there.
            if (data.getUploadPercent() > 0 && data.getUploadPercent() <= 100) {
                PreferencesTools.setClientLogUpdatePiece(appContext, data.getUploadPercent());
            }
            PreferencesTools.setClientLogUploadStopped(appContext, false);
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onFailure() {
            // The stored stopped flag is what MonitorUpdateCallback reads to decide whether to
            // restart client uploads.
            PreferencesTools.setClientLogUploadStopped(appContext, true);
        }
    }

}
