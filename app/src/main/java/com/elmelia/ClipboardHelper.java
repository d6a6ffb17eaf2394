/*
 * Returns the system clipboard service from a context, cast to the legacy text ClipboardManager.
 */
package com.elmelia;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardHelper {

	public static ClipboardManager getClipboard(Context context){
		return (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

}
