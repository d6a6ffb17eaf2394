/*
 * Converts dip to whole pixels by truncating rather than rounding, so 10.75 becomes 10, and sets
 * TextView sizes in dip.
 */
package com.jalnetor.commons.utils;

import android.util.TypedValue;
import android.widget.TextView;

public class TextSizes {
    public static int dipToPx(int dipValue) {
        return (int) ScreenMetrics.dipToPx(dipValue);
    }

    public static void setTextSizeDip(TextView textView, int dip) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dip);
    }
}
