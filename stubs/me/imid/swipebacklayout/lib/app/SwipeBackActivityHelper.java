// Stand-in for the SwipeBackLayout library's SwipeBackActivityHelper: only the members this app calls.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/** Wraps an activity's decor content in a SwipeBackLayout. */
public class SwipeBackActivityHelper {

    public SwipeBackLayout mSwipeBackLayout;

    private final Activity activity;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /** Call from onCreate: creates the layout and makes the window background transparent. */
    public void onActivityCreate() {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSwipeBackLayout = new SwipeBackLayout(activity);
    }

    /** Call from onPostCreate: moves the decor's content into the layout and the layout into the decor. */
    public void onPostCreate() {
        if (mSwipeBackLayout == null || mSwipeBackLayout.getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (decorChild == null) {
            return;
        }
        if (decorChild.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.windowBackground});
            Drawable background = a.getDrawable(0);
            a.recycle();
            decorChild.setBackground(background);
        }
        decor.removeView(decorChild);
        mSwipeBackLayout.addView(decorChild, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(mSwipeBackLayout, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Looks up a view inside the swipe layout. */
    public View findViewById(int id) {
        return mSwipeBackLayout == null ? null : mSwipeBackLayout.findViewById(id);
    }
}
