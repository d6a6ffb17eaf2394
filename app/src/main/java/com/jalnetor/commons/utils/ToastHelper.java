/*
 * Shows text in one reused short toast and one reused long toast. Each is created on first use
 * with the application context and kept in a static field, so new text replaces that toast's
 * previous text. As with any Toast, creation needs a thread with a Looper.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
	protected static Toast shortToast;
	protected static Toast longToast;

	private static Toast getShortToast() {
		if (shortToast == null) {
			Context context = CoreUtils.getAppContext();
			shortToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		}

		return shortToast;
	}

	private static Toast getLongToast() {
		if (longToast == null) {
			Context context = CoreUtils.getAppContext();
			longToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
		}

		return longToast;
	}

	public static Toast makeToast(Context context) {
		// Creates a fresh short toast on the given context; it is not stored in either field.
		return Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	public static void showShortToast(CharSequence text) {
		Toast toast = getShortToast();
		toast.setText(text);
		toast.show();
	}

	public static void showLongToast(CharSequence text) {
		Toast toast = getLongToast();
		toast.setText(text);
		toast.show();
	}

	/**
	 * Sets the text on a toast the caller keeps and shows it again.
	 */
	public static void showToastText(Toast lastToast, String text) {
		lastToast.setText(text);
		lastToast.show();
	}
}
