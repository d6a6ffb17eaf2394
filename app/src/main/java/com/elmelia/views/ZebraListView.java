/*
 * ListView that paints a solid stripe behind each child at an odd adapter position, before the
 * children draw so their content stays on top. It also logs touch interception results under a
 * Gestures diagnostic tag. Striping can be turned off at runtime, which redraws the list.
 */
package com.elmelia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.jalnetor.commons.utils.MotionEvents;
import com.elmelia.helpers.AppHelper;

public class ZebraListView extends ListView {
    /**
     * Light grey with 227 in each channel.
     */
    private int stripeColor = Color.rgb(227, 227, 227);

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

    private static void logEvent(String pattern, Object... arguments) {
        AppHelper.logDiagnostic("Gestures", "ZebraListView", pattern, arguments);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (zebraEnabled) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                // The adapter position decides the stripe, not the child index, so stripes stay
                // with their entries while scrolling. For example, positions 1, 3 and 5 are
                // striped whichever child shows them. A child with no position gives -1, and -1 %
                // 2 is -1, so it is striped too.
                int entryIndex = getPositionForView(child);
                boolean isStripeEntry = entryIndex % 2 != 0;
                if (!isStripeEntry) continue;
                // Child bounds are relative to this list, which is the canvas's coordinate space
                // here, so the rectangle covers the child's row exactly.
                Rect rect = new Rect();
                rect.bottom = child.getBottom();
                rect.left = child.getLeft();
                rect.top = child.getTop();
                rect.right = child.getRight();
                Paint paint = new Paint();
                paint.setColor(stripeColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rect, paint);
            }
        }
        // Runs after the stripes so the children are drawn over them.
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // ListView's answer is returned unchanged; the log only records it.
        boolean x = super.onInterceptTouchEvent(event);
        logEvent("onInterceptTouchEvent(%s) = %s", MotionEvents.actionToString(event), x);
        return x;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean x = super.onTouchEvent(event);
        logEvent("onTouchEvent(%s) = %s", MotionEvents.actionToString(event), x);
        return x;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        logEvent("requestDisallowInterceptTouchEvent(%s)", disallowIntercept);
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public void setItemChecked(int position, boolean value) {
        super.setItemChecked(position, value);
    }

    public void setZebraEnabled(boolean enabled) {
        zebraEnabled = enabled;
        // Forces dispatchDraw to run again with the new setting.
        invalidate();
    }
}
