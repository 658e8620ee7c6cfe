// Stand-in for the phone's call-log provider: an in-memory table of calls.
package host;

import android.Manifest;
import android.provider.CallLog;

/** Rows are calls, added with ContentResolver.insert(CallLog.Calls.CONTENT_URI, values). */
public class CallLogProvider extends TableProvider {

    public CallLogProvider() {
        super("calls", Manifest.permission.READ_CALL_LOG,
                CallLog.Calls._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + CallLog.Calls.CACHED_NAME + " TEXT, "
                        + CallLog.Calls.NUMBER + " TEXT, "
                        + CallLog.Calls.TYPE + " INTEGER, "
                        + CallLog.Calls.DATE + " INTEGER, "
                        + CallLog.Calls.DURATION + " INTEGER");
    }
}
