/*
 * Keeps one repeating timer per report mode on the main looper, and CLIENT_AND_MONITOR expands to
 * both. Each tick hands an upload to ServerApi.execute and then re-posts itself after the interval
 * read fresh from that mode's config, so a config change applies from the next tick. An upload
 * sends the stored device record with the oldest events of the mode. Each batch is deleted only
 * after it has been accepted, and the upload stops at the first failure, so unsent events wait for
 * the next tick.
 */
package com.tortatix.dfga.sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tortatix.dfga.sdk.a.ReportMode;
import com.tortatix.dfga.sdk.bean.ConfigData;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.SimpleDeviceInfo;
import com.tortatix.dfga.sdk.bean.UploadInfo;
import com.tortatix.dfga.sdk.db.DeviceInfoDao;
import com.tortatix.dfga.sdk.db.EventDao;
import com.tortatix.dfga.sdk.net.ServerApi;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.EnumMap;
import java.util.List;

/**
 * Timed uploads, one timer per report mode: every interval the stored events of that mode (type
 * "1" client, "2" monitor) go to the collector in batches of the configured piece.
 */
public class UploadManager {
    private static UploadManager instance;
    /**
     * Timers run on the main looper, while the upload work itself is handed to ServerApi.execute.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A mode present here has a running timer; start and stop keep this map and the handler's
     * posted callbacks in step.
     */
    private final EnumMap<ReportMode, Runnable> timers = new EnumMap<>(ReportMode.class);

    private UploadManager() {
    }

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public synchronized void start(Context context, final ReportMode mode) {
        if (mode == ReportMode.CLIENT_AND_MONITOR) {
            start(context, ReportMode.CLIENT);
            start(context, ReportMode.MONITOR);
            return;
        }
        // A second start for a running mode is ignored, so its timer is never posted twice.
        if (timers.containsKey(mode)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        Runnable timer = new Runnable() {
            @Override
            public void run() {
                ServerApi.execute(new Runnable() {
                    @Override
                    public void run() {
                        upload(appContext, mode);
                    }
                });
                // Re-posts itself with the current interval; e.g. an interval of 30 gives a delay
                // of 30000 ms.
                handler.postDelayed(this, getConfig(appContext, mode).getIntervalTime() * 1000L);
            }
        };
        // Stored before the first post, so stop can cancel the timer even before it has fired.
        timers.put(mode, timer);
        // The first upload waits one full interval instead of running at start.
        handler.postDelayed(timer, getConfig(appContext, mode).getIntervalTime() * 1000L);
        Logger.d("upload started: " + mode);
    }

    public synchronized void stop(ReportMode mode) {
        if (mode == ReportMode.CLIENT_AND_MONITOR) {
            stop(ReportMode.CLIENT);
            stop(ReportMode.MONITOR);
            return;
        }
        // Both the map entry and the handler callback must go; removing only the map entry would
        // leave the posted runnable firing and re-posting.
        Runnable timer = timers.remove(mode);
        if (timer != null) {
            handler.removeCallbacks(timer);
        }
    }

    private ConfigData getConfig(Context context, ReportMode mode) {
        int taskId = PreferencesTools.getTaskid(context);
        // The config is looked up on each call using the stored task id.
        return mode == ReportMode.MONITOR ? MonitorConfigManager.INSTANCE.loadMonitorConfig(context, taskId)
                : ClientConfigManager.INSTANCE.loadClientConfig(context, taskId);
    }

    private void upload(Context context, ReportMode mode) {
        boolean monitor = mode == ReportMode.MONITOR;
        // Checked before every upload, so stopping uploads takes effect at the next tick while the
        // timer keeps running.
        if (monitor ? PreferencesTools.isMonitorLogUploadStopped(context) : PreferencesTools.isClientLogUploadStopped(context)) {
            return;
        }
        int piece = getConfig(context, mode).getUploadPiece();
        DeviceInfo deviceInfo = DeviceInfoDao.getInstance(context).queryDeviceInfo();
        // Without a stored record, an empty SimpleDeviceInfo is sent instead.
        SimpleDeviceInfo device = deviceInfo != null ? deviceInfo.toSimpleDeviceInfo() : new SimpleDeviceInfo();
        EventDao eventDao = EventDao.getInstance(context);
        List<Event> events = eventDao.query(monitor ? "2" : "1", piece);
        // Goes batch by batch until none are left; e.g. 120 events with a piece of 50 are sent as
        // 50, 50 and 20.
        while (!events.isEmpty()) {
            if (!ServerApi.uploadEvents(new UploadInfo(device, events))) {
                // Leaves the unsent batch in the database for the next tick.
                return;
            }
            Logger.d("uploaded " + events.size() + " events: " + mode);
            eventDao.delete(events);
            events = eventDao.query(monitor ? "2" : "1", piece);
        }
    }
}
