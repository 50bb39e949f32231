/*
 * Wraps a reply's devices list. toString prints "DeviceList" followed by the list, or
 * "DeviceListnull" when the list is absent.
 */
package com.tortatix.pwrdsdk_lib.bean;

import java.util.List;

public class DeviceList {
    private List<DeviceBean> devices;

    public List<DeviceBean> getDevices() {
        return devices;
    }

    @Override
    public String toString() {
        return "DeviceList" + devices;
    }
}
