/*
 * Builds one DAO per table on the given database, each with its own DaoConfig. DbHelper builds the
 * session from getWritableDatabase, which creates the tables first.
 */
package com.just.call;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The DAOs of the app's database.
 */
public final class DaoSession extends AbstractDaoSession {
    public final LocalPhoneDao localPhoneDao;
    public final CallHistoryDao callHistoryDao;

    public DaoSession(SQLiteDatabase db) {
        super(db);
        localPhoneDao = new LocalPhoneDao(new DaoConfig(db, LocalPhoneDao.class), this);
        callHistoryDao = new CallHistoryDao(new DaoConfig(db, CallHistoryDao.class), this);
    }
}
