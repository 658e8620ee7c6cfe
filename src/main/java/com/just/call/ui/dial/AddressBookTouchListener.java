/*
 * Closes any open swipe rows in the address book list on every touch and returns false, so
 * scrolling and clicks still reach the list.
 */
package com.just.call.ui.dial;

import android.view.MotionEvent;
import android.view.View;

final class AddressBookTouchListener
        implements View.OnTouchListener {
    final AddressBookFragment fragment;

    AddressBookTouchListener(AddressBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.fragment.adapter.closeSwipeLayouts();
        return false;
    }
}
