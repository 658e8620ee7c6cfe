package com.just.call.ui.callback;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.just.call.app.CallApp;
import com.just.call.mvp.model.Contacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the phone's contacts, loaded once at start by MyTask, and the results of the last search.
 */
public final class CallDataManager {
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_PERMISSION_DENIED = 3;

    private static CallDataManager instance;

    public AsyncTask<Void, Void, Boolean> loadTask;
    public boolean loadEnabled = true;
    public int state;
    public final List<DataChangeListener> dataChangeListeners = new ArrayList<>();
    public List<Contacts> contacts = new ArrayList<>();
    public List<Contacts> searchResults = new ArrayList<>();

    /**
     * Told on the main thread when the load at start ends.
     */
    public interface DataChangeListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static CallDataManager getInstance() {
        if (instance == null) {
            instance = new CallDataManager();
        }
        return instance;
    }

    /**
     * Reads the phone rows matching the selection (null: all) into contacts, ordered by sort key:
     * one entry per contact, its further numbers chained behind it. Throws SecurityException when
     * reading contacts is refused.
     */
    public void loadContacts(String selection) {
        Cursor cursor = CallApp.getInstance().getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.SORT_KEY_PRIMARY},
                selection, null, Phone.SORT_KEY_PRIMARY);
        List<Contacts> list = new ArrayList<>();
        Map<Long, Contacts> lastNumbers = new HashMap<>();
        while (cursor.moveToNext()) {
            Contacts number = new Contacts(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4));
            Contacts previous = lastNumbers.put(number.getId(), number);
            if (previous == null) {
                list.add(number);
            } else {
                previous.setNextContacts(number);
            }
        }
        cursor.close();
        contacts = list;
    }

    /**
     * Fills searchResults with every number whose contact's name contains the keyword, ignoring
     * case, or whose number contains it; null or empty clears them.
     */
    public void search(String keyword) {
        List<Contacts> results = new ArrayList<>();
        if (keyword != null && keyword.length() > 0) {
            String lowerKeyword = keyword.toLowerCase();
            for (Contacts contact : contacts) {
                for (Contacts number = contact; number != null; number = number.getNextContacts()) {
                    if (number.getName() != null && number.getName().toLowerCase().contains(lowerKeyword)) {
                        number.setMatch(Contacts.SearchByType.SearchByName, keyword);
                        results.add(number);
                    } else if (number.getPhoneNumber() != null && number.getPhoneNumber().contains(keyword)) {
                        number.setMatch(Contacts.SearchByType.SearchByPhoneNumber, keyword);
                        results.add(number);
                    }
                }
            }
        }
        searchResults = results;
    }

    /**
     * The contact (the first of its numbers) with the id, or null.
     */
    public Contacts findContactById(long id) {
        for (Contacts contact : contacts) {
            if (contact.getId() == id) {
                return contact;
            }
        }
        return null;
    }

    /**
     * Loads the contacts off the main thread, then sets the state and tells the listeners.
     */
    public class MyTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                loadContacts(null);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean granted) {
            state = granted ? STATE_LOADED : STATE_PERMISSION_DENIED;
            for (DataChangeListener listener : dataChangeListeners) {
                if (granted) {
                    listener.onPermissionGranted();
                } else {
                    listener.onPermissionDenied();
                }
            }
        }
    }
}
