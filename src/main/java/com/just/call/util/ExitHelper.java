package com.just.call.util;

import android.content.Context;

/**
 * State of "press back again to exit": the message shown on the first press, and how long a
 * second press counts.
 */
public final class ExitHelper {
    public final Context context;
    public final String message;
    public long interval = 2000;
    public long lastPressTime;

    public ExitHelper(Context context, String message) {
        this.context = context;
        this.message = message;
    }
}
