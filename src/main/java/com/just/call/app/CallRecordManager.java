package com.just.call.app;

import a.a.a.b.e;
import a.a.a.c.d;

import android.content.Context;

import com.just.call.DbHelper;
import com.just.call.LocalPhoneDao;
import com.just.call.entity.CallRecord2;

import java.util.Date;
import java.util.List;

/**
 * Lazily created singleton; the database helper is also created on first use.
 */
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

    /**
     * commit() writes synchronously and blocks the calling thread until the value is stored.
     */
    public static void saveHeadPortraitPath(String headPath) {
        CallApp.getInstance().getSharedPreferences("main", Context.MODE_PRIVATE)
                .edit().putString("HEAD_POR_PATH", headPath).commit();
    }

    /**
     * Returns an empty string, never null, when no path has been saved.
     */
    public static String getHeadPortraitPath() {
        return CallApp.getInstance().getSharedPreferences("main", Context.MODE_PRIVATE).getString("HEAD_POR_PATH","");
    }

    private DbHelper dbHelper;

    /**
     * Uses the application context and needs CallApp.onCreate to have run first.
     */
    public final DbHelper getDbHelper() {
        if (null == dbHelper) {
            dbHelper = new DbHelper(CallApp.getInstance().getApplicationContext());
        }
        return dbHelper;
    }

    public final void addRecord(String phone, String data) {

        LocalPhoneDao callRecordDao = getDbHelper().daoSession.localPhoneDao;
        callRecordDao.d();
        CallRecord2 callRecord = new CallRecord2();
        callRecord.phone = phone;
        callRecord.date = new Date();
        callRecord.data = data;
        callRecordDao.b(callRecord);
    }

    /**
     * Returns null when the query yields no rows, otherwise the first row.
     */
    public final CallRecord2 getLastRecord() {
        // -1 means no OFFSET placeholder; it stays so unless an offset is appended below.
        int offsetPosition = -1;
        LocalPhoneDao callRecordDao = getDbHelper().daoSession.localPhoneDao;
        // Build the select statement for the whole table and return its first row, if any
        d queryBuilder = new d<>(callRecordDao);
        String select;
        if (queryBuilder.c != null && queryBuilder.c.length() != 0) {
            select = a.a.a.b.d.a(queryBuilder.e.b(), queryBuilder.f, queryBuilder.e.c());
        } else {
            e statements = queryBuilder.e.a();
            // The generated select is cached on the statements object, so later calls reuse it.
            if (statements.g == null) {
                statements.g = a.a.a.b.d.a(statements.b, "T", statements.c);
            }
            select = statements.g;
        }
        StringBuilder builder = new StringBuilder(select);
        queryBuilder.a(builder);
        if (queryBuilder.b != null && queryBuilder.b.length() > 0) {
            builder.append(" ORDER BY ").append(queryBuilder.b);
        }
        int limitPosition;
        if (queryBuilder.g != null) {
            builder.append(" LIMIT ?");
            queryBuilder.d.add(queryBuilder.g);
            // Index of the LIMIT value among bound parameters; with two values already bound it is
            // 2.
            limitPosition = queryBuilder.d.size() - 1;
        } else {
            limitPosition = -1;
        }
        if (queryBuilder.h != null) {
            // OFFSET is only appended after LIMIT, so an offset without a limit fails immediately.
            if (queryBuilder.g == null) {
                throw new IllegalStateException("Offset cannot be set without limit");
            }
            builder.append(" OFFSET ?");
            queryBuilder.d.add(queryBuilder.h);
            offsetPosition = queryBuilder.d.size() - 1;
        }
        String sql = builder.toString();
        if (d.a) {
            new StringBuilder("Values for query: ").append(queryBuilder.d);
        }
        List<CallRecord2> datas = a.a.a.c.c.a(queryBuilder.e, sql, queryBuilder.d.toArray(), limitPosition, offsetPosition).b();

        return 0 == datas.size() ? null : datas.get(0);
    }

}
