/*
 * Opens the SDK's SQLite file through OrmLite and creates the device and event tables on first
 * open. There is one instance per process, built on the application context.
 */
package com.tortatix.dfga.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;

import java.sql.SQLException;

/**
 * The SDK's database: the stored device record and the events waiting for upload.
 */
public class DfgaDbHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "dfga_sdk.db";
    private static final int DB_VERSION = 1;

    private static DfgaDbHelper instance;

    private DfgaDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DfgaDbHelper getInstance(Context context) {
        if (instance == null) {
            // Uses the application context, so the helper held in the static field does not keep
            // an activity alive.
            instance = new DfgaDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // IfNotExists keeps this from failing when a table already exists.
            TableUtils.createTableIfNotExists(connectionSource, DeviceInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, Event.class);
        } catch (SQLException e) {
            // Rethrown unchecked because onCreate cannot throw SQLException, so opening the
            // database then fails.
            throw new RuntimeException(e);
        }
    }

    /**
     * Nothing to migrate at version 1; raising DB_VERSION needs matching code here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
