/*
 * Plain holder for a task's ids (task, app, channel) and version string, with no serialization
 * annotations. Event.defaultInstance reads aid, channelId and taskVersion from it, converting the
 * ints with String.valueOf, so a default-constructed TaskInfo yields "0" ids and a null version.
 */
package com.tortatix.dfga.sdk.bean;

/**
 * 任务信息
 */
public class TaskInfo {


    public TaskInfo() {
    }

    /**
     * Sets all four fields, though each also has a setter, so values can still change after
     * construction.
     */
    public TaskInfo(int tid, int aid, int channelId, String taskVersion) {
        mTid = tid;
        mAid = aid;
        mChannelId = channelId;
        mTaskVersion = taskVersion;
    }

    private int mAid;
    private int mTid;
    private int mChannelId;
    private String mTaskVersion;

    public int getAid() {
        return mAid;
    }

    public void setAid(int aid) {
        mAid = aid;
    }

    public void setTaskVersion(String taskVersion) {
        mTaskVersion = taskVersion;
    }

    public int getTid() {
        return mTid;
    }

    public void setTid(int tid) {
        mTid = tid;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public String getTaskVersion() {
        return mTaskVersion;
    }


    @Override
    public String toString() {
        return "TaskInfo{" +
                "mAid=" + mAid +
                ", mTid=" + mTid +
                ", mChannelId=" + mChannelId +
                ", mTaskVersion='" + mTaskVersion + '\'' +
                '}';
    }
}
