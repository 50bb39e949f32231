/*
 * Carries the five device fields sent with reports: SDK version, ip, network, carrier and OS type,
 * each with a short JSON key and an ORMLite column annotation. DeviceInfo extends it and
 * UploadInfo embeds it as the "device" payload. Fields are protected, so the subclass and
 * same-package code such as DeviceInfo.toSimpleDeviceInfo assign them directly.
 */
package com.tortatix.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

/**
 * 设备信息
 */
public class SimpleDeviceInfo {


    /**
     * sdkVersion and osType have no initializer and stay null until set, while the other three
     * fields start as the literal "NULL".
     */
    @Expose
    @SerializedName("sdk")
    @DatabaseField(columnName = "sdkVersion")
    protected String sdkVersion;

    @Expose
    @SerializedName("ip")
    @DatabaseField(columnName = "ip")
    protected String ip = "NULL";

    @Expose
    @SerializedName("net")
    @DatabaseField(columnName = "net")
    protected String net = "NULL";

    @Expose
    @SerializedName("dc")
    @DatabaseField(columnName = "deviceCarrier")
    protected String deviceCarrier = "NULL";

    @Expose
    @SerializedName("os")
    @DatabaseField(columnName = "osType")
    protected String osType;


    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    public String getIp() {
        return ip;
    }

    public String getNet() {
        return net;
    }

    public String getOsType() {
        return osType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public String toString() {
        // Prints all five fields, including any that are still null or "NULL".
        return "SimpleDeviceInfo{" +
                "sdkVersion='" + sdkVersion + '\'' +
                ", ip='" + ip + '\'' +
                ", net='" + net + '\'' +
                ", deviceCarrier='" + deviceCarrier + '\'' +
                ", osType='" + osType + '\'' +
                '}';
    }
}
