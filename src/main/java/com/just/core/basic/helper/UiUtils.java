/*
 * Static helpers for UI work: dp to pixel conversion, resolving theme attributes to resource ids
 * or booleans, showing or hiding the soft keyboard, and checking connectivity. The theme helpers
 * share one convention: getThemeResourceId returns -1 when the attribute does not resolve, and
 * getThemeResourceIdOrDefault turns any negative result into the caller's default.
 */
package com.just.core.basic.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public final class UiUtils {
    public static float dpToPx(float dp) {
        // Uses Resources.getSystem, so the result follows the device display rather than any
        // context's overrides; for example 6 dp at density 2.0 gives 12.0 px.
        return TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics() );
    }

    public static int getThemeResourceId(Context context, int attrRes ) {
        TypedValue value  = new TypedValue();

        // Passing true follows references, so resourceId names the final resource rather than an
        // intermediate attribute.
        if( !context.getTheme().resolveAttribute(attrRes, value, true) ) {
            return -1;
        }

        // For an attribute holding a literal value instead of a reference, resourceId is 0, which
        // getThemeResourceIdOrDefault returns as is.
        return value.resourceId;
    }

    public static int getThemeResourceIdOrDefault(Context context, int attrRes, int defaultValue ) {
        int result = getThemeResourceId(context, attrRes);
        return result >= 0 ? result : defaultValue ;
    }

    public static boolean getThemeBoolean(Context context, int attrRes ) {
        TypedValue value  = new TypedValue();
        boolean result = false;
        if (context.getTheme().resolveAttribute(attrRes, value, true)) {
            // The value is turned into text and parsed, so only text equal to true, ignoring case,
            // yields true; an unresolved attribute yields false.
            result = Boolean.valueOf(value.coerceToString().toString());
        }
        return result;
    }

    public static void hideKeyboard( Activity activity ) {
        // peekDecorView returns null when the window has no decor yet, in which case nothing is
        // done.
        final View decorView = activity.getWindow().peekDecorView();
        if( decorView != null ) {
            final InputMethodManager inputMethodManager = ( InputMethodManager ) activity.getSystemService( Context.INPUT_METHOD_SERVICE );
            inputMethodManager.hideSoftInputFromWindow( decorView.getWindowToken(), 0 );
        }
    }

    public static void hideKeyboardForView( Activity activity, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm!=null) {
                if (imm.isActive(view)) {
                    // The token comes from the activity's focused view, not from the passed view;
                    // isActive only checks that the passed view is the current input target.
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
    }

    public static void showKeyboard (Context context, View view) {
        // Making the view focusable in touch mode first lets requestFocus succeed for views that
        // are not focusable by default.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager)context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);

        inputManager.showSoftInput(view, 0);
    }

    public static boolean isNetworkAvailable(Context context) {
        /**--------------
         *
         * 判断网络是否已连接
         *
         * */
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isAvailable = false;
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A null or unavailable active network falls through to a short toast asking the user to
        // turn on their network, and false is returned.
        if (info != null && info.isAvailable()) {
            isAvailable = true;
            return isAvailable;
        }
        Toast.makeText(context, "没有网络连接，请先打开您的网络", Toast.LENGTH_SHORT).show();
        return isAvailable;
    }

}
