/*
 * Maps the saved theme preference to a style, 1 to light and 2 to black; any other value throws.
 */
package com.elmelia;

import com.elmelia.preferences.Preferences;

public class ThemeResolver {
	public int resolveThemeStyle() {
		int style;
		Preferences preferences = Preferences.get();
		if (preferences.theme == 1) {
			style = R.style.MyTheme_Light;
		} else if (preferences.theme == 2) {
			style = R.style.MyTheme_Black;
		} else {
			throw new RuntimeException("Unknown theme: " + preferences.theme);
		}
		return style;
	}
}
