package com.jalnetor.commons.utils;

import android.content.Context;

/**
 * The context a dialog is built on (the caller's context under its dialog theme), under the
 * names these callers ask for it by.
 */
public class ContextUtils extends ContextThemes {

	public static Context wrap(Context context) {
		return createDialogContext(context);
	}

	public static Context getContext(Context context) {
		return createDialogContext(context);
	}

	public static Context getThemed(Context context) {
		return createDialogContext(context);
	}

	public static Context getThemedContext(Context context) {
		return createDialogContext(context);
	}

	public static Context unwrap(Context context) {
		return createDialogContext(context);
	}

	public static Context resolve(Context context) {
		return createDialogContext(context);
	}
}
