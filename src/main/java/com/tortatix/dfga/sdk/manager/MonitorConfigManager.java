/*
 * Keeps the monitor-log upload settings, following the same cache-or-preferences pattern as
 * ClientConfigManager but with separate preference keys and stopped flag. updateMonitorConfig
 * fetches through ServerApi.fetchConfigQuietly only for task id 2 and only while nothing is
 * cached. Success caches the result and stores interval and piece; failure marks monitor uploads
 * stopped. MonitorUpdateCallback compares the monitor and client intervals and, when they differ,
 * restarts UploadManager for each mode whose stopped flag is clear.
 */
package com.tortatix.dfga.sdk.manager;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.ConfigData;
import com.tortatix.dfga.sdk.bean.TaskInfo;
import com.tortatix.dfga.sdk.a.Config;
import com.tortatix.dfga.sdk.a.ReportMode;
import com.tortatix.dfga.sdk.net.ServerApi;

public enum MonitorConfigManager {
    INSTANCE;
    /**
     * Null until a fetch succeeds; after that it is returned for every task id.
     */
    private ConfigData monitorConfig = null;

    public ConfigData getMonitorConfig(Context context) {
        // Uses the task id last stored by PreferencesTools.putTaskInfo, or 0 if none was stored.
        return getMonitorConfigById(context, PreferencesTools.getTaskid(context));
    }

    public void updateMonitorConfig(final Context context, int taskId) {
        if (taskId != 2) {
            return;
        }
        // A cached config blocks any further fetch for the life of the process.
        if (monitorConfig != null) {
            return;
        }

        TaskInfo taskInfo = TaskInfoCache.getInstance().getTaskInfo(context, taskId);

        if (taskInfo != null) {
            ServerApi.fetchConfigQuietly(taskInfo,
                    new MonitorConfigCallback(context),
                    new MonitorUpdateCallback(context));
        }
    }

    public ConfigData getMonitorConfigById(Context context, int taskId) {
        if (monitorConfig == null) {
            return loadMonitorConfig(context, taskId);
        } else {
            return monitorConfig;
        }
    }

    /**
     * Stored values of zero or less fall back to the Config defaults, so interval and piece are
     * always positive here.
     */
    public ConfigData loadMonitorConfig(Context context, int taskId) {
        ConfigData data = new ConfigData();
        data.setTaskId(taskId);
        data.setAppId(String.valueOf(PreferencesTools.getAppId(context, taskId)));
        int time = PreferencesTools.getMonitorLogIntervalTime(context);
        if (time <= 0) {
            time = Config.TimeConfig.defaultSeconds;
        }
        int piece = PreferencesTools.getMonitorLogUpdatePiece(context);
        if (piece <= 0) {
            piece = Config.CountConfig.defaultCount;
        }
        data.setIntervalTime(time);
        data.setUploadPiece(piece);

        return data;
    }

    private class MonitorUpdateCallback implements TaskIdCallback {
        private Context appContext;

        MonitorUpdateCallback(Context context) {
            this.appContext = context;
        }

        @Override
        public void onTaskIdChanged(int taskId) {
            // Both configs may be live server copies or fresh rebuilds from preferences, depending
            // on whether each manager has cached one.
            ConfigData clientConfigData = ClientConfigManager.INSTANCE.getClientConfigById(appContext, taskId);
            ConfigData monitorConfigData = getMonitorConfigById(appContext, taskId);
            if (monitorConfigData.getIntervalTime() != clientConfigData.getIntervalTime()) {//定时上传时间有更改的话重新启动上传任务
                // Both modes are stopped first and then started one at a time, so a mode whose
                // stopped flag is set stays off after the restart. For example, with the client
                // flag clear and the monitor flag set, only CLIENT starts again.
                UploadManager.getInstance().stop(ReportMode.CLIENT_AND_MONITOR);
                if (!PreferencesTools.isClientLogUploadStopped(appContext)) {
                    UploadManager.getInstance().start(appContext, ReportMode.CLIENT);
                }
                if (!PreferencesTools.isMonitorLogUploadStopped(appContext)) {
                    UploadManager.getInstance().start(appContext, ReportMode.MONITOR);
                }
            }
        }
    }

    private class MonitorConfigCallback implements ConfigCallback {
        private Context appContext;

        MonitorConfigCallback(Context context) {
            this.appContext = context.getApplicationContext();
        }

        @Override
        public void onSuccess(ConfigData data) {
            monitorConfig = data;
            PreferencesTools.setMonitorLogIntervalTime(appContext, data.getIntervalTime());
            // Percents outside 1 to 100 leave the stored piece unchanged; setMonitorLogUpdatePiece
            // applies a further check after multiplying by 5.
            if (data.getUploadPercent() > 0 && data.getUploadPercent() <= 100) {
                PreferencesTools.setMonitorLogUpdatePiece(appContext, data.getUploadPercent());
            }
            PreferencesTools.setMonitorLogUploadStopped(appContext, false);
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onFailure() {
            PreferencesTools.setMonitorLogUploadStopped(appContext, true);
        }
    }
}
