/*
 * Represents one tracked event as both an ORMLite row and a Gson payload with short JSON keys.
 * defaultInstance builds a ready event: it looks up task data through TaskInfoCache, takes a
 * session id from DeviceInfoUtils, stamps the current time in milliseconds and derives token by
 * MD5 over task id, app id, event key, timestamp and Config.secretKey. Extra attributes go in
 * hintMap, which setHintMap renders once into the persisted JSON string hint.
 */
package com.tortatix.dfga.sdk.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.tortatix.dfga.sdk.a.Config;
import com.tortatix.dfga.sdk.b.GsonExclude;
import com.tortatix.dfga.sdk.manager.TaskInfoCache;
import com.tortatix.dfga.sdk.net.JsonUtils;
import com.tortatix.dfga.sdk.utils.DeviceInfoUtils;
import com.tortatix.dfga.sdk.utils.Md5Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件
 */
public class Event {
    public static final String ID = "id";
    /**
     * Generated by ORMLite on insert and excluded from JSON through GsonExclude; 0 until the event
     * is saved.
     */
    @GsonExclude
    @DatabaseField(columnName = ID, generatedId = true)
    private int id;

    @Expose
    @SerializedName("aid")
    @DatabaseField(columnName = "appId")
    private String appId;

    @Expose
    @SerializedName("tid")
    @DatabaseField(columnName = "taskId")
    private String taskId;
    @Expose
    @SerializedName("chn")
    @DatabaseField(columnName = "channel")
    private String channel;
    @Expose
    @SerializedName("tvn")
    @DatabaseField(columnName = "taskVersion")
    private String taskVersion;

    @Expose
    @SerializedName("snid")
    @DatabaseField(columnName = "sessionId")
    private String sessionId;
    @Expose
    @SerializedName("k")
    @DatabaseField(columnName = "eventKey")
    private String eventKey;
    @Expose
    @SerializedName("ts")
    @DatabaseField(columnName = "timestamp")
    private String timestamp;
    /**
     * Computed once in defaultInstance and never recomputed, so changing appId, taskId, eventKey
     * or timestamp afterwards leaves it matching the old values.
     */
    @Expose
    @SerializedName("to")
    @DatabaseField(columnName = "token")
    private String token;

    @Expose
    @SerializedName("batt")
    @DatabaseField(columnName = "battery")
    private String battery = "NULL";

    @Expose
    @SerializedName("loc")
    @DatabaseField(columnName = "location")
    private String location = "NULL";

    /**
     * JSON text of hintMap; hintMap itself has no DatabaseField, so an event read back from the
     * database has this text but a null hintMap.
     */
    @Expose
    @SerializedName("hint")
    @DatabaseField(columnName = "hint")
    private String hint;
    private Map hintMap;

    /**
     * Both defaultInstance and the long constructor leave type as "1"; only setType changes it.
     */
    @Expose
    @SerializedName("typ")
    @DatabaseField(columnName = "type")
    private String type = "1";

    /**
     * Neither constructor nor defaultInstance sets netw, so it stays null unless setNetw is
     * called.
     */
    @Expose
    @SerializedName("netw")
    @DatabaseField(columnName = "netw")
    private String netw;


    /**
     * Takes timestamp and token from the caller instead of deriving them; battery and location are
     * overwritten even with null, and hint becomes "{}" for a null or empty map.
     */
    public Event(String taskId, String appId, String taskVersion, String sessionId, String eventKey, String channel,
                 String timestamp, String token, String battery, String location, HashMap map) {
        this.taskId = taskId;
        this.appId = appId;
        this.taskVersion = taskVersion;
        this.sessionId = sessionId;
        this.eventKey = eventKey;
        this.channel = channel;
        this.timestamp = timestamp;
        this.token = token;
        this.battery = battery;
        this.location = location;
        setHintMap(map);
    }


    /**
     * ORMLite needs a no-argument constructor to build rows it reads back; fields then keep their
     * initializers until overwritten.
     */
    public Event() {
    }

    /**
     * Requires TaskInfoCache to return a TaskInfo for taskId, since its aid, version and channel
     * are read without a null check.
     */
    public static Event defaultInstance(Context context, int taskId, String event, Map<String, String> hintMap) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        TaskInfo taskInfo = TaskInfoCache.getInstance().getTaskInfo(context, taskId);

        String tid = String.valueOf(taskId);
        String aid = String.valueOf(taskInfo.getAid());
        String taskVersion = taskInfo.getTaskVersion();
        String sessionId = DeviceInfoUtils.getRandomId(context);
        String channelId = String.valueOf(taskInfo.getChannelId());
        //token:md5(tid+appid+k+ts+secretKey)
        String token = Md5Utils.md5(taskId + aid + event + timestamp + Config.secretKey);

        Event eventEntity = new Event();
        eventEntity.setTaskId(tid);
        eventEntity.setAppId(aid);
        eventEntity.setTaskVersion(taskVersion);
        eventEntity.setSessionId(sessionId);
        eventEntity.setTimestamp(timestamp);
        eventEntity.setEventKey(event);
        eventEntity.setChannel(channelId);
        eventEntity.setToken(token);
        // Battery is forced to "NULL" and location keeps its "NULL" initializer; netw stays unset.
        eventEntity.setBattery("NULL");
        eventEntity.setType("1");
        // Called last so hint is derived from the map after all other fields are set.
        eventEntity.setHintMap(hintMap);
        return eventEntity;
    }

    public String getAppId() {
        return appId;
    }

    public String getBattery() {
        return battery;
    }

    public String getChannel() {
        return channel;
    }

    public String getEventKey() {
        return eventKey;
    }

    public String getHint() {
        return hint;
    }

    public Map getHintMap() {
        return hintMap;
    }

    public int getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getNetw() {
        return netw;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskVersion() {
        return taskVersion;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Null or empty input becomes "{}"; hintMap is not touched, so it may no longer match hint.
     */
    public void setHintJson(String hint) {
        this.hint = TextUtils.isEmpty(hint) ? "{}" : hint;
    }

    /**
     * Keeps the caller's map reference, not a copy, and renders hint only here: later changes to
     * that map show in getHintMap but not in hint. A null or empty map gives "{}" without calling
     * JsonUtils.
     */
    public void setHintMap(Map hintMap) {
        this.hintMap = hintMap;
        if (hintMap != null && hintMap.size() > 0) {
            hint = JsonUtils.toJson(hintMap);
        } else {
            hint = "{}";
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Event setNetw(String netw) {
        this.netw = netw;
        return this;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskVersion(String taskVersion) {
        this.taskVersion = taskVersion;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Event setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        // Shows hint but not hintMap.
        return "Event{" +
                "id=" + id +
                ", appId='" + appId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", channel='" + channel + '\'' +
                ", taskVersion='" + taskVersion + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", eventKey='" + eventKey + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", token='" + token + '\'' +
                ", battery='" + battery + '\'' +
                ", location='" + location + '\'' +
                ", hint='" + hint + '\'' +
                ", type='" + type + '\'' +
                ", netw='" + netw + '\'' +
                '}';
    }
}
