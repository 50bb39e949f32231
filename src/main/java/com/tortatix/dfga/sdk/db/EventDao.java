/*
 * Stores events in the SDK database for UploadManager: insert adds one, query reads a batch of one
 * type in id order, and delete removes a batch once it has been sent. Every method is synchronized
 * on the single instance. Failures are logged and swallowed, so a failed query returns an empty
 * list instead of throwing.
 */
package com.tortatix.dfga.sdk.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.utils.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Events waiting for upload, oldest first.
 */
public class EventDao {
    private static EventDao instance;
    private Dao<Event, Integer> dao;

    private EventDao(Context context) {
        try {
            dao = DfgaDbHelper.getInstance(context).getDao(Event.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized EventDao getInstance(Context context) {
        if (instance == null) {
            instance = new EventDao(context);
        }
        return instance;
    }

    public synchronized void insert(Event event) {
        try {
            dao.create(event);
        } catch (SQLException e) {
            Logger.e("insert event failed: " + e);
        }
    }

    /**
     * At most limit events of the given type ("1" client events), oldest first.
     */
    public synchronized List<Event> query(String type, int limit) {
        try {
            // Ascending id gives oldest first; e.g. with ids 3, 7 and 9 of type "1" and a limit of
            // 2, the result holds 3 and 7.
            return dao.queryBuilder().orderBy(Event.ID, true).limit((long) limit)
                    .where().eq("type", type).query();
        } catch (SQLException e) {
            Logger.e("query events failed: " + e);
            return new ArrayList<>();
        }
    }

    public synchronized void delete(List<Event> events) {
        try {
            // Removes only the given rows, so events inserted in the meantime survive.
            dao.delete(events);
        } catch (SQLException e) {
            Logger.e("delete events failed: " + e);
        }
    }
}
