// Stand-in for a flexible-divider library's base divider builder: only the members this app uses.
package com.e.a.a_2;

import android.content.Context;

public class a_3 {

    /** Whether the divider is drawn after the last item too. */
    public boolean h;

    protected final Context context;

    public a_3(Context context) {
        this.context = context;
    }
}
