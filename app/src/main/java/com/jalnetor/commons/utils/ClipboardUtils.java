/*
 * Fetches the system clipboard service from a Context, cast to the android.text ClipboardManager
 * type.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardUtils {
	public static ClipboardManager getClipboardManager(Context context) {
		return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}
}
