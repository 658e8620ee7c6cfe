package com.just.call;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's SQLite file, making its tables on first use, and holds the DAO session on it.
 */
public final class DbHelper extends SQLiteOpenHelper {
    public final DaoSession daoSession;

    public DbHelper(Context context) {
        super(context, "call.db", null, 1);
        daoSession = new DaoSession(getWritableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LocalPhoneDao.createTable(db);
        CallHistoryDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
