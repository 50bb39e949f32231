/*
 * Caches TaskInfo per task id in memory on top of PreferencesTools. getTaskInfo reads memory first
 * and otherwise rebuilds from preferences, then validates before returning. saveTaskInfo writes to
 * both memory and preferences. Instance methods are synchronized, so reads and saves through the
 * singleton do not interleave.
 */
package com.tortatix.dfga.sdk.manager;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.TaskInfo;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.HashMap;

public class TaskInfoCache {
    private HashMap<String, TaskInfo> taskInfoMap = new HashMap<>();

    private static volatile TaskInfoCache instance;

    private TaskInfoCache() {

    }

    public static TaskInfoCache getInstance() {
        if (instance == null) {
            synchronized (TaskInfoCache.class) {
                if (instance == null) {
                    instance = new TaskInfoCache();
                }
            }
        }
        return instance;
    }

    /**
     * Only a null TaskInfo yields false. A task id or app id of zero or less throws a
     * RuntimeException instead, so getTaskInfo throws for a task whose app id was never saved.
     */
    private boolean isValidTaskInfo(final TaskInfo taskInfo) {
        boolean isValidParams = true;
        if (taskInfo == null) {
            isValidParams = false;
        } else if (taskInfo.getTid() <= 0) {
            Logger.e("taskInfo: tid = " + taskInfo.getTid());
            throw new RuntimeException("tid cannot < 0");
        } else if (taskInfo.getAid() <= 0) {
            Logger.e("taskInfo: aid = " + taskInfo.getAid());
            throw new RuntimeException("please call initAppInfo first. taskId:" + taskInfo.getTid());
        }
        return isValidParams;
    }

    public synchronized TaskInfo getTaskInfo(Context context, int taskId) {
        TaskInfo taskInfo = null;

        // 从内存或disk中获取
        if (taskInfoMap.containsKey(String.valueOf(taskId))) {
            Logger.d("get TaskInfo from memory");
            taskInfo = taskInfoMap.get(String.valueOf(taskId));
        } else {
            Logger.d("get TaskInfo from disk");
            taskInfo = PreferencesTools.getTaskInfo(context, taskId);
        }

        // 返回时判断taskInfo是否合法
        if (isValidTaskInfo(taskInfo)) {
            Logger.d(taskInfo.toString());
            return taskInfo;
        } else {
            return null;
        }
    }

    public synchronized void saveTaskInfo(Context context, int taskId, int appId, int channelId, String taskVersion) {
        TaskInfo taskInfo = new TaskInfo(taskId, appId, channelId, taskVersion);
        // 保存到内存中
        taskInfoMap.put(String.valueOf(taskId), taskInfo);

        // 保存到disk中
        PreferencesTools.putTaskInfo(context, taskInfo);
        // The read-back already shows the new values because apply updates the in-memory
        // preferences at once, before the disk write finishes.
        Logger.e(PreferencesTools.getTaskInfo(context, taskId).toString());
    }

}
