/*
 * Gives the basic module's four transition animation resource ids as int constants named after
 * their resources.
 */
package com.just.core.basic.res;

import com.just.core.basic.R;

/**
 * Animations of the screen transitions.
 */
public final class TransitionRes {
    public static final int translate_right_in = R.anim.translate_right_in;
    public static final int translate_left_in = R.anim.translate_left_in;
    public static final int translate_right_out = R.anim.translate_right_out;
    public static final int translate_no = R.anim.translate_no;
}
