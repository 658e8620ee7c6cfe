/*
 * Holds the basic module's theme attribute ids as int constants named after the attributes.
 */
package com.just.core.basic.res;

import com.just.core.basic.R;

/**
 * Theme attributes that the basic activities read.
 */
public final class AttrRes {
    public static final int isLightImmerse = R.attr.isLightImmerse;
    public static final int isImmerse = R.attr.isImmerse;
    public static final int colorPrimary = R.attr.colorPrimary;
    public static final int appBackground = R.attr.appBackground;
}
