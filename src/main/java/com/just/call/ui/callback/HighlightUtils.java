package com.just.call.ui.callback;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.just.call.R;

public final class HighlightUtils {

    /**
     * Shows the text with the first occurrence of the keyword, ignoring case, in the accent
     * colour; without an occurrence the text shows plain.
     */
    public static void highlight(TextView textView, String text, String keyword) {
        SpannableString spannable = new SpannableString(text);
        int start = TextUtils.isEmpty(keyword) ? -1 : text.toLowerCase().indexOf(keyword.toLowerCase());
        if (start >= 0) {
            int color = ContextCompat.getColor(textView.getContext(), R.color.colorAccent);
            spannable.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }
}
