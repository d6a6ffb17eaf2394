/*
 * Static theme queries: the style id comes from the registered ThemeResolver, darkness from either
 * the context theme's isDark attribute or the saved theme preference, and the accent from
 * preferences; applyTheme does nothing.
 */
package com.elmelia;

import android.content.Context;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.ThemeUtils;
import com.elmelia.preferences.Preferences;

public class ThemeHelper {
	public static int getThemeStyle() {
		ThemeResolver h = ServiceLocator.getService(ThemeResolver.class);
		return h.resolveThemeStyle();
	}

	public static void applyTheme(Context context) {
		// empty
	}

	public static boolean isDarkTheme(Context context) {
		return ThemeUtils.getBooleanAttr(context.getTheme(), com.jalnetor.R.attr.isDark, false);
	}

	/**
	 * Theme preference 2 is the black theme.
	 */
	public static boolean isDarkTheme() {
		return Preferences.peek().theme == 2;
	}

	public static int getAccentColor() {
		return Preferences.peek().accent;
	}
}
