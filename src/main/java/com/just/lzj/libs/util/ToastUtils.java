/*
 * Shows a text as a long-duration toast in a single call.
 */
package com.just.lzj.libs.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
