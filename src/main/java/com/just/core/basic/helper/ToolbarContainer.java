/*
 * Inflates a root layout holding a toolbar and a view stub, then fills the stub with the caller's
 * content layout, exposing root and toolbar for the caller to attach and use. Whether the toolbar
 * starts visible depends on the toolbarShown argument passed at construction.
 */
package com.just.core.basic.helper;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.just.core.basic.R;

public final class ToolbarContainer {

    private Context context;
    private boolean toolbarShown;

    private LayoutInflater inflater;
    public LinearLayout root;
    public Toolbar toolbar;

    public ToolbarContainer (Context context, int contentRes, boolean toolbarShown) {
        this.context = context;
        this.toolbarShown = toolbarShown;
        this.inflater = LayoutInflater.from(context);
        // Inflating with a null parent means the root's own layout params are not applied until a
        // caller attaches it.
        this.root = (LinearLayout) inflater.inflate(R.layout.basic_toolbar, null);
        this.toolbar = (Toolbar) this.root.findViewById(R.id.id_toolbar);
        if (!this.toolbarShown) {
            hideToolbar();
        }
        ViewStub stub = (ViewStub) this.root.findViewById(R.id.id_stub_content_frame);
        // The stub can be inflated only once; after inflate it is removed from the hierarchy, so a
        // later lookup by its id returns null.
        if (stub != null)  {
            stub.setLayoutResource(contentRes);
            stub.inflate();
        }
    }

    public final void hideToolbar() {
        this.toolbar.setVisibility(View.GONE);
    }
}
