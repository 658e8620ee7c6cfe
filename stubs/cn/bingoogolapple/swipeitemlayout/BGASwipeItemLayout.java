// Stand-in for the BGASwipeItemLayout library's swipe-to-reveal row: only the members this app calls.
package cn.bingoogolapple.swipeitemlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A list row whose first child (the bottom view, e.g. a delete button) sits at the right edge
 * under the last child (the top view). Dragging the top view to the left reveals the bottom view.
 */
public class BGASwipeItemLayout extends FrameLayout {

    /** Told when the row starts opening, has opened and has closed. */
    public interface BGASwipeItemLayoutDelegate {
        void onBGASwipeItemLayoutStartOpen();

        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout layout);

        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout layout);
    }

    private final int touchSlop;
    private BGASwipeItemLayoutDelegate delegate;
    private boolean open;
    private boolean dragging;
    private boolean tracking;
    private float downX;
    private float downY;
    private float startTranslation;

    public BGASwipeItemLayout(Context context) {
        this(context, null);
    }

    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library reads layout attributes such as the swipe direction here. This stub ignores
        // attrs, so a closed row only ever opens to the left.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    /** Closes the row; as after a closing animation, the delegate is told on the next frame. */
    public void closeWithAnim() {
        // Unlike the library, which slides the top view back with an animation, this stub moves it
        // to the closed position at once. Only the delegate call waits for the posted runnable.
        boolean wasOpen = open;
        dragging = false;
        tracking = false;
        settle(false);
        if (wasOpen && delegate != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    delegate.onBGASwipeItemLayoutClosed(BGASwipeItemLayout.this);
                }
            });
        }
    }

    private View bottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View topView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int bottomWidth() {
        View bottom = bottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View bottom = bottomView();
        if (bottom != null && !open) {
            bottom.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = bottomView();
        if (bottomView != null) {
            int childRight = right - left - getPaddingRight();
            if (bottomView.getLayoutParams() instanceof MarginLayoutParams) {
                childRight -= ((MarginLayoutParams) bottomView.getLayoutParams()).rightMargin;
            }
            int childLeft = childRight - bottomView.getMeasuredWidth();
            bottomView.layout(childLeft, bottomView.getTop(), childRight, bottomView.getBottom());
            if (!open && !dragging && bottomView.getVisibility() == VISIBLE) {
                bottomView.setVisibility(INVISIBLE);
            }
        }
        View topView = topView();
        if (topView != null && open) {
            topView.setTranslationX(-bottomWidth());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldStartDrag(ev)) {
                    startDrag();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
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
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldStartDrag(ev)) {
                    startDrag();
                    // Stop the row's own press so the drag does not end in a click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    dragTo(ev);
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragTo(ev);
                    release();
                    return true;
                }
                tracking = false;
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                    return true;
                }
                tracking = false;
                return super.onTouchEvent(ev);
            default:
                return dragging || super.onTouchEvent(ev);
        }
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        tracking = true;
        View top = topView();
        startTranslation = top == null ? 0 : top.getTranslationX();
    }

    private boolean shouldStartDrag(MotionEvent ev) {
        if (!tracking || bottomView() == null) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                tracking = false;
            }
            return false;
        }
        // A closed row only opens to the left; an open row may be dragged either way.
        return dx < 0 || open;
    }

    private void startDrag() {
        dragging = true;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        View bottom = bottomView();
        if (bottom != null) {
            bottom.setVisibility(VISIBLE);
        }
        if (!open && delegate != null) {
            delegate.onBGASwipeItemLayoutStartOpen();
        }
    }

    private void dragTo(MotionEvent ev) {
        View top = topView();
        if (top == null) {
            return;
        }
        float translation = startTranslation + ev.getX() - downX;
        translation = Math.max(-bottomWidth(), Math.min(0, translation));
        top.setTranslationX(translation);
    }

    private void release() {
        dragging = false;
        tracking = false;
        View top = topView();
        boolean shouldOpen = top != null && bottomWidth() > 0
                && top.getTranslationX() < -bottomWidth() / 2f;
        settle(shouldOpen);
        if (delegate != null) {
            if (shouldOpen) {
                delegate.onBGASwipeItemLayoutOpened(this);
            } else {
                delegate.onBGASwipeItemLayoutClosed(this);
            }
        }
    }

    private void settle(boolean toOpen) {
        open = toOpen;
        View top = topView();
        if (top != null) {
            top.setTranslationX(toOpen ? -bottomWidth() : 0);
        }
        View bottom = bottomView();
        if (bottom != null) {
            bottom.setVisibility(toOpen ? VISIBLE : INVISIBLE);
        }
    }
}
