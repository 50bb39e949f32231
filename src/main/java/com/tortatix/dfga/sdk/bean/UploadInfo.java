/*
 * Report payload pairing one SimpleDeviceInfo under "device" with a list of Event objects under
 * "events". The constructor stores both references as given, so later changes to the list show up
 * when it is serialized.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 上报信息：设备信息和事件列表
 */
public class UploadInfo {

    /**
     * 设备信息
     */
    @Expose
    @SerializedName("device")
    private SimpleDeviceInfo deviceInfo;

    @Expose
    @SerializedName("events")
    private List<Event> events;

    public UploadInfo(SimpleDeviceInfo deviceInfo, List<Event> eventList) {
        this.deviceInfo = deviceInfo;
        this.events = eventList;
    }

    @Override
    public String toString() {
        // Labels the list eventList here even though its JSON key is "events".
        return "UploadInfo{" +
                "deviceInfo=" + deviceInfo +
                ", eventList=" + events +
                '}';
    }
}
