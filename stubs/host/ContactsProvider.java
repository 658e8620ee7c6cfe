// Stand-in for the phone's contacts provider: an in-memory table of phone-number rows.
package host;

import android.Manifest;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/** Rows are phone numbers, added with ContentResolver.insert(Phone.CONTENT_URI, values). */
public class ContactsProvider extends TableProvider {

    public ContactsProvider() {
        super("phones", Manifest.permission.READ_CONTACTS,
                Phone._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Phone.CONTACT_ID + " INTEGER, "
                        + Phone.DISPLAY_NAME + " TEXT, "
                        + Phone.NUMBER + " TEXT, "
                        + Phone.TYPE + " INTEGER, "
                        + Phone.SORT_KEY_PRIMARY + " TEXT COLLATE NOCASE");
    }

    @Override
    protected void notifyChanged(Uri uri) {
        super.notifyChanged(uri);
        // Like the phone's provider, a change to any row is also a change to the contacts.
        if (!ContactsContract.Contacts.CONTENT_URI.equals(uri)) {
            super.notifyChanged(ContactsContract.Contacts.CONTENT_URI);
        }
    }
}
