package com.just.core.basic.res;

import com.just.core.basic.R;

/**
 * Ids of the basic module's views.
 */
public final class IdRes {
    public static final int basic_id_space = R.id.basic_id_space;
}
