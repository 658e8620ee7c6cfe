// Stand-in for the SwipeBackLayout library's SwipeBackLayout: only the members this app calls.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an activity's content; a drag that starts at the left edge moves the content right,
 * and releasing it past the threshold finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    /** Told when a swipe passes the threshold and the screen is about to close. */
    public interface SwipeListener {
        void onScrollOverThreshold();
    }

    public static final int EDGE_LEFT = 1;
    private static final int EDGE_SIZE_DP = 20;

    private final int touchSlop;
    private final int edgeSize;
    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private boolean enableGesture = true;
    private int edgeFlags = EDGE_LEFT;
    private float scrollThreshold = 0.3f;
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;

    public SwipeBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = (int) (EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    /**
     * Any value is stored here, unlike the library, which rejects a threshold that is not between
     * 0 and 1.
     */
    public void setScrollThresHold(float threshold) {
        scrollThreshold = threshold;
    }

    /** Adds a listener told when the screen is closed by a swipe. */
    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canTrack() {
        // Only the left edge is honoured in this stub; the library also tracks the right and
        // bottom edges.
        return enableGesture && (edgeFlags & EDGE_LEFT) != 0 && content() != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                return false;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev);
                }
                if (dragging) {
                    moveTo(ev);
                }
                return tracking || dragging;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    moveTo(ev);
                    release();
                    return true;
                }
                tracking = false;
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    slideBack();
                }
                tracking = false;
                dragging = false;
                return true;
            default:
                return dragging;
        }
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        tracking = canTrack() && downX <= edgeSize;
    }

    private void checkStartDrag(MotionEvent ev) {
        if (!tracking) {
            return;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (dx > touchSlop && dx > Math.abs(dy)) {
            dragging = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        } else if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            tracking = false;
        }
    }

    private void moveTo(MotionEvent ev) {
        View content = content();
        if (content != null) {
            float offset = Math.max(0f, Math.min(getWidth(), ev.getX() - downX));
            content.setTranslationX(offset);
        }
    }

    private void release() {
        dragging = false;
        tracking = false;
        View content = content();
        if (content != null && content.getTranslationX() > scrollThreshold * getWidth()) {
            // Listeners hear of the threshold only on release here, whereas the library tells them
            // while the drag passes it.
            for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
                listener.onScrollOverThreshold();
            }
            Context context = getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // The activity finishes at once here, where the library first animates the content
                // off the screen.
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        } else {
            slideBack();
        }
    }

    private void slideBack() {
        View content = content();
        if (content != null) {
            // The content snaps back with no animation, unlike the library, which slides it back.
            content.setTranslationX(0f);
        }
    }
}
