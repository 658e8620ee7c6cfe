/*
 * Keeps at most one saved phone-lookup record in a local database table, and stores a head
 * portrait path in the "main" shared preferences. addRecord clears the table before each insert,
 * so getLastRecord returns that single row or null. Every method reaches storage through CallApp's
 * static instance, which must already be set by CallApp.onCreate.
 */
package com.just.call.app;

import android.content.Context;

import com.just.call.DbHelper;
import com.just.call.LocalPhoneDao;
import com.just.call.entity.LocalNumber;

import java.util.Date;
import java.util.List;

public final class CallRecordManager {
    private static CallRecordManager instance = null;

    private CallRecordManager() {

    }

    public static CallRecordManager getInstance() {
        if (null == instance) {
            instance = new CallRecordManager();
        }
        return instance;
    }

    public static void saveHeadPortraitPath(String headPath) {
        // commit writes synchronously, so the path is on disk when this returns.
        CallApp.getInstance().getSharedPreferences("main", Context.MODE_PRIVATE)
                .edit().putString("HEAD_POR_PATH", headPath).commit();
    }

    public static String getHeadPortraitPath() {
        // Returns an empty string when no path has been saved yet.
        return CallApp.getInstance().getSharedPreferences("main", Context.MODE_PRIVATE).getString("HEAD_POR_PATH","");
    }

    private DbHelper dbHelper;

    /**
     * Built on first use from the application context so that the helper does not hold on to a
     * shorter-lived context.
     */
    public final DbHelper getDbHelper() {
        if (null == dbHelper) {
            dbHelper = new DbHelper(CallApp.getInstance().getApplicationContext());
        }
        return dbHelper;
    }

    public final void addRecord(String phone, String data) {

        LocalPhoneDao callRecordDao = getDbHelper().daoSession.localPhoneDao;
        // Clearing first keeps the table to one row, so the newest record replaces the old one.
        callRecordDao.deleteAll();
        LocalNumber callRecord = new LocalNumber();
        callRecord.phoneNumber = phone;
        callRecord.date = new Date();
        callRecord.data = data;
        callRecordDao.insert(callRecord);
    }

    public final LocalNumber getLastRecord() {
        LocalPhoneDao callRecordDao = getDbHelper().daoSession.localPhoneDao;
        // Build the select statement for the whole table and return its first row, if any
        List<LocalNumber> datas = callRecordDao.queryBuilder().list();

        // An empty table gives null, so callers must check before reading fields.
        return 0 == datas.size() ? null : datas.get(0);
    }

}
