/*
 * Prepares the application every Robolectric test runs against, in an order onCreate keeps: cached
 * singletons dropped, server ensured and named in call.server, providers registered, four contacts
 * and three call log rows seeded, permissions granted, and only then CallApp.onCreate, so the
 * app's start-up sees all of it. The static helpers let tests add more rows, and permissions() is
 * the hook a subclass uses to withhold grants.
 */
package com.just.call;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.just.call.app.CallApp;
import com.just.call.app.CallRecordManager;
import com.just.call.ui.callback.CallDataManager;
import com.just.call.ui.netcall.NetCallManager;
import com.just.core.basic.widget.SnackbarManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import host.CallLogProvider;
import host.CallServer;
import host.ContactsProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone under Robolectric: before CallApp starts, its contacts and call log providers are in
 * place with a small phone book, the user has granted the app's permissions, and the stand-in
 * call-back server runs with the app pointed at it (system property call.server).
 */
public class HostApp extends CallApp {
    public static final long HOUR = 3600 * 1000L;
    /**
     * Started on the first onCreate and reused by later ones.
     */
    public static CallServer server;

    @Override
    public void onCreate() {
        // The app's singletons outlive one Robolectric test; each start begins without them.
        for (Class<?> singleton : new Class<?>[]{CallRecordManager.class, NetCallManager.class,
                CallDataManager.class, SnackbarManager.class}) {
            // Runs before super.onCreate so none of these classes keeps an instance from the
            // previous test when the app starts.
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        try {
            if (server == null) server = CallServer.start("01058888888");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Rewritten on each start, so a test that repoints call.server, as GuideActivityTest does,
        // does not affect the next one.
        System.setProperty("call.server", server.url());
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        ContentResolver resolver = getContentResolver();
        // Both rows share contact id 1, so ids 1 to 4 give four contacts from five rows, 张三 with
        // two numbers.
        addContact(resolver, 1, "张三", "13812345678", Phone.TYPE_MOBILE, "ZHANG SAN");
        addContact(resolver, 1, "张三", "01062345678", Phone.TYPE_HOME, "ZHANG SAN");
        addContact(resolver, 2, "李四", "13987654321", Phone.TYPE_MOBILE, "LI SI");
        addContact(resolver, 3, "Alice", "15500001111", Phone.TYPE_WORK, "Alice");
        addContact(resolver, 4, "123客服", "4008123123", Phone.TYPE_OTHER, "123");
        long now = System.currentTimeMillis();
        // Dates are now minus one hour, ten minutes and 48 hours; durations are seconds.
        addCall(resolver, "张三", "138 1234-5678", CallLog.Calls.INCOMING_TYPE, now - HOUR, 65);
        addCall(resolver, null, "+8610086", CallLog.Calls.MISSED_TYPE, now - 10 * 60 * 1000L, 0);
        addCall(resolver, "李四", "13987654321", CallLog.Calls.OUTGOING_TYPE, now - 48 * HOUR, 125);
        shadowOf(this).grantPermissions(permissions());
        super.onCreate();
    }

    protected String[] permissions() {
        return new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_PHONE_STATE};
    }

    /**
     * The phone's user has refused the app the contacts.
     */
    public static class WithoutContacts extends HostApp {
        @Override
        protected String[] permissions() {
            // READ_CONTACTS, WRITE_CALL_LOG and READ_PHONE_STATE stay denied.
            return new String[]{Manifest.permission.READ_CALL_LOG};
        }
    }

    /**
     * One Phone data row per call; the same id joins numbers into one contact.
     */
    public static void addContact(ContentResolver resolver, long id, String name, String number, int type, String sortKey) {
        ContentValues values = new ContentValues();
        values.put(Phone.CONTACT_ID, id);
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, type);
        values.put(Phone.SORT_KEY_PRIMARY, sortKey);
        resolver.insert(Phone.CONTENT_URI, values);
    }

    /**
     * One call log row; date is epoch milliseconds and name may be null.
     */
    public static void addCall(ContentResolver resolver, String name, String number, int type, long date, int duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        resolver.insert(CallLog.Calls.CONTENT_URI, values);
    }
}
