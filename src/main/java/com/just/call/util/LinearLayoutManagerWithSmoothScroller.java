/*
 * Linear layout manager that lays out vertically and unreversed unless told otherwise. Its
 * override of smoothScrollToPosition builds a fresh PositionSmoothScroller for each target position
 * and starts it, while scrollToPosition forwards to scrollToPositionWithOffset with an offset of 0.
 * The inner scroller asks the enclosing manager for its scroll vector and snaps to the start.
 */
package com.just.call.util;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

	public LinearLayoutManagerWithSmoothScroller(Context context) {
		// With no direction given, the list is vertical and not reversed.
		super(context, VERTICAL, false);
	}

	public LinearLayoutManagerWithSmoothScroller(Context context,
			int direction, boolean reverseLayout) {
		super(context, direction, reverseLayout);
	}

	@Override
	public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		LinearSmoothScroller smoothScroller = new PositionSmoothScroller(recyclerView.getContext());
        // A new scroller is made on every call, so each request carries only its own target
        // position.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public final void scrollToPosition(int position) {
    	scrollToPositionWithOffset(position, 0);
    }

    private final class PositionSmoothScroller extends LinearSmoothScroller {
    	
    	public PositionSmoothScroller(Context context) {
    		super(context);
    	}
    	
    	@Override
    	public final PointF computeScrollVectorForPosition(int targetPosition) {
    		return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
    	}

    	@Override
        protected final int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
