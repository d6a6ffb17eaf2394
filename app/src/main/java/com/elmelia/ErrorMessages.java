package com.elmelia;

import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.ToastHelper;

public class ErrorMessages extends ToastHelper {

	/**
	 * Shows the message, then a blank line, then the exception description, in one short toast.
	 */
	public static void showError(CharSequence message, Exception e) {
		showShortToast(String.format("%s\n\n%s", message, ExceptionUtils2.describeException(e)));
	}

	/**
	 * The names callers show a plain message by, in a short toast as showError does.
	 */
	public static void show(CharSequence message) {
		showShortToast(message);
	}

	public static void showMessage(CharSequence message) {
		showShortToast(message);
	}

	/**
	 * Called when the app's strings change (language or theme): the shared toasts are dropped, so
	 * the next message builds them again from the application context as it is now.
	 */
	public static void init(String current) {
		shortToast = null;
		longToast = null;
	}
}
