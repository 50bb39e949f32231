/*
 * Gson bean holding one task's upload config. Through JsonUtils only the @Expose fields are read
 * and written, under the short keys named in @SerializedName.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 上报配置: interval in seconds, piece = events per batch, percent = the server's piece / 5.
 */
public class ConfigData {
    @Expose
    @SerializedName("tid")
    private int taskId;

    @Expose
    @SerializedName("aid")
    private String appId;

    /**
     * Seconds; UploadManager multiplies it by 1000 for its delay, so 60 means one minute between
     * uploads.
     */
    @Expose
    @SerializedName("interval")
    private int intervalTime;

    /**
     * Upper bound on how many events UploadManager reads and sends in one upload request.
     */
    @Expose
    @SerializedName("piece")
    private int uploadPiece;

    /**
     * Set only from JSON, since the class has no setter for it.
     */
    @Expose
    @SerializedName("percent")
    private int uploadPercent;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public int getUploadPiece() {
        return uploadPiece;
    }

    public void setUploadPiece(int uploadPiece) {
        this.uploadPiece = uploadPiece;
    }

    public int getUploadPercent() {
        return uploadPercent;
    }

    @Override
    public String toString() {
        // Lists every field with appId quoted, e.g. ConfigData{taskId=4, appId='1',
        // intervalTime=60, uploadPiece=50, uploadPercent=10}.
        return "ConfigData{" +
                "taskId=" + taskId +
                ", appId='" + appId + '\'' +
                ", intervalTime=" + intervalTime +
                ", uploadPiece=" + uploadPiece +
                ", uploadPercent=" + uploadPercent +
                '}';
    }
}
