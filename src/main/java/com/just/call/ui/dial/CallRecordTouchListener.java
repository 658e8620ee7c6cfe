/*
 * Closes any open swipe rows in the call-record list on every touch and returns false, so
 * scrolling and clicks still reach the RecyclerView.
 */
package com.just.call.ui.dial;

import android.view.MotionEvent;
import android.view.View;

final class CallRecordTouchListener
        implements View.OnTouchListener {
    final CallRecordFragment fragment;

    CallRecordTouchListener(CallRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.fragment.adapter.closeSwipeLayouts();
        return false;
    }
}
