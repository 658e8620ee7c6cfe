/*
 * Holds a public file field, a flag that starts false, and a weak reference to the context given
 * at construction, so the holder does not keep that context alive.
 */
package com.just.core.basic.helper;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;

public final class FileContextHolder {

    public File tempFile;

    private boolean enabled = false;

    private WeakReference<Context> contextRef;

    public FileContextHolder(Context context) {
        this.contextRef = new WeakReference<>(context);
    }
}
