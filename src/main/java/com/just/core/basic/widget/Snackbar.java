package com.just.core.basic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.core.basic.R;
import com.just.core.basic.helper.UiUtils;

/**
 * A message bar over a screen's content. SnackbarManager tells it when to show and when to go.
 */
public final class Snackbar {

    public static final class Position {
        public static final int TOP = 0;
    }

    /**
     * The bar's view, holding the message.
     */
    public static final class SnackbarLayout extends LinearLayout {
        public SnackbarLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TextView getMessageView() {
            return (TextView) findViewById(R.id.basic_snackbar_text);
        }
    }

    private final ViewGroup parent;
    public final View view;
    /**
     * Milliseconds it shows.
     */
    public int duration = 2000;
    /**
     * -1 slides it in from above, 1 from below.
     */
    public int slideDirection = 1;
    public final SnackbarManager.Callback managerCallback = new SnackbarManager.Callback() {
        @Override
        public void show() {
            parent.addView(view);
            view.setTranslationY(slideDirection * UiUtils.dpToPx(48f));
            view.animate().translationY(0).setDuration(250).start();
            SnackbarManager.getInstance().onShown(this);
        }

        @Override
        public void dismiss(int event) {
            parent.removeView(view);
            SnackbarManager.getInstance().onDismissed(this);
        }
    };

    private Snackbar(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_snackbar, parent, false);
        ((SnackbarLayout) view).getMessageView().setText(text);
    }

    /**
     * A bar with the text over the screen content that holds the view.
     */
    public static Snackbar make(View view, CharSequence text) {
        while (view.getId() != android.R.id.content && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return new Snackbar((ViewGroup) view, text);
    }
}
