/*
 * Static accessors over one private SharedPreferences file. They hold the current task id and
 * per-task app id, channel id and version, plus the client and monitor interval, piece and stopped
 * flag. They also hold the ad-related ids, the server IP list and the app scan list, the last two
 * stored as JSON through JsonUtils. Per-task keys are a fixed prefix followed by the task id. Task
 * and log-setting methods are synchronized on the class while the id, IP and scan-list ones are
 * not. putTaskInfo and setAppScanList write with apply; the others use commit.
 */
package com.tortatix.dfga.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.bean.ServerIp;
import com.tortatix.dfga.sdk.bean.TaskInfo;
import com.tortatix.dfga.sdk.a.Config;
import com.tortatix.dfga.sdk.net.JsonUtils;
import com.tortatix.dfga.sdk.utils.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PreferencesTools {

    /**
     * Also used as the preferences file name, so changing it loses all stored values.
     */
    private static final String TAG = "PreferenceManager";

    private static final String PREFERENCE_ADMONITOR_ID = "preference_ad_monitor_id";
    private static final String PREFERENCE_AD_ID = "preference_ad_id";
    private static final String PREFERENCE_AF_ID = "preference_af_id";

    private static final String PREFERENCE_TASK_ID = "preference_task_id";              // 任务ID
    private static final String PREFERENCE_CLIENT_LOG_INTERVAL_TIME = "preference_interval_time";
    private static final String PREFERENCE_CLIENT_LOG_UPLOAD_STOPPED = "preference_upload_stopped";
    private static final String PREFERENCE_CLIENT_LOG_PIECE = "preference_piece";

    private static final String PREFERENCE_MONITOR_LOG_PIECE = "preference_monitor_piece";
    private static final String PREFERENCE_MONITOR_LOG_UPLOAD_STOPPED = "preference_monitor_upload_stopped";
    private static final String PREFERENCE_MONITOR_LOG_INTERVAL_TIME = "preference_monitor_interval_time";

    private static final String PREFERENCE_SERVER_IP_LIST = "preference_server_ip_list";

    private static final String PREFERENCE_SCAN_APP_LIST = "preference_scan_app_list";  // 扫描app列表
    private static final String PREFERENCE_SCAN_APP_LIST_INTERVAL = "preference_scan_app_list_interval";  // 扫描app扫描间隔

    private static final int MODE = Context.MODE_PRIVATE;

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(TAG, MODE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * Also overwrites the current task id with this tid. For tid 2 with aid 7, task_app_id_2
     * becomes 7 and preference_task_id becomes 2.
     */
    public static synchronized void putTaskInfo(Context context, TaskInfo taskInfo) {
        int tid = taskInfo.getTid();
        getEditor(context)
                .putInt(PREFERENCE_TASK_ID, tid)
                .putInt(generateAppId(tid), taskInfo.getAid())
                .putInt(generateChannelId(tid), taskInfo.getChannelId())
                .putString(generateVersion(tid), taskInfo.getTaskVersion())
                .apply();
    }

    /**
     * Never returns null. Missing keys give 0 for app and channel id and "" for the version, which
     * TaskInfoCache then rejects for the zero app id.
     */
    public static synchronized TaskInfo getTaskInfo(Context context, int taskId) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setTid(taskId);
        taskInfo.setAid(getAppId(context, taskId));
        taskInfo.setChannelId(getChannelId(context, taskId));
        taskInfo.setTaskVersion(getTaskVersion(context, taskId));
        return taskInfo;
    }

    public static synchronized int getTaskid(Context context) {
        return getSharedPreferences(context).getInt(PREFERENCE_TASK_ID, 0);
    }

    public static synchronized int getAppId(Context context, int taskId) {
        return getSharedPreferences(context).getInt(generateAppId(taskId), 0);
    }

    private static String generateAppId(int taskId) {
        return "task_app_id_" + taskId;
    }

    private static synchronized int getChannelId(Context context, int taskId) {
        return getSharedPreferences(context).getInt(generateChannelId(taskId), 0);
    }

    private static String generateChannelId(int taskId) {
        return "task_channel_id_" + taskId;
    }

    public static synchronized String getTaskVersion(Context context, int taskId) {
        return getSharedPreferences(context).getString(generateVersion(taskId), "");
    }

    private static String generateVersion(int taskId) {
        return "task_task_version_" + taskId;
    }

    /**
     * Any other value is dropped silently and the previously stored interval stays in effect.
     */
    public static synchronized void setClientLogIntervalTime(Context context, int intervalTime) {
        // 特殊值或合法区间内的值才保存
        if (intervalTime == Config.ErrorConfig.errorAlternate || intervalTime == Config.ErrorConfig.errorDefault
                || intervalTime <= Config.TimeConfig.hourSeconds && intervalTime >= Config.TimeConfig.minuteSeconds) {
            getEditor(context).putInt(PREFERENCE_CLIENT_LOG_INTERVAL_TIME, intervalTime).commit();
        }
    }

    public static synchronized int getClientLogIntervalTime(Context context) {
        return getSharedPreferences(context).getInt(PREFERENCE_CLIENT_LOG_INTERVAL_TIME, Config.TimeConfig.defaultSeconds);
    }

    public static synchronized int getClientLogUpdatePiece(Context context) {
        return getSharedPreferences(context).getInt(PREFERENCE_CLIENT_LOG_PIECE, Config.CountConfig.defaultCount);
    }

    public static synchronized void setClientLogUpdatePiece(Context context, int percent) {
        // For example, percent 20 gives a piece of 100, which is stored only if it lies within the
        // CountConfig bounds; otherwise the old piece stays.
        int piece = percent * 5;  // 修改为5的倍数
        if (piece > Config.CountConfig.maxCount || piece < Config.CountConfig.minCount) {  // 参数错误
            return;
        }
        getEditor(context).putInt(PREFERENCE_CLIENT_LOG_PIECE, piece).commit();
    }

    public static synchronized void setClientLogUploadStopped(Context context, boolean uploadStopped) {
        getEditor(context).putBoolean(PREFERENCE_CLIENT_LOG_UPLOAD_STOPPED, uploadStopped).commit();
    }

    public static synchronized boolean isClientLogUploadStopped(Context context) {
        return getSharedPreferences(context).getBoolean(PREFERENCE_CLIENT_LOG_UPLOAD_STOPPED, false);
    }

    public static synchronized void setMonitorLogUploadStopped(Context context, boolean uploadStopped) {
        getEditor(context).putBoolean(PREFERENCE_MONITOR_LOG_UPLOAD_STOPPED, uploadStopped).commit();
    }

    public static synchronized boolean isMonitorLogUploadStopped(Context context) {
        return getSharedPreferences(context).getBoolean(PREFERENCE_MONITOR_LOG_UPLOAD_STOPPED, false);
    }

    /**
     * Same acceptance rule as setClientLogIntervalTime, applied to the monitor key.
     */
    public static synchronized void setMonitorLogIntervalTime(Context context, int intervalTime) {
        // 特殊值或合法区间内的值才保存
        if (intervalTime == Config.ErrorConfig.errorAlternate || intervalTime == Config.ErrorConfig.errorDefault
                || intervalTime <= Config.TimeConfig.hourSeconds && intervalTime >= Config.TimeConfig.minuteSeconds) {
            getEditor(context).putInt(PREFERENCE_MONITOR_LOG_INTERVAL_TIME, intervalTime).commit();
        }
    }

    public static synchronized int getMonitorLogIntervalTime(Context context) {
        return getSharedPreferences(context).getInt(PREFERENCE_MONITOR_LOG_INTERVAL_TIME, Config.TimeConfig.defaultSeconds);
    }

    public static synchronized int getMonitorLogUpdatePiece(Context context) {
        return getSharedPreferences(context).getInt(PREFERENCE_MONITOR_LOG_PIECE, Config.CountConfig.defaultCount);
    }

    public static synchronized void setMonitorLogUpdatePiece(Context context, int percent) {
        // Same multiply-by-5 and range check as the client piece, stored under the monitor key.
        int piece = percent * 5;  // 修改为5的倍数
        if (piece > Config.CountConfig.maxCount || piece < Config.CountConfig.minCount) {  // 参数错误
            return;
        }
        getEditor(context).putInt(PREFERENCE_MONITOR_LOG_PIECE, piece).commit();
    }

    @Deprecated
    public static void setAdmonitorId(Context context, String adid) {
        getEditor(context).putString(PREFERENCE_ADMONITOR_ID, adid).commit();
    }

    @Deprecated
    public static String getAdmonitorId(Context context) {
        // Returns the string "NULL", not a Java null, when nothing is stored; the ad and af id
        // getters below do the same.
        return getSharedPreferences(context).getString(PREFERENCE_ADMONITOR_ID, "NULL");
    }

    public static void setAdId(Context context, String adid) {
        getEditor(context).putString(PREFERENCE_AD_ID, adid).commit();
    }

    public static String getAdId(Context context) {
        return getSharedPreferences(context).getString(PREFERENCE_AD_ID, "NULL");
    }

    public static void setAfId(Context context, String afid) {
        getEditor(context).putString(PREFERENCE_AF_ID, afid).commit();
    }

    public static String getAfId(Context context) {
        return getSharedPreferences(context).getString(PREFERENCE_AF_ID, "NULL");
    }

    /**
     * Returns false and keeps any stored list when data is null or empty. Otherwise it returns the
     * result of commit.
     */
    public static boolean setServerIpList(Context context, List<ServerIp> data) {
        boolean isSuccess = false;
        if (data != null && data.size() > 0) {
            String listStr = JsonUtils.toJson(data);
            isSuccess = getEditor(context).putString(PREFERENCE_SERVER_IP_LIST, listStr).commit();
        }
        return isSuccess;
    }

    private static List<ServerIp> getServerIpList(Context context) {
        return JsonUtils.fromJson(getSharedPreferences(context).getString(PREFERENCE_SERVER_IP_LIST, ""),
                new TypeToken<List<ServerIp>>() {
                });
    }

    /**
     * Matches the host of realUrl against each entry's trimmed name and returns the first match.
     * Returns null when the URL is malformed, has no host, no list is stored or no name matches.
     */
    public static ServerIp getServerIpBean(Context context, String realUrl) {
        ServerIp ret = null;

        List<ServerIp> list = getServerIpList(context);
        URL url = null;
        try {
            url = new URL(realUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        final String filter = url != null ? url.getHost() : null;
        if (filter != null) {
            if (list != null && list.size() > 0) {
                for (ServerIp item : list) {
                    if (TextUtils.equals(item.getName().trim(), filter.trim())) {
                        ret = item;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * A null list is only logged and leaves the stored value, while an empty list is stored as an
     * empty JSON array.
     */
    public static void setAppScanList(Context context, List<String> list) {
        if (list != null) {
            getEditor(context).putString(PREFERENCE_SCAN_APP_LIST, JsonUtils.toJson(list)).apply();
        } else {
            Logger.d(TAG, "setAppScanList list ------- is empty!!!!");
        }
    }

    /**
     * Returns an empty list when nothing is stored; otherwise it returns whatever
     * JsonUtils.fromJson yields for the stored text.
     */
    public static List<String> getAppScanList(Context context) {
        List<String> list = new ArrayList<>();
        String listStr = getSharedPreferences(context).getString(PREFERENCE_SCAN_APP_LIST, "");
        if (!TextUtils.isEmpty(listStr)) {
            list = JsonUtils.fromJson(listStr, new TypeToken<List<String>>(){});
        }
        return list;
    }

    public static void setAppScanInterval(Context context, long interval) {
        getEditor(context).putLong(PREFERENCE_SCAN_APP_LIST_INTERVAL, interval).commit();
    }

    /**
     * 0 when no interval has been stored.
     */
    public static long getAppScanInterval(Context context) {
        return getSharedPreferences(context).getLong(PREFERENCE_SCAN_APP_LIST_INTERVAL, 0);
    }
}
