/*
 * Static checks on a TextView's text. Each validate method runs a check and then shows or clears
 * an error icon in the view's right-hand compound drawable slot, so the field shows its state at
 * once. The check methods only test and change nothing.
 */
package com.elmelia.preferences;

import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.R;

public class TextViewValidator {

    public static boolean validateMinLength(TextView textView, int length) {
        boolean isValid = hasMinLength(textView, length);
        updateIndicator(textView, isValid);
        return isValid;
    }

    public static boolean validateNumberAtLeast(TextView textView, int min) {
        boolean isValid = isNumberAtLeast(textView, min);
        updateIndicator(textView, isValid);
        return isValid;
    }

    public static void clearErrorIndicator(TextView textView) {
        // A zero resource id in each of the four slots removes every compound drawable, not only
        // the error icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public static void showErrorIndicator(TextView textView) {
        // The slots are left, top, right and bottom, so the icon goes at the right edge.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator_input_error, 0);
    }

    public static boolean hasMinLength(TextView textView, int length) {
        String text = CommonHelpers.textOf(textView);
        return text.length() >= length;
    }

    /**
     * Empty text, non-numeric text and values beyond int range all give false; with min 1, "5"
     * gives true, "0" false, "abc" false and " 5" false, because parseInt does not trim spaces.
     */
    public static boolean isNumberAtLeast(TextView textView, int min) {
        String text = CommonHelpers.textOf(textView);
        if (text.length() == 0) {
            return false;
        }
        try {
            int value = Integer.parseInt(text);
            return value >= min;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static void updateIndicator(TextView textView, boolean isValid) {
        if (isValid) {
            clearErrorIndicator(textView);
        } else {
            showErrorIndicator(textView);
        }
    }
}
