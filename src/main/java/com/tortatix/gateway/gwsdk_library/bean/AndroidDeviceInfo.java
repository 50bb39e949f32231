/*
 * Holds seven strings about the app and device, each filled by its own setter. There are no
 * getters, so the values leave the object only through field-level access such as serialisation.
 */
package com.tortatix.gateway.gwsdk_library.bean;

/**
 * The device a purchase was made on, sent to the gateway with it.
 */
public class AndroidDeviceInfo {
    /**
     * Each field stays null until its setter is called, so a partly filled object is sent with the
     * missing values unset.
     */
    private String applicationVersion;
    private String deviceId;
    private String deviceName;
    private String deviceType;
    private String osVersion;
    private String sdkVersion;
    private String packageName;

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
