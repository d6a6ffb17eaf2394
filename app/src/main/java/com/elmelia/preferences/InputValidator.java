/*
 * Checks a text view's trimmed content for a minimum length or a minimum integer value, and the
 * validate methods also set or clear an error icon on the view's right side.
 */
package com.elmelia.preferences;

import android.widget.TextView;

import com.jalnetor.commons.utils.ViewUtils;
import com.elmelia.DrawableIds;

public class InputValidator {

    public static boolean validateLength(TextView textView, int minLength) {
        boolean isOk = hasMinLength(textView, minLength);
        updateErrorState(textView, isOk);
        return isOk;
    }

    public static boolean validateNumber(TextView textView, int minValue) {
        boolean isOk = isNumberAtLeast(textView, minValue);
        updateErrorState(textView, isOk);
        return isOk;
    }

    private static void updateErrorState(TextView textView, boolean isOk) {
        if (isOk) {
            clearError(textView);
        } else {
            showError(textView);
        }
    }

    /**
     * Surrounding whitespace doesn't count, so "  ab " has length 2 and fails a minimum of 3.
     */
    public static boolean hasMinLength(TextView textView, int minLength) {
        String value = ViewUtils.getTrimmedText(textView);
        return value.length() >= minLength;
    }

    public static boolean isNumberAtLeast(TextView textView, int minValue) {
        int value;
        boolean isOk = false;
        String text = ViewUtils.getTrimmedText(textView);
        // Empty text fails even when minValue is zero or negative.
        if (text.length() == 0) {
            return false;
        }
        try {
            // Non-numeric text, or a number outside the int range, throws and leaves isOk false;
            // "42" with minValue 10 passes.
            value = Integer.parseInt(text);
            if (value >= minValue) {
                isOk = true;
            }
        } catch (NumberFormatException ignored) {
        }
        return isOk;
    }

    public static void clearError(TextView textView) {
        // Zero for every side removes all compound drawables, not only the error icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public static void showError(TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.indicator_input_error, 0);
    }

}
