/*
 * Adds left-edge swipe-to-dismiss through SwipeBackActivityHelper when swipeEnabled is true, and
 * extends view lookup into the helper's layout. The helper is created after
 * BasicActivity.onCreate, and its onActivityCreate and onPostCreate are called from the matching
 * lifecycle methods. When swipeEnabled is false the helper is never created, and findViewById and
 * onPostCreate skip it.
 */
package com.just.core.basic.act;

import android.os.Bundle;
import android.view.View;

import com.just.core.basic.res.TransitionRes;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class SwipeBackActivity extends BasicActivity {
    private SwipeBackActivityHelper swipeHelper;
    private SwipeBackLayout swipeBackLayout;
    public boolean swipeEnabled = true;

    /**
     * 1.BasicActivity
     * 2.SwipeBackLayout
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // The helper's layout is searched only when the normal lookup finds nothing and swipe is
        // enabled.
        if (v == null && swipeEnabled) v = swipeHelper.findViewById(id);
        return v;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the right-side slide-out while the screen underneath stays still.
        overridePendingTransition(TransitionRes.translate_no, TransitionRes.translate_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (swipeEnabled) {
            swipeHelper = new SwipeBackActivityHelper(this);
            swipeHelper.onActivityCreate();
            swipeBackLayout = swipeEnabled ? swipeHelper.mSwipeBackLayout : null;
            swipeBackLayout.setEnableGesture(swipeEnabled);
            swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
            // Swipes past 30% of the width count as crossing the threshold.
            swipeBackLayout.setScrollThresHold(0.3f);
            swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
                @Override
                public final void onScrollOverThreshold() {
                    // 无需处理
                }
            });
        }
    }

    /**
     * 1.父类
     * 2.SwipeBackActivityHelper
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (swipeEnabled) {
            // Lets the helper finish attaching its swipe layout once the content is in place.
            swipeHelper.onPostCreate();
        }
    }
}
