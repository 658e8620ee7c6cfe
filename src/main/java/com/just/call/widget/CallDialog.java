/*
 * Dialog built with a dedicated style, plus a Builder that inflates a fixed layout holding a
 * title, optional name and number lines, optional confirm and cancel buttons, and a content area.
 * Callers set the public title, name and number fields or call the button setters, then create
 * binds each value into the inflated views. Buttons with no text and name or number lines with no
 * text are hidden. The positive button dismisses the dialog after calling its listener, while the
 * negative listener is called without dismissing, so that listener must close the dialog itself if
 * needed.
 */
package com.just.call.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.call.R;

public final class CallDialog extends Dialog {

	public CallDialog(Context context) {
		super(context, R.style.call_dialog);
	}
	
	/**
	 * Collects values until create; title, name and number have no setters and are assigned
	 * directly.
	 */
	public final static class Builder {
	    private Context context;
	    public String title;
	    public String message;
	    private String positiveText;
	    private String negativeText;
	    public String name;
	    public String number;
	    DialogInterface.OnClickListener positiveListener;
	    DialogInterface.OnClickListener negativeListener;
	    private View contentView;

	    public Builder(Context context) {
	        this.context = context;
	    }

	    public final Builder setPositiveButton(String positiveText,DialogInterface.OnClickListener listener) {
	        this.positiveText = positiveText;
	        this.positiveListener = listener;
	        return this;
	    }
	    
	    public final Builder setNegativeButton(String negativeText,DialogInterface.OnClickListener listener) {
	        this.negativeText = negativeText;
	        this.negativeListener = listener;
	        return this;
	    }
	    
	    public final CallDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CallDialog dialog = new CallDialog(context);
            // Taps outside never close the dialog, so it closes only through the buttons or a
            // cancel such as the back key.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.dialog_call_layout, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.tv_title)).setText(title);
            ((TextView) layout.findViewById(R.id.tv_message)).setText(message);
            // A null positive text hides the button entirely; with text but no listener the button
            // shows yet tapping it does nothing, not even dismissing.
            if (positiveText != null) {
                ((TextView) layout.findViewById(R.id.tv_submit)).setText(positiveText);
                if (positiveListener != null) {
                    ((TextView) layout.findViewById(R.id.tv_submit))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener runs before dismiss, so it still sees a showing
                                    // dialog.
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                	dialog.dismiss();
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.tv_submit).setVisibility(View.GONE);
            }
            // The cancel button follows the same show or hide rule as the confirm button.
            if (negativeText != null) {
                ((TextView) layout.findViewById(R.id.tv_cancle)).setText(negativeText);
                if (negativeListener != null) {
                    ((TextView) layout.findViewById(R.id.tv_cancle))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                	negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.tv_cancle).setVisibility(View.GONE);
            }
            // TextUtils.isEmpty treats null and zero-length text alike, so either one hides the
            // name row.
            if (! TextUtils.isEmpty(name)) {
            	((TextView) layout.findViewById(R.id.tv_name)).setText(name);
            } else {
            	((TextView) layout.findViewById(R.id.tv_name)).setVisibility(View.GONE);
            }
            // The number row is hidden under the same rule as the name row.
            if (! TextUtils.isEmpty(number)) {
            	((TextView) layout.findViewById(R.id.tv_number)).setText(number);
            } else {
            	((TextView) layout.findViewById(R.id.tv_number)).setVisibility(View.GONE);
            }
            if (contentView != null) {
            	((LinearLayout) layout.findViewById(R.id.llyt_content)).removeAllViews();
            	((LinearLayout) layout.findViewById(R.id.llyt_content)).addView(
            			contentView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }
	}
}
