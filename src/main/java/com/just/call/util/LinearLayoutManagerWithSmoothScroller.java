/*
 * Linear layout manager that lays out vertically and unreversed unless told otherwise. Its
 * override of a(RecyclerView, int) builds a fresh PositionSmoothScroller for each target position
 * and hands it to a, while c(int) forwards to e with a second argument of 0. The inner scroller
 * asks the enclosing manager's b for its scroll vector and returns SNAP_TO_START from its own b.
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
	public final void a(RecyclerView recyclerView, int position) {
		LinearSmoothScroller smoothScroller = new PositionSmoothScroller(recyclerView.getContext());
        // A new scroller is made on every call, so each request carries only its own target
        // position.
        smoothScroller.g = position;
        a(smoothScroller);
    }

    @Override
    public final void c(int position) {
    	e(position, 0);
    }

    private final class PositionSmoothScroller extends LinearSmoothScroller {
    	
    	public PositionSmoothScroller(Context context) {
    		super(context);
    	}
    	
    	@Override
    	public final PointF computeScrollVectorForPosition(int targetPosition) {
    		return LinearLayoutManagerWithSmoothScroller.this.b(targetPosition);
    	}

    	@Override
        protected final int b() {
            return SNAP_TO_START;
        }
    }
}
