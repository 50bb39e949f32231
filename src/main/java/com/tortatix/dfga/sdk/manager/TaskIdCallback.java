/*
 * Passes a task id to a listener when a task id change is reported.
 */
package com.tortatix.dfga.sdk.manager;

/**
 * 任务ID回调接口
 */
public interface TaskIdCallback {
    void onTaskIdChanged(int taskId);
}
