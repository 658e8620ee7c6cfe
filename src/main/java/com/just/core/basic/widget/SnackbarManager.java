package com.just.core.basic.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Decides which Snackbar shows: one current and at most one next. The current one goes after its
 * duration, or when a newer one asks to show; the next one then shows.
 */
public final class SnackbarManager {
    private static final int MSG_TIMEOUT = 0;
    private static final int EVENT_TIMEOUT = 2;
    private static SnackbarManager instance;

    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            synchronized (lock) {
                SnackbarRecord record = (SnackbarRecord) message.obj;
                if (record == currentSnackbar || record == nextSnackbar) {
                    cancelSnackbar(record, EVENT_TIMEOUT);
                }
            }
            return true;
        }
    });
    public SnackbarRecord currentSnackbar;
    public SnackbarRecord nextSnackbar;

    /**
     * How the manager shows a snackbar and takes it away; dismiss calls onDismissed once it is gone.
     */
    public interface Callback {
        void show();

        void dismiss(int event);
    }

    public static final class SnackbarRecord {
        public int duration;
        final Callback callback;

        public SnackbarRecord(int duration, Callback callback) {
            this.duration = duration;
            this.callback = callback;
        }
    }

    public static SnackbarManager getInstance() {
        if (instance == null) {
            instance = new SnackbarManager();
        }
        return instance;
    }

    public boolean isCurrentSnackbar(Callback callback) {
        return currentSnackbar != null && currentSnackbar.callback == callback;
    }

    public boolean isNextSnackbar(Callback callback) {
        return nextSnackbar != null && nextSnackbar.callback == callback;
    }

    /**
     * Takes the record's snackbar away after its duration (milliseconds).
     */
    public void scheduleTimeout(SnackbarRecord record) {
        handler.removeCallbacksAndMessages(record);
        handler.sendMessageDelayed(Message.obtain(handler, MSG_TIMEOUT, record), record.duration);
    }

    /**
     * Asks the record's snackbar to go; false when it has no callback.
     */
    public static boolean cancelSnackbar(SnackbarRecord record, int event) {
        if (record.callback == null) {
            return false;
        }
        record.callback.dismiss(event);
        return true;
    }

    public void showNextSnackbar() {
        if (nextSnackbar != null) {
            currentSnackbar = nextSnackbar;
            nextSnackbar = null;
            currentSnackbar.callback.show();
        }
    }

    public void onShown(Callback callback) {
        synchronized (lock) {
            if (isCurrentSnackbar(callback)) {
                scheduleTimeout(currentSnackbar);
            }
        }
    }

    public void onDismissed(Callback callback) {
        synchronized (lock) {
            if (isCurrentSnackbar(callback)) {
                handler.removeCallbacksAndMessages(currentSnackbar);
                currentSnackbar = null;
                showNextSnackbar();
            }
        }
    }
}
