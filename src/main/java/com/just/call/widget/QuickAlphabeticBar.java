/*
 * Splits its height into 27 equal slots, one per letter, both to draw the letters and to map a
 * touch's y to a letter. touchedIndex remembers the last slot reported, so moving within one slot
 * does not notify again. It is reset when the finger lifts, so the next press reports even the
 * same slot.
 */
package com.just.call.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.just.core.basic.helper.UiUtils;

/**
 * A column of the letters # and A to Z. Touching it shows the letter under the finger in the
 * select TextView and tells the listener; lifting the finger hides that TextView.
 */
public class QuickAlphabeticBar extends View {
    private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LetterChangeListener listener;
    private TextView selectCharTv;
    private int touchedIndex = -1;

    public interface LetterChangeListener {
        void onLetterPressed(char c);

        void onLetterReleased(char c);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(UiUtils.dpToPx(11f));
    }

    public void setOnQuickAlphabeticBar(LetterChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectCharTv(TextView selectCharTv) {
        this.selectCharTv = selectCharTv;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Slot height; for example 540 px gives 540 / 27 = 20 px per letter.
        float slot = (float) getHeight() / LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            // Subtracting half the ascent, which is negative, drops the baseline so each glyph
            // sits centred in its slot; at 20 px, 'A' centres at y 10.
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, slot * (i + 0.5f) - paint.ascent() / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example y 50 of 540 gives 50 / 540 * 27 = 2.5, truncated to 2, which is 'B'.
        int index = (int) (event.getY() / getHeight() * LETTERS.length());
        // Only the lookup is clamped: a finger above the view reads '#' and one below reads 'Z',
        // while index keeps the unclamped value.
        char letter = LETTERS.charAt(Math.max(0, Math.min(LETTERS.length() - 1, index)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Reports only when the slot differs from the last one reported.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (selectCharTv != null) {
                        selectCharTv.setText(String.valueOf(letter));
                        selectCharTv.setVisibility(VISIBLE);
                    }
                    if (listener != null) listener.onLetterPressed(letter);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so that the next press reports its slot even when it is the same one.
                touchedIndex = -1;
                if (selectCharTv != null) selectCharTv.setVisibility(GONE);
                if (listener != null) listener.onLetterReleased(letter);
                break;
        }
        // Consuming every event, DOWN included, keeps the MOVE and UP events coming to this view.
        return true;
    }
}
