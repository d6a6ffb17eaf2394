package com.jalnetor.commons.utils;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;

public class ActivityViews {

	/**
	 * The clipboard, which takes a text with setText.
	 */
	@SuppressWarnings("deprecation")
	public static ClipboardManager getStatusView(Activity activity) {
		return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
	}
}
