/*
 * Shows toasts through two reused Toast instances, one short and one long, each created on first
 * use with the application context. Every call sets new text on the same instance instead of
 * making a new toast.
 */
package com.elmelia;

import android.widget.Toast;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;

public class ToastHelper {

	private static Toast shortToast;
	private static Toast longToast;

	public static void showShort(CharSequence s) {
		Toast toast = getShortToast();
		toast.setText(s);
		toast.show();
	}

	private static Toast getShortToast() {
		if (shortToast == null) {
			// The toast is created with empty text, and each call supplies its text through
			// setText.
			shortToast = Toast.makeText(CommonHelpers.getAppContext(), "", Toast.LENGTH_SHORT);
		}

		return shortToast;
	}

	public static void showLong(CharSequence s) {
		Toast toast = getLongToast();
		toast.setText(s);
		toast.show();
	}

	private static Toast getLongToast() {
		if (longToast == null) {
			longToast = Toast.makeText(CommonHelpers.getAppContext(), "", Toast.LENGTH_LONG);
		}

		return longToast;
	}

	public static void showError(CharSequence text, Exception exception) {
		String exceptionDescr = ExceptionUtils2.describe(exception);
		// The message and the exception description are separated by a blank line, e.g. "Send
		// failed\n\nTimeout", and shown with the short duration.
		showShort(String.format("%s\n\n%s", text, exceptionDescr));
	}

}
