/*
 * Shows a message bar at the top of the screen with an info, warning or error icon. Each static
 * entry point builds a fresh helper and chains setup, setIcon, setPosition and show in that order,
 * since every later step reads the snackbar or message view that setup stores. show hands the
 * snackbar to SnackbarManager under the manager's lock, which tracks one current and one next
 * record.
 */
package com.just.core.basic.helper;

import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.core.basic.R;
import com.just.core.basic.widget.Snackbar;
import com.just.core.basic.widget.SnackbarManager;

public final class SnackbarHelper {

    private Snackbar snackbar;
    private TextView messageView;
    private Snackbar.SnackbarLayout snackbarLayout;

    public static void showInfo( View view, CharSequence text ) {
        int position = Snackbar.Position.TOP;
        new SnackbarHelper()
                .setup( view, text)
                .setIcon( UiUtils.getThemeResourceIdOrDefault(view.getContext(), R.attr.jSnackBarInfoIcon, R.drawable.basic_ic_alert_info))
                .setPosition(position)
                .show();
    }

    public static void showWarning( View view, CharSequence text ) {
        int position = Snackbar.Position.TOP;
        new SnackbarHelper()
                .setup( view, text)
                .setIcon( UiUtils.getThemeResourceIdOrDefault(view.getContext(), R.attr.jSnackBarWarnIcon, R.drawable.basic_ic_alert_warn))
                .setPosition(position)
                .show();
    }

    public static void showError( View view, CharSequence text ) {
        int position = Snackbar.Position.TOP;
        new SnackbarHelper()
                .setup( view, text)
                .setIcon( UiUtils.getThemeResourceIdOrDefault(view.getContext(), R.attr.jSnackBarErrorIcon, R.drawable.basic_ic_alert_error))
                .setPosition(position)
                .show();
    }

    private SnackbarHelper setup( View view, CharSequence text ) {
        snackbar = Snackbar.make( view, text );
        // The snackbar view is cast to its layout type to reach the message TextView.
        snackbarLayout = ( Snackbar.SnackbarLayout ) snackbar.view;
        messageView = snackbarLayout.getMessageView();
        // Vertical centering keeps the text aligned with the icon placed on its left.
        messageView.setGravity( Gravity.CENTER_VERTICAL );
        return SnackbarHelper.this;
    }

    private SnackbarHelper setIcon( int iconRes ) {
        messageView.setCompoundDrawablesWithIntrinsicBounds( ContextCompat.getDrawable( messageView.getContext(), iconRes ), null, null, null );
        // A 6 dp gap between icon and text, for example 12 px at density 2.0, truncated to an int.
        messageView.setCompoundDrawablePadding((int) UiUtils.dpToPx( 6f ) );
        return SnackbarHelper.this;
    }

    private SnackbarHelper setPosition(int position ) {
        Snackbar snackbar = this.snackbar;
        // For the top position the existing width and height are copied into new LinearLayout
        // params with top gravity, and slideDirection becomes -1; any other value sets
        // slideDirection to 1 and leaves the layout params as they are.
        if (position == Snackbar.Position.TOP) {
            ViewGroup.LayoutParams params = snackbar.view.getLayoutParams();
            LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams( params.width, params.height );
            snackbar.slideDirection = -1;
            flp.gravity= Gravity.TOP;
            snackbar.view.setLayoutParams(flp);
        } else {
            snackbar.slideDirection = 1;
        }
        return SnackbarHelper.this;
    }

    private void show() {
        Snackbar snackbar = this.snackbar;
        SnackbarManager manager = SnackbarManager.getInstance();
        int duration = snackbar.duration;
        SnackbarManager.Callback callback = snackbar.managerCallback;
        synchronized (manager.lock) {
            // If this snackbar's callback is already current, its duration is updated and pending
            // handler messages for it are removed before its timeout is scheduled again, which
            // restarts the countdown.
            if (manager.isCurrentSnackbar(callback)) {
                // 已在显示：更新时长并重新计时
                manager.currentSnackbar.duration = duration;
                manager.handler.removeCallbacksAndMessages(manager.currentSnackbar);
                manager.scheduleTimeout(manager.currentSnackbar);
            } else {
                // Otherwise the record becomes the next one, reusing a queued record with the same
                // callback or replacing whatever was queued.
                if (manager.isNextSnackbar(callback)) {
                    manager.nextSnackbar.duration = duration;
                } else {
                    manager.nextSnackbar = new SnackbarManager.SnackbarRecord(duration, callback);
                }
                // 当前没有可取消的 Snackbar 时直接显示下一个
                if (manager.currentSnackbar == null || !SnackbarManager.cancelSnackbar(manager.currentSnackbar, 4)) {
                    manager.currentSnackbar = null;
                    manager.showNextSnackbar();
                }
            }
        }
    }

}
