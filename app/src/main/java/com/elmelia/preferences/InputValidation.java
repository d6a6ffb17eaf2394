/*
 * Checks a TextView's trimmed text, either as an integer with a lower bound or as text with a
 * minimum length. On failure it shows an error icon at the right end; on success it clears all
 * compound drawables.
 */
package com.elmelia.preferences;

import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MessageViewUtils;
import com.elmelia.R;

public class InputValidation {
	public static void clearIndicator(TextView textView) {
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	private static void updateIndicator(TextView textView, boolean isValid) {
		if (isValid) {
			clearIndicator(textView);
		} else {
			showErrorIndicator(textView);
		}
	}
	
	public static boolean validateInteger(TextView textView, int minValue) {
		boolean isValid = isValidInteger(textView, minValue);
		updateIndicator(textView, isValid);
		return isValid;
	}
	
	public static boolean validateLength(TextView textView, int minLength, boolean allowBlank) {
		boolean isValid = isValidLength(textView, minLength, allowBlank);
		updateIndicator(textView, isValid);
		return isValid;
	}
	
	public static void showErrorIndicator(TextView textView) {
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator_input_error, 0);
	}

	public static boolean isValidInteger(TextView textView, int minValue) {
		String text = MessageViewUtils.getTrimmedText(textView);
		if (text.length() == 0) {
			return false;
		}

		try {
			int n = Integer.parseInt(text);
			// Out-of-range or non-numeric text makes parseInt throw, which falls through to false;
			// "  7 " with minValue 5 passes, "-3" with minValue 0 fails.
			return n >= minValue;
		} catch (NumberFormatException e) {
		}
		return false;
	}

	public static boolean isValidLength(TextView textView, int minLength, boolean allowBlank) {
		String text = MessageViewUtils.getTrimmedText(textView);
		// && binds tighter: blank text passes when allowBlank is set, otherwise length decides, so
		// "ab" with minLength 3 fails.
		return allowBlank && CommonHelpers.isBlank(text) || text.length() >= minLength;
	}
}
