/*
 * Saves a device record locally, then uploads it on ServerApi's single background thread; execute
 * queues the task there, and ServerApi.init must already have run.
 */
package com.tortatix.dfga.sdk.task;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.db.DeviceInfoDao;
import com.tortatix.dfga.sdk.net.ServerApi;
import com.tortatix.dfga.sdk.utils.Logger;

/**
 * Stores the collected device record and sends it to the collector, in the background.
 */
public class DeviceInfoUploadTask implements Runnable {
    private final Context context;
    private final DeviceInfo deviceInfo;

    public DeviceInfoUploadTask(Context context, DeviceInfo deviceInfo) {
        // The application context is kept so a queued task doesn't hold on to an activity.
        this.context = context.getApplicationContext();
        this.deviceInfo = deviceInfo;
    }

    public void execute() {
        ServerApi.execute(this);
    }

    @Override
    public void run() {
        // The save comes first, so the record is stored even when the upload returns false.
        DeviceInfoDao.getInstance(context).saveDeviceInfo(deviceInfo);
        Logger.d("device info uploaded: " + ServerApi.uploadDeviceInfo(deviceInfo));
    }
}
