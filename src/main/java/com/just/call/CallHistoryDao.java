/*
 * Maps CallRecord objects to rows of CALL_HISTORY for the greenDAO base class. bindValues writes
 * an entity into an insert or update statement, readEntity fills one from a cursor row, and the
 * key methods tie the _id column to entity.id. The column order must be the same in Properties,
 * createTable, bindValues and readEntity, because each of them addresses columns by position.
 */
package com.just.call;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.just.call.entity.CallRecord;

import java.util.Date;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO of the table CALL_HISTORY, which holds the calls placed through the call-back server.
 */
public class CallHistoryDao extends AbstractDao<CallRecord, Long> {
    public static final String TABLENAME = "CALL_HISTORY";

    /**
     * Each Property's first argument is its column position and its last is the column name in
     * SQL, so both must agree with createTable.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Number = new Property(2, String.class, "number", false, "NUMBER");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Date = new Property(4, Date.class, "date", false, "DATE");
    }

    public CallHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * IF NOT EXISTS lets this run again on a database that already has the table; DATE holds a
     * Date as epoch milliseconds.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"CALL_HISTORY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " \"NAME\" TEXT, \"NUMBER\" TEXT, \"TYPE\" TEXT, \"DATE\" INTEGER);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CallRecord entity) {
        // The statement is reused from one entity to the next, so clearing it makes every field
        // left unbound below go in as NULL, not as the previous entity's value.
        stmt.clearBindings();
        // A null id stays unbound, so _id gets NULL and AUTOINCREMENT picks the row id, which
        // updateKeyAfterInsert then writes back.
        if (entity.id != null) stmt.bindLong(1, entity.id);
        if (entity.name != null) stmt.bindString(2, entity.name);
        if (entity.number != null) stmt.bindString(3, entity.number);
        if (entity.type != null) stmt.bindString(4, entity.type);
        if (entity.date != null) stmt.bindLong(5, entity.date.getTime());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; a NULL _id gives a null
        // key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected CallRecord readEntity(Cursor cursor, int offset) {
        CallRecord entity = new CallRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, CallRecord entity, int offset) {
        entity.id = readKey(cursor, offset);
        entity.name = cursor.getString(offset + 1);
        entity.number = cursor.getString(offset + 2);
        entity.type = cursor.getString(offset + 3);
        // The isNull check keeps a missing date null instead of building a Date from whatever
        // getLong returns for NULL.
        entity.date = cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(CallRecord entity, long rowId) {
        // Storing the new row id in the entity lets later updates and deletes through getKey find
        // its row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(CallRecord entity) {
        return entity == null ? null : entity.id;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
