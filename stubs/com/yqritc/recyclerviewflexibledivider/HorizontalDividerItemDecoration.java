// Stand-in for a flexible-divider library's horizontal divider builder: only the members this app uses.
package com.e.a.b_2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.e.a.a_2.a_3;

/** Builds an ItemDecoration drawing a thin light-grey line below each item. */
public class a_2 extends a_3 {

    private static final int LINE_COLOR = 0xFFE0E0E0;

    private int leftMargin;
    private int rightMargin;

    public a_2(Context context) {
        super(context);
    }

    /** Sets the divider's left and right margins in pixels. */
    public a_2 a(int leftMargin, int rightMargin) {
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        return this;
    }

    /** Builds the decoration. */
    public RecyclerView.ItemDecoration a() {
        final int left = leftMargin;
        final int right = rightMargin;
        final boolean showLast = h;
        final Paint paint = new Paint();
        paint.setColor(LINE_COLOR);
        paint.setStyle(Paint.Style.FILL);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                outRect.set(0, 0, 0, 1);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int lineLeft = parent.getPaddingLeft() + left;
                int lineRight = parent.getWidth() - parent.getPaddingRight() - right;
                int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(child);
                    if (position == RecyclerView.NO_POSITION
                            || (!showLast && position == itemCount - 1)) {
                        continue;
                    }
                    RecyclerView.LayoutParams params =
                            (RecyclerView.LayoutParams) child.getLayoutParams();
                    int top = child.getBottom() + params.bottomMargin
                            + Math.round(child.getTranslationY());
                    c.drawRect(lineLeft, top, lineRight, top + 1, paint);
                }
            }
        };
    }
}
