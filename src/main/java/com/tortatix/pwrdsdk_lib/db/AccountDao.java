/*
 * Stores the accounts offered for token login in a local SQLite table through ORMLite, behind a
 * lazily created singleton. Each write deletes any row with the same uid before inserting, which
 * keeps one row per uid. All database access locks on the singleton, so the synchronized methods
 * and the background query never overlap. SQL errors are logged and swallowed; only a failure to
 * open the database is thrown.
 */
package com.tortatix.pwrdsdk_lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tortatix.pwrdsdk_base.AppContextHolder;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.utils.TimeUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The accounts saved for token login, one row per uid.
 */
public class AccountDao {
    private static AccountDao instance;
    private final Dao<AccountInfo, Integer> dao;

    private AccountDao(Context context) {
        try {
            dao = new DbHelper(context).getDao(AccountInfo.class);
        } catch (SQLException e) {
            // A failure to open the table reaches the first getInstance caller as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * AppContextHolder must hold a context before the first call.
     */
    public static synchronized AccountDao getInstance() {
        if (instance == null) {
            instance = new AccountDao(AppContextHolder.getContext());
        }
        return instance;
    }

    public synchronized void clearAccounts() {
        try {
            TableUtils.clearTable(dao.getConnectionSource(), AccountInfo.class);
        } catch (SQLException e) {
            LogUtil.error("---AccountDao---clear failed: " + e);
        }
    }

    public void saveAccount(LoginBean bean) {
        // The saved time is now, from TimeUtils, so this account sorts first in queryAccounts.
        save(new AccountInfo(bean.getUid(), bean.getToken(), bean.getUsername(), bean.getLoginType(), TimeUtils.now()));
    }

    public void saveAccounts(List<DeviceToken> deviceTokens) {
        for (DeviceToken token : deviceTokens) {
            // Each token is saved on its own. A failed one is only logged and the rest continue,
            // and a uid listed twice keeps the later entry.
            save(new AccountInfo(token.getUid(), token.getToken(), token.getUsername(), token.getLoginType(), token.getLastLoginTime()));
        }
    }

    private synchronized void save(AccountInfo info) {
        try {
            // Delete then insert, under the lock but not in a transaction. If create throws, the
            // old row is already deleted and only a log line remains.
            deleteByUid(info.getUid());
            dao.create(info);
        } catch (SQLException e) {
            LogUtil.error("---AccountDao---save failed: " + e);
        }
    }

    public synchronized void deleteAccount(String uid) {
        try {
            deleteByUid(uid);
        } catch (SQLException e) {
            LogUtil.error("---AccountDao---delete failed: " + e);
        }
    }

    /**
     * Deletes by the generated id, so the AccountInfo must come from a query, which sets that id.
     */
    public synchronized void deleteAccount(AccountInfo info) {
        try {
            dao.delete(info);
        } catch (SQLException e) {
            LogUtil.error("---AccountDao---delete failed: " + e);
        }
    }

    public synchronized long countAccounts() {
        try {
            return dao.countOf();
        } catch (SQLException e) {
            LogUtil.error("---AccountDao---count failed: " + e);
            // Returning zero on error makes LoginHelper.startLoginView fall back to the plain
            // login screen.
            return 0;
        }
    }

    /**
     * Most recent login first; the list comes on the main thread.
     */
    public void queryAccounts(Observer<List<AccountInfo>> observer) {
        Observable.fromCallable(new Callable<List<AccountInfo>>() {
            @Override
            public List<AccountInfo> call() throws Exception {
                // Same monitor as the synchronized methods, so this read on the io thread cannot
                // interleave with a save's delete and insert.
                synchronized (AccountDao.this) {
                    return dao.queryBuilder().orderBy(AccountInfo.LAST_LOGIN_TIME, false).query();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    private void deleteByUid(String uid) throws SQLException {
        DeleteBuilder<AccountInfo, Integer> delete = dao.deleteBuilder();
        // SelectArg binds the uid as a query parameter instead of writing it into the SQL text.
        delete.where().eq(AccountInfo.UID, new SelectArg(uid));
        delete.delete();
    }

    private static class DbHelper extends OrmLiteSqliteOpenHelper {
        DbHelper(Context context) {
            super(context, "pwrdsdk_account.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                // Runs only when the database file is first created, at version 1.
                TableUtils.createTableIfNotExists(connectionSource, AccountInfo.class);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}
