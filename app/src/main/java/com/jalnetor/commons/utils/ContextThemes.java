/*
 * Wraps a context in a dialog theme and creates empty themes. From API 11 the dialog theme comes
 * from the caller's theme; before that it is the fixed Theme_Dialog style.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

public class ContextThemes {
	private static int getDialogThemeId(Context context) {
		// On API 11 and later the id is read from the context theme's dialogTheme attribute via
		// ThemeUtils, which yields -1 when the attribute holds no resource id.
		if (AppVersion.getSdkVersion() >= 11) {
			return ThemeUtils.getResourceIdAttrSimple(context.getTheme(), android.R.attr.dialogTheme);
		}

		return android.R.style.Theme_Dialog;
	}

	public static Context createDialogContext(Context context) {
		int themeId = getDialogThemeId(context);
		// The wrapper layers the dialog theme over the given context; everything else still comes
		// from that context.
		return new ContextThemeWrapper(context, themeId);
	}

	public static Resources.Theme newTheme(Resources resources) {
		return resources.newTheme();
	}
}
