/*
 * Maps LocalNumber objects to rows of LOCAL_PHONE for the greenDAO base class. bindValues writes
 * an entity into a statement, readEntity fills one from a cursor row starting at an offset, and
 * the key methods tie _id to entity.id. Columns go by position, so Properties, createTable,
 * bindValues and readEntity must keep one order.
 */
package com.just.call;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.just.call.entity.LocalNumber;

import java.util.Date;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO of the table LOCAL_PHONE, which holds the signed-in local number.
 */
public class LocalPhoneDao extends AbstractDao<LocalNumber, Long> {
    public static final String TABLENAME = "LOCAL_PHONE";

    /**
     * The ordinals 0 to 3 are column positions and the last argument is the SQL column name; both
     * must match createTable.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PhoneNumber = new Property(1, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property Date = new Property(2, Date.class, "date", false, "DATE");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
    }

    public LocalPhoneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"LOCAL_PHONE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " \"PHONE_NUMBER\" TEXT, \"DATE\" INTEGER, \"DATA\" TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LocalNumber entity) {
        // Clears values left from the last bound entity, so null fields skipped below are stored
        // as NULL.
        stmt.clearBindings();
        // An unbound null id lets AUTOINCREMENT choose _id, and updateKeyAfterInsert copies it
        // back.
        if (entity.id != null) stmt.bindLong(1, entity.id);
        if (entity.phoneNumber != null) stmt.bindString(2, entity.phoneNumber);
        // The date is stored as epoch milliseconds and turned back into a Date by readEntity.
        if (entity.date != null) stmt.bindLong(3, entity.date.getTime());
        if (entity.data != null) stmt.bindString(4, entity.data);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected LocalNumber readEntity(Cursor cursor, int offset) {
        LocalNumber entity = new LocalNumber();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, LocalNumber entity, int offset) {
        entity.id = readKey(cursor, offset);
        entity.phoneNumber = cursor.getString(offset + 1);
        // A NULL date column stays null rather than becoming a Date from getLong.
        entity.date = cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2));
        entity.data = cursor.getString(offset + 3);
    }

    @Override
    protected Long updateKeyAfterInsert(LocalNumber entity, long rowId) {
        // Puts the inserted row id into the entity, so later updates and deletes by key reach that
        // row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(LocalNumber entity) {
        return entity == null ? null : entity.id;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
