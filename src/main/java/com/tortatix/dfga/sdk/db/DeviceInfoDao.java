/*
 * Keeps at most one device row in the SDK database: saving empties the table before inserting, and
 * reading takes the last row found. Both methods are synchronized on the single instance, so a
 * query made through this class never sees the gap between the delete and the create.
 */
package com.tortatix.dfga.sdk.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.utils.Logger;

import java.sql.SQLException;
import java.util.List;

/**
 * Holds one device record: saving replaces the previous one.
 */
public class DeviceInfoDao {
    private static DeviceInfoDao instance;
    private Dao<DeviceInfo, Integer> dao;

    private DeviceInfoDao(Context context) {
        try {
            // A database failure here propagates out of getInstance, no instance is stored, and
            // the next call tries again.
            dao = DfgaDbHelper.getInstance(context).getDao(DeviceInfo.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized DeviceInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoDao(context);
        }
        return instance;
    }

    public synchronized void saveDeviceInfo(DeviceInfo deviceInfo) {
        try {
            // Every row is removed first; if create then fails, the failure is only logged and the
            // table stays empty.
            dao.deleteBuilder().delete();
            dao.create(deviceInfo);
        } catch (SQLException e) {
            Logger.e("saveDeviceInfo failed: " + e);
        }
    }

    /**
     * null when no record was saved yet.
     */
    public synchronized DeviceInfo queryDeviceInfo() {
        try {
            List<DeviceInfo> list = dao.queryForAll();
            // Takes the last element in case more than one row exists.
            return list.isEmpty() ? null : list.get(list.size() - 1);
        } catch (SQLException e) {
            Logger.e("queryDeviceInfo failed: " + e);
            return null;
        }
    }
}
