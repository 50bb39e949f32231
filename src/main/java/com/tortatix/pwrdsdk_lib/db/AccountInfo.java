/*
 * ORMLite row of the account table. AccountDao builds it from a LoginBean or a DeviceToken and
 * reads it back through the getters.
 */
package com.tortatix.pwrdsdk_lib.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An account saved for token login. type: 0 guest, 1 Facebook, 2 Google, 5 Google Play;
 * lastLoginTime in seconds.
 */
@DatabaseTable(tableName = "account")
public class AccountInfo {
    /**
     * Column names shared with AccountDao's where and orderBy clauses, so the annotations and the
     * queries always name the same columns.
     */
    static final String UID = "uid";
    static final String LAST_LOGIN_TIME = "last_login_time";

    /**
     * Assigned by the database on create. AccountDao.save deletes and re-inserts, so an account
     * gets a new id on every save.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = UID)
    private String uid;
    @DatabaseField(columnName = "token")
    private String token;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = LAST_LOGIN_TIME)
    private long lastLoginTime;

    /**
     * ORMLite needs a no-arg constructor to build rows from query results.
     */
    AccountInfo() {
    }

    AccountInfo(String uid, String token, String name, int type, long lastLoginTime) {
        this.uid = uid;
        this.token = token;
        this.name = name;
        this.type = type;
        this.lastLoginTime = lastLoginTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }
}
