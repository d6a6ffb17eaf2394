/*
 * Measures text with a Paint and converts between dip and pixels, using the display metrics of the
 * Context that ServiceLocator supplies.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.jalnetor.commons.di.ServiceLocator;

public class ScreenMetrics {
    /**
     * Gives the width of the glyph ink bounds from Paint.getTextBounds, which can differ from the
     * advance width that measureText returns.
     */
    public static int measureTextWidth(String text, Paint paint) {
        Rect bounds = getTextBounds(text, paint);
        return bounds.right - bounds.left;
    }

    public static Rect getTextBounds(String text, Paint paint) {
        char[] charSequence = StringUtils.toCharArray(text);
        Rect rect = new Rect();
        paint.getTextBounds(charSequence, 0, charSequence.length, rect);
        return rect;
    }

    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // top is negative above the baseline, so bottom minus top is the full line extent: top -20
        // and bottom 5 give 25.
        return fontMetrics.bottom - fontMetrics.top;
    }

    /**
     * size is in pixels and is applied to a new default Paint.
     */
    public static float getTextHeightForSize(float size) {
        Paint paint = new Paint();
        paint.setTextSize(size);
        return getTextHeight(paint);
    }

    /**
     * Adds 0.5 and then truncates toward zero: 2.5 gives 3, but -2.7 gives -2.
     */
    public static int roundToInt(float value) {
        return (int) (0.5f + value);
    }

    public static float applyDimension(int unit, float value) {
        DisplayMetrics m = getAppDisplayMetrics();
        return TypedValue.applyDimension(unit, value, m);
    }

    /**
     * Multiplies dip by density, so 10 dip at density 2.0 gives 20 px.
     */
    public static float dipToPx(float dipValue) {
        return applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue);
    }

    /**
     * Divides by density: 30 px at density 1.5 gives 20 dip.
     */
    public static float pxToDip(float pxValue) {
        DisplayMetrics m = getAppDisplayMetrics();
        return pxValue / m.density;
    }

    private static DisplayMetrics getAppDisplayMetrics() {
        Context c = ServiceLocator.get(Context.class);
        Resources r = c.getResources();
        return r.getDisplayMetrics();
    }
}
