package com.jalnetor.commons.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, shown with the application's context unless a context is given.
 */
public class Toasts {

	public static void show(String text) {
		show(CommonHelpers.getAppContext(), text);
	}

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
