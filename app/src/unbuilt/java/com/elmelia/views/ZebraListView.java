/*
 * A ListView that paints a light gray fill behind every child at an odd adapter position before
 * drawing the children, giving alternating row backgrounds.
 */
package com.elmelia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ZebraListView extends ListView {

    private int zebraColor = Color.rgb(227, 227, 227);
    private boolean zebraEnabled = true;

    public ZebraListView(Context context) {
        super(context);
    }

    public ZebraListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZebraListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setZebraEnabled(boolean zebra) {
        // Invalidating forces a redraw, so the change shows at once.
        this.zebraEnabled = zebra;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The fills are drawn before super.dispatchDraw so they sit under the child views. Opaque
        // rows would hide them.
        if (zebraEnabled) {
            // Draw a different background for the alt rows
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View listItem = getChildAt(i);
                // The adapter position, not the child index, picks the stripe, so stripes stay
                // with their rows while scrolling. For example, the rows at positions 1 and 3 get
                // the fill.
                int position = getPositionForView(listItem);
                if (position % 2 != 0) {
                    // Draw the background color behind this List View child
                    Rect rect = new Rect();
                    // The rectangle copies the child's bounds in the list's own coordinates,
                    // matching where that child is drawn.
                    rect.bottom = listItem.getBottom();
                    rect.left = listItem.getLeft();
                    rect.top = listItem.getTop();
                    rect.right = listItem.getRight();

                    Paint paint = new Paint();
                    paint.setColor(zebraColor);
                    paint.setStyle(Paint.Style.FILL);

                    canvas.drawRect(rect, paint);
                }
            }
        }

        super.dispatchDraw(canvas);
    }

    @SuppressWarnings("all")
    @Override
    public void setItemChecked(int position, boolean value) {
        super.setItemChecked(position, value);
    }
}
