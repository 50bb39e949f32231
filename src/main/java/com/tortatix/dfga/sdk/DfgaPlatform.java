/*
 * Entry point of the data-collection SDK. initAppInfo runs its set-up in order (network, task
 * registration, device record, client config) and starts the client upload timer unless client
 * uploads are stopped. uploadEvent only stores an event in the local database and leaves the
 * sending to UploadManager's timer.
 */
package com.tortatix.dfga.sdk;

import android.content.Context;

import com.tortatix.dfga.sdk.a.ReportMode;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.db.EventDao;
import com.tortatix.dfga.sdk.manager.ClientConfigManager;
import com.tortatix.dfga.sdk.manager.DeviceInfoManager;
import com.tortatix.dfga.sdk.manager.PreferencesTools;
import com.tortatix.dfga.sdk.manager.TaskInfoCache;
import com.tortatix.dfga.sdk.manager.UploadManager;
import com.tortatix.dfga.sdk.net.ServerApi;

import java.util.Map;

/**
 * 数据采集SDK入口: register a task, then store its events for the timed upload.
 */
public class DfgaPlatform {
    /**
     * Created lazily; getInstance is synchronized, so two threads cannot build two instances.
     */
    private static DfgaPlatform instance;

    private DfgaPlatform() {
    }

    public static synchronized DfgaPlatform getInstance() {
        if (instance == null) {
            instance = new DfgaPlatform();
        }
        return instance;
    }

    public void initAppInfo(Context activity, int taskId, int appId, int channelId, String taskVersion, AccessType accessType) {
        // Every set-up step gets the application context, whatever kind of Context the caller
        // passed.
        Context context = activity.getApplicationContext();
        ServerApi.init(context);
        TaskInfoCache.getInstance().saveTaskInfo(context, taskId, appId, channelId, taskVersion);
        DeviceInfoManager.getInstance().generateDeviceInfo(context, accessType);
        ClientConfigManager.INSTANCE.updateClientConfig(context, taskId);
        // Checked only at start; uploads stopped later are caught by UploadManager's own check
        // before each batch.
        if (!PreferencesTools.isClientLogUploadStopped(context)) {
            UploadManager.getInstance().start(context, ReportMode.CLIENT);
        }
    }

    /**
     * Throws as TaskInfoCache does for a task never registered with initAppInfo.
     */
    public void uploadEvent(Context context, int taskId, String event, Map<String, String> hintMap) {
        EventDao.getInstance(context).insert(Event.defaultInstance(context, taskId, event, hintMap));
    }
}
