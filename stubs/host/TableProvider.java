// Stand-in base for the phone's own content providers: one in-memory SQLite table per provider.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** Maps every URI under its authority to one table; reading and deleting need a permission. */
public abstract class TableProvider extends ContentProvider {

    private final String table;
    private final String readPermission;
    private final String columns;
    private SQLiteDatabase db;

    /**
     * @param table          the table's name
     * @param readPermission the permission a caller needs to read or delete rows
     * @param columns        the column definitions, e.g. "_id INTEGER PRIMARY KEY, name TEXT"
     */
    protected TableProvider(String table, String readPermission, String columns) {
        this.table = table;
        this.readPermission = readPermission;
        this.columns = columns;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + table + " (" + columns + ")");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        checkRead();
        Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null,
                sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table, null, values);
        if (id < 0) {
            return null;
        }
        notifyChanged(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkRead();
        int count = db.delete(table, selection, selectionArgs);
        if (count > 0) {
            notifyChanged(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(table, values, selection, selectionArgs);
        if (count > 0) {
            notifyChanged(uri);
        }
        return count;
    }

    /** Tells observers of the URI that the table changed. */
    protected void notifyChanged(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    private void checkRead() {
        if (getContext().checkCallingOrSelfPermission(readPermission)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: requires " + readPermission);
        }
    }
}
