/*
 * Data holder for one device entry; compareTo lets Collections.sort order a list of them.
 */
package com.tortatix.pwrdsdk_lib.bean;

/**
 * A device the account has logged in on; devices sort most recent login first.
 */
public class DeviceBean implements Comparable<DeviceBean> {
    private String ndid;
    private String deviceName;
    private long lastLoginTime;

    public String getNdid() {
        return ndid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    @Override
    public int compareTo(DeviceBean other) {
        // The operands are swapped to sort newest first: with times 200 and 100, the 200 device
        // compares as smaller and comes first. Long.compare avoids the overflow a subtraction
        // could hit.
        return Long.compare(other.lastLoginTime, lastLoginTime);
    }

    @Override
    public String toString() {
        return "DeviceBean{ndid='" + ndid + "', deviceName='" + deviceName + "', lastLoginTime=" + lastLoginTime + "}";
    }
}
