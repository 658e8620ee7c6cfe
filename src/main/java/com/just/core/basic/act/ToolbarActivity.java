/*
 * Wraps every layout passed by id in a ToolbarContainer and installs the container's root as the
 * content view. When actionBarInset is true the container's toolbar becomes the support action bar
 * with zero content insets. The home item is routed to onBackPressed.
 */
package com.just.core.basic.act;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.just.core.basic.res.TransitionRes;
import com.just.core.basic.helper.ToolbarContainer;

public class ToolbarActivity extends SwipeBackActivity {
    protected Toolbar toolbar;
    public ToolbarContainer toolbarLayout;

    @Override
    protected final void initTempFile(Bundle savedInstanceState) {
        super.initTempFile(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(TransitionRes.translate_no, TransitionRes.translate_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // The home/up button acts as back and the event counts as handled; other items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void setContentView(int layResId) {
        // The container gets actionBarInset as well, so the layout and the action-bar setup agree.
        toolbarLayout = new ToolbarContainer(this, layResId, actionBarInset);
        toolbar = toolbarLayout.toolbar;
        if (actionBarInset) {
            setSupportActionBar(toolbar);
            toolbar.setContentInsetsAbsolute(0, 0);
        }
        // Calls the View overload, not this int overload, so there is no recursion.
        setContentView(toolbarLayout.root);
    }
}
