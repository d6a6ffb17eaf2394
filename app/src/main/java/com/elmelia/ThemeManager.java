/*
 * Applies a theme style to a context and records the applied style id in a per-context cache. The
 * default theme comes from the ThemeResolver service, and light or dark can also be forced.
 * getSavedThemeId reads back what applyThemeId stored.
 */
package com.elmelia;

import android.content.Context;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.NestedCache;

public class ThemeManager {

	private static final String themeIdKey = "themeId";

	public static void applyTheme(Context context) {
		int themeId = getThemeId();
		applyThemeId(context, themeId);
	}

	public static void applyLightTheme(Context context) {
		applyThemeId(context, R.style.MyTheme_Light);
	}

	public static void applyDarkTheme(Context context) {
		applyThemeId(context, R.style.MyTheme_Black);
	}

	private static void applyThemeId(Context context, int themeId) {
		context.setTheme(themeId);
		NestedCache.put(context, themeIdKey, themeId);
	}

	public static int getSavedThemeId(Context context) {
		Integer cached = (Integer) NestedCache.get(context, themeIdKey);
		// A missing cache entry falls back to the light style.
		return cached == null ? R.style.MyTheme_Light : cached;
	}

	public static int getThemeId() {
		return ServiceLocator.get(ThemeResolver.class).resolveThemeStyle();
	}

	/**
	 * Any resolved style other than MyTheme_Light counts as dark.
	 */
	public static boolean isDarkTheme() {
		return !isLightTheme();
	}

	public static boolean isLightTheme() {
		return getThemeId() == R.style.MyTheme_Light;
	}
}
